/*
 * Activity that shows a more-games web page in a full-width WebView, with a small progress bar
 * underneath. onCreate picks one of four pages, depending on whether the com.android.vending
 * package is installed and whether the default locale's country contains "CN". A WebViewClient
 * intercepts every link. getUrlType sorts it, then market links open through an intent with a web
 * store fallback, close links finish the activity, and all others open outside the app with a VIEW
 * intent.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Locale;

public class EngineMoreGames extends Activity {

	/**
	 * Static and not final, so these page addresses can be reassigned before the activity starts.
	 */
	public static String cnhomeUrl = "http://m.moregames.example/android/moregames/zh/index.html";
	public static String homeUrl = "http://m.moregames.example/android/moregames/en/index.html";
	public static String cnselmarketUrl = "http://m.moregames.example/android/moregames/zh/market/index.html";
	public static String selmarketUrl = "http://m.moregames.example/android/moregames/en/market/index.html";

	/**
	 * Link categories returned by getUrlType.
	 */
	public static final int Web_Normal = 0;
	public static final int Web_Http = 1;
	public static final int Web_Market = 2;
	public static final int Web_Close = 3;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private RelativeLayout relativeLayout;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		relativeLayout = new RelativeLayout(this);
		setContentView(relativeLayout);
		mProgressBar = new ProgressBar(this);
		// 30 x 30 pixels, centred. Added before the WebView, so the WebView is drawn on top of it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(30, 30);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mProgressBar.setLayoutParams(layoutParams);
		relativeLayout.addView(mProgressBar);
		mWebView = new WebView(this);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout.addView(mWebView,webViewParams);
		//设置Web视图
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.requestFocus();
		PackageManager pm = getPackageManager();
		// A linear scan for the store package decides between the pages with and without store
		// links.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		boolean hasPlayStore = false;
		for (int i = 0; i < packages.size(); ++i) {
			if (!packages.get(i).packageName.equals("com.android.vending")) {
				continue;
			}
			hasPlayStore = true;
			break;
		}
		String localCountry = Locale.getDefault().getCountry();
		if (localCountry.indexOf("CN") != -1) {// 中国
			if (hasPlayStore) {
				mWebView.loadUrl(cnhomeUrl);
			} else {
				mWebView.loadUrl(cnselmarketUrl);
			}
		} else {
			if (hasPlayStore) {
				mWebView.loadUrl(homeUrl);
			} else {
				mWebView.loadUrl(selmarketUrl);
			}
		}
		// Returning true means the WebView never navigates by itself; every click leaves through
		// an intent or closes the activity.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				switch (getUrlType(url)) {
				case Web_Market:
					loadmarket(view, url);
					break;
				case Web_Close:
					finish();
					break;
				default:
					loadurl(view, url);
					break;
				}
				return true;
			}
		});
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	public static int getUrlType(String url) {
		if (url.contains("http://")) {
			return Web_Http;
		} else if (url.contains("market:")) {
			return Web_Market;
		} else if (url.contains("close:")) {
			return Web_Close;
		}
		return Web_Normal;
	}

	public void loadurl(WebView view, final String url) {
		// Started on a new thread; a failure to open the link is only printed.
		new Thread() {
			public void run() {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void loadmarket(WebView view, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			String url2 = url.replaceFirst("market://",
					"https://play.google.com/store/apps/");// 覆盖url
			loadurl(view, url2);
		}
	}
}
