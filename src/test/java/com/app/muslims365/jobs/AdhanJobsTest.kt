/*
 * Robolectric tests drive the Adhan tab of MainActivity as a returning user and check what it
 * shows and saves. Every test first calls openAdhanTab, which prepares the data, launches the
 * activity and opens the tab. The lateinit main and every view lookup depend on that call. Shown
 * times are checked against PrayTime output built with the same Asr school, method and minute
 * shifts, in 12-hour form. Saved state is read back from the SQLiteHelper tables and from the JSON
 * files under the external files directory. Tests that depend on the hour wrap their steps in
 * atLocalTime.
 */
package com.app.muslims365.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.app.muslims365.AppTestSupport.adhanFilesDownloaded
import com.app.muslims365.AppTestSupport.atLocalTime
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.pickInDialog
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.runStartedServices
import com.app.muslims365.AppTestSupport.searchPlaces
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** Jobs D1-D8 and E1: the Adhan tab, its drawer, the first-time setup, tunes and manual correction. */
@RunWith(RobolectricTestRunner::class)
class AdhanJobsTest {

    /**
     * Application context used to open the database and to find the external files directory.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by openAdhanTab, so adhan, text and shownTimes throw
     * UninitializedPropertyAccessException if they are used before it.
     */
    private lateinit var main: MainActivity
    /**
     * Looked up on every access, so it follows whatever fragment holds the tag at that moment; the
     * cast throws if no fragment is attached under "AdhanFragment".
     */
    private val adhan get() = main.supportFragmentManager.findFragmentByTag("AdhanFragment") as AdhanFragment
    /**
     * Latitude, longitude and zone offset in hours, in the order getDatePrayerTimes takes them as
     * place[0], place[1] and place[2].
     */
    private val karachi = doubleArrayOf(24.8607, 67.0011, 5.0)

    /** The app as a returning user in Karachi who has been through the Adhan setup, on the Adhan tab. */
    private fun openAdhanTab(setupDone: Boolean = true, filesDownloaded: Boolean = false) {
        // These steps run before launchReturning, so the activity starts with the seeded place,
        // the optional files and the setup flag already in place.
        server()
        seedSavedPlace()
        if (filesDownloaded) adhanFilesDownloaded()
        // With false, d7 finds AdhanSettingFragment shown on top of the tab.
        SharedPref.write("AdhanSettingFragment", setupDone)
        main = launchReturning()
        // The app's start fetches the adhan files it lacks, then arms the alarm.
        waitUntil { runStartedServices().any { it.getBooleanExtra("from_main", false) } }
        openTab(main, R.id.navigation_adhan)
    }

    /**
     * The root defaults to the Adhan fragment's view; pass another root for views held by other
     * fragments, as d7, d8 and e1 do.
     */
    private fun text(id: Int, root: View = adhan.requireView()) = root.findViewById<TextView>(id).text.toString()

    /** Fajr, Dhuhr, Asr, Maghrib and Isha as the tab shows them. */
    private fun shownTimes() = listOf(R.id.text_Fajr, R.id.text_Dhuhar, R.id.text_Asr, R.id.text_Maghrib, R.id.text_Isha).map { text(it) }

    /** PrayTime's Fajr, Dhuhr, Asr, Maghrib and Isha in 12-hour form, each moved by [shift] minutes. */
    private fun times(day: Calendar, place: DoubleArray = karachi, asr: Int = 0, method: Int = 3, shift: IntArray = IntArray(5)): List<String> {
        // The defaults must match the tab's settings when nothing has been changed, because d1
        // compares times(today()) with the shown times directly.
        val t = PrayTime().apply { asrMethod = asr; calcMethod = method }
            .getDatePrayerTimes(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DATE], place[0], place[1], place[2])
        val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        // Indexes 0, 2, 3, 5 and 6 pick Fajr, Dhuhr, Asr, Maghrib and Isha from the PrayTime
        // array. shift[i] follows the position in this list, not the PrayTime index, so shift[4]
        // moves Isha.
        return listOf(0, 2, 3, 5, 6).mapIndexed { i, index ->
            val c = Calendar.getInstance().apply { time = format.parse(t[index])!!; add(Calendar.MINUTE, shift[i]) }
            SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(c.time)
        }
    }

    /**
     * Returns a new Calendar on each call, so callers can add days to it without changing any
     * other value.
     */
    private fun today() = Calendar.getInstance()

    /**
     * Reads the first row of the settings table and returns the asked columns as strings, in the
     * order given. It relies on that row existing, because the result of moveToFirst is not
     * checked.
     */
    private fun settings(vararg columns: String): List<String> = SQLiteHelper(app).readableDatabase.use { db ->
        db.rawQuery("SELECT " + columns.joinToString() + " FROM " + SQLiteHelper.SETTINGS_TABLE, null).use { c ->
            c.moveToFirst()
            columns.indices.map { c.getString(it) }
        }
    }

    /**
     * Parses one JSON array file from Adhan/AdhanNotification, where the app keeps per-prayer
     * tune, mute and correction data.
     */
    private fun adhanFile(name: String) = JSONArray(File(app.getExternalFilesDir(null), "Adhan/AdhanNotification/$name").readText())

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due in that
     * time.
     */
    private fun idle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The bottom sheet's option [id] (Asr: button1 Standard, button2 Hanafi). */
    private fun pickInSheet(id: Int) {
        // The first idle lets the bottom sheet appear before its option is looked up. The longer
        // idle afterwards lets the work started by the click finish before the test asserts.
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle(1500)
    }

    @Test
    fun d1_dayTimesForTheSavedPlaceAndTheNextDay() {
        openAdhanTab()
        assertEquals("Karachi", text(R.id.text_city))
        assertEquals(times(today()), shownTimes())
        // Imsak is expected 10 minutes before Fajr, so only the first shift entry is set and
        // element 0 is taken.
        assertEquals(times(today(), shift = intArrayOf(-10, 0, 0, 0, 0))[0], text(R.id.text_Imsak))
        val now = today()
        // A null result is taken to mean that no prayer is left today, so Fajr is the expected
        // next prayer.
        val next = PrayTime().compareTimes(PrayTime().getDatePrayerTimes(now[Calendar.YEAR], now[Calendar.MONTH] + 1, now[Calendar.DATE], karachi[0], karachi[1], karachi[2]), now)
        assertEquals(next?.get(0) ?: "Fajr", text(R.id.text_next_prayer))

        // img_next moves the tab one day forward. The date label is expected in the "MMMM d, yyyy"
        // form, for example "March 4, 2025".
        adhan.requireView().findViewById<View>(R.id.img_next).performClick()
        val tomorrow = today().apply { add(Calendar.DATE, 1) }
        assertEquals(SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(tomorrow.time), text(R.id.text_current_date))
        assertEquals(times(tomorrow), shownTimes())
        // Going back one day must restore today's times.
        adhan.requireView().findViewById<View>(R.id.img_previous).performClick()
        assertEquals(times(today()), shownTimes())
    }

    /** After Isha the countdown runs to tomorrow's Fajr, moved by the daylight-saving hour as the shown times are. */
    @Test
    fun d1_afterIshaTheCountdownRunsToTomorrowsFajr() = atLocalTime(22, 30) {
        // Sets manualTiming to 1 before launch, so the tab starts with the daylight-saving hour
        // applied. secondsToFajr is called with hours = 1 to match.
        SQLiteHelper(app).writableDatabase.use { it.execSQL("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET manualTiming = '1'") }
        openAdhanTab(filesDownloaded = true)
        idle(1000)
        assertEquals("Fajr", text(R.id.text_next_prayer))
        // Allows 10 seconds between the countdown and the computed value, to cover ticks and the
        // time the asserts take.
        assertTrue(text(R.id.text_timer), Math.abs(secondsLeft() - secondsToFajr(today().apply { add(Calendar.DATE, 1) }, 1)) <= 10)
    }

    /** The countdown's seconds left. */
    private fun secondsLeft(): Long {
        // The !! throws if the timer text is not in the "Nh Nm Ns" form. For example, "6h 32m 10s"
        // gives 6*3600 + 32*60 + 10 = 23530.
        val (h, m, sec) = Regex("(\\d+)h (\\d+)m (\\d+)s").find(text(R.id.text_timer))!!.destructured
        return h.toLong() * 3600 + m.toLong() * 60 + sec.toLong()
    }

    /** Seconds from now to Karachi's Fajr on [day], moved by [hours]. */
    private fun secondsToFajr(day: Calendar, hours: Int = 0): Long {
        // Element 0 is Fajr as "HH:mm".
        val time = PrayTime().getDatePrayerTimes(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DATE], karachi[0], karachi[1], karachi[2])[0]
        // The hour shift is added to the hour field, so "05:40" with hours = 1 sets 06:40. A
        // lenient Calendar rolls any value of 24 or more into the next day.
        day.set(Calendar.HOUR_OF_DAY, time.substringBefore(':').toInt() + hours)
        day.set(Calendar.MINUTE, time.substringAfter(':').toInt())
        day.set(Calendar.SECOND, 0)
        // Negative once Fajr on that day has passed.
        return (day.timeInMillis - System.currentTimeMillis()) / 1000
    }

    /** Left open across midnight, the countdown restarts once and runs to that morning's Fajr (it restarted without end). */
    @Test
    fun d1_openAcrossMidnight() {
        // The tab is built at 23:59 and then observed after the clock is set to midnight, so its
        // countdown is crossing the day boundary.
        atLocalTime(23, 59) { openAdhanTab() }
        atLocalTime(0, 0) {
            // Past the countdown's end at midnight, then task by task, as d1_openSinceTheAfternoonPastIsha runs them.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(2))
            val looper = shadowOf(Looper.getMainLooper())
            // Runs at most 500 single tasks and stops early once the looper is idle. A countdown
            // that restarts without end keeps the looper busy, so the next assert fails.
            repeat(500) { if (!looper.isIdle) looper.runOneTask() }
            assertTrue("the countdown keeps restarting", looper.isIdle)
            assertEquals("Fajr", text(R.id.text_next_prayer))
            // Within the minute that the tab's clock, made at 23:59, stands apart from this one.
            assertTrue(text(R.id.text_timer), Math.abs(secondsLeft() - secondsToFajr(today())) <= 70)
        }
    }

    /** Opened in the afternoon and still open after Isha, the tab redraws with tomorrow's Fajr next, its countdown started once (it restarted without end). */
    @Test
    fun d1_openSinceTheAfternoonPastIsha() {
        atLocalTime(14, 0) { openAdhanTab() }
        atLocalTime(22, 30) {
            // Any redraw of the times: here the Asr school chosen in the tab's drawer.
            main.findViewById<View>(R.id.adhan_menu_asr_calculation).performClick()
            idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bottom_sheet_radio_button2).performClick()
            // Task by task: a countdown restarting at once on every tick never lets the looper idle.
            val looper = shadowOf(Looper.getMainLooper())
            // The same 500-task bound as in d1_openAcrossMidnight detects a countdown that never
            // settles.
            repeat(500) { if (!looper.isIdle) looper.runOneTask() }
            assertTrue("the countdown keeps restarting", looper.isIdle)
            assertEquals("Fajr", text(R.id.text_next_prayer))
        }
    }

    @Test
    fun d2_shareTheDaysTimes() {
        openAdhanTab()
        adhan.requireView().findViewById<View>(R.id.iv_share).performClick()
        // The share click is expected to start a chooser whose EXTRA_INTENT carries the text.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith("Adhan Timings For Karachi"))
        val t = times(today())
        for ((name, time) in listOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha").zip(t)) {
            // Between each name and its time, the pattern accepts whitespace, U+202F or U+2009,
            // and the time must be followed by a newline.
            assertTrue(shared, Regex("$name:[\\s\u202f\u2009]+$time\n").containsMatchIn(shared))
        }
    }

    @Test
    fun d3_anotherCitysTimesThroughPlaceSearch() {
        openAdhanTab()
        val search = adhan.requireView().findViewById<AutoCompleteTextView>(R.id.search_academy_adhan)
        searchPlaces(search, "Lond")
        assertEquals("London, England, United Kingdom", adhan.autoCompleteAdapter!!.getItem(0).getFullText(null).toString())
        // Picks the first suggestion, London, as if it were tapped.
        search.onItemClickListener.onItemClick(null, null, 0, 0)
        waitUntil { text(R.id.text_city) == "London" }
        // London's coordinates with a zone of 0.0, checked against the tab's times.
        assertEquals(times(today(), doubleArrayOf(51.5074, -0.1278, 0.0)), shownTimes())
        // Only shown: the saved place stays Karachi.
        SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT city FROM " + SQLiteHelper.LOCATION_TABLE, null).use { assertTrue(it.moveToFirst()); assertEquals("Karachi", it.getString(0)) }
        }
    }

    @Test
    fun d4_locationFromGps() {
        openAdhanTab()
        // Sets the device position to New York before locate-me is tapped.
        placeDevice(40.7128, -74.006)
        adhan.requireView().findViewById<View>(R.id.search_locate_me).performClick()
        waitUntil { text(R.id.text_city) == "New York" }
        SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT city, country, timeZone FROM " + SQLiteHelper.LOCATION_TABLE, null).use {
                // Exactly one row, so the GPS result replaces the saved place rather than adding a
                // second one.
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals("New York", it.getString(0))
                assertEquals("US", it.getString(1))
            }
        }
        // The offset at the current moment, in milliseconds divided by 3600000 to get hours, so
        // any daylight-saving hour in force is included.
        val zone = java.util.TimeZone.getTimeZone("America/New_York").getOffset(System.currentTimeMillis()) / 3600000.0
        assertEquals(times(today(), doubleArrayOf(40.7128, -74.006, zone)), shownTimes())
    }

    @Test
    fun d5_muteOnePrayer() {
        openAdhanTab(filesDownloaded = true)
        // Clears the service starts queued so far, so the check after the mute sees only the
        // starts the mute caused.
        runStartedServices()
        adhan.requireView().findViewById<View>(R.id.img_Asr).performClick()
        // Maps each Azan name to its Type. Tapping Asr is expected to set it alone to 0 and leave
        // the other five at 1.
        val types = adhanFile("Notitype.json").let { a -> (0 until a.length()).associate { a.getJSONObject(it).getString("Azan") to a.getJSONObject(it).getInt("Type") } }
        assertEquals(mapOf("Fajr" to 1, "Dhuhr" to 1, "Asr" to 0, "Maghrib" to 1, "Isha" to 1, "Imsak" to 1), types)
        // Entry 2 is Asr. Muting it keeps its tune file.
        assertEquals("Makkah.mp3", adhanFile("Notitype.json").getJSONObject(2).getString("TPath").substringAfterLast('/'))
        assertTrue("alarm re-armed", runStartedServices().any { it.getBooleanExtra("from_main", false) })
        assertTrue(shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms.isNotEmpty())
    }

    @Test
    fun d6_asrSchoolMethodAndDaylightSaving() {
        openAdhanTab()
        main.findViewById<View>(R.id.adhan_menu_asr_calculation).performClick()
        pickInSheet(R.id.bottom_sheet_radio_button2)
        // Hanafi is stored as id "1", along with its label string.
        assertEquals(listOf("1", main.getString(R.string.asr_option_two)), settings("AsarCalculationId", "AsarCalculationType"))
        assertEquals(times(today(), asr = 1), shownTimes())

        main.findViewById<View>(R.id.adhan_menu_adhan_method).performClick()
        // The method is chosen by its list text; index 4 is stored as the id "4".
        pickInDialog(PrayTime.adhanMethodsList[4])
        assertEquals(listOf("4", PrayTime.adhanMethodsList[4]), settings("defaultMethodId", "defaultMethod"))
        assertEquals(times(today(), asr = 1, method = 4), shownTimes())

        main.findViewById<View>(R.id.adhan_menu_day_light).performClick()
        // Picks a one-hour daylight-saving shift, which is expected to move all five shown times
        // by 60 minutes.
        pickInDialog("1")
        assertEquals(listOf("1"), settings("manualTiming"))
        assertEquals(times(today(), asr = 1, method = 4, shift = IntArray(5) { 60 }), shownTimes())
    }

    /** Settings knows the school saved before it opened: Standard can be chosen again after Hanafi; its method and daylight-saving hour are saved as chosen; the alarm is armed again by them. */
    @Test
    fun d6_settingsAsrSchoolAndDaylightSaving() = atLocalTime(10, 0) {
        SQLiteHelper(app).writableDatabase.use {
            // Hanafi is stored before launch, so Settings has to read it back for Standard to be
            // selectable again.
            it.execSQL("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET AsarCalculationId = 1, AsarCalculationType = ?", arrayOf(app.getString(R.string.asr_option_two)))
        }
        openAdhanTab()
        assertEquals(times(today(), asr = 1), shownTimes())
        main.findViewById<View>(R.id.hone_menu_setting).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("SettingFragment")?.isResumed == true }
        val settingsView = main.supportFragmentManager.findFragmentByTag("SettingFragment")!!.requireView()
        settingsView.findViewById<View>(R.id.adhan_asr_calculation).performClick()
        // button1 is Standard, stored as id "0".
        pickInSheet(R.id.bottom_sheet_radio_button1)
        assertEquals(listOf("0", app.getString(R.string.asr_option_one)), settings("AsarCalculationId", "AsarCalculationType"))
        assertEquals(times(today()), shownTimes())
        settingsView.findViewById<View>(R.id.adhan_methods).performClick()
        pickInDialog(PrayTime.adhanMethodsList[4])
        settingsView.findViewById<View>(R.id.adhan_day_light_saving_selector).performClick()
        pickInDialog("1")
        assertEquals(listOf("4", "1"), settings("defaultMethodId", "manualTiming"))
        assertEquals(times(today(), method = 4, shift = IntArray(5) { 60 }), shownTimes())
        // Runs the services started by the changes before today's timing table is read. At the
        // fixed 10:00 clock, the first row is expected to be Dhuhr at the shifted time for method
        // 4.
        runStartedServices()
        assertEquals(listOf("Dhuhr", times(today(), method = 4, shift = IntArray(5) { 60 })[1]), SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT Azan, Time FROM " + SQLiteHelper.TODAY_TIMING_TABLE, null).use { it.moveToFirst(); listOf(it.getString(0), it.getString(1)) }
        })
    }

    @Test
    fun d7_firstTimeAdhanSetup() {
        openAdhanTab(setupDone = false)
        // The setup fragment is present because setupDone was false.
        val setup = main.supportFragmentManager.findFragmentByTag("AdhanSettingFragment")!!.requireView()
        assertEquals("Muslim World League (MWL)", text(R.id.adhan_methods_text, setup))
        setup.findViewById<View>(R.id.adhan_asr_calculation).performClick()
        pickInSheet(R.id.bottom_sheet_radio_button2)
        assertEquals(listOf("1", main.getString(R.string.asr_option_two)), settings("AsarCalculationId", "AsarCalculationType"))
        setup.findViewById<View>(R.id.adhan_setting_save).performClick()
        // Saving removes the setup fragment and sets the SharedPref flag read below.
        waitUntil { main.supportFragmentManager.findFragmentByTag("AdhanSettingFragment") == null }
        assertTrue(SharedPref.read("AdhanSettingFragment", false))
        assertEquals(times(today(), asr = 1), shownTimes())
        // Not shown again.
        openTab(main, R.id.navigation_home)
        openTab(main, R.id.navigation_adhan)
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("AdhanSettingFragment"))
    }

    @Test
    fun d8_chooseEachPrayersTune() {
        openAdhanTab()
        main.findViewById<View>(R.id.adhan_menu_adhan_sound).performClick()
        // Waits until the tunes screen shows Fajr's current tune as Makkah.mp3.
        waitUntil { main.supportFragmentManager.findFragmentByTag("RingtonesFragment")?.view?.findViewById<TextView>(R.id.manual_fajr_text)?.text == "Makkah.mp3" }
        // Sorted because File.list gives no fixed order.
        val tunes = File(app.getExternalFilesDir(null), "Adhan/AdhanTune").list()!!.sorted()
        assertEquals(listOf("Athan-Al-Aqsa.mp3", "Madina.mp3", "Makkah.mp3"), tunes)
        val ringtones = main.supportFragmentManager.findFragmentByTag("RingtonesFragment")!!.requireView()
        // Clears the service starts queued so far, so the re-arm check below sees only the ones
        // caused by the update.
        runStartedServices()
        ringtones.findViewById<View>(R.id.fajr_container).performClick()
        pickInDialog("Madina.mp3")
        assertEquals("Madina.mp3", text(R.id.manual_fajr_text, ringtones))
        ringtones.findViewById<View>(R.id.ringtone_update_button).performClick()
        idle()
        // Tune file names in the order of the entries: Fajr first, then the other five, Imsak
        // included.
        val tunesChosen = adhanFile("Notitype.json").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("TPath").substringAfterLast('/') } }
        assertEquals(listOf("Madina.mp3") + List(5) { "Makkah.mp3" }, tunesChosen)
        assertTrue("alarm re-armed", runStartedServices().any { it.getBooleanExtra("from_main", false) })
        // The update closes the tunes screen.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("RingtonesFragment"))
    }

    @Test
    fun e1_manualCorrection() {
        openAdhanTab()
        main.findViewById<View>(R.id.adhan_menu_manual_correction).performClick()
        idle()
        val correction = main.supportFragmentManager.findFragmentByTag("ManualCorrectionFragment")!!.requireView()
        correction.findViewById<View>(R.id.fajr_container).performClick()
        // Fajr +5, Isha -3 and Imsak +3 minutes, chosen by their list text.
        pickInDialog("5")
        correction.findViewById<View>(R.id.isha_container).performClick()
        pickInDialog("-3")
        correction.findViewById<View>(R.id.imsak_container).performClick()
        pickInDialog("3")
        correction.findViewById<View>(R.id.manual_update_button).performClick()
        idle()
        // The update asks for confirmation, and the positive button of that AlertDialog saves the
        // corrections.
        ShadowDialog.getLatestDialog().let { it as android.app.AlertDialog }.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1500)
        // Six entries in the order Fajr, Dhuhr, Asr, Maghrib, Isha, Imsak, each holding its minute
        // correction.
        val saved = adhanFile("ManualCorrection.json").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("Azan") to a.getJSONObject(it).getInt("Timing") } }
        assertEquals(listOf("Fajr" to 5, "Dhuhr" to 0, "Asr" to 0, "Maghrib" to 0, "Isha" to -3, "Imsak" to 3), saved)
        // The menu shows the six corrections joined by commas, in the same order as the file.
        assertEquals("5,0,0,0,-3,3", main.getAdhanManualTextMenu().text.toString())
        assertFalse(main.supportFragmentManager.findFragmentByTag("ManualCorrectionFragment")?.isAdded ?: false)
        // Fajr moves +5 and Isha -3, and the other three prayers stay unchanged.
        assertEquals(times(today(), shift = intArrayOf(5, 0, 0, 0, -3)), shownTimes())
        // Imsak follows the corrected Fajr: -10 + 5 (Fajr's correction) + 3 (Imsak's own
        // correction) = -2 minutes from the calculated Fajr.
        assertEquals(times(today(), shift = intArrayOf(-2, 0, 0, 0, 0))[0], text(R.id.text_Imsak))
    }
}
