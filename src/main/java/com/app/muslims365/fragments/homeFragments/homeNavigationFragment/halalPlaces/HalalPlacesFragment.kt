/*
 * Shows three tabbed child pages (restaurants, stores, favourites) in a ViewPager, with a place
 * search box and a locate-me button above them. A location comes either from the device through
 * LocationHelper and its permission and settings flow, or from a Places autocomplete pick whose
 * details are fetched through PlacesClient. Both paths end in setupLocationData, which stores the
 * location in the companion object and posts a refresh to the visible tab. The MainActivity
 * toolbar is reshaped in onViewCreated and restored in onDestroy. Its right-hand title flips
 * `condition` between "Map" and "List" and asks the visible tab to redraw.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.app.muslims365.Adapters.AutoCompleteAdapter
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.LocationHelper
import com.app.muslims365.utils.Utils
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.android.synthetic.main.fragment_halal_places.*

class HalalPlacesFragment : Fragment(), View.OnClickListener,
    InterfaceHelper.LocationInterface, InterfaceHelper.FragmentCallBack {

    // Set in addTabs. The runnables posted to viewPager dereference it with !!, so they rely on
    // addTabs having run in onViewCreated first.
    private var halalPlacesAdapter : ViewPagerAdapter? = null

    //location property
    private var placesClient: PlacesClient? = null
    // Replaced by a new helper on every getLocation call, so the permission and settings callbacks
    // act on whichever helper was created last.
    private var locationHelper: LocationHelper? = null
    private var autoCompleteAdapter: AutoCompleteAdapter? = null
    private var restaurantTag = "HalalPlacesFragment"
    private val utils = Utils

    //permission
    private val PERMISSION_ID = 421
    // Compared with the requestCode in onActivityResult. PERMISSION_ID plays the same role in
    // onRequestPermissionsResult.
    private val REQUEST_CODE_CHECK_SETTINGS = 321

    // Index order matches the order of addFrag calls in addTabs, and setupTabIcons reads indices 0
    // to 2.
    private val tabIcons = intArrayOf(
        R.drawable.ic_halal_restuarants, R.drawable.ic_halal_stores,
        R.drawable.ic_halal_favorite_restuarants_stores
    )

    // Class-level state that outlives this fragment's view and instance. `location` is the last
    // location chosen, `condition` true means the right title reads "Map", and
    // `onBackPressListener` holds the registered back-press callback.
    companion object{
        var location: Location?=null
        var condition : Boolean = true
        var onBackPressListener: InterfaceHelper.FragmentCallBack?=null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, because initAutoCompleteTextView passes placesClient with
        // !! to the adapter.
        placesClient = Places.createClient(activity!!.applicationContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_halal_places, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).rightTextViewToolbar.setOnClickListener(this)
        (activity as MainActivity).hideDrawerIcon()
        (activity as MainActivity).showRightTitle(true, if (condition) "Map" else "List")
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_halal_places))
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).hideBottomBar()
        // Order matters here. The autocomplete needs placesClient from onCreate. The tabs get
        // their icons only after addTabs has set the adapter, since getTabAt returns null for tabs
        // that do not exist yet. getLocation comes last so halalPlacesAdapter exists when a
        // location arrives.
        initAutoCompleteTextView()

        searchLocateMe.setOnClickListener(this)

        //settup tab layout
        halalPlacesTab.setupWithViewPager(viewPager)
        addTabs(viewPager);
        setupTabIcons()

        getLocation()

        setFragmentBackPressCallBack(this)



    }

    // Stores the listener in the companion. onDestroy clears it only while it still points at this
    // fragment, so a newer registration is left alone.
    fun setFragmentBackPressCallBack(listener : InterfaceHelper.FragmentCallBack){
        onBackPressListener = listener
    }

    // On a suggestion tap, the visible tab's loader is hidden first. Then details are fetched for
    // the prediction's placeId, asking for ID, NAME, ADDRESS and LAT_LNG. If the item or its
    // placeId is null, no request is built and nothing is fetched.
    private val autocompleteClickListener =
        AdapterView.OnItemClickListener { adapterView, view, position, id ->
            // Get data associated with the specified position
            // in the list (AdapterView)
            viewPager.post(object : Runnable {
                override fun run() {
                    // Posting defers the call until the pager's pending work is done, so the
                    // resumed and visible checks see current child state.
                    halalPlacesAdapter!!.updateVisibleFragmentLoader()
                }
            })

            try {
                var item = autoCompleteAdapter?.getItem(position)
                val placeId = item?.placeId


                val placeFields = listOf(
                    Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG
                )
                var request: FetchPlaceRequest? = null
                placeId?.let { placeId ->
                    request = FetchPlaceRequest.builder(placeId, placeFields).build()
                }

                // The try/catch covers only building and sending the request. The success and
                // failure listeners run later, outside it.
                request?.let { request ->
                    placesClient!!.fetchPlace(request)
                        .addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
                            override fun onSuccess(response: FetchPlaceResponse) {
                                Log.d(restaurantTag, "place name ${response.place.name}")
                                Log.d(restaurantTag, "latlng ${response.place.latLng}")

                                // Only latitude and longitude are copied onto this Location; every
                                // other field keeps its default.
                                val data = Location("")
                                data.latitude = response.place.latLng!!.latitude
                                data.longitude = response.place.latLng!!.longitude
                                setupLocationData(data)

                            }
                        })
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(exception: Exception) {
                                exception.printStackTrace();
                                Log.d(restaurantTag, "error ${exception.message}")
                            }
                        })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    // The safe calls skip any index for which the TabLayout has no tab.
    private fun setupTabIcons() {
        halalPlacesTab.getTabAt(0)?.setIcon(tabIcons[0])
        halalPlacesTab.getTabAt(1)?.setIcon(tabIcons[1])
        halalPlacesTab.getTabAt(2)?.setIcon(tabIcons[2])
    }

    private fun addTabs(viewPager: ViewPager) {
        halalPlacesAdapter = ViewPagerAdapter(childFragmentManager)
        halalPlacesAdapter!!.addFrag(RestaurantsFragment(), "Restaurants")
        halalPlacesAdapter!!.addFrag(StoreFragment(), "Store")
        halalPlacesAdapter!!.addFrag(FavouriteFragment(), "Favourite")
        // With three pages and a limit of 2, every page stays created from any position.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = halalPlacesAdapter
    }

    // Holds the page fragments itself, and getItem returns these same instances rather than new
    // ones.
    inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()


        /**
         * POSITION_NONE makes every notifyDataSetChanged treat all pages as changed and rebind
         * them.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }
        
        /**
         * Only a resumed and visible page is updated. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
         * that is at most the current page. A RestaurantsFragment gets locationUpdate, otherwise a
         * StoreFragment does, and FavouriteFragment matches neither cast.
         */
        fun updateVisibleFragmentLocation(){
            for (fragment in mFragmentList) {
                if (fragment!!.isResumed && fragment!!.isVisible){
                    (fragment as? RestaurantsFragment)?.locationUpdate() ?: run {
                       (fragment as? StoreFragment)?.locationUpdate()
                    }
                }
            }
        }

        /**
         * Same selection as updateVisibleFragmentLocation, but calls updateView.
         */
        fun updateVisibleFragmentView(){
            for (fragment in mFragmentList) {
                if (fragment!!.isResumed && fragment!!.isVisible){
                    (fragment as? RestaurantsFragment)?.updateView()  ?: run {
                        (fragment as? StoreFragment)?.updateView()
                    }
                }
            }
        }
        /**
         * Same selection, but calls hideLoader.
         */
        fun updateVisibleFragmentLoader(){
            for (fragment in mFragmentList) {
                if (fragment!!.isResumed && fragment!!.isVisible){
                    (fragment as? RestaurantsFragment)?.hideLoader()  ?: run {
                        (fragment as? StoreFragment)?.hideLoader()
                    }
                }
            }
        }

    }

    // Reverses the toolbar, drawer and bottom bar changes made in onViewCreated, and resets the
    // title to today's date formatted as "MMMM dd, yyyy".
    override fun onDestroy() {
        super.onDestroy()
        if (onBackPressListener === this) {
            onBackPressListener = null
        }
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).hideRightTitle()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).showDrawerIcon()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).changeToolbarTitle(utils.getCurrentTime("MMMM dd, yyyy"))
        (activity as MainActivity).showBottomBar()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Flips the shared `condition`; for example, true becomes false and the title then
            // reads "List". The visible tab is then asked to redraw.
            R.id.toolBarRightTitle ->{
                condition = !condition
                if(condition){
                    (activity as MainActivity).showRightTitle(true, "Map")
                }else{
                    (activity as MainActivity).showRightTitle(true, "List")
                }
                viewPager.post(object : Runnable {
                    override fun run() {
                        halalPlacesAdapter!!.updateVisibleFragmentView()
                    }
                })
            }
            // Clears the search text and asks for the device location again, with a fresh
            // LocationHelper.
            R.id.searchLocateMe -> {
                viewPager.post(object : Runnable {
                    override fun run() {
                        halalPlacesAdapter!!.updateVisibleFragmentLoader()
                    }
                })
                searchLocation.setText("")
                getLocation()
            }


        }
    }

    // Callback from LocationHelper. A null location is handed back to the helper's enableLocation
    // instead of being stored.
    override fun GetCurrentLocation(location: Location?) {
        if (location != null) {
           setupLocationData(location)
        } else{
            locationHelper?.enableLocation()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is checked. A denial is ignored, so no location request
        // follows.
        if (requestCode == PERMISSION_ID && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(restaurantTag, "permission granted ")
                locationHelper?.getLastLocation()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A location is re-requested only on RESULT_OK. Any other result is just logged.
        if (REQUEST_CODE_CHECK_SETTINGS == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                //user agree to turn location on
                locationHelper?.getLastLocation()
                Log.d(restaurantTag, "permission user")
            } else {
                "permission user cancel".also { Log.d(restaurantTag, it) }
            }
        }

    }

    // If permission is already held, the last location is requested, and its answer arrives in
    // GetCurrentLocation through `this` as listener. Otherwise the helper requests permission, and
    // onRequestPermissionsResult reacts only to PERMISSION_ID.
    private fun getLocation() {
        locationHelper = LocationHelper(activity as FragmentActivity, this)
        if (locationHelper!!.checkPermissions()) {
            locationHelper!!.getLastLocation()
        } else {
            locationHelper!!.requestPermissions()
        }

    }

    // Shared end point for device and search locations. The value is kept in the companion, and
    // the visible tab is then told to reload.
    fun setupLocationData(location : Location){
        location?.let { location->
            Companion.location = location
            Companion.location?.let {pairData->
                Log.d(restaurantTag, "lat $pairData")
            }
            // The safe call lets this run even if the view has no pager.
            viewPager?.post(object : Runnable {
                override fun run() {
                    halalPlacesAdapter!!.updateVisibleFragmentLocation()
                }
            })
        }
    }

    private fun initAutoCompleteTextView() {
        // A threshold of 1 starts showing suggestions after one typed character.
        searchLocation.threshold = 1
        searchLocation.onItemClickListener = autocompleteClickListener
        autoCompleteAdapter = AutoCompleteAdapter(
            activity!!.applicationContext,
            placesClient!!, false
        )
       searchLocation.setAdapter(autoCompleteAdapter)
    }

    // Re-attaches this fragment as the click listener of the activity's shared right title, which
    // another screen may have taken over.
    override fun performFuntionalityOnBackPress() {
        (activity as MainActivity).rightTextViewToolbar.setOnClickListener(this)
    }

}
