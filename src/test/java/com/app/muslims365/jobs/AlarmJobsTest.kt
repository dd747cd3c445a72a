/*
 * Drives the app's prayer alarm end to end under Robolectric. A stub server and a seeded place or
 * device location feed the app, the foreground sound service arms one AlarmManager alarm, and the
 * tests fire that alarm, read the posted notifications and tap their actions. Most tests go
 * through armed() or a first run, then fire() and adhanNotification(). The prayer that
 * adhanNotification() expects comes from nextPrayer(), which recomputes PrayTime for Karachi
 * against the current clock, so it relies on the clock still pointing at the prayer just fired.
 * AlarmReceiver.mediaPlayer is a static shared by every test, so armed() replaces it before each
 * use.
 */
package com.app.muslims365.jobs

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.app.muslims365.AppTestSupport.adhanFilesDownloaded
import com.app.muslims365.AppTestSupport.atLocalTime
import com.app.muslims365.AppTestSupport.firstRun
import com.app.muslims365.AppTestSupport.launch
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.runStartedServices
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.NotificationHandlerActivity
import com.app.muslims365.activity.SplashActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.Notification.AlarmNotificationSoundService
import com.app.muslims365.helpers.Notification.AlarmReceiver
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.widget.IqamaWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** Jobs F1-F8 and F10 (F9, push ids, is AccountJobsTest's login and sign-up; C7, the Ramadan countdown, HomeJobsTest's): the next-prayer alarm, the adhan notification and its actions, boot, the widget, the reminder time. */
@RunWith(RobolectricTestRunner::class)
class AlarmJobsTest {

    /**
     * The Robolectric application that every helper here uses to reach services and system
     * managers.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow afresh and scheduledAlarms reflects whatever the
     * app has set by then.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Runs main-looper tasks due within millis of simulated time; the default 0 runs only what is
     * already due, such as a broadcast just sent or a PendingIntent just fired.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Prayer times of [day] in Karachi (the saved place) by PrayTime, 24-hour. */
    private fun karachi(day: Calendar, format: Int = 0) = PrayTime().apply { timeFormat = format }
        .getDatePrayerTimes(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DATE], 24.8607, 67.0011, 5.0)

    /** The next adhan: the first of today's prayers still to come by PrayTime, else tomorrow's Fajr, with its moment. */
    private fun nextPrayer(): Pair<String, Calendar> {
        // This Calendar is mutated below and becomes the returned moment.
        val at = Calendar.getInstance()
        // compareTimes gets today's 24-hour times and the current moment; a null result is taken
        // to mean that every prayer today has passed.
        val next = PrayTime().compareTimes(karachi(at), at)
        // The fallback moves at to tomorrow before reading Fajr, so the hour and minute set below
        // land on tomorrow's date and not on this morning's past Fajr.
        val (name, time) = next?.let { it[0] to it[1] } ?: at.run { add(Calendar.DATE, 1); "Fajr" to karachi(this)[0] }
        // Time strings are "HH:mm", so "05:12" gives hour 5 and minute 12; seconds and
        // milliseconds are zeroed so the moment can equal the alarm's trigger time exactly.
        at.set(Calendar.HOUR_OF_DAY, time.substringBefore(':').toInt())
        at.set(Calendar.MINUTE, time.substringAfter(':').toInt())
        at.set(Calendar.SECOND, 0)
        at.set(Calendar.MILLISECOND, 0)
        return name to at
    }

    /** A returning user in Karachi ([place] saves another) with the adhan files ([edit] may change them), whose alarm the service has armed (as the app's start does). */
    private fun armed(place: () -> Unit = { seedSavedPlace() }, edit: (File) -> Unit = {}): ScheduledAlarm {
        // The stub server is started first, so any request made while seeding or downloading gets
        // an answer.
        server()
        place()
        // The adhan player as a new process has it (an earlier test may have left one playing).
        AlarmReceiver.mediaPlayer = MediaPlayer()
        adhanFilesDownloaded()
        // edit receives the AdhanNotification folder only after the files are in place; the
        // rewriters below change Notitype.json or ManualCorrection.json inside it.
        edit(File(app.getExternalFilesDir(null), "Adhan/AdhanNotification"))
        // The from_main extra marks the start the app makes itself; f7 checks that the boot path
        // sends the same flag.
        app.startForegroundService(Intent(app, AlarmNotificationSoundService::class.java).putExtra("from_main", true))
        runStartedServices()
        // single() fails the test unless the service left exactly one alarm.
        return alarms.scheduledAlarms.single()
    }

    /**
     * Picks the one notification titled "<next prayer>: …"; every posted notification must carry a
     * title, since !! throws otherwise, and single() fails on no match or on more than one.
     */
    private fun adhanNotification(): Notification = notifications.allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE)!!.startsWith(nextPrayer().first + ": ") }

    /** Fires [alarm] as AlarmManager would and runs the service AlarmReceiver starts. */
    private fun fire(alarm: ScheduledAlarm) {
        // Delivers the alarm's PendingIntent, and idle then runs the receiving broadcast.
        alarms.fireAlarm(alarm)
        idle()
        // Runs the service the receiver started; the second idle drains whatever that service
        // posted to the main looper.
        runStartedServices()
        idle()
    }

    /** Runs the services the app starts until the next adhan's alarm is set. */
    private fun waitForTheAlarm() = waitUntil { runStartedServices(); alarms.scheduledAlarms.isNotEmpty() }

    /** Every prayer's tune set to Madina.mp3 in Notitype.json. */
    private val madinaChosen: (File) -> Unit = { File(it, "Notitype.json").apply { writeText(readText().replace("Makkah.mp3", "Madina.mp3")) } }

    /** The downloaded tune [name] as the adhan player reads it (the player takes any file for 3 s of sound). */
    private fun tune(name: String): DataSource {
        // From now on every media file reports 3000 ms of sound with no preparation delay, so the
        // player can prepare any downloaded file; this must be set before fire() so the player
        // reads it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        return DataSource.toDataSource(File(app.getExternalFilesDir(null), "Adhan/AdhanTune/$name").path)
    }

    /** Taps the notification action labelled [title]. */
    private fun tap(notification: Notification, title: String) {
        // single() fails if the action is missing or doubled; send() fires its PendingIntent and
        // idle delivers it.
        notification.actions.single { it.title == title }.actionIntent.send()
        idle()
    }

    /** Nothing but the first run is opened: the app fetches the adhan files itself and arms the alarm. */
    @Test
    fun f1_nextPrayerAlarmSetAfterAFirstRun() {
        server()
        placeDevice(24.8607, 67.0011)
        // A first run rather than armed(), so the app has to fetch the files and start the service
        // by itself; waitForTheAlarm keeps running services until that alarm appears.
        firstRun()
        waitForTheAlarm()
        val alarm = alarms.scheduledAlarms.single()
        val (name, at) = nextPrayer()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // Compared as Dates so that a mismatch prints readable times.
        assertEquals(at.time, java.util.Date(alarm.triggerAtMs))
        val intent = shadowOf(alarm.operation).savedIntent
        // The alarm's intent carries the prayer, the city and the tune for AlarmReceiver.
        assertEquals("next_prayer", intent.action)
        assertEquals(name, intent.getStringExtra("Azan"))
        assertEquals("Karachi", intent.getStringExtra("City"))
        assertEquals("Makkah.mp3", intent.getStringExtra("Tune"))
        SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT Azan, Time, NotiType FROM " + SQLiteHelper.TODAY_TIMING_TABLE, null).use {
                // The table holds only the upcoming prayer: one row whose time is in 12-hour form,
                // for example 13:05 stored as "01:05 PM", with NotiType "1".
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals(listOf(name, SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(at.time), "1"), (0..2).map { i -> it.getString(i) })
            }
        }
    }

    @Test
    fun f2_adhanNotificationWithItsTuneAndActions() {
        // Called before firing so the media info provider is already in place when the player
        // prepares.
        val madina = tune("Madina.mp3")
        // madinaChosen switches every prayer to Madina.mp3, so the checks below show the tune is
        // read from Notitype.json.
        fire(armed(edit = madinaChosen))
        val notification = adhanNotification()
        val (name, at) = nextPrayer()
        assertEquals("$name: " + SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(at.time), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("It's $name time in Karachi", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf("Snooze", "Play Adhan", "Share", "View All"), notification.actions.map { it.title.toString() })
        // The prayer's chosen tune plays, on the player the Play and Pause actions share.
        assertEquals(madina, shadowOf(AlarmReceiver.mediaPlayer).dataSource)
        assertTrue(AlarmReceiver.mediaPlayer.isPlaying)
        // Armed again for the next adhan.
        assertEquals("next_prayer", shadowOf(alarms.scheduledAlarms.single().operation).savedIntent.action)
    }

    /** A muted prayer's adhan comes without a tune, on its own silent channel, and so does its snooze. */
    @Test
    fun f2_mutedPrayerComesWithoutSound() {
        // The regex turns every "Type": 1, with any spacing, into "Type":0, which mutes all
        // prayers.
        fire(armed(edit = { File(it, "Notitype.json").apply { writeText(readText().replace(Regex("\"Type\":\\s*1"), "\"Type\":0")) } }))
        val notification = adhanNotification()
        assertTrue(notification.channelId, notification.channelId.endsWith("_Mute"))
        // A silent channel has no sound set on the channel itself.
        assertEquals(null, app.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId).sound)
        tap(notification, "Snooze")
        // Runs the service started by the Snooze action, which schedules the snooze alarm.
        runStartedServices()
        fire(alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "snooze_triggered" })
        assertTrue(adhanNotification().channelId.endsWith("_Mute"))
    }

    /** Fajr moved by +5 in ManualCorrection.json. */
    private val fajrPlus5: (File) -> Unit = { File(it, "ManualCorrection.json").apply { writeText(readText().replaceFirst(Regex("\"Timing\":\\s*0"), "\"Timing\":5")) } }

    /** After Isha the alarm is tomorrow's Fajr, moved as today's times are by the daylight-saving hour and the manual correction. */
    @Test
    fun f1_afterIshaTomorrowsFajrWithDaylightSavingAndCorrection() = atLocalTime(22, 30) {
        // Turns manual timing on in settings; with it, the +5 from fajrPlus5 is expected in the
        // trigger time.
        SQLiteHelper(app).writableDatabase.use { it.execSQL("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET manualTiming = '1'") }
        val alarm = armed(edit = fajrPlus5)
        // atLocalTime(22, 30) puts now after Isha, so the alarm belongs to tomorrow.
        val fajr = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        val time = karachi(fajr)[0]
        // Adds one daylight-saving hour and five minutes of correction; Calendar is lenient, so
        // "05:57" gives minute 62, which rolls over to 07:02.
        fajr.set(Calendar.HOUR_OF_DAY, time.substringBefore(':').toInt() + 1)
        fajr.set(Calendar.MINUTE, time.substringAfter(':').toInt() + 5)
        fajr.set(Calendar.SECOND, 0)
        fajr.set(Calendar.MILLISECOND, 0)
        assertEquals("Fajr", shadowOf(alarm.operation).savedIntent.getStringExtra("Azan"))
        assertEquals(fajr.time, java.util.Date(alarm.triggerAtMs))
    }

    @Test
    fun f3_snoozeTheAdhan() {
        fire(armed())
        tap(adhanNotification(), "Snooze")
        // Tapping Snooze removes every notification that offers a Snooze action.
        assertTrue(notifications.allNotifications.none { it.actions?.any { a -> a.title == "Snooze" } == true })
        runStartedServices()
        val snooze = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "snooze_triggered" }
        // nextMinute is the start of the next whole minute: at 10:15:40 it is 10:16:00, and the
        // trigger must then fall between 10:15:00 and 10:16:00 inclusive.
        val nextMinute = Calendar.getInstance().apply { add(Calendar.MINUTE, 1); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        assertTrue(snooze.triggerAtMs in nextMinute.timeInMillis - 60000..nextMinute.timeInMillis)
        fire(snooze)
        assertNotNull(adhanNotification())
        // Once the snooze has fired, only the next-prayer alarm remains.
        assertEquals("next_prayer", shadowOf(alarms.scheduledAlarms.single().operation).savedIntent.action)
    }

    @Test
    fun f4_playAndPauseTheAdhanFromTheNotification() {
        val madina = tune("Madina.mp3")
        fire(armed(edit = madinaChosen))
        // Id 4 is the player notification; it is fetched again after each tap because the app
        // reposts it.
        val player = notifications.getNotification(4)
        assertEquals("Playing Adhan", player.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(NotificationHandlerActivity::class.java.name, shadowOf(player.contentIntent).savedIntent.component!!.className)
        assertTrue(player.flags and Notification.FLAG_ONGOING_EVENT != 0)
        tap(player, "Pause")
        assertFalse(AlarmReceiver.mediaPlayer.isPlaying)
        // Pausing reposts id 4 without the ongoing flag and with a Play action.
        assertEquals(0, notifications.getNotification(4).flags and Notification.FLAG_ONGOING_EVENT)
        tap(notifications.getNotification(4), "Play")
        assertTrue(AlarmReceiver.mediaPlayer.isPlaying)
        // Play Adhan plays the prayer's tune again.
        tap(player, "Pause")
        tap(adhanNotification(), "Play Adhan")
        assertEquals(madina, shadowOf(AlarmReceiver.mediaPlayer).dataSource)
        assertTrue(AlarmReceiver.mediaPlayer.isPlaying)
    }

    /** The saved place, method (4, Umm al-Qura) and Asr school (Hanafi) are shared, moved by the daylight-saving hour and the manual correction (Fajr +5). */
    @Test
    fun f5_shareTodaysTimingsFromTheNotification() {
        // Method 4 and Asr school 1 match the PrayTime settings behind the expected times below;
        // manualTiming '1' brings in the Fajr +5.
        SQLiteHelper(app).writableDatabase.use { it.execSQL("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET defaultMethodId = 4, AsarCalculationId = 1, manualTiming = '1'") }
        // Jakarta at UTC+7 is seeded in place of Karachi.
        fire(armed(place = { seedSavedPlace(-6.2088, 106.8456, "Jakarta", "Indonesia", 7.0) }, edit = fajrPlus5))
        // Found by its four actions, because adhanNotification() names Karachi's next prayer,
        // which may differ in Jakarta.
        tap(notifications.allNotifications.single { it.actions?.size == 4 }, "Share")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, whose EXTRA_TEXT holds the message.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val day = Calendar.getInstance()
        val today = PrayTime().apply { calcMethod = 4; asrMethod = 1 }
            .getDatePrayerTimes(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DATE], -6.2088, 106.8456, 7.0)
        val hhmm = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        // Parses "HH:mm" as a time on the epoch day, adds the minutes and formats it in 12-hour
        // form: "04:20" plus 65 gives "05:25 AM"; parsing and formatting use the same zone.
        fun moved(time: String, minutes: Int) = SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(hhmm.parse(time)!!.time + minutes * 60000L)
        assertTrue(text, text.startsWith("Adhan Timings For Jakarta \n"))
        // Fajr moves by 65 minutes, the daylight-saving hour plus the +5 correction, while Asr and
        // Isha move by the hour alone.
        assertTrue(text, text.contains("Fajr: ${moved(today[0], 65)}\n") && text.contains("Asr: ${moved(today[3], 60)}\n") && text.contains("Isha: ${moved(today[6], 60)}\n"))
    }

    @Test
    fun f6_viewAllTimingsFromTheNotification() {
        fire(armed())
        tap(adhanNotification(), "View All")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NotificationHandlerActivity::class.java.name, intent.component!!.className)
        // As in a newly started process, where nothing is loaded yet.
        CommonHelper::class.java.getField("settingsData").set(null, null)
        val handler = launch(NotificationHandlerActivity::class.java, intent)
        // The adhan screen is the fragment held in mainLayout2.
        val adhan = handler.supportFragmentManager.findFragmentById(R.id.mainLayout2)!!.requireView()
        assertEquals("Karachi", adhan.findViewById<TextView>(R.id.text_city).text.toString())
        // format = 1 gives the time in the form the screen shows.
        assertEquals(karachi(Calendar.getInstance(), format = 1)[0], adhan.findViewById<TextView>(R.id.text_Fajr).text.toString())
    }

    @Test
    fun f7_alarmsRestoredAfterBoot() {
        server()
        seedSavedPlace()
        adhanFilesDownloaded()
        // Sent the way the system sends it after a restart.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        // runStartedServices returns the intents of the services it ran; one of them must carry
        // from_main.
        assertTrue(runStartedServices().any { it.getBooleanExtra("from_main", false) })
        assertEquals(nextPrayer().second.timeInMillis, alarms.scheduledAlarms.single().triggerAtMs)
    }

    @Test
    fun f8_widgetShowsTheDaysTimes() {
        seedSavedPlace()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget builds an IqamaWidget, and getViewFor returns the view its RemoteViews were
        // applied to.
        val view = widgets.getViewFor(widgets.createWidget(IqamaWidget::class.java, R.layout.iqama_widget))
        val today = karachi(Calendar.getInstance(), format = 1)
        // Index 4 of the PrayTime list has no widget view; the other six map in order onto Fajr,
        // sunrise, Dhuhr, Asr, Maghrib and Isha.
        assertEquals(listOf(today[0], today[1], today[2], today[3], today[5], today[6]),
            listOf(R.id.fajrtime, R.id.sunriseTime, R.id.dhuhrTime, R.id.asrTime, R.id.magribTime, R.id.ishaTime).map { view.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.adhanTimingContainer).visibility)
    }

    @Test
    fun f8_widgetWithoutALocationOpensTheApp() {
        // No place is seeded, so the widget has no location.
        server()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val view = widgets.getViewFor(widgets.createWidget(IqamaWidget::class.java, R.layout.iqama_widget))
        assertEquals(View.GONE, view.findViewById<View>(R.id.adhanTimingContainer).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.locationSetupContainer).visibility)
        view.findViewById<View>(R.id.openAppButton).performClick()
        idle()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The first run it opens brings the day's times onto the same widget.
        placeDevice(40.7128, -74.006)
        firstRun()
        waitForTheAlarm()
        // Lets the widget update posted after the alarm reach the view.
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.adhanTimingContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.locationSetupContainer).visibility)
    }

    @Test
    fun f10_globalQuranReminderTime() {
        server()
        seedSavedPlace()
        // The alarm is awaited first, so the services started at launch have finished.
        val main = launchReturning()
        waitForTheAlarm()
        main.findViewById<View>(R.id.hone_menu_setting).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("SettingFragment")?.isResumed == true }
        val settings = main.supportFragmentManager.findFragmentByTag("SettingFragment")!!.requireView()
        settings.findViewById<View>(R.id.other_verse_notification_selector).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(20, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("08:30 PM", settings.findViewById<TextView>(R.id.user_notification_time_text).text.toString())
        SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT NotificationTime FROM " + SQLiteHelper.SETTINGS_TABLE, null).use { it.moveToFirst(); assertEquals("08:30 PM", it.getString(0)) }
        }
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView()
        // The home tab reflects the new time as well.
        assertEquals("Daily reminder at 08:30 PM", home.findViewById<TextView>(R.id.home_verse_time).text.toString())
    }
}

