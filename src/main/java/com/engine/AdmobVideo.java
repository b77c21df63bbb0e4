/*
 * Manages the shared rewarded-video ad from the Google Mobile Ads SDK for an AdMgr. The
 * constructor fixes index from the "[admob_video]" config or the manager's counter, registers the
 * listener and starts the first load. bIsLoad tracks readiness. It becomes true on load and false
 * on close or failure, and the handler's message 1 sends a new request in both cases, immediately
 * or after 10 s. A reward is reported through onVideoAdCompleted. The activity's pause, resume and
 * destroy are forwarded to the ad.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobVideo implements VideoAdObj {
	  private final RewardedVideoAdListener mListener;
	  RewardedVideoAd ad;
	  AdMgr admgr;
	  Activity context;
	  boolean isShow;
	  int index;
	  String m_Key;
	  boolean bIsLoad;
	  String mTestDevice;
	  String m_logTag;
	  int mShowTimes = 0;
  public AdmobVideo(String Key, AdMgr mgr, Activity ctx, String testDevice)
	  {
		  // The listener is built first so it exists when setRewardedVideoAdListener runs further
		  // down.
		  mListener = new RewardedVideoAdListener()
		  {
		    public void onRewarded(RewardItem rewardItem)
		    {
		      Log.e(m_logTag, "onVideoAdCompleted");
		      admgr.onVideoAdCompleted(AdmobVideo.this,true);
		     
		    }
		    
		    public void onRewardedVideoAdFailedToLoad(int errorCode)
		    {
		      Log.e(m_logTag, "onRewardedVideoAdFailedToLoad");
		      bIsLoad = false;
		      admgr.onVideoAdFinish(AdmobVideo.this,false,index);
		      // Retry the load after 10 * 1000 ms.
		      handler.sendEmptyMessageDelayed(1, 10 * 1000);
		    }
		    
		    public void onRewardedVideoAdClosed()
		    {
		    	Log.e(m_logTag, "onRewardedVideoAdClosed");
		      isShow = false;
		    
		      // A shown video is used up, so readiness is cleared before the reload request.
		      bIsLoad = false;
		      
		      handler.sendEmptyMessage(1);
		    }
		    
		    public void onRewardedVideoAdLeftApplication()
		    {
		      Log.e(m_logTag, "onRewardedVideoAdLeftApplication");
		    }
		    
		    public void onRewardedVideoAdLoaded()
		    {
		     
		      Log.e(m_logTag, "onRewardedVideoAdLoaded");
		      // The manager is told before bIsLoad becomes true, so IsVideoReady still returns
		      // false if called during this notification.
		      admgr.onVideoAdFinish(AdmobVideo.this,true,index);
		      
		      bIsLoad = true;
		      
		    }
		    
		    public void onRewardedVideoAdOpened()
		    {
		    	   Log.e(m_logTag, "onRewardedVideoAdOpened");
		    }
		    
		    public void onRewardedVideoCompleted()
		    {
		      Log.e(m_logTag, "onRewardedVideoCompleted");
		    }
		    
		    public void onRewardedVideoStarted()
		    {
		      Log.e(m_logTag, "onRewardedVideoStarted");
		      // Counts videos that actually started playing, as returned by GetShowTimes.
		      mShowTimes += 1;
		      isShow = true;
		    }
		  };
	    
	    isShow = false;
	    index = -1;
	    bIsLoad = false;
	    m_logTag = "DemoAdMgr_AdmobRewardVideo";
	    admgr = mgr;
	    context = ctx;
	    m_Key = Key;
	    mTestDevice = testDevice;
    	
    	try{
            // Unlike the banner and interstitial, the whole config string is the index. For
            // example, "3" gives 3; an empty or missing value uses the counter, and a non-numeric
            // one falls to the catch and uses the counter.
            if(index==-1){
        		
    			String rSeed = admgr.GetCfgString("[admob_video]", ctx);
    			if(rSeed!=null && rSeed.length()>0){
        			index=Integer.parseInt(rSeed);
    			}
    			else{
    				index = admgr.GetVideoAdIdCounter();
    			}
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		index = admgr.GetVideoAdIdCounter();
    	}
        // The SDK hands out one rewarded-video instance per context; it loads using m_Key as the
        // ad unit id.
        ad = MobileAds.getRewardedVideoAdInstance(context);
        ad.setRewardedVideoAdListener(mListener);
        if(mTestDevice!=null && mTestDevice.length()>0)
        	ad.loadAd(m_Key,new AdRequest.Builder().addTestDevice(mTestDevice).build());
        else
        	ad.loadAd(m_Key,new AdRequest.Builder().build());
	  }
  
	public int GetIndex(){
		// Re-reads config on every call and overwrites index when an entry exists; otherwise it
		// returns the constructor's value.
		String rSeed = admgr.GetCfgString("[admob_video]", context);
		if(rSeed!=null && rSeed.length()>0){
			index = Integer.parseInt(rSeed);
		}
		return index;
	}
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default: 
    	  
	      break;
	      case 1: 
	        try
	        {
	      		//它会在网络加载完成后咨询广告中介，加载正确的广告素材，在准备就绪时作出回调。
	      		
	      		if(mTestDevice!=null && mTestDevice.length()>0){
	      			ad.loadAd(m_Key,new AdRequest.Builder().addTestDevice(mTestDevice).build());
	      		}
	      		else{
	            	ad.loadAd(m_Key,new AdRequest.Builder().build());
	            	Log.e(m_logTag, "loadAd");
	      		}
	        }
	        catch (Exception e)
	        {
	          // A request that throws is reported as a failed load; no retry is scheduled here.
	          admgr.onVideoAdFinish(AdmobVideo.this,false,index);
	          Log.e(m_logTag, "Exception: " + e.getMessage());
	        }
	        break;
	        
      }
      super.handleMessage(msg);
    }
  };
  
  
  
  public void OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void OnPause()
	  {
	    ad.pause(this.context);
	  }
	  
	  public void OnResume()
	  {
	    ad.resume(this.context);
	  }
	  
	  public void OnDestroy()
	  {
	    ad.destroy(this.context);
	    
	  }
	  
	  public void OnBackPress() {

		}

	public void OnRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

	}
	public void OnStart(){
		
	}
	public void OnStop(){
		
	}

	@Override
	public void ShowVideo() {
		// Showing is skipped silently until a load has completed.
		if(IsVideoReady())
			ad.show();
	}

	@Override
	public boolean IsVideoShow() {
		return isShow;
	}

	@Override
	public boolean IsVideoReady() {
		return bIsLoad;
	}

	@Override
	public int GetShowTimes() {
		return mShowTimes;
	}
	public int GetShowTimesParam(){
		// Default 2. For example, config "5" gives 5, while an empty or non-numeric value gives 2.
		int param = 2;
		try{
			String str = admgr.GetCfgString("[admob_video_param]", context);
			if(str==null || str.length()==0)
				param = 2;
			else
				param = Integer.parseInt(str);
		}
		catch(Exception e){
			param = 2;
		}
		return param;
	}
}
