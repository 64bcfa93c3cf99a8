// Stand-in for the ad service (com.facebook.ads), which can't be had here: an interstitial ad.
// It never has an ad: a load reports an error to the listener, and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class h_2 implements a_2 {
    private j_2 listener;

    public h_2(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(j_2 listener) {
        this.listener = listener;
    }

    /** Loads: there is no ad network, so the listener gets an error. */
    public void a() {
        if (listener != null) {
            listener.a(this, new c_2("No ad network"));
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad: there is none, so nothing shows. */
    public void c() {
    }
}
