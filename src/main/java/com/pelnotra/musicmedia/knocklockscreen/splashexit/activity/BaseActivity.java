/*
 * Gives subclasses helpers for Audience Network ads. initAds must run before loadInterstitialAd or
 * showInterstitialAd, because both dereference the interstitial it creates. Showing is skipped
 * until an ad has finished loading.
 */
package com.pelnotra.musicmedia.knocklockscreen.splashexit.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.pelnotra.musicmedia.knocklockscreen.R;

/**
 * An activity with an interstitial and a banner ad.
 */
public class BaseActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    protected void initAds() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
    }

    protected void loadInterstitialAd() {
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial only once one has loaded.
     */
    protected void showInterstitialAd() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    protected void loadBannerAd(LinearLayout container) {
        // Each call adds another banner view to the container; MainScreenTest expects one as the
        // container's first child.
        container.addView(new AdView(this, getString(R.string.fb_banner)));
    }
}
