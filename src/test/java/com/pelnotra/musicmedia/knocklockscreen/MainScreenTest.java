/*
 * Robolectric tests for the launcher activity, which is found through Launcher rather than by
 * name. They cover the lock, 24-hour and knock-grid switches, the permission and overlay requests
 * made at launch, and the buttons that rate, share, open dialogs, show ads or open other screens.
 * Settings are written and read back through LockPrefs on the test application, so a value stored
 * before launch shows in a switch, and a click shows in the stored flags. Started activities and
 * services are popped from shadow queues, so each read consumes one entry, and a later null proves
 * nothing more was started.
 */
package com.pelnotra.musicmedia.knocklockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.facebook.ads.AdView;
import com.pelnotra.musicmedia.knocklockscreen.activities.ChangeThemeActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.ChangeWallpaperActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.CheckOldPasswordActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.NewPasswordActivity;
import com.pelnotra.musicmedia.knocklockscreen.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import util.LockPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The four permissions the launch requests in one batch; granting all of them lets the launch
     * move on to overlay access.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.PROCESS_OUTGOING_CALLS};

    /** Launches the app; the permission request that it may start is not counted as a screen. */
    private Activity launch() throws Exception {
        // Each call builds a new activity, so settings stored since the previous launch are read
        // afresh.
        Activity activity = Launcher.launch().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static ToggleButton toggle(Activity activity, int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lockSwitchShowsOnOnlyWithFlagAndStoredPassword() throws Exception {
        LockPrefs.setLockEnabled(true, app);
        // The flag alone is not enough; with no password stored the switch stays off.
        assertFalse(toggle(launch(), R.id.sw_on_of).isChecked());

        LockPrefs.setPassword("ABCD", app);
        // The same flag plus a stored password turns it on.
        assertTrue(toggle(launch(), R.id.sw_on_of).isChecked());
    }

    @Test
    public void launchRequestsPermissionsThenOverlayAccess() throws Exception {
        // Overlay access is withheld, so once permissions are answered the launch must ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is the code passed back to onRequestPermissionsResult below.
        assertEquals(1, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);

        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[4] is four zeros, and zero equals PERMISSION_GRANTED. The grant above also makes
        // the activity's own check see the permissions as granted, so it goes on to open overlay
        // settings for a result.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[4]);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void deniedPermissionsAreAskedForOnceMore() throws Exception {
        // Overlay access is already allowed, so only permission requests can appear in the
        // for-result queue.
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Launcher.launch().get();
        // Two rounds of denial. Each reply carries all four results as -1 (PERMISSION_DENIED) and
        // is fed back as the result of the request intent Robolectric recorded.
        for (int answer = 0; answer < 2; answer++) {
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {-1, -1, -1, -1}));
        }
        // After the second denial the activity asks nothing more.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void grantedPermissionsAndOverlayAskForNothing() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = launch();
        // Everything is granted up front, so the launch requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // An empty result still leads to no new request and no overlay screen.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(nextStarted(activity));
    }

    @Test
    public void lockSwitchWithoutPasswordOpensSetupAndWritesNothing() throws Exception {
        Activity activity = launch();
        // Without a password, the click goes to setup instead of enabling the lock.
        toggle(activity, R.id.sw_on_of).performClick();
        assertEquals(NewPasswordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(LockPrefs.isLockEnabled(app));
        // No service starts either, and the lock flag stays false, because no password is stored.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockSwitchStartsAndStopsTheService() throws Exception {
        LockPrefs.setPassword("ABCD", app);
        Activity activity = launch();
        ToggleButton lock = toggle(activity, R.id.sw_on_of);

        lock.performClick();
        // With a password stored, turning the switch on starts the service and sets the flag.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(LockPrefs.isLockEnabled(app));

        lock.performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(LockPrefs.isLockEnabled(app));
        // Turning it off also erases the stored password, which leaves the empty default.
        assertEquals("", LockPrefs.getPassword(app));
    }

    @Test
    public void clockAndGridSwitchesAreSavedAndShownOnNextLaunch() throws Exception {
        Activity activity = launch();
        // One click each flips both switches from their false defaults.
        toggle(activity, R.id.sw_24h).performClick();
        toggle(activity, R.id.sw_knock_grid).performClick();

        // A fresh launch reads the saved values back into the switches.
        Activity again = launch();
        assertTrue(toggle(again, R.id.sw_24h).isChecked());
        assertTrue(toggle(again, R.id.sw_knock_grid).isChecked());
    }

    @Test
    public void changePasswordNeedsTheLockAndAsksForTheOldOne() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.btn_change_pass).performClick();
        // With the lock off, the button only shows a toast.
        assertEquals(app.getString(R.string.please_turn_on_lock), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        // The switch turned on with no password stored leads to setup.
        toggle(activity, R.id.sw_on_of).performClick();
        // Pops the setup screen that the switch click started, so the next read sees only what
        // change password starts.
        nextStarted(activity);
        activity.findViewById(R.id.btn_change_pass).performClick();
        // Change password now also leads to setup, since there is no stored password to check.
        assertEquals(NewPasswordActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        LockPrefs.setLockEnabled(true, app);
        LockPrefs.setPassword("ABCD", app);
        Activity locked = launch();
        locked.findViewById(R.id.btn_change_pass).performClick();
        // With the lock on and a password stored, it asks for the old password first.
        assertEquals(CheckOldPasswordActivity.class.getName(), nextStarted(locked).getComponent().getClassName());
    }

    @Test
    public void rateShareNewAndBack() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.btn_rate).performClick();
        // Rate opens this package's page through the market scheme.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(activity).getDataString());

        // With activity checking on, the market intent has no handler, so the click falls back to
        // a toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        // Turned back off so the share intent below is recorded without needing a handler.
        shadowOf(app).checkActivities(false);

        activity.findViewById(R.id.btn_share_app).performClick();
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share sends the web store link for this package as plain text.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btn_new).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is dismissed once the main looper runs the work queued by the click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btn_back).performClick();
        // The back button finishes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsAreSetUpAndScreenButtonsOpenTheirScreens() throws Exception {
        Activity activity = launch();
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.banner);
        // The banner container holds an AdView as its first child once launch completes.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        activity.findViewById(R.id.btn_change_theme).performClick();
        assertEquals(ChangeThemeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_change_wallpaper).performClick();
        assertEquals(ChangeWallpaperActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Each button started exactly one screen.
        assertNull(nextStarted(activity));
    }
}
