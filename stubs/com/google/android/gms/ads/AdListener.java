// Stand-in for the ad service's listener (Google Mobile Ads' AdListener): every event is a no-op
// unless a caller overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
