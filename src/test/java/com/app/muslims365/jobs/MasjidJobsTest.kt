package com.app.muslims365.jobs

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.next
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.searchPlaces
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.fragments.MasjidFragments.MasjidFragment
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Areas G and H: the qibla, nearby masjids, favourites, a masjid's jamaat times and what can be done with them. */
@RunWith(RobolectricTestRunner::class)
class MasjidJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Signs seed user 1 (Amina) in as a returning user is: the tbl_user row SplashActivity reads. */
    private fun signIn() = SQLiteHelper(app).writableDatabase.use {
        it.execSQL("INSERT INTO " + SQLiteHelper.USER_TABLE + " VALUES (1, 'amina@example.com', 'Amina', 'Khan', '', '', 1, '9:00 PM')")
    }

    /** The masjid tab of a returning user in Karachi, once its first page has come. */
    private fun masjidTab(server: StubServer = server()): Pair<MainActivity, MasjidFragment> {
        seedSavedPlace()
        SharedPref.write("MasjidListDemo", true)
        val main = launchReturning()
        openTab(main, R.id.navigation_masjid)
        val tab = main.supportFragmentManager.findFragmentByTag("MasjidFragment") as MasjidFragment
        waitUntil { tab.masjidList.isNotEmpty() && main.findViewById<View>(R.id.progressContainer).visibility == View.GONE }
        return main to tab
    }

    /** The view of [list]'s row at [position], the list laid out tall enough to hold every row. */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 50000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun names(tab: Fragment) = tab.requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView).let { list ->
        (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.text_masjid_mame).text.toString() }
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /** Taps the masjid at [position] of the masjid tab's list and returns the jamaat screen it opens. */
    private fun openJamat(main: MainActivity, tab: Fragment, position: Int): View {
        row(tab.requireView().findViewById(R.id.masjidRecyclerView), position).findViewById<View>(R.id.masjid_container).performClick()
        return shown(main, "JamatFragment")
    }

    /** The view of the fragment under [tag], once it is resumed and nothing is loading. */
    private fun shown(main: MainActivity, tag: String): View {
        waitUntil { main.supportFragmentManager.findFragmentByTag(tag)?.isResumed == true && main.findViewById<View>(R.id.progressContainer).visibility == View.GONE }
        return main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Each row of a jamaat list as "name time". */
    private fun jamaats(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { text(row(list, it), R.id.jamat_name_english) + " " + text(row(list, it), R.id.jamat_time) }

    /** Taps the positive button of the latest alert dialog. */
    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Picks [file] in the gallery that the bottom sheet shown over [main] opens (as a user with storage allowed does). */
    private fun pickFromGallery(main: MainActivity, file: File) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** A small JPEG in the app's files, as a photo the gallery hands back. */
    private fun photo(): File = File(app.filesDir, "timetable.jpg").apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
    }

    // ---------------------------------------------------------------- G. Qibla

    /** London's qibla is 119° from north; with the phone's top to magnetic east the needle turns by the compass. */
    @Test
    fun g1_qiblaBearingForTheSavedPlaceAndTheCompass() {
        server()
        seedSavedPlace(51.5074, -0.1278, "London", "United Kingdom", 0.0)
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { shadowOf(sensors).addSensor(it) }
        val magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD).also { shadowOf(sensors).addSensor(it) }
        val main = launchReturning()
        openTab(main, R.id.navigation_qibla)
        val view = main.supportFragmentManager.findFragmentByTag("QiblaFragment")!!.requireView()
        assertEquals("London", text(view, R.id.text_city))
        assertEquals(119.0, text(view, R.id.text_qibla_degree).removeSuffix("°").toDouble(), 1.0)

        // Flat, face up, its top towards magnetic east: north is to the phone's left (-x), and down (-z)
        repeat(100) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build())
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, floatArrayOf(-20f, 0f, -40f)).build())
        }
        val declination = GeomagneticField(51.5074f, -0.1278f, 0f, System.currentTimeMillis()).declination
        assertEquals(-(90 + declination), view.findViewById<View>(R.id.qibla_compass).rotation, 1f)
        assertEquals(119 - 90 - declination, view.findViewById<View>(R.id.qibla_needle).rotation, 1f)

        openTab(main, R.id.navigation_home)
        assertFalse(shadowOf(sensors).hasListener(main.supportFragmentManager.findFragmentByTag("QiblaFragment") as android.hardware.SensorEventListener))
    }

    /** "Locate me" in New York saves the fix as the place (city, zone) and turns the qibla to 58°. */
    @Test
    fun g2_updateThePlaceFromTheQiblaTab() {
        server()
        seedSavedPlace(51.5074, -0.1278, "London", "United Kingdom", 0.0)
        val main = launchReturning()
        openTab(main, R.id.navigation_qibla)
        val view = main.supportFragmentManager.findFragmentByTag("QiblaFragment")!!.requireView()
        placeDevice(40.7128, -74.006)
        view.findViewById<View>(R.id.search_locate_me).performClick()
        waitUntil { text(view, R.id.text_city) == "New York" }
        assertEquals(58.5, text(view, R.id.text_qibla_degree).removeSuffix("°").toDouble(), 1.0)
        SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT lat, city, country FROM " + SQLiteHelper.LOCATION_TABLE, null).use {
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals(listOf("40.7128", "New York", "United States"), (0..2).map { i -> it.getString(i) })
            }
        }
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressContainer).visibility)
    }

    // ---------------------------------------------------------------- H1. Nearby masjids

    /** Twelve masjids around Karachi: ten nearest first with their next jamaat and miles, then "load more" the rest. */
    @Test
    fun h1_nearbyMasjidsNearestFirstAndPaged() {
        val server = server()
        val tooba = server.store["masjids"].first { it["PlaceID"].asString == "masjid-tooba" }
        for (i in 1..10) server.store["masjids"].add(tooba.deepCopy().apply {
            addProperty("ID", "90$i"); addProperty("PlaceID", "masjid-karachi-$i"); addProperty("MasjidName", "Karachi Masjid $i")
            addProperty("lat", 24.8607 + i * 0.02); addProperty("lng", 67.0011)
        })
        val (main, tab) = masjidTab(server)
        val view = tab.requireView()
        val list = view.findViewById<RecyclerView>(R.id.masjidRecyclerView)
        assertEquals(listOf("New Memon Masjid") + (1..4).map { "Karachi Masjid $it" } + "Masjid-e-Tooba" + (5..8).map { "Karachi Masjid $it" }, names(tab))
        val first = row(list, 0)
        assertEquals("0.8", text(first, R.id.text_distance))
        assertEquals("miles", text(first, R.id.distance_text))
        assertTrue(text(first, R.id.text_next_jamaat).matches(Regex("(Fajar|Zuhar|Asr|Maghrib|Isha) \\d\\d:\\d\\d")))

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.loadMore).visibility)
        view.findViewById<View>(R.id.loadMore).performClick()
        waitUntil { tab.masjidList.size == 12 }
        assertEquals(View.GONE, view.findViewById<View>(R.id.loadMore).visibility)
        assertEquals(listOf("Karachi Masjid 9", "Karachi Masjid 10"), names(tab).takeLast(2))

        // The map needs Google Play services: the drawer's toggle goes as far as showing its container
        main.findViewById<View>(R.id.masjid_menu_view_on_map).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mapview_container_masjid).visibility)
        assertEquals("List", text(main.findViewById(android.R.id.content), R.id.masjid_menu_view_map_text))
    }

    /** Km from the drawer: saved in the settings row and shown at once; sorting by next jamaat puts the earliest first. */
    @Test
    fun h1_distanceUnitAndSortByNextJamaat() {
        val server = server()
        // Whatever the time, New Memon's next jamaat is Isha at 23:59 and Tooba's Fajar at 00:01
        for ((id, slot, time) in listOf(Triple("masjid-new-memon", "Isha", "23:59"), Triple("masjid-tooba", "Fajar", "00:01"))) {
            val times = server.store["masjids"].first { it["PlaceID"].asString == id }.getAsJsonObject("times")
            for (name in listOf("Fajar", "Zuhar", "Asr", "Maghrib", "Isha")) times.addProperty(name, if (name == slot) time else "00:00")
        }
        val (main, tab) = masjidTab(server)
        main.findViewById<View>(R.id.masjid_menu_distance_unit).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).performClick()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView)
        assertEquals("1.3", text(row(list, 0), R.id.text_distance))
        assertEquals("Km", text(row(list, 0), R.id.distance_text))
        SQLiteHelper(app).readableDatabase.use { db ->
            db.rawQuery("SELECT defaultDistance FROM " + SQLiteHelper.SETTINGS_TABLE, null).use { it.moveToFirst(); assertEquals("Km", it.getString(0)) }
        }

        assertEquals(listOf("New Memon Masjid", "Masjid-e-Tooba"), names(tab))
        tab.requireView().findViewById<RadioButton>(R.id.sort_by_jamaat).performClick()
        assertEquals(listOf("Masjid-e-Tooba", "New Memon Masjid"), names(tab))
        assertEquals("Fajar 00:01", text(row(list, 0), R.id.text_next_jamaat))
        tab.requireView().findViewById<RadioButton>(R.id.sort_by_distance).performClick()
        assertEquals(listOf("New Memon Masjid", "Masjid-e-Tooba"), names(tab))

        // Arabic chosen from the drawer: the restarted app's masjids keep their distances.
        main.findViewById<View>(R.id.hone_menu_language).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.language_arabic).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.language_select).performClick()
        try {
            val arabic = next(next(main)) as MainActivity
            openTab(arabic, R.id.navigation_masjid)
            val masjids = arabic.supportFragmentManager.findFragmentByTag("MasjidFragment") as MasjidFragment
            waitUntil { masjids.masjidList.isNotEmpty() }
            assertEquals("1.3", text(row(masjids.requireView().findViewById(R.id.masjidRecyclerView), 0), R.id.text_distance))
        } finally {
            Locale.setDefault(Locale.US)
        }
    }

    /** Searching "Lahore" and picking it lists the masjids there and saves Lahore as the place. */
    @Test
    fun h1_searchAPlace() {
        val (main, tab) = masjidTab()
        val search = tab.requireView().findViewById<AutoCompleteTextView>(R.id.search_masjid)
        searchPlaces(search, "Lahore")
        // The dropdown's first row tapped
        search.onItemClickListener.onItemClick(null, tab.autoCompleteAdapter!!.getView(0, null, FrameLayout(main)), 0, 0)
        waitUntil { names(tab) == listOf("Badshahi Mosque") }
        waitUntil {
            SQLiteHelper(app).readableDatabase.use { db ->
                db.rawQuery("SELECT city FROM " + SQLiteHelper.LOCATION_TABLE, null).use { it.moveToFirst() && it.getString(0) == "Lahore" }
            }
        }
    }

    // ---------------------------------------------------------------- H2. Favourite from the list

    /** A signed-in user stars New Memon (kept on the server), then unstars it after confirming. */
    @Test
    fun h2_favouriteAndUnfavouriteFromTheList() {
        val server = server()
        server.store["masjidAffinities"].clear()
        signIn()
        val (_, tab) = masjidTab(server)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView)
        row(list, 0).findViewById<View>(R.id.chk_is_favt).performClick()
        waitUntil { tab.masjidList[0].isFavourite == true }
        assertEquals(listOf("masjid-new-memon"), server.store["masjidAffinities"].map { it["referenceId"].asString })

        row(list, 0).findViewById<View>(R.id.chk_is_favt).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { tab.masjidList[0].isFavourite == false }
        assertTrue(server.store["masjidAffinities"].isEmpty())
    }

    /** A guest's star asks to sign in; "Sign in" opens the login screen. */
    @Test
    fun h2_guestIsAskedToSignIn() {
        val (main, tab) = masjidTab()
        row(tab.requireView().findViewById(R.id.masjidRecyclerView), 0).findViewById<View>(R.id.chk_is_favt).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    // ---------------------------------------------------------------- H3. Favourite masjids

    /** Drags row [from] of [list] by its handle over row [to], as a finger does, and lets it go. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        val start = row(list, from)
        val handle = start.findViewById<View>(R.id.move_fav_masjid)
        var x = handle.width / 2f
        var y = handle.height / 2f
        var v = handle
        while (v !== list) { x += v.left; y += v.top; v = v.parent as View }
        val dy = row(list, to).bottom - start.bottom + 5f
        val t = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy)) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, at, 0))
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** From the masjid drawer: open a favourite, remove one, drag another down; back sends the order and the removal home. */
    @Test
    fun h3_favouritesOpenRemoveAndReorder() {
        val server = server()
        server.store["masjidAffinities"].add(JsonParser.parseString("""{"masjidAffinityId":3,"UserID":"1","referenceId":"masjid-badshahi","AffinityTypeID":"1","SortId":2}""").asJsonObject)
        signIn()
        val (main, tab) = masjidTab(server)
        assertTrue(tab.masjidList.all { it.isFavourite!! })
        main.findViewById<View>(R.id.masjid_menu_favourite).performClick()
        val list = shown(main, "FavouriteMasjidFragment").findViewById<RecyclerView>(R.id.fav_masjid_recycler_view)
        fun favourites() = (0 until list.adapter!!.itemCount).map { text(row(list, it), R.id.fav_masjid_name) }
        assertEquals(listOf("Masjid-e-Tooba", "New Memon Masjid", "Badshahi Mosque"), favourites())

        row(list, 2).findViewById<View>(R.id.cell_fav_masjid_container).performClick()
        assertEquals("Badshahi Mosque", text(shown(main, "JamatFragment"), R.id.jamat_detail_masjid_name))
        main.onBackPressed()
        idle()

        row(list, 1).findViewById<View>(R.id.delete_fav_masjid).performClick()
        confirm()
        waitUntil { favourites() == listOf("Masjid-e-Tooba", "Badshahi Mosque") }
        drag(list, 0, 1)
        assertEquals(listOf("Badshahi Mosque", "Masjid-e-Tooba"), favourites())

        main.onBackPressed()
        waitUntil { main.supportFragmentManager.findFragmentByTag("FavouriteMasjidFragment") == null }
        assertEquals(mapOf("masjid-tooba" to 1, "masjid-badshahi" to 0), server.store["masjidAffinities"].associate { it["referenceId"].asString to it["SortId"].asInt })
        assertFalse(tab.masjidList.first { it.placeID == "masjid-new-memon" }.isFavourite!!)
        // The home iqama card follows the first favourite
        waitUntil { text(main.findViewById(android.R.id.content), R.id.home_iqama_masjid_name) == "Badshahi Mosque" }
    }

    // ---------------------------------------------------------------- H4-H6. A masjid's jamaat times

    /** From the list and from the home iqama card: the set jamaat times; "share" sends them as text. */
    @Test
    fun h4_jamaatTimesFromTheListAndTheHomeCardAndSharing() {
        val (main, tab) = masjidTab()
        val jamat = openJamat(main, tab, 1)
        assertEquals("Masjid-e-Tooba", text(jamat, R.id.jamat_detail_masjid_name))
        assertEquals("Phase 2, DHA, Karachi", text(jamat, R.id.jamat_detail_location))
        val rows = jamaats(jamat.findViewById(R.id.jamat_detail_recycler_view))
        assertEquals(listOf("Fajr 05:30 AM", "Dhuhr 01:30 PM", "Asr 05:00 PM", "Maghrib 06:50 PM", "Isha 08:30 PM", "Jummah 01:30 PM"), rows.take(6))
        assertFalse(rows.any { it.startsWith("Jummah 2") })

        jamat.findViewById<View>(R.id.jamat_detail_share).performClick()
        val shared = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith("Masjid-e-Tooba\nPhase 2, DHA, Karachi\n"))
        for (line in listOf("Fajr:          05:30 AM", "Isha:         08:30 PM", "Jumu'ah: 01:30 PM", "Taraveeh: 09:00 PM")) assertTrue(line, shared.contains(line + "\n"))

        main.onBackPressed()
        openTab(main, R.id.navigation_home)
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView()
        waitUntil { text(home, R.id.home_iqama_masjid_name) == "New Memon Masjid" }
        home.findViewById<View>(R.id.home_iqama_card).performClick()
        assertEquals("New Memon Masjid", text(shown(main, "JamatFragment"), R.id.jamat_detail_masjid_name))
    }

    /** Opened from a favourite-masjid notification in the notification centre. */
    @Test
    fun h4_jamaatTimesFromTheNotificationCentre() {
        server()
        signIn()
        seedSavedPlace()
        val main = launchReturning()
        main.findViewById<View>(R.id.hone_menu_notification).performClick()
        val centre = shown(main, "NotificationFragment")
        centre.findViewById<View>(R.id.faourite_masjid_heading).performClick()
        waitUntil { centre.findViewById<RecyclerView>(R.id.masjid_recyclerView)?.adapter?.itemCount == 1 }
        row(centre.findViewById(R.id.masjid_recyclerView), 0).findViewById<View>(R.id.notification_cell_container).performClick()
        centre.findViewById<View>(R.id.open_masjid_button).performClick()
        assertEquals("Masjid-e-Tooba", text(shown(main, "JamatFragment"), R.id.jamat_detail_masjid_name))
    }

    /** "Call" looks the number up in the place details and dials it on confirming; a masjid without one says so. */
    @Test
    fun h5_callTheMasjid() {
        val (main, tab) = masjidTab()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        openJamat(main, tab, 1).findViewById<View>(R.id.jamat_detail_call).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("+92 21 0000 0106", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        confirm()
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+92 21 0000 0106", call.data.toString())

        main.onBackPressed()
        idle()
        openJamat(main, tab, 0).findViewById<View>(R.id.jamat_detail_call).performClick()
        waitUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString() == app.getString(R.string.phone_number_not_exist_note) }
    }

    /** "Navigate" hands the route from the saved place to the masjid to Google Maps. */
    @Test
    fun h6_directionsToTheMasjid() {
        val (main, tab) = masjidTab()
        openJamat(main, tab, 1).findViewById<View>(R.id.jamat_detail_navigate).performClick()
        val route = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        assertEquals("com.google.android.apps.maps", route.`package`)
        assertEquals("http://maps.google.com/maps?f=d&hl=en&saddr=24.8607,67.0011&daddr=24.8108,67.0716", route.data.toString())
    }

    // ---------------------------------------------------------------- H7. Updating iqama times

    /** Signed in: Tooba's edit screen with [row]'s time picked as [hour]:[minute], saved, and [when] tapped in the save dialog. */
    private fun editAndSave(row: Int, hour: Int, minute: Int, when_: Int): Pair<MainActivity, View> {
        signIn()
        val (main, tab) = masjidTab()
        openJamat(main, tab, 1).findViewById<View>(R.id.jamat_detail_edit).performClick()
        val edit = shown(main, "EditJamaatTimeFragment")
        row(edit.findViewById(R.id.edit_jamat_detail_recycler_view), row).findViewById<View>(R.id.jamat_time).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, minute) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        edit.findViewById<View>(R.id.save_jamat_time).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(when_).performClick()
        return main to edit
    }

    /** The result dialog's rows ("name time status") once the server answered; OK closes the edit screen. */
    private fun results(main: MainActivity): List<String> {
        waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.info_update_ok) != null && main.findViewById<View>(R.id.progressContainer).visibility == View.GONE }
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.updated_jamat_time_info)
        val rows = (0 until list.adapter!!.itemCount).map { listOf(R.id.namaz_name, R.id.old_time, R.id.updated_time).joinToString(" ") { id -> text(row(list, it), id) } }
        dialog.findViewById<View>(R.id.info_update_ok).performClick()
        idle()
        return rows
    }

    /** Asr moved to 6:05 PM now: the server takes it, and the jamaat screen shows it. */
    @Test
    fun h7_updateIqamaTimesNow() {
        val server = server()
        val (main, _) = editAndSave(2, 18, 5, R.id.update_time_now)
        assertEquals(listOf("Asr 06:05 PM Success"), results(main))
        val tooba = server.store["masjids"].first { it["PlaceID"].asString == "masjid-tooba" }
        assertEquals("18:05", tooba.getAsJsonObject("times")["Asr"].asString)
        assertTrue(tooba.getAsJsonArray("verified").any { it.asString == "Asr" })
        val jamat = shown(main, "JamatFragment")
        assertEquals("Asr 06:05 PM", jamaats(jamat.findViewById(R.id.jamat_detail_recycler_view))[2])
    }

    /** Maghrib at 7:10 PM from a date two days on: kept for that date, today's time unchanged. */
    @Test
    fun h7_updateIqamaTimesFromAFutureDate() {
        val server = server()
        val (main, _) = editAndSave(3, 19, 10, R.id.update_time_later)
        val day = LocalDate.now().plusDays(2)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(day.year, day.monthValue - 1, day.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Maghrib 07:10 PM Success"), results(main))
        val update = server.store["jamaatUpdates"].single()
        assertEquals(listOf(day.toString(), "19:10"), listOf(update["From"].asString, update.getAsJsonObject("changes")["Maghrib"].asString))
        assertEquals("18:50", server.store["masjids"].first { it["PlaceID"].asString == "masjid-tooba" }.getAsJsonObject("times")["Maghrib"].asString)
    }

    /** A Jummah 2 added but given no time (it shows 12:00 AM) is not set: the result says so and the server keeps none. */
    @Test
    fun h7_addedSlotWithoutATimeIsRefused() {
        val server = server()
        signIn()
        val (main, tab) = masjidTab(server)
        openJamat(main, tab, 1).findViewById<View>(R.id.jamat_detail_edit).performClick()
        val edit = shown(main, "EditJamaatTimeFragment")
        edit.findViewById<View>(R.id.add_jamat_time).performClick()
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).performClick()
        assertTrue(jamaats(edit.findViewById(R.id.edit_jamat_detail_recycler_view)).contains("Jummah 2 12:00 AM"))
        edit.findViewById<View>(R.id.save_jamat_time).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.update_time_now).performClick()
        assertEquals(listOf("Jummah 2 00:00 Unsuccessful"), results(main))
        assertEquals("00:00", server.store["masjids"].first { it["PlaceID"].asString == "masjid-tooba" }.getAsJsonObject("times")["Juma2"].asString)
    }

    // ---------------------------------------------------------------- H8. Annual timetable photo

    /** A photo of the annual timetable picked from the gallery goes up with the masjid's place id. */
    @Test
    fun h8_uploadTheAnnualTimetablePhoto() {
        val server = server()
        signIn()
        val (main, tab) = masjidTab(server)
        openJamat(main, tab, 1).findViewById<View>(R.id.annual_iqama_times).performClick()
        pickFromGallery(main, photo())
        waitUntil { server.store["iqamaUploads"].isNotEmpty() && main.findViewById<View>(R.id.progressContainer).visibility == View.GONE }
        val upload = server.store["iqamaUploads"].single()
        assertEquals(listOf("masjid-tooba", "timetable.jpg"), listOf(upload["masjid_id"].asString, upload["fileName"].asString))
        assertEquals(photo().length().toInt(), upload["size"].asInt)
        assertEquals("Annual iqama times of Masjid-e-Tooba uploaded", ShadowToast.getTextOfLatestToast())
    }

    // ---------------------------------------------------------------- H9. Claiming a masjid

    /** The claim form from the jamaat drawer refuses a claim without proof or a field, then sends it and closes. */
    @Test
    fun h9_claimTheMasjid() {
        val server = server()
        signIn()
        val (main, tab) = masjidTab(server)
        openJamat(main, tab, 1)
        main.findViewById<View>(R.id.claim_this_masjid).performClick()
        val form = shown(main, "ClaimFragment")
        assertEquals("Masjid-e-Tooba", text(form, R.id.claim_place_name))
        form.findViewById<View>(R.id.submit_button).performClick()
        assertEquals(app.getString(R.string.claim_image_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // The proof of ID from the camera, which hands back a small bitmap
        form.findViewById<View>(R.id.upload_button).performClick()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).performClick()
        val capture = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.document_image).visibility)
        val fields = linkedMapOf(R.id.first_name to "Amina", R.id.last_name to "Khan", R.id.email_claim to "amina@example.com", R.id.phone_number to "+923001234567",
            R.id.street_address to "Phase 2, DHA", R.id.city_claim to "Karachi", R.id.country_claim to "Pakistan", R.id.title_claim to "Imam")
        for ((id, value) in fields) form.findViewById<TextView>(id).text = if (id == R.id.title_claim) "" else value
        form.findViewById<View>(R.id.submit_button).performClick()
        assertEquals(app.getString(R.string.claim_validation_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        form.findViewById<TextView>(R.id.title_claim).text = "Imam"
        form.findViewById<View>(R.id.submit_button).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("ClaimFragment") == null }
        val claim = server.store["claims"].single()
        assertEquals(listOf("masjid-tooba", "1", "1", "Amina", "Karachi", "Imam"), listOf("EntityId", "EntityType", "UserID", "FirstName", "City", "Notes").map { claim[it].asString })
        assertTrue(claim["ProofOfID"].asString.isNotBlank())
    }
}
