/*
 * Turns a tapped place-autocomplete suggestion into coordinates and hands them to the fragment.
 * The suggestion's place ID is read from the fragment's adapter, and its details are fetched
 * through the fragment's places client. On success, the activity's progress container is shown,
 * the keyboard is hidden, and a Location is passed to setupLocationData with a flag of true. A
 * missing suggestion or place ID skips the fetch. Fetch failures, and exceptions thrown while the
 * request is built and sent, are only printed.
 */
package com.app.muslims365.fragments.AdhanFragments

import android.app.Activity
import android.location.Location
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.utils.Utils
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse

class AutocompleteClickListener(private val fragment: AdhanFragment) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            val item = fragment.autoCompleteAdapter?.getItem(position)
            val placeID = item?.placeId
            // Only these four fields are requested; the success handler reads just the name and
            // the coordinates.
            val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)

            var request: FetchPlaceRequest? = null
            if (placeID != null) {
                request = FetchPlaceRequest.builder(placeID, placeFields).build()
            }

            if (request != null) {
                // placesClient is force-unwrapped, so a null client throws here and the
                // surrounding catch prints the trace.
                fragment.placesClient!!.fetchPlace(request)?.addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse?> {
                    override fun onSuccess(response: FetchPlaceResponse?) {
                        val place = response!!.place
                        Log.d("JamieDev", "place name " + place.name)
                        Log.d("JamieDev", "latlng " + response.place.latLng)
                        val location = Location("")
                        // This runs later in the success callback, outside the try block, so a
                        // response without latLng throws here uncaught.
                        location.latitude = response.place.latLng!!.latitude
                        location.longitude = response.place.latLng!!.longitude
                        (fragment.activity as MainActivity).showProgressContainer(true)
                        val utils: Utils = fragment.utils
                        utils.hideKeyboard(fragment.mView, fragment.activity as Activity)
                        fragment.setupLocationData(location, true)
                    }
                })?.addOnFailureListener { exception -> exception.printStackTrace() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
