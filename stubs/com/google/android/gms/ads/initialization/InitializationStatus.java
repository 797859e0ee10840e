/*
 * Stand-in for the ad service, which no registry serves here: no ad is ever served.
 */
package com.google.android.gms.ads.initialization;

/**
 * What initialization reports; it carries nothing here.
 */
public final class InitializationStatus {
}
