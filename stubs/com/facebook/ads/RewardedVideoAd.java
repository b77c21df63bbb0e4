// Stand-in for the Audience Network SDK, whose ad service can't be reached here.
// Showing plays the video at once: impression, completed (the reward), then closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    final String placementId;
    RewardedVideoAdListener listener;
    boolean loaded;

    /**
     * The context is ignored; nothing is requested over the network.
     */
    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    /** Fills on the main looper, or fails there when the placement id is empty. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            // Fill depends only on the placement id being non-empty.
            loaded = placementId != null && !placementId.isEmpty();
            if (loaded)
                listener.onAdLoaded(this);
            else
                listener.onError(this, new AdError("empty placement id"));
        });
    }

    /** Drops the listener and the loaded ad, so a pending load no longer calls back. */
    public void destroy() {
        listener = null;
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        // Cleared before the callbacks, so a second show does nothing until loadAd fills again.
        loaded = false;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
