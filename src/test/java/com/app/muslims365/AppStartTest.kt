/*
 * Two start-up tests built on AppTestSupport. The first adds one place matching the device's GPS
 * fix to the stub server, walks the intro with firstRun, and checks what the intro stored in the
 * app's SQLite tables and preferences. The second seeds a saved place, so the splash screen opens
 * MainActivity directly, and then visits every tab.
 */
package com.app.muslims365

import android.view.View
import android.widget.TextView
import com.app.muslims365.AppTestSupport.firstRun
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.tabs
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app starts from its launcher: a first run through the intro, later runs straight to the tabs. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** In Tehran (UTC+3:30) the intro saves the city, the half-hour zone and Iran's calculation method. */
    @Test
    fun firstRunSavesThePlaceAndItsMethodThenOpensHome() {
        // The intro's place lookup is answered from this row, whose coordinates equal the GPS fix
        // set next; server() has just reset the store, so the added row lasts for this test only.
        server().store["places"].add(JsonParser.parseString("""{"place_id":"place-tehran","name":"Tehran","region":"Tehran Province",
            "country":"Iran","countryCode":"IR","lat":35.6892,"lng":51.389,"zone":"Asia/Tehran"}""").asJsonObject)
        placeDevice(35.6892, 51.389)
        val main = firstRun()
        waitUntil { main.findViewById<TextView>(R.id.home_city).text.isNotEmpty() }
        assertEquals("Tehran, Iran", main.findViewById<TextView>(R.id.home_city).text.toString())
        assertTrue(main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.isVisible)

        SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
            db.rawQuery("SELECT city, country, timeZone FROM " + SQLiteHelper.LOCATION_TABLE, null).use {
                assertEquals(1, it.count)
                it.moveToFirst()
                // The zone is stored in hours as text, so Tehran's +3:30 reads back as 3.5 and the
                // half hour must survive.
                assertEquals(listOf("Tehran", "Iran", "3.5"), (0..2).map { i -> it.getString(i) })
            }
            db.rawQuery("SELECT defaultMethodId, defaultMethod FROM " + SQLiteHelper.SETTINGS_TABLE, null).use {
                it.moveToFirst()
                // For Iran the stored method id is 6, paired with this name.
                assertEquals(listOf("6", "Institute of Geophysics, University of Tehran"), (0..1).map { i -> it.getString(i) })
            }
        }
        // The flag that marks the intro as seen; seedSavedPlace sets the same flag for the second
        // test.
        assertTrue(SharedPref.read("isStarterDemoShown", false))
    }

    /** The Adhan tab first shows its settings over the timings, with the bottom bar hidden until Skip. */
    @Test
    fun laterRunsGoStraightToMainWhereEveryTabOpens() {
        server()
        seedSavedPlace()
        val main = launchReturning()
        val bar = main.findViewById<View>(R.id.bottom_nav_view)
        // Visits Adhan, Quran, Masjid and Qibla, then Home last, so each tab is reached from
        // another one and Home is selected again after being left.
        for (item in tabs.keys.drop(1) + tabs.keys.first()) {
            openTab(main, item)
            // Exactly one tab fragment may be visible, and it must be the one tagged for this
            // item.
            assertEquals(listOf(tabs[item]), tabs.values.filter { main.supportFragmentManager.findFragmentByTag(it)!!.isVisible })
            if (item == R.id.navigation_adhan) {
                // While the Adhan settings are shown the bar is gone; Skip must remove
                // AdhanSettingFragment before the VISIBLE check below can pass.
                assertEquals(View.GONE, bar.visibility)
                main.supportFragmentManager.findFragmentByTag("AdhanSettingFragment")!!.requireView().findViewById<View>(R.id.adhan_skip_setting).performClick()
                waitUntil { main.supportFragmentManager.findFragmentByTag("AdhanSettingFragment") == null }
            }
            assertEquals(View.VISIBLE, bar.visibility)
        }
    }
}
