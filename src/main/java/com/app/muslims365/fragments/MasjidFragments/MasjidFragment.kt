/*
 * Fetches masjids around one point and lets a signed-in user star them as favourites. The point is
 * held in location and can be the saved row, a searched place or a GPS fix. getMasjid posts it to
 * the masjid list API and appends each returned page to masjidList, and sortMasjidList then
 * reorders the list and refreshes the adapter and, in map mode, the markers. pageToken carries the
 * paging state between getMasjid calls and is reset whenever the point changes. The map view is
 * created in onViewCreated and is handed the fragment's resume, pause and destroy-view calls, and
 * the drawer items owned by MainActivity are routed to this fragment's onClick.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.muslims365.Adapters.AutoCompleteAdapter
import com.app.muslims365.Adapters.MasjidListAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.CustomMapView
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.LocationHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.helpers.tutorial.showTutorial
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The masjid tab: masjids near the saved location (or a searched place, or a GPS fix) as a paged
 * list or as map markers, sorted by distance or by next jamaat. A masjid opens JamatFragment; its
 * star marks it as a favourite. The masjid drawer (distance unit, list or map, favourites, wudu,
 * salah, tutorial) is handled here too.
 */
class MasjidFragment : Fragment(), View.OnClickListener, InterfaceHelper.RecyclerViewInterface,
    InterfaceHelper.LocationInterface, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Log tag for failed masjid list calls.
     */
    var masjidTag = "MasjidFragment"
    /**
     * Shared by reference with MasjidListAdapter, so it is only changed in place (clear, addAll,
     * sort) and then the adapter is notified. Adapter positions and marker tags are indexes into
     * it.
     */
    var masjidList = ArrayList<MasterPOJO.Table>()
    var autoCompleteAdapter: AutoCompleteAdapter? = null
    /**
     * Created in onCreate, which runs before onViewCreated, so the non-null assertion in
     * initAutoCompleteTextView finds it set.
     */
    var placesClient: PlacesClient? = null
    lateinit var DAL: DataLayerHelper
    var calendar: Calendar = Calendar.getInstance()
    var utils = Utils

    /**
     * Kept as the anchor for the no-connection snackbar in getMasjid.
     */
    private lateinit var fragmentView: View
    /**
     * Null until onViewCreated, so list changes made earlier (for example by clearMasjidList) only
     * touch masjidList and skip the adapter.
     */
    private var masjidAdapter: MasjidListAdapter? = null
    /**
     * A new helper is made on each "locate me" tap and kept, so the permission result and the
     * location-settings result can retry getLastLocation.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * onRequestPermissionsResult acts only on results that carry this request code.
     */
    private val PERMISSION_ID = 421
    /**
     * onActivityResult retries the location fetch only for this request code with RESULT_OK.
     */
    private val REQUEST_CODE_CHECK_SETTINGS = 321

    /**
     * The place the list is fetched around; the saved location until a search or a GPS fix.
     */
    private var location: Location? = null

    /**
     * An empty token asks for the first page; it stays empty once the last page came.
     */
    private var pageToken = ""
    /**
     * Holds the display text of the unit (the miles or km string resource) and is compared
     * case-insensitively when the dialog preselects a button.
     */
    private var distanceUnit = ""
    /**
     * True shows the swipe-to-refresh list; false shows the map, and markers are built only in
     * that mode.
     */
    private var isListShow = true
    private var isSortByDistance = true
    /**
     * Null until onMapReady. Until then setupMarker returns at once, and onMapReady draws the
     * markers itself if the map mode is already on.
     */
    private var mGoogleMap: GoogleMap? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DAL = DataLayerHelper(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        placesClient = Places.createClient(requireActivity().applicationContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_masjid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view

        // Settings column 21 holds the distance unit
        distanceUnit = CommonHelper.settingsData.getString(21)
        (activity as MainActivity).getDistanceUnitTextDrawer().text = distanceUnit

        // The adapter reports taps through this fragment's onClick(view, position), and
        // distanceUnit is its initial label.
        masjidAdapter = MasjidListAdapter(requireContext(), masjidList, this, distanceUnit)
        val masjidRecyclerView = view.findViewById<RecyclerView>(R.id.masjidRecyclerView)
        masjidRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        masjidRecyclerView.adapter = masjidAdapter

        // Uses requireView, which only works once onCreateView has returned, so it has to run
        // here.
        initAutoCompleteTextView()

        // Starts over: empties the list, resets the token and fetches the first page around the
        // current location.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener {
            // The activity's progress container shows the loading instead
            view.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            masjidList.clear()
            masjidAdapter?.notifyDataSetChanged()
            pageToken = ""
            getMasjid(pageToken)
        }
        // Only reorders the items already loaded; nothing is fetched again.
        view.findViewById<RadioGroup>(R.id.sort_masjid_group).setOnCheckedChangeListener { _, checkedId ->
            isSortByDistance = checkedId == R.id.sort_by_distance
            sortMasjidList()
        }
        view.findViewById<View>(R.id.search_locate_me).setOnClickListener(this)
        view.findViewById<CardView>(R.id.loadMore).setOnClickListener(this)

        // A MapView must be given the host's lifecycle calls. It gets onCreate here, and onResume,
        // onPause and onDestroy come in the overrides below.
        view.findViewById<CustomMapView>(R.id.mapView).onCreate(savedInstanceState)
        // onMapReady is called once the map exists.
        view.findViewById<CustomMapView>(R.id.mapView).getMapAsync(this)

        (activity as MainActivity).getDistanceUnitDrawer().setOnClickListener(this)
        (activity as MainActivity).getViewOnMapDrawer().setOnClickListener(this)
        (activity as MainActivity).getFavouriteMajisdDrawer().setOnClickListener(this)
        (activity as MainActivity).getMasjidWuduMenu().setOnClickListener(this)
        (activity as MainActivity).getMasjidSalahMenu().setOnClickListener(this)
        (activity as MainActivity).getMasjidTutorial().setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<CustomMapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        requireView().findViewById<CustomMapView>(R.id.mapView).onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Called before super so the map is released while the view still exists.
        view?.findViewById<CustomMapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    /**
     * MainActivity calls this each time the tab is shown. The list loads on the first visit, and
     * again after the location changed on another screen (clearMasjidList took the new one).
     */
    fun checkAllConditionForMasjid(isLocationUpdateFromHome: Boolean) {
        // On the first visit the list is empty, so it loads. On a later visit with the list filled
        // and the flag false, nothing is fetched. After clearMasjidList has emptied the list, it
        // loads around the new location.
        if (isLocationUpdateFromHome || masjidList.isEmpty()) {
            // The saved row seeds the point only when none is set, so a searched place or a GPS
            // fix survives tab switches.
            if (location == null) {
                location = Location("")
                // Column 2 of the location row is parsed as latitude and column 3 as longitude;
                // text that is not a number throws NumberFormatException.
                location!!.latitude = CommonHelper.locationData.getString(2).toDouble()
                location!!.longitude = CommonHelper.locationData.getString(3).toDouble()
            }
            masjidList.clear()
            masjidAdapter?.notifyDataSetChanged()
            pageToken = ""
            getMasjid(pageToken)
        }
    }

    /**
     * The saved location changed elsewhere: the list is dropped and reloads around location when
     * the tab is shown next.
     */
    fun clearMasjidList(location: Location) {
        // Nothing is fetched here; the empty list makes the next checkAllConditionForMasjid call
        // load around this location.
        this.location = location
        pageToken = ""
        masjidList.clear()
        masjidAdapter?.notifyDataSetChanged()
    }

    /**
     * Favourites removed in FavouriteMasjidFragment lose their star here too.
     */
    fun masjidRemoveFromFavourite(list: ArrayList<MasterPOJO.FavouriteMasjid>) {
        // Each removed favourite is matched against every loaded masjid by placeID and
        // referenceId, and every match loses its flag before one full refresh.
        for (favourite in list) {
            for (masjid in masjidList) {
                if (masjid.placeID == favourite.referenceId) {
                    masjid.isFavourite = false
                }
            }
        }
        masjidAdapter?.notifyDataSetChanged()
    }

    /**
     * Loads the masjids around a searched place or a GPS fix, and saves the place as the location:
     * reverse geocoding, then the time zone (LocationCityCountryCallback, TimeZoneCallback).
     */
    fun setupLocationData(location: Location) {
        // getMasjid appends, so the list has to be emptied first; GetCurrentLocation does this
        // before it calls here.
        this.location = location
        pageToken = ""
        masjidAdapter?.notifyDataSetChanged()
        getMasjid(pageToken)

        // The first argument is "lat,lng", for example 51.5 and -0.12 give "51.5,-0.12". The
        // callback gets the fragment and the raw coordinates for the time zone step.
        RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java)
            .getDetails(
                "${location.latitude},${location.longitude}",
                "true",
                CommonHelper.google_maps_api_key
            )
            .enqueue(LocationCityCountryCallback(this, location.latitude, location.longitude))
    }

    private fun initAutoCompleteTextView() {
        val searchMasjid = requireView().findViewById<AutoCompleteTextView>(R.id.search_masjid)
        // Suggestions start after the first typed character.
        searchMasjid.threshold = 1
        searchMasjid.onItemClickListener = AutocompleteClickListener(this)
        // Any kind of place can be searched from here, not only cities
        autoCompleteAdapter = AutoCompleteAdapter(requireActivity().applicationContext, placesClient!!, true)
        searchMasjid.setAdapter(autoCompleteAdapter)
    }

    /**
     * Appends the page nextPageToken names ("" for the first) of the masjids around location.
     */
    private fun getMasjid(nextPageToken: String) {
        // Without a connection as NetworkHelper reports it, no request is sent and an OK snackbar
        // shows instead; the list and pageToken stay unchanged.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (activity as MainActivity).showProgressContainer(true)
            // Locale.ENGLISH keeps the digits ASCII whatever the device language is, for example
            // "14:05" in 24-hour form.
            val currentTime = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Calendar.getInstance().time)

            // The device is where the user is saved; Lat and Long are the place searched around
            val params = listOf(
                ParamModel("UserID", CommonHelper.userId),
                ParamModel("NextPageToken", nextPageToken),
                ParamModel("DeviceLat", CommonHelper.locationData.getString(2)),
                ParamModel("DeviceLong", CommonHelper.locationData.getString(3)),
                ParamModel("Lat", location!!.latitude.toString()),
                ParamModel("Long", location!!.longitude.toString()),
                ParamModel("Method", "1"),
                ParamModel("School", "1"),
                ParamModel("CurrentTime", currentTime)
            )
            // getParamJson turns the name and value pairs into the request body. Retrofit on
            // Android delivers the callbacks on the main thread, so the view can be updated in
            // them.
            RetrofitHelper.getClient(false).create(IMasterAPI.IMasjidListApi::class.java)
                .getDetails(utils.getParamJson(params))
                .enqueue(object : Callback<MasterPOJO.MasjidListPOJO> {
                    override fun onResponse(
                        call: Call<MasterPOJO.MasjidListPOJO>,
                        response: Response<MasterPOJO.MasjidListPOJO>
                    ) {
                        // The body is null for error replies, so both checks are needed before the
                        // tables are read.
                        val masjidListPOJO = response.body()
                        if (response.isSuccessful && masjidListPOJO != null) {
                            // An empty token means this was the last page
                            if (masjidListPOJO.table1.isNotEmpty() &&
                                masjidListPOJO.table1[0].nextPageToken.isNotEmpty()
                            ) {
                                // The token sits in the first row of table1, and the masjids in
                                // table. For example, a page with token "abc" stores it and shows
                                // Load More, and the tap then calls getMasjid("abc"). A page with
                                // an empty token hides the button and leaves pageToken as "".
                                pageToken = masjidListPOJO.table1[0].nextPageToken
                                requireView().findViewById<CardView>(R.id.loadMore).visibility = View.VISIBLE
                            } else {
                                pageToken = ""
                                requireView().findViewById<CardView>(R.id.loadMore).visibility = View.GONE
                            }
                            // The new page is appended and then the whole list is sorted again, so
                            // its masjids mix with the earlier ones instead of staying at the end.
                            masjidList.addAll(masjidListPOJO.table)
                            sortMasjidList()
                            hideProgressBar()
                            // The tutorial points at the first card, once it is laid out
                            if (isListShow && masjidList.isNotEmpty() && !SharedPref.read("MasjidListDemo", false)) {
                                // post waits until the RecyclerView has laid out its children, so
                                // showMasjidTutorial can find the first card.
                                requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView)
                                    .post { showMasjidTutorial() }
                            }
                        } else {
                            hideProgressBar()
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.response_error)
                            )
                        }
                    }

                    override fun onFailure(call: Call<MasterPOJO.MasjidListPOJO>, t: Throwable) {
                        // A transport failure, such as a timeout or no route, lands here rather
                        // than in onResponse.
                        Log.d(masjidTag, "error response $t")
                        hideProgressBar()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.error_something_wrong)
                        )
                    }
                })
        } else {
            // The progress container may still be up from an earlier call, so it is hidden here as
            // well.
            hideProgressBar()
            utils.showSnackBarWithButton(
                fragmentView,
                requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Sorts in place, so adapter positions change. Marker tags are list indexes, so in map mode
     * the markers are rebuilt; otherwise a tag would open the wrong masjid. In list mode
     * updateView rebuilds them when the map is next shown.
     */
    private fun sortMasjidList() {
        if (isSortByDistance) {
            masjidList.sortWith(DistanceComparator())
        } else {
            masjidList.sortWith(NextJamatTimeComparator())
        }
        masjidAdapter?.notifyDataSetChanged()
        if (!isListShow) {
            setupMarker()
        }
    }

    private fun hideProgressBar() {
        // A reply can come after the fragment left the activity
        try {
            (activity as MainActivity).hideProgressContainer()
        } catch (e: Exception) {
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map can arrive after a page has already loaded in map mode, so the markers are drawn
        // here too.
        mGoogleMap = googleMap
        googleMap.setOnInfoWindowClickListener(this)
        if (!isListShow) {
            setupMarker()
        }
    }

    /**
     * One marker per masjid of the list, tagged with its position; the camera goes to location.
     */
    private fun setupMarker() {
        val map: GoogleMap = mGoogleMap ?: return
        // Removes the old markers, so repeated calls leave no duplicates or stale tags.
        map.clear()
        for ((position, masjid) in masjidList.withIndex()) {
            // The lat and long text is parsed to Double, and the snippet joins the next jamaat and
            // its time, for example "Asr" and "15:30" give "Asr 15:30".
            map.addMarker(
                MarkerOptions()
                    .position(LatLng(masjid.lat.toDouble(), masjid.long.toDouble()))
                    .title(masjid.masjidName)
                    .snippet(masjid.nextJamat + " " + masjid.nextJamatTime)
            )?.tag = position
        }
        // The camera centres on the fetch point, not on the markers, at zoom 13.
        if (location != null) {
            val cameraPosition: CameraPosition = CameraPosition.Builder()
                .target(LatLng(location!!.latitude, location!!.longitude)).zoom(13f).build()
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    /**
     * The tag is the index setupMarker stored, so this opens the same list entry a tap in the list
     * would.
     */
    override fun onInfoWindowClick(marker: Marker) {
        openJamat(marker.tag as Int)
    }

    /**
     * The drawer label names the mode a tap switches to: "Map" while the list shows, and "List"
     * while the map shows.
     */
    private fun updateView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility =
            if (isListShow) View.VISIBLE else View.GONE
        requireView().findViewById<FrameLayout>(R.id.mapview_container_masjid).visibility =
            if (isListShow) View.GONE else View.VISIBLE
        (activity as MainActivity).getViewOnMapText().text = if (isListShow) "Map" else "List"
        if (!isListShow) {
            setupMarker()
        }
    }

    private fun openJamat(position: Int) {
        // Added over mainLayout and put on the back stack, so Back returns to this fragment with
        // its list and token intact.
        requireActivity().supportFragmentManager.beginTransaction()
            .add(
                R.id.mainLayout, JamatFragment.newInstance(
                    CommonHelper.locationData.getString(0),
                    CommonHelper.locationData.getString(1),
                    masjidList[position],
                    0
                ),
                "JamatFragment"
            )
            .addToBackStack(null).commit()
    }

    /**
     * Taps from MasjidListAdapter; the id of the tapped view decides whether the masjid opens or
     * its star changes.
     */
    override fun onClick(view: View?, position: Int) {
        when (view?.id) {
            R.id.masjid_container -> openJamat(position)
            R.id.chk_is_favt -> {
                // "-9999" is the user id SplashActivity sets when there is no user row, so this is
                // a guest who has to sign in first.
                if (CommonHelper.userId == "-9999") {
                    showSignInDialog()
                } else if (masjidList[position].isFavourite!!) {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(requireContext().resources.getString(R.string.home_title_fav_masjid))
                        .setMessage(requireContext().resources.getString(R.string.unmark_masjid_note))
                        .setPositiveButton(requireContext().resources.getString(R.string.unmark)) { _, _ ->
                            masjidFavOrUnfav(position)
                        }
                        .setNegativeButton(
                            requireContext().resources.getString(R.string.cancel),
                            SecondEmptyDialogClickListener
                        )
                        .show()
                } else {
                    masjidFavOrUnfav(position)
                }
            }
        }
    }

    /**
     * Handles the views inside this fragment and the drawer items MainActivity hands over in
     * onViewCreated.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_locate_me -> {
                // The search text is cleared because the results now follow the GPS fix instead of
                // the searched place.
                requireView().findViewById<AutoCompleteTextView>(R.id.search_masjid).setText("")
                getLocation()
            }
            // Fetches the page named by the token the last reply stored.
            R.id.loadMore -> getMasjid(pageToken)
            R.id.masjid_menu_distance_unit -> {
                (activity as MainActivity).closeDrawer()
                openDistanceUnitDialog()
            }
            R.id.masjid_menu_view_on_map -> {
                (activity as MainActivity).closeDrawer()
                // Changes only the visible view; the loaded list stays the same.
                isListShow = !isListShow
                updateView()
            }
            R.id.masjid_menu_favourite -> {
                (activity as MainActivity).closeDrawer()
                if (CommonHelper.userId == "-9999") {
                    showSignInDialog()
                } else {
                    // Signed-in users only; added over mainLayout on the back stack.
                    requireActivity().supportFragmentManager.beginTransaction()
                        .add(R.id.mainLayout, FavouriteMasjidFragment.newInstance(0), "FavouriteMasjidFragment")
                        .addToBackStack(null).commit()
                }
            }
            // The guides are academy sections: 21 is Wudu, 19 Salah; AdhanFragment opens them
            R.id.masjid_menu_wadu -> {
                (activity as MainActivity).closeDrawer()
                (requireActivity().supportFragmentManager.findFragmentByTag("AdhanFragment") as AdhanFragment)
                    .openAcademyArticles("21")
            }
            R.id.masjid_menu_salah -> {
                (activity as MainActivity).closeDrawer()
                (requireActivity().supportFragmentManager.findFragmentByTag("AdhanFragment") as AdhanFragment)
                    .openAcademyArticles("19")
            }
            // The tutorial points at the first list card, so the map mode is switched off first.
            R.id.masjid_menu_tutorail -> {
                (activity as MainActivity).closeDrawer()
                if (!isListShow) {
                    isListShow = true
                    updateView()
                }
                requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView)
                    .post { showMasjidTutorial() }
            }
        }
    }

    private fun showSignInDialog() {
        AlertDialog.Builder(requireActivity())
            .setTitle(requireContext().resources.getString(R.string.sign_in))
            .setMessage(requireContext().resources.getString(R.string.sign_in_note))
            .setPositiveButton(requireContext().resources.getString(R.string.sign_in)) { _, _ ->
                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
                // The host activity is finished, so Back from the login screen does not return
                // here.
                requireActivity().finish()
            }
            .setNegativeButton(requireContext().resources.getString(R.string.cancel), EmptyDialogClickListener)
            .show()
    }

    /**
     * Marks the masjid as a favourite, or unmarks it, and turns its star when the server agrees.
     */
    private fun masjidFavOrUnfav(position: Int) {
        // The object is captured rather than the index, so the reply flips the flag on this
        // masjid.
        val masjid = masjidList[position]
        val params = arrayListOf(
            ParamModel("UserID_FK", CommonHelper.userId),
            ParamModel("ReferenceID", masjid.placeID)
        )
        val masjidApi = RetrofitHelper.getClient(false).create(IMasterAPI.IMasjidListApi::class.java)
        // The endpoint follows the current flag: a starred masjid is unstarred and any other is
        // starred.
        val call = if (masjid.isFavourite!!) {
            masjidApi.makeMasjidUnFavourite(utils.getParamJson(params))
        } else {
            // Affinity type 1 is a masjid, as GetMasjidAffinityByUserID asks for
            params.add(ParamModel("AffinityTypeID_FK", "1"))
            masjidApi.makeMasjidFavourite(utils.getParamJson(params))
        }
        (activity as MainActivity).showProgressContainer(true)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                hideProgressBar()
                if (response.isSuccessful) {
                    // The flag flips only when the server agrees; on an error or a failure the
                    // star stays as it was.
                    masjid.isFavourite = !masjid.isFavourite!!
                    masjidAdapter?.notifyItemChanged(position)
                    // The home iqama card shows the favourites
                    (activity as MainActivity).shouldHomeIqamaWidgetRefresh()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(
                            if (masjid.isFavourite!!) R.string.added_favourite else R.string.remove_favourite
                        )
                    )
                } else {
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                hideProgressBar()
                utils.showShortToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }
        })
    }

    /**
     * Miles or Km, saved in the settings row and shown at once in the list and the drawer.
     */
    private fun openDistanceUnitDialog() {
        // Uses a shared two-button bottom sheet layout: button 1 is labelled miles and button 2
        // km.
        val dialogView = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(dialogView)
        dialog.show()

        dialogView.findViewById<TextView>(R.id.bottom_sheet_title).text =
            resources.getString(R.string.distance_title)
        val milesButton = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
        milesButton.text = resources.getString(R.string.miles)
        val kmButton = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
        kmButton.text = resources.getString(R.string.km)
        // Preselects the button whose label matches the current unit and falls back to km.
        if (distanceUnit.equals(milesButton.text.toString(), ignoreCase = true)) {
            milesButton.isChecked = true
        } else {
            kmButton.isChecked = true
        }

        dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener { _, checkedId ->
            distanceUnit = if (checkedId == R.id.bottom_sheet_radio_button1) {
                milesButton.text.toString()
            } else {
                kmButton.text.toString()
            }
            // The UPDATE has no WHERE, so every row of the settings table gets the unit. The
            // database is opened and closed for this one write.
            val database = SQLiteHelper(requireContext()).writableDatabase
            database.execSQL(
                "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET defaultDistance = ?",
                arrayOf<Any>(distanceUnit)
            )
            database.close()
            (activity as MainActivity).refreshStaticSettingVariable()
            changeDistanceUnit(distanceUnit)
            dialog.cancel()
        }
        dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
            .setOnClickListener(CancelBottomSheetClickListener(dialog))
    }

    /** Shows [unit] (Miles or Km) at once in the list and the drawer: chosen there or in Settings. */
    fun changeDistanceUnit(unit: String) {
        distanceUnit = unit
        (activity as MainActivity).getDistanceUnitTextDrawer().text = distanceUnit
        masjidAdapter?.changeUnit(distanceUnit)
        masjidAdapter?.notifyDataSetChanged()
    }

    /**
     * Dims the screen around the first masjid card until tapped; shown once by itself (the
     * "MasjidListDemo" flag) and again from the drawer.
     */
    private fun showMasjidTutorial() {
        // Returns with nothing shown when no card is laid out, for example when the list is empty.
        // The flag is then not written, so the tutorial is tried again after a later load.
        val firstCard = requireView().findViewById<RecyclerView>(R.id.masjidRecyclerView).getChildAt(0)
            ?: return
        showTutorial(firstCard)
        // Written only after the tutorial shows, so it is shown by itself only once.
        SharedPref.write("MasjidListDemo", true)
    }

    private fun getLocation() {
        // This fragment is passed as the LocationInterface, so the fix comes back through
        // GetCurrentLocation.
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
        // Only the first grant result is checked; a denial does nothing.
        if (requestCode == PERMISSION_ID && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper?.getLastLocation()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The user was asked to turn location on
        if (REQUEST_CODE_CHECK_SETTINGS == requestCode && Activity.RESULT_OK == resultCode) {
            // locationHelper is null if "locate me" was never tapped, and then nothing happens.
            locationHelper?.getLastLocation()
        }
    }

    override fun GetCurrentLocation(location: Location?) {
        // A null fix asks the helper to turn location on; an OK result comes back through
        // onActivityResult, which retries.
        if (location != null) {
            // Cleared here because setupLocationData fetches by appending to the list.
            masjidList.clear()
            setupLocationData(location)
        } else {
            locationHelper?.enableLocation()
        }
    }
}
