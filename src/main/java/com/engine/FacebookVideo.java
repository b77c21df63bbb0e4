/*
 * Wraps one Audience Network rewarded video so AdMgr can load, check and show it through the
 * VideoAdObj calls. The constructor picks the placement id and a slot index from AdMgr config,
 * then creates the ad and starts the first load. Results come back through the listener. A load
 * reports true to onVideoAdFinish, and an error reports false and schedules a reload 30 seconds
 * later. A close reloads at once, and all reloads go through message 1 on the handler. Impression
 * and close callbacks keep isShow and the show counter that the getters read.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookVideo implements VideoAdObj{
    AdMgr admgr = null;

    public FacebookVideo(String strName,AdMgr admgr, Activity context) {

        // The SDK is initialized here before the process check; the second guarded call below only
        // acts if this one left it uninitialized.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
        // In the SDK's own ads process nothing else is set up: admgr, context and rewardedVideoAd
        // stay null and no load starts.
        if (AudienceNetworkAds.isInAdsProcess(context)) {
            return;
        }
        this.admgr = admgr;
        this.context = context;
        try {
            // A non-empty [facebook_video_id] config value replaces the id passed in as strName; a
            // null or empty value keeps the argument.
            String id =this.admgr.GetCfgString("[facebook_video_id]",context);
            if(id!=null && id.length()>0){
                strName = id;
            }
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.initialize(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // On a fresh object index is still -1, so this block runs. A numeric [facebook_video]
            // value becomes the slot. If the value is missing, or fails to parse (e.g. "abc"), the
            // next id from AdMgr's video counter is used instead.
            if (index == -1) {
                String val = this.admgr.GetCfgString("[facebook_video]", context);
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
        m_Key=strName;
        // Field initializers run before the constructor body, so listener and handler already
        // exist when the ad is created and loaded.
        rewardedVideoAd = new RewardedVideoAd(this.context, m_Key);
        rewardedVideoAd.setAdListener(listener);
        rewardedVideoAd.loadAd();
    }

    String m_logTag = "Wedo1AdMgr_"+"FacebookRewardVideo";


    /**
     * Message 1 means reload the ad. The no-argument Handler binds to the looper of the thread
     * that builds this object, so reloads run there, and exceptions from loadAd are swallowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    rewardedVideoAd.loadAd();
                    Log.i(m_logTag, "facebook rewardedVideoAd loadAd");
                }catch (Exception e){
                }
            }
            super.handleMessage(msg);
        }
    };

    String m_Key;
    Activity context;
    RewardedVideoAd rewardedVideoAd;
    boolean isShow=false;

    int index=-1;
    @Override
    public int GetIndex(){
        try {
            String val = admgr.GetCfgString("[facebook_video]", context);
            if (val != null && val.length() > 0) {
                index = Integer.parseInt(val);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  index;
    }
    @Override
    public void ShowVideo(){
        if( IsVideoReady() ){
            Log.e(m_logTag, "ShowVideo");
            rewardedVideoAd.show();
        }else{
            Log.e(m_logTag, "IsVideoReady Is False , Can't show");
        }
    }
    @Override
    public boolean IsVideoShow(){
        return  isShow;
    }
    @Override
    public boolean IsVideoReady(){
        // rewardedVideoAd is null only when construction stopped in the ads process, and then the
        // ad never counts as ready.
        return rewardedVideoAd!=null && rewardedVideoAd.isAdLoaded();
    }

    int mShowTimes = 0;
    public int GetShowTimes(){
        return mShowTimes;
    }
    /**
     * Returns the [facebook_video_param] value as an int, falling back to 2 when it is missing,
     * empty or not a number.
     */
    public int GetShowTimesParam(){
        int res=2;
        try {
            String cfg =admgr.GetCfgString("[facebook_video_param]",context);
            if(cfg!=null && cfg.length()!=0 ){
                res=Integer.parseInt(cfg);
            }
        } catch (Exception e) {
        }
        return res;
    }

    private final RewardedVideoAdListener listener = new RewardedVideoAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                // Video ad failed to load.
                Log.e(m_logTag, adError.getErrorMessage());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Reports the failed load to AdMgr, then retries after 30 * 1000 = 30000 ms via
            // message 1.
            admgr.onVideoAdFinish(FacebookVideo.this,false,index);
            handler.sendEmptyMessageDelayed(1, 30 * 1000);
        }

        //广告加载完成
        @Override
        public void onAdLoaded(Ad ad) {
            admgr.onVideoAdFinish(FacebookVideo.this,true,index);
            Log.e(m_logTag, "onAdLoaded");
        }

        //广告点击。
        @Override
        public void onAdClicked(Ad ad) {
        }

        //广告展示
        @Override
        public void onLoggingImpression(Ad ad) {
            // Each logged impression counts one show and marks the ad on screen until
            // onRewardedVideoClosed clears it.
            mShowTimes++;
            isShow = true;

        }

        //奖励回调方法
        @Override
        public void onRewardedVideoCompleted() {
            // Completion is the reward signal, sent to AdMgr separately from the close that
            // follows.
            admgr.onVideoAdCompleted(FacebookVideo.this,true);
            Log.e(m_logTag, "onRewardedVideoCompleted");
        }

        //显示关闭回调方法
        @Override
        public void onRewardedVideoClosed() {
            isShow = false;
            // A shown ad is spent, so a fresh load is requested right after the close.
            handler.sendEmptyMessage(1);
            Log.e(m_logTag, "onRewardedVideoClosed");
        }
    };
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
        // Drops any pending reload before destroying the ad, so the handler does not call loadAd
        // on a destroyed object.
        handler.removeMessages(1);
        if(rewardedVideoAd!=null)
            rewardedVideoAd.destroy();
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
