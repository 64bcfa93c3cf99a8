/*
 * Asks the package manager which activity in this package answers MAIN with LAUNCHER. It then
 * loads that class by name and drives it through Robolectric's full setup with the same intent, so
 * tests exercise the manifest's entry point without naming it.
 */
package com.pelnotra.musicmedia.knocklockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host does: the activity that the manifest names for MAIN/LAUNCHER.
 */
public class Launcher {

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match. With no launcher activity declared, this get throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // Makes the intent explicit so the activity receives exactly the intent a launcher would
        // send.
        intent.setClassName(context, launcher.activityInfo.name);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the activity is fully
        // shown on return.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }
}
