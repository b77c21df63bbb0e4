/*
 * AdMgr calls only Show(true) and the forwarding methods here; it learns which interstitial is
 * ready from onFullAdFinish, not from IsShow.
 */
package com.engine;

import android.content.Intent;

/** An interstitial that AdMgr shows when it is the ready one with the lowest index. */
public interface FullAdObj {
    void Show(boolean show);
    boolean IsShow();
    void OnHome();
    void OnActivityResult(int requestCode, int resultCode, Intent data);
    void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void OnBackPress();
    void OnDestroy();
    void OnStart();
    void OnStop();
    void OnPause();
    void OnResume();
}
