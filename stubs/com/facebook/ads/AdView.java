// Stand-in for the ad service (com.facebook.ads), which can't be had here: a banner view.
// It never has an ad, so it stays hidden.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId) {
        super(context);
        setVisibility(GONE);
    }
}
