// Stand-in for the ad service (com.facebook.ads), which can't be had here: an interstitial ad.
// It never has an ad: a load reports an error to the listener, and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Both arguments are ignored here; the real class uses them to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads: there is no ad network, so the listener gets an error. */
    public void loadAd() {
        if (listener != null) {
            // Called synchronously inside loadAd, whereas the real class reports to its listener
            // later, asynchronously.
            listener.onError(this, new AdError("No ad network"));
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none, so nothing shows. */
    public void show() {
    }
}
