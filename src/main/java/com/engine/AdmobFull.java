/*
 * Manages one Google Mobile Ads interstitial for an AdMgr. The constructor builds a single
 * AdRequest, with a test device if one is given, takes an optional ad unit key from the
 * "[admob_full]" config, creates the InterstitialAd and starts loading at once. The listener
 * reports each load result to the manager with index. index is assigned on the first successful
 * load and kept afterwards. Closing an ad triggers an immediate reload through the handler, and a
 * failed load retries after 10 s. Show displays the ad only once it is loaded.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobFull implements FullAdObj {
    AdMgr admgr;
    Activity context;
    AdRequest adRequest;
    boolean bShowAd;
    String mKey;
    int index;
    String m_logTag = "DemoAdMgr_AdmobFull";
    public AdmobFull(String Key, AdMgr mgr, Activity ctx,String testDevice)
    {
        // -1 means no index assigned yet; onAdLoaded fills it in once.
        index = -1;
        bShowAd = false;
        admgr = mgr;
        context = ctx;
        if(testDevice!=null && testDevice.length()>0)
        	adRequest = new AdRequest.Builder().addTestDevice(testDevice).build();
        else
        	adRequest = new AdRequest.Builder().build();
        
        try{
			
			// Here only the part after '@' is used, replacing Key when it is longer than one
			// character. For example, "7@abc" gives key "abc".
			String rSeed = admgr.GetCfgString("[admob_full]", ctx);
			if(rSeed!=null && rSeed.length()>0){
				String[] rs = rSeed.split("@");
				if(rs.length>=2){
					if(rs[1].length()>1){
						Key = rs[1];
					}
   			}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
        mKey = Key;
        // Must exist before LoadAd, which attaches the listener and sends the first request.
        admobInterstitial = new InterstitialAd(ctx);
        admobInterstitial.setAdUnitId(mKey);
        LoadAd();
    }

    /**
     * Message 1 reloads with the same adRequest. On an exception the interstitial is dropped and a
     * failure is reported, after which Show only logs that it is null.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
            		//它会在网络加载完成后咨询广告中介，加载正确的广告素材，在准备就绪时作出回调。
            			admobInterstitial.loadAd(adRequest);
            			Log.e(m_logTag,"admobInterstitial.loadAd ");
				} catch (Exception e) {
					admobInterstitial = null;
					admgr.onFullAdFinish(AdmobFull.this,false,index);
				}
				break;

			}
			super.handleMessage(msg);
		}
    };
    
    AdListener listener = new AdListener(){
      
      // Reloading right after close prepares the next ad; bShowAd drops so IsShow reports false.
      public void onAdClosed() {
  	Log.e(m_logTag,"onAdClosed ");
  	bShowAd = false;
  	handler.sendEmptyMessage(1);
      }
      public void onAdFailedToLoad(int errorCode) {
  	Log.e(m_logTag,"Try Again after 10s onAdFailedToLoad: "+errorCode);
  	admgr.onFullAdFinish(AdmobFull.this,false,index);
  	// 10 * 1000 ms delay before the handler sends the same request again.
  	handler.sendEmptyMessageDelayed(1, 10 * 1000);
      }
      public void onAdLeftApplication() {
  	
      }
      public void onAdOpened() {
  	// Opening a full-screen ad hides the banner through the manager and increments the manager's
  	// shared counter.
  	admgr.hideAd();
  	admgr.fullAdShowTimes++;
  	bShowAd = true;
  	admgr.SendAnalytics("Admob:"+mKey);
  	Log.e(m_logTag,"onAdOpened ");
      }
	@Override
	public void onAdLoaded() {
		try{
			// Set only on the first load. For example, config "7@abc" gives index 7. An empty
			// string or one without '@' takes the next id from the manager's counter, and so does
			// a non-numeric seed, through the catch.
			if(index==-1){
				
				String rSeed = admgr.GetCfgString("[admob_full]", context);
				if(rSeed!=null && rSeed.length()>0){
					String[] rs = rSeed.split("@");
					if(rs.length>=2){
						index = Integer.parseInt(rs[0]);
					}
					else{
						index = admgr.GetFullAdIdCounter();
					}
				}
				else{
					index = admgr.GetFullAdIdCounter();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			index = admgr.GetFullAdIdCounter();
		}
		admgr.onFullAdFinish(AdmobFull.this,true,index);
		Log.e(m_logTag,"onAdLoaded ");
	}

    };
    
    protected InterstitialAd admobInterstitial;

    public boolean IsShow()
    {
        return bShowAd;
    }

    public void OnHome()
    {
    }

    /**
     * show == false only logs; an interstitial already on screen is not closed here.
     */
    public void Show(boolean show)
    {
        if(show && admobInterstitial!=null && admobInterstitial.isLoaded())
        {
            admobInterstitial.show();
            Log.i(m_logTag, "show full ad");
        }
        else if(show && admobInterstitial!=null){
        	Log.e(m_logTag," can't show admob full  isAdLoaded return false");
        }
        else if(show && admobInterstitial==null){
        	Log.e(m_logTag, " admobInterstitial is null");
        }
        else{
        	Log.e(m_logTag,"show flag is false");
        }
    }

    /** Called when leaving the activity */
    public void OnPause() {
    }

    /** Called when returning to the activity */
    public void OnResume() {
    }

    /** Called before the activity is destroyed */
    public void OnDestroy() {
    }

    /**
     * The listener is attached before the request so that the load callbacks always reach it.
     */
    public void LoadAd()
    {
        try{
        	//add listener
    		admobInterstitial.setAdListener(listener);
    		//它会在网络加载完成后咨询广告中介，加载正确的广告素材，在准备就绪时作出回调。
    		admobInterstitial.loadAd(adRequest);
    	    Log.e(m_logTag,"admobInterstitial.loadAd ");
    	}
		catch(Exception e){
			admobInterstitial = null;
			admgr.onFullAdFinish(this,false,index);
	    	Log.e(m_logTag,"admobInterstitial.loadAd  Exception ");
    	}
        
    }
    
    public void OnStart(){
    	
    }
    public void OnStop(){
    	
    }

	@Override
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void OnBackPress() {
	}

	@Override
	public void OnRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}
    
}
