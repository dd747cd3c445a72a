/*
 * Turns a reverse-geocoding response for lat and lng into the fragment's city and country, then
 * starts the time zone request that finishes the location update. City and country come from the
 * first result, and if reading them throws, they are taken from the stored location row instead.
 * The time zone request uses the same coordinates and a timestamp in seconds taken from the
 * fragment's calendar. Its TimeZoneCallback later reads the city and country written to the
 * fragment here. On an unsuccessful response, an empty body or a network failure, the chain stops:
 * an error toast is shown and the progress container is hidden.
 */
package com.app.muslims365.fragments.QiblaFragments

import android.database.Cursor
import android.util.Log
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.AddressComponent
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.LocationExample
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.Result
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.Interfaces.IMasterAPI
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

/**
 * The fragment's city and country fields are written here. The coordinates are used again for the
 * time zone request and, through TimeZoneCallback, for the stored row.
 */
class LocationCallback(val fragment: QiblaFragment, val lat: Double, val lng: Double) :
    Callback<LocationExample> {

    override fun onResponse(call: Call<LocationExample>, response: Response<LocationExample>) {
        if (response.isSuccessful && response.body() != null) {
            val result: List<Result> = response.body()!!.getResults()!!
            Log.d(fragment.tag, " result $result")
            // Any exception here, such as an empty result list or no locality or country component,
            // falls back to the stored row instead of aborting.
            try {
                // Only the first result is read, so an empty result list throws here and lands in
                // the catch below.
                val addressComponents: List<AddressComponent> = result[0].getAddressComponents()!!
                Log.d(fragment.tag, "size ${addressComponents.size}")
                for ((i, _) in addressComponents.withIndex()) {
                    Log.d(
                        fragment.tag, "value with index " + addressComponents[i].longName
                    )
                }
                // City and country are the address components typed locality and country
                fragment.city = addressComponents.first { "locality" in it.types.orEmpty() }.longName.toString()
                // first throws when no component has the type. City is assigned before country, so
                // if only country is missing and no stored row exists, the new city stays.
                fragment.country = addressComponents.first { "country" in it.types.orEmpty() }.longName.toString()
            } catch (ex: java.lang.Exception) {
                // Fall back to the stored location
                fragment.DAL.open()
                val cursor: Cursor =
                    fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    // Columns 4 and 5 are city and country, matching TimeZoneCallback's insert
                    // order of lat, lng, lat, lng, city, country, offset. If the table is empty,
                    // the fragment keeps its earlier values.
                    fragment.city = cursor.getString(4)
                    fragment.country = cursor.getString(5)
                }
                cursor.close()
                fragment.DAL.close()
                Log.d(fragment.tag, "got exception $ex")
            }
            Log.d(fragment.tag, "city = ${fragment.city}")
            Log.d(fragment.tag, "country = ${fragment.country}")

            val calendar: Calendar = fragment.calendar
            // The time zone request is given seconds, so milliseconds are divided by 1000; for
            // example, 5000 ms becomes 5.
            val timestamp: Long = calendar.timeInMillis / 1000


            val timezoneAPI: IMasterAPI.ILocationApi =
                RetrofitHelper.getClient(true)
                    .create(IMasterAPI.ILocationApi::class.java)
            val call2: Call<MasterPOJO.TimeZonePOJO> =
                timezoneAPI.getTimeZone(
                    "$lat,$lng",
                    timestamp.toString(),
                    CommonHelper.google_maps_api_key
                )
            // Passing this lets TimeZoneCallback reach the fragment and the same lat and lng.
            call2.enqueue(TimeZoneCallback(this))
        } else {
            Log.d(fragment.tag, " error response ")
            fragment.utils.showShortToast(
                fragment.context!!,
                fragment.context!!.resources.getString(R.string.error_something_wrong)
            )
            (fragment.activity as MainActivity).hideProgressContainer()
        }
    }

    /**
     * Retrofit calls this when the request cannot complete, for example on a network error. The
     * user sees the same reaction as for an unsuccessful response.
     */
    override fun onFailure(call: Call<LocationExample>, t: Throwable) {
        Log.d(fragment.tag, " error response ")
        fragment.utils.showShortToast(
            fragment.context!!,
            fragment.context!!.resources.getString(R.string.error_something_wrong)
        )
        (fragment.activity as MainActivity).hideProgressContainer()
    }

}
