/*
 * Lets the user try out the lock by entering the saved password with four image buttons, whose
 * pictures and background wallpaper come from LockPrefs. onCreate builds the views, loadPassword
 * reads the password, and resetInputState clears the typed entry and counter before checkDigit
 * handles taps. A correct entry closes the screen, and five wrong entries send the user to
 * NewPasswordActivity.
 */
package com.pelnotra.musicmedia.knocklockscreen.activities;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnotra.musicmedia.knocklockscreen.R;

import util.LockPrefs;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backgroundImage;
    private ImageView btnA, btnB, btnC, btnD;
    /**
     * input holds the keys typed so far and is never displayed; the url fields hold the image URIs
     * for the four buttons.
     */
    private String password, input,  urlA, urlB, urlC, urlD;
    private int passwordLength, wrongCount;
    private boolean hasInput;
    private Animation clickAnim, wrongPasswordAnim;
    private RelativeLayout layoutCheckPass;

    /**
     * Keys are appended until input reaches the password length; if the full input does not match,
     * it is cleared with a shake, a toast and one more wrong count. Example with password ABC: A,
     * B, D gives ABD, which is full but unequal, so wrongCount becomes 1 and input empties. The
     * five-wrong check runs before the key is used, so the tap after the fifth failure opens
     * NewPasswordActivity.
     */
    private void checkDigit(String key, ImageView btnKey) {
        hasInput = true;
        if (wrongCount >= 5) {
            Toast.makeText(this, R.string.please_make_new_pass, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, NewPasswordActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        if (input.length() < passwordLength && hasInput) {
            input += key;
            btnKey.startAnimation(clickAnim);
        }
        if (password.equals(input)) {
            finish();
        }
        else if (input.length() >= passwordLength) {
            layoutCheckPass.startAnimation(wrongPasswordAnim);
            input = "";
            wrongCount++;
            Toast.makeText(this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
        }
    }

    private void resetInputState() {
        input = "";
        wrongCount = 0;
        hasInput = false;
    }

    /**
     * If reading or measuring the password throws, only a toast is shown and the fields stay
     * unset.
     */
    private void loadPassword() {
        try {
            password = LockPrefs.getPassword(this);
            passwordLength = password.length();
        } catch (Exception e) {
            Toast.makeText(this, R.string.have_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        btnA = (ImageView) findViewById(R.id.btn_a);
        btnB = (ImageView) findViewById(R.id.btn_b);
        btnC = (ImageView) findViewById(R.id.btn_c);
        btnD = (ImageView) findViewById(R.id.btn_d);
        backgroundImage = (ImageView) findViewById(R.id.image_background);
        layoutCheckPass = (RelativeLayout) findViewById(R.id.layout_check_pass);

        btnA.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnC.setOnClickListener(this);
        btnD.setOnClickListener(this);

        loadBackground();

        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        wrongPasswordAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_password);

        urlA = LockPrefs.getButtonAImage(this);
        urlB = LockPrefs.getButtonBImage(this);
        urlC = LockPrefs.getButtonCImage(this);
        urlD = LockPrefs.getButtonDImage(this);

        // Each stored string is parsed as a URI, so LockPrefs must hold URI strings for all four
        // buttons.
        Glide.with(this).load(Uri.parse(urlA)).into(btnA);
        Glide.with(this).load(Uri.parse(urlB)).into(btnB);
        Glide.with(this).load(Uri.parse(urlC)).into(btnC);
        Glide.with(this).load(Uri.parse(urlD)).into(btnD);
    }

    /**
     * Falls back to the bundled bg_3 drawable if building the Glide request throws.
     */
    private void loadBackground() {
        try {
            Glide.with(this).load(LockPrefs.getWallpaper(this)).into(backgroundImage);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.bg_3).into(backgroundImage);
        }
    }

    /**
     * Shows the has_not_saved message before the default back handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, R.string.has_not_saved, Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        setContentView(R.layout.activity_lock_screen);
        Toast.makeText(this, R.string.try_to_new_pass, Toast.LENGTH_SHORT).show();
        initViews();
        // The password is loaded after the views and before the input reset, and all of this
        // happens before any tap can reach checkDigit.
        loadPassword();
        resetInputState();
    }
}
