package org.sopcast.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.player.callbacks.AppConfig;
import app.util.AppUtils;

/** "Start on boot" (Settings, SP_IS_AUTO_START): starts the main screen when the device has booted. */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check ignores any other broadcast. If the user never set the option,
        // AppConfig.AUTO_START_DEFAULT decides.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && AppUtils.getBoolean("SP_IS_AUTO_START", AppConfig.AUTO_START_DEFAULT)) {
            // A receiver's context is not an activity, so starting one needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, SopCast.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
