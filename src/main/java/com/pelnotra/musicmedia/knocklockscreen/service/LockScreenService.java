/*
 * Keeps a screen-off receiver registered for as long as the service lives. The receiver is
 * registered in onCreate and removed in onDestroy, and each screen-off broadcast starts
 * LockScreenActivity. START_STICKY asks the system to recreate the service if its process is
 * killed, and that recreation runs onCreate again, which registers the receiver again.
 */
package com.pelnotra.musicmedia.knocklockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pelnotra.musicmedia.knocklockscreen.activities.LockScreenActivity;

/**
 * While it runs, the screen going off brings the lock screen up in a new task.
 */
public class LockScreenService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lockIntent = new Intent(context, LockScreenActivity.class);
            // Needed because the receiver's Context is not an Activity, and starting an activity
            // from a non-Activity Context requires a new task.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy. The test sends a screen-off broadcast after
        // destroy and expects no activity to start.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
