/*
 * Manages one Vungle interstitial placement for AdMgr through the FullAdObj calls. The constructor
 * stores the ids, starts Vungle initialization if it is not yet done, and posts the first load 2
 * seconds later. The handler loads when Vungle is initialized and otherwise polls again every 2
 * seconds. loadCall reports load results to onFullAdFinish. On a load error it retries after 30
 * seconds and initializes again when the error says the SDK is not initialized. The play callbacks
 * mark the ad shown, count it on AdMgr, report false when it ends, and request the next load.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

public class VungleFull implements FullAdObj {
    AdMgr admgr=null;
    public VungleFull(String strAppId, String strPlacement, AdMgr admgr, Activity context) {
        this.appId =strAppId;
        this.admgr=admgr;
        this.context = context;
        this.placementId=strPlacement;
        // Initialization runs asynchronously, and the load scheduled next does not depend on it
        // finishing, because the handler checks Vungle.isInitialized before each load.
        initSDK();
        LoadAd();
    }

    private void initSDK(){
        // Init runs only once per process, so a second instance reuses it and its appId is not
        // applied.
        if(Vungle.isInitialized()==false) {
            // Builds settings that opt out of Android ID collection.
            VungleSettings settings = new VungleSettings.Builder().setAndroidIdOptOut(true).build();
            // The init callbacks only log; loading is gated separately by the handler's
            // isInitialized check.
            Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Log.e(m_logTag,"Init success");
                }
                @Override
                public void onError(Throwable cause) {
                    Log.e(m_logTag,"Init error "+ cause.getLocalizedMessage());
                }
                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    // Callback for when an auto cached ad for a placement is available.
                    Log.e(m_logTag,"onAutoCacheAdAvailable "+placementId);
                }
            }, settings);
        }
    }

    /**
     * Only a VungleException whose code is NOT_INITIALIZED triggers a new initSDK. Other
     * throwables fail the cast and are only logged.
     */
    private void checkInitStatus(Throwable e){
        try{
            VungleException ve = (VungleException) e;
            Log.e(m_logTag,"checkInitStatus VungleException "+ve.getExceptionCode());
            if(ve.getExceptionCode()== VungleException.NOT_INITIALIZED){
                Log.e(m_logTag,"checkInitStatus VungleException Try initSDK Again");
                initSDK();
            }
        }catch (ClassCastException cc){
            Log.e(m_logTag,"checkInitStatus VungleException "+cc.getMessage());
        }
    }

    protected final String placementId;
    protected final String appId;
    String m_logTag = "Wedo1AdMgr_"+"VungleFull";

    boolean bShowAd=false;
    int index=-1;
    /**
     * Resolves the slot on first use: a numeric [vungle_full] config value if present, otherwise
     * the next full-ad counter value, which is also used if anything throws. Later calls return
     * the cached index.
     */
    public int GetIndex()
    {
        try {
            if( index==-1){
                String val =admgr.GetCfgString("[vungle_full]",context);
                if(val!=null && val.length()>0 ){
                    index=Integer.parseInt( val );
                }else{
                    index = admgr.GetFullAdIdCounter();
                }
            }

            return index;
        }catch (Exception e){
            index = admgr.GetFullAdIdCounter();
            return  index;
        }
    }
    @Override
    public void Show(boolean show){
        // Plays only when show is true and Vungle reports the placement playable. Otherwise it
        // only logs.
        if(show && Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, null, listener);
            Log.e(m_logTag,"showfullad "+placementId);
        }else if(show){
           Log.e(m_logTag,"can't show vungle full ad canPlayAd return false");
        }
        else{
            Log.e(m_logTag,"show flag is false");
        }
    }
    public boolean IsShow(){
        return bShowAd;
    }


    /**
     * Only schedules message 1; the real load happens in the handler after 2000 ms.
     */
    public void LoadAd() {
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    Activity context;

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            if( msg.what==1 ) {
                try {
                    // Loads only once Vungle reports it is initialized; otherwise the message is
                    // reposted every 2000 ms.
                    if (Vungle.isInitialized()) {
                        Vungle.loadAd(placementId, loadCall);
                        Log.e(m_logTag, "Vungle.loadAd " + placementId);
                    }
                    else {
                        handler.sendEmptyMessageDelayed(1, 2000);
                        Log.e(m_logTag, "not  Initialized delay 2000 try again " + placementId);
                    }
                }catch (Exception e){
                    // An exception from loadAd reports a failed load using the current index
                    // field, and no retry is posted from here.
                    admgr.onFullAdFinish(VungleFull.this, false, index);
                    Log.e(m_logTag, " Exception " + placementId);
                }
            }
            super.handleMessage(msg);
        }
    };
    public final LoadAdCallback loadCall=new LoadAdCallback(){
        public void onAdLoad(String placementid) {
            Log.e(m_logTag,"onAdLoad "+placementid);
            // Only a callback whose placementid equals this object's placementId reports a loaded
            // ad.
            if(placementId.equals(placementid) ) {
                admgr.onFullAdFinish(VungleFull.this, true, GetIndex());
            }
        }
        public void onError(String placementid, Throwable throwable)  {
            if(placementId.equals(placementid)) {
                admgr.onFullAdFinish(VungleFull.this, false, GetIndex());
                // Retries the load after 30 * 1000 = 30000 ms, then checks whether the error calls
                // for a new init.
                handler.sendEmptyMessageDelayed(1, 30*1000);
                checkInitStatus(throwable);
            }
        }
    };
    public final PlayAdCallback listener=new PlayAdCallback(){
        @Override
        public void onAdStart(String placementid){
            Log.e(m_logTag,"onAdStart "+placementid);
            if(placementId.equals(placementid)) {
                // On start AdMgr hides its other ads, its shared fullAdShowTimes goes up by one,
                // and IsShow becomes true.
                admgr.hideAd();
                admgr.fullAdShowTimes++;
                bShowAd = true;
            }
        }
        @Override
        public void onAdEnd(String placementid, boolean completed, boolean isCTAClicked) {
            Log.e(m_logTag,"onAdEnd "+placementid);
            if(placementId.equals(placementid)) {
                // Ending, completed or not, reports false because the ad is used up, clears the
                // shown flag and asks for a new load at once.
                admgr.onFullAdFinish(VungleFull.this, false, GetIndex());
                bShowAd = false;
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onError(String placementid, Throwable throwable)
        {
            if(placementId.equals(placementid)) {
                admgr.onFullAdFinish(VungleFull.this, false, GetIndex());
                handler.sendEmptyMessageDelayed(1, 30*1000);
                // A play error retries the load after 30 seconds and initializes again if the
                // cause is NOT_INITIALIZED.
                checkInitStatus(throwable);
            }
        }

    };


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
