/*
 * Stand-in for the ad service, which no registry serves here: no ad is ever served.
 */
package com.google.android.gms.ads;

/**
 * Told of an ad's events; only closing is used.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
