/*
 * Turns a tap on an autocomplete suggestion into a Places lookup. The tapped row's place ID is
 * fetched with its ID, name, address and coordinates. The result goes to
 * AutocompleteFetchSuccessListener or AutocompleteFetchFailureListener, and both reach the
 * fragment through this listener.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.view.View
import android.widget.AdapterView
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest

class AutocompleteClickListener(val fragment: MasjidFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            // A null adapter or item leaves placeId null, so no request is built and the tap does
            // nothing.
            val item = fragment.autoCompleteAdapter?.getItem(position)
            val placeId = item?.placeId

            val placeFields = listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
            )

            val request: FetchPlaceRequest?
            request = if (placeId != null)
                FetchPlaceRequest.builder(placeId, placeFields).build()
            else
                null

            if (request != null)
                fragment.placesClient!!.fetchPlace(request)
                    .addOnSuccessListener(AutocompleteFetchSuccessListener(this, view))
                    .addOnFailureListener(AutocompleteFetchFailureListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
