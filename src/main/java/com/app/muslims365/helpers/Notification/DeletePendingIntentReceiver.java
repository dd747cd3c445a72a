/*
 * Stops and releases the shared adhan player when this broadcast arrives. Any exception the player
 * throws is logged and ignored.
 */
package com.app.muslims365.helpers.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeletePendingIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmNotification", "get exception");
        if(AlarmReceiver.mediaPlayer != null){
            try {
                AlarmReceiver.mediaPlayer.stop();
                // The released player stays in the static field. Only
                // AlarmReceiver.closeNotification swaps in a fresh one.
                AlarmReceiver.mediaPlayer.release();
            }catch (Exception ex)
            {
                Log.d("AlarmNotification", "get exception");
            }

        }
    }
}
