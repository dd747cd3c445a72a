/*
 * Robolectric tests that drive MainActivity through the drawer's notification centre, settings,
 * contact and about pages and the home screen's web entries. Each test checks what the views show,
 * and also what landed in the stub server's store, the local SQLite tables or SharedPref. Most
 * tests call server() first and then open(), which seeds a saved place (and a user when asked),
 * launches the activity, clicks a drawer item and waits for the tagged fragment's view. The shown,
 * click, text and rows helpers then read that fragment, and asynchronous effects are awaited with
 * waitUntil. The geocoder shadow answers from one companion field, so a test sets it before the
 * screen asks for an address.
 */
package com.app.muslims365.jobs

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.rowOf
import com.app.muslims365.AppTestSupport.searchPlaces
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.seedSignedInUser
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.str
import java.time.Duration
import java.util.Locale

/** The notification centre, the settings screen and the drawer's pages (jobs U1-U8). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * Set by open() or directly in u8; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /** Starts the app at home (signed in when [user]) and taps the drawer item [item]; the fragment tagged [tag]. */
    private fun open(item: Int, tag: String, user: Boolean = false): Fragment {
        // The seeding runs before the launch, so the activity starts with the saved place and,
        // when asked, the signed-in user already present.
        seedSavedPlace()
        if (user) seedSignedInUser()
        main = launchReturning()
        main.findViewById<View>(item).performClick()
        return shown(tag)
    }

    /**
     * Waits until the fragment exists and its view is created, since findFragmentByTag returns
     * null before the commit and requireView throws before onCreateView.
     */
    private fun shown(tag: String): Fragment {
        waitUntil { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        // Looks the fragment up again after the wait; if it is still absent, the !! throws a
        // NullPointerException.
        return main.supportFragmentManager.findFragmentByTag(tag)!!
    }

    /**
     * An id missing from the fragment's layout makes findViewById return null, which shows up here
     * as a NullPointerException.
     */
    private fun click(f: Fragment, id: Int) = f.requireView().findViewById<View>(id).performClick()
    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Idling the main looper for 100 ms lets the RecyclerView lay out. Only attached children are
     * returned, so rows scrolled out of view are not in the list.
     */
    private fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The second option of the settings bottom sheet just opened. */
    private fun pickSecondOption() = ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).performClick()

    /**
     * Reads the city, country and time zone columns of the first location row as strings, so a
     * numeric time zone comes back as text such as "5.0".
     */
    private fun location(): List<String> = SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
        db.rawQuery("SELECT city, country, timeZone FROM " + SQLiteHelper.LOCATION_TABLE, null).use { it.moveToFirst(); (0..2).map { i -> it.getString(i) } }
    }

    /** Opening a masjid notice marks it read and opens the masjid; closing deletes it; clearing marks a section read; the verse is read. */
    @Test
    fun u1_readInAppNotifications() {
        // store maps collection names to records, and str reads one field of a record as a string.
        val store = server().store
        val centre = open(R.id.hone_menu_notification, "NotificationFragment", user = true)
        // Waiting for the verse ensures the fragment has finished loading before any clicks.
        waitUntil { text(centre, R.id.verse_arabic).isNotEmpty() }
        click(centre, R.id.faourite_masjid_heading)
        // single() also asserts that exactly one masjid notice is listed.
        rows(centre.requireView().findViewById(R.id.masjid_recyclerView)).single().findViewById<View>(R.id.notification_cell_container).performClick()
        assertEquals("Masjid-e-Tooba changed its Isha jamaat to 20:30", text(centre, R.id.notification_text))
        assertEquals("Favourite Masjid: 12-March-2024", text(centre, R.id.notification_detail_text))
        // Opening the notice marks record 1 read asynchronously, so its Status is polled rather
        // than asserted.
        waitUntil { store["notifications"].first { it.str("NotificationID_PK") == "1" }.str("Status") == "true" }

        click(centre, R.id.open_masjid_button)
        waitUntil { main.supportFragmentManager.findFragmentByTag("JamatFragment") != null }
        // popBackStackImmediate returns to the centre synchronously, so its views can be clicked
        // on the next line.
        main.supportFragmentManager.popBackStackImmediate()

        click(centre, R.id.close_notification)
        waitUntil { store["notifications"].none { it.str("NotificationID_PK") == "1" } }
        click(centre, R.id.clear_global_notification)
        waitUntil { centre.requireView().findViewById<View>(R.id.global_no_notification).visibility == View.VISIBLE }
        // Record 1 was deleted above, so the single remaining record is the global one, and its
        // Status shows the clear marked it read.
        assertEquals("true", store["notifications"].single().str("Status"))

        click(centre, R.id.verse_iread)
        waitUntil { store["quranContributions"].any { it.str("UserID") == "1" && it.str("DistributionID_PK") == "1" } }
    }

    /** The rows show the saved settings; a heading opens its section; the app's system page opens. */
    @Test
    fun u2_changeAppSettings() {
        // Called for its side effects; the returned server is unused.
        server()
        val settings = open(R.id.hone_menu_setting, "SettingFragment")
        // The ids are read in this order and compared with the labels the seeded settings should
        // produce.
        assertEquals(listOf("IndoPak", "Ayat by Ayat", "Muslim World League (MWL)", "0 Days", "9:00 PM", "Celsius"),
            listOf(R.id.arabic_script_text, R.id.quran_view_text, R.id.adhan_methods_text, R.id.hijri_text, R.id.user_notification_time_text, R.id.weather_text).map { text(settings, it) })
        click(settings, R.id.other_settings_heading_container)
        // One second of idling lets the section expand before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, settings.requireView().findViewById<View>(R.id.other_settings_options_container).visibility)
        click(settings, R.id.others_application_setting)
        // nextStartedActivity hands over, and consumes, the intent the activity started.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:com.app.muslims365", intent.dataString)
    }

    /** By hand: a city picked from the suggestions; by GPS: the device's fix. Both are saved with their time zone. */
    @Test
    @Config(shadows = [DeviceGeocoder::class])
    fun u3_changeMyLocationManuallyOrByGps() {
        server()
        // Set before the screen opens, because the shadow answers from whatever place holds at
        // call time.
        DeviceGeocoder.place = Address(Locale.ENGLISH).apply { locality = "Lahore"; countryName = "Pakistan" }
        val settings = open(R.id.hone_menu_setting, "SettingFragment")
        click(settings, R.id.other_change_location)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.manual_location).performClick()
        val search = shown("ChangeLocationFragment").requireView().findViewById<AutoCompleteTextView>(R.id.search_manual_location)
        searchPlaces(search, "Lahore")
        // The adapter may still be null while the search runs; runCatching turns that exception
        // into false so the wait keeps polling.
        waitUntil { runCatching { search.adapter.count > 0 }.getOrDefault(false) }
        // Invokes the listener directly with position 0, the first suggestion, with no parent view
        // or row.
        search.onItemClickListener.onItemClick(null, null, 0, 0)
        // The location screen removes itself once the pick is saved, so its disappearance marks
        // the save as done.
        waitUntil { main.supportFragmentManager.findFragmentByTag("ChangeLocationFragment") == null }
        assertEquals(listOf("Lahore", "Pakistan", "5.0"), location())
        assertEquals("Lahore, Pakistan", text(settings, R.id.other_country_name))

        // The geocoder's answer and the device fix are both swapped before the GPS path is taken.
        DeviceGeocoder.place = Address(Locale.ENGLISH).apply { locality = "London"; countryName = "United Kingdom" }
        placeDevice(51.5074, -0.1278)
        click(settings, R.id.other_change_location)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.current_location).performClick()
        // The GPS path resolves asynchronously, so the label is polled.
        waitUntil { text(settings, R.id.other_country_name) == "London, United Kingdom" }
        assertEquals("London", location()[0])
    }

    /** Km chosen in the settings is kept, and the masjid list shows it at once. */
    @Test
    fun u4_chooseTheDistanceUnit() {
        server()
        // Written before open() so the flag is already in place when the masjid list loads.
        SharedPref.write("MasjidListDemo", true)
        val settings = open(R.id.hone_menu_setting, "SettingFragment")
        click(settings, R.id.jamaat_distance_selector)
        // The second option of the distance sheet is km.
        pickSecondOption()
        assertEquals(main.getString(R.string.km), text(settings, R.id.jamaat_distance_text))
        // The saved value is the same localized string as the label, so the test compares against
        // R.string.km.
        SQLiteHelper(main).readableDatabase.use { db ->
            db.rawQuery("SELECT defaultDistance FROM " + SQLiteHelper.SETTINGS_TABLE, null).use { it.moveToFirst(); assertEquals(main.getString(R.string.km), it.getString(0)) }
        }
        // Leaves the settings screen before switching to the masjid tab.
        main.onBackPressed()
        openTab(main, R.id.navigation_masjid)
        val list = main.supportFragmentManager.findFragmentByTag("MasjidFragment")!!.requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView)
        waitUntil { list.adapter!!.itemCount > 0 }
        // rowOf fetches the first row so its unit can be read straight after the adapter fills.
        assertEquals(main.getString(R.string.km), rowOf(list, 0).findViewById<TextView>(R.id.distance_text).text.toString())
    }

    /** Fahrenheit chosen in the settings is kept and the home card shows it. */
    @Test
    fun u5_chooseTheWeatherUnit() {
        server()
        val settings = open(R.id.hone_menu_setting, "SettingFragment")
        // The home card must already show a value, so the switch has to re-render a shown
        // temperature.
        waitUntil { main.findViewById<TextView>(R.id.home_weather_degree).text.isNotEmpty() }
        click(settings, R.id.weather_selector)
        pickSecondOption()
        // The default of true means a missing key would read as Celsius; false therefore proves
        // the choice was written.
        assertFalse(SharedPref.read("isWeatherCelsius", true))
        // Asserted without waiting, so the home card must update within the click.
        assertEquals("91°F", main.findViewById<TextView>(R.id.home_weather_degree).text.toString())
    }

    /** A bad address is refused; a full form reaches the server and the screen closes. */
    @Test
    fun u6_contactTheTeam() {
        val store = server().store
        val contact = open(R.id.hone_menu_contact, "ContactUsFragment")
        // The first email has no domain and should be refused.
        for ((id, value) in listOf(R.id.contact_name to "Amina", R.id.contact_email to "amina@", R.id.contact_subject to "Hello", R.id.contact_message to "Salaam"))
            contact.requireView().findViewById<EditText>(id).setText(value)
        click(contact, R.id.submit_button)
        assertEquals(main.getString(R.string.invalid_email_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Dismissing it keeps the later getLatestAlertDialog lookups from seeing this stale
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        contact.requireView().findViewById<EditText>(R.id.contact_email).setText("amina@example.com")
        click(contact, R.id.submit_button)
        waitUntil { main.supportFragmentManager.findFragmentByTag("ContactUsFragment") == null }
        // Field names are matched exactly, including the capitalised "Message".
        assertEquals(listOf("Amina", "amina@example.com", "Hello", "Salaam"), store["contactMessages"].single().let { m -> listOf("name", "email", "subject", "Message").map { m.str(it) } })
    }

    /** About shows its text; privacy, terms and data protection load their pages into the web view. */
    @Test
    fun u7_readAboutPrivacyTermsAndDataProtection() {
        server()
        val about = open(R.id.hone_menu_about_us, "AboutUsFragment")
        assertEquals(main.getString(R.string.about_us_description), text(about, R.id.textView7))
        for ((item, heading) in listOf(R.id.hone_menu_privacy_policy to "This Privacy Policy is current", R.id.hone_menu_terms_and_condition to "Terms",
                R.id.hone_menu_data_protection to "Data Protection Policy")) {
            // Pops the page left open before (the About page on the first pass), so each item
            // opens a fresh fragment.
            main.supportFragmentManager.popBackStackImmediate()
            main.findViewById<View>(item).performClick()
            // The privacy, terms and data protection pages reuse the AboutUsFragment tag and show
            // their content in its web view.
            val page = shown("AboutUsFragment").requireView().findViewById<WebView>(R.id.webViewFoam)
            // The pages are loaded as data rather than by URL, so the check searches the loaded
            // HTML; the heading doubles as the failure message.
            assertTrue(heading, shadowOf(page).lastLoadDataWithBaseURL.data.contains(heading))
        }
    }

    /** The home screen's Nasheed Radio and Muslim365 entries open their pages of the app's site, titled. */
    @Test
    fun u8_openInAppWebPages() {
        server()
        // No drawer item is used here, so the seeding and launch are done by hand instead of
        // through open().
        seedSavedPlace()
        main = launchReturning()
        for ((entry, url, title) in listOf(Triple(R.id.home_nasheed_radio, "https://app.example/NasheedRadio", "Nasheed Radio"),
                Triple(R.id.home_muslim365, "https://app.example/", "Muslim365"))) {
            main.findViewById<View>(entry).performClick()
            val page = shown("WebViewFragment").requireView().findViewById<WebView>(R.id.webview)
            assertEquals(url, shadowOf(page).lastLoadedUrl)
            assertEquals(title, main.findViewById<TextView>(R.id.toolbarTitle).text.toString())
            // Popping the page removes this web view fragment, so the next shown() call finds the
            // new one rather than this one.
            main.supportFragmentManager.popBackStackImmediate()
        }
    }
}

/** The device's geocoder knowing [place] (Robolectric's answers per instance; the settings make a new one each time). */
@Implements(Geocoder::class)
class DeviceGeocoder {
    /**
     * Robolectric calls this in place of Geocoder.getFromLocation and ignores its arguments.
     * listOfNotNull gives an empty list while place is null and a one-element list otherwise.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOfNotNull(place)

    companion object {
        // Shared by every geocoder instance and not reset here, so each test that depends on it
        // sets it first.
        var place: Address? = null
    }
}
