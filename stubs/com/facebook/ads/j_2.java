// Stand-in for the ad service (com.facebook.ads), which can't be had here: an interstitial's listener.
package com.facebook.ads;

public interface j_2 {
    /** The ad loaded. */
    void a(a_2 ad);

    /** The ad failed to load. */
    void a(a_2 ad, c_2 error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
