// Stand-in for the Facebook Audience Network SDK: no ad network is reached, so every load fails.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** No ad can be had, so the listener hears an error. */
    public void loadAd() {
        listener.onError(this, new AdError());
    }

    /** Shows nothing. */
    public void show() {
    }
}
