// Stand-in for the Appnext SDK: no ad network is reached, so no ad ever loads.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {

    public Interstitial(Context context, String placementId) {
    }

    /** Loads no ad, so the OnAdLoaded callback is not called. */
    public void loadAd() {
    }

    /** No ad loads, so the callback is never called and need not be kept. */
    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
    }

    /** Shows nothing. */
    public void showAd() {
    }
}
