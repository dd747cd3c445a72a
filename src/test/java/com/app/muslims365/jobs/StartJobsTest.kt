/*
 * Drives the first-run location screen, the feature tour and four drawer tutorials under
 * Robolectric, against the stub server that server() starts. Each test first builds its own state:
 * the server, a saved place, preference flags or the user id. It then launches an activity and
 * follows the app through clicks, permission results and activity results. It idles the looper or
 * polls with waitUntil until the expected screen, dialog or stored value appears. Outcomes are
 * read back from the SQLite tables, SharedPref, and the shadows' records of started activities,
 * toasts and dialogs.
 */
package com.app.muslims365.jobs

import android.app.Activity
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.AppDemoStarter.activity.SecondDemoActivity
import com.app.muslims365.AppTestSupport.launch
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.next
import com.app.muslims365.AppTestSupport.openFromHome
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.SplashActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.helpers.tutorial.TutorialBackground
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.googleEndpoints
import java.time.Duration

/** Jobs A3-A5: the location step of the first run, leaving the feature tour, the drawers' tutorials (A1, A2: AppStartTest). */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    /** In Karachi, with the permission not yet given: asked for, then the place, Pakistan's method and the nearest masjid. */
    @Test
    fun a3_locationStepAsksForPermissionThenSavesThePlaceMethodAndNearestMasjid() {
        // The stub server must be up before the splash screen starts, so the location lookup later
        // finds its endpoints.
        server()
        val app = RuntimeEnvironment.getApplication()
        // next returns the activity that the given one started, so this moves from the splash
        // screen to the intro screen.
        val intro = next(launch(SplashActivity::class.java))
        intro.findViewById<View>(R.id.button3).performClick()
        val location = next(intro)
        location.findViewById<View>(R.id.button5).performClick()
        // Robolectric records the permission request instead of showing a system dialog, so the
        // test answers it below by calling onRequestPermissionsResult itself.
        val asked = shadowOf(location).lastRequestedPermission
        assertEquals(421, asked.requestCode)
        assertFalse(location.isFinishing)

        // Refused: nothing happens; allowed with location off: asked to turn it on, and on a
        // declined prompt the screen can be tapped again; with location on the lookup runs.
        location.onRequestPermissionsResult(421, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // After a refusal the progress overlay must stay hidden, which shows that no lookup
        // started.
        assertEquals(View.GONE, location.findViewById<View>(R.id.progressContainer).visibility)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        // Both providers are turned off, so that granting the permission takes the
        // turn-location-on path rather than the lookup path.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) manager.setProviderEnabled(provider, false)
        location.onRequestPermissionsResult(421, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The location prompt is started for a result, and the test expects request code 321 to
        // come back through receiveResult.
        val prompt = shadowOf(location).nextStartedActivityForResult
        assertEquals(321, prompt.requestCode)
        shadowOf(location).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, location.findViewById<View>(R.id.progressContainer).visibility)
        // A zero result for FLAG_NOT_TOUCHABLE means the window takes touches again after the
        // declined prompt, so button5 can be tapped a second time.
        assertEquals(0, location.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // Placing the device gives the shadow location manager a fix at these coordinates, so the
        // second tap runs the geocoding and time zone lookups.
        placeDevice(24.8607, 67.0011)
        location.findViewById<View>(R.id.button5).performClick()
        // The screen finishes only after the lookups and the saves are done, so the database
        // checks below wait for this.
        waitUntil { location.isFinishing }
        assertEquals(SecondDemoActivity::class.java.name, shadowOf(location).nextStartedActivity.component!!.className)
        SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT city, country, timeZone FROM " + SQLiteHelper.LOCATION_TABLE, null).use {
                it.moveToFirst()
                // timeZone is stored as the hour offset in text form; "5.0" is the offset the stub
                // time zone service gives for these coordinates.
                assertEquals(listOf("Karachi", "Pakistan", "5.0"), (0..2).map { i -> it.getString(i) })
            }
            db.rawQuery("SELECT defaultMethodId, defaultMethod FROM " + SQLiteHelper.SETTINGS_TABLE, null).use {
                it.moveToFirst()
                assertEquals(listOf("1", "University of Islamic Sciences, Karachi"), (0..1).map { i -> it.getString(i) })
            }
        }
        // The nearest masjid is kept in SharedPref as a string, so the test checks that the stub's
        // masjid name appears in it.
        assertTrue(SharedPref.read("NearestMasjid", "")!!.contains("New Memon Masjid"))
    }

    /**
     * The geocoding service down with no place saved: an error, and the button can be tapped again.
     * The time zone service down: the place is saved at offset 0 and the run goes on.
     */
    @Test
    fun a3_locationStepWhenAServiceFails() {
        // The handle is kept so individual endpoints can be swapped for failing handlers and
        // restored afterwards.
        val server = server()
        val app = RuntimeEnvironment.getApplication()
        // The device is placed before launch, so the geocoding failure is the only thing stopping
        // the first attempt.
        placeDevice(24.8607, 67.0011)
        try {
            // The handler throws, so the geocoding request fails inside the stub server.
            server.on("maps/api/geocode/json") { error("down") }
            val intro = next(launch(SplashActivity::class.java))
            intro.findViewById<View>(R.id.button3).performClick()
            val location = next(intro)
            location.findViewById<View>(R.id.button5).performClick()
            // The error toast is the only sign of the failure, so the test polls until it shows
            // the app's generic error string.
            waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_something_wrong) }
            assertEquals(View.GONE, location.findViewById<View>(R.id.progressContainer).visibility)
            assertFalse(location.isFinishing)

            // Restoring the normal endpoints first and then breaking only the time zone one
            // isolates the second failure.
            server.googleEndpoints()
            server.on("maps/api/timezone/json") { error("down") }
            location.findViewById<View>(R.id.button5).performClick()
            waitUntil { location.isFinishing }
            SQLiteHelper(app).readableDatabase.use { db ->
                db.rawQuery("SELECT city, country, timeZone FROM " + SQLiteHelper.LOCATION_TABLE, null).use {
                    it.moveToFirst()
                    // With the time zone service down, the place is still saved, with "0" as its
                    // offset, and the screen finishes.
                    assertEquals(listOf("Karachi", "Pakistan", "0"), (0..2).map { i -> it.getString(i) })
                }
            }
        } finally {
            // The server is shared between tests, so its endpoints are restored here even if an
            // assertion above fails.
            server.googleEndpoints()
        }
    }

    /** The close mark on the tour's first page skips the rest into MainActivity. */
    @Test
    fun a4_tourClosedFromItsFirstPage() {
        seedSavedPlace()
        // Marks the tour as not yet seen, so the assertion at the end shows that closing it sets
        // the flag.
        SharedPref.write("isStarterDemoShown", false)
        // Clearing the user id lets the test see that closing the tour gives a guest id of
        // "-9999".
        CommonHelper.userId = ""
        val tour = launch(SecondDemoActivity::class.java)
        tour.findViewById<View>(R.id.close_icon).performClick()
        // The move into MainActivity is not immediate, so the looper is run one second ahead
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, shadowOf(tour).nextStartedActivity.component!!.className)
        assertTrue(tour.isFinishing)
        assertEquals("-9999", CommonHelper.userId)
        assertTrue(SharedPref.read("isStarterDemoShown", false))
    }

    /**
     * Reports whether the latest dialog is a tutorial overlay, meaning a TutorialBackground is the
     * first child of its content view.
     */
    private fun tutorialShown(): Boolean {
        val dialog = ShadowDialog.getLatestDialog()
        // This check must come before dismiss, because dismissing makes isShowing false.
        val shown = dialog.isShowing && dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is TutorialBackground
        // Dismissing clears the overlay, so the next drawer's tap starts from a bare screen and
        // its own dialog becomes the latest.
        dialog.dismiss()
        return shown
    }

    /** The Tutorial items of the global tasbih, adhan, masjid and jamaat drawers each dim the screen around what they teach. */
    @Test
    fun a5_drawerTutorials() {
        server()
        seedSavedPlace()
        SharedPref.write("MasjidListDemo", true)
        SharedPref.write("AdhanSettingFragment", true)
        val main = launchReturning()
        openFromHome(main, R.id.home_tasbih, "GlobalTasbihMainFragment")
        main.getGlobalTasbihTutorial().performClick()
        assertTrue(tutorialShown())
        // Back leaves the global tasbih screen, so the bottom tabs can be used for the next
        // drawers.
        main.onBackPressed()

        openTab(main, R.id.navigation_adhan)
        main.getAdhanTutorailMenu().performClick()
        assertTrue(tutorialShown())

        openTab(main, R.id.navigation_masjid)
        val list = main.supportFragmentManager.findFragmentByTag("MasjidFragment")!!.requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView)
        // The masjid tutorial needs list rows to point at, so the test waits until the stub's
        // masjids are bound.
        waitUntil { list.childCount > 0 }
        main.getMasjidTutorial().performClick()
        // Idling runs the posted work that shows the masjid tutorial, which is not shown at once
        // like the others.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tutorialShown())

        // Tapping the first masjid opens its jamaat screen, and that screen's drawer holds the
        // last tutorial item.
        list.getChildAt(0).findViewById<View>(R.id.masjid_container).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("JamatFragment")?.isResumed == true }
        main.getShowJamaatTutorial().performClick()
        assertTrue(tutorialShown())
    }
}
