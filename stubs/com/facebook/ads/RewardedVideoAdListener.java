// Stand-in for the Audience Network SDK, whose ad service can't be reached here.
package com.facebook.ads;

/**
 * Declares the common callbacks itself; in the SDK this interface inherits them from AdListener.
 */
public interface RewardedVideoAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
