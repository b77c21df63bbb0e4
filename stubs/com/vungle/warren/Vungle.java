// Stand-in for the Vungle SDK, whose ad service can't be reached here.
// One SDK per process. Playing shows the ad at once: start, then end as completed.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    static final Set<String> loaded = new HashSet<>();
    static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /** Initializes on the main looper; an empty app id fails with EMPTY_ID. */
    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = appId != null && !appId.isEmpty();
            if (initialized)
                callback.onSuccess();
            else
                callback.onError(new VungleException(VungleException.EMPTY_ID));
        });
    }

    /** Fills on the main looper, or fails there before init or for an empty placement. */
    public static void loadAd(String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized)
                callback.onError(placementId, new VungleException(VungleException.NOT_INITIALIZED));
            else if (placementId == null || placementId.isEmpty())
                callback.onError(placementId, new VungleException(VungleException.EMPTY_ID));
            else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * The config is ignored here, while the real SDK applies an AdConfig, such as muting or
     * orientation.
     */
    public static void playAd(String placementId, Object config, PlayAdCallback callback) {
        if (!loaded.remove(placementId))
            return;
        callback.onAdStart(placementId);
        // The ad is always reported as completed with no click, while the real SDK reports how the
        // viewer ended it.
        callback.onAdEnd(placementId, true, false);
    }
}
