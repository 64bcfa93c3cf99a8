/*
 * Launches the app under Robolectric and walks its window's view tree depth-first. It prints the
 * first activity's class name, then each text view's text and each toggle's on/off state, in
 * layout order.
 */
package com.pelnotra.musicmedia.knocklockscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (mvn -q test -Dtest=StartApp) and prints what its first screen shows: its labels
 * and the switches' states.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Launcher.launch().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // ToggleButton is a TextView subclass, so it must be tested first or a switch would print
        // its label instead of its state; views that are neither print nothing.
        if (view instanceof ToggleButton) {
            System.out.println("    switch: " + (((ToggleButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
