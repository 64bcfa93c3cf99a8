// Stand-in for the ad service (com.facebook.ads), which can't be had here: an ad error.
package com.facebook.ads;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
