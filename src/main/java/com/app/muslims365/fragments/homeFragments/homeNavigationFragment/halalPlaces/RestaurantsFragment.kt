/*
 * Shows halal restaurants around a shared location, either as a paged list or as pins on a map,
 * depending on HalalPlacesFragment.condition. The search point comes from
 * HalalPlacesFragment.location: checkConditionHalalRestaurant compares it with this fragment's own
 * location, clears the results when it has moved, and asks getHalalRestaurant for the first page
 * whenever the list is empty. Each response is appended to restaurantsList, which the adapter and
 * setupMarker both read, and pageToken keeps the server's next-page token for the load-more card.
 * The map view's lifecycle is forwarded by hand. onMapReady stores the GoogleMap that setupMarker
 * draws on, and camera-idle events record the map centre that "search this area" later publishes
 * as the new location.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.muslims365.Adapters.RestaurantsAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO.HalalPlacesListPOJO
import com.app.muslims365.POJO.MasterPOJO.HalalPlacesTable
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.CustomMapView
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Two onClick overloads coexist: the (view, position) one from RecyclerViewInterface handles taps
 * inside list rows, and the single-view one from View.OnClickListener handles the load-more and
 * search-this-area cards.
 */
class RestaurantsFragment : Fragment(), View.OnClickListener, InterfaceHelper.RecyclerViewInterface,
    OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    private lateinit var fragmentView: View
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by a
     * notify call rather than replaced; setupMarker also draws its pins from it.
     */
    private var restaurantsList = arrayListOf<HalalPlacesTable>()
    private var restaurantTag = "RestaurantsFragment"
    private var restaurantAdapter: RestaurantsAdapter?=null
    private var utils = Utils
    /**
     * Keys are row positions whose favourite request is still in flight; while a key is present,
     * further taps on that row are ignored, and both callbacks remove it.
     */
    private var isFavClicked = hashMapOf<Int, Boolean>()
    /**
     * An empty string asks for the first page; after a response it holds either the server's token
     * or the literal text "null" when there is no further page.
     */
    private var pageToken = ""
    /**
     * True once setupMarker has drawn pins on the current map; load more, locationUpdate and
     * onDestroyView reset it so the pins get drawn again.
     */
    private var isMarkerShow = false
    /**
     * Snapshot of HalalPlacesFragment.condition, re-read in onViewCreated and updateView; true
     * means list mode, false means map mode.
     */
    private var isListShow = false

    /**
     * The location the current results were fetched for; it feeds the request parameters, the
     * directions start point and the camera target, and it is compared against the shared location
     * to detect a move.
     */
    private var location: Location? = null

    /**
     * Centre of the map at the last camera idle; it stays null until the camera has settled once.
     */
    private var mapLocation: Location? = null
    /**
     * Set in onMapReady and cleared in onDestroyView; setupMarker does nothing while it is null.
     */
    private var mGoogleMap: GoogleMap? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_restaurants, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        // The adapter is only built in list mode, so in map mode restaurantAdapter stays null and
        // every later notify call through ?. is skipped.
        isListShow = HalalPlacesFragment.condition
        Log.d(restaurantTag, "isListShow $isListShow")
        if (isListShow) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.mapview_container_restaurant).visibility =
                View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The swipe spinner is switched off at once because the activity's progress
                    // container shows loading instead; the reset token plus isRefresh true clears
                    // the list and hides load-more before the request goes out.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                        false
                    pageToken = ""
                    getHalalRestaurant(true, pageToken)
                }
            })

            restaurantAdapter = RestaurantsAdapter(
                requireActivity(),
                restaurantsList,
                this
            )
            requireView().findViewById<RecyclerView>(R.id.restaurantRecyclerView).layoutManager =
                LinearLayoutManager(requireActivity())
            requireView().findViewById<RecyclerView>(R.id.restaurantRecyclerView).adapter =
                restaurantAdapter
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(R.id.mapview_container_restaurant).visibility =
                View.VISIBLE
        }

        // The MapView needs its lifecycle forwarded; this onCreate must run before the onResume
        // and getMapAsync calls made in onResume.
        requireView().findViewById<CustomMapView>(R.id.mapView).onCreate(savedInstanceState)

        requireView().findViewById<CardView>(R.id.restaurant_search_this_area)
            .setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.loadMore).setOnClickListener(this)
        Log.d(restaurantTag, " onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        // updateView runs first so a mode change made while paused is applied; its marker attempt
        // returns early if the map is not ready yet, and onMapReady draws the pins later. The
        // fetch check comes last.
        updateView()
        requireView().findViewById<CustomMapView>(R.id.mapView).onResume()
        requireView().findViewById<CustomMapView>(R.id.mapView).getMapAsync(this)
        checkConditionHalalRestaurant()
    }

    override fun onStop() {
        super.onStop()
        Log.d("RestaurantsFragment", "Restaurants onStop")
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<CustomMapView>(R.id.mapView).onPause()
        Log.d("RestaurantsFragment", "Restaurants onPause")
    }

    override fun onDestroyView() {
        // restaurantsList is a fragment field and survives view recreation, but the map does not,
        // so the map reference and the marker flag are reset for the next view's onMapReady.
        requireView().findViewById<CustomMapView>(R.id.mapView).onDestroy()
        mGoogleMap = null
        isMarkerShow = false
        super.onDestroyView()
        Log.d(restaurantTag, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(restaurantTag, "onDestroy")
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(p0: GoogleMap) {
        if (p0 != null) {
            mGoogleMap = p0
            p0.setOnCameraIdleListener(this)
            // Pins are drawn here only in map mode and only if not already drawn. The camera-idle
            // listener is attached in both modes, so mapLocation is tracked either way.
            if (!isListShow && !isMarkerShow) {
                setupMarker()
            }
            Log.d(restaurantTag, "p0 is not null")
        }
    }

    override fun onClick(view: View?, position: Int) {
        if (view != null) {
            Log.d(restaurantTag, "RecyclerViewItemClick p0 " + view.id)
            when (view.id) {
                R.id.placeFavouriteIcon -> {
                    // A user id of "-9999" is treated as signed out: the dialog's sign-in button
                    // opens LoginActivity and finishes the current activity, and cancel does
                    // nothing. The return means no favourite request is sent.
                    if (CommonHelper.userId == "-9999") {
                        AlertDialog.Builder(requireActivity())
                            .setTitle(requireContext().resources.getString(R.string.sign_in))
                            .setMessage(requireContext().resources.getString(R.string.sign_in_note))
                            .setPositiveButton(requireContext().resources.getString(R.string.sign_in)) { dialog, id ->
                                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
                                requireActivity().finish()
                            }
                            .setNegativeButton(requireContext().resources.getString(R.string.cancel)) { dialog, id -> }
                            .show()
                        return
                    }
                    // Only the first tap on a position starts a request; the entry is removed when
                    // the call answers or fails.
                    if (!isFavClicked.containsKey(position)) {
                        isFavClicked[position] = true
                        halalPlaceFavORUnfav(restaurantsList[position], position)
                    }
                }
                R.id.placeNavigationIcon -> {
                    // Builds a directions link with the fragment's location as start (saddr) and
                    // the tapped restaurant's lat and long as destination, and pins the intent to
                    // the Google Maps app package.
                    val uri: Uri = Uri.parse(
                        "http://maps.google.com/maps?f=d&hl=en&saddr=" + "${location?.latitude},${location?.longitude}" + "&daddr=" + "${restaurantsList[position].lat}," + "${restaurantsList[position].long}"
                    )
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage("com.google.android.apps.maps")
                    startActivity(intent)

                }
                R.id.halalPlaceContainer -> {
                    // Opening the detail screen needs the host context to be MainActivity and
                    // HalalPlacesFragment.onBackPressListener to be set before any row is tapped.
                    val fm = HalalPlaceDetailFragment.newInstance(restaurantsList[position], false) as HalalPlaceDetailFragment
                    fm.setFragmentBackPressCallBack(HalalPlacesFragment.onBackPressListener!!)
                    val fragment = context as MainActivity
                    fragment.changeFragment("HalalPlacesFragment", fm)
                }
            }
        }
    }

    override fun onClick(p0: View?) {
        if (p0 != null) {
            Log.d(restaurantTag, " p0 " + p0.id)
            when (p0.id) {
                R.id.loadMore -> {
                    // Load more keeps the existing rows (isRefresh false) and sends the stored
                    // token; resetting the marker flag lets the redrawn pins include the new page.
                    isMarkerShow = false
                    getHalalRestaurant(false, pageToken)
                }
                R.id.restaurant_search_this_area -> {
                    // Publishes the camera centre as the shared location. locationUpdate then sees
                    // it differs from location, clears the list and fetches page one around that
                    // point; if the camera never settled, mapLocation is null and the check does
                    // nothing.
                    HalalPlacesFragment.location = mapLocation
                    locationUpdate()
                }
            }
        }
    }

    private fun getHalalRestaurant(isRefresh: Boolean, nextPageToken: String) {
        // Requests are only made when NetworkHelper reports WiFi; otherwise the else branch stops
        // the spinners and shows a snackbar.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            val halalActivity = activity as MainActivity
            halalActivity.showProgressContainer(true)
            if (isRefresh) {
                requireView().findViewById<CardView>(R.id.loadMore).visibility = View.GONE
                restaurantsList.clear()
                restaurantAdapter?.notifyDataSetChanged()
            }

            // Both the device and the search coordinates come from the same location field. If
            // location is null, toString() on the null gives the text "null" for each coordinate.
            var listOfParams = listOf(
                ParamModel("ReferenceID", ""),
                ParamModel("DeviceLat", location?.latitude.toString()),
                ParamModel("DeviceLong", location?.longitude.toString()),
                ParamModel("Lat", location?.latitude.toString()),
                ParamModel("Long", location?.longitude.toString()),
                ParamModel("UserID", CommonHelper.userId),
                ParamModel("Type", "1"),
                ParamModel("NextPageToken", nextPageToken)
            )
            var params = utils.getParamJson(listOfParams)
            Log.d(restaurantTag, " Restaurant params $params")
            val retrofit =
                RetrofitHelper.getClient(false).create(IMasterAPI.IHalalPlaces::class.java)
            retrofit.getHalalRestaurantsOrPlace(params).enqueue(object :
                Callback<HalalPlacesListPOJO> {
                override fun onResponse(
                    call: Call<HalalPlacesListPOJO>,
                    response: Response<HalalPlacesListPOJO>
                ) {
                    // The reply can arrive after the view is gone, when requireView or
                    // requireContext would throw, so only the progress container is hidden.
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    Log.d(restaurantTag, "onResponse " + response.body())
                    when {
                        response.isSuccessful && response.body() != null -> {

                            // The next-page token is read from the first row of table1, and a
                            // missing token turns into the text "null". For example, a token "abc"
                            // sets pageToken to "abc" and shows load-more; no token sets "null"
                            // and hides it.
                            if (response.body()!!.table1 != null &&
                                response.body()!!.table1!![0].nextPageToken.toString() != "null"
                            ) {
                                pageToken =
                                    response.body()!!.table1!![0].nextPageToken.toString()
                                requireView().findViewById<CardView>(R.id.loadMore).visibility =
                                    View.VISIBLE
                            } else {
                                pageToken = "null"
                                requireView().findViewById<CardView>(R.id.loadMore).visibility =
                                    View.GONE
                            }
                            if (response.body()!!.table != null) {
                                Log.d(restaurantTag, "Size equal = ${response.body()!!.table!!.size}")
                                // Pages accumulate here; a first page starts the list anew, so
                                // two first-page requests in flight (a resume and a location
                                // update) do not show each place twice.
                                if (nextPageToken == "") restaurantsList.clear()
                                // In map mode the whole accumulated list is redrawn and the camera
                                // recentred, not just the new page.
                                restaurantsList.addAll(response.body()!!.table!!)
                                restaurantAdapter?.notifyDataSetChanged()
                                if (!isListShow){
                                    setupMarker()
                                }
                                val halalActivity = activity as MainActivity
                                halalActivity.hideProgressContainer()
                            } else {
                                val halalActivity = activity as MainActivity
                                halalActivity.hideProgressContainer()
                                utils.showShortToast(
                                    requireContext(),
                                    requireContext().resources.getString(R.string.response_error)
                                )
                            }
                        }
                        else -> {
                            val halalActivity = activity as MainActivity
                            halalActivity.hideProgressContainer()
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.response_error)
                            )
                        }
                    }
                    // The refresh spinner is cleared after every outcome of a response, whether it
                    // succeeded or not.
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh) != null) requireView().findViewById<SwipeRefreshLayout>(
                        R.id.swipeToRefresh
                    ).isRefreshing =
                        false
                }

                override fun onFailure(call: Call<HalalPlacesListPOJO>, t: Throwable) {
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    val halalActivity = activity as MainActivity
                    halalActivity.hideProgressContainer()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh) != null) requireView().findViewById<SwipeRefreshLayout>(
                        R.id.swipeToRefresh
                    ).isRefreshing =
                        false
                }
            })
        } else {
            // No WiFi: the swipe spinner and the progress container are stopped and an
            // internet-error snackbar is shown on the fragment's root view.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh) != null) requireView().findViewById<SwipeRefreshLayout>(
                R.id.swipeToRefresh
            ).isRefreshing =
                false
            val halalActivity = activity as MainActivity
            halalActivity.hideProgressContainer()
            utils.showSnackBarWithButton(
                fragmentView,
                requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Example: results are held for A and the shared location becomes B, so the list is cleared,
     * load-more is hidden, location becomes B, and page one is fetched. If the location is
     * unchanged and the list already has rows, nothing happens; if the shared location is null,
     * nothing happens at all.
     */
    private fun checkConditionHalalRestaurant() {
        if (HalalPlacesFragment.location != null) {
            if (HalalPlacesFragment.location != location) {
                restaurantsList.clear()
                restaurantAdapter?.notifyDataSetChanged()
            }
            if (restaurantsList.size == 0) {
                // Load-more is hidden before the first page loads; the response decides whether to
                // show it again.
                hideLoader()
                location = HalalPlacesFragment.location
                getHalalRestaurant(false, "")
            }

            Log.d(
                restaurantTag,
                "Halal location ${HalalPlacesFragment.location?.latitude} and ${HalalPlacesFragment.location?.longitude}"
            )
            Log.d(
                restaurantTag,
                "Restaurant location ${location?.latitude} and ${location?.longitude}"
            )
        }
    }

    /**
     * Picks the unfavourite endpoint when the place is currently a favourite and the favourite
     * endpoint otherwise, sending the place id and user id. placeID and isFavourite must be
     * non-null because of the !! operators.
     */
    private fun halalPlaceFavORUnfav(restaurant: HalalPlacesTable, position: Int) {
        val id = restaurant.placeID
        val userId = CommonHelper.userId
        val listOfParams = listOf(
            ParamModel("HalalPlacesID_FK", id!!),
            ParamModel("UserID", userId)
        )
        val params = utils.getParamJson(listOfParams)
        RetrofitHelper.getClient(false).create(IMasterAPI.IHalalPlaces::class.java).run {
            if (restaurant.isFavourite!!) {
                makeHalalPlaceUnFavourite(params)
            } else {
                makeHalalPlaceFavourite(params)
            }
        }.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // A successful response flips the local flag and refreshes only that row.
                if (response.isSuccessful) {
                    if (restaurant.isFavourite!!) {
                        restaurant.isFavourite = false
                    } else {
                        restaurant.isFavourite = true
                    }
                }
                // The guard is removed whether or not the server accepted the change. The row is
                // then found again by identity, because a refresh meanwhile may have moved or
                // dropped the object; if it is gone, no row is notified.
                isFavClicked.remove(position)
                val index = restaurantsList.indexOfFirst { it === restaurant }
                if (index >= 0) restaurantAdapter?.notifyItemChanged(index)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Removing the guard here lets the user tap the same row again to retry.
                isFavClicked.remove(position)
                utils.showLongToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }
        })
    }

    /**
     * Resetting the token and marker flag before the check means a moved location starts again
     * from page one and its pins replace the old ones.
     */
    fun locationUpdate() {
        Log.d(restaurantTag, "locationUpdate")
        isMarkerShow = false
        pageToken = ""
        checkConditionHalalRestaurant()
    }

    /**
     * Brings container visibility in line with the current mode; in map mode it also draws pins if
     * they are not shown yet, which needs the map to be ready.
     */
    fun updateView() {
        Log.d(restaurantTag, "getting in updateView")
        isListShow = HalalPlacesFragment.condition
        if (isListShow) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.mapview_container_restaurant).visibility =
                View.GONE
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(R.id.mapview_container_restaurant).visibility =
                View.VISIBLE
            if (!isMarkerShow){
                setupMarker()
            }
        }
    }
    /**
     * Hides the load-more card; only a response with a next-page token shows it again.
     */
    fun hideLoader() {
        requireView().findViewById<CardView>(R.id.loadMore).visibility = View.GONE
    }

    private fun setupMarker() {
        // Without a map this returns before setting isMarkerShow, so onMapReady will still draw
        // the pins later.
        val map: GoogleMap = mGoogleMap ?: return

        // All existing pins are cleared first, then one pin is added for each restaurant with both
        // coordinates present, so a redraw never stacks duplicates.
        map.clear()
        for (restaurant in restaurantsList) {
            if (restaurant.lat != null && restaurant.long != null) {
                map.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            restaurant.lat!!.toDouble(),
                            restaurant.long!!.toDouble()
                        )
                    ).title(restaurant.halalPlacesName).icon(
                        utils.bitmapDescriptorFromVector(
                            requireActivity(),
                            R.drawable.ic_halal_mp_pin
                        )
                    )
                )
            }
        }


        // The camera moves to the search location at zoom 11, not to the pins, and only when a
        // location is known.
        if (location != null) {
            val cameraPosition: CameraPosition = CameraPosition.Builder()
                .target(LatLng(location!!.latitude, location!!.longitude)).zoom(11f).build()
            map.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition)
            )
        }
        isMarkerShow = true
    }

    /**
     * Only records the settled map centre as a Location with an empty provider name; no fetch
     * happens until "search this area" is tapped.
     */
    override fun onCameraIdle() {
        val cameraPosition: CameraPosition? = mGoogleMap?.cameraPosition
        val currentPos: LatLng? = cameraPosition?.target
        if (currentPos != null) {
            val locationTo = Location("")
            locationTo.latitude = currentPos.latitude
            locationTo.longitude = currentPos.longitude
            mapLocation = locationTo
            Log.d(
                restaurantTag,
                "getting latlng  on onCameraIdle ${currentPos.latitude} ${currentPos.longitude}"
            )
        }
    }

}
