/*
 * Drives one Unity Ads rewarded placement for AdMgr through the VideoAdObj calls. The constructor
 * takes a slot index from [unity_video] or AdMgr's video counter, initializes Unity Ads with the
 * game id, registers the listener once and posts a load after one second. The handler loads when
 * the SDK is initialized and otherwise polls again every 2 seconds. A ready placement reports true
 * to onVideoAdFinish, and a COMPLETED finish reports the reward to onVideoAdCompleted. Any finish
 * for this placement triggers a reload, while errors report false and retry after 30 seconds.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityVideo implements VideoAdObj{
    AdMgr admgr = null;

    public UnityVideo(String strID, String strPlacement , AdMgr admgr, Activity context)
    {
        this.admgr=admgr;
        this.context = context;
        try {
            // On a fresh object index is -1. A numeric [unity_video] value sets the slot. If the
            // value is missing, or parsing fails (e.g. "x1"), AdMgr's video counter supplies the
            // slot.
            if (index == -1) {
                String val = this.admgr.GetCfgString("[unity_video]", context);
                if (val != null && val.length() > 0) {
                    index = Integer.parseInt(val);
                }else{
                    index = this.admgr.GetVideoAdIdCounter();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            index = this.admgr.GetVideoAdIdCounter();
        }
        m_Key=strID;
        m_Placement=strPlacement;
        UnityAds.initialize(context, m_Key, listener);
        // Removing before adding means this call does not register the same listener a second
        // time.
        UnityAds.removeListener(listener);
        UnityAds.addListener(listener);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    String m_logTag = "Wedo1AdMgr_"+"UnityRewardVideo";
    private final IUnityAdsListener listener = new IUnityAdsListener() {
        @Override

        //onUnityAdsReady(String placementId)-广告已加载 ，可播放回调
        public void onUnityAdsReady(String placementId) {
            Log.e(m_logTag, "RewardAd onUnityAdsReady "+placementId);
            // Only this placement's readiness reaches AdMgr, reported as true with the slot index.
            if (m_Placement .equals(placementId) ) {
                admgr.onVideoAdFinish(UnityVideo.this, true, index);
            }
        }

        @Override
        //onUnityAdsStart(String placementId)-广告开始播放时回调
        public void onUnityAdsStart(String placementId) {
            Log.e(m_logTag, "RewardAd onUnityAdsStart "+placementId);
            if (m_Placement .equals(placementId) ) {
                // Counts one show per start of this placement and marks it on screen until
                // onUnityAdsFinish.
                mShowTimes ++;
                isShow = true;
            }
        }
        @Override

        //onUnityAdsFinish(String placementId, FinishState result)-广告关闭时回调，有重要字段result
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.e(m_logTag, "RewardAd onUnityAdsFinish "+placementId);
            if (m_Placement .equals(placementId) ) {
                // Only a COMPLETED finish grants the reward. Other results still clear isShow and
                // request a reload.
                if ( result == UnityAds.FinishState.COMPLETED  ) {
                    admgr.onVideoAdCompleted(UnityVideo.this,true);
                }
                isShow=false;
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors have no placement id, so each one reports this placement as failed and
            // schedules a reload 30 * 1000 = 30000 ms later.
            admgr.onVideoAdFinish(UnityVideo.this,false,index);
            handler.sendEmptyMessageDelayed(1, 30*1000);
            Log.e(m_logTag, "RewardAd onUnityAdsError Require Ad After 30S "+message);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if(UnityAds.isInitialized()){
                        // The load is requested only after initialization; before that the message
                        // is reposted every 2000 ms.
                        UnityAds.load(m_Placement);
                        Log.e(m_logTag, "Require to load AD "+m_Placement);
                    }else{
                        handler.sendEmptyMessageDelayed(1, 2000);
                        Log.e(m_logTag, "UnityAds Haven't Initialized Ok sendEmptyMessageDelayed 2s");
                    }
                }catch (Exception e){
                }
            }
            super.handleMessage(msg);
        }
    };

    String m_Key;
    String m_Placement;
    Activity context;
    int index=-1;
    boolean isShow=false;
    @Override
    public int GetIndex(){
        // Rereads [unity_video] on each call; a null or empty value keeps the current index.
        String val = admgr.GetCfgString("[unity_video]", context);
        if (val != null && val.length() > 0) {
            index = Integer.parseInt(val);
        }
        return  index;
    }

    @Override
    public void ShowVideo(){
        // When the placement is not ready nothing is shown and nothing is logged.
        if( IsVideoReady()   ){
            UnityAds.show(context,m_Placement);
            Log.e(m_logTag, "Show RewardAd "+m_Placement);
        }
    }
    @Override
    public boolean IsVideoShow(){
        return  isShow;
    }
    @Override
    public boolean IsVideoReady(){
        return    UnityAds.isReady(m_Placement) ;
    }

    int mShowTimes = 0;
    public int GetShowTimes(){
        return mShowTimes;
    }
    /**
     * Returns the [unity_video_param] value as an int, falling back to 2 when it is missing, empty
     * or not a number.
     */
    public int GetShowTimesParam(){
        int res=2;
        try {
            String cfg =admgr.GetCfgString("[unity_video_param]",context);
            if(cfg!=null && cfg.length()!=0 ){
                res=Integer.parseInt(cfg);
            }
        } catch (Exception e) {
        }
        return res;
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data){
    }
    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }
    @Override
    public void OnBackPress(){

    }
    @Override
    public void OnDestroy()
    {
        // Unregisters the listener and cancels any pending load, so no callbacks or reloads reach
        // this object after destroy.
        UnityAds.removeListener(listener);
        handler.removeMessages(1);
    }
    @Override
    public void OnStart(){
    }
    @Override
    public void OnStop(){
    }
    @Override
    public void OnPause(){
    }
    @Override
    public void OnResume(){
    }

}
