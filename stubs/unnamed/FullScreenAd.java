// Stand-in for the ad service's interstitial (Google Mobile Ads' InterstitialAd). There is no ad
// server, so nothing ever loads: isLoaded() is false and show() shows nothing.
package unnamed;

import android.content.Context;

public class FullScreenAd {

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequestData request) {
    }

    public void setAdListener(AdEventListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
