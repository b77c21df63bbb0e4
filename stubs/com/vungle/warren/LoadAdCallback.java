// Stand-in for the Vungle SDK, whose ad service can't be reached here.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable cause);
}
