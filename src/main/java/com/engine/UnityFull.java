/*
 * Drives one Unity Ads interstitial placement for AdMgr through the FullAdObj calls. The
 * constructor resolves a slot index from config, initializes Unity Ads with the game id, registers
 * the listener and posts a first load one second later. The handler loads the placement once the
 * SDK reports it is initialized, and polls again every 2 seconds until then. Listener callbacks
 * report readiness and finishes to onFullAdFinish. On start they hide AdMgr's other ads and count
 * the show on AdMgr, and they request a reload after each finish.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityFull implements FullAdObj {
    AdMgr admgr=null;

        public UnityFull(String strID, String strPlacement , AdMgr admgr,Activity context)
        {
            this.admgr=admgr;
            this.context = context;
            try {
                // On a fresh object index is -1. A numeric [unity_full] config value sets the
                // slot. If the value is missing, or parsing fails, AdMgr's full-ad counter
                // supplies the slot.
                if (index == -1) {
                    String val = this.admgr.GetCfgString("[unity_full]", context);
                    if (val != null && val.length() > 0) {
                        index = Integer.parseInt(val);
                    }else{
                        index = this.admgr.GetFullAdIdCounter();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                index = this.admgr.GetFullAdIdCounter();
            }
            m_Key=strID;
            m_Placement=strPlacement;
            UnityAds.initialize(context, m_Key, listener);
            // Removing before adding means this call does not register the same listener a second
            // time.
            UnityAds.removeListener(listener);
            UnityAds.addListener(listener);
            // The first load waits 1000 ms, and the handler keeps waiting in 2000 ms steps while
            // Unity Ads is not initialized.
            handler.sendEmptyMessageDelayed(1, 1000);
        }


    String m_logTag = "Wedo1AdMgr_"+"UnityFull";
    @Override
    public void Show(boolean show){
        // Plays only when the flag is set and Unity reports the placement ready; every other case
        // only logs.
        if( show && UnityAds.isReady(m_Placement) ){
            UnityAds.show(context,m_Placement);
            Log.e(m_logTag, "showfullad "+m_Placement);
        }else if(show ){
            Log.e(m_logTag, "can't show UnityFullAd UnityAds.isReady return false");
        }else {
            Log.e(m_logTag, "show flag is false");
        }
    }
    @Override
    public boolean IsShow() {
        return isShow;
    }


    /**
     * Callbacks carry a placement id, and each of them except onUnityAdsError acts only when that
     * id equals m_Placement.
     */
    private final IUnityAdsListener listener = new IUnityAdsListener() {

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.e(m_logTag, "FullAd onUnityAdsReady "+placementId);
            if (m_Placement .equals(placementId) ) {
                admgr.onFullAdFinish(UnityFull.this,true,index);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.e(m_logTag, "FullAd onUnityAdsStart "+placementId);
            if (m_Placement.equals(placementId)) {
                // When playback starts, AdMgr hides its other ads and its shared fullAdShowTimes
                // counter goes up by one.
                admgr.hideAd();
                admgr.fullAdShowTimes++;
                isShow=true;
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.e(m_logTag, "FullAd onUnityAdsFinish "+placementId);
            if (m_Placement.equals(placementId)) {
                // A finish reports false to AdMgr because the loaded ad is spent. It then clears
                // isShow and requests a new load at once.
                admgr.onFullAdFinish(UnityFull.this,false,index);
                isShow=false;
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.e(m_logTag, "FullAd onUnityAdsError "+message);
            // Errors carry no placement id, so any error is reported as this placement not loaded,
            // and no reload is posted from here.
            admgr.onFullAdFinish(UnityFull.this,false,index);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // While the SDK is not initialized the message is reposted every 2000 ms, so
                    // the load waits for initialization.
                    if(UnityAds.isInitialized() ){
                        UnityAds.load(m_Placement);
                        Log.e(m_logTag, " Unity FullAd Load  "+m_Placement);
                    }else{
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                }catch (Exception e){
                    Log.e(m_logTag, " Unity FullAd Load  "+e.getMessage());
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
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    @Override
    public void OnBackPress() {

    }
    @Override
    public void OnDestroy() {
        // Unregisters from Unity Ads and cancels a pending load, so no callbacks or loads reach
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

    @Override
    public void OnHome() {

    }
}
