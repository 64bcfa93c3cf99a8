/*
 * Builds a new password from four letter buttons, A to D, capped at ten characters, and passes it
 * to ConfirmPasswordActivity as the "passwork_new" extra once it is at least four characters long.
 * Save first calls validatePassword, which only shows a toast. It then calls goToConfirm, which
 * checks the length again and only then starts the confirm screen and finishes this one. At
 * creation a Facebook interstitial is loaded and shows itself from onAdLoaded, while a progress
 * overlay stays visible for five seconds.
 */
package com.pelnotra.musicmedia.knocklockscreen.activities;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pelnotra.musicmedia.knocklockscreen.R;

public class NewPasswordActivity extends AppCompatActivity implements View.OnClickListener,
        InterstitialAdListener {
    private Animation clickAnimation;
    private ImageView backButton, buttonA, buttonB, buttonC, buttonD, showButton;
    private InterstitialAd interstitialAd;
    private RelativeLayout adProgress;

    private TextView clearButton, saveButton, passwordText;
    /**
     * Starts false, so the first tap on the show button switches to showing the text.
     */
    private boolean passwordVisible;

    private void appendChar(String character, ImageView button) {
        String text = passwordText.getText().toString();
        // The cap is ten characters: at length 10 the check 10 > 9 shows a toast, and nothing is
        // appended or animated.
        if (text.length()>9) {
            Toast.makeText(this, "Password quá dài!", Toast.LENGTH_SHORT).show();
        }else {
            passwordText.setText(text + character);
            button.startAnimation(clickAnimation);
        }
    }

    private void bindViews() {
        buttonA = (ImageView) findViewById(R.id.btn_a);
        buttonB = (ImageView) findViewById(R.id.btn_b);
        buttonC = (ImageView) findViewById(R.id.btn_c);
        buttonD = (ImageView) findViewById(R.id.btn_d);
        showButton = (ImageView) findViewById(R.id.btn_show);
        backButton = (ImageView) findViewById(R.id.btn_back);
        passwordText = (TextView) findViewById(R.id.tv_pass);
        saveButton = (TextView) findViewById(R.id.btn_save);
        clearButton = (TextView) findViewById(R.id.btn_clear);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // appendChar uses clickAnimation, so clicks depend on this line having run.
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_click);
    }

    private void clearPassword() {
        passwordText.setText("");
    }

    /**
     * Accepts lengths 4 to 10, such as "ABCD". Finishing here removes this screen, so going back
     * from the confirm screen skips it.
     */
    private void goToConfirm() {
        String text = passwordText.getText().toString();
        if (text.length() > 3) {
            Intent intent = new Intent();
            intent.putExtra("passwork_new", text);
            intent.setClass(this, ConfirmPasswordActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only gives feedback: an empty text shows set_your_pass, one to three characters such as "AB"
     * shows password_to_short, and four or more shows nothing.
     */
    private void validatePassword() {
        String password = passwordText.getText().toString();
        int messageRes;
        if (password.equals("")) {
            messageRes = R.string.set_your_pass;
        } else if (password.length() > 3) {
            return;
        } else {
            messageRes = R.string.password_to_short;
        }
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }


    /**
     * Swaps both the eye icon, loaded through Glide, and the transformation method, so the dots
     * and the plain letters stay in step with the flag.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordVisible = false;
            Glide.with(this).load(R.drawable.hide_off).into(showButton);
            passwordText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else {
            passwordVisible = true;
            Glide.with(this).load(R.drawable.hide).into(showButton);
            passwordText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }
    }

    /**
     * Loading runs asynchronously; the outcome arrives through this activity's
     * InterstitialAdListener callbacks.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    // Shows the interstitial as soon as it has loaded.
    @Override
    public void onAdLoaded(Ad ad) {
        // isAdLoaded is checked again before show(), so show() runs only when the ad reports that
        // it is ready.
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                return;
            }
            interstitialAd.show();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_a:
                appendChar("A", buttonA);
                return;
            case R.id.btn_b:
                appendChar("B", buttonB);
                return;
            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_c:
                appendChar("C", buttonC);
                return;
            case R.id.btn_d:
                appendChar("D", buttonD);
                return;
            case R.id.btn_save:
                // This order makes the toast, if any, appear before goToConfirm decides whether to
                // leave the screen.
                validatePassword();
                goToConfirm();
                return;
            case R.id.btn_show:
                togglePasswordVisibility();
                return;
            case R.id.btn_clear:
                clearPassword();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        adProgress = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        adProgress.setVisibility(View.VISIBLE);
        // The overlay is hidden after 5000 ms whether or not the ad has loaded by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                adProgress.setVisibility(View.GONE);
            }
        }, 5000);
        loadInterstitial();
        bindViews();
    }


}
