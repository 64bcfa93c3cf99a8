/*
 * Makes the user re-enter the current lock password, typed as a sequence of the letters A to D,
 * before allowing a new one to be set. checkDigit appends each tap to the text view and compares
 * the result with the password read from LockPrefs. A match opens NewPasswordActivity and closes
 * this screen. An interstitial ad is requested on creation and shown as soon as it loads, while a
 * progress overlay covers the screen for five seconds.
 */
package com.pelnotra.musicmedia.knocklockscreen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pelnotra.musicmedia.knocklockscreen.R;

import util.LockPrefs;

public class CheckOldPasswordActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

    private ImageView btnA, btnB, btnC, btnD, btnReset, btnBack;
    private TextView passwordText;
    private RelativeLayout layoutAds;
    private LinearLayout layoutOldLock;
    private String password;
    /**
     * Counts rejected entries. From five onward, the next tap shows a toast and calls finish.
     */
    private int wrongCount;
    private Animation clickAnim, wrongPasswordAnim;
    private InterstitialAd interstitialAd;
    private RelativeLayout adProgress;

    /**
     * The text view is the only record of what has been typed. If that text is already longer than
     * the password, the tap is rejected with vibration, a shake, a toast, cleared text and one
     * more wrong count, and the key is discarded. Otherwise the key is appended. Example with
     * password ABC: typing ABD and then A gives ABDA, and only the following tap, which sees four
     * characters, is rejected.
     */
    private void checkDigit(String key, ImageView btnKey) {
        if (wrongCount >= 5) {
            Toast.makeText(this, R.string.too_many_wrong, Toast.LENGTH_SHORT).show();
            finish();
        }

        String inputPassword = passwordText.getText().toString();
        if (inputPassword.length() > password.length()) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(400);
            layoutOldLock.startAnimation(wrongPasswordAnim);
            Toast.makeText(this, R.string.incorrect_password, Toast.LENGTH_SHORT).show();
            passwordText.setText("");
            wrongCount++;
        }
        else {
            btnKey.startAnimation(clickAnim);
            inputPassword += key;
            passwordText.setText(inputPassword);
        }

        // After a rejection the local string is still longer than the password, so only an
        // appended key can produce a match.
        if (inputPassword.equals(password)) {
            openNewPassword();
        }
    }

    private void initViews() {
        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
        btnA = (ImageView) findViewById(R.id.btn_a);
        btnB = (ImageView) findViewById(R.id.btn_b);
        btnC = (ImageView) findViewById(R.id.btn_c);
        btnD = (ImageView) findViewById(R.id.btn_d);
        btnReset = (ImageView) findViewById(R.id.btn_reset);
        passwordText = (TextView) findViewById(R.id.tv_pass);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        layoutOldLock = (LinearLayout) findViewById(R.id.layout_old_lock);

        btnA.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnC.setOnClickListener(this);
        btnD.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        password = LockPrefs.getPassword(this);
        wrongCount = 0;
        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        wrongPasswordAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_password);
    }

    private void openNewPassword() {
        Intent intent = new Intent(this, NewPasswordActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Clears only the typed text; wrongCount is kept, so resetting does not undo earlier
     * rejections.
     */
    private void clearPassword() {
        passwordText.setText("");
    }

    /**
     * The ad unit id comes from the fb_inter string resource. This activity is the listener, so
     * the load result arrives in onAdLoaded.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

    }

    /**
     * Shows the interstitial as soon as loading finishes. The null check and isAdLoaded ensure
     * show is only called on a ready ad.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                return;
            }
            interstitialAd.show();
        }
    }

    /**
     * Load errors and the remaining ad callbacks are ignored, so a failed load just means no ad
     * appears.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_reset:
                clearPassword();
                break;
            case R.id.btn_a:
                checkDigit("A", btnA);
                break;
            case R.id.btn_b:
                checkDigit("B", btnB);
                break;
            case R.id.btn_c:
                checkDigit("C", btnC);
                break;
            case R.id.btn_d:
                checkDigit("D", btnD);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_old_password);
        adProgress = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        adProgress.setVisibility(View.VISIBLE);


        // Hides the progress overlay after 5000 ms, whether or not the ad has loaded.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                adProgress.setVisibility(View.GONE);
            }
        }, 5000);

        loadInterstitialAd();

        initViews();
    }
}
