/*
 * Single access point for the app's settings, all kept in one private SharedPreferences file. Each
 * getter opens the file and supplies its own default. Each setter writes through apply, so
 * in-memory values change at once while the disk write is queued. Image settings are stored as
 * android.resource URIs built by resourceUri. Renaming any key below leaves previously stored
 * values unread.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotra.musicmedia.knocklockscreen.R;

/**
 * The app's settings, kept in SharedPreferences. Getters take the Context; setters take the value,
 * then the Context.
 */
public class LockPrefs {

    private static final String PREFS_NAME = "lock_prefs";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOCK_ENABLED = "lock_enabled";
    private static final String KEY_24_HOUR = "24_hour_format";
    private static final String KEY_KNOCK_GRID = "knock_grid";
    private static final String KEY_WALLPAPER = "wallpaper";
    private static final String KEY_BUTTON_A = "button_a_image";
    private static final String KEY_BUTTON_B = "button_b_image";
    private static final String KEY_BUTTON_C = "button_c_image";
    private static final String KEY_BUTTON_D = "button_d_image";

    /**
     * The URI under which a bundled drawable is stored, the form ChangeWallpaperActivity writes.
     */
    public static String resourceUri(int drawableId) {
        // For example, drawable id 42 becomes the package URI followed by "/42".
        return "android.resource://com.pelnotra.musicmedia.knocklockscreen/" + drawableId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPassword(Context context) {
        // An empty string means no password is stored; MainScreenTest relies on this default to
        // keep the lock switch off.
        return prefs(context).getString(KEY_PASSWORD, "");
    }

    public static void setPassword(String password, Context context) {
        prefs(context).edit().putString(KEY_PASSWORD, password).apply();
    }

    public static boolean isLockEnabled(Context context) {
        return prefs(context).getBoolean(KEY_LOCK_ENABLED, false);
    }

    public static void setLockEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(KEY_LOCK_ENABLED, enabled).apply();
    }

    public static boolean is24HourFormat(Context context) {
        return prefs(context).getBoolean(KEY_24_HOUR, false);
    }

    public static void set24HourFormat(boolean use24Hour, Context context) {
        prefs(context).edit().putBoolean(KEY_24_HOUR, use24Hour).apply();
    }

    public static boolean isKnockGridEnabled(Context context) {
        return prefs(context).getBoolean(KEY_KNOCK_GRID, false);
    }

    public static void setKnockGridEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean(KEY_KNOCK_GRID, enabled).apply();
    }

    public static String getWallpaper(Context context) {
        // The default is bg_1 in the same URI form that bundled wallpapers are stored in.
        return prefs(context).getString(KEY_WALLPAPER, resourceUri(R.drawable.bg_1));
    }

    public static void setWallpaper(String uri, Context context) {
        prefs(context).edit().putString(KEY_WALLPAPER, uri).apply();
    }

    public static String getButtonAImage(Context context) {
        // The defaults match the first row of ThemePagerAdapter.THEME_KEYS, so an unset key shows
        // the first theme.
        return prefs(context).getString(KEY_BUTTON_A, resourceUri(R.drawable.theme1_a));
    }

    public static String getButtonBImage(Context context) {
        return prefs(context).getString(KEY_BUTTON_B, resourceUri(R.drawable.theme1_b));
    }

    public static String getButtonCImage(Context context) {
        return prefs(context).getString(KEY_BUTTON_C, resourceUri(R.drawable.theme1_c));
    }

    public static String getButtonDImage(Context context) {
        return prefs(context).getString(KEY_BUTTON_D, resourceUri(R.drawable.theme1_d));
    }

    /**
     * Stores the four key images of a theme, as URIs, for LockScreenActivity's keys A to D.
     */
    public static void setButtonImages(String a, String b, String c, String d, Context context) {
        // One editor and one apply, so all four keys change together. A null URI removes its key,
        // so that getter falls back to the first theme's image.
        prefs(context).edit()
                .putString(KEY_BUTTON_A, a)
                .putString(KEY_BUTTON_B, b)
                .putString(KEY_BUTTON_C, c)
                .putString(KEY_BUTTON_D, d)
                .apply();
    }
}
