/*
 * Stand-in for the ad service, which no registry serves here: no ad is ever served.
 */
package com.google.android.gms.ads;

/**
 * One request for an ad; with no ad served, it carries nothing.
 */
public final class AdRequest {

    public static final class Builder {

        /**
         * Ignores the id, unlike the library.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
