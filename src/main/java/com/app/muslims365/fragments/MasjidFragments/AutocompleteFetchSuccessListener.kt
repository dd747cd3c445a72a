/*
 * Moves the masjid search to a fetched place: it shows the activity's progress container, empties
 * the current masjid list and hides the keyboard. It then hands setupLocationData a Location built
 * from the place's latitude and longitude.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.location.Location
import android.util.Log
import android.view.View
import com.app.muslims365.activity.MainActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.net.FetchPlaceResponse

class AutocompleteFetchSuccessListener(val listener: AutocompleteClickListener, val view: View?) : OnSuccessListener<FetchPlaceResponse> {
    override fun onSuccess(response: FetchPlaceResponse?) {
        Log.d(listener.fragment.masjidTag, "place name ${response!!.place.name}")
        Log.d(listener.fragment.masjidTag, "latlng ${response.place.latLng}")

        val location = Location("")
        // LAT_LNG is one of the fields AutocompleteClickListener requests, so latLng is expected
        // here; a null value throws.
        location.latitude = response.place.latLng!!.latitude
        location.longitude = response.place.latLng!!.longitude

        (listener.fragment.activity as MainActivity).showProgressContainer(true)
        listener.fragment.masjidList.clear()
        listener.fragment.utils.hideKeyboard(view, listener.fragment.activity!!)
        listener.fragment.setupLocationData(location)
    }
}
