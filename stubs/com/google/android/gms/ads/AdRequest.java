// Stand-in for the ad service's request (Google Mobile Ads' AdRequest). No ad server is asked, so
// it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The deviceId is dropped here, while the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
