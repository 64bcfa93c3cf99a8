/*
 * Drives the wallpaper and theme screens as a user would. Each test opens a screen through the
 * main screen's button and then taps list items or tabs, or answers the photo picker. It then
 * checks the URI strings LockPrefs stored and, for wallpapers, a pixel sampled from the preview.
 * Stored preferences are the only link between the screens, so the last test picks a wallpaper and
 * a theme on two separate screens and expects both on the lock screen. Robolectric gives each test
 * a fresh application, so the stored wallpaper starts as bg_1.
 */
package com.pelnotra.musicmedia.knocklockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelnotra.musicmedia.knocklockscreen.activities.ChangeThemeActivity;
import com.pelnotra.musicmedia.knocklockscreen.activities.ChangeWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import util.LockPrefs;

/**
 * Native graphics make drawn bitmaps hold real pixels, which the colour checks on the preview
 * below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a screen through the main screen's button, as the app does. */
    private static Activity openFromMain(int button) throws Exception {
        Activity main = Launcher.launch().get();
        // Drops any activity the main screen started while launching, so the next started activity
        // is the one the click opened.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the class named in the intent's component with that same intent, so the new
        // screen sees whatever the click put in it; setup() carries it through create, start and
        // resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Selects a theme's tab and taps its page's apply button. */
    private static void applyTheme(Activity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.sliding_tabs)).getTabAt(position).select();
        // Lets the tab change settle so the pager has created its page fragment.
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, and the
        // lookup below depends on that tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView()
                .findViewById(R.id.btn_apply).performClick();
    }

    /**
     * Builds the URI string the app stores for a built-in drawable from its numeric resource id,
     * so expected values compare as plain strings.
     */
    private static String resource(int drawable) {
        return "android.resource://com.pelnotra.musicmedia.knocklockscreen/" + drawable;
    }

    @Test
    public void tappingAWallpaperPreviewsAndStoresIt() throws Exception {
        Activity screen = openFromMain(R.id.btn_change_wallpaper);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());

        // Position 1 is the second item, so it should store bg_2; the preview's pixel at 5% of its
        // width and height must then have the expected ARGB colour.
        list.getChildAt(1).performClick();
        assertEquals(resource(R.drawable.bg_2), LockPrefs.getWallpaper(app));
        assertEquals(0xFFAD1457, Images.colorAt(screen.findViewById(R.id.imageView), 0.05f, 0.05f));

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPickedPhotoIsStoredAndACancelKeepsTheWallpaper() throws Exception {
        Activity screen = openFromMain(R.id.btn_change_wallpaper);
        screen.findViewById(R.id.btn_add_img).performClick();
        // The add button starts a pick from external media images for a result, which the test
        // answers by hand below.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A cancel with no data must only show a toast, and the stored wallpaper stays the default
        // bg_1.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.not_select_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(resource(R.drawable.bg_1), LockPrefs.getWallpaper(app));

        Uri photo = Uri.parse(resource(R.drawable.bg_9));
        // The returned URI is stored verbatim as a string, and the preview must then show that
        // image.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo.toString(), LockPrefs.getWallpaper(app));
        assertEquals(0xFF00695C, Images.colorAt(screen.findViewById(R.id.imageView), 0.05f, 0.05f));
    }

    @Test
    public void applyingAThemeStoresItsKeys() throws Exception {
        Activity screen = openFromMain(R.id.btn_change_theme);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.sliding_tabs);
        // Three theme tabs. Tab 1 is titled Green, and applying it stores theme2 images, so tab
        // position p maps to theme p+1.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Green", tabs.getTabAt(1).getText());

        applyTheme(screen, 1);
        assertEquals(resource(R.drawable.theme2_a), LockPrefs.getButtonAImage(app));
        assertEquals(resource(R.drawable.theme2_d), LockPrefs.getButtonDImage(app));

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theChosenWallpaperAndThemeReachTheLockScreen() throws Exception {
        // Wallpaper item 3 and theme tab 2 are chosen on screens opened from separate main
        // launches; only the stored preferences carry them to the lock screen check.
        Activity wallpapers = openFromMain(R.id.btn_change_wallpaper);
        ((RecyclerView) wallpapers.findViewById(R.id.recycler_view)).getChildAt(3).performClick();
        Activity themes = openFromMain(R.id.btn_change_theme);
        applyTheme(themes, 2);

        LockScreenTest.assertLockScreenShows(0xFF4527A0, 0xFFFFB300);
    }
}
