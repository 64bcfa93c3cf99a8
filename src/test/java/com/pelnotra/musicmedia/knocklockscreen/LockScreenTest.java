/*
 * Robolectric tests for LockScreenActivity and LockScreenService, run with native graphics so
 * drawn colours can be compared. Each test starts with the stored password ABCD and taps keys A to
 * D through PasswordScreensTest.type. Toasts and started activities are read from Robolectric's
 * shadows. The colour checks rely on the default wallpaper and the first theme's key drawables,
 * since nothing here stores other images.
 */
package com.pelnotra.musicmedia.knocklockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.pelnotra.musicmedia.knocklockscreen.activities.LockScreenActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.NewPasswordActivity;
import com.pelnotra.musicmedia.knocklockscreen.service.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import util.LockPrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storePassword() {
        // Runs before every test, so every lock screen compares entries against ABCD.
        LockPrefs.setPassword("ABCD", app);
    }

    /** Checks the lock screen's wallpaper colour and the colour of its four keys. */
    static void assertLockScreenShows(int wallpaperColor, int keyColor) {
        Activity lock = Robolectric.setupActivity(LockScreenActivity.class);
        assertEquals(wallpaperColor, Images.colorAt(lock.findViewById(R.id.image_background), 0.05f, 0.05f));
        for (int key : new int[] {R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d}) {
            assertEquals(keyColor, Images.colorAt(lock.findViewById(key), 0.5f, 0.1f));
        }
    }

    @Test
    public void showsTheDefaultWallpaperAndKeys() {
        // With no images stored, LockPrefs falls back to bg_1 and the theme1 drawables, so these
        // are the colours those defaults draw.
        assertLockScreenShows(0xFFC62828, 0xFF1565C0);
        assertEquals(app.getString(R.string.try_to_new_pass), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoredPasswordUnlocks() {
        Activity lock = Robolectric.setupActivity(LockScreenActivity.class);
        // Three correct keys are not enough; the screen stays until the fourth key completes ABCD.
        PasswordScreensTest.type(lock, "ABC");
        assertFalse(lock.isFinishing());
        PasswordScreensTest.type(lock, "D");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongEntriesAreCountedThenSetupOpens() {
        Activity lock = Robolectric.setupActivity(LockScreenActivity.class);
        // A wrong four-key entry is rejected with a toast, and ABCD typed right afterwards still
        // unlocks.
        PasswordScreensTest.type(lock, "ABCA");
        assertEquals(app.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        PasswordScreensTest.type(lock, "ABCD");
        assertTrue(lock.isFinishing());

        lock = Robolectric.setupActivity(LockScreenActivity.class);
        // Twenty wrong keys leave the screen open with nothing started. One more key makes it
        // toast and hand over to NewPasswordActivity.
        PasswordScreensTest.type(lock, "AAAAAAAAAAAAAAAAAAAA");
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
        PasswordScreensTest.type(lock, "A");
        assertEquals(app.getString(R.string.please_make_new_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(NewPasswordActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void backWarnsAndCloses() {
        Activity lock = Robolectric.setupActivity(LockScreenActivity.class);
        // Back warns with a toast and then finishes the lock screen.
        lock.onBackPressed();
        assertEquals(app.getString(R.string.has_not_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void serviceShowsTheLockScreenWhenTheScreenGoesOff() {
        // create alone registers the receiver; onStartCommand is then called directly to check the
        // restart mode.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(), 0, 1));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // started activity can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // After destroy the receiver is unregistered, so the same broadcast must start nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
