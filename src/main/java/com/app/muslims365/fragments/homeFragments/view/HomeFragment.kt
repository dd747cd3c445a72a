/*
 * Fills the home screen's cards from prayer times worked out on the device, the stored location
 * and settings rows, and a series of network calls. It also routes the home buttons and the drawer
 * items to other screens through MainActivity.changeFragment. The view model delivers like and
 * share results through LiveData, while the other cards are filled by Retrofit callbacks here or
 * by public methods such as globalTasbihInitialize, prayerRequestInitialize and
 * checkAppVersionInitialize. Two CountDownTimers keep the next-prayer countdown and the day dial
 * moving, and a broadcast receiver shows the Ramadan countdown; onDestroyView stops the timers and
 * unregisters the receiver. Guests, whose userId is "-9999", get a sign-in dialog instead of the
 * features that need an account.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.muslims365.Adapters.TasbihChainsModel
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.fragments.AcademyFragments.AcademyMenuFragment
import com.app.muslims365.fragments.AcademyFragments.AcademySubMenuFragment
import com.app.muslims365.fragments.GeneralFragmnet.IslamicCalendarFragment
import com.app.muslims365.fragments.GeneralFragmnet.WebViewFragment
import com.app.muslims365.fragments.MasjidFragments.FavouriteMasjidFragment
import com.app.muslims365.fragments.MasjidFragments.JamatFragment
import com.app.muslims365.fragments.TasbihFragments.GlobalTasbihMainFragment
import com.app.muslims365.fragments.TasbihFragments.JoinTasbihFragment
import com.app.muslims365.fragments.homeFragments.factory.HomeFragmentFactory
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments.AboutUsFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments.ContactUsFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments.NotificationFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments.SettingFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.LiveStreamingFragment.LiveStreamingFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.PrayerRequestFragments.PrayerRequestFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.Shahadah.ShahadahFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.VideoFragments.VideoFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.ZakatCalculator.ZakatCalculatorFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.fastingTracker.FastingTrackerFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.globalQuranRecitationView.view.GlobalQuranRecitationFragment
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces.HalalPlacesFragment
import com.app.muslims365.fragments.homeFragments.viewModel.HomeFragmentViewModel
import com.app.muslims365.fragments.ninetyNineNames.view.NinetyNineNamesFragment
import com.app.muslims365.helpers.AdhanWidget.SpeedPointerView
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.model.ParamModel
import com.app.muslims365.model.Shahadah
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The home tab: next prayer with the day dial and the weather, the verse of the day with the global
 * Quran stats, the featured global tasbih, the dua of the day, the latest prayer request and the
 * iqama times of the favourite or nearest masjid. It also handles the home drawer's items and opens
 * the feature screens.
 *
 * MainActivity creates it once and only hides and shows it, so its view lives as long as the
 * activity.
 */
class HomeFragment : Fragment(), View.OnClickListener, InterfaceHelper.GlobalTasbihUpdate,
    InterfaceHelper.UpdateGlobalQuranTranslation {

    /**
     * Tag for the weather and stats log lines written in this class.
     */
    private val homeTag = "HomeFragment"
    private var utils: Utils = Utils
    /**
     * Set in onViewCreated from the factory built in onAttach, so it can only be used once the
     * view exists.
     */
    lateinit var viewModel: HomeFragmentViewModel
    private lateinit var factory: HomeFragmentFactory
    /**
     * lateinit and never assigned in this class, so onDestroyView checks isInitialized before
     * touching it.
     */
    lateinit var handler: Handler
    lateinit var DAL: DataLayerHelper
    var calendar: Calendar = Calendar.getInstance()

    /**
     * Each timer is cancelled before a new one is started, so at most one countdown and one dial
     * timer tick at a time.
     */
    private var timerInstance: CountDownTimer? = null
    private var adhanTimerInstance: CountDownTimer? = null
    /**
     * Cleared when no verse is left, and click handlers that need it do nothing while it is null.
     */
    private var globalQuran: MasterPOJO.GlobalQuranTable? = null
    /**
     * Kept only while a chain is running; updateGlobalTasbih matches incoming counts against its
     * shareCode.
     */
    private var globalTasbih: TasbihChainsModel? = null
    private var prayerRequest: MasterPOJO.homeVideosPOJO? = null
    /**
     * The masjid shown on the iqama card; the card click is ignored until one has loaded.
     */
    private var iqamaMasjid: MasterPOJO.Table? = null

    /**
     * The temperature as the weather API sends it, in Fahrenheit; null until the first reply.
     */
    private var temperature: String? = null

    /**
     * Shows RamdanCounterService's "d:h:m:s" to Ramadan each second; "-1" (no countdown) hides it.
     */
    private val ramdanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without the extra is ignored, which leaves the countdown as it was.
            val countdown = intent.getStringExtra("countdown") ?: return
            val countdownView = requireView().findViewById<TextView>(R.id.home_ramdan_countdown)
            countdownView.visibility = if (countdown == "-1") View.GONE else View.VISIBLE
            // The countdown is split on ":" and spread as the format arguments, so "12:5:30:9"
            // fills the string's four slots with 12, 5, 30 and 9 in that order.
            if (countdown != "-1") countdownView.text = getString(R.string.ramadan_countdown, *countdown.split(":").toTypedArray())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The data layer is built first because the factory below takes it.
        DAL = DataLayerHelper(context)
        // The factory has to exist before onViewCreated asks ViewModelProviders for the view
        // model.
        factory = HomeFragmentFactory(DAL, AssetsDataLayerHelper(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders returns the same view model for this fragment on later calls, and
        // builds it through the factory only the first time.
        viewModel = ViewModelProviders.of(this, factory).get(HomeFragmentViewModel::class.java)

        // Posted, so the loader runs on a later pass of the main thread, after onViewCreated has
        // finished wiring listeners and observers.
        view.post(HomeSectionsLoader(this))
        // Pull to refresh on the whole screen is handed to HomeRefreshListener.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(HomeRefreshListener(this))

        // The like and share replies come back with the counts of the same prayer request.
        viewModel.addRemoveLikeLiveData().observe(viewLifecycleOwner, Observer { if (it != null) prayerRequestInitialize(it) })
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // not registered twice if the view is rebuilt.
        viewModel.sharePrayerLiveData().observe(viewLifecycleOwner, Observer { if (it != null) prayerRequestInitialize(it) })

        // The check boxes are set from the saved choices before listeners are attached, and a
        // click writes them back in onClick.
        view.findViewById<CheckBox>(R.id.home_verse_show_translation).isChecked = SharedPref.read("QuranRecitationTranslation", false)
        view.findViewById<CheckBox>(R.id.home_verse_show_phonetics).isChecked = SharedPref.read("QuranRecitationPhonetics", false)

        // Every id in this list has to exist in fragment_home, otherwise findViewById gives null
        // and the setOnClickListener call throws.
        for (id in listOf(R.id.home_academy, R.id.home_halal_places, R.id.home_videos, R.id.home_live_streaming,
                R.id.home_prayer_requests, R.id.home_zakat, R.id.home_fasting_tracker, R.id.home_islamic_calendar,
                R.id.home_ninety_nine_names, R.id.home_shahadah, R.id.home_tasbih, R.id.layout_iclude_global_quran,
                R.id.home_verse_show_translation, R.id.home_verse_show_phonetics, R.id.home_verse_iread,
                R.id.refreshGlobalQuran, R.id.home_tasbih_join, R.id.refreshGlobalTasbih,
                R.id.layout_include_home_prayer_req, R.id.home_prayer_dua, R.id.home_prayer_share,
                R.id.refreshPrayerRequest, R.id.home_iqama_card, R.id.home_nasheed_radio, R.id.home_muslim365)) {
            // All of these clicks go to the single onClick below, which switches on the view id.
            view.findViewById<View>(id).setOnClickListener(this)
        }

        // Drawer wiring fails silently if the host is not MainActivity.
        try {
            (activity as MainActivity).getHomeFouriteMasjidMenu().setOnClickListener(this)
            (activity as MainActivity).getHomeBookmarkDrawer().setOnClickListener(this)
            (activity as MainActivity).getHomeNotification().setOnClickListener(this)
            (activity as MainActivity).getHomeSavedVideo().setOnClickListener(this)
            (activity as MainActivity).getHomeSettingMenu().setOnClickListener(this)
            (activity as MainActivity).getHomeLanguageMenu().setOnClickListener(this)
            (activity as MainActivity).getHomeContactMenu().setOnClickListener(this)
            (activity as MainActivity).getHomeAboutUsMenu().setOnClickListener(this)
            (activity as MainActivity).getHomePrivacyPolicy().setOnClickListener(this)
            (activity as MainActivity).getTermsAndCondition().setOnClickListener(this)
            (activity as MainActivity).getDataProtectionMenu().setOnClickListener(this)
        } catch (e: Exception) {
        }

        // Registered here and unregistered in onDestroyView, so the pair follows the view's life.
        requireContext().registerReceiver(ramdanReceiver, IntentFilter("com.app.muslims365.countdown_ramdan"))
        (activity as MainActivity).refreshRamdanWidget()

        // Runs on every new view, and again from changeFields when the location or settings
        // change.
        getWeather()

        // The city is still unknown when the device geocoder found none at start; ask the
        // geocoding API, whose reply rewrites the stored location.
        if (CommonHelper.locationData.getString(4) == "" && NetworkHelper.isWiFiConnected(requireContext())) {
            // Columns 0 and 1 of the stored location row give the coordinates sent to the
            // geocoding call below.
            val lat = CommonHelper.locationData.getString(0).toDouble()
            val lng = CommonHelper.locationData.getString(1).toDouble()
            // LocationCityCountryCallback receives this fragment and the same coordinates, so the
            // reply can be tied back to the point that was asked about.
            RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java)
                .getDetails("$lat,$lng", "true", CommonHelper.google_maps_api_key)
                .enqueue(LocationCityCountryCallback(this, lat, lng))
        }
    }

    /**
     * The timers and the receiver call requireView, which throws once the view is gone, so they
     * are stopped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling a timer that has already finished or never started is harmless, and the
        // null-safe calls cover timers that were never created.
        timerInstance?.cancel()
        adhanTimerInstance?.cancel()
        // Matches the registerReceiver in onViewCreated; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(ramdanReceiver)
        // removeCallbacksAndMessages(null) drops every pending callback and message on the
        // handler.
        if (this::handler.isInitialized) handler.removeCallbacksAndMessages(null)
    }

    /**
     * v is nullable, so a null view matches no branch and the click is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Each drawer branch closes the drawer first, so the drawer is not left open behind
            // the new screen or dialog.
            R.id.home_menu_favourite -> {
                (activity as MainActivity).closeDrawer()
                // Guests get the sign-in dialog, and its cancel button uses a listener object that
                // is passed in.
                if (CommonHelper.userId == "-9999") showSignInDialog(requireActivity(), FavouriteSignInCancelListener)
                else (activity as MainActivity).changeFragment("FavouriteMasjidFragment", FavouriteMasjidFragment.newInstance(2))
            }
            R.id.home_menu_bookmark -> {
                (activity as MainActivity).closeDrawer()
                // Signed-in users get their academy bookmarks fetched from the server before the
                // screen opens.
                if (CommonHelper.userId == "-9999") showSignInDialog(requireActivity(), BookmarkSignInCancelListener)
                else getBookmarks()
            }
            R.id.hone_menu_notification -> {
                (activity as MainActivity).closeDrawer()
                if (CommonHelper.userId == "-9999") showSignInDialog(requireActivity(), NotificationSignInCancelListener)
                else (activity as MainActivity).changeFragment("NotificationFragment", NotificationFragment())
            }
            R.id.hone_menu_saved_videos -> {
                (activity as MainActivity).closeDrawer()
                if (CommonHelper.userId == "-9999") showSignInDialog(requireActivity(), SavedVideosSignInCancelListener)
                else (activity as MainActivity).changeFragment("VideoFragment", VideoFragment.newInstance(0))
            }
            // A new SettingFragment is built on every click, and this fragment is registered on it
            // as the receiver of Quran translation changes.
            R.id.hone_menu_setting -> {
                (activity as MainActivity).closeDrawer()
                val fragment = SettingFragment()
                // A new translation picked there refreshes the verse of the day here.
                fragment.setGlobalQuranCallBack(this)
                (activity as MainActivity).changeFragment("SettingFragment", fragment)
            }
            // showLanguageDialog closes the drawer itself.
            R.id.hone_menu_language -> showLanguageDialog()
            R.id.hone_menu_contact -> openFromDrawer("ContactUsFragment", ContactUsFragment())
            // The four pages below share the tag "AboutUsFragment" and differ only in the index
            // passed to newInstance.
            R.id.hone_menu_about_us -> openFromDrawer("AboutUsFragment", AboutUsFragment.newInstance(0))
            R.id.hone_menu_privacy_policy -> openFromDrawer("AboutUsFragment", AboutUsFragment.newInstance(1))
            R.id.hone_menu_terms_and_condition -> openFromDrawer("AboutUsFragment", AboutUsFragment.newInstance(2))
            R.id.hone_menu_data_protection -> openFromDrawer("AboutUsFragment", AboutUsFragment.newInstance(3))

            // Academy, tasbih and bookmarks go through a network call first, and the screen opens
            // only when the call succeeds.
            R.id.home_academy -> getAcademySections()
            R.id.home_halal_places -> (activity as MainActivity).changeFragment("HalalPlacesFragment", HalalPlacesFragment())
            R.id.home_videos -> (activity as MainActivity).changeFragment("VideoFragment", VideoFragment.newInstance(1))
            R.id.home_live_streaming -> (activity as MainActivity).changeFragment("LiveStreamingFragment", LiveStreamingFragment())
            // The shortcut button and the prayer request card both open the same list.
            R.id.home_prayer_requests, R.id.layout_include_home_prayer_req ->
                (activity as MainActivity).changeFragment("PrayerRequestFragment", PrayerRequestFragment())
            R.id.home_zakat -> (activity as MainActivity).changeFragment("ZakatCalculatorFragment", ZakatCalculatorFragment())
            R.id.home_fasting_tracker -> (activity as MainActivity).changeFragment("FastingTrackerFragment", FastingTrackerFragment())
            R.id.home_islamic_calendar -> (activity as MainActivity).changeFragment("IslamicCalendarFragment", IslamicCalendarFragment())
            R.id.home_ninety_nine_names -> (activity as MainActivity).changeFragment("NinetyNineNamesFragment", NinetyNineNamesFragment())
            // The asset is read on every click and closed by use once its text is read.
            R.id.home_shahadah -> {
                val json = requireContext().assets.open("Shahadah.json").bufferedReader().use { it.readText() }
                // Gson needs a reflect Type that names the element class, so the generic list is
                // built from Shahadah objects and not from untyped maps.
                val shahadahList: ArrayList<Shahadah> = Gson().fromJson(json, ShahadahListType().type)
                (activity as MainActivity).changeFragment("ShahadahFragment", ShahadahFragment.newInstance(shahadahList))
            }
            R.id.home_tasbih -> getGlobalTasbihChains()
            // Both web pages use the same WebViewFragment; only the URL and the second argument to
            // newInstance differ.
            R.id.home_nasheed_radio -> (activity as MainActivity).changeFragment("WebViewFragment", WebViewFragment.newInstance(CommonHelper.nasheedRadioUrl, "1"))
            R.id.home_muslim365 -> (activity as MainActivity).changeFragment("WebViewFragment", WebViewFragment.newInstance(CommonHelper.websiteUrl, "2"))

            // Opens the verse currently on the card; nothing happens until a verse has loaded.
            R.id.layout_iclude_global_quran -> globalQuran?.let {
                (activity as MainActivity).changeFragment("GlobalQuranRecitationFragment", GlobalQuranRecitationFragment.newInstance(it))
            }
            // Both boxes are saved whichever one was clicked, then showVerse reads the saved
            // values back to set the visibility of each line.
            R.id.home_verse_show_translation, R.id.home_verse_show_phonetics -> {
                SharedPref.write("QuranRecitationTranslation", requireView().findViewById<CheckBox>(R.id.home_verse_show_translation).isChecked)
                SharedPref.write("QuranRecitationPhonetics", requireView().findViewById<CheckBox>(R.id.home_verse_show_phonetics).isChecked)
                // Only the visibility changes here; no new verse is fetched.
                showVerse()
            }
            // Reporting a verse as read needs an account, so guests get the sign-in dialog
            // instead.
            R.id.home_verse_iread -> {
                if (CommonHelper.userId == "-9999") showSignInDialog(requireActivity(), VerseReadSignInCancelListener)
                else iReadVerse()
            }
            // The refresh link hides itself and shows the progress bar; getVerse hides the bar
            // again or brings the link back through showRefresh.
            R.id.refreshGlobalQuran -> {
                requireView().findViewById<MaterialTextView>(R.id.refreshGlobalQuran).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.globalQuranProgressBar).visibility = View.VISIBLE
                // The index sent is always "1" in this class, whether on a refresh, after reading
                // a verse or after a language change.
                getVerse("1")
                getGlobalQuranStats()
            }

            // Index 0 is passed to the join screen, and the call is ignored while no chain is
            // shown.
            R.id.home_tasbih_join -> globalTasbih?.let { JoinChain(it.chainIdPK, activity as MainActivity, 0) }
            R.id.refreshGlobalTasbih -> {
                requireView().findViewById<MaterialTextView>(R.id.refreshGlobalTasbih).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.tasbihProgressBar).visibility = View.VISIBLE
                // The result arrives outside this method; globalTasbihInitialize is the method
                // that hides the progress bar again and fills the card.
                viewModel.getGlobalTabih()
            }

            // The reply comes back through the addRemoveLike LiveData, whose observer redraws the
            // card with the new count.
            R.id.home_prayer_dua -> prayerRequest?.let { viewModel.addRemoveLike(it) }
            R.id.home_prayer_share -> prayerRequest?.let {
                // The share sheet opens before the share is reported, so the report is made
                // whether or not the user actually shares.
                utils.shareWithText(requireContext(), it.description + CommonHelper.sharingText)
                // Its reply goes through sharePrayerLiveData to prayerRequestInitialize, which
                // updates the share count on the button.
                viewModel.sharePrayer(it)
            }
            R.id.refreshPrayerRequest -> {
                requireView().findViewById<MaterialTextView>(R.id.refreshPrayerRequest).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.prayerProgressBar).visibility = View.VISIBLE
                // Like the other refresh links, the progress bar stays until
                // prayerRequestInitialize hides it.
                viewModel.getPrayerRequests()
            }

            // The stored location columns 0 and 1 go to the Jamat screen with the masjid shown on
            // the card.
            R.id.home_iqama_card -> iqamaMasjid?.let {
                (activity as MainActivity).changeFragment("JamatFragment", JamatFragment.newInstance(
                    CommonHelper.locationData.getString(0), CommonHelper.locationData.getString(1), it, 1))
            }
        }
    }

    /**
     * Shared by the drawer items that only need to close the drawer and open a screen.
     */
    private fun openFromDrawer(name: String, fragment: Fragment) {
        (activity as MainActivity).closeDrawer()
        (activity as MainActivity).changeFragment(name, fragment)
    }

    /**
     * A guest is offered the login screen, which replaces this activity.
     */
    private fun showSignInDialog(mActivity: FragmentActivity, cancelListener: DialogInterface.OnClickListener) {
        // The title and the positive button use the same sign-in string.
        AlertDialog.Builder(mActivity)
            .setTitle(mActivity.resources.getString(R.string.sign_in))
            .setMessage(mActivity.resources.getString(R.string.sign_in_note))
            .setPositiveButton(mActivity.resources.getString(R.string.sign_in)) { _, _ ->
                mActivity.startActivity(Intent(mActivity, LoginActivity::class.java))
                // The activity is finished after starting LoginActivity, so back from the login
                // screen does not return here.
                mActivity.finish()
            }
            .setNegativeButton(mActivity.resources.getString(R.string.cancel), cancelListener)
            .show()
    }

    /**
     * The radio buttons and their rows share lang; the app restarts in the chosen language only
     * when it differs from the current one.
     */
    private fun showLanguageDialog() {
        (activity as MainActivity).closeDrawer()
        // A new dialog and view are made on each call, so no state carries over from an earlier
        // opening.
        val dialog = BottomSheetDialog(requireActivity())
        val dialogView = layoutInflater.inflate(R.layout.dialog_select_language, null)
        dialog.setContentView(dialogView)

        // A Ref.ObjectRef is a box that the listener objects below and the select lambda all read
        // and write, so a choice made in one is seen by the others.
        val lang = Ref.ObjectRef<String>()
        // The box starts at the current locale, so pressing select without changing anything
        // leaves the language as it is.
        lang.element = (activity as MainActivity).getCurrentLocale()
        // Any locale other than "ar" checks English, so English is also the default for locales
        // other than these two.
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioArabic).isChecked = lang.element == "ar"
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioEnglish).isChecked = lang.element != "ar"
        // The checked states are set before the listeners are attached, so setting them does not
        // fire the listeners.
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioEnglish).setOnCheckedChangeListener(EnglishCheckedChangeListener(lang, dialogView))
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioArabic).setOnCheckedChangeListener(ArabicCheckedChangeListener(lang, dialogView))
        // The whole rows are clickable as well, with their own listeners working on the same box
        // and view.
        dialogView.findViewById<View>(R.id.language_english).setOnClickListener(SelectEnglishClickListener(lang, dialogView))
        dialogView.findViewById<View>(R.id.language_arabic).setOnClickListener(SelectArabicClickListener(lang, dialogView))
        // Cancel only closes the sheet; the chosen value in the box is dropped with it.
        dialogView.findViewById<MaterialButton>(R.id.language_cancel).setOnClickListener(DismissClickListener(dialog))
        dialogView.findViewById<MaterialButton>(R.id.language_select).setOnClickListener {
            // The sheet closes before setLocale, which the doc comment above says restarts the
            // app.
            dialog.dismiss()
            // Comparing with the current locale skips a restart when the same language is chosen
            // again.
            if (lang.element != (activity as MainActivity).getCurrentLocale()) {
                (activity as MainActivity).setLocale(lang.element)
            }
        }
        // Nothing is shown until every listener is attached.
        dialog.show()
    }

    // ---------------------------------------------------------------- prayer time and the dial

    /**
     * Today's times at the stored location with the stored methods, 24-hour "HH:mm": 0 Fajr,
     * 1 Sunrise, 2 Dhuhr, 3 Asr, 5 Maghrib, 6 Isha, with the manual correction when one is saved.
     */
    private fun getTodayPrayerTimes(): Array<String> {
        // A new calculator is made for each call, so earlier settings do not carry over.
        val prayers = PrayTime()
        // The Asr method is read by position and the calculation method by column name; both go
        // through Integer.parseInt, so a non-numeric value throws.
        prayers.asrMethod = Integer.parseInt(CommonHelper.settingsData.getString(2))
        prayers.calcMethod =
            Integer.parseInt(CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("defaultMethodId")))
        // Format 0 is what makes every returned time an "HH:mm" string, which showPrayerTime
        // splits on ":".
        prayers.timeFormat = 0
        // Calendar.MONTH counts from zero, so one is added below: June is 5 in Calendar and 6 for
        // the calculator.
        val today = Calendar.getInstance()
        // The arguments after the date are the latitude, the longitude and the time zone taken
        // from location columns 0, 1 and 6.
        var times = prayers.getDatePrayerTimes(
            today[Calendar.YEAR], today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH],
            CommonHelper.locationData.getString(0).toDouble(),
            CommonHelper.locationData.getString(1).toDouble(),
            CommonHelper.locationData.getString(6).toDouble()
        )
        // The correction file lives in the app's external files folder under
        // Adhan/AdhanNotification.
        val manualCorrectionArray = FileHelper.readFromJsonArrayFile(
            requireContext().getExternalFilesDir(null).toString() + "/Adhan/AdhanNotification/ManualCorrection.json",
            requireContext(), true
        )
        // When the file read gives null, the computed times are returned as they are.
        if (manualCorrectionArray != null) {
            times = utils.addManualCorrectionTime(times, manualCorrectionArray)
        }
        return times
    }

    /**
     * Shows the city and the next prayer and counts down to it; once it is reached the next one is
     * shown. After Isha the next prayer is tomorrow's Fajr.
     */
    fun showPrayerTime() {
        // Times are worked out afresh on each call, so a changed location or setting is picked up
        // here.
        val times = getTodayPrayerTimes()
        requireView().findViewById<TextView>(R.id.home_city).text =
            CommonHelper.locationData.getString(4) + ", " + CommonHelper.locationData.getString(5)

        // compareTimes picks the next prayer from the list, and gives null or a null name once the
        // day's last prayer has passed.
        var nextPrayer = PrayTime().compareTimes(times)
        if (nextPrayer == null || nextPrayer[0] == null) {
            // The fallback takes today's Fajr time as the next prayer; the date shift below moves
            // it to tomorrow.
            nextPrayer = arrayOf("Fajr", times[0])
        }
        // The name is shown as returned, and the time is turned into 12-hour form only for
        // display.
        requireView().findViewById<TextView>(R.id.home_next_prayer).text = nextPrayer[0]
        requireView().findViewById<TextView>(R.id.home_next_prayer_time).text = utils.convert24to12Hours(nextPrayer[1])

        val target = Calendar.getInstance()
        // Hour and minute are taken from "HH:mm": "04:50" gives 4 and 50.
        target[Calendar.HOUR_OF_DAY] = nextPrayer[1].split(":")[0].toInt()
        target[Calendar.MINUTE] = nextPrayer[1].split(":")[1].toInt()
        target[Calendar.SECOND] = 0
        target[Calendar.MILLISECOND] = 0
        // A target already past is moved one day on: at 22:30 with Fajr at 04:50, today's 04:50 is
        // past, so the target becomes tomorrow's 04:50 and the countdown starts at 6h 20m.
        if (target.before(Calendar.getInstance())) {
            target.add(Calendar.DATE, 1)
        }

        // Cancelling first keeps a recursive call from onFinish or changeFields from leaving two
        // timers writing the same text.
        timerInstance?.cancel()
        // The length runs from now to the target, and onTick fires once a second.
        timerInstance = object : CountDownTimer(target.timeInMillis - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Hours are not wrapped, while minutes and seconds are: 22805000 ms gives 6h, then
                // 380 minutes mod 60 is 20m, then 22805 seconds mod 60 is 5s.
                val timerText = "${millisUntilFinished / 3600000}h ${millisUntilFinished / 60000 % 60}m ${millisUntilFinished / 1000 % 60}s"
                requireView().findViewById<TextView>(R.id.home_prayer_timer).text = timerText
            }

            // When the prayer time is reached, the whole method runs again and picks the prayer
            // after it.
            override fun onFinish() {
                showPrayerTime()
            }
        }.start()
    }

    /**
     * Puts today's five prayers on the dial and moves its pointer to the time of day, then every
     * 15 minutes; at midnight the dial starts over with the new day's times.
     */
    fun runAdhanAnimation() {
        // Uses the same corrected times as the countdown, so the dial and the text agree.
        val times = getTodayPrayerTimes()
        val dial = requireView().findViewById<SpeedPointerView>(R.id.pointerSpeedometer)
        // The dial's range is the number of milliseconds in a day, so a pointer value is a time of
        // day.
        dial.setMinMaxSpeed(0f, 86400000f)
        // Trembling is turned off so the pointer stays still between updates.
        dial.setWithTremble(false)
        // Indexes 0, 2, 3, 5 and 6 are the five prayers in the calculator's order; index 1
        // (Sunrise) and index 4 are left out.
        dial.showAdhanTiming(arrayListOf(times[0], times[2], times[3], times[5], times[6]))
        // The pointer starts at the current time: at 06:00 it stands at 21600000, a quarter of the
        // way round.
        dial.speedTo(getTimeSinceMidNight())

        // Cancelling first keeps only one dial timer running when changeFields calls this again.
        adhanTimerInstance?.cancel()
        // The timer runs until midnight with a tick every 15 minutes: started at 18:00 it lasts
        // 21600000 ms, which gives 24 ticks.
        adhanTimerInstance = object : CountDownTimer((86400000 - getTimeSinceMidNight()).toLong(), 15 * 60 * 1000L) {
            // Each tick only moves the pointer; the prayer marks stay as they were set at the
            // start.
            override fun onTick(millisUntilFinished: Long) {
                dial.speedTo(getTimeSinceMidNight())
            }

            // At midnight the method runs again with the new day's times and a fresh day-long
            // timer.
            override fun onFinish() {
                runAdhanAnimation()
            }
        }.start()
    }

    /**
     * Milliseconds since local midnight.
     */
    private fun getTimeSinceMidNight(): Float {
        // timeInMillis counts from the epoch in UTC, so the zone and daylight offsets are added to
        // get local clock time.
        val c = Calendar.getInstance()
        // The remainder of a day's milliseconds is the time since local midnight: at UTC+3, 21:00
        // UTC becomes local 00:00 and gives 0.
        return ((c.timeInMillis + c[Calendar.ZONE_OFFSET] + c[Calendar.DST_OFFSET]) % 86400000).toFloat()
    }

    /**
     * The location or the prayer settings changed.
     */
    fun changeFields() {
        // Called after the location or the prayer settings change, so the countdown, the dial and
        // the weather are all redrawn.
        showPrayerTime()
        runAdhanAnimation()
        getWeather()
    }

    // ---------------------------------------------------------------- weather

    private fun getWeather() {
        // Without the Wi-Fi check passing, no request is made and the last temperature stays on
        // screen.
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            return
        }
        // The weather uses its own Retrofit instance with a Gson converter and its own base URL,
        // apart from RetrofitHelper's clients.
        Retrofit.Builder().baseUrl(MasterPOJO.weatherBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(IMasterAPI.IWeatherApi::class.java)
            .getWeatherFromDarkSky(CommonHelper.locationData.getString(0), CommonHelper.locationData.getString(1))
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        // The "currently" object holds both the temperature and the icon name; a
                        // missing body or field throws and is caught below.
                        val currently = response.body()!!.getAsJsonObject("currently")
                        // Kept as received, in Fahrenheit, so changeWeatherDegree can show it
                        // again in either unit without another request.
                        temperature = currently.get("temperature").asString
                        requireView().findViewById<ImageView>(R.id.home_weather_icon)
                            .setImageDrawable(utils.getWeatherIcon(currently.get("icon").toString(), requireContext()))
                        // The number is drawn only after the temperature has been stored.
                        changeWeatherDegree()
                    } catch (e: Exception) {
                        // Any error in reading the reply is only logged, so the card keeps its
                        // earlier values.
                        Log.d(homeTag, "weather $e")
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A failed request is only logged.
                    Log.d(homeTag, "weather $t")
                }
            })
    }

    /**
     * Shows the temperature in the unit chosen in the settings.
     */
    fun changeWeatherDegree() {
        // Nothing is shown before the first weather reply has arrived.
        val fahrenheit = temperature ?: return
        // In Fahrenheit the value is cut to a whole number: "71.6" shows as 71°F; Celsius goes
        // through utils.convertFtoC.
        requireView().findViewById<TextView>(R.id.home_weather_degree).text =
            if (SharedPref.read("isWeatherCelsius", false)) utils.convertFtoC(fahrenheit) + "°C"
            else fahrenheit.toDouble().toInt().toString() + "°F"
    }

    // ---------------------------------------------------------------- verse of the day

    /**
     * Loads the verse to read in the chosen translation: the verse of the day, or once it is read
     * another one.
     */
    fun getVerse(id: String) {
        // Without the Wi-Fi check passing, the card offers its refresh link in place of a verse.
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            showRefresh(R.id.globalQuranProgressBar, R.id.refreshGlobalQuran)
            return
        }
        // The translator chosen in settings column 8 is turned into an id for the request.
        val translatorId = FileHelper.getTranslatorID(requireContext(), CommonHelper.settingsData.getString(8))
        // The user id, the index and the translator id are put into one JSON parameter by
        // utils.getParamJson.
        val params = listOf(
            ParamModel("UserID", CommonHelper.userId),
            ParamModel("index", id),
            ParamModel("TranslatorID", translatorId.toString())
        )
        RetrofitHelper.getClient(false).create(IMasterAPI.IGlobalQuranApi::class.java)
            .getVerse(utils.getParamJson(params))
            .enqueue(object : Callback<MasterPOJO.GlobalQuranPOJO> {
                override fun onResponse(call: Call<MasterPOJO.GlobalQuranPOJO>, response: Response<MasterPOJO.GlobalQuranPOJO>) {
                    // A successful reply with a body hides the progress bar whatever the table
                    // holds.
                    if (response.isSuccessful && response.body() != null) {
                        requireView().findViewById<RelativeLayout>(R.id.globalQuranProgressBar).visibility = View.GONE
                        // An empty table means no verse is waiting to be read, so another one is
                        // requested.
                        if (response.body()!!.table.isNotEmpty()) {
                            globalQuran = response.body()!!.table[0]
                            showVerse()
                            // The reminder time is shown only once a verse has loaded.
                            changeGlobalQuranTime()
                        } else {
                            // getAnotherVerse calls getVerse again when the server returns a
                            // non-empty list.
                            getAnotherVerse()
                        }
                    } else {
                        // An error status or an empty body shows the refresh link.
                        showRefresh(R.id.globalQuranProgressBar, R.id.refreshGlobalQuran)
                    }
                }

                override fun onFailure(call: Call<MasterPOJO.GlobalQuranPOJO>, t: Throwable) {
                    showRefresh(R.id.globalQuranProgressBar, R.id.refreshGlobalQuran)
                }
            })
    }

    /**
     * The verse of the day is read: asks for another verse to read, which the server hands out and
     * the next fetch brings in the chosen translation. With none left the card is hidden.
     */
    private fun getAnotherVerse() {
        // Only the user id is sent; the new verse is then fetched by getVerse in the chosen
        // translation.
        RetrofitHelper.getClient(false).create(IMasterAPI.IGlobalQuranApi::class.java)
            .getAnotherVerse(utils.getParamJson(listOf(ParamModel("UserID", CommonHelper.userId))))
            .enqueue(object : Callback<List<MasterPOJO.GlobaQuranGetAnotherPOJO>> {
                override fun onResponse(call: Call<List<MasterPOJO.GlobaQuranGetAnotherPOJO>>, response: Response<List<MasterPOJO.GlobaQuranGetAnotherPOJO>>) {
                    // Any non-empty list is treated as success; the items themselves are not read.
                    if (response.isSuccessful && !response.body().isNullOrEmpty()) {
                        getVerse("1")
                    } else {
                        // Clearing the verse makes the card click and the read button do nothing
                        // while the card is hidden.
                        globalQuran = null
                        requireView().findViewById<ConstraintLayout>(R.id.layout_iclude_global_quran).visibility = View.GONE
                    }
                }

                // A network failure offers the refresh link instead of hiding the card.
                override fun onFailure(call: Call<List<MasterPOJO.GlobaQuranGetAnotherPOJO>>, t: Throwable) {
                    showRefresh(R.id.globalQuranProgressBar, R.id.refreshGlobalQuran)
                }
            })
    }

    /**
     * Does nothing until a verse has loaded.
     */
    private fun showVerse() {
        val verse = globalQuran ?: return
        // The heading reads like "English name - Arabic name 2:255".
        requireView().findViewById<TextView>(R.id.home_verse_surah).text =
            verse.surahEnglish + " - " + verse.surahArabic + " " + verse.surahNo + ":" + verse.ayaNo
        requireView().findViewById<TextView>(R.id.home_verse_arabic).text = verse.arabic
        requireView().findViewById<TextView>(R.id.home_verse_phonetics).text = verse.translitration
        requireView().findViewById<TextView>(R.id.home_verse_translation).text = verse.translation
        // Visibility comes from the saved choices, so the check boxes and this card always agree.
        requireView().findViewById<TextView>(R.id.home_verse_phonetics).visibility =
            if (SharedPref.read("QuranRecitationPhonetics", false)) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.home_verse_translation).visibility =
            if (SharedPref.read("QuranRecitationTranslation", false)) View.VISIBLE else View.GONE
    }

    /**
     * How many verses were read: by everyone, by this user, and by this user today.
     */
    fun getGlobalQuranStats() {
        // Without the Wi-Fi check passing, the counts shown before stay as they are.
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            return
        }
        RetrofitHelper.getClient(false).create(IMasterAPI.IGlobalQuranApi::class.java)
            .getStats(utils.getParamJson(listOf(ParamModel("UserID", CommonHelper.userId))))
            .enqueue(object : Callback<List<MasterPOJO.GlobalQuranStatsPOJO>> {
                override fun onResponse(call: Call<List<MasterPOJO.GlobalQuranStatsPOJO>>, response: Response<List<MasterPOJO.GlobalQuranStatsPOJO>>) {
                    // Only the first row of the reply is read.
                    if (response.isSuccessful && !response.body().isNullOrEmpty()) {
                        val stats = response.body()!![0]
                        requireView().findViewById<TextView>(R.id.home_quran_stats).text =
                            "Read worldwide: ${stats.totalContribute}   By you: ${stats.userContribute}   Today: ${stats.userContributeToday}"
                    }
                }

                // A failed stats request is only logged, and the old counts stay on screen.
                override fun onFailure(call: Call<List<MasterPOJO.GlobalQuranStatsPOJO>>, t: Throwable) {
                    Log.d(homeTag, "stats $t")
                }
            })
    }

    /**
     * Reports the verse as read, then loads the next one and the new counts.
     */
    private fun iReadVerse() {
        // Does nothing until a verse has loaded.
        val verse = globalQuran ?: return
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.internet_error))
            return
        }
        (activity as MainActivity).showProgressContainer(true)
        // The verse's distribution id is sent, so the server can tell which verse was read.
        val params = listOf(
            ParamModel("UserID", CommonHelper.userId),
            ParamModel("DistributionID_PK", verse.distributionIDPK.toString())
        )
        RetrofitHelper.getClient(false).create(IMasterAPI.IGlobalQuranApi::class.java)
            .contributeGlobalQuran(utils.getParamJson(params))
            .enqueue(object : Callback<List<MasterPOJO.GlobalQuranContribution>> {
                override fun onResponse(call: Call<List<MasterPOJO.GlobalQuranContribution>>, response: Response<List<MasterPOJO.GlobalQuranContribution>>) {
                    (activity as MainActivity).hideProgressContainer()
                    // Any successful status counts as read; the body is not inspected.
                    if (response.isSuccessful) {
                        // The card's own progress bar shows until getVerse brings the next verse
                        // and hides it.
                        requireView().findViewById<RelativeLayout>(R.id.globalQuranProgressBar).visibility = View.VISIBLE
                        getVerse("1")
                        getGlobalQuranStats()
                    } else {
                        // A failed status leaves the same verse on the card, so the user can try
                        // again.
                        utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
                    }
                }

                override fun onFailure(call: Call<List<MasterPOJO.GlobalQuranContribution>>, t: Throwable) {
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
                }
            })
    }

    /**
     * The Quran translation was changed from the drawer.
     */
    fun updateGlobalQuranLanguage() {
        // The verse is fetched again in the newly chosen translation.
        getVerse("1")
    }

    /**
     * The settings screen calls this through the callback set in onClick; a false value changes
     * nothing.
     */
    override fun updateGlobalQuran(shouldUpdate: Boolean) {
        if (shouldUpdate) {
            updateGlobalQuranLanguage()
        }
    }

    /**
     * Shows the time of the daily verse reminder kept in the settings row.
     */
    fun changeGlobalQuranTime() {
        // The database is opened here and closed in finally, so it is closed even if the query or
        // the view update throws.
        DAL.open()
        try {
            // use closes the cursor, and only the first settings row is read.
            DAL.getQuery("SELECT NotificationTime FROM " + SQLiteHelper.SETTINGS_TABLE).use { cursor ->
                if (cursor.moveToNext()) {
                    requireView().findViewById<TextView>(R.id.home_verse_time).text = "Daily reminder at " + cursor.getString(0)
                }
            }
        } finally {
            DAL.close()
        }
    }

    // ---------------------------------------------------------------- global tasbih

    /**
     * null means the request failed; a model flagged all-completed means no chain is running.
     */
    fun globalTasbihInitialize(model: TasbihChainsModel?) {
        // The progress bar is hidden in all three cases.
        requireView().findViewById<RelativeLayout>(R.id.tasbihProgressBar).visibility = View.GONE
        // A failed request shows the refresh link and keeps the last chain on the card.
        if (model == null) {
            requireView().findViewById<MaterialTextView>(R.id.refreshGlobalTasbih).visibility = View.VISIBLE
        } else if (model.isAllTasbihCompleted) {
            // With every chain completed the card is hidden, and the join click then does nothing.
            globalTasbih = null
            requireView().findViewById<ConstraintLayout>(R.id.layout_iclude_global_tasbih).visibility = View.GONE
        } else {
            globalTasbih = model
            // The tasbih text is trimmed before it is shown.
            requireView().findViewById<TextView>(R.id.home_tasbih_text).text = model.tasbih.trim()
            requireView().findViewById<TextView>(R.id.home_tasbih_description).text = model.description
            // The count lines are drawn by showTasbihCounts, which updateGlobalTasbih also calls.
            showTasbihCounts()
        }
    }

    private fun showTasbihCounts() {
        // Does nothing while no chain is shown.
        val model = globalTasbih ?: return
        // As the chain list shows them: rem is left to pray, remaining / total the chain's progress.
        requireView().findViewById<TextView>(R.id.home_tasbih_remaining).text =
            "Remaining " + model.rem + "   " + model.remaining + " / " + model.total
        // userCount is joined with fixed English text and not taken from a string resource.
        requireView().findViewById<TextView>(R.id.home_tasbih_users).text = model.userCount + " User Joined"
    }

    /**
     * Counts contributed in the chain screens; a completed chain makes way for the next one.
     */
    override fun updateGlobalTasbih(
        chainIdPK: String, rem: String, iPrayed: String, userJoined: String,
        remaining: String, tasbihCode: String, isCompleted: Boolean
    ) {
        // A completed chain makes the view model fetch the next chain, and the card is not changed
        // here.
        if (isCompleted) {
            viewModel.getGlobalTabih()
        } else if (globalTasbih != null && globalTasbih!!.shareCode == tasbihCode) {
            // The incoming strings replace the model's fields, so later redraws use the new counts
            // too.
            globalTasbih!!.rem = rem.toString()
            globalTasbih!!.myContribution = iPrayed.toString()
            globalTasbih!!.userCount = userJoined.toString()
            globalTasbih!!.remaining = remaining.toString()
            // The counts are redrawn from the updated model.
            showTasbihCounts()
        }
    }

    /**
     * Joins the chain and opens its counter; a guest is asked to sign in first. Also reached from a
     * shared tasbih link.
     */
    fun JoinChain(chainId: String, mActivity: MainActivity, indexNo: Int) {
        // Guests get the sign-in dialog with its own cancel listener.
        if (CommonHelper.userId == "-9999") {
            showSignInDialog(mActivity, JoinChainSignInCancelListener)
        } else if (NetworkHelper.isWiFiConnected(mActivity)) {
            mActivity.showProgressContainer(true)
            // The user id and the chain id are sent as the join request.
            val params = listOf(ParamModel("UserId", CommonHelper.userId), ParamModel("TasbihId", chainId))
            RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
                .joinChain(utils.getParamJson(params))
                .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>> {
                    override fun onResponse(call: Call<List<MasterPOJO.TasbihChainsPojo>>, response: Response<List<MasterPOJO.TasbihChainsPojo>>) {
                        if (response.isSuccessful && response.body() != null) {
                            // The reply list is passed on as a Serializable, with the index the
                            // caller gave.
                            val joinChain = JoinTasbihFragment.newInstance(response.body() as Serializable, indexNo)
                            // The join screen reports counts back to updateGlobalTasbih on this
                            // fragment.
                            joinChain.setFragmentCallback(this@HomeFragment)
                            // The join screen is added on top of mainLayout with a back-stack
                            // entry, so back removes it and shows the screen below again.
                            mActivity.supportFragmentManager.beginTransaction()
                                .add(R.id.mainLayout, joinChain, "JoinTasbihFragment")
                                .addToBackStack("JoinTasbihFragment").commit()
                        } else {
                            // On an error status the progress is hidden and a long toast is shown.
                            mActivity.hideProgressContainer()
                            utils.showLongToast(mActivity, mActivity.resources.getString(R.string.error_something_wrong))
                        }
                    }

                    override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>>, t: Throwable) {
                        // A network failure is handled in the same way as an error status.
                        mActivity.hideProgressContainer()
                        utils.showLongToast(mActivity, mActivity.resources.getString(R.string.error_something_wrong))
                    }
                })
        } else {
            // Without the Wi-Fi check passing, only a toast is shown and no request is made.
            utils.showLongToast(mActivity, mActivity.resources.getString(R.string.internet_error))
        }
    }

    /**
     * Opens the global and personal tasbih with the active chains.
     */
    private fun getGlobalTasbihChains() {
        // Without the Wi-Fi check passing, a toast is shown and no request is made.
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.internet_error))
            return
        }
        (activity as MainActivity).showProgressContainer(true)
        RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
            .getActiveTasbihChains(utils.getParamJson(listOf(ParamModel("UserId", CommonHelper.userId))))
            .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>> {
                override fun onResponse(call: Call<List<MasterPOJO.TasbihChainsPojo>>, response: Response<List<MasterPOJO.TasbihChainsPojo>>) {
                    // The screen opens on any successful reply with a body, empty lists included.
                    if (response.isSuccessful && response.body() != null) {
                        // The same reply is passed twice: once as a Serializable and once copied
                        // into a new ArrayList.
                        val fragment = GlobalTasbihMainFragment.newInstance(response.body() as Serializable, ArrayList(response.body()!!))
                        // Counts changed in the chain screens come back to this fragment's
                        // updateGlobalTasbih.
                        fragment.setFragmentCallback(this@HomeFragment)
                        (activity as MainActivity).changeFragment("GlobalTasbihMainFragment", fragment)
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        // An error status shows the response error, and a network failure below
                        // shows a different message.
                        utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.response_error))
                    }
                }

                override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>>, t: Throwable) {
                    (activity as MainActivity).hideProgressContainer()
                    // The progress is hidden before the toast.
                    utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
                }
            })
    }

    // ---------------------------------------------------------------- dua and prayer request

    /**
     * The cursor stands on the dua's row: 0 PostId_PK, 1 Title, 2 Description, 3 Translation.
     */
    fun randomDuaInitialize(cursor: Cursor) {
        // Reads columns 1 to 3 of the row the caller has placed the cursor on; column 0, the id,
        // is not used.
        requireView().findViewById<TextView>(R.id.home_dua_title).text = cursor.getString(1)
        requireView().findViewById<TextView>(R.id.home_dua_description).text = cursor.getString(2)
        requireView().findViewById<TextView>(R.id.home_dua_translation).text = cursor.getString(3)
    }

    /**
     * null means the request failed or there is no prayer request.
     */
    fun prayerRequestInitialize(post: MasterPOJO.homeVideosPOJO?) {
        // The card's progress bar is hidden whether or not a post arrived.
        requireView().findViewById<RelativeLayout>(R.id.prayerProgressBar).visibility = View.GONE
        if (post == null) {
            // Without a post the refresh link shows, and the last post stays in prayerRequest.
            requireView().findViewById<MaterialTextView>(R.id.refreshPrayerRequest).visibility = View.VISIBLE
            return
        }
        // Kept for the dua and share buttons, which send this post to the view model.
        prayerRequest = post
        requireView().findViewById<TextView>(R.id.home_prayer_post_by).text = post.postBy
        requireView().findViewById<TextView>(R.id.home_prayer_description).text = post.description
        // isLiked 0 gives the make-dua text, and any other value the made-dua text.
        val duaText = requireContext().resources.getString(if (post.isLiked == 0) R.string.make_dua else R.string.made_dua)
        // A null count shows as 0, as in "Make dua (0)".
        requireView().findViewById<MaterialButton>(R.id.home_prayer_dua).text = "$duaText (${post.likeCount ?: 0})"
        // The share button shows the post's share count, with 0 when there is none.
        requireView().findViewById<MaterialButton>(R.id.home_prayer_share).text =
            requireContext().resources.getString(R.string.share) + " (${post.shareCount ?: 0})"
    }

    // ---------------------------------------------------------------- app version

    /**
     * Status 1 means a newer version is out; the dialog leads to the store page. UpdateType 2 is a
     * forced update, which cannot be put off.
     */
    fun checkAppVersionInitialize(list: List<MasterPOJO.CheckVersion>?) {
        // A null or empty list, or a first item whose status is not 1, shows nothing.
        if (list.isNullOrEmpty() || list[0].status != 1) {
            return
        }
        // Only the first item of the list is used.
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(requireContext().resources.getString(R.string.app_name))
            .setMessage(list[0].msg)
            .setCancelable(list[0].updateType != 2)
            .setPositiveButton(requireContext().resources.getString(R.string.ok)) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)))
            }
        // Only updates that are not forced get a cancel button.
        if (list[0].updateType != 2) {
            builder.setNegativeButton(requireContext().resources.getString(R.string.cancel), NoOpDialogClickListener)
        }
        builder.show()
    }

    // ---------------------------------------------------------------- iqama card

    fun showMasjidLoader() {
        // Shown both before the favourite lookup and again before the favourite's details load;
        // each path ends by hiding it or by showing a masjid.
        requireView().findViewById<RelativeLayout>(R.id.iqamaProgressBar).visibility = View.VISIBLE
    }

    fun refreshIqamaWidget() {
        // Goes through the same favourite or nearest lookup as the first load.
        getFavouriteOrNearestMasjid()
    }

    /**
     * A signed-in user with favourite masjids sees the first of them; everyone else the nearest
     * masjid.
     */
    fun getFavouriteOrNearestMasjid() {
        // The loader is shown before any branch, and each path below either shows a masjid or
        // hides it.
        showMasjidLoader()
        // Guests, and devices where the Wi-Fi check fails, go straight to the nearest masjid;
        // getMasjid then hides the loader if the check fails again.
        if (CommonHelper.userId == "-9999" || !NetworkHelper.isWiFiConnected(requireContext())) {
            getMasjid("")
            return
        }
        // The user id and affinity type "1" are sent for the favourites lookup.
        val params = listOf(ParamModel("UserID_FK", CommonHelper.userId), ParamModel("AffinityTypeID_FK", "1"))
        RetrofitHelper.getClient(false).create(IMasterAPI.IMasjidListApi::class.java)
            .getAllFavMasjidByUserID(utils.getParamJson(params))
            .enqueue(object : Callback<MasterPOJO.FavouriteMasjidPOJO> {
                override fun onResponse(call: Call<MasterPOJO.FavouriteMasjidPOJO>, response: Response<MasterPOJO.FavouriteMasjidPOJO>) {
                    if (response.isSuccessful && response.body() != null) {
                        // The favourites table is copied into an ArrayList for
                        // changeIqamaWidgetData, which falls back on its own when the list is
                        // empty.
                        changeIqamaWidgetData(ArrayList(response.body()!!.table))
                    } else {
                        // An error status falls back to the nearest masjid.
                        getMasjid("")
                    }
                }

                override fun onFailure(call: Call<MasterPOJO.FavouriteMasjidPOJO>, t: Throwable) {
                    // A network failure falls back to the nearest masjid as well.
                    getMasjid("")
                }
            })
    }

    /**
     * The favourites in the user's order; the card shows the first, or the nearest masjid when the
     * list is empty.
     */
    fun changeIqamaWidgetData(list: ArrayList<MasterPOJO.FavouriteMasjid>) {
        // An empty favourites list falls back to the nearest masjid.
        if (list.isEmpty()) {
            getMasjid("")
            return
        }
        showMasjidLoader()
        // Only the first favourite is looked up, by its reference id.
        val params = listOf(ParamModel("ReferenceID", list[0].referenceId), ParamModel("UserID", CommonHelper.userId))
        RetrofitHelper.getClient(false).create(IMasterAPI.IMasjidListApi::class.java)
            .getMasjidByUserId(utils.getParamJson(params))
            .enqueue(object : Callback<MasterPOJO.MasjidListPOJO> {
                override fun onResponse(call: Call<MasterPOJO.MasjidListPOJO>, response: Response<MasterPOJO.MasjidListPOJO>) {
                    // A reply without rows falls back to the nearest masjid, just as an error
                    // does.
                    if (response.isSuccessful && response.body() != null && response.body()!!.table.isNotEmpty()) {
                        showIqama(response.body()!!.table[0])
                    } else {
                        getMasjid("")
                    }
                }

                override fun onFailure(call: Call<MasterPOJO.MasjidListPOJO>, t: Throwable) {
                    // A network failure also falls back to the nearest masjid.
                    getMasjid("")
                }
            })
    }

    /**
     * Masjids around the stored location; the card shows the nearest.
     */
    fun getMasjid(nextPageToken: String) {
        // Without the Wi-Fi check passing, the loader is hidden and the card keeps whatever it
        // showed before.
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            requireView().findViewById<RelativeLayout>(R.id.iqamaProgressBar).visibility = View.GONE
            return
        }
        // The coordinates come from the named columns completeLat and completeLng, not from
        // columns 0 and 1 used elsewhere in this class.
        val lat = CommonHelper.locationData.getString(CommonHelper.locationData.getColumnIndex("completeLat"))
        val lng = CommonHelper.locationData.getString(CommonHelper.locationData.getColumnIndex("completeLng"))
        // The same coordinates go in as both the device position and the search centre; an empty
        // token asks for the first page.
        val params = listOf(
            ParamModel("UserID", CommonHelper.userId),
            ParamModel("NextPageToken", nextPageToken),
            ParamModel("DeviceLat", lat),
            ParamModel("DeviceLong", lng),
            ParamModel("Lat", lat),
            ParamModel("Long", lng),
            ParamModel("Method", "1"),
            ParamModel("School", "1"),
            ParamModel("CurrentTime", SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Calendar.getInstance().time))
        )
        RetrofitHelper.getClient(false).create(IMasterAPI.IMasjidListApi::class.java)
            .getDetails(utils.getParamJson(params))
            .enqueue(object : Callback<MasterPOJO.MasjidListPOJO> {
                override fun onResponse(call: Call<MasterPOJO.MasjidListPOJO>, response: Response<MasterPOJO.MasjidListPOJO>) {
                    if (response.isSuccessful && response.body() != null && response.body()!!.table.isNotEmpty()) {
                        // The table is sorted with HomeFragmentMasjidDistanceComparator and only
                        // the first masjid is shown.
                        showIqama(response.body()!!.table.sortedWith(HomeFragmentMasjidDistanceComparator<MasterPOJO.Table>())[0])
                    } else {
                        // An empty reply or an error hides the loader and keeps the card as it
                        // was.
                        requireView().findViewById<RelativeLayout>(R.id.iqamaProgressBar).visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<MasterPOJO.MasjidListPOJO>, t: Throwable) {
                    // A network failure also only hides the loader.
                    requireView().findViewById<RelativeLayout>(R.id.iqamaProgressBar).visibility = View.GONE
                }
            })
    }

    private fun showIqama(masjid: MasterPOJO.Table) {
        // Stored before drawing, so the card click opens the masjid now on screen.
        iqamaMasjid = masjid
        requireView().findViewById<RelativeLayout>(R.id.iqamaProgressBar).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.home_iqama_masjid_name).text = masjid.masjidName
        // The next jamat name and its time are joined with a space.
        requireView().findViewById<TextView>(R.id.home_iqama_next_jamat).text = masjid.nextJamat + " " + masjid.nextJamatTime
        // All six times are joined with fixed English labels; each field is shown as the server
        // sent it.
        requireView().findViewById<TextView>(R.id.home_iqama_times).text =
            "Fajr ${masjid.fajar}   Dhuhr ${masjid.zuhar}   Asr ${masjid.asr}   Maghrib ${masjid.maghrib}   Isha ${masjid.isha}   Jumu'ah ${masjid.juma}"
    }

    // ---------------------------------------------------------------- academy

    private fun getAcademySections() {
        // Without the Wi-Fi check passing, a toast is shown and no request is made.
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.internet_error))
            return
        }
        (activity as MainActivity).showProgressContainer(true)
        RetrofitHelper.getClient(false).create(IMasterAPI.IAcademyApi::class.java)
            .getAcademyMenus()
            .enqueue(object : Callback<List<MasterPOJO.AcademyMenuPOJO>> {
                override fun onResponse(call: Call<List<MasterPOJO.AcademyMenuPOJO>>, response: Response<List<MasterPOJO.AcademyMenuPOJO>>) {
                    // The menu screen opens with the reply passed on as a Serializable.
                    if (response.isSuccessful && response.body() != null) {
                        (activity as MainActivity).changeFragment("AcademyMenuFragment", AcademyMenuFragment.newInstance(response.body() as Serializable))
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        // An error status hides the progress and shows the response error toast.
                        utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.response_error))
                    }
                }

                override fun onFailure(call: Call<List<MasterPOJO.AcademyMenuPOJO>>, t: Throwable) {
                    (activity as MainActivity).hideProgressContainer()
                    // A network failure shows the general error toast.
                    utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
                }
            })
    }

    /**
     * The academy posts the user bookmarked.
     */
    private fun getBookmarks() {
        // Without the Wi-Fi check passing, a toast is shown and no request is made.
        if (!NetworkHelper.isWiFiConnected(requireContext())) {
            utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.internet_error))
            return
        }
        (activity as MainActivity).showProgressContainer(true)
        RetrofitHelper.getClient(false).create(IMasterAPI.IAcademyApi::class.java)
            .getAcademyBookmarks(utils.getParamJson(listOf(ParamModel("UserId", CommonHelper.userId))))
            .enqueue(object : Callback<List<MasterPOJO.AcademySubMenuPojo>> {
                override fun onResponse(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, response: Response<List<MasterPOJO.AcademySubMenuPojo>>) {
                    // The bookmarks open in the academy sub-menu screen with the title "Bookmarks"
                    // and mode 2.
                    if (response.isSuccessful && response.body() != null) {
                        (activity as MainActivity).changeFragment("AcademySubMenuFragment",
                            AcademySubMenuFragment.newInstance(response.body() as Serializable, "Bookmarks", 2))
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        // An error status hides the progress and shows the response error toast.
                        utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.response_error))
                    }
                }

                override fun onFailure(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, t: Throwable) {
                    (activity as MainActivity).hideProgressContainer()
                    // A network failure shows the general error toast.
                    utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
                }
            })
    }

    /**
     * Hides a card's progress bar and offers to load it again.
     */
    private fun showRefresh(progressBarId: Int, refreshId: Int) {
        // Both ids have to belong to views of the given types in fragment_home.
        requireView().findViewById<RelativeLayout>(progressBarId).visibility = View.GONE
        // The refresh link is shown once the card's progress bar is hidden.
        requireView().findViewById<MaterialTextView>(refreshId).visibility = View.VISIBLE
    }
}
