/*
 * Handles the reverse-geocoding reply for lat and lng. The city and country come from the first
 * result's address components, or from the stored location row when that fails. It then asks the
 * time zone API for the offset at those coordinates at the fragment calendar's time.
 * TimeZoneCallback receives the city, the country and this callback, and uses its fragment, lat
 * and lng to save the new location row.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.util.Log
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.LocationExample
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationCityCountryCallback(val fragment: MasjidFragment, val lat: Double, val lng: Double) : Callback<LocationExample> {
    /**
     * A failed request is only logged, so no time zone call follows and the stored location is
     * left as it was.
     */
    override fun onFailure(call: Call<LocationExample>, t: Throwable) {
        Log.d(fragment.tag, " error response ")
    }

    override fun onResponse(call: Call<LocationExample>, response: Response<LocationExample>) {
        if (response.isSuccessful && response.body() != null) {
            val result = response.body()!!.getResults()!!

            Log.d(fragment.tag, " result $result")


            var city = ""
            var country = ""
            // Empty results, no locality or country component or a failed cast all land in the
            // fallback below.
            try {
                val addressList = result[0].getAddressComponents()!!
                var index = 0
                Log.d(fragment.tag, "size " + addressList.size)
                // The loop only logs each component's long name; index always matches the position
                // of item.
                for (item in addressList) {
                    Log.d(fragment.tag, "value with index " + addressList[index].longName)
                    index++
                }
                // City and country are the address components typed locality and country
                city = addressList.first { "locality" in it.types.orEmpty() }.longName.toString()
                country = addressList.first { "country" in it.types.orEmpty() }.longName.toString()
            } catch (e: Exception) {
                // The fallback reads the first row of LOCATION_TABLE, columns 4 and 5, which
                // TimeZoneCallback writes as city and country; with no row both stay empty.
                fragment.DAL.open()
                val locationCursor = fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                if (locationCursor.count > 0) {
                    locationCursor.moveToNext()
                    city = locationCursor.getString(4)
                    country = locationCursor.getString(5)
                }
                locationCursor.close()
                fragment.DAL.close()
                Log.d(fragment.tag, "got exception $e")
            }

            Log.d(fragment.tag, "city = $city")
            Log.d(fragment.tag, "country = $country")

            val calendar = fragment.calendar
            // The API takes a timestamp in seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
            val timeInSeconds: Long = calendar.timeInMillis / 1000

            val angularRetrofit = RetrofitHelper.getClient(true)
            val angularAPI = angularRetrofit.create(IMasterAPI.ILocationApi::class.java)
            val timeZoneCall = angularAPI.getTimeZone("$lat,$lng", timeInSeconds.toString(), CommonHelper.google_maps_api_key)

            timeZoneCall.enqueue(TimeZoneCallback(this, city, country))
        }
    }
}
