/*
 * Shows one day's prayer timetable for the stored location or for a place searched in the search
 * box. The screen also has a live countdown to the next prayer, a 24-hour dial, notification
 * toggles for each prayer, and dialogs that change the calculation settings. Times come from
 * PrayTime, which reads the settings row and the location row kept as cursors in CommonHelper; the
 * times are then shifted by ManualCorrection.json. updateTimings serves the stored location and
 * updateTimingsSearchBar serves a searched place, and isLocateMeFromSearchBar chooses between
 * them. Only the view for today highlights the next prayer and can restart the two CountDownTimers
 * that run until midnight; onDestroyView cancels both timers. A located position replaces the
 * single row of the location table, while a searched place is kept only in searchBarLocation.
 */
package com.app.muslims365.fragments.AdhanFragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.AutoCompleteAdapter
import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.LocationExample
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.fragments.AcademyFragments.AcademySubMenuFragment
import com.app.muslims365.fragments.GeneralFragmnet.ManualCorrectionFragment
import com.app.muslims365.fragments.GeneralFragmnet.RingtonesFragment
import com.app.muslims365.fragments.MasjidFragments.FavouriteMasjidFragment
import com.app.muslims365.helpers.AdhanWidget.SpeedPointerView
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.DateHijri
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.LocationHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.helpers.tutorial.showTutorial
import com.app.muslims365.model.LocationData
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * A simple [Fragment] subclass.
 */
class AdhanFragment : Fragment(), View.OnClickListener, InterfaceHelper.DialogRecyclerViewInterface,
    InterfaceHelper.LocationInterface, InterfaceHelper.GetManualCorrection {
    /**
     * The radio button currently checked in the open list dialog. onClick unchecks it when another
     * row is picked, so only one row looks selected at a time.
     */
    private var radio: RadioButton? = null
    /**
     * Text of the row last picked in the day light or method dialog. An empty string means nothing
     * was picked, and the OK handlers skip the database update in that case. Both the OK and the
     * cancel handlers reset it to empty.
     */
    private var value = ""
    /**
     * Log tag used by runAdhanAnimation.
     */
    private var adhanTag = "AdhanFragment"
    /**
     * True while the screen shows a place from the search box instead of the stored location. The
     * previous/next buttons and the countdown's refresh read it to pick updateTimingsSearchBar
     * over updateTimings. setupLocationData clears it, and the search-bar branches of the time
     * zone callbacks set it.
     */
    private var isLocateMeFromSearchBar: Boolean = false
    /**
     * The searched place as last resolved, with its own time zone. It is read with !! wherever
     * isLocateMeFromSearchBar is true, so it must be set before that flag is.
     */
    private var searchBarLocation: LocationData? = null
    /**
     * The root view saved in onViewCreated. Callbacks that run later, such as timer ticks, network
     * replies and dialog buttons, pass it to updateTimings.
     */
    lateinit var mView: View
    /**
     * Coordinates of the place being shown. They are reloaded from CommonHelper.locationData
     * columns 2 and 3 on each updateTimings call, or from the searched or located position.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Gregorian day being displayed. The previous/next buttons move it by one day, and
     * resetDateToToday replaces it with a fresh instance.
     */
    var calendar: Calendar = Calendar.getInstance()
    /**
     * Kept in step with calendar and used only to derive the Hijri day, month and year through
     * utils.getCurrentIslamicDate.
     */
    private var icalendar: Calendar = Calendar.getInstance()
    private var month_name = ""
    /**
     * year, month and day mirror calendar and are the values passed to PrayTime. month is 1-based,
     * because Calendar.MONTH counts from 0; for example, March gives 2 + 1 = 3.
     */
    private var year = calendar[Calendar.YEAR]
    private var month = calendar[Calendar.MONTH] + 1
    private var day = calendar[Calendar.DAY_OF_MONTH]
    var city = ""
    var country = ""
    /**
     * Time of the next prayer in the "HH:mm" form that the countdown appends ":00" to before
     * parsing. It is set by the today branch of updateTimings or updateTimingsSearchBar.
     */
    private var nextPrayerTime = ""
    /**
     * Hijri date parts shown under the Gregorian date. They are refreshed wherever icalendar
     * changes.
     */
    private var iMonth = 0
    private var iYear = 0
    private var iDay = 0
    /**
     * Request code compared in onRequestPermissionsResult. Only results carrying this code restart
     * the location lookup.
     */
    private val PERMISSION_ID = 421
    private var dialogAdapter: DialogManualCorrectionAdapter? = null
    /**
     * Request code compared in onActivityResult. RESULT_OK under this code retries
     * getLastLocation; any other result hides the progress overlay.
     */
    private val REQUEST_CODE_CHECK_SETTINGS = 321
    /**
     * Database helper created in onAttach. Every use brackets its queries with open() and close().
     */
    lateinit var DAL: DataLayerHelper
    lateinit var placesClient: PlacesClient
    var autoCompleteAdapter: AutoCompleteAdapter? = null
    private var userLocation: Location? = null
    private var locationHelper: LocationHelper? = null
    /**
     * Countdown that refreshes the next-prayer text every second until midnight. It is replaced
     * each time a refresh asks for resetTimer, and cancelled in onDestroyView.
     */
    private var timerInstance: CountDownTimer? = null
    /**
     * Timer that moves the 24-hour dial in 15-minute steps. It is separate from timerInstance.
     */
    private var adhanTimerInstance: CountDownTimer? = null
    /**
     * Dial position in milliseconds since local midnight, from 0 to 86,400,000. adhanWidgetTimer
     * advances it and resets it to 0 at the end of the day.
     */
    private var timeMidNight = 0f
    /**
     * UTC offset in hours, possibly fractional. For example, 5.5 means +05:30. It is passed to
     * PrayTime.getDatePrayerTimes and is required non-null there through !!.
     */
    var timeZone: Double? = null
    var utils: Utils = Utils
    /**
     * Six-entry array read from Notitype.json, in the order Fajr, Dhuhr, Asr, Maghrib, Isha,
     * Imsak. makeJSONArray copies each entry's TPath from it when the file is rewritten.
     */
    private var notiTypeJson: JSONArray? = null
    /**
     * Position of the chosen row in PrayTime.adhanMethodsList. The method dialog stores it as
     * defaultMethodId.
     */
    private var defaultMethodId = 0
    /**
     * Pattern shared by the countdown. Formatting and then reparsing Date() with it drops the
     * milliseconds, so second counts come out whole.
     */
    private val timerSdf = SimpleDateFormat("dd MM yyyy HH:mm:ss", Locale.ENGLISH)

    /**
     * Millisecond sizes used to split the countdown difference. Hours are 3,600,000 ms, minutes
     * 60,000 ms and seconds 1,000 ms.
     */
    private val secondsInMilli = 1000
    private val minutesInMilli = secondsInMilli * 60
    private val hoursInMilli = minutesInMilli * 60

    /**
     * Name of the highlighted next prayer. It falls back to "Fajr" when no prayer is left today.
     */
    var nextPrayerName = ""

    // Resolves the picked place and shows its timings without saving it as the user location
    private val autocompleteClickListener =
        AdapterView.OnItemClickListener { _, _, position, _ ->
            try {
                // getItem returns the prediction at the tapped row. A null item or a null place id
                // makes the tap do nothing, and any exception in this block is ignored.
                val item = autoCompleteAdapter?.getItem(position) as AutocompletePrediction?
                val placeId = item?.placeId
                if (placeId != null) {
                    (requireActivity() as MainActivity).showProgressContainer(true)
                    // Only LAT_LNG is requested, because the place is used only to look up a city,
                    // a country and a time zone for these coordinates.
                    val request =
                        FetchPlaceRequest.builder(placeId, listOf(Place.Field.LAT_LNG)).build()
                    // Both the success path with no coordinates and the failure path hide the
                    // overlay. The overlay shown above is therefore always hidden if nothing
                    // further is loaded.
                    placesClient.fetchPlace(request).addOnSuccessListener { response ->
                        val latLng = response.place.latLng
                        if (latLng != null) {
                            val location = Location("")
                            location.latitude = latLng.latitude
                            location.longitude = latLng.longitude
                            // Passing true keeps the result in searchBarLocation and leaves the
                            // stored location row untouched.
                            setupLocationData(location, true)
                        } else {
                            (requireActivity() as MainActivity).hideProgressContainer()
                        }
                    }.addOnFailureListener {
                        (requireActivity() as MainActivity).hideProgressContainer()
                    }
                }
            } catch (e: Exception) {
            }
        }

    /**
     * The database helper is created here so that it exists before onViewCreated queries the
     * settings table.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        DAL = DataLayerHelper(context)
    }
    /**
     * Places client for the search adapter. It is built from the application context, so it does
     * not keep the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        placesClient = Places.createClient(requireActivity().applicationContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.app_bar_adhan_fragment, container, false)
    }

    /**
     * Loads the stored location and the current date, draws the timetable, and registers click
     * handlers. updateTimings runs with resetTimer at its default of true, so both timers start
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view

        //get location data
        timeZone = CommonHelper.locationData.getString(6).toDouble()
        // locationData columns are read by position: 2 and 3 are the coordinates, 4 the city, 5
        // the country and 6 the time zone. The insert statements in updateLocation and
        // getLocationCityCountryFromApi write the row in this order.
        city = CommonHelper.locationData.getString(4)
        latitude = CommonHelper.locationData.getString(2).toDouble()
        longitude = CommonHelper.locationData.getString(3).toDouble()
        country = CommonHelper.locationData.getString(5)

        //set auto complete adapter
        initAutoCompleteTextView()

        //get Json data
        getNotiTypeData()

        // The notification icons are set by getNotiTypeData before this point, and the date fields
        // must be ready before updateTimings reads them.
        view.findViewById<TextView>(R.id.text_city).text = city
        val monthDate = SimpleDateFormat("MMMM", Locale.ENGLISH)
        month_name = monthDate.format(calendar.time)
        // getCurrentIslamicDate returns its parts as strings in day, month, year order, which is
        // why each is converted to Int.
        val islamicDate = utils.getCurrentIslamicDate(icalendar)
        iDay = islamicDate[0].toInt()
        iMonth = islamicDate[1].toInt()
        iYear = islamicDate[2].toInt()
        updateTimings(view, true)
        DAL.open()
        // Column 3 of the first settings row is shown under the method heading.
        // cursor.moveToNext() assumes the table has a row; an empty table makes getString fail.
        val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        cursor.moveToNext()
        val methodType = cursor.getString(3)
        view.findViewById<MaterialTextView>(R.id.adhanMethod).text = methodType
        cursor.close()
        DAL.close()

        // All menu listeners are set inside one try block. If any getter throws, the remaining
        // registrations are skipped and the error is not reported.
        try {
            (activity as MainActivity).getAdhanFavMasjidMenu().setOnClickListener(this)
            (activity as MainActivity).getAdhanSalahMenu().setOnClickListener(this)
            (activity as MainActivity).getAdhanTutorailMenu().setOnClickListener(this)
            (activity as MainActivity).getAdhanAsrCalculationMenu().setOnClickListener(this)
            (activity as MainActivity).getAdhanMethodMenu().setOnClickListener(this)
            (activity as MainActivity).getAdhanDayLightMenu().setOnClickListener(this)
            (activity as MainActivity).getAdhanManualMenu().setOnClickListener(this)
            (activity as MainActivity).getAdhanSoundMenu().setOnClickListener(this)
        } catch (e: Exception) {
        }

        view.findViewById<LinearLayout>(R.id.search_locate_me).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_next).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_previous).setOnClickListener(this)

        // Each prayer's speaker icon toggles that prayer's notification Type in Notitype.json
        // through updateNotiType.
        view.findViewById<ImageView>(R.id.img_Imsak).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_Fajr).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_Dhuhar).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_Asr).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_Maghrib).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_Isha).setOnClickListener(this)

        view.findViewById<MaterialTextView>(R.id.adhanMethodHeading).setOnClickListener(this)
    }

    /**
     * Both timers are cancelled before the view goes away, so no tick reaches requireView() on a
     * destroyed view.
     */
    override fun onDestroyView() {
        timerInstance?.cancel()
        adhanTimerInstance?.cancel()
        super.onDestroyView()
    }

    /**
     * Single dispatcher for every registered view, including the drawer items owned by
     * MainActivity, which are matched by their ids.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_locate_me -> {
                // Locate-me starts only when NetworkHelper reports a connection, because the time
                // zone lookup that follows goes over the network. The search text is cleared so
                // the box no longer shows the previous place.
                if (NetworkHelper.isWiFiConnected(requireContext())) {
                    (requireActivity() as MainActivity).showProgressContainer(true)
                    requireView().findViewById<AutoCompleteTextView>(R.id.search_academy_adhan)
                        .setText("")
                    getLocation()
                } else {
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.internet_error)
                    )
                }
            }

            R.id.adhan_menu_salah -> {
                (requireActivity() as MainActivity).closeDrawer()
                // Fetches the academy sub-menu under parent id "19" and opens it as a new
                // fragment.
                openAcademyArticles("19")
            }

            R.id.adhan_menu_tutorail -> {
                (requireActivity() as MainActivity).closeDrawer()
                // The tutorial is anchored on the Fajr card.
                showTutorial(requireView().findViewById(R.id.cl_Fajr))
            }

            R.id.adhan_menu_favourite -> {
                // For the "-9999" user id, a dialog offers sign-in; accepting it starts
                // LoginActivity and finishes this activity. Any other id opens the favourite
                // masjid list on the back stack.
                if (CommonHelper.userId == "-9999") {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(requireContext().resources.getString(R.string.sign_in))
                        .setMessage(requireContext().resources.getString(R.string.sign_in_note))
                        .setPositiveButton(requireContext().resources.getString(R.string.sign_in)) { _, _ ->
                            val intent = Intent(requireActivity(), LoginActivity::class.java)
                            requireActivity().startActivity(intent)
                            requireActivity().finish()
                        }.setNegativeButton(
                            requireContext().resources.getString(R.string.cancel)
                        ) { dialog, _ -> dialog.dismiss() }.show()
                } else {
                    val fragment = FavouriteMasjidFragment.newInstance(1)
                    requireActivity()
                        .supportFragmentManager
                        .beginTransaction()
                        .add(R.id.mainLayout, fragment, "findThisFragment")
                        .addToBackStack("HomeFragment")
                        .commit()
                }
            }

            // The ringtone and manual correction screens are opened through
            // MainActivity.changeFragment. The manual correction screen first gets this fragment
            // as its callback, so getManualCorrectionUpdateData can update the drawer text.
            R.id.adhan_menu_adhan_sound -> {
                val fragment = RingtonesFragment.newInstance(2)
                (requireActivity() as MainActivity).changeFragment("RingtonesFragment", fragment)
            }

            R.id.adhan_menu_manual_correction -> {
                val fragment = ManualCorrectionFragment.newInstance(2)
                (fragment as ManualCorrectionFragment).setFragmentCallback(this)
                (requireActivity() as MainActivity).changeFragment(
                    "ManualCorrectionFragment",
                    fragment
                )
            }

            R.id.adhan_menu_day_light -> {
                // The dialogs get copies of the PrayTime lists. Row positions still match the
                // lists, because onClick indexes PrayTime's lists directly.
                val dayLightSaving: ArrayList<String> = ArrayList()
                dayLightSaving.addAll(PrayTime.dayLightSavingList)
                openDayLightDialog(dayLightSaving)
            }

            R.id.adhan_menu_asr_calculation -> openAsrCalculationDialog()

            R.id.adhan_menu_adhan_method -> {
                val methodsList: ArrayList<String> = ArrayList()
                methodsList.addAll(PrayTime.adhanMethodsList)
                openAdhanMethodDialog(methodsList)
            }

            // The second argument is the entry's position in the Notitype.json array: Fajr 0,
            // Dhuhr 1, Asr 2, Maghrib 3, Isha 4, Imsak 5.
            R.id.img_Imsak -> updateNotiType(v!!, 5)
            R.id.img_Fajr -> updateNotiType(v!!, 0)
            R.id.img_Dhuhar -> updateNotiType(v!!, 1)
            R.id.img_Asr -> updateNotiType(v!!, 2)
            R.id.img_Maghrib -> updateNotiType(v!!, 3)
            R.id.img_Isha -> updateNotiType(v!!, 4)
            R.id.adhanMethodHeading -> openAsrCalculationDialog()

            R.id.iv_share -> {
                // Builds the share text from what is on screen now, so it reflects whichever day
                // and place are displayed. Sunrise is converted to 12-hour form, as the sunrise
                // view does.
                var text = "Adhan Timings For " +
                        requireView().findViewById<TextView>(R.id.text_city).text + " \n" +
                        requireView().findViewById<MaterialTextView>(R.id.text_current_date).text + "\n\n" +
                        "Imsak:      \u202f" + requireView().findViewById<TextView>(R.id.text_Imsak).text + "\n" +
                        "Fajr:          \u202f" + requireView().findViewById<TextView>(R.id.text_Fajr).text + "\n" +
                        "Sunrise:  \u202f\u202f" + utils.convert24to12Hours(
                    requireView().findViewById<TextView>(R.id.text_Sunrise).text.toString()
                ) + "\n" +
                        "Dhuhr:      \u202f" + requireView().findViewById<TextView>(R.id.text_Dhuhar).text + "\n" +
                        "Asr:           \u202f" + requireView().findViewById<TextView>(R.id.text_Asr).text + "\n" +
                        "Maghrib:  \u202f" + requireView().findViewById<TextView>(R.id.text_Maghrib).text + "\n" +
                        "Sunset:    \u2009\u2009" + requireView().findViewById<TextView>(R.id.text_Maghrib).text + "\n" +
                        "Isha:         \u2009\u2009" + requireView().findViewById<TextView>(R.id.text_Isha).text + "\n"

                // A common trailer from CommonHelper.sharingText is appended after the timetable.
                text += CommonHelper.sharingText

                utils.shareWithText(requireContext(), text)
            }
            R.id.img_next -> {
                // Moves the shown day forward by one, keeping the Gregorian and Hijri calendars in
                // step. It then recomputes the date fields that updateTimings and
                // updateTimingsSearchBar read.
                calendar.add(Calendar.DATE, 1)
                icalendar.add(Calendar.DATE, 1)
                val islamicDate = utils.getCurrentIslamicDate(icalendar)
                iDay = islamicDate[0].toInt()
                iMonth = islamicDate[1].toInt()
                iYear = islamicDate[2].toInt()
                year = calendar[Calendar.YEAR]
                month = calendar[Calendar.MONTH] + 1
                day = calendar[Calendar.DAY_OF_MONTH]
                val monthDate = SimpleDateFormat("MMMM", Locale.ENGLISH)
                month_name = monthDate.format(calendar.time)
                var isToday = false
                // Today is detected by comparing the "MMM dd yyyy" texts of now and of calendar.
                // Only today gets the next-prayer highlight and countdown; other days show the
                // plain table.
                if (SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(Calendar.getInstance().time) ==
                    SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(calendar.time)
                )
                    isToday = true
                Log.d(
                    "TestingFragment",
                    "isToday " + isToday + " -- " + SimpleDateFormat(
                        "MMM dd yyyy",
                        Locale.ENGLISH
                    ).format(Calendar.getInstance().time) + " -- " + SimpleDateFormat(
                        "MMM dd yyyy",
                        Locale.ENGLISH
                    ).format(calendar.time)
                )
                // resetTimer is false, so moving between days leaves the running countdown and
                // dial untouched.
                if (isLocateMeFromSearchBar) //searchBarLocation
                    updateTimingsSearchBar(mView, isToday, false, searchBarLocation!!)
                else
                    updateTimings(mView, isToday, false)
            }
            R.id.img_previous -> {
                calendar.add(Calendar.DATE, -1)
                icalendar.add(Calendar.DATE, -1)
                val islamicDate = utils.getCurrentIslamicDate(icalendar)
                iDay = islamicDate[0].toInt()
                iMonth = islamicDate[1].toInt()
                iYear = islamicDate[2].toInt()
                year = calendar[Calendar.YEAR]
                month = calendar[Calendar.MONTH] + 1
                day = calendar[Calendar.DAY_OF_MONTH]
                val monthDate = SimpleDateFormat("MMMM", Locale.ENGLISH)
                month_name = monthDate.format(calendar.time)
                var isToday = false
                if (SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(Calendar.getInstance().time) ==
                    SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(calendar.time)
                )
                    isToday = true

                Log.d(
                    "TestingFragment",
                    "isToday " + isToday + " -- " + SimpleDateFormat(
                        "MMM dd yyyy",
                        Locale.ENGLISH
                    ).format(Calendar.getInstance().time) + " -- " + SimpleDateFormat(
                        "MMM dd yyyy",
                        Locale.ENGLISH
                    ).format(calendar.time)
                )

                if (isLocateMeFromSearchBar) //searchBarLocation
                    updateTimingsSearchBar(mView, isToday, false, searchBarLocation!!)
                else
                    updateTimings(mView, isToday, false)
            }
            else -> {}
        }
    }

    /**
     * Rows of the list dialogs report their taps here. Each tap unchecks the previously checked
     * radio and records the picked text, which the OK handler later saves. For the method list the
     * row position also becomes defaultMethodId; for example, tapping row 3 stores 3.
     */
    override fun onClick(view: View?, position: Int, type: String) {
        if (view != null && view.id == R.id.radioButton) {
            when (type) {
                "DayLight" -> {
                    // The check against the tapped row's own radio stops a second tap on the same
                    // row from unchecking it.
                    if (radio != null && radio != view.findViewById(R.id.radioButton)) radio?.isChecked =
                        false
                    radio = view.findViewById(R.id.radioButton)
                    value = PrayTime.dayLightSavingList[position]
                }
                "Adhan" -> {
                    if (radio != null && radio != view.findViewById(R.id.radioButton)) radio?.isChecked =
                        false
                    radio = view.findViewById(R.id.radioButton)
                    value = PrayTime.adhanMethodsList[position]
                    defaultMethodId = position
                }
            }
        }
    }

    /**
     * Flips one prayer's icon and tag, then rewrites the whole Notitype.json from all six icons'
     * tags. getNotiTypeData must already have loaded notiTypeJson, because makeJSONArray reads its
     * TPath values through !!.
     */
    private fun updateNotiType(view: View, isNotiType: Int) {
        // The tag, not the image, holds the state. The tag "ic_volume_up_black_24dp" pairs with
        // the mute image and means Type 1, matching getNotiTypeData and makeJSONArray.
        if ((view as ImageView).tag == "ic_volume_off_black_24dp") {
            view.setImageResource(R.drawable.ic_mute_without_text)
            view.setTag("ic_volume_up_black_24dp")
        } else {
            view.setImageResource(R.drawable.ic_unmute_without_text)
            view.setTag("ic_volume_off_black_24dp")
        }
        // The file lives under the app's external files directory, at
        // Adhan/AdhanNotification/Notitype.json. It is the same path that getNotiTypeData reads.
        val fileName =
            requireContext().getExternalFilesDir(null)
                .toString() + "/Adhan/AdhanNotification/Notitype.json"
        // triggerAlarm is called only after the file is written.
        FileHelper.saveFileToExternalStorage(requireContext(), makeJSONArray(), fileName)

        (requireActivity() as MainActivity).triggerAlarm()
    }

    /**
     * Writes the six entries in the fixed order Fajr, Dhuhr, Asr, Maghrib, Isha, Imsak, which is
     * the order getNotiTypeData reads back by index. Type is 1 for an icon tagged
     * "ic_volume_up_black_24dp" and 0 otherwise. TPath is carried over unchanged from the loaded
     * array.
     */
    private fun makeJSONArray(): String {
        return "[\n" +
                "    {\n" +
                "        \"Azan\": \"Fajr\",\n" +
                "        \"Type\": ${if (requireView().findViewById<ImageView>(R.id.img_Fajr).tag == "ic_volume_up_black_24dp") "1" else "0"},\n" +
                "        \"TPath\": \"${JSONObject(notiTypeJson!![0].toString()).getString("TPath")}\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"Azan\": \"Dhuhr\",\n" +
                "        \"Type\": ${if (requireView().findViewById<ImageView>(R.id.img_Dhuhar).tag == "ic_volume_up_black_24dp") "1" else "0"},\n" +
                "        \"TPath\": \"${JSONObject(notiTypeJson!![1].toString()).getString("TPath")}\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"Azan\": \"Asr\",\n" +
                "        \"Type\": ${if (requireView().findViewById<ImageView>(R.id.img_Asr).tag == "ic_volume_up_black_24dp") "1" else "0"},\n" +
                "        \"TPath\": \"${JSONObject(notiTypeJson!![2].toString()).getString("TPath")}\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"Azan\": \"Maghrib\",\n" +
                "        \"Type\": ${if (requireView().findViewById<ImageView>(R.id.img_Maghrib).tag == "ic_volume_up_black_24dp") "1" else "0"},\n" +
                "        \"TPath\": \"${JSONObject(notiTypeJson!![3].toString()).getString("TPath")}\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"Azan\": \"Isha\",\n" +
                "        \"Type\": ${if (requireView().findViewById<ImageView>(R.id.img_Isha).tag == "ic_volume_up_black_24dp") "1" else "0"},\n" +
                "        \"TPath\": \"${JSONObject(notiTypeJson!![4].toString()).getString("TPath")}\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"Azan\": \"Imsak\",\n" +
                "        \"Type\": ${if (requireView().findViewById<ImageView>(R.id.img_Imsak).tag == "ic_volume_up_black_24dp") "1" else "0"},\n" +
                "        \"TPath\": \"${JSONObject(notiTypeJson!![5].toString()).getString("TPath")}\"\n" +
                "    }\n" +
                "]"
    }

    /**
     * Loads Notitype.json into notiTypeJson and sets each prayer icon and tag from its Type. Type
     * "1" gets the mute image and the volume-up tag; anything else gets the unmute image and the
     * volume-off tag. If the file cannot be read, the outer catch leaves the icons as inflated.
     */
    private fun getNotiTypeData() {
        try {

            val fileName =
                requireContext().getExternalFilesDir(null)
                    .toString() + "/Adhan/AdhanNotification/Notitype.json"
            notiTypeJson = FileHelper.readFromJsonArrayFile(fileName, requireContext(), true)

            try {
                // Entries are read by index, so the array must contain at least six objects with a
                // Type key. A JSONException is printed and skips the remaining icons.
                if (JSONObject(notiTypeJson!![0].toString()).getString("Type") == "1") {
                    requireView().findViewById<ImageView>(R.id.img_Fajr).setImageResource(R.drawable.ic_mute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Fajr).setTag("ic_volume_up_black_24dp")
                } else {
                    requireView().findViewById<ImageView>(R.id.img_Fajr).setImageResource(R.drawable.ic_unmute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Fajr).setTag("ic_volume_off_black_24dp")
                }
                if (JSONObject(notiTypeJson!![1].toString()).getString("Type") == "1") {
                    requireView().findViewById<ImageView>(R.id.img_Dhuhar).setImageResource(R.drawable.ic_mute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Dhuhar).setTag("ic_volume_up_black_24dp")
                } else {
                    requireView().findViewById<ImageView>(R.id.img_Dhuhar).setImageResource(R.drawable.ic_unmute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Dhuhar).setTag("ic_volume_off_black_24dp")
                }
                if (JSONObject(notiTypeJson!![2].toString()).getString("Type") == "1") {
                    requireView().findViewById<ImageView>(R.id.img_Asr).setImageResource(R.drawable.ic_mute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Asr).setTag("ic_volume_up_black_24dp")
                } else {
                    requireView().findViewById<ImageView>(R.id.img_Asr).setImageResource(R.drawable.ic_unmute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Asr).setTag("ic_volume_off_black_24dp")
                }
                if (JSONObject(notiTypeJson!![3].toString()).getString("Type") == "1") {
                    requireView().findViewById<ImageView>(R.id.img_Maghrib).setImageResource(R.drawable.ic_mute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Maghrib).setTag("ic_volume_up_black_24dp")
                } else {
                    requireView().findViewById<ImageView>(R.id.img_Maghrib).setImageResource(R.drawable.ic_unmute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Maghrib).setTag("ic_volume_off_black_24dp")
                }
                if (JSONObject(notiTypeJson!![4].toString()).getString("Type") == "1") {
                    requireView().findViewById<ImageView>(R.id.img_Isha).setImageResource(R.drawable.ic_mute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Isha).setTag("ic_volume_up_black_24dp")
                } else {
                    requireView().findViewById<ImageView>(R.id.img_Isha).setImageResource(R.drawable.ic_unmute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Isha).setTag("ic_volume_off_black_24dp")
                }
                if (JSONObject(notiTypeJson!![5].toString()).getString("Type") == "1") {
                    requireView().findViewById<ImageView>(R.id.img_Imsak).setImageResource(R.drawable.ic_mute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Imsak).setTag("ic_volume_up_black_24dp")
                } else {
                    requireView().findViewById<ImageView>(R.id.img_Imsak).setImageResource(R.drawable.ic_unmute_without_text)
                    requireView().findViewById<ImageView>(R.id.img_Imsak).setTag("ic_volume_off_black_24dp")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Fills the timetable for the fragment's current date using the stored location. When isToday
     * is true it also reloads the settings row, highlights the next prayer and, if resetTimer is
     * true, restarts the dial and the countdown. Any exception inside is caught and ignored, so a
     * failure part-way through leaves the screen partly updated.
     */
    fun updateTimings(view: View, isToday: Boolean, resetTimer: Boolean = true) {
        try {
            // The location is reread from CommonHelper.locationData on each call. A new stored
            // location therefore takes effect on the next refresh without any other step.
            timeZone = CommonHelper.locationData.getString(6).toDouble()
            city = CommonHelper.locationData.getString(4)
            latitude = CommonHelper.locationData.getString(2).toDouble()
            longitude = CommonHelper.locationData.getString(3).toDouble()
            country = CommonHelper.locationData.getString(5)

            // Manual corrections are optional. If ManualCorrection.json cannot be read, this stays
            // null and the raw PrayTime times are shown.
            var manualCorrectionArray: JSONArray? = null
            try {
                val fileName =
                    requireContext().getExternalFilesDir(null)
                        .toString() + "/Adhan/AdhanNotification/ManualCorrection.json"
                manualCorrectionArray = FileHelper.readFromJsonArrayFile(
                    fileName,
                    requireContext(),
                    true
                )
            } catch (e: Exception) {
            }

            requireView().findViewById<TextView>(R.id.text_city).text = city
            // Only the today path reloads the settings row. Dialogs that change settings write the
            // table first and then call this with true, so the new values are picked up.
            if (isToday) {
                DAL.open()
                val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    // The settings cursor is replaced only when a row exists. Otherwise the cursor
                    // already held in CommonHelper stays in use.
                    CommonHelper.settingsData = cursor
                }
                DAL.close()
            }
            val prayers = PrayTime()
            // Settings column 2 gives the Asr method and the defaultMethodId column gives the
            // calculation method. timeFormat 0 asks PrayTime for 24-hour text.
            prayers.asrMethod = Integer.parseInt(CommonHelper.settingsData.getString(2))
            prayers.calcMethod =
                Integer.parseInt(CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("defaultMethodId")))
            prayers.timeFormat = 0
            val prayerTimes =
                prayers.getDatePrayerTimes(year, month, day, latitude, longitude, timeZone!!)

            // For example, with month_name "March", day 7 and year 2024, the date reads "March 7,
            // 2024".
            requireView().findViewById<MaterialTextView>(R.id.text_current_date).text =
                "$month_name $day, $year"
            requireView().findViewById<TextView>(R.id.text_hijri_date).text =
                DateHijri.getIslamicMonthName(iMonth) + " " + iDay + ", " + iYear


            var formattedTimeArray: Array<String>
            // The returned table is indexed as displayed: 0 Fajr, 1 sunrise, 2 Dhuhr, 3 Asr, 5
            // Maghrib, 6 Isha. Index 4 is not shown.
            if (manualCorrectionArray != null) {
                formattedTimeArray =
                    utils.addManualCorrectionTime(prayerTimes, manualCorrectionArray, 1)
                // Imsak is 10 minutes before the corrected Fajr, shifted by the Imsak entry at
                // index 5 of the corrections. For example, Fajr 05:10 with a Timing of 2 gives an
                // offset of -10 + 2 = -8, so 05:02, before utils.addTime formats it.
                requireView().findViewById<TextView>(R.id.text_Imsak).text =
                    utils.addTime(
                        utils.addOrSubtractTime(formattedTimeArray[0], -10 + JSONObject(manualCorrectionArray[5].toString()).getInt("Timing")),
                        "0",
                        1,
                        0
                    )
            } else {
                // With no corrections, Imsak is simply Fajr minus 10 minutes.
                formattedTimeArray = utils.convertTimeArrayTo12Hour(prayerTimes, 1)
                requireView().findViewById<TextView>(R.id.text_Imsak).text = utils.addTime(
                    utils.addOrSubtractTime(formattedTimeArray[0], -10),
                    "0",
                    1,
                    0
                )
            }

            // Sunset shows the Maghrib entry, index 5, as the Maghrib row does.
            requireView().findViewById<TextView>(R.id.text_Fajr).text = formattedTimeArray[0]
            requireView().findViewById<TextView>(R.id.text_Dhuhar).text = formattedTimeArray[2]
            requireView().findViewById<TextView>(R.id.text_Asr).text = formattedTimeArray[3]
            requireView().findViewById<TextView>(R.id.text_Maghrib).text = formattedTimeArray[5]
            requireView().findViewById<TextView>(R.id.text_Isha).text = formattedTimeArray[6]
            requireView().findViewById<TextView>(R.id.text_Sunrise).text =
                utils.convert24to12Hours(formattedTimeArray[1])
            requireView().findViewById<TextView>(R.id.text_Sunset).text = formattedTimeArray[5]


            // All six cards are reset to grey first, so that only the card picked below ends up
            // blue, including after moving to another day.
            requireView().findViewById<MaterialCardView>(R.id.cl_Imsak)
                .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
            requireView().findViewById<MaterialCardView>(R.id.cl_Fajr)
                .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
            requireView().findViewById<MaterialCardView>(R.id.cl_Dhuhr)
                .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
            requireView().findViewById<MaterialCardView>(R.id.cl_Asr)
                .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
            requireView().findViewById<MaterialCardView>(R.id.cl_Maghrib)
                .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
            requireView().findViewById<MaterialCardView>(R.id.cl_Isha)
                .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))

            // The next-prayer search uses a second table computed with the default correction call
            // on the 24-hour times, separately from the display table above.
            if (isToday) {
                prayers.timeFormat = 0
                var now = prayers.getDatePrayerTimes(
                    year,
                    month,
                    day,
                    latitude,
                    longitude,
                    timeZone!!,
                )

                if (manualCorrectionArray != null) {
                    now = utils.addManualCorrectionTime(now, manualCorrectionArray)
                }
                val c = Calendar.getInstance(Locale.ENGLISH)
                val currentHours = c[Calendar.HOUR_OF_DAY]
                val currentMinutes = c[Calendar.MINUTE]
                // compareTimes returns the name and time of the next prayer still ahead today, at
                // positions 0 and 1. A null result or a null name means every prayer today has
                // passed.
                val nextPrayer = prayers.compareTimes(now)
                if (nextPrayer != null && nextPrayer[0] != null) {
                    nextPrayerTime = nextPrayer[1]
                    nextPrayerName = nextPrayer[0]
                    // The card is found by the id "cl_" + name; for example, "Fajr" looks up
                    // cl_Fajr. The name returned must therefore match a card id in the layout.
                    requireView().findViewById<TextView>(R.id.text_next_prayer).text = nextPrayer[0]
                    (view.findViewById<View>(
                        resources.getIdentifier(
                            "cl_" + nextPrayer[0],
                            "id",
                            requireContext().packageName
                        )
                    ) as MaterialCardView).setCardBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.colorAdhanBlue)
                    )
                } else {
                    // With no prayer left today, Fajr is shown as next. nextPrayerTime takes index
                    // 0 of tomorrow's table, corrected as today's is.
                    c.add(Calendar.DATE, 1)
                    // c is moved to tomorrow, so the fallback takes tomorrow's Fajr time,
                    // corrected in the same way as today's. The countdown then treats it as
                    // next-day because it lies before the time the timer was made.
                    var nextDatePrayerTimes = prayers.getDatePrayerTimes(
                        c[Calendar.YEAR],
                        c[Calendar.MONTH] + 1,
                        c[Calendar.DAY_OF_MONTH],
                        latitude,
                        longitude,
                        timeZone!!,
                    )
                    if (manualCorrectionArray != null) {
                        nextDatePrayerTimes = utils.addManualCorrectionTime(nextDatePrayerTimes, manualCorrectionArray)
                    }
                    nextPrayerTime = nextDatePrayerTimes[0]
                    requireView().findViewById<TextView>(R.id.text_next_prayer).text = "Fajr"
                    nextPrayerName = "Fajr"
                    requireView().findViewById<MaterialCardView>(R.id.cl_Fajr)
                        .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAdhanBlue))
                }

                // A new countdown always lasts until the next local midnight. For example, at
                // 13:30 the time since midnight is 48,600,000 ms, so the timer runs for 86,400,000
                // - 48,600,000 = 37,800,000 ms.
                if (resetTimer) {
                    runAdhanAnimation()
                    val now = getTimeSinceMidNight()
                    if (timerInstance != null) {
                        timerInstance?.cancel()
                    }
                    // Any previous countdown was cancelled just above, so only one countdown
                    // updates the text.
                    val millisInFuture = (86400000 - now).toLong()
                    timerInstance = timer(millisInFuture, 1000, year, month, day)
                    timerInstance!!.start()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same steps as updateTimings, but the coordinates, city, country and time zone come from the
     * given LocationData instead of CommonHelper.locationData. Nothing is written to the location
     * table. Unlike updateTimings, it has no surrounding try, so exceptions reach the caller.
     */
    fun updateTimingsSearchBar(
        view: View,
        isToday: Boolean,
        resetTimer: Boolean = true,
        searchBarLocation: LocationData
    ) {
        //get location details from query
        timeZone = searchBarLocation.timeZone
        // These fields are overwritten with the searched place. The next updateTimings call
        // restores them from the stored row.
        city = searchBarLocation.city
        latitude = searchBarLocation.latitude
        longitude = searchBarLocation.longitude
        country = searchBarLocation.country

        var manualCorrectionArray: JSONArray? = null
        val fileName =
            requireContext().getExternalFilesDir(null)
                .toString() + "/Adhan/AdhanNotification/ManualCorrection.json"
        // Unlike in updateTimings, a failure to read the corrections file here is not caught
        // inside this method.
        manualCorrectionArray = FileHelper.readFromJsonArrayFile(
            fileName,
            requireContext(),
            true
        )
        requireView().findViewById<TextView>(R.id.text_city).text = city
        if (isToday) {
            DAL.open()
            val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
            if (cursor.count > 0) {
                cursor.moveToNext()
                CommonHelper.settingsData = cursor
            }
            DAL.close()
        }
        val prayers = PrayTime()
        // The calculation settings are shared with the stored location, so a searched place uses
        // the same method and Asr rule.
        prayers.asrMethod = Integer.parseInt(CommonHelper.settingsData.getString(2))
        prayers.calcMethod =
            Integer.parseInt(CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("defaultMethodId")))
        prayers.timeFormat = 0
        val prayerTimes =
            prayers.getDatePrayerTimes(year, month, day, latitude, longitude, timeZone!!)

        requireView().findViewById<MaterialTextView>(R.id.text_current_date).text =
            "$month_name $day, $year"
        requireView().findViewById<TextView>(R.id.text_hijri_date).text =
            DateHijri.getIslamicMonthName(iMonth) + " " + iDay + ", " + iYear


        var formattedTimeArray: Array<String>
        // The Imsak rule is the same as in updateTimings: corrected Fajr minus 10 minutes, plus
        // the Imsak entry's Timing.
        if (manualCorrectionArray != null) {
            formattedTimeArray =
                utils.addManualCorrectionTime(prayerTimes, manualCorrectionArray, 1)
            requireView().findViewById<TextView>(R.id.text_Imsak).text =
                utils.addTime(
                    utils.addOrSubtractTime(formattedTimeArray[0], -10 + JSONObject(manualCorrectionArray[5].toString()).getInt("Timing")),
                    "0",
                    1,
                    0
                )
        } else {
            formattedTimeArray = utils.convertTimeArrayTo12Hour(prayerTimes, 1)
            requireView().findViewById<TextView>(R.id.text_Imsak).text = utils.addTime(
                utils.addOrSubtractTime(formattedTimeArray[0], -10),
                "0",
                1,
                0
            )
        }

        requireView().findViewById<TextView>(R.id.text_Fajr).text = formattedTimeArray[0]
        requireView().findViewById<TextView>(R.id.text_Dhuhar).text = formattedTimeArray[2]
        requireView().findViewById<TextView>(R.id.text_Asr).text = formattedTimeArray[3]
        requireView().findViewById<TextView>(R.id.text_Maghrib).text = formattedTimeArray[5]
        requireView().findViewById<TextView>(R.id.text_Isha).text = formattedTimeArray[6]
        requireView().findViewById<TextView>(R.id.text_Sunrise).text =
            utils.convert24to12Hours(formattedTimeArray[1])
        requireView().findViewById<TextView>(R.id.text_Sunset).text = formattedTimeArray[5]


        (requireView().findViewById<MaterialCardView>(R.id.cl_Imsak))
            .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
        requireView().findViewById<MaterialCardView>(R.id.cl_Fajr)
            .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
        requireView().findViewById<MaterialCardView>(R.id.cl_Dhuhr)
            .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
        requireView().findViewById<MaterialCardView>(R.id.cl_Asr)
            .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
        requireView().findViewById<MaterialCardView>(R.id.cl_Maghrib)
            .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))
        requireView().findViewById<MaterialCardView>(R.id.cl_Isha)
            .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorGreyAdhan))

        if (isToday) {
            prayers.timeFormat = 0
            var now = prayers.getDatePrayerTimes(
                year,
                month,
                day,
                latitude,
                longitude,
                timeZone!!
            )

            if (manualCorrectionArray != null) {
                now = utils.addManualCorrectionTime(now, manualCorrectionArray)
            }
            val c = Calendar.getInstance(Locale.ENGLISH)
            val currentHours = c[Calendar.HOUR_OF_DAY]
            val currentMinutes = c[Calendar.MINUTE]
            // The next prayer is chosen by comparing this place's corrected table with the
            // device's current time.
            val nextPrayer = prayers.compareTimes(now)
            if (nextPrayer != null && nextPrayer[0] != null) {
                nextPrayerTime = nextPrayer[1]
                nextPrayerName = nextPrayer[0]
                requireView().findViewById<TextView>(R.id.text_next_prayer).text = nextPrayer[0]
                (view.findViewById<View>(
                    resources.getIdentifier(
                        "cl_" + nextPrayer[0],
                        "id",
                        requireContext().packageName
                    )
                ) as MaterialCardView).setCardBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.colorAdhanBlue)
                )
            } else {
                c.add(Calendar.DATE, 1)
                var nextDatePrayerTimes = prayers.getDatePrayerTimes(
                    c[Calendar.YEAR],
                    c[Calendar.MONTH] + 1,
                    c[Calendar.DAY_OF_MONTH],
                    latitude,
                    longitude,
                    timeZone!!
                )
                if (manualCorrectionArray != null) {
                    nextDatePrayerTimes = utils.addManualCorrectionTime(nextDatePrayerTimes, manualCorrectionArray)
                }
                nextPrayerTime = nextDatePrayerTimes[0]
                requireView().findViewById<TextView>(R.id.text_next_prayer).text = "Fajr"
                nextPrayerName = "Fajr"
                requireView().findViewById<MaterialCardView>(R.id.cl_Fajr)
                    .setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAdhanBlue))
            }

            // The restarted countdown's refresh also goes back to updateTimingsSearchBar while
            // isLocateMeFromSearchBar stays true.
            if (resetTimer) {
                runAdhanAnimation()
                val now = getTimeSinceMidNight()
                if (timerInstance != null) {
                    timerInstance?.cancel()
                }
                val millisInFuture = (86400000 - now).toLong()
                timerInstance = timer(millisInFuture, 1000, year, month, day)
                timerInstance!!.start()
            }
        }
    }

    /**
     * Computes the next prayer from today's corrected table and colours its card by id "cl_" +
     * name as a ConstraintLayout. It requires ManualCorrection.json to be readable, through !!,
     * and ends by reading the time since midnight.
     */
    @Throws(ParseException::class, JSONException::class)
    private fun runAdhanAnimationOld() {
        val prayers = PrayTime()
        prayers.asrMethod = Integer.parseInt(CommonHelper.settingsData.getString(2))
        prayers.calcMethod =
            Integer.parseInt(CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("defaultMethodId")))
        prayers.timeFormat = 0
        val prayerTimes =
            prayers.getDatePrayerTimes(year, month, day, latitude, longitude, timeZone!!)

        val fileName =
            requireContext().getExternalFilesDir(null)
                .toString() + "/Adhan/AdhanNotification/ManualCorrection.json"
        val manualCorrectionArray: JSONArray? = FileHelper.readFromJsonArrayFile(
            fileName,
            requireContext(),
            true
        )

        val now = utils.addManualCorrectionTime(prayerTimes, manualCorrectionArray!!, 0)

        val nextPrayer = prayers.compareTimes(now)
        if (nextPrayer != null && nextPrayer[0] != null) {
            nextPrayerTime = nextPrayer[1]
            requireView().findViewById<TextView>(R.id.text_next_prayer).text = nextPrayer[0]
            (requireView().findViewById<View>(
                resources.getIdentifier(
                    "cl_" + nextPrayer[0],
                    "id",
                    requireContext().packageName
                )
            ) as ConstraintLayout).setBackgroundColor(Color.parseColor("#00aaff"))
        } else {
            calendar.add(Calendar.DATE, 1)
            val nextDatePrayerTimes = prayers.getDatePrayerTimes(
                year,
                month,
                day,
                latitude,
                longitude,
                timeZone!!
            )
            Log.d(
                "AdhanFragment",
                "next prayer Name is Fajr, next prayer time is " + nextDatePrayerTimes[0]
            )
            nextPrayerTime = nextDatePrayerTimes[0]
            requireView().findViewById<TextView>(R.id.text_next_prayer).text = "Fajr"
        }
        getTimeSinceMidNight()
    }


    /**
     * Local wall-clock milliseconds since midnight. The UTC epoch time plus the zone and DST
     * offsets, taken modulo one day, gives it. For example, 10:00 UTC in a +05:30 zone adds
     * 19,800,000 ms and gives 15:30, which is 55,800,000.
     */
    private fun getTimeSinceMidNight(): Float {
        val c = Calendar.getInstance()
        // Adding the DST offset is what keeps the dial and the midnight timers on local summer
        // time.
        val milliDiff = c[Calendar.ZONE_OFFSET] + c[Calendar.DST_OFFSET]
        return ((c.timeInMillis + milliDiff) % 86400000).toFloat()
    }

    /**
     * Builds the once-a-second countdown to nextPrayerTime. The date parts are passed in rather
     * than read on each tick, so the countdown stays tied to the day it was started for. When the
     * next prayer has passed, the timer cancels itself, the date goes back to today and
     * updateTimings (updateTimingsSearchBar for a searched place) starts a new one.
     */
    private fun timer( // in milliseconds
        millisInFuture: Long,
        countDownInterval: Long,
        yearOfTheMonth: Int,
        monthOfToday: Int,
        dayOfToday: Int
    ): CountDownTimer {
        return object : CountDownTimer(millisInFuture, countDownInterval) {
            /**
             * Taken once when the countdown is built, so the next-day test below compares against
             * creation time rather than each tick.
             */
            private val madeAt = Date()

            override fun onTick(millisUntilFinished: Long) {
                // Now, truncated to whole seconds by the format and parse round trip through
                // timerSdf.
                val curDate = timerSdf.parse(timerSdf.format(Date()))

                // A next prayer already past on the given day when this countdown was made is the
                // next day's: Fajr after Isha, or any prayer once the countdown restarts at
                // midnight with the day before.
                val haveToModifyDate =
                    timerSdf.parse("$dayOfToday $monthOfToday $yearOfTheMonth $nextPrayerTime:00")!!.before(madeAt)
                // For example, a Fajr time of 05:10 taken from tomorrow's table at 22:00 parses as
                // 05:10 today, which is earlier than madeAt, so the day becomes day + 1. The
                // formatter's default lenient parsing rolls a day past the month's end into the
                // next month.
                val modifiedDate = if (haveToModifyDate) dayOfToday + 1 else dayOfToday

                // This parse requires nextPrayerTime to be exactly "HH:mm", so that it matches the
                // "dd MM yyyy HH:mm:ss" pattern.
                val futureDate =
                    timerSdf.parse(
                        "$modifiedDate $monthOfToday $yearOfTheMonth $nextPrayerTime:00"
                    )
                // Negative while the next prayer is still ahead
                val diffInMillis = curDate!!.time - futureDate!!.time

                // Integer division and remainder keep the sign. For example, 1h 23m 45s ahead
                // gives -5,025,000 ms, which splits into -1 hours, -23 minutes and -45 seconds;
                // the display shows them as absolute values.
                val hoursLeft = diffInMillis / hoursInMilli
                var dif = diffInMillis % hoursInMilli

                val minutesLeft = dif / minutesInMilli
                dif %= minutesInMilli

                val secondsLeft = dif / secondsInMilli

                // Once the prayer time passes, the difference turns positive. A whole second of it
                // makes secondsLeft positive, which refreshes the screen for today and builds a
                // new countdown to the following prayer.
                if (secondsLeft > 0) {
                    timerInstance?.cancel()
                    resetDateToToday()
                    if (isLocateMeFromSearchBar)
                        updateTimingsSearchBar(mView, true, true, searchBarLocation!!)
                    else
                        updateTimings(mView, true)
                }

                // Text updates are wrapped in a try, so a tick that arrives while the view is gone
                // is ignored.
                try {
                    val timerText = "${abs(hoursLeft)}h ${abs(minutesLeft)}m ${abs(secondsLeft)}s"
                    if (requireView().findViewById<TextView>(R.id.text_timer) != null)
                        requireView().findViewById<TextView>(R.id.text_timer).text = timerText
                } catch (e: Exception) {
                }
            }

            /**
             * At midnight a new countdown for the next 24 hours starts. It uses the date fields as
             * they stand at that moment.
             */
            override fun onFinish() {
                timerInstance?.cancel()
                timerInstance = timer(
                    (86400000 - getTimeSinceMidNight()).toLong(),
                    1000,
                    year,
                    month,
                    day
                )
                timerInstance!!.start()
            }
        }
    }

    /**
     * Draws today's prayer marks on the 24-hour dial and points it at the current time of day,
     * then starts the 15-minute dial timer.
     */
    fun runAdhanAnimation() {
        // The dial uses location columns 0 and 1 and time zone column 6, always from the stored
        // row, regardless of any searched place.
        val latitude = CommonHelper.locationData.getString(0).toDouble()
        val longitude = CommonHelper.locationData.getString(1).toDouble()

        val prayers = PrayTime()
        prayers.asrMethod = Integer.parseInt(CommonHelper.settingsData.getString(2))
        prayers.calcMethod =
            Integer.parseInt(CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("defaultMethodId")))
        prayers.timeFormat = 0

        Log.d(
            adhanTag,
            "calculation method " + prayers.calcMethod + " asr calculation " + prayers.asrMethod + " timeFormat " + prayers.timeFormat + "}"
        )
        val prayerTimings = prayers.getDatePrayerTimes(
            year,
            month,
            day,
            latitude,
            longitude,
            CommonHelper.locationData.getString(6).toDouble()
        )
        // The dial's scale is one day in milliseconds, the same unit as getTimeSinceMidNight.
        requireView().findViewById<SpeedPointerView>(R.id.pointerSpeedometer)
            .setMinMaxSpeed(0f, 86400000f)
        requireView().findViewById<SpeedPointerView>(R.id.pointerSpeedometer).setWithTremble(false)


        // The dial gets five marks, from indices 0, 2, 3, 5 and 6 of the table: Fajr, Dhuhr, Asr,
        // Maghrib and Isha. Sunrise is left out.
        val prayerTimes = ArrayList<String>()
        prayerTimes.add(prayerTimings[0])
        prayerTimes.add(prayerTimings[2])
        prayerTimes.add(prayerTimings[3])
        prayerTimes.add(prayerTimings[5])
        prayerTimes.add(prayerTimings[6])

        // The position is captured now but applied 1.5 seconds later.
        timeMidNight = getTimeSinceMidNight()
        Handler().postDelayed({
            adhanTimerInstance?.cancel()
            // The view may be destroyed by the time the delayed block runs. Returning here keeps
            // requireView() from throwing.
            if (view == null) return@postDelayed

            requireView().findViewById<SpeedPointerView>(R.id.pointerSpeedometer)
                .showAdhanTiming(prayerTimes)

            requireView().findViewById<SpeedPointerView>(R.id.pointerSpeedometer)
                .speedTo(timeMidNight)

            val millisInFuture = (86400000 - timeMidNight).toLong()
            // The dial timer runs until midnight and ticks every 900,000 ms, which is 15 minutes.
            adhanTimerInstance = adhanWidgetTimer(millisInFuture, 1000 * 15 * 60)
            adhanTimerInstance!!.start()
        }, 1500L)
    }

    /**
     * Moves the dial forward one interval per tick. At the end of the day it resets to 0 and
     * starts a fresh 24-hour run with the same interval, so the dial keeps cycling.
     */
    private fun adhanWidgetTimer( // in milliseconds
        millisInFuture: Long,
        countDownInterval: Long
    ): CountDownTimer {
        return object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    // For example, 48,600,000 (13:30) plus 900,000 gives 49,500,000 (13:45).
                    // Errors from a missing view are ignored.
                    timeMidNight += countDownInterval
                    requireView().findViewById<SpeedPointerView>(R.id.pointerSpeedometer)
                        .speedTo(timeMidNight)
                } catch (e: Exception) {
                }
            }

            /**
             * The timer ends when millisInFuture runs out, which is timed to fall at the next
             * local midnight.
             */
            override fun onFinish() {
                try {
                    cancel()
                    timeMidNight = 0f

                    requireView().findViewById<SpeedPointerView>(R.id.pointerSpeedometer)
                        .speedTo(timeMidNight)

                    adhanTimerInstance?.cancel()
                    val millisInFuture = (86400000 - timeMidNight).toLong()
                    adhanTimerInstance =
                        adhanWidgetTimer(millisInFuture, countDownInterval)
                    adhanTimerInstance!!.start()
                } catch (e: java.lang.Exception) {
                }
            }
        }
    }

    /**
     * Asks LocationHelper for the last known location when permission is held; otherwise it
     * requests permission. Either way the position arrives in GetCurrentLocation, or through
     * onRequestPermissionsResult.
     */
    private fun getLocation() {
        locationHelper = LocationHelper(requireActivity(), this)
        if (locationHelper!!.checkPermissions()) {
            locationHelper!!.getLastLocation()
        } else {
            locationHelper!!.requestPermissions()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. A denial hides the progress overlay that onClick
        // showed.
        if (requestCode == PERMISSION_ID && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper?.getLastLocation()
            } else {
                (requireActivity() as MainActivity).hideProgressContainer()
            }
        }
    }

    /**
     * A failure to enable location also hides the overlay, so the locate-me spinner does not stay
     * up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_CHECK_SETTINGS == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                locationHelper?.getLastLocation()
            } else
                (requireActivity() as MainActivity).hideProgressContainer()
        }
    }

    /**
     * A null location triggers locationHelper.enableLocation instead of an update.
     */
    override fun GetCurrentLocation(location: Location?) {
        if (location != null) {
            setupLocationData(location, false)
        } else {
            locationHelper?.enableLocation()
        }
    }

    /**
     * Stores the position and starts the reverse lookup and time zone lookup. A null location is
     * ignored. The flag is cleared first, so a locate-me that follows a search returns to
     * stored-location behaviour.
     */
    fun setupLocationData(location: Location?, isLocateFromSearchBar: Boolean = false) {
        if (location != null) {
            userLocation = location
            latitude = userLocation!!.latitude
            longitude = userLocation!!.longitude

            // Set to true once the searched place has been resolved.
            isLocateMeFromSearchBar = false

            updateLocation(isLocateFromSearchBar)
        }
    }

    /**
     * Mirrors the text reported by ManualCorrectionFragment into the drawer's manual correction
     * item.
     */
    override fun getManualCorrectionUpdateData(data: String) {
        (requireActivity() as MainActivity).getAdhanManualTextMenu()
            .setText(data)
    }

    /**
     * Single-choice dialog over the daylight-saving list. The current drawer text tells the
     * adapter which row to preselect.
     */
    private fun openDayLightDialog(dayLightSaving: ArrayList<String>) {
        val mDialogView = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val mBuilder = AlertDialog.Builder(requireContext())
            .setView(mDialogView)
        val mAlertDialog = mBuilder.create()
        // The dialog is not cancelable, so it closes only through OK or cancel, and both reset
        // value.
        mAlertDialog.setCancelable(false)
        (mDialogView.findViewById<View>(R.id.dialog_title) as TextView).text =
            requireContext().resources.getString(R.string.menu_adhan_day_light)
        mDialogView.findViewById<RecyclerView>(R.id.dialog_recycler_view).also {
            dialogAdapter = DialogManualCorrectionAdapter(
                requireActivity(),
                dayLightSaving,
                this@AdhanFragment,
                "DayLight",
                false,
                null,
                (requireActivity() as MainActivity).getAdhanDayLightText().text.toString(),
                true
            )
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = dialogAdapter
            // radio is set 100 ms after setup to the adapter's preselected button, so the first
            // tap in onClick can uncheck it.
            Handler().postDelayed({ radio = dialogAdapter?.getSelectedRadio() }, 100)
        }

        (mDialogView.findViewById<View>(R.id.ok_label) as TextView).setOnClickListener {
            // Without a pick, OK just dismisses. With one, the drawer text is updated and then
            // stored as an integer in manualTiming; a non-numeric text would make parseInt throw.
            if (value != "") {
                (requireActivity() as MainActivity).getAdhanDayLightText()
                    .setText(value)
                DAL.open()
                if (DAL.executeQuery(
                        "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET manualTiming = '" +
                                Integer.parseInt(
                                    (requireActivity() as MainActivity).getAdhanDayLightText().text.toString()
                                ) + "'"
                    )
                ) {
                    DAL.close()

                    (requireActivity() as MainActivity).triggerAlarm()

                } else DAL.close()
                // The refresh runs after the database write, so updateTimings' reload of the
                // settings row sees the new value.
                value = ""
                //refresh data
                (requireActivity() as MainActivity).refreshStaticSettingVariable()
                updateTimings(mView, true)
                (requireActivity() as MainActivity).refreshHomeScreenPrayer()
                (requireActivity() as MainActivity).triggerAlarm()
                (requireActivity() as MainActivity).updateApplicationWidget()
            }
            mAlertDialog.dismiss()
        }
        (mDialogView.findViewById<View>(R.id.cancel_label) as TextView).setOnClickListener {
            // Cancel discards the pick, so a later OK in another dialog does not save it.
            value = ""
            mAlertDialog.dismiss()
        }
        mAlertDialog.show()
    }

    /**
     * Single-choice dialog over PrayTime.adhanMethodsList. OK saves both the list position and its
     * text to the settings table.
     */
    private fun openAdhanMethodDialog(adhanMethodList: ArrayList<String>) {
        val mDialogView = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val mBuilder = AlertDialog.Builder(requireContext())
            .setView(mDialogView)
        val mAlertDialog = mBuilder.create()
        mAlertDialog.setCancelable(false)
        (mDialogView.findViewById<View>(R.id.dialog_title) as TextView).text =
            requireContext().resources.getString(R.string.menu_adhan_method)
        mDialogView.findViewById<RecyclerView>(R.id.dialog_recycler_view).also {
            dialogAdapter = DialogManualCorrectionAdapter(
                requireActivity(),
                adhanMethodList,
                this@AdhanFragment,
                "Adhan",
                false,
                null,
                (requireActivity() as MainActivity).getAdhanMethodText().text.toString(),
                true
            )
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = dialogAdapter
            Handler().postDelayed({
                radio = dialogAdapter?.getSelectedRadio()
            }, 100)
        }

        (mDialogView.findViewById<View>(R.id.ok_label) as TextView).setOnClickListener {
            // With no pick, OK just dismisses and leaves the settings row unchanged.
            if (value == "") {
                mAlertDialog.dismiss()
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).getAdhanMethodText().setText(value)
            DAL.open()
            // defaultMethodId is stored as the list position recorded in onClick; defaultMethod is
            // stored as the drawer text just set.
            if (DAL.executeQuery(
                    "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET defaultMethodId = " +
                            defaultMethodId + ", defaultMethod = '" + (requireActivity() as MainActivity).getAdhanMethodText().text + "'"
                )
            ) {
                DAL.close()
            } else DAL.close()
            value = ""
            // updateTimings runs after the update, so PrayTime.calcMethod is read from the new
            // defaultMethodId.
            updateTimings(mView, true)
            //refresh data
            (requireActivity() as MainActivity).refreshStaticSettingVariable()
            (requireActivity() as MainActivity).refreshHomeScreenPrayer()
            (requireActivity() as MainActivity).triggerAlarm()
            (requireActivity() as MainActivity).updateApplicationWidget()
            mAlertDialog.dismiss()
        }
        (mDialogView.findViewById<View>(R.id.cancel_label) as TextView).setOnClickListener {
            value = ""
            mAlertDialog.dismiss()
        }
        mAlertDialog.show()
    }

    /**
     * Turns latitude and longitude into a city, a country and a time zone. It then either replaces
     * the stored location or shows the place as a search result. Geocoder is tried first; any
     * exception falls back to getLocationCityCountryFromApi.
     */
    private fun updateLocation(isLocateFromSearchBar: Boolean = false) {
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            try {
                // Geocoder runs in English with at most one result. An empty result makes
                // addresses[0] throw, which takes the fallback branch.
                val gcd = Geocoder(requireContext(), Locale.ENGLISH)
                val addresses = gcd.getFromLocation(latitude, longitude, 1) as List<Address>
                city = addresses[0].locality
                country = addresses[0].countryName

                // Lenient Gson lets the time zone reply parse even when its JSON is not strict.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(MasterPOJO.location_Base_Url)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val iMasterAPI = retrofit.create<IMasterAPI.ILocationApi>(
                    IMasterAPI.ILocationApi::class.java
                )
                // The timestamp is calendar's time in seconds, so the offset returned includes DST
                // as of the date displayed.
                val call: Call<MasterPOJO.TimeZonePOJO> = iMasterAPI.getTimeZone(
                    latitude.toString() + "," + longitude.toString(),
                    (calendar.timeInMillis / 1000).toString(),
                    CommonHelper.google_maps_api_key
                )
                call.enqueue(object : Callback<MasterPOJO.TimeZonePOJO> {
                    override fun onFailure(call: Call<MasterPOJO.TimeZonePOJO>, t: Throwable) {
                        updateTimings(mView, true)
                        (requireActivity() as MainActivity).hideProgressContainer()
                    }

                    override fun onResponse(
                        call: Call<MasterPOJO.TimeZonePOJO>,
                        response: Response<MasterPOJO.TimeZonePOJO>
                    ) {
                        // Unsuccessful replies and empty bodies only hide the overlay. The
                        // timetable keeps its previous place.
                        if (!response.isSuccessful || response.body() == null)
                            (requireActivity() as MainActivity).hideProgressContainer()
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                // rawOffset and dstOffset are in seconds. For example, 19,800 + 0
                                // gives 19,800 / 3600.0 = 5.5 hours.
                                timeZone = (response.body()!!
                                    .rawOffset!! + response.body()!!.dstOffset!!) / 3600.0
                                // A located position replaces the stored location. A searched
                                // place is only shown.
                                if (!isLocateFromSearchBar) {
                                    DAL.open()
                                    // The table keeps a single row: every existing row is deleted
                                    // before the new one is inserted.
                                    if (DAL.executeQuery("DELETE FROM " + SQLiteHelper.LOCATION_TABLE)) {
                                        // The row is written as lat, lng, lat, lng, city, country,
                                        // timeZone, the column order the rest of the screen reads
                                        // by index. Single quotes are doubled for SQL literals;
                                        // for example, "Val d'Or" becomes "Val d''Or".
                                        if (DAL.executeQuery(
                                                "INSERT INTO " + SQLiteHelper.LOCATION_TABLE + " VALUES (" + latitude + ", " + longitude + ", " + latitude + ", " + longitude + ", '" + city.replace("'", "''") + "', '" + country.replace("'", "''") + "', " + timeZone
                                                    .toString() + ")"
                                            )
                                        ) {
                                            val cursor =
                                                DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                                            if (cursor.count > 0) {
                                                cursor.moveToNext()
                                                // The old cursor is closed before the new one
                                                // replaces it in CommonHelper.
                                                CommonHelper.locationData.close()
                                                CommonHelper.locationData = cursor
                                            } else utils.showSnackBarWithButton(
                                                mView,
                                                resources.getString(R.string.error_something_wrong),
                                                resources.getString(R.string.ok)
                                            )
                                            DAL.close()
                                        } else DAL.close()
                                    } else DAL.close()

                                    // The masjid list is cleared against the new position.
                                    val loc = Location("")
                                    loc.latitude = latitude
                                    loc.longitude = longitude

                                    (requireActivity() as MainActivity).refreshStaticSettingVariable()
                                    (requireActivity() as MainActivity).refreshHomeScreenPrayer()
                                    (requireActivity() as MainActivity).triggerAlarm()
                                    (requireActivity() as MainActivity).shouldHomeIqamaWidgetRefresh()
                                    (requireActivity() as MainActivity).clearMasjidList(loc)
                                    // The timetable refresh happens after locationData has been
                                    // replaced, because updateTimings reads the location from it.
                                    updateTimings(mView, true)
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                } else {
                                    // The searched place is kept in memory only, and the flag is
                                    // set after it so that later reads through !! find it.
                                    searchBarLocation =
                                        LocationData(latitude, longitude, city, country, timeZone!!)
                                    isLocateMeFromSearchBar = true
                                    updateTimingsSearchBar(
                                        mView,
                                        true,
                                        true,
                                        searchBarLocation!!
                                    )
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                }
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // City and country are cleared before the fallback lookup fills them again.
                city = ""
                country = ""
                getLocationCityCountryFromApi(latitude, longitude, isLocateFromSearchBar)
            }
        } else {
            (requireActivity() as MainActivity).hideProgressContainer()
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.internet_error)
            )
        }
    }

    /**
     * Fallback when Geocoder fails. A reverse-geocoding call gives the city and country, then the
     * same time zone call and the same store-or-show step as updateLocation follow. It is called
     * with the latitude and longitude fields themselves, so both coordinate pairs of the inserted
     * row end up equal.
     */
    private fun getLocationCityCountryFromApi(
        lat: Double,
        lng: Double,
        isLocateFromSearchBar: Boolean = false
    ) {
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            val call: IMasterAPI.ILocationApi? =
                RetrofitHelper.getClient(true).create<IMasterAPI.ILocationApi>(
                    IMasterAPI.ILocationApi::class.java
                )
            val call1 =
                call?.getDetails(
                    lat.toString() + "," + lng.toString(),
                    "true",
                    CommonHelper.google_maps_api_key
                )
            call1?.enqueue(object : Callback<LocationExample> {
                override fun onFailure(call: Call<LocationExample>, t: Throwable) {
                    // isAdded guards callbacks that can arrive after the fragment is detached,
                    // when requireActivity() would throw.
                    if (isAdded) {
                        (requireActivity() as MainActivity).hideProgressContainer()
                    }
                }

                override fun onResponse(
                    call: Call<LocationExample>,
                    response: Response<LocationExample>
                ) {
                    try {
                        if (response.isSuccessful && isAdded) {
                            try {
                                // City is the long name of the first address component typed
                                // "locality", and country is the short name of the first typed
                                // "country". If either is missing, first throws and the catch
                                // below shows an error.
                                city = response.body()!!.getResults()!![0].getAddressComponents()!!.first { "locality" in it.types.orEmpty() }.longName!!
                                country = response.body()!!.getResults()!![0].getAddressComponents()!!.first { "country" in it.types.orEmpty() }.shortName!!
                                val gson = GsonBuilder()
                                    .setLenient()
                                    .create()
                                val retrofit = Retrofit.Builder()
                                    .baseUrl(MasterPOJO.location_Base_Url)
                                    .addConverterFactory(ScalarsConverterFactory.create())
                                    .addConverterFactory(GsonConverterFactory.create(gson))
                                    .build()
                                val iMasterAPI =
                                    retrofit.create(IMasterAPI.ILocationApi::class.java)
                                // The time zone is looked up for the fragment's latitude and
                                // longitude fields, with the displayed date's timestamp in
                                // seconds.
                                val call2: Call<MasterPOJO.TimeZonePOJO> = iMasterAPI.getTimeZone(
                                    latitude.toString() + "," + longitude.toString(),
                                    (calendar.timeInMillis / 1000).toString(),
                                    CommonHelper.google_maps_api_key
                                )
                                call2.enqueue(object : Callback<MasterPOJO.TimeZonePOJO> {
                                    override fun onFailure(
                                        call: Call<MasterPOJO.TimeZonePOJO>,
                                        t: Throwable
                                    ) {
                                        updateTimings(mView, true)
                                        (requireActivity() as MainActivity).hideProgressContainer()
                                        if (isAdded) {
                                            utils.showLongToast(
                                                requireContext(),
                                                requireContext().resources.getString(R.string.error_cannot_fetch_api_data) + t.message
                                            )
                                        }
                                    }

                                    override fun onResponse(
                                        call: Call<MasterPOJO.TimeZonePOJO>,
                                        response: Response<MasterPOJO.TimeZonePOJO>
                                    ) {
                                        if (response.isSuccessful) {
                                            if (response.body() != null) {
                                                // The same seconds-to-hours conversion as in
                                                // updateLocation.
                                                timeZone = (response.body()!!.rawOffset!! + response.body()!!.dstOffset!!) / 3600.0
                                                if (!isLocateFromSearchBar) {
                                                    DAL.open()
                                                    if (DAL.executeQuery("DELETE FROM " + SQLiteHelper.LOCATION_TABLE)) {
                                                        // lat and lng fill the first coordinate pair and the
                                                        // fields fill the second. As called from
                                                        // updateLocation, they are the same values.
                                                        if (DAL.executeQuery(
                                                                "INSERT INTO " + SQLiteHelper.LOCATION_TABLE + " VALUES (" + lat + ", " + lng + ", " + latitude + ", " + longitude + ", '" + city.replace("'", "''") + "', '" + country.replace("'", "''") + "', " + timeZone.toString() + ")"
                                                            )
                                                        ) {
                                                            val cursor =
                                                                DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                                                            if (cursor.count > 0) {
                                                                cursor.moveToNext()
                                                                CommonHelper.locationData.close()
                                                                CommonHelper.locationData = cursor
                                                            } else utils.showSnackBarWithButton(
                                                                mView,
                                                                resources.getString(R.string.error_something_wrong),
                                                                resources.getString(R.string.ok)
                                                            )
                                                            DAL.close()
                                                        } else DAL.close()
                                                    } else DAL.close()

                                                    val loc = Location("")
                                                    loc.latitude = lat
                                                    loc.longitude = lng

                                                    (requireActivity() as MainActivity).refreshStaticSettingVariable()
                                                    (requireActivity() as MainActivity).refreshHomeScreenPrayer()
                                                    (requireActivity() as MainActivity).triggerAlarm()
                                                    (requireActivity() as MainActivity).shouldHomeIqamaWidgetRefresh()
                                                    (requireActivity() as MainActivity).clearMasjidList(
                                                        loc
                                                    )
                                                    // The refresh is skipped when the fragment is no
                                                    // longer added. The progress overlay is still
                                                    // hidden.
                                                    if (isAdded) updateTimings(mView, true)
                                                    (requireActivity() as MainActivity).hideProgressContainer()
                                                } else {
                                                    // Same in-memory search result as in updateLocation,
                                                    // built from the lat and lng parameters.
                                                    searchBarLocation =
                                                        LocationData(
                                                            lat,
                                                            lng,
                                                            city,
                                                            country,
                                                            timeZone!!
                                                        )
                                                    isLocateMeFromSearchBar = true
                                                    updateTimingsSearchBar(
                                                        mView,
                                                        true,
                                                        true,
                                                        searchBarLocation!!
                                                    )
                                                    (requireActivity() as MainActivity).hideProgressContainer()
                                                }
                                            }
                                        }
                                    }
                                })
                            } catch (e: Exception) {
                                (requireActivity() as MainActivity).hideProgressContainer()
                                // Reached when parsing the reverse-geocoding reply or building the
                                // time zone call throws.
                                if (isAdded) utils.showLongToast(
                                    requireContext(),
                                    requireContext().resources.getString(R.string.error_something_wrong)
                                )
                            }
                        } else if (isAdded) {
                            (requireActivity() as MainActivity).hideProgressContainer()
                            utils.showLongToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.error_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        } else {
            (requireActivity() as MainActivity).hideProgressContainer()
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.internet_error)
            )
        }
    }

    /**
     * A threshold of 1 makes suggestions appear from the first typed character. Picks go to
     * autocompleteClickListener.
     */
    private fun initAutoCompleteTextView() {
        requireView().findViewById<AutoCompleteTextView>(R.id.search_academy_adhan).threshold = 1
        requireView().findViewById<AutoCompleteTextView>(R.id.search_academy_adhan).onItemClickListener =
            autocompleteClickListener
        // The adapter queries the same Places client that autocompleteClickListener uses to fetch
        // the picked place.
        autoCompleteAdapter = AutoCompleteAdapter(requireActivity().applicationContext, placesClient, false)
        requireView().findViewById<AutoCompleteTextView>(R.id.search_academy_adhan)
            .setAdapter(autoCompleteAdapter)
    }

    /**
     * Posts UserId and ParentId as a JSON parameter and opens the returned sub-menus in
     * AcademySubMenuFragment under the title "Salah". The fragment is added to the back stack
     * under "AdhanFragment", so back returns here.
     */
    fun openAcademyArticles(type: String) {
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (requireActivity() as MainActivity).showProgressContainer(true)
            val parameters: List<ParamModel> = listOf(
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("ParentId", type)
            )
            val param = utils.getParamJson(parameters)
            val call: IMasterAPI.IAcademyApi? =
                RetrofitHelper.getClient(false).create<IMasterAPI.IAcademyApi>(
                    IMasterAPI.IAcademyApi::class.java
                )
            val call1 = call?.getAcademySubMenus(param)
            call1?.enqueue(object : Callback<List<MasterPOJO.AcademySubMenuPojo>> {
                override fun onFailure(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, t: Throwable) {
                    (requireActivity() as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }

                override fun onResponse(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, response: Response<List<MasterPOJO.AcademySubMenuPojo>>) {
                    if (response.isSuccessful) {
                        val masterPOJOS: Any = response.body() as Any
                        // The reply list is passed on as a Serializable argument, as it arrives.
                        val fragment = AcademySubMenuFragment.newInstance(
                            masterPOJOS as Serializable,
                            "Salah",
                            5 //Click from menu adhan salah & tutorial
                        )
                        requireActivity()
                            .supportFragmentManager
                            .beginTransaction()
                            .add(R.id.mainLayout, fragment, "findThisFragment")
                            .addToBackStack("AdhanFragment")
                            .commit()
                    } else {
                        (requireActivity() as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.response_error)
                        )
                    }
                }
            })
        } else {
            (requireActivity() as MainActivity).hideProgressContainer()
            utils.showSnackBarWithButton(
                mView,
                resources.getString(R.string.internet_error),
                resources.getString(R.string.ok)
            )
        }
    }

    /**
     * The settings screen is shown until the "AdhanSettingFragment" preference is set to true.
     * Returns whether it was shown.
     */
    fun isAdhanSettingShow(): Boolean {
        val isShow = !SharedPref.read("AdhanSettingFragment", false)
        if (isShow)
            (requireActivity() as MainActivity).changeFragment(
                "AdhanSettingFragment",
                AdhanSettingFragment()
            )
        return isShow
    }

    /**
     * Closes the settings screen that isAdhanSettingShow put on the back stack.
     */
    fun showHideAdhanSetting() {
        (requireActivity() as MainActivity).popFragment()
    }


    /**
     * Rereads the method text from settings column 3 and the stored location, then redraws today's
     * timetable. It is for use after these tables change outside this screen.
     */
    fun changeFeilds() {
        DAL.open()
        val cursor =
            DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        cursor.moveToNext()
        val methodType = cursor.getString(3)
        requireView().findViewById<MaterialTextView>(R.id.adhanMethod).text = methodType
        cursor.close()
        DAL.close()

        // updateTimings reads these same location columns again, so the values set here are
        // replaced by identical ones.
        timeZone = CommonHelper.locationData.getString(6).toDouble()
        latitude = CommonHelper.locationData.getString(2).toDouble()
        longitude = CommonHelper.locationData.getString(3).toDouble()
        country = CommonHelper.locationData.getString(5)
        city = CommonHelper.locationData.getString(4)
        requireView().findViewById<TextView>(R.id.text_city).text = city
        updateTimings(mView, true)
    }

    /**
     * Returns to today's date before redrawing, so any day chosen with previous/next is dropped.
     */
    fun refreshAdhanData() {
        resetDateToToday()
        updateTimings(mView, true)
    }

    /**
     * Fresh Calendar instances replace the moved ones, and every derived date field is recomputed
     * from them, Hijri parts included.
     */
    private fun resetDateToToday() {
        calendar = Calendar.getInstance()
        icalendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]
        val monthDate = SimpleDateFormat("MMMM", Locale.ENGLISH)
        month_name = monthDate.format(calendar.time)
        val islamicDate = utils.getCurrentIslamicDate(icalendar)
        iDay = islamicDate[0].toInt()
        iMonth = islamicDate[1].toInt()
        iYear = islamicDate[2].toInt()
    }

    /**
     * Bottom sheet with two Asr options. Choosing one saves it to the settings table, redraws
     * today's timetable and closes the sheet. The option matching the drawer's current text starts
     * checked.
     */
    private fun openAsrCalculationDialog() {
        val view: View =
            layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
        var dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)
        dialog.show()
        view.findViewById<TextView>(R.id.bottom_sheet_title).text =
            resources.getString(R.string.asr_calculation)
        // The current option is checked before the change listener is attached, so preselecting it
        // does not trigger a database write.
        var asrOptionOne = view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
        asrOptionOne.text = resources.getString(R.string.asr_option_one)
        if ((requireActivity() as MainActivity).getAdhanAsrCalculationText().text == resources.getString(
                R.string.asr_option_one
            )
        )
            asrOptionOne.isChecked = true
        var asrOptionTwo = view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
        asrOptionTwo.text = resources.getString(R.string.asr_option_two)
        if ((requireActivity() as MainActivity).getAdhanAsrCalculationText().text == resources.getString(
                R.string.asr_option_two
            )
        )
            asrOptionTwo.isChecked = true

        var radioGroup = view.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)

        var asrCalculationType = 0
        // Option one stores AsarCalculationId 0 and option two stores 1. The option text is stored
        // as AsarCalculationType.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.bottom_sheet_radio_button1) {
                (requireActivity() as MainActivity).getAdhanAsrCalculationText()
                    .setText(resources.getString(R.string.asr_option_one))
                requireView().findViewById<MaterialTextView>(R.id.adhanMethod).text =
                    resources.getString(R.string.asr_option_one)
                asrCalculationType = 0
                dialog.cancel()
            } else if (checkedId == R.id.bottom_sheet_radio_button2) {
                (requireActivity() as MainActivity).getAdhanAsrCalculationText()
                    .setText(resources.getString(R.string.asr_option_two))
                requireView().findViewById<MaterialTextView>(R.id.adhanMethod).text =
                    resources.getString(R.string.asr_option_two)
                asrCalculationType = 1
                dialog.cancel()
            }
            // The update covers every row of the settings table. updateTimings runs only after a
            // successful write, so it reloads the new Asr method.
            DAL.open()
            if (DAL.executeQuery(
                    "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET AsarCalculationId = " + asrCalculationType + ", AsarCalculationType = '" + (requireActivity() as MainActivity).getAdhanAsrCalculationText().text + "'"
                )
            ) {
                updateTimings(mView, true)
                (requireActivity() as MainActivity).refreshHomeScreenPrayer()
                (requireActivity() as MainActivity).triggerAlarm()
                DAL.close()
            } else DAL.close()

            //refresh data
            (requireActivity() as MainActivity).refreshStaticSettingVariable()
            (requireActivity() as MainActivity).updateApplicationWidget()
        }

        view.findViewById<Button>(R.id.bottom_sheet_cancel)
            .setOnClickListener { dialog.dismiss() }
    }
}
