// Stand-in for the Google Mobile Ads SDK, whose ad service can't be reached here.
// Showing plays the video at once: opened, started, completed, rewarded, then closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    RewardedVideoAdListener listener;
    boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    /** Fills on the main looper, or fails there when the ad unit id is empty. */
    public void loadAd(String adUnitId, AdRequest request) {
        // The request is ignored here, while the real SDK sends it with the ad call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (loaded)
                listener.onRewardedVideoAdLoaded();
            else
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public void show() {
        if (!loaded || listener == null)
            return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        // This reward has no type or amount, unlike the real RewardItem, which reports both.
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }

    /** Nothing plays in the background here, so there is nothing to pause or resume. */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /** Drops the listener and the loaded ad: nothing is delivered or shown afterwards. */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
