package com.app.muslims365.jobs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.app.muslims365.AppTestSupport.launch
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.next
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.pickInDialog
import com.app.muslims365.AppTestSupport.runStartedServices
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.seedSignedInUser
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.google.gson.JsonParser
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

/** The home tab, its drawer and the app shell, and the verse of the day (jobs C1-C10, T1-T4), run as a user does. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private fun main(): MainActivity {
        server()
        seedSavedPlace()
        return launchReturning()
    }

    /** Runs the drawer's animation frame by frame (Robolectric draws none) until [done]. */
    private fun frames(main: MainActivity, done: () -> Boolean) = waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        main.findViewById<DrawerLayout>(R.id.drawer_layoutmain).computeScroll()
        done()
    }

    /** Toolbar dates, the drawer opened from its icon, back: drawer, other tab to home, home asks before leaving. */
    @Test
    fun c1_navigateTheAppShell() {
        val main = main()
        assertEquals(SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(Date()), main.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        val hijri = HijrahDate.from(LocalDate.now())
        assertTrue(main.findViewById<TextView>(R.id.toolbarTitleSecond).text.toString(),
            main.findViewById<TextView>(R.id.toolbarTitleSecond).text.endsWith(", " + hijri.get(ChronoField.YEAR)))

        main.findViewById<View>(R.id.drawer).performClick()
        frames(main) { main.isDrawerOpen() }
        main.onBackPressed()
        frames(main) { !main.findViewById<DrawerLayout>(R.id.drawer_layoutmain).isDrawerVisible(GravityCompat.END) }

        openTab(main, R.id.navigation_qibla)
        main.onBackPressed()
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId)

        main.onBackPressed()
        val quit = ShadowDialog.getLatestDialog() as AlertDialog
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { main.isFinishing }
    }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Home shows the saved city and the next of today's prayers with a countdown to it. */
    @Test
    fun c2_seeTheHomeDashboard() {
        val main = main()
        assertEquals("Karachi, Pakistan", text(main, R.id.home_city))
        assertTrue(text(main, R.id.home_next_prayer) in listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"))
        assertTrue(text(main, R.id.home_next_prayer_time).matches(Regex("\\d{1,2}:\\d{2} [AP]M")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(text(main, R.id.home_prayer_timer).matches(Regex("\\d+h \\d+m \\d+s")))
    }

    /** The dua of the day is the first unused row of the asset table Post, stamped with today's date. */
    @Test
    fun c3_readTheDuaOfTheDay() {
        val main = main()
        waitUntil { text(main, R.id.home_dua_title).isNotEmpty() }
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())
        SQLiteDatabase.openDatabase(main.getDatabasePath("quran.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT Title FROM Post WHERE DuaDay = ?", arrayOf(today)).use {
                assertTrue(it.moveToFirst())
                assertEquals(it.getString(0), text(main, R.id.home_dua_title))
            }
        }
    }

    /** A guest sees the nearest masjid's iqama times; a signed-in user the first favourite. */
    @Test
    fun c4_seeIqamaTimesOfFavouriteOrNearestMasjid() {
        var main = main()
        waitUntil { text(main, R.id.home_iqama_masjid_name) != main.getString(R.string.jamat_time) }
        assertEquals("New Memon Masjid", text(main, R.id.home_iqama_masjid_name))
        main.finish()
        seedSignedInUser()
        main = launchReturning()
        waitUntil { text(main, R.id.home_iqama_masjid_name) != main.getString(R.string.jamat_time) }
        assertEquals("Masjid-e-Tooba", text(main, R.id.home_iqama_masjid_name))
        assertTrue(text(main, R.id.home_iqama_times).contains("Isha 08:30 PM"))
    }

    /** The weather of the place, in Fahrenheit or in Celsius as chosen. */
    @Test
    fun c5_seeTheLocalWeather() {
        val main = main()
        waitUntil { text(main, R.id.home_weather_degree).isNotEmpty() }
        assertEquals("32°C", text(main, R.id.home_weather_degree))
    }

    /** 30 s after home opens, a newer version on the server is announced with a link to the store. */
    @Test
    fun c6_beToldAboutAppUpdates() {
        server().store["appVersions"][0].asJsonObject.addProperty("Latest", "1.5.0")
        seedSavedPlace()
        val main = launchReturning()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Version 1.5.0 is available", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.app.muslims365", shadowOf(main).nextStartedActivity.dataString)
    }

    /** Home starts the countdown to the next Ramadan by Umm al-Qura and shows it; a Hijri day adjustment chosen in Settings (1 here) moves it at once. */
    @Test
    fun c7_seeACountdownToRamadan() {
        val main = main()
        fun assertCountdown(adjustment: Long) {
            runStartedServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val today = HijrahDate.from(LocalDate.now().plusDays(adjustment))
            val ramadan = HijrahDate.of(today.get(ChronoField.YEAR) + if (today.get(ChronoField.MONTH_OF_YEAR) >= 9) 1 else 0, 9, 1)
            assertTrue(text(main, R.id.home_ramdan_countdown), text(main, R.id.home_ramdan_countdown).startsWith("Ramadan in ${ChronoUnit.DAYS.between(today, ramadan) - 1}d "))
        }
        assertCountdown(0)
        main.findViewById<View>(R.id.hone_menu_setting).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("SettingFragment")?.isResumed == true }
        main.supportFragmentManager.findFragmentByTag("SettingFragment")!!.requireView().findViewById<View>(R.id.hijri_calendar_selector).performClick()
        pickInDialog("1 Days")
        assertCountdown(1)
    }

    /** Arabic picked in the drawer's language sheet is kept, and the app restarts in it, right to left; English brings English back. */
    @Test
    fun c8_changeTheAppLanguage() {
        var main = main()
        for ((item, lang, word) in listOf(Triple(R.id.language_arabic, "ar", "الأسماء الحسنى"), Triple(R.id.language_english, "en", "99 Names"))) {
            main.findViewById<View>(R.id.hone_menu_language).performClick()
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<View>(item).performClick()
            sheet.findViewById<View>(R.id.language_select).performClick()
            assertTrue(main.isFinishing)
            assertEquals(lang, SharedPref.read("APP_LANGUAGE", ""))
            main = next(next(main)) as MainActivity
            assertEquals(lang, main.resources.configuration.locales[0].language)
            assertEquals(word, main.findViewById<TextView>(R.id.home_ninety_nine_names).text.toString())
            assertEquals(if (lang == "ar") View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR, main.window.decorView.layoutDirection)
        }
        Locale.setDefault(Locale.US)
    }

    /** Each drawer item opens its screen for a signed-in user; a guest is offered the sign-in first. */
    @Test
    fun c9_openFeaturesFromTheHomeDrawer() {
        var main = main()
        main.findViewById<View>(R.id.home_menu_favourite).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        seedSignedInUser()
        main = launchReturning()
        for ((item, tag) in listOf(R.id.home_menu_favourite to "FavouriteMasjidFragment", R.id.home_menu_bookmark to "AcademySubMenuFragment",
                R.id.hone_menu_notification to "NotificationFragment", R.id.hone_menu_saved_videos to "VideoFragment",
                R.id.hone_menu_setting to "SettingFragment", R.id.hone_menu_contact to "ContactUsFragment",
                R.id.hone_menu_about_us to "AboutUsFragment", R.id.hone_menu_privacy_policy to "AboutUsFragment",
                R.id.hone_menu_terms_and_condition to "AboutUsFragment", R.id.hone_menu_data_protection to "AboutUsFragment")) {
            main.findViewById<View>(item).performClick()
            // Each screen is left only once its load is in, as its callbacks need their view.
            waitUntil { main.supportFragmentManager.findFragmentByTag(tag)?.isVisible == true && main.findViewById<View>(R.id.progressContainer).visibility != View.VISIBLE }
            main.supportFragmentManager.popBackStackImmediate()
        }
    }

    /** A shared chain link opens the app on that chain's counter, joined. */
    @Test
    fun c10_openASharedTasbihChainLink() {
        val store = server().store
        seedSavedPlace()
        seedSignedInUser()
        launchReturning()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://chain-share.example/app?tasbih=2"))
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(MainActivity::class.java.name, target)
        val main = launch(MainActivity::class.java, link)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        waitUntil { main.supportFragmentManager.findFragmentByTag("JoinTasbihFragment")?.view != null }
        assertEquals("2", main.supportFragmentManager.findFragmentByTag("JoinTasbihFragment")!!.requireView().findViewById<TextView>(R.id.text_tasbih_id).text.toString())
        assertTrue(store["chainContributions"].any { it.asJsonObject.let { c -> c.get("ChainID").asInt == 2 && c.get("UserId").asInt == 1 } })
    }

    /** Signed in: the verse of the day, its translation when asked for, and the reading counts. */
    @Test
    fun t1_seeTheVerseOfTheDayAndGlobalStats() {
        server()
        seedSavedPlace()
        seedSignedInUser()
        val main = launchReturning()
        waitUntil { text(main, R.id.home_verse_arabic).isNotEmpty() && text(main, R.id.home_quran_stats).isNotEmpty() }
        assertEquals("Al-Ikhlas - الإخلاص 112:1", text(main, R.id.home_verse_surah))
        assertEquals("Read worldwide: 0   By you: 0   Today: 0", text(main, R.id.home_quran_stats))
        assertEquals(View.GONE, main.findViewById<View>(R.id.home_verse_translation).visibility)
        main.findViewById<View>(R.id.home_verse_show_translation).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_verse_translation).visibility)
        assertEquals("Say, He is Allah, [who is] One,", text(main, R.id.home_verse_translation))
        assertTrue(SharedPref.read("QuranRecitationTranslation", false))
    }

    /** The verse's page keeps a bookmark, a check, a quick mark and a note on 112:1. */
    @Test
    fun t2_openTheVerseOfTheDayAndMarkIt() {
        server()
        seedSavedPlace()
        val main = launchReturning()
        waitUntil { text(main, R.id.home_verse_arabic).isNotEmpty() }
        main.findViewById<View>(R.id.layout_iclude_global_quran).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("GlobalQuranRecitationFragment")?.view != null }
        for (id in listOf(R.id.globalQuranBookmark, R.id.globalQuranCheck, R.id.globalQuranQuickMark, R.id.globalQuranNotes)) main.findViewById<View>(id).performClick()
        val note = ShadowDialog.getLatestDialog()
        note.findViewById<EditText>(R.id.dialog_text_title).setText("Tawhid")
        note.findViewById<View>(R.id.btn_ok).performClick()
        SQLiteHelper(main).readableDatabase.use { db ->
            for (table in listOf(SQLiteHelper.BOOKMARK_TABLE, SQLiteHelper.CHECK_TABLE, SQLiteHelper.QUICKMARK_TABLE, SQLiteHelper.NOTES_TABLE))
                db.rawQuery("SELECT * FROM " + table, null).use {
                    assertTrue(table, it.moveToFirst())
                    assertEquals(listOf("112", "1", "Al-Ikhlas"), (0..2).map { i -> it.getString(i) })
                }
        }
    }

    /** "I read it" is counted on the server and in the counts shown. */
    @Test
    fun t3_reportIReadIt() {
        val store = server().store
        seedSavedPlace()
        seedSignedInUser()
        val main = launchReturning()
        waitUntil { text(main, R.id.home_verse_arabic).isNotEmpty() }
        main.findViewById<View>(R.id.home_verse_iread).performClick()
        waitUntil { text(main, R.id.home_quran_stats) == "Read worldwide: 1   By you: 1   Today: 1" }
        assertEquals(listOf("1"), store["quranContributions"].map { it.get("DistributionID_PK").asString })
    }

    /** With the verse of the day read, home gets another verse to read; once that is read too, the card goes. */
    @Test
    fun t4_getAnotherVerse() {
        server().store["quranContributions"].add(JsonParser.parseString("""{"UserID":"1","DistributionID_PK":"1","DateCreated":"2024-03-12T09:00:00"}""").asJsonObject)
        seedSavedPlace()
        seedSignedInUser()
        val main = launchReturning()
        waitUntil { text(main, R.id.home_verse_arabic).isNotEmpty() }
        assertEquals("Al-Ikhlas - الإخلاص 112:2", text(main, R.id.home_verse_surah))
        main.findViewById<View>(R.id.home_verse_iread).performClick()
        waitUntil { main.findViewById<View>(R.id.layout_iclude_global_quran).visibility == View.GONE }
    }
}
