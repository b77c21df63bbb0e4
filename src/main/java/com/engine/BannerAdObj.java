/*
 * IsBannerShowed lets ShowBanner leave a banner that is already up instead of picking another.
 */
package com.engine;

/** A banner that AdMgr shows, hides, places and passes the Activity's lifecycle to. */
public interface BannerAdObj {
    void Show(boolean show);
    boolean IsBannerShowed();
    void TopAd(boolean top, int align);
    void OnPause();
    void OnResume();
    void OnDestroy();
    void OnStart();
    void OnStop();
}
