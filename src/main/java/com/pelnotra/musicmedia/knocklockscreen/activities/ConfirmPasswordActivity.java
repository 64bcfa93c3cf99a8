/*
 * Second step of setting a password: the user must re-type the password passed in the intent extra
 * passwork_new. Taps on A to D go through checkDigit, which keeps the typed text in the view and
 * compares it with that extra. On a match, the password is stored in LockPrefs, locking is
 * enabled, LockScreenService is started, and a dialog offers to try the lock screen. On creation
 * the screen also asks for permission to draw over other apps on Android 6.0 and later.
 */
package com.pelnotra.musicmedia.knocklockscreen.activities;

import com.bumptech.glide.Glide;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotra.musicmedia.knocklockscreen.R;
import com.pelnotra.musicmedia.knocklockscreen.service.LockScreenService;

import util.LockPrefs;

public class ConfirmPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * REQUEST_OVERLAY_PERMISSION is the request code that onActivityResult matches to recognise
     * the return from the overlay settings screen.
     */
    private int passwordLength, wrongCount,REQUEST_OVERLAY_PERMISSION = 101;

    private String password;
    private ImageView btnA, btnB, btnC, btnD, btnShow, btnBack, btnClear;
    /**
     * Starts false, so the first press of the show button switches to plain display and the hide
     * icon.
     */
    private boolean passwordVisible;
    private TextView passwordText;
    private Animation clickAnim, wrongPasswordAnim;
    private LinearLayout  layoutPass;
    private RelativeLayout layoutAds;

    /**
     * Appends a tap while the typed text is no longer than the expected length. A tap arriving
     * when the text is already longer is rejected with vibration, a shake, a toast, cleared text
     * and a higher wrongCount. On a full match the dialog is created first, but saving, enabling
     * and starting the service all run in this same click, before the user can answer it.
     */
    private void checkDigit(String key, ImageView btnKey) {
        if (wrongCount >= 5) {
            Toast.makeText(this, R.string.too_many_wrong, Toast.LENGTH_SHORT).show();
            finish();
        }
        String inputPassword = passwordText.getText().toString();
        if (inputPassword.length() > passwordLength) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(400);
            layoutPass.startAnimation(wrongPasswordAnim);
            Toast.makeText(this, R.string.incorrect_password, Toast.LENGTH_SHORT).show();
            passwordText.setText("");
            wrongCount++;
        }
        else {
            btnKey.startAnimation(clickAnim);
            inputPassword += key;
            passwordText.setText(inputPassword);
        }

        // Example: with passwork_new ABCD, the taps A, B, C, D build ABCD, which matches, so ABCD
        // is saved as the lock password.
        if (inputPassword.equals(password)) {
            showConfirmDialog();
            LockPrefs.setPassword(inputPassword, this);
            LockPrefs.setLockEnabled(true, this);

            startService(new Intent(this, LockScreenService.class));
        }
    }

    private void initViews() {
        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
        btnA = (ImageView) findViewById(R.id.btn_a);
        btnB = (ImageView) findViewById(R.id.btn_b);
        btnC = (ImageView) findViewById(R.id.btn_c);
        btnD = (ImageView) findViewById(R.id.btn_d);
        btnShow = (ImageView) findViewById(R.id.btn_show);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        passwordText = (TextView) findViewById(R.id.tv_pass);
        btnClear = (ImageView) findViewById(R.id.btn_clear);
        layoutPass = (LinearLayout) findViewById(R.id.layout_pass);

        btnA.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnC.setOnClickListener(this);
        btnD.setOnClickListener(this);
        btnShow.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        wrongPasswordAnim = AnimationUtils.loadAnimation(this, R.anim.anim_wrong_password);

        Intent intent = getIntent();
        // A missing extra leaves password null and the length call below throws, so the caller
        // must supply passwork_new.
        password = intent.getStringExtra("passwork_new");
        passwordLength = password.length();
        wrongCount = 0;



    }

    private void clearPassword() {
        passwordText.setText("");
    }

    /**
     * Switches the typed text between masked and plain display and swaps the icon to match; the
     * text itself is unchanged.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordVisible = false;
            Glide.with(this).load(R.drawable.hide_off).into(btnShow);
            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else {
            passwordVisible = true;
            Glide.with(this).load(R.drawable.hide).into(btnShow);
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Back and outside taps cannot dismiss the dialog, so the user must choose. No closes this
     * screen; OK opens LockScreenActivity to try the new password and closes this screen.
     */
    private void showConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.try_new_pass)
                .setMessage(R.string.want_to_try)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        goToLockScreen();
                    }
                })
                .setCancelable(false);
        builder.create().show();
    }

    private void goToLockScreen() {
        Intent i = new Intent();
        i.setClass(ConfirmPasswordActivity.this, LockScreenActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Only on API 23 and later, and only when overlays are not yet allowed, this opens the system
     * settings page for this package; the outcome is handled in onActivityResult.
     */
    public void requestOverlayPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch is reached only after requestOverlayPermission, which runs only on API 23
        // and later, so canDrawOverlays is available. The permission is re-read instead of
        // trusting the result code, and a denial only shows a toast.
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "ACTION_MANAGE_OVERLAY_PERMISSION Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_show:
                togglePasswordVisibility();
                break;
            case R.id.btn_clear:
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
        setContentView(R.layout.activity_confirm_password);
        initViews();
        // Requested after initViews, so the password screen is already built when the settings
        // page opens over it.
        requestOverlayPermission();
    }
}
