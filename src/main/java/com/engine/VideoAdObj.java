/*
 * AdMgr calls ShowVideo and the forwarding methods and never reads GetIndex, IsVideoReady or
 * GetShowTimes, keeping readiness in readyVideoAds instead; the tests read the last two.
 */
package com.engine;

import android.content.Intent;

/** A rewarded video that AdMgr shows when it is the ready one with the lowest index. */
public interface VideoAdObj {
    int GetIndex();
    void ShowVideo();
    boolean IsVideoShow();
    boolean IsVideoReady();
    int GetShowTimes();
    void OnActivityResult(int requestCode, int resultCode, Intent data);
    void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void OnBackPress();
    void OnDestroy();
    void OnStart();
    void OnStop();
    void OnPause();
    void OnResume();
}
