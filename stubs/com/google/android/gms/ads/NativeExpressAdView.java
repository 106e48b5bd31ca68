// Stand-in for the ad service's native express view (Google Mobile Ads), which no registry here
// serves. There is no ad server: loadAd requests nothing and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Here this is a subclass of AdView, while in Google Mobile Ads both classes extend BaseAdView.
 */
public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
