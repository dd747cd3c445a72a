/*
 * Restarts alarm work after the device boots by starting AlarmNotificationSoundService, in the
 * foreground on API 26 and above. Other actions are ignored, and a null action throws.
 */
package com.app.muslims365.helpers.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationMuslim", "DeviceBootReceiver onReceive");

        String action = intent.getAction();
        if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {

            Intent serviceIntent = new Intent(context, AlarmNotificationSoundService.class);
            // The flag tells the service that this start came from boot, not from an alarm or a
            // snooze.
            serviceIntent.putExtra("from_main", true);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
