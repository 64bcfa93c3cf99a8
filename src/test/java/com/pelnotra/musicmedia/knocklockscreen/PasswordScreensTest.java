/*
 * Robolectric tests for the three password screens. NewPasswordActivity collects a key sequence
 * and passes it on. ConfirmPasswordActivity receives that sequence in the extra "passwork_new" and
 * saves it when it is entered again. CheckOldPasswordActivity puts a password change behind the
 * stored password. Keys are tapped by letter through type, which LockScreenTest also uses, and the
 * entry is read back from tv_pass. Overlay access is granted before each test, so the confirm
 * screen does not ask for it unless a test withdraws it.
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
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.musicmedia.knocklockscreen.activities.CheckOldPasswordActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.ConfirmPasswordActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.LockScreenActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.NewPasswordActivity;
import com.pelnotra.musicmedia.knocklockscreen.service.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import util.LockPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void overlayAccessGranted() {
        // Without this, ConfirmPasswordActivity starts an overlay-permission request when it is
        // created.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Taps the keys A to D named by the letters of keys. */
    static void type(Activity activity, String keys) {
        // Each letter maps to a key by its distance from A: C gives index 2, which is btn_c. Any
        // character outside A to D, lower case included, throws ArrayIndexOutOfBoundsException.
        for (char key : keys.toCharArray()) {
            activity.findViewById(new int[] {R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d}[key - 'A']).performClick();
        }
    }

    private static String typed(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pass)).getText().toString();
    }

    private static Activity confirm(String password) {
        // The extra name must match the one NewPasswordActivity writes, which
        // newPasswordSaveNeedsFourKeys checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPasswordActivity.class)
                .putExtra("passwork_new", password);
        return Robolectric.buildActivity(ConfirmPasswordActivity.class, intent).setup().get();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newPasswordKeysShowAndClear() {
        Activity activity = Robolectric.setupActivity(NewPasswordActivity.class);
        type(activity, "ABCD");
        assertEquals("ABCD", typed(activity));
        // Four keys plus seven more would make eleven; the entry stops at ten, and the extra key
        // raises a toast.
        type(activity, "AAAAAAA");
        assertEquals("ABCDAAAAAA", typed(activity));
        assertEquals("Password quá dài!", ShadowToast.getTextOfLatestToast());

        View show = activity.findViewById(R.id.btn_show);
        TextView text = (TextView) activity.findViewById(R.id.tv_pass);
        // The first press unmasks the text and changes the button's drawn colour; a second press
        // masks the text again.
        show.performClick();
        assertFalse(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(0xFF424242, Images.colorAt(show, 0.5f, 0.1f));
        show.performClick();
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(0xFF00897B, Images.colorAt(show, 0.5f, 0.1f));

        // Clear empties the entry.
        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", typed(activity));
    }

    @Test
    public void newPasswordSaveNeedsFourKeys() {
        Activity activity = Robolectric.setupActivity(NewPasswordActivity.class);
        // Saving with nothing entered and saving with three keys give two different toasts, and
        // the screen stays put.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.set_your_pass), ShadowToast.getTextOfLatestToast());
        type(activity, "ABC");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.password_to_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        type(activity, "D");
        // At four keys, save passes the sequence on to the confirm screen and finishes.
        activity.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ABCD", next.getStringExtra("passwork_new"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmSavesAndOffersTheLockScreen() {
        Activity activity = confirm("ABCD");
        // A matching entry saves the password, enables the lock and starts the service at once,
        // before the dialog is answered.
        type(activity, "ABCD");
        assertEquals("ABCD", LockPrefs.getPassword(app));
        assertTrue(LockPrefs.isLockEnabled(app));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog opens the lock screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), started(activity));

        Activity other = confirm("ABCD");
        type(other, "ABCD");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void confirmCountsWrongEntriesAndClosesAfterFive() {
        Activity activity = confirm("ABCD");
        // After six wrong keys the entry is empty, with a toast, a 400 ms vibration, and nothing
        // saved.
        type(activity, "DDDDDD");
        assertEquals("", typed(activity));
        assertEquals(app.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertEquals(400, ((ShadowVibrator) shadowOf(app.getSystemService(android.os.Vibrator.class))).getMilliseconds());
        assertEquals("", LockPrefs.getPassword(app));

        // Thirty wrong keys in all still leave the screen open; the thirty-first closes it with a
        // toast.
        type(activity, "DDDDDDDDDDDDDDDDDDDDDDDD");
        assertFalse(activity.isFinishing());
        type(activity, "D");
        assertEquals(app.getString(R.string.too_many_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmAsksForOverlayAccessAndToastsADenial() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = confirm("ABCD");
        // With overlay access withdrawn, the confirm screen opens overlay settings for a result as
        // soon as it is created.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());

        // A cancelled result produces the denial toast.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("ACTION_MANAGE_OVERLAY_PERMISSION Permission Denied", ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        // Once access is granted, a new confirm screen asks for nothing.
        assertNull(shadowOf(confirm("ABCD")).getNextStartedActivityForResult());
    }

    @Test
    public void checkOldPasswordOpensSetupOnAMatch() {
        LockPrefs.setPassword("ABCD", app);
        Activity activity = Robolectric.setupActivity(CheckOldPasswordActivity.class);
        type(activity, "AB");
        // Reset empties a partial entry.
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals("", typed(activity));

        // Typing the stored password opens setup and finishes this screen.
        type(activity, "ABCD");
        assertEquals(NewPasswordActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkOldPasswordCountsWrongEntriesAndClosesAfterFive() {
        LockPrefs.setPassword("ABCD", app);
        Activity activity = Robolectric.setupActivity(CheckOldPasswordActivity.class);
        type(activity, "DDDDDD");
        assertEquals("", typed(activity));
        assertEquals(app.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());

        type(activity, "DDDDDDDDDDDDDDDDDDDDDDDD");
        assertFalse(activity.isFinishing());
        type(activity, "D");
        assertEquals(app.getString(R.string.too_many_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Too many wrong entries close the screen without opening setup.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adProgressHidesAfterFiveSeconds() {
        for (Class<? extends Activity> screen : new Class[] {CheckOldPasswordActivity.class, NewPasswordActivity.class}) {
            // The ad progress view is visible right after setup on both screens.
            View progress = Robolectric.setupActivity(screen).findViewById(R.id.ll_Ad_Progress);
            assertEquals(View.VISIBLE, progress.getVisibility());
            // 4.9 s later it is still shown; the remaining 100 ms reach 5 s and hide it.
            ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, progress.getVisibility());
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(View.GONE, progress.getVisibility());
        }
    }
}
