// Stand-in for the ad service (com.facebook.ads), which can't be had here: an ad.
package com.facebook.ads;

public interface Ad {
}
