/*
 * Settings screen for the lock screen: it loads stored preferences into three toggle switches and
 * writes each one back to LockPrefs when it is tapped. Every tap goes through one onClick, which
 * dispatches on the view id to navigation, share or rate intents, or a preference save. It also
 * catches any exception so that a failing action shows a toast. Turning the lock on starts
 * LockScreenService only if a password is already stored; otherwise it opens the new-password
 * screen. Turning the lock off stops the service and clears the password. On Android M and later,
 * missing runtime permissions are requested at creation, and the result handler may ask again and
 * open the overlay-permission settings.
 */
package com.pelnotra.musicmedia.knocklockscreen.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelnotra.musicmedia.knocklockscreen.R;
import com.pelnotra.musicmedia.knocklockscreen.service.LockScreenService;
import com.pelnotra.musicmedia.knocklockscreen.splashexit.activity.BaseActivity;

import util.LockPrefs;
import helpers.PermissionHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three are filled from LockPrefs in restoreSwitchStates and only read there; after
     * that, the switches themselves hold the state.
     */
    private Boolean use24Hour;
    private Boolean lockEnabled;
    private Boolean knockGridEnabled;
    private ToggleButton lockSwitch;
    private ToggleButton hourSwitch;
    private ToggleButton gridSwitch;
    private TextView shareButton;
    private TextView rateButton;
    private TextView passButton;
    private TextView themeButton;
    private ImageView backButton;
    private ImageView newButton;
    private TextView wallpaperButton;
    private TextView moreAppButton;

    private RelativeLayout adLayout;
    /**
     * The first runtime request for these uses request code 1, which onRequestPermissionsResult
     * handles; its one repeat uses code 2, whose answer is final.
     */
    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    /**
     * Reached from btn_new; its single OK button only dismisses the dialog.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setTitle(R.string.sorry)
                .setMessage(R.string.will_update)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.ic_sorry)
                .create();
        dialog.show();
    }

    /**
     * Starts ChangeThemeActivity, then calls BaseActivity's showInterstitialAd.
     */
    private void openThemeScreen() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, ChangeThemeActivity.class);
        startActivity(intent);
        showInterstitialAd();
    }

    /**
     * All eleven views share this activity's onClick. This must run after bindViews, because every
     * field used here is assigned there.
     */
    private void setClickListeners() {
        wallpaperButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        lockSwitch.setOnClickListener(this);
        hourSwitch.setOnClickListener(this);
        gridSwitch.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Each cast assumes the layout id belongs to a widget of that type; if it does not, a
     * ClassCastException is thrown during onCreate.
     */
    private void bindViews() {
        adLayout = (RelativeLayout) findViewById(R.id.layout_ads);
        wallpaperButton = (TextView) findViewById(R.id.btn_change_wallpaper);
        themeButton = (TextView) findViewById(R.id.btn_change_theme);
        passButton = (TextView) findViewById(R.id.btn_change_pass);
        rateButton = (TextView) findViewById(R.id.btn_rate);
        moreAppButton = (TextView) findViewById(R.id.btn_more_app);
        shareButton = (TextView) findViewById(R.id.btn_share_app);
        newButton = (ImageView) findViewById(R.id.btn_new);
        backButton = (ImageView) findViewById(R.id.btn_back);
        lockSwitch = (ToggleButton) findViewById(R.id.sw_on_of);
        hourSwitch = (ToggleButton) findViewById(R.id.sw_24h);
        gridSwitch = (ToggleButton) findViewById(R.id.sw_knock_grid);
    }

    private void restoreSwitchStates() {
        lockEnabled = LockPrefs.isLockEnabled(this);
        use24Hour = LockPrefs.is24HourFormat(this);
        knockGridEnabled = LockPrefs.isKnockGridEnabled(this);
        String password = LockPrefs.getPassword(this);
        // The switch shows as on only if the lock flag is set and a password is stored. For
        // example, a true flag with an empty password leaves it unchecked.
        if (lockEnabled && !password.equals("")) {
            lockSwitch.setChecked(true);
        } else {
            lockSwitch.setChecked(false);
        }
        if (use24Hour) {
            hourSwitch.setChecked(true);
        } else {
            hourSwitch.setChecked(false);
        }
        if (knockGridEnabled) {
            gridSwitch.setChecked(true);
        } else {
            gridSwitch.setChecked(false);
        }
    }


    private void saveGridSwitch() {
        // A ToggleButton flips its state before the click listener runs, so isChecked already
        // holds the new value being saved.
        LockPrefs.setKnockGridEnabled(gridSwitch.isChecked(), this);
    }

    private void save24hSwitch() {
        LockPrefs.set24HourFormat(hourSwitch.isChecked(), this);
    }

    /**
     * With no stored password, this only opens NewPasswordActivity and returns. The switch's new
     * state is not written to LockPrefs on that path.
     */
    private void toggleLock() {
        if (LockPrefs.getPassword(this).equals("")) {
            openNewPassword();
            return;
        }
        if (lockSwitch.isChecked()) {
            startLockService();
            LockPrefs.setLockEnabled(true, this);
            return;
        }
        // Switching off also clears the password, so turning the lock on again first requires a
        // new password.
        stopLockService();
        LockPrefs.setLockEnabled(false, this);
        LockPrefs.setPassword("", this);
    }

    private void openNewPassword() {
        startActivity(new Intent(this, NewPasswordActivity.class));
    }

    private void startLockService() {
        startService(new Intent(this, LockScreenService.class));
    }

    private void stopLockService() {
        stopService(new Intent(this, LockScreenService.class));
    }

    /**
     * Sends a plain-text store link built from the package name, for whichever app the user
     * chooses to share with.
     */
    private void shareApp() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        startActivity(intent);
    }

    private void openWallpaperScreen() {
        startActivity(new Intent(this, ChangeWallpaperActivity.class));
        showInterstitialAd();
    }

    /**
     * Changing the password is allowed only while the lock switch is on. Without a stored password
     * this goes to the new-password screen; with one, the old password must be checked first.
     */
    private void openChangePassword() {
        if (!lockSwitch.isChecked()) {
            Toast.makeText(this, R.string.please_turn_on_lock, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(LockPrefs.getPassword(this).equals("")
                ? new Intent(this, NewPasswordActivity.class)
                : new Intent(this, CheckOldPasswordActivity.class));
    }

    public void onBackPressed() {
        finish();
    }

    public void onClick(View view) {
        try {
            // Each case returns straight away, so exactly one action runs per click.
            switch (view.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    return;
                case R.id.btn_change_pass:
                    openChangePassword();
                    return;
                case R.id.btn_change_theme:
                    openThemeScreen();
                    return;
                case R.id.btn_change_wallpaper:
                    openWallpaperScreen();
                    return;
                case R.id.btn_more_app:
                    return;
                case R.id.btn_new:
                    showUpdateDialog();
                    return;
                case R.id.btn_rate:
                    // The market: scheme needs an installed store app. If none handles it,
                    // startActivity throws ActivityNotFoundException, which is caught right here.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent rateIntent = new Intent("android.intent.action.VIEW", uri);
                    try {
                        startActivity(rateIntent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(),
                                "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                case R.id.btn_share_app:
                    shareApp();
                    return;
                case R.id.sw_24h:
                    save24hSwitch();
                    return;
                case R.id.sw_knock_grid:
                    saveGridSwitch();
                    return;
                case R.id.sw_on_of:
                    toggleLock();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Any exception from the actions above ends here, so the user sees an error toast
            // instead of the activity crashing.
            Toast.makeText(this, getResources().getString(R.string.have_error), Toast.LENGTH_SHORT).show();
            Toast.makeText(this, getResources().getString(R.string.have_error), Toast.LENGTH_SHORT).show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // requestPermissions and runtime grants exist only from API 23, hence the version check.
        // Any nonzero result from the helper triggers a request with code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionHelper.checkPermissions(permissions, this) != 0) {
            requestPermissions(permissions, 1);
        }
        // The ad setup and banner loading come from BaseActivity and run before the views are
        // bound.
        initAds();
        loadInterstitialAd();
        loadBannerAd((LinearLayout) findViewById(R.id.banner));

        // bindViews must come first, because restoreSwitchStates and setClickListeners both use
        // the fields it assigns.
        bindViews();
        restoreSwitchStates();
        setClickListeners();
    }

    /**
     * Only request code 1 is handled here. Code 2 and any other code go to the superclass, so the
     * repeated request gets no further handling in this class.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If checkPermissions still returns nonzero, the same permissions are asked for
                // once more under code 2.
                if (PermissionHelper.checkPermissions(MainActivity.permissions, this) != 0) {
                    requestPermissions(MainActivity.permissions, 2);
                }
                // Overlay permission is not part of runtime permissions. It is granted on a system
                // settings page opened for this package, under request code 101.
                if (!Settings.canDrawOverlays(this)) {
                    final int PERMISSION_REQUEST_CODE = 101;
                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), PERMISSION_REQUEST_CODE);
                    return;
                }
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
