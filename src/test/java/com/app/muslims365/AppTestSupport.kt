package com.app.muslims365

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Filterable
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.SplashActivity
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.int
import stubserver.str
import java.io.File
import java.net.URL
import java.time.Duration
import java.time.ZoneOffset
import java.util.TimeZone

/** Steps shared by tests that run the app through its own activities against the replacement server. */
object AppTestSupport {
    init {
        // Retrofit hands replies to the main thread only on Android's VM; Robolectric runs on the JVM's.
        System.setProperty("java.vm.name", "Dalvik")
    }

    /** The replacement server of this sandbox, started once with the base URLs pointed at it, put back to its seed. */
    fun server(): StubServer = StubServer.shared.also { it.reset() }

    /** Runs the main looper until [done] holds (server replies come in on other threads); fails after 20 s. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Launches [cls] (from [intent], as an activity start does) through its full life cycle. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Launches the activity that [from] started last, as Android would; fails when it started none. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("no activity started from " + from.javaClass.simpleName, intent)
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Puts the device at [lat],[lng] (a GPS fix) with location permission granted. */
    fun placeDevice(lat: Double, lng: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
        })
    }

    /**
     * A first run from the launcher, tapping on as a user does: SplashActivity, FirstDemoActivity,
     * LocationDemoActivity (the device's place looked up on the server), SecondDemoActivity's three
     * pages, MainActivity. [onScreen] gets each screen once it is shown.
     */
    fun firstRun(onScreen: (Activity) -> Unit = {}): MainActivity {
        val intro = next(launch(SplashActivity::class.java)).also(onScreen)
        intro.findViewById<View>(R.id.button3).performClick()
        val location = next(intro).also(onScreen)
        location.findViewById<View>(R.id.button5).performClick()
        waitUntil { location.isFinishing }
        val demo = next(location).also(onScreen)
        for (page in 0..2) {
            demo.findViewById<View>(R.id.next_arrow_page_1).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (page < 2) onScreen(demo)
        }
        return (next(demo) as MainActivity).also(onScreen)
    }

    /** Saves a place (tbl_location row, time zone in hours) and marks the intro seen, as after a first run. */
    fun seedSavedPlace(lat: Double = 24.8607, lng: Double = 67.0011, city: String = "Karachi", country: String = "Pakistan", timeZone: Double = 5.0) {
        SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase.use {
            it.execSQL("INSERT INTO " + SQLiteHelper.LOCATION_TABLE + " VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any>(lat, lng, lat.toString(), lng.toString(), city, country, timeZone))
        }
        SharedPref.write("isStarterDemoShown", true)
    }

    /** MainActivity's bottom-navigation items, each with the tag of the fragment it shows. */
    val tabs = linkedMapOf(R.id.navigation_home to "HomeFragment", R.id.navigation_adhan to "AdhanFragment",
        R.id.navigation_quran to "main_quran_fragment", R.id.navigation_masjid to "MasjidFragment", R.id.navigation_qibla to "QiblaFragment")

    /** Taps [item] in [main]'s bottom navigation and waits until its fragment is shown. */
    fun openTab(main: MainActivity, item: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = item
        waitUntil { main.supportFragmentManager.findFragmentByTag(tabs[item])!!.isVisible }
    }

    /** Starts the app from the launcher as a returning user (after [seedSavedPlace]): the MainActivity that SplashActivity opens. */
    fun launchReturning(): MainActivity = next(launch(SplashActivity::class.java)) as MainActivity

    /** Signs [userId] in as a returning user is (the tbl_user row SplashActivity reads): seed user 1 is Amina Khan. */
    fun seedSignedInUser(userId: Int = 1, email: String = "amina@example.com", firstName: String = "Amina", lastName: String = "Khan") {
        SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase.use {
            it.execSQL("INSERT INTO " + SQLiteHelper.USER_TABLE + " VALUES (?, ?, ?, ?, '', '', 1, '9:00 PM')", arrayOf<Any>(userId, email, firstName, lastName))
        }
    }

    /** Taps [button] on [main]'s home tab and returns the fragment it adds under [tag], once resumed. */
    fun openFromHome(main: MainActivity, button: Int, tag: String): Fragment {
        main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView().findViewById<View>(button).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag(tag)?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag(tag)!!
    }

    /** The view of [list]'s row at [position], after laying the list out tall enough to hold every row. */
    fun rowOf(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 50000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the row of the latest list dialog whose radio button reads [label], then OK, and lets what it starts run. */
    fun pickInDialog(label: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        (0 until list.adapter!!.itemCount).map { rowOf(list, it).findViewById<TextView>(R.id.radioButton) }
            .first { it.text == label }.performClick()
        dialog.findViewById<View>(R.id.ok_label).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
    }

    /** Pulls [layout] down as a user does to refresh: its listener runs (the gesture itself needs a real screen). */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Types [text] into a place search and filters it off the main thread, as Android does: Robolectric filters on the calling thread, where the adapter's wait for Places fails. */
    fun searchPlaces(search: AutoCompleteTextView, text: String) {
        search.setText(text, false)
        val filter = (search.adapter as Filterable).filter
        kotlin.concurrent.thread { filter.filter(text) }.join()
    }

    /**
     * Picasso's one instance, set up as PicassoProvider would but fetching every image from the
     * replacement server at the same path: the app loads some images from hosts written into its
     * code (editor backgrounds, video thumbnails), which no test may call. Read it before the app
     * first asks Picasso for an image.
     */
    val picasso: Picasso by lazy {
        val server = StubServer.shared.baseUrl.toHttpUrl()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        // Set in Picasso's field, not by setSingletonInstance: a test that ran before may have made the default one.
        Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(OkHttp3Downloader(client)).build().also {
            Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, it)
        }
    }

    /** The adhan tunes and notification files (Notitype.json, ManualCorrection.json, ...) fetched and unpacked where the app's start and RingtonesFragment put them, as after an earlier run. */
    fun adhanFilesDownloaded() {
        val dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null)
        for ((call, folder) in listOf("AdhanAPI/Adhan/getTunesZip" to FileHelper.adhanTune_Path, "Common/Common/getNotificationFiles" to FileHelper.adhanNotification_Path)) {
            val zip = File(dir, "$folder.zip").apply { parentFile!!.mkdirs(); writeBytes(URL(MasterPOJO.base_Url + call).readBytes()) }
            FileHelper.unzip(zip.path, File(dir, folder).path)
        }
    }

    /** The services [runStartedServices] made in this test, until the app stops them. */
    private val services = mutableListOf<ServiceController<Service>>()

    /**
     * Runs the services the app asked to start since the last call, as Android would (onCreate,
     * onStartCommand), once those it stopped are destroyed; returns their intents.
     */
    fun runStartedServices(): List<Intent> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        services.removeAll { it.get().application !== RuntimeEnvironment.getApplication() }
        for (stopped in generateSequence { app.nextStoppedService }) {
            services.removeAll { (it.get().javaClass.name == stopped.component!!.className).also { match -> if (match) it.destroy() } }
        }
        return generateSequence { app.nextStartedService }.toList().onEach {
            @Suppress("UNCHECKED_CAST")
            services += Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create().startCommand(0, 1)
        }
    }

    /** The device's clock shows [hour]:[minute] for [test] (its time zone is set so; put back after). */
    fun atLocalTime(hour: Int, minute: Int, test: () -> Unit) {
        val saved = TimeZone.getDefault()
        var offset = Math.floorMod(hour * 60 + minute - System.currentTimeMillis() / 60000 % 1440, 1440L)
        if (offset > 14 * 60) offset -= 1440
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset.toInt() * 60)))
        try {
            test()
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    /** Signs in as the server's user [userId] (its seed row's email and names), as [seedSignedInUser] does. */
    fun signIn(userId: Int) {
        val user = StubServer.shared.store["users"].first { it.int("UserId") == userId }
        seedSignedInUser(userId, user.str("email"), user.str("firstName"), user.str("lastName"))
    }
}
