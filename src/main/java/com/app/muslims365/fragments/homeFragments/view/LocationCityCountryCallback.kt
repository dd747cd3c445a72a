/*
 * Handles the reverse geocoding reply for one coordinate pair. It takes the city and country from
 * the first result, or from the stored location row if that fails, then asks the time zone service
 * for the offset at that point and moment. When the offset arrives, it replaces the single
 * location row, loads it into CommonHelper, and tells MainActivity to refresh its settings, handle
 * the location change and reset its masjid list around the new point. An unsuccessful or empty
 * reply from either call leaves the stored row untouched.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.location.Location
import android.util.Log

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.LocationExample
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.Result
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationCityCountryCallback( private val fragment: HomeFragment, private val lat: Double, private val lng: Double) : Callback<LocationExample> {

    override fun onResponse(call: Call<LocationExample>, response: Response<LocationExample>) {
        // Without a successful body nothing happens here, not even the stored-row fallback.
        if(response.isSuccessful && response.body() != null)
        {
            val locationExample = response.body()!!

            // Asserted outside the try, so only an empty list, not a null one, reaches the
            // fallback.
            val result: List<Result> = locationExample.getResults()!!
            Log.d(fragment.tag, " result " + result)

            var city = ""
            var country = ""

            // Any failure in here, such as an empty result list or no locality or country
            // component, falls back to the stored row.
            try
            {
                val addressComponents = result[0].getAddressComponents()!!
                var i = 0
                Log.d(fragment.tag, "size " + addressComponents.size)

                // Logging only; i advances in step with the loop variable.
                for(addressComponent in addressComponents)
                {
                    Log.d(fragment.tag, "value with index " + addressComponents[i++].longName)
                }

                // City and country are the geocoding result's components typed locality and
                // country; if only the city lookup succeeds and the table is empty, country stays
                // empty.
                city = addressComponents.first { "locality" in it.types.orEmpty() }.longName.toString()
                country = addressComponents.first { "country" in it.types.orEmpty() }.longName.toString()
            }
            catch(e:Exception)
            {
                // Fall back to the last stored location
                fragment.DAL.open()
                val cursor = fragment.DAL.getQuery("SELECT * FROM ${SQLiteHelper.LOCATION_TABLE}")
                // With no stored row, both names stay blank and are written that way below.
                if(cursor.count > 0)
                {
                    cursor.moveToNext()
                    // Columns 4 and 5 hold city and country, matching the value order the INSERT
                    // below writes: lat, lng, lat, lng, city, country, offset.
                    city = cursor.getString(4)
                    country = cursor.getString(5)
                }
                cursor.close()
                fragment.DAL.close()

                Log.d(fragment.tag, "got exception $e")
            }

            Log.d(fragment.tag, "city = $city")
            Log.d(fragment.tag, "country = $country")

            // Seconds since the epoch from the fragment's calendar; this is the moment the offset
            // is computed for.
            val millis = fragment.calendar.timeInMillis / 1000

            RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java).getTimeZone("$lat,$lng", millis.toString(), CommonHelper.google_maps_api_key)
                .enqueue(object : Callback<MasterPOJO.TimeZonePOJO> {
                    override fun onResponse(call: Call<MasterPOJO.TimeZonePOJO>, response: Response<MasterPOJO.TimeZonePOJO>)
                    {
                        if(response.isSuccessful && response.body() != null)
                        {
                            val timeZonePOJO = response.body()!!

                            // Offset from UTC in hours
                            val timeZoneOffset = (timeZonePOJO.rawOffset!! + timeZonePOJO.dstOffset!!) / 3600.0

                            // Quotes are doubled because the names are spliced into SQL string
                            // literals below; a name like St John's becomes St John''s.
                            val safeCity = city.replace("'", "''")
                            val safeCountry = country.replace("'", "''")

                            fragment.DAL.open()
                            // Emptying the table first keeps it at one row; if the delete or
                            // insert reports failure, the DAL is closed and nothing more happens.
                            if(fragment.DAL.executeQuery("DELETE FROM ${SQLiteHelper.LOCATION_TABLE}"))
                            {
                                if(fragment.DAL.executeQuery("INSERT INTO ${SQLiteHelper.LOCATION_TABLE} VALUES ($lat, $lng, $lat, $lng, '$safeCity', '$safeCountry', $timeZoneOffset)"))
                                {
                                    val cursor = fragment.DAL.getQuery("SELECT * FROM ${SQLiteHelper.LOCATION_TABLE}")
                                    if(cursor.count > 0)
                                    {
                                        cursor.moveToNext()
                                        // CommonHelper receives the row as read back from the
                                        // table, not the local variables.
                                        CommonHelper.setLocationData(cursor)

                                        val startLoc = Location("")
                                        startLoc.latitude = lat
                                        startLoc.longitude = lng

                                        (fragment.activity as? MainActivity)?.refreshStaticSettingVariable()
                                        (fragment.activity as? MainActivity)?.locationChange()
                                        (fragment.activity as? MainActivity)?.clearMasjidList(startLoc)
                                    }

                                    fragment.DAL.close()
                                }
                                else
                                {
                                    fragment.DAL.close()
                                }
                            }
                            else
                            {
                                fragment.DAL.close()
                            }
                        }
                    }
                    // A failed time zone call leaves the stored row and the geocoded names unused.
                    override fun onFailure(call: Call<MasterPOJO.TimeZonePOJO>, t: Throwable) { }
                })
        }
    }

    /**
     * Only logs; the stored location stays as it was.
     */
    override fun onFailure(call: Call<LocationExample>, t: Throwable) {
        Log.d(fragment.tag, " error response ")
    }
}
