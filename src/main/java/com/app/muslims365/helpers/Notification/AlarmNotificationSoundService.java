package com.app.muslims365.helpers.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.app.muslims365.R;
import com.app.muslims365.activity.NotificationHandlerActivity;
import com.app.muslims365.helpers.DataLayerHelper;
import com.app.muslims365.helpers.SQLiteHelper;

import java.util.Random;

/**
 * Started by MainActivity.triggerAlarm and DeviceBootReceiver ("from_main") and by AlarmReceiver
 * (no extras when a prayer's alarm fires, "from_snooze" for the Snooze button, "from_snooze_fired"
 * when the snooze is over). It arms the next alarm through AlarmReceiver and, when an adhan is due,
 * posts the adhan notification and plays the prayer's tune. It runs in the foreground only
 * while it does that, then stops.
 */
public class AlarmNotificationSoundService extends Service {

    /** The channel of the service's own notification, shared with AlarmReceiver.playAdhan. */
    String CHANNEL_ID = "M365AdhanNotification";
    private final int FOREGROUND_ID = 5;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        AlarmReceiver alarmReceiver = new AlarmReceiver();

        if (intent != null && intent.getBooleanExtra("from_snooze", false)) {
            // The same adhan comes again at the next minute, muted if it was.
            alarmReceiver.fireSnoozeAlarm(this, intent.getStringExtra("Azan"), intent.getStringExtra("City"),
                    intent.getStringExtra("Time"), intent.getStringExtra("Tune"), intent.getBooleanExtra("Sound", true));
        } else if (intent != null && intent.getBooleanExtra("from_snooze_fired", false)) {
            adhanNotification(intent.getStringExtra("Azan"), intent.getStringExtra("City"),
                    intent.getStringExtra("Time"), intent.getStringExtra("Tune"), intent.getBooleanExtra("Sound", true));
            alarmReceiver.fireAlarm(this);
        } else if (intent != null && intent.getBooleanExtra("from_main", false)) {
            alarmReceiver.fireAlarm(this);
        } else {
            // A prayer's alarm fired: today's timing row still holds that prayer until fireAlarm
            // replaces it with the next one.
            DataLayerHelper dataLayerHelper = new DataLayerHelper(this);
            dataLayerHelper.open();
            Cursor timing = dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.Companion.getTODAY_TIMING_TABLE());
            Cursor location = dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.Companion.getLOCATION_TABLE());
            if (timing.moveToNext()) {
                String city = location.moveToNext() ? location.getString(4) : "";
                // NotiType "1" is the prayer with its adhan sound on, anything else is muted.
                adhanNotification(timing.getString(1), city, timing.getString(2), timing.getString(4),
                        "1".equals(timing.getString(3)));
            }
            timing.close();
            location.close();
            dataLayerHelper.close();
            alarmReceiver.fireAlarm(this);
        }

        stopForeground(true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Muslim 365 Adhan Reminder Service", NotificationManager.IMPORTANCE_LOW);
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(Color.parseColor("#3e276b"))
                .setContentTitle("Muslim 365 Adhan Reminder Service")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(FOREGROUND_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(FOREGROUND_ID, notification);
        }
    }

    /**
     * Posts the adhan notification with Snooze, Play Adhan, Share and View All. The notification
     * itself is silent: with its sound on, the prayer's tune (its downloaded file in
     * Adhan/AdhanTune) is played as Play Adhan plays it, on the player Play and Pause share.
     */
    private void adhanNotification(String azan, String city, String time, String tune, boolean withSound) {
        int notificationId = new Random().nextInt();
        if (tune == null) tune = "";
        String channelId = CHANNEL_ID + "_" + tune + (withSound ? "" : "_Mute");

        if (withSound) {
            sendBroadcast(new Intent(this, AlarmReceiver.class).setAction("play").putExtra("Tune", tune));
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Intent snoozeIntent = new Intent(this, AlarmReceiver.class);
        snoozeIntent.setAction("snooze");
        snoozeIntent.putExtra("Azan", azan);
        snoozeIntent.putExtra("City", city);
        snoozeIntent.putExtra("Time", time);
        snoozeIntent.putExtra("Tune", tune);
        snoozeIntent.putExtra("Sound", withSound);
        snoozeIntent.putExtra("NotificationIdForClear", String.valueOf(notificationId));
        // Request code per notification, so each Snooze button keeps its own extras.
        PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(this, notificationId, snoozeIntent, flags);

        Intent playIntent = new Intent(this, AlarmReceiver.class);
        playIntent.setAction("play");
        playIntent.putExtra("Tune", tune);
        // Request code per notification, so each Play Adhan keeps its own prayer's tune.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, notificationId, playIntent, flags);

        Intent shareIntent = new Intent(this, AlarmReceiver.class);
        shareIntent.setAction("share");
        PendingIntent sharePendingIntent = PendingIntent.getBroadcast(this, 0, shareIntent, flags);

        Intent viewAllIntent = new Intent(this, NotificationHandlerActivity.class);
        viewAllIntent.setAction("view_all");
        viewAllIntent.putExtra("fragment", "AdhanFragment");
        PendingIntent viewAllPendingIntent = PendingIntent.getActivity(this, 0, viewAllIntent, flags);

        // Dismissing the notification stops an adhan started with Play Adhan.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, DeletePendingIntentReceiver.class), flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(Color.parseColor("#3e276b"))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentTitle(azan + ": " + time)
                .setContentText("It's " + azan + " time in " + city)
                .setSound(null)
                .setDeleteIntent(deletePendingIntent)
                .addAction(0, "Snooze", snoozePendingIntent)
                .addAction(0, "Play Adhan", playPendingIntent)
                .addAction(0, "Share", sharePendingIntent)
                .addAction(0, "View All", viewAllPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "Muslim 365 Adhan Service", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setSound(null, null);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(notificationId, builder.build());
    }
}
