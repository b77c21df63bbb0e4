/*
 * Wraps a Google Mobile Ads banner view for an AdMgr, placed inside a RelativeLayout supplied by
 * the caller. The constructor reads an optional "seed@key" config entry. LoadAd creates the AdView
 * once and sends one request at a time, guarded by isLoading. Each load result goes back to the
 * manager through onBannerAdFinish, together with randomSeed, and a failed load retries after 10 s
 * through the handler. Show toggles visibility, and hiding always starts the next load, which
 * reuses the context, layout and GL view that LoadAd stored.
 */
package com.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner implements BannerAdObj{
	AdMgr admgr;
	Activity context;
	ViewGroup layout;
	View mGLView;
    protected AdView view;
    boolean showBarAd;
    /**
     * Counts hidden-to-shown transitions; analytics is sent only on the first one.
     */
    int showTimes;
    boolean fullBanner;
    /**
     * Requested visibility. Show returns early when it is unchanged, and onAdLoaded reads it to
     * decide whether a freshly loaded view stays hidden.
     */
    boolean mShow;
    String mTestDevice;
    String mKey;
    /**
     * Defaults to 50, may be replaced from config, and is passed to the manager with every load
     * result.
     */
    int randomSeed;
    String m_logTag;
    /**
     * True while a request is in flight; LoadAd refuses to start another until a callback clears
     * it.
     */
    protected boolean isLoading;
    
    public AdmobBanner(String key, AdMgr mgr, Activity ctx,String testDevice){
    	showBarAd = false;
    	showTimes = 0;
    	fullBanner = false;
    	mShow = false;
    	context = null;
    	layout = null;
    	mGLView = null;
    	
    	randomSeed = 50;
    	m_logTag = "DemoAdMgr_AdmobBanner";
    	isLoading = false;
    	admgr = mgr;
    	mTestDevice = testDevice;
    	try{
    		// Config format is "seed@key". For example, "30@abc" gives randomSeed 30 and key
    		// "abc". "30@x" keeps the passed key, because the part after '@' must be longer than
    		// one character. A string without '@' changes neither.
    		String rSeed = admgr.GetCfgString("[admob_banner]", ctx);
    		if(rSeed!=null && rSeed.length()>0){
    			String[] rs = rSeed.split("@");
    			if(rs.length>=2){
        			randomSeed = Integer.parseInt(rs[0]);
        			if(rs[1].length()>1){
        				key = rs[1];
        			}
    			}
    		}
    	}
    	catch(Exception e){
    		// If the seed is not a number, parseInt throws before the key is read, so both
    		// randomSeed and key keep their defaults.
    		e.printStackTrace();
    	}
    	mKey = key;
    }
    
    public int GetRandSeed(){
    	return randomSeed;
    }

    /**
     * Only affects an AdView created afterwards, so it must be called before the first LoadAd.
     */
    public void SetFullBanner(){
        fullBanner = true;
    }

    public void Show(boolean show){
    	if(mShow==show)
    		return;
        if(show)
        {
            // Showing is impossible until LoadAd has created the view; mShow stays false so a
            // later call can retry.
            if(view == null)
                return;

            showBarAd = true;
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
            view.setClickable(true);
            view.bringToFront();
            if(showTimes==0){
            	admgr.SendAnalytics("Admob Banner:"+mKey);
            }
            showTimes++;
        }
        else{
        	if(view!=null){
                view.setVisibility(View.GONE);
                view.setEnabled(false);
                view.setClickable(false); 
        	}
            // Putting the GL view in front covers the banner even where the hidden view still
            // occupies space.
            if(mGLView!=null)
            	mGLView.bringToFront();
            Log.e(m_logTag,"load next ad");
            // Hiding immediately requests the next ad. This is safe only because mShow can become
            // true only after a view, and so a stored layout, exists.
            LoadAd(context,layout,mGLView);
        }
        mShow = show;
    }

    /** Called when leaving the activity */
    public void OnPause() {
    }

    /** Called when returning to the activity */
    public void OnResume() {
    }

    /** Called before the activity is destroyed */
    public void OnDestroy() {
        // Drops a pending 10 s retry so the handler cannot call LoadAd after the view is
        // destroyed.
        handler.removeMessages(1);
        if(view!=null)
            view.destroy();
    }
    
    public void OnStart(){
    	
    }
    public void OnStop(){
    	
    }

    public void LoadAd(Activity ctx,ViewGroup layout,View mGLView)
    {
        // Stored so that Show(false) and the retry handler can call LoadAd again with the same
        // targets.
        this.context = ctx;
        this.layout  = layout;
        this.mGLView = mGLView;

        if(view == null)
        {
            view = new AdView(context);
            // full-width banner, 50dp high
            view.setAdSize(fullBanner?new AdSize(AdSize.FULL_WIDTH, 50):AdSize.BANNER);
            view.setAdUnitId(mKey);
            AdListener adListener = new AdListener(){
            	public void onAdClosed(){
            		
            	}
            	
            	public void onAdFailedToLoad(int errorCode){
            		// Clearing the flag first lets the delayed retry pass the isLoading guard in
            		// LoadAd.
            		isLoading = false;
            		admgr.onBannerAdFinish(AdmobBanner.this,false,randomSeed);
            		Log.e(m_logTag,"delay 10s to request onAdFailedToLoad :"+errorCode);
					handler.sendEmptyMessageDelayed(1, 1000*10);
            	}
            	
            	public void onAdLeftApplication(){
            		
            	}
            	
            	public void onAdOpened(){
            		
            	}
            	
            	public void onAdLoaded(){
            		Log.e(m_logTag,"onAdLoaded");
            		isLoading = false;
                	try{
                		// Only the seed is refreshed here; the unit id of the existing AdView
                		// stays as set at creation.
                		String rSeed = admgr.GetCfgString("[admob_banner]", context);
                		if(rSeed!=null && rSeed.length()>0){
                			String[] rs = rSeed.split("@");
                			if(rs.length>=2){
                    			randomSeed = Integer.parseInt(rs[0]);
                    			
                			}
                		}
                	}
                	catch(Exception e){
                		e.printStackTrace();
                	}
            		admgr.onBannerAdFinish(AdmobBanner.this,true,randomSeed);
            		if(mShow)
            			Show(true);
            		else{
            			// A load that finishes while the banner is meant to be hidden must not
            			// make it visible.
            			if(view!=null){
    		                view.setVisibility(View.GONE);
    		                view.setEnabled(false);
    		                view.setClickable(false); 
                    	}
            		}
            	}
            };
            view.setAdListener(adListener);

            // Initial placement is top-centre; TopAd can move it later.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.layout.addView(view, params);
        }

        if(view==null || isLoading)
        {
            return;
        }
        isLoading = true;

        AdRequest adR;
        if(mTestDevice!=null && mTestDevice.length()>0)
        	adR = new AdRequest.Builder().addTestDevice(mTestDevice).build();
        else
        	adR = new AdRequest.Builder().build();
        
        this.view.loadAd(adR);
        Log.e(m_logTag,"loading ad");
        // A new request on a hidden banner keeps the view gone and unclickable until Show(true).
        if(view!=null && !mShow){
        	view.setVisibility(View.GONE);
            view.setEnabled(false);
            view.setClickable(false);
        }
    }
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the delayed retry after a failed load; exceptions from LoadAd are
			// swallowed.
			switch (msg.what) {
			case 1:
				try {
						LoadAd(context,layout,mGLView);
				} catch (Exception e) {

				}
				break;

			}
			super.handleMessage(msg);
		}

	};

    /**
     * Moves an existing banner. top picks the top or bottom edge, and align picks left (-1),
     * centre (0) or right (1). For example, TopAd(false, 1) gives bottom-right, and any other
     * align value sets only the vertical rule. Before the view exists it does nothing.
     */
    public void TopAd(boolean top,int align)
    {
        if(view==null)
            return;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(top?RelativeLayout.ALIGN_PARENT_TOP:RelativeLayout.ALIGN_PARENT_BOTTOM);

        if(align==-1)
        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        else if(align==0)
        	params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        else if(align==1)
        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        
        view.setLayoutParams(params);
        view.requestLayout();
    }
    
    public boolean IsBannerShowed(){
    	return mShow;
    }
}
