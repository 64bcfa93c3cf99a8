// Stand-in for the ad service (com.facebook.ads), which can't be had here: an ad error.
package com.facebook.ads;

public class c_2 {
    public final String message;

    public c_2(String message) {
        this.message = message;
    }
}
