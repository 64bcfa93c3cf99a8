package com.pelnotra.musicmedia.knocklockscreen.splashexit.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.h_2;
import com.pelnotra.musicmedia.knocklockscreen.R;

/**
 * An activity with an interstitial and a banner ad.
 */
public class BaseActivity extends AppCompatActivity {

    private h_2 interstitialAd;

    protected void initAds() {
        interstitialAd = new h_2(this, getString(R.string.fb_inter));
    }

    protected void loadInterstitialAd() {
        interstitialAd.a();
    }

    /**
     * Shows the interstitial only once one has loaded.
     */
    protected void showInterstitialAd() {
        if (interstitialAd.b()) {
            interstitialAd.c();
        }
    }

    protected void loadBannerAd(LinearLayout container) {
        container.addView(new AdView(this, getString(R.string.fb_banner)));
    }
}
