// Stand-in for the Google Mobile Ads SDK, whose ad service can't be reached here.
package com.google.android.gms.ads;

/** A banner's size in dp; a width of FULL_WIDTH is the full width of the parent. */
public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Unlike the SDK's AdSize, there is no getWidth or getHeight, and the fields are only
     * package-visible.
     */
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
