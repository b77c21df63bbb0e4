// Stand-in for the Unity Ads SDK, whose ad service can't be reached here.
// One SDK per process: every listener hears about every placement. Showing plays the ad at
// once: start, then finish COMPLETED.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /**
     * Only three error kinds are declared here; the real enum has more, among them SHOW_ERROR and
     * INTERNAL_ERROR.
     */
    public enum UnityAdsError { INITIALIZE_FAILED, NOT_INITIALIZED, INVALID_ARGUMENT }

    static final Set<IUnityAdsListener> listeners = new CopyOnWriteArraySet<>();
    static final Set<String> ready = new HashSet<>();
    static boolean initialized;

    /** Initializes on the main looper; an empty game id fails with INITIALIZE_FAILED. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        addListener(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId == null || gameId.isEmpty())
                error(UnityAdsError.INITIALIZE_FAILED, "empty game id");
            else
                initialized = true;
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Fills on the main looper, or fails there before init or for an empty placement. */
    public static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized)
                error(UnityAdsError.NOT_INITIALIZED, "load before init");
            else if (placementId == null || placementId.isEmpty())
                error(UnityAdsError.INVALID_ARGUMENT, "empty placement id");
            else {
                ready.add(placementId);
                for (IUnityAdsListener l : listeners)
                    l.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * The activity is ignored here, while the real SDK opens its full-screen ad from it.
     */
    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId))
            return;
        for (IUnityAdsListener l : listeners)
            l.onUnityAdsStart(placementId);
        for (IUnityAdsListener l : listeners)
            l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }

    static void error(UnityAdsError error, String message) {
        for (IUnityAdsListener l : listeners)
            l.onUnityAdsError(error, message);
    }
}
