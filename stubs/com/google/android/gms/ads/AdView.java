// Stand-in for the Google Mobile Ads SDK, whose ad service can't be reached here.
// The banner is a plain coloured box of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    AdSize adSize = AdSize.BANNER;
    String adUnitId;
    AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF1565C0);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /** Fills on the main looper, or fails there when the ad unit id is empty. */
    public void loadAd(AdRequest request) {
        // The request is ignored here, while the real SDK sends its targeting with the ad call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (adUnitId == null || adUnitId.isEmpty())
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            else
                listener.onAdLoaded();
        });
    }

    /** Drops the listener, so a pending load no longer calls back. */
    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width == AdSize.FULL_WIDTH ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density);
        setMeasuredDimension(width, (int) (adSize.height * density));
    }
}
