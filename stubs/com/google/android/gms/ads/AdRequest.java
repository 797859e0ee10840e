/*
 * Stand-in for the ad service, which no registry serves here: no ad is ever served.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * One request for an ad, with the devices that take test ads.
 */
public final class AdRequest {

    public final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
