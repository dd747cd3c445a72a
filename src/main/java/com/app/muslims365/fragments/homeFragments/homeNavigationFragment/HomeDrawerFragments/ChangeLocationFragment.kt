/*
 * Lets the user search for a place by name and saves it as the app's single stored location. Typed
 * text goes to an AutoCompleteAdapter backed by a Places client created in onCreate. Picking a
 * suggestion fetches that place's coordinates, Geocoder turns them into a city and a country, and
 * a Retrofit time zone call returns the UTC offset. The response handler replaces the row in the
 * location table and loads it into CommonHelper. It then notifies the back-press callback and
 * MainActivity and pops this fragment off the back stack. MainActivity's progress container is
 * shown before the lookup and hidden when the lookup ends or fails.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import com.app.muslims365.Adapters.AutoCompleteAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.Utils
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.Locale

class ChangeLocationFragment : Fragment() {

    var placesClient: PlacesClient? = null
    var utils: Utils = Utils
    /**
     * Must be set through setFragmentBackPressCallBack before a lookup succeeds, because the
     * success path reads it and an unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var onBackPressListener: InterfaceHelper.FragmentCallBack
    fun setFragmentBackPressCallBack(listener: InterfaceHelper.FragmentCallBack) {
        this.onBackPressListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that it already exists when onViewCreated hands it to the adapter with
        // !!.
        placesClient = Places.createClient(activity!!.applicationContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_location, container, false)
    }

    private var fragmentView : View ?= null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.location))
        // Built once per view; the time zone callback opens and closes it around its queries.
        dataLayerHelper = DataLayerHelper(context!!)
        initAutoCompleteTextView()

    }

    /**
     * Restores the settings title that onViewCreated replaced.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.menu_home_setting))
    }


    /**
     * The try only covers building and submitting the request, because the success and failure
     * listeners run later, outside it. A suggestion with no place id builds no request, so tapping
     * it does nothing.
     */
    private val autocompleteClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        try {
            val placeId = autoCompleteAdapter?.getItem(position)?.placeId

            val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            var request: FetchPlaceRequest? = null
            if (placeId != null)
                request = FetchPlaceRequest.builder(placeId, placeFields).build()
            request?.let {
                // Only the coordinates of the fetched place are used. The progress container is
                // shown here and hidden by getLocationCityCountry.
                placesClient!!.fetchPlace(it).addOnSuccessListener { response ->

                    val location = Location("")
                    location.latitude = response.place.latLng!!.latitude
                    location.longitude = response.place.latLng!!.longitude
                    (activity as MainActivity).showProgressContainer(true)
                    setupLocationData(location)
                }.addOnFailureListener { exception: Exception ->
                    exception.printStackTrace()
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun initAutoCompleteTextView() {
        // A threshold of 1 asks the adapter for suggestions from the first typed character.
        requireView().findViewById<AutoCompleteTextView>(R.id.search_manual_location).threshold = 1
        requireView().findViewById<AutoCompleteTextView>(R.id.search_manual_location).onItemClickListener = autocompleteClickListener
        autoCompleteAdapter = AutoCompleteAdapter(this.activity!!.applicationContext, placesClient!!, false)
        requireView().findViewById<AutoCompleteTextView>(R.id.search_manual_location).setAdapter(autoCompleteAdapter)
    }

    var autoCompleteAdapter: AutoCompleteAdapter? = null


    /**
     * A null location shows the generic error toast instead of starting a lookup.
     */
    fun setupLocationData(location: Location?) {
        if (location != null) {
            getLocationCityCountry(location.latitude.toString(), location.longitude.toString())
        } else
            utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
    }

    private val calendar = Calendar.getInstance()

    private lateinit var dataLayerHelper: DataLayerHelper


    /**
     * Geocoder runs synchronously on the calling thread. An empty address list or an I/O error
     * throws into the catch, which hides the progress and shows the error toast.
     */
    private fun getLocationCityCountry(lat: String, lng: String) {
        var mCity = ""
        var mCountry = ""
        try {
            val geocoder = Geocoder(context!!, Locale.ENGLISH)
            val addresses = geocoder.getFromLocation(lat.toDouble(), lng.toDouble(), 1)
            mCity = addresses[0].locality
            mCountry = addresses[0].countryName
            // calendar was captured when the fragment was constructed. For example,
            // 1,700,000,000,123 ms becomes 1700000000 seconds, which is sent to the API.
            val timeStamp: Long = calendar.timeInMillis / 1000
            // The call is enqueued, so the callbacks below run after this method has returned, and
            // the surrounding try no longer covers them.
            RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java).getTimeZone(
                "$lat,$lng", "$timeStamp", CommonHelper.google_maps_api_key
            ).enqueue(object : Callback<MasterPOJO.TimeZonePOJO> {
                override fun onResponse(call: Call<MasterPOJO.TimeZonePOJO>, response: Response<MasterPOJO.TimeZonePOJO>) {
                    // For example, a rawOffset of 18000 and a dstOffset of 3600 give (18000 +
                    // 3600) / 3600 = 6.0.
                    if (response.isSuccessful && response.body() != null) {
                        // UTC offset in hours, daylight saving included
                        val timeCal: Double = (response.body()!!.rawOffset!!.toDouble() + response.body()!!.dstOffset!!.toDouble()) / 3600
                        dataLayerHelper.open()
                        // Clearing the table first leaves only the new row, so the SELECT below
                        // reads it as the first row.
                        dataLayerHelper.executeQuery("DELETE FROM ${SQLiteHelper.LOCATION_TABLE}")
                        // Doubling single quotes keeps a name such as Ra's inside its SQL string
                        // literal, where it is written as Ra''s.
                        val safeCity = mCity.replace("'", "''")
                        val safeCountry = mCountry.replace("'", "''")
                        // Latitude and longitude are written twice without quotes, followed by the
                        // quoted city and country and then the offset in hours.
                        val isInserted = dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.LOCATION_TABLE} VALUES ($lat, $lng, $lat, $lng, '$safeCity', '$safeCountry', $timeCal)")
                        if (isInserted) {
                            val cursor = dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.LOCATION_TABLE}")
                            if (cursor.count > 0) {
                                // The cursor starts before the first row, so it must move onto
                                // that row before CommonHelper.setLocationData reads its columns.
                                cursor.moveToNext()
                                CommonHelper.setLocationData(cursor)
                            }
                            dataLayerHelper.close()
                            // The listener and MainActivity learn of the new location before this
                            // fragment leaves the back stack.
                            onBackPressListener.performFuntionalityOnBackPress()
                            (activity as MainActivity).locationChange()
                            (activity as MainActivity).hideProgressContainer()

                            activity!!.supportFragmentManager.popBackStack()
                        } else {
                            (activity as MainActivity).hideProgressContainer()
                            // A failed insert only hides the progress and closes the helper; the
                            // fragment stays open and no message is shown.
                            dataLayerHelper.close()
                        }
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
                    }
                }

                // A network failure hides the progress and closes the helper without showing a
                // toast.
                override fun onFailure(call: Call<MasterPOJO.TimeZonePOJO>, t: Throwable) {
                    (activity as MainActivity).hideProgressContainer()
                    dataLayerHelper.close()
                }
            })
        } catch (e: Exception) {
            mCity = ""
            mCountry = ""
            (activity as MainActivity).hideProgressContainer()
            utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
        }
    }

}
