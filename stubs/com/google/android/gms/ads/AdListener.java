// Stand-in for the Google Mobile Ads SDK, whose ad service can't be reached here.
package com.google.android.gms.ads;

/** Receives what happens to a banner or an interstitial. */
public abstract class AdListener {
    /**
     * Only four callbacks, all empty; SDK callbacks such as onAdClicked are absent here.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
