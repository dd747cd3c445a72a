/*
 * Shows halal stores near a location either as a swipe-to-refresh list or as pins on a map,
 * picking the mode from HalalPlacesFragment.condition each time the view is created or resumed. On
 * resume the fragment starts the MapView and compares the shared HalalPlacesFragment.location with
 * its own location, fetching the first page when the list is empty or the location changed.
 * getHalalStore posts that location to the halal places API, appends the returned rows to
 * restaurantsList, which the adapter reads directly, keeps the next page token and redraws markers
 * in map mode. The map's camera idle position feeds "search this area", and row clicks toggle
 * favourites, start navigation or open a detail fragment.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.muslims365.Adapters.RestaurantsAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.POJO.MasterPOJO.HalalPlacesTable
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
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

import kotlinx.android.synthetic.main.fragment_store.view.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreFragment : Fragment(), OnMapReadyCallback, View.OnClickListener, InterfaceHelper.RecyclerViewInterface,
    GoogleMap.OnCameraIdleListener {
    /**
     * Tag used for the log messages written by this fragment.
     */
    private var storeTag = "HalalPlacesFragment"
    lateinit var fragmentView: View
    private var restaurantsList = ArrayList<HalalPlacesTable>()
    private var utils = Utils
    /**
     * Adapter positions with a favourite request in flight; a second tap on the same position is
     * ignored until that request finishes.
     */
    private var isFavClicked = HashMap<Int, Boolean>()
    /**
     * Location the current list was loaded for; it is the search point sent to the API and the
     * camera target for the map.
     */
    private var location: Location? = null
    /**
     * Centre of the map after the last camera move, set in onCameraIdle and null until the camera
     * has gone idle once.
     */
    private var mapLocation: Location? = null
    /**
     * True once markers for the current list are on the map; cleared wherever the markers must be
     * drawn again.
     */
    private var isMarkerShow = false
    /**
     * True for list mode, false for map mode.
     */
    private var isListShow = false
    private var mGoogleMap: GoogleMap? = null
    lateinit var storeAdapter: RestaurantsAdapter
    /**
     * Token for the next page: "" asks for the first page, and the string "null" is kept when the
     * server reports no further page.
     */
    private var pageToken = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    /**
     * Both branches build the adapter on the same restaurantsList object, so later clear and
     * addAll calls show up after a notify; only visibility and the refresh listener differ between
     * modes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("RestaurantsFragment", "Store onViewCreated $isListShow")
        fragmentView = view
        isListShow = HalalPlacesFragment.condition
        if (isListShow) {
            requireView().swipeToRefresh.visibility = View.VISIBLE
            requireView().mapview_container_store.visibility = View.GONE
            // Pull to refresh restarts paging: the token is reset and getHalalStore is told to
            // empty the list before loading.
            requireView().swipeToRefresh.setOnRefreshListener {
                requireView().swipeToRefresh.isRefreshing = false
                pageToken = ""
                getHalalStore(true, "")
            }
            storeAdapter = RestaurantsAdapter(requireActivity(), restaurantsList, this)
            requireView().storeRecyclerView.layoutManager = LinearLayoutManager(requireActivity() as Context)
            requireView().storeRecyclerView.adapter = storeAdapter
        } else {
            requireView().swipeToRefresh.visibility = View.GONE
            requireView().mapview_container_store.visibility = View.VISIBLE
            storeAdapter = RestaurantsAdapter(requireActivity(), restaurantsList, this)
            requireView().storeRecyclerView.layoutManager = LinearLayoutManager(requireActivity() as Context)
            requireView().storeRecyclerView.adapter = storeAdapter
        }
        // MapView needs the host lifecycle forwarded to it: onCreate here, then onResume, onPause
        // and onDestroy in the matching callbacks below.
        requireView().mapView.onCreate(savedInstanceState)
        requireView().store_search_this_area.setOnClickListener(this)
        requireView().loadMore.setOnClickListener(this)
    }

    /**
     * updateView may try to draw markers before the map exists (setupMarker then does nothing);
     * getMapAsync delivers the map to onMapReady, which draws them, and checkConditionHalalStore
     * then loads data if needed.
     */
    override fun onResume() {
        super.onResume()
        updateView()
        requireView().mapView.onResume()
        requireView().mapView.getMapAsync(this)
        checkConditionHalalStore()
    }

    override fun onPause() {
        requireView().mapView.onPause()
        super.onPause()
    }

    /**
     * Keeps the map, listens for camera idle to track the visible centre, and draws markers once
     * if in map mode and they are not drawn yet.
     */
    override fun onMapReady(p0: GoogleMap) {
        if (p0 != null) {
            mGoogleMap = p0
            p0.setOnCameraIdleListener(this)
            if (!isListShow && !isMarkerShow)
                setupMarker()
            Log.d(storeTag, "p0 is not null")
        }
    }

    override fun onClick(p0: View?) {
        if (p0 != null) {
            when(p0.id) {
                // Requests the page after the last one loaded, using the token saved from the
                // previous reply.
                R.id.loadMore -> {
                    isMarkerShow = false
                    getHalalStore(false, pageToken)
                }
                R.id.store_search_this_area -> {
                    // Copies the map centre into the shared location; locationUpdate then sees a
                    // location different from the current one, empties the list and fetches the
                    // first page for the new area.
                    HalalPlacesFragment.location = mapLocation
                    locationUpdate()
                }
            }

        }
    }

    /**
     * Row click callback; p1 is the adapter position, used as an index into restaurantsList.
     */
    override fun onClick(p0: View?, p1: Int) {
         if (p0 != null) {
            Log.d(storeTag, "RecyclerViewItemClick p0 ${p0.id}")
             when(p0.id) {
                 R.id.placeFavouriteIcon -> {
                     // For the user id "-9999" a sign-in prompt is shown instead of the favourite
                     // toggle; choosing sign in opens LoginActivity and finishes the current
                     // activity.
                     if (CommonHelper.userId == "-9999") {
                         AlertDialog.Builder(
                                 requireActivity()
                         )
                                 .setTitle(requireContext().resources.getString(R.string.sign_in)).setMessage(requireContext().resources.getString(R.string.sign_in_note))
                                 .setPositiveButton(requireContext().resources.getString(R.string.sign_in), DialogInterface.OnClickListener { dialogInterface, i ->
                                     val intent = Intent(requireActivity(), LoginActivity::class.java)
                                     requireActivity().startActivity(intent)
                                     requireActivity().finish()
                                 }).setNegativeButton(requireContext().resources.getString(R.string.cancel), DialogInterface.OnClickListener { dialogInterface, i ->

                                 }).show()

                     } else if (!isFavClicked.containsKey(p1)) {
                         // Marks the position busy before the request so repeated taps do not send
                         // duplicate toggles.
                         isFavClicked[p1] = true
                         halalPlaceFavORUnfav(restaurantsList[p1], p1)
                     }
                 }
                 R.id.placeNavigationIcon -> {
                     // Directions URL from the fragment's location (saddr) to the tapped place's
                     // coordinates (daddr).
                     val uri = Uri.parse(
                             "http://maps.google.com/maps?f=d&hl=en&saddr=${location?.latitude},${location?.longitude}&daddr=${restaurantsList[p1].lat},${restaurantsList[p1].long}"
                     )
                     val intentMaps = Intent(Intent.ACTION_VIEW, uri)
                     // Limits the intent to the Google Maps app package.
                     intentMaps.setPackage("com.google.android.apps.maps")
                     startActivity(intentMaps)



                 }
                 R.id.halalPlaceContainer -> {
                     // Opens the place detail, handing it the parent's back-press listener, and
                     // swaps it in through MainActivity under the "HalalPlacesFragment" tag.
                     val fragmentUtils = HalalPlaceDetailFragment.newInstance(restaurantsList[p1], false)
                     (fragmentUtils as HalalPlaceDetailFragment).setFragmentBackPressCallBack(HalalPlacesFragment.onBackPressListener!!)
                     (requireActivity() as MainActivity).changeFragment("HalalPlacesFragment", fragmentUtils)
                 }
             }
        }
    }


    /**
     * Loads one page of stores for the fragment's location; isRefresh empties the list and hides
     * load more first, and nextPageToken is "" for the first page.
     */
    private fun getHalalStore(isRefresh: Boolean, nextPageToken: String) {
        // Only sends the request when NetworkHelper.isWiFiConnected returns true; otherwise it
        // stops the refresh spinner, hides progress and shows a snackbar.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (requireActivity() as MainActivity).showProgressContainer(true)
            if (isRefresh) {
                requireView().loadMore.visibility = View.GONE
                restaurantsList.clear()
                storeAdapter.notifyDataSetChanged()
            }
            // Device and search coordinates both come from the same location; Type is sent as "0".
            val param = utils.getParamJson(
                    listOf(ParamModel("ReferenceID", ""),
                            ParamModel("DeviceLat", "${location?.latitude.toString()}"),
                            ParamModel("DeviceLong", "${location?.longitude.toString()}"),
                            ParamModel("Lat", "${location?.latitude.toString()}"),
                            ParamModel("Long", "${location?.longitude.toString()}"),
                            ParamModel("UserID", "${CommonHelper.userId}"),
                            ParamModel("Type", "0"),
                            ParamModel("NextPageToken", nextPageToken)))
            Log.d("Testing", "paramJsonStore $param")
            RetrofitHelper.getClient(false).create(IMasterAPI.IHalalPlaces::class.java)
                    .getHalalRestaurantsOrPlace(param)
                    .enqueue(object : Callback<MasterPOJO.HalalPlacesListPOJO> {
                        override fun onResponse(call: Call<MasterPOJO.HalalPlacesListPOJO>, response: Response<MasterPOJO.HalalPlacesListPOJO>) {
                            Log.d(storeTag, "onResponse ${response.body()}")
                            // The reply can arrive after the fragment is detached or its view
                            // destroyed; requireView and requireActivity would throw then, so only
                            // the progress overlay is hidden through a safe cast.
                            if (!isAdded || view == null) {
                                (activity as? MainActivity)?.hideProgressContainer()
                                return
                            }
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()!!.table != null) {
                                    // A token is only kept when table1 exists and its first row's
                                    // token is not the string "null"; for example a token "abc" is
                                    // stored, load more appears, and the next tap sends "abc".
                                    if (response.body()!!.table1 != null && response.body()!!.table1!![0].nextPageToken.toString() != "null") {
                                        pageToken = response.body()!!.table1!![0].nextPageToken.toString()
                                        requireView().loadMore.visibility = View.VISIBLE
                                    } else {
                                        // "null" marks that there is no further page
                                        pageToken = "null"
                                        requireView().loadMore.visibility = View.GONE
                                    }
                                    // Pages are appended, so "load more" results follow the
                                    // earlier ones in both the list and the markers. A first page
                                    // starts the list anew, so two first-page replies (a resume
                                    // and a location update) do not show each place twice.
                                    if (nextPageToken == "") restaurantsList.clear()
                                    restaurantsList.addAll(response.body()!!.table!!)
                                    storeAdapter.notifyDataSetChanged()
                                    // In map mode the markers are rebuilt from the whole list,
                                    // since setupMarker clears the map first.
                                    if (!isListShow) {
                                        setupMarker()
                                    }
                                    (requireActivity() as MainActivity).hideProgressContainer()

                                } else {
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                    utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.response_error))
                                }
                            } else {
                                (requireActivity() as MainActivity).hideProgressContainer()
                                utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.response_error))
                            }
                            // The refresh spinner is stopped on every reply, successful or not.
                            if (requireView().swipeToRefresh != null) {
                                requireView().swipeToRefresh.isRefreshing = false

                            }
                        }

                        // Network failure: same detached-view guard as onResponse, then a generic
                        // error toast.
                        override fun onFailure(call: Call<MasterPOJO.HalalPlacesListPOJO>, t: Throwable) {
                            if (!isAdded || view == null) {
                                (activity as? MainActivity)?.hideProgressContainer()
                                return
                            }
                            (requireActivity() as MainActivity).hideProgressContainer()
                            utils.showShortToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
                            if (requireView().swipeToRefresh != null) {
                                requireView().swipeToRefresh.isRefreshing = false

                            }
                        }

                    })
        } else {
            if (requireView().swipeToRefresh != null) {
                requireView().swipeToRefresh.isRefreshing = false

            }
            (requireActivity() as MainActivity).hideProgressContainer()
            utils.showSnackBarWithButton(fragmentView, requireContext().resources.getString(R.string.internet_error), requireContext().resources.getString(R.string.ok))
        }
    }

    /**
     * Does nothing while the shared location is null; when it differs from the fragment's own
     * location the list is emptied, and an empty list adopts the shared location and fetches the
     * first page. A filled list for the same location is kept as it is across resumes.
     */
    private fun checkConditionHalalStore() {
        if (HalalPlacesFragment.location != null) {
            Log.d(storeTag, "Halal location ${HalalPlacesFragment.location?.latitude} and ${HalalPlacesFragment.location?.longitude}")
            Log.d(storeTag, "Store location ${location?.latitude} and ${location?.longitude}")
            if (HalalPlacesFragment.location != location) {
                restaurantsList.clear()
                storeAdapter.notifyDataSetChanged()
            }
            if (restaurantsList.size == 0) {
                location = HalalPlacesFragment.location
                getHalalStore(false, "")
            }
        }
    }

    /**
     * Resets paging and the marker flag so the fetch that may follow starts at the first page and
     * redraws the map.
     */
    fun locationUpdate() {
        Log.d(storeTag, "locationUpdate")
        isMarkerShow = false
        pageToken = ""
        checkConditionHalalStore()
    }

    /**
     * Sends unfavourite when the place is currently marked favourite and favourite otherwise;
     * placeID and isFavourite are read with !! and so must be set.
     */
    private fun halalPlaceFavORUnfav(restaurants: HalalPlacesTable, position: Int) {
        val param = utils.getParamJson(
                listOf(
                        ParamModel("HalalPlacesID_FK", restaurants.placeID!!),
                        ParamModel("UserID", "${CommonHelper.userId}")
                )
        )
        var call = if (restaurants.isFavourite!!) {
            RetrofitHelper.getClient(false).create(IMasterAPI.IHalalPlaces::class.java).makeHalalPlaceUnFavourite(param)
        } else {
            RetrofitHelper.getClient(false).create(IMasterAPI.IHalalPlaces::class.java).makeHalalPlaceFavourite(param)
        }

        call.enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // On success, the row takes the opposite of the state that was sent, then only
                // that item is rebound.
                if (response.isSuccessful) {
                    if (restaurants.isFavourite!!) {
                        restaurants.isFavourite = false
                    } else {
                        restaurants.isFavourite = true
                    }
                }
                // The busy flag is cleared whatever the outcome, so the row can be tapped again.
                isFavClicked.remove(position)
                // Finds the row by object identity rather than the saved position, because the
                // list may have been cleared or reloaded while the request ran; if the place is
                // gone, index is -1 and nothing is rebound.
                val index = restaurantsList.indexOfFirst { it === restaurants }
                if (index >= 0) storeAdapter.notifyItemChanged(index)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Clears the busy flag before the attached check so the entry does not linger
                // after the view is gone.
                isFavClicked.remove(position)
                if (!isAdded) return
                utils.showLongToast(requireContext(), requireContext().resources.getString(R.string.error_something_wrong))
            }

        })
    }

    /**
     * Re-reads the shared mode flag and switches visibility; entering map mode draws markers only
     * if they are not already shown.
     */
    fun updateView() {
        isListShow = HalalPlacesFragment.condition
        if (isListShow) {
            requireView().swipeToRefresh.visibility = View.VISIBLE
            requireView().mapview_container_store.visibility = View.GONE
        } else {
            requireView().swipeToRefresh.visibility = View.GONE
            requireView().mapview_container_store.visibility = View.VISIBLE
            if (!isMarkerShow)
                setupMarker()

        }
    }

    /**
     * Hides the load-more button.
     */
    fun hideLoader() {
        requireView().loadMore.visibility = View.GONE
    }

    /**
     * Records the camera target as a Location so "search this area" can hand it to
     * HalalPlacesFragment.location; nothing is fetched here.
     */
    override fun onCameraIdle() {
        val latLng = mGoogleMap?.cameraPosition?.target

        if (latLng != null) {
            val location = Location("")
            location.latitude = latLng.latitude
            location.longitude = latLng.longitude
            mapLocation = location
            Log.d(storeTag, "getting latlng  on onCameraIdle ${latLng.latitude} ${latLng.longitude}")

        }
    }

    /**
     * Does nothing until the map is ready, leaving isMarkerShow false so onMapReady can draw
     * later. Otherwise it clears the map, adds a pin titled with the place name for each place
     * that has both coordinates, and animates to the fragment's location at zoom 11.
     */
    private fun setupMarker() {
        mGoogleMap?.let {
            mGoogleMap?.clear()
            restaurantsList.forEach { it ->
                if (it.lat != null && it.long != null) {
                    val marker = MarkerOptions()
                            .position(LatLng(it.lat?.toDouble()!!, it.long?.toDouble()!!))
                            .title(it.halalPlacesName)
                    marker.icon(
                            utils.bitmapDescriptorFromVector(
                                    requireActivity(),
                                    R.drawable.ic_halal_mp_pin
                            )
                    )

                    mGoogleMap?.addMarker(marker)

                }
            }
            location?.let {
                val cameraPosition = CameraPosition.Builder().target(LatLng(it.latitude, it.longitude)).zoom(11f).build()
                mGoogleMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
            // Set only after the markers have been drawn, so callers skip redrawing until the flag
            // is cleared again.
            isMarkerShow = true
        }
    }

    /**
     * The map reference and marker flag are dropped with the view so a recreated view draws its
     * markers again; restaurantsList and location live on the fragment and survive, so an
     * unchanged location is not refetched.
     */
    override fun onDestroyView() {
        requireView().mapView.onDestroy()
        mGoogleMap = null
        isMarkerShow = false
        super.onDestroyView()
        Log.d(storeTag, "onDestroyView")
    }

    /**
     * Only logs; the fragment-level list and location are released with the fragment itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(storeTag, "onDestroy")
    }
}
