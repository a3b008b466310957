// Stand-in for the Appnext SDK: no ad network is reached, so no ad ever loads.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {

    private OnAdLoaded onAdLoaded;

    public Interstitial(Context context, String placementId) {
    }

    /** Loads no ad, so the OnAdLoaded callback is not called. */
    public void loadAd() {
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    /** Shows nothing. */
    public void showAd() {
    }
}
