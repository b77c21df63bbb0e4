// Stand-in for the Audience Network SDK, whose ad service can't be reached here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /**
     * Ignores the context and only sets a static flag for isInitialized, where the SDK does its
     * setup here.
     */
    public static void initialize(Context context) {
        initialized = true;
    }

    /** This stand-in starts no separate ads process, so the caller is never in one. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
