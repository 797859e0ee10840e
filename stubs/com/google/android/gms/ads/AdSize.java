/*
 * Stand-in for the ad service, which no registry serves here: no ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner's width in dp.
 */
public final class AdSize {

    public final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /**
     * Keeps only width, unlike the library.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
