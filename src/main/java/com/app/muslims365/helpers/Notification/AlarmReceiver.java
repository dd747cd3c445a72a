/*
 * Schedules the app's prayer alarms and runs the adhan playback notification. fireAlarm reads the
 * saved location and settings rows. It works out the next prayer time and sets an exact wake-up
 * alarm whose broadcast comes back to onReceive as "next_prayer". onReceive passes alarms and
 * snoozes to AlarmNotificationSoundService and handles the play, pause, share and view actions
 * sent from notifications. The static mediaPlayer is shared with other receivers, and playAdhan
 * and shareTimings read the context field, so onReceive must set that field before calling either.
 */
package com.app.muslims365.helpers.Notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.muslims365.R;
import com.app.muslims365.activity.NotificationHandlerActivity;
import com.app.muslims365.helpers.CommonHelper;
import com.app.muslims365.helpers.DataLayerHelper;
import com.app.muslims365.helpers.FileHelper;
import com.app.muslims365.helpers.PrayTime;
import com.app.muslims365.helpers.SQLiteHelper;
import com.app.muslims365.utils.Utils;
import com.app.muslims365.widget.IqamaWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Channel id under which playAdhan registers its low-importance, silent channel on API 26 and
     * above.
     */
    String CHANNEL_ID = "M365AdhanNotification";
    Context context;
    /**
     * One player shared by every instance of this receiver and by other receivers, because each
     * broadcast gets a new receiver object.
     */
    public static MediaPlayer mediaPlayer=new MediaPlayer();
    NotificationManager mNotificationManager =null;
    /**
     * Written as an octal literal: 002 is 2 and 003 is 3. They are the request codes that keep the
     * Play and Pause broadcasts apart.
     */
    private int PLAY_ID = 002;
    private int PAUSE_ID = 003;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A null action throws at the first equalsIgnoreCase. The outer catch logs it, and
        // only stopService runs.
        String action=intent.getAction();

        try {

            if (action.equalsIgnoreCase("snooze")) {
                Intent intent2 = new Intent(context, AlarmNotificationSoundService.class);
                intent2.putExtra("from_snooze", true);
                // Pass these values forward to the service.
                intent2.putExtra("Azan", intent.getStringExtra("Azan"));
                intent2.putExtra("City", intent.getStringExtra("City"));
                intent2.putExtra("Time", intent.getStringExtra("Time"));
                intent2.putExtra("Tune", intent.getStringExtra("Tune"));
                intent2.putExtra("Sound", intent.getBooleanExtra("Sound", true));
                // The id arrives as a string and is parsed to an int below. A missing or
                // non-numeric id is swallowed there, so the service still starts.
                intent2.putExtra("NotificationIdForClear", intent.getStringExtra("NotificationIdForClear"));

                // Cancel the notification the snooze came from.
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    try {
                        notificationManager.cancel(Integer.parseInt(Objects.requireNonNull(intent2.getStringExtra("NotificationIdForClear"))));
                    } catch (Exception ignored) {}
                }

                // Use startForegroundService on API 26+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent2);
                } else {
                    context.startService(intent2);
                }
            }
            else if (action.equalsIgnoreCase("snooze_triggered")) {
                // Reached when the one-minute alarm set by fireSnoozeAlarm fires. No notification
                // id travels with this intent, so nothing is cancelled here.
                Intent intent2 = new Intent(context, AlarmNotificationSoundService.class);
                intent2.putExtra("from_snooze_fired", true); // snooze alarm just fired
                intent2.putExtra("Azan", intent.getStringExtra("Azan"));
                intent2.putExtra("City", intent.getStringExtra("City"));
                intent2.putExtra("Time", intent.getStringExtra("Time"));
                intent2.putExtra("Tune", intent.getStringExtra("Tune"));
                intent2.putExtra("Sound", intent.getBooleanExtra("Sound", true));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent2);
                } else {
                    context.startService(intent2);
                }
            }
            else if(action.equalsIgnoreCase("play")){
                // The prayer's tune: its file downloaded into Adhan/AdhanTune.
                Uri tune = Uri.parse(context.getExternalFilesDir(null) + "/Adhan/AdhanTune/" + intent.getStringExtra("Tune"));
                // A tap while audio is already playing is ignored. Otherwise the old player is
                // released and a new one is built for this tune. MediaPlayer.create returns null
                // when the file can't be opened, so start then throws and the outer catch logs it.
                if(AlarmReceiver.mediaPlayer != null) {
                    if (!AlarmReceiver.mediaPlayer.isPlaying()) {
                        AlarmReceiver.mediaPlayer.release();
                        AlarmReceiver.mediaPlayer=MediaPlayer.create(context,tune);
                        AlarmReceiver.mediaPlayer.start();
                        // Posts the ongoing notification with Play and Pause once audio starts.
                        playAdhan(true);
                    }
                }else{
                    AlarmReceiver.mediaPlayer=MediaPlayer.create(context,tune);
                    AlarmReceiver.mediaPlayer.start();
                    playAdhan(true);
                }
            }
            else if(action.equalsIgnoreCase("share")){
                shareTimings();
            }
            else if(action.equalsIgnoreCase("view_all")){
                Intent intent2 = new Intent(context, NotificationHandlerActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("fragment", "AdhanFragment");
                context.startActivity(intent2);
            }
            else if(action.equalsIgnoreCase("next_prayer")){
                // This is the action fireAlarm schedules. The service is started with none of the
                // alarm's Azan, City, Time or Tune extras.
                Intent intent2 = new Intent(context, AlarmNotificationSoundService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent2);
                } else {
                    context.startService(intent2);
                }
            }
            else if(action.equalsIgnoreCase("play_adhan")){
                // Resumes a paused player from where it stopped. The notification is only rebuilt
                // when the playing state actually changes.
                if(!AlarmReceiver.mediaPlayer.isPlaying()) {
                    AlarmReceiver.mediaPlayer.start();
                    playAdhan(true);
                }
            }
            else if(action.equalsIgnoreCase("pause_adhan")){
                if(AlarmReceiver.mediaPlayer.isPlaying()) {
                    AlarmReceiver.mediaPlayer.pause();
                    playAdhan(false);
                }
            }
            else {
                // Any other action ends here and starts the service with no extras.
                Intent intent2 = new Intent(context, AlarmNotificationSoundService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent2);
                } else {
                    context.startService(intent2);
                }
            }

            // Set after every action so that the current player object, whichever it is, turns the
            // notification non-ongoing when playback ends.
            AlarmReceiver.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playAdhan(false);
                }
            });


        } catch(Exception e){ Log.e("AlarmReceiver", "Broadcast handling failed", e); }
        context.stopService(intent);
    }

    /**
     * Computes the next prayer from the saved location, settings and manual corrections, records
     * it, refreshes the widget and sets an exact alarm for it. Any exception on the way is only
     * logged, and in that case no new alarm is set.
     */
    public void fireAlarm(final Context context) {
        try {
            this.context = context;
            // Clears any alarm matching cancelAlarm's intent before a new one is registered.
            cancelAlarm(context);
            String timeToStartAlarm = "00:00";
            String hoursMinutes = "";
            String notificationType = "";
            String tunePath = "";
            String prayerName;
            SQLiteHelper db;

            DataLayerHelper dataLayerHelper  = new DataLayerHelper(this.context);
            dataLayerHelper.open();
            String locationQuery = "SELECT * FROM " + SQLiteHelper.Companion.getLOCATION_TABLE();
            Cursor cursor = dataLayerHelper.getQuery(locationQuery);

            // Only the first row of each table is used. With an empty table, CommonHelper keeps
            // the data it held before.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                CommonHelper.Companion.setLocationData(cursor);
            }

            String settingsQuery = "SELECT * FROM " + SQLiteHelper.Companion.getSETTINGS_TABLE();
            cursor = dataLayerHelper.getQuery(settingsQuery);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                CommonHelper.Companion.setSettingsData(cursor);
            }
            dataLayerHelper.close();


            String path = context.getExternalFilesDir(null) + "/Adhan/AdhanNotification/ManualCorrection.json";
            JSONArray mCorrectionArray = FileHelper.Companion.readFromJsonArrayFile(path, context, true);

            // Location row: column 1 is read as longitude and column 0 as latitude. Column 6 is
            // passed as the last argument of getDatePrayerTimes, and column 4 becomes the City
            // extra.
            double longitude = Double.parseDouble(CommonHelper.Companion.getLocationData().getString(1));
            double latitude = Double.parseDouble(CommonHelper.Companion.getLocationData().getString(0));
            PrayTime prayers = new PrayTime();
            prayers.setAsrMethod(Integer.parseInt(CommonHelper.Companion.getSettingsData().getString(2))); // Shafi = 1 , Hanafi = 2
            prayers.setCalcMethod(Integer.parseInt(CommonHelper.Companion.getSettingsData().getString(CommonHelper.Companion.getSettingsData().getColumnIndex("defaultMethodId"))));
            prayers.setTimeFormat(0);


            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(System.currentTimeMillis());

            int year = current.get(Calendar.YEAR);
            // Calendar months are zero-based, so March is 2 and is passed as 3.
            int month = current.get(Calendar.MONTH) + 1;
            int day = current.get(Calendar.DATE);

            String[] timesFromJS = new String[0];

            // If calculation or adjustment throws, timesFromJS stays the empty array set above.
            try {
                timesFromJS = prayers.getDatePrayerTimes(year, month, day, latitude, longitude, Double.parseDouble(CommonHelper.Companion.getLocationData().getString(6)));
                if (mCorrectionArray != null) {
                    timesFromJS = Utils.INSTANCE.addManualCorrectionTime(timesFromJS, mCorrectionArray, 0);
                } else {
                    timesFromJS = Utils.INSTANCE.convertTimeArrayTo12Hour(timesFromJS, 0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // A null result or a null name means no prayer is left today. The alarm then moves to
            // index 0 of tomorrow's adjusted times, and that prayer is named Fajr.
            String[] nextPrayer = prayers.compareTimes(timesFromJS);

            if (nextPrayer != null && nextPrayer[0] != null) {
                prayerName = nextPrayer[0];
                timeToStartAlarm = nextPrayer[1];
            } else {
                //increment date by one and prayer name fajr
                current.add(Calendar.DATE, 1);
                // Tomorrow's times get the correction or conversion step applied to today's times.
                String[] tomorrowTimes = prayers.getDatePrayerTimes(current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1, current.get(Calendar.DATE), latitude, longitude, Double.parseDouble(CommonHelper.Companion.getLocationData().getString(6)));
                timeToStartAlarm = (mCorrectionArray != null ? Utils.INSTANCE.addManualCorrectionTime(tomorrowTimes, mCorrectionArray, 0) : Utils.INSTANCE.convertTimeArrayTo12Hour(tomorrowTimes, 0))[0];
                prayerName = "Fajr";
            }

            path = context.getExternalFilesDir(null) + "/Adhan/AdhanNotification/Notitype.json";
            JSONArray jArray = FileHelper.Companion.readFromJsonArrayFile(path, context, true);

            // Takes the first entry whose Azan matches the prayer name, ignoring case. It keeps
            // that entry's Type and the last path segment of TPath, so "a/b/tune.mp3" gives
            // "tune.mp3", the name the "play" branch appends to Adhan/AdhanTune. A malformed entry
            // is logged and skipped. With no match, both values stay empty.
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject object = new JSONObject(jArray.get(i).toString());
                    if (object.getString("Azan").equalsIgnoreCase(prayerName)) {
                        notificationType = object.getString("Type");
                        String[] tunePathArray = object.getString("TPath").split("/");
                        tunePath = tunePathArray[tunePathArray.length - 1];
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //Set the date for the alarm
            Calendar calendar = Calendar.getInstance();
            // current holds today's date, or tomorrow's if it was advanced above. The time string
            // is split on ':' into hour of day and minute. A value that doesn't split into two
            // numbers throws, and no alarm is set.
            calendar.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DATE));
            calendar.set(Calendar.MONTH, current.get(Calendar.MONTH));
            calendar.set(Calendar.YEAR, current.get(Calendar.YEAR));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeToStartAlarm.split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeToStartAlarm.split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);


            Log.d("AlarmReciver", "calendar time " + calendar.getTime() + " nextPrayerTime " + timeToStartAlarm);

            db = new SQLiteHelper(this.context);
            // Builds the stored 12-hour label. For 13:05, HOUR is 1 and AM_PM is 1, giving "01:05
            // PM". For 00:30, HOUR is 0, which becomes 12, giving "12:30 AM". Padding prefixes "0"
            // and keeps the last two characters, so "01" stays "01" and "012" becomes "12".
            int hourOfDay = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            int amPMIndicator = calendar.get(Calendar.AM_PM);
            // deleteTodayAzanTimings runs before the row for the upcoming prayer is inserted.
            db.deleteTodayAzanTimings();
            String ampm = amPMIndicator == 0 ? "AM" : "PM";
            hourOfDay = hourOfDay == 0 ? 12 : hourOfDay;
            hoursMinutes = hourOfDay + "";
            hoursMinutes = ("0" + hoursMinutes).substring(("0" + hoursMinutes).length() - 2, ("0" + hoursMinutes).length());
            String minutesTemp = minute + "";
            minutesTemp = ("0" + minutesTemp).substring(("0" + minutesTemp).length() - 2, ("0" + minutesTemp).length());

            db.insertIntoTodayTiming("", prayerName, hoursMinutes + ":" + minutesTemp + " " + ampm, notificationType, tunePath);

            // The alarm returns to onReceive with action "next_prayer". The extras carry the
            // prayer name, city, formatted time and tune file name.
            Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
            alarmIntent.setAction("next_prayer");
            alarmIntent.putExtra("Azan", prayerName);
            alarmIntent.putExtra("City", CommonHelper.Companion.getLocationData().getString(4));
            alarmIntent.putExtra("Time", hoursMinutes + ":" + minutesTemp + " " + ampm);
            alarmIntent.putExtra("Tune", tunePath);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, alarmIntent, 0);

            // Refreshes the widgets after the new timing row is written, so they can show it.
            updateApplicationWidget(this.context);

            AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at the wall-clock time even when the device is asleep.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        catch (Exception ex)
        {
            Log.d("AlarmReceiver", "getting exception in Notificatiom");
        }
    }

    /**
     * Fires a one-shot snooze alarm that triggers at the start of the next minute.
     */
    public void fireSnoozeAlarm(Context context, String azan, String city, String time, String tune, boolean sound) {
        this.context = context;
        // Request code 0 is shared with fireAlarm, so this replaces the prayer alarm slot with the
        // snooze.
        cancelAlarm(context); // Cancel the pending alarm

        DataLayerHelper dataLayerHelper  = new DataLayerHelper(this.context);
        dataLayerHelper.open();
        String sqlcmd = "SELECT * FROM " + SQLiteHelper.Companion.getTODAY_TIMING_TABLE();
        Cursor cursor = dataLayerHelper.getQuery(sqlcmd);
        cursor.moveToNext();
        cursor.close();
        dataLayerHelper.close();

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        currentTime.add(Calendar.DAY_OF_MONTH, 1);

        Calendar calendar = Calendar.getInstance();
        // Rounds forward to the next whole minute: at 10:15:42 the alarm is set for 10:16:00, 18
        // seconds later.
        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Intent alarmIntent = new Intent(this.context, AlarmReceiver.class);
        // Comes back through the "snooze_triggered" branch of onReceive. The extras are the ones
        // that branch forwards to the service.
        alarmIntent.setAction("snooze_triggered");
        alarmIntent.putExtra("Action", "snooze");
        alarmIntent.putExtra("Azan", azan);
        alarmIntent.putExtra("City", city);
        alarmIntent.putExtra("Time", time);
        alarmIntent.putExtra("Tune", tune);
        alarmIntent.putExtra("Sound", sound);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Builds a broadcast PendingIntent for this receiver with request code 0 and no action. It
     * cancels any alarm registered with an intent that matches it.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Posts or replaces notification 4 with Play and Pause buttons. isPlay makes the notification
     * ongoing while audio runs and lets the user swipe it away once paused or finished.
     */
    public void playAdhan(Boolean isPlay){
        Intent playIntent = new Intent(this.context, AlarmReceiver.class);
        playIntent.setAction("play_adhan");
        // Separate request codes and actions keep the two broadcasts distinct. FLAG_UPDATE_CURRENT
        // reuses a matching PendingIntent with the new intent's extras.
        PendingIntent playCallIntent = PendingIntent.getBroadcast(this.context, PLAY_ID, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent pauseIntent = new Intent(this.context, AlarmReceiver.class);
        pauseIntent.setAction("pause_adhan");
        PendingIntent pauseCallIntent = PendingIntent.getBroadcast(this.context, PAUSE_ID, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mNotificationManager =
                    this.context.getSystemService(NotificationManager.class);
        } else {
            mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder mBuilder;

        // Re-creating a channel with an existing id is allowed, so this runs on every call. The
        // channel is silent and has no lights or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Muslim 365 Adhan Reminder Service", importance);
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);

            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(this.context, CHANNEL_ID);
        } else {
            mBuilder = new NotificationCompat.Builder(this.context);
        }

        // Tapping the notification opens NotificationHandlerActivity on the Adhan screen.
        // SINGLE_TOP reuses the activity if it is already on top.
        Intent notificationIntent = new Intent(this.context, NotificationHandlerActivity.class);
        notificationIntent.putExtra("fragment", "AdhanFragment");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        mBuilder.setSmallIcon(R.drawable.ic_stat_name)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setSound(null)
                .setContentIntent(PendingIntent.getActivity(this.context, 4, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT))
                .setColor(Color.parseColor("#3e276b"))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentTitle("Playing Adhan")
                .addAction(0, "Play", playCallIntent)
                .addAction(0,"Pause",pauseCallIntent)
                .setOngoing(isPlay);

        // Send the notification.
        mNotificationManager.notify(4, mBuilder.build());
    }

    /**
     * Shares today's times of the saved place by the saved method and Asr school, moved by the
     * daylight-saving hour and the manual correction as fireAlarm moves them, in format 1.
     */
    public void shareTimings() throws JSONException {
        Double longitude = 0.0;
        Double latitude = 0.0;
        PrayTime prayers = new PrayTime();
        // Times are calculated in format 0, and format 1 is then passed to the correction or
        // conversion step.
        prayers.setTimeFormat(0);

        DataLayerHelper dataLayerHelper  = new DataLayerHelper(context);
        dataLayerHelper.open();
        String sqlcmd;
        Cursor cursor;

        sqlcmd = "SELECT * FROM " + SQLiteHelper.Companion.getLOCATION_TABLE();
        //get data from location table
        cursor = dataLayerHelper.getQuery(sqlcmd);

        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            CommonHelper.Companion.setLocationData(cursor);
        }

        cursor = dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.Companion.getSETTINGS_TABLE());
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            CommonHelper.Companion.setSettingsData(cursor);
        }
        dataLayerHelper.close();
        prayers.setAsrMethod(Integer.parseInt(CommonHelper.Companion.getSettingsData().getString(2)));
        prayers.setCalcMethod(Integer.parseInt(CommonHelper.Companion.getSettingsData().getString(CommonHelper.Companion.getSettingsData().getColumnIndex("defaultMethodId"))));

        Calendar current = Calendar.getInstance();
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DATE);
        // The month name is always in English, whatever the device locale.
        SimpleDateFormat monthName_format = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String monthName = monthName_format.format(current.getTime());
        longitude = Double.parseDouble(CommonHelper.Companion.getLocationData().getString(1));
        latitude = Double.parseDouble(CommonHelper.Companion.getLocationData().getString(0));

        String[] timesFromJS = prayers.getDatePrayerTimes(year, month, day, latitude, longitude, Double.parseDouble(CommonHelper.Companion.getLocationData().getString(6)));
        JSONArray mCorrectionArray = FileHelper.Companion.readFromJsonArrayFile(context.getExternalFilesDir(null) + "/Adhan/AdhanNotification/ManualCorrection.json", context, true);
        // With no correction file, the times only go through 12-hour conversion.
        timesFromJS = mCorrectionArray != null ? Utils.INSTANCE.addManualCorrectionTime(timesFromJS, mCorrectionArray, 1) : Utils.INSTANCE.convertTimeArrayTo12Hour(timesFromJS, 1);

        String date = monthName + " " + day + ", " + year;
        String shareText = "Adhan Timings For " + CommonHelper.Companion.getLocationData().getString(4) + " \n" + date + "\n\n";
        shareText += "Imsak: " + timesFromJS[0] + "\n";
        shareText += "Fajr: " + timesFromJS[0] + "\n";
        shareText += "Sunrise: " + timesFromJS[1] + "\n";
        shareText += "Dhuhr: " + timesFromJS[2] + "\n";
        shareText += "Asr: " + timesFromJS[3] + "\n";
        shareText += "Maghrib: " + timesFromJS[5] + "\n";
        shareText += "Sunset: " + timesFromJS[4] + "\n";
        shareText += "Isha: " + timesFromJS[6] + "\n";
        Utils.INSTANCE.shareWithText(context,shareText);
    }

    // Method for closing notification

    public void closeNotification(){
        if(AlarmReceiver.mediaPlayer != null) {
            if (AlarmReceiver.mediaPlayer.isPlaying()) {
                AlarmReceiver.mediaPlayer.stop();
            }
            AlarmReceiver.mediaPlayer.reset();
            AlarmReceiver.mediaPlayer.release();
            AlarmReceiver.mediaPlayer = new MediaPlayer();
        }
    }

    // Method updates Iqama Widget Layout
    public void updateApplicationWidget(Context fireContext) {
        Intent updateIntent = new Intent(fireContext, IqamaWidget.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(fireContext).getAppWidgetIds(
                new ComponentName(fireContext.getPackageName(),
                        IqamaWidget.class.getName()));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        fireContext.sendBroadcast(updateIntent);
    }
}
