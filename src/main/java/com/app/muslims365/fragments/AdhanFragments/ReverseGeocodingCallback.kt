/*
 * Handles a reverse-geocoding reply for one coordinate pair. City and country come from the first
 * result; if they can't be read there, they come from the stored location row. It then requests
 * the time zone for the same coordinates at the fragment calendar's time and stores the offset in
 * hours on the fragment. For a non-search-bar lookup, the location table is rewritten to one row
 * and the activity refreshes timings, alarms, widgets and the masjid list. A search-bar lookup
 * instead passes a LocationData to updateTimingsSearchBar and leaves the database alone. The
 * handled branches end by hiding the activity's progress container.
 */
package com.app.muslims365.fragments.AdhanFragments

import android.location.Location
import android.util.Log
import com.app.muslims365.POJO.MasterPOJO.TimeZonePOJO
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.AddressComponent
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.LocationExample
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.Result
import com.app.muslims365.R
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.LocationData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * lat and lang feed the time zone request and the masjid-list Location, while the saved row and
 * LocationData use the fragment's latitude and longitude.
 */
class ReverseGeocodingCallback(
    private val fragment: AdhanFragment,
    private val lat: Double,
    private val lang: Double,
    private val isLocateFromSearchBar: Boolean
) : Callback<LocationExample> {

    override fun onResponse(call: Call<LocationExample>, response: Response<LocationExample?>) {
        if (response.isSuccessful && response.body() != null) {
            val o: LocationExample = response.body()!!
            val results: List<Result> = o.getResults()!!
            try {
                // City and country are the first result's components typed locality and country.
                // A list without them or no results throws and falls through to the stored row.
                val addressComponents: List<AddressComponent> = results.get(0).getAddressComponents()!!
                fragment.city = addressComponents.first { "locality" in it.types.orEmpty() }.longName.toString() + ""
                fragment.country = addressComponents.first { "country" in it.types.orEmpty() }.longName.toString() + ""
            } catch (e: Exception) {
                // The fallback reads only the first stored row, where columns 4 and 5 are city and
                // country, matching the insert order below. With an empty table, city and country
                // keep their previous values.
                fragment.DAL.open()
                val cursorName = fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                if (cursorName.count > 0) {
                    cursorName.moveToNext()
                    fragment.city = cursorName.getString(4)
                    fragment.country = cursorName.getString(5)
                }
                cursorName.close()
                fragment.DAL.close()
            }
            // The time zone request takes seconds, so milliseconds are divided down, e.g. 90500 ms
            // becomes "90".
            val tsLong = fragment.calendar.timeInMillis / 1000
            val timestamp = tsLong.toString()
            val apiService = RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java)
            apiService.getTimeZone("$lat,$lang", timestamp, CommonHelper.google_maps_api_key)
                .enqueue(object : Callback<TimeZonePOJO?> {
                    override fun onFailure(call: Call<TimeZonePOJO?>, t: Throwable) {
                        fragment.updateTimings(fragment.mView, true)
                        (fragment.activity as MainActivity).hideProgressContainer()
                    }

                    override fun onResponse(call: Call<TimeZonePOJO?>, response: Response<TimeZonePOJO?>) {
                        // Both offsets are required; without them the else branch refreshes
                        // timings using the fragment's existing timeZone.
                        if (response.isSuccessful && response.body()?.rawOffset != null && response.body()?.dstOffset != null) {
                            val timeZonePOJO: TimeZonePOJO = response.body()!!
                            // The offsets are in seconds, so their sum over 3600 gives hours:
                            // rawOffset 19800 plus dstOffset 0 gives 5.5, and -18000 plus 3600
                            // gives -4.0.
                            fragment.timeZone = (timeZonePOJO.rawOffset?.toInt()!! + (timeZonePOJO.dstOffset?.toInt()!!)) / 3600.0
                            if (!isLocateFromSearchBar) {
                                fragment.DAL.open()
                                // Deleting first keeps the table at one row. The insert writes
                                // latitude and longitude twice, then city, country and offset,
                                // with single quotes doubled for SQL literals. If either statement
                                // fails, the database is just closed and the refresh below still
                                // runs.
                                if (fragment.DAL.executeQuery("DELETE FROM " + SQLiteHelper.LOCATION_TABLE)) {
                                    // Table cleared;
                                    if (fragment.DAL.executeQuery("INSERT INTO " + SQLiteHelper.LOCATION_TABLE +
                                                " VALUES (" + fragment.latitude + ", " + fragment.longitude + ", " + fragment.latitude + ", " + fragment.longitude +
                                                ", " + "'" + fragment.city.replace("'", "''") + "', '" + fragment.country.replace("'", "''") + "', " + fragment.timeZone + ")")) {
                                        // The row just written is read back and published through
                                        // CommonHelper.setLocationData; an empty read shows an
                                        // error snackbar instead.
                                        val cursorname =
                                            fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                                        if (cursorname.count > 0) {
                                            cursorname.moveToNext()
                                            CommonHelper.setLocationData(cursorname)
                                        } else {
                                            cursorname.close()
                                            fragment.utils.showSnackBarWithButton(
                                                fragment.mView, fragment.getResources().getString(R.string.error_something_wrong),
                                                fragment.getResources().getString(R.string.ok)
                                            )
                                        }
                                        fragment.DAL.close()
                                    } else {
                                        fragment.DAL.close()
                                    }
                                } else {
                                    fragment.DAL.close()
                                }
                                // Built from the constructor coordinates and used only by
                                // clearMasjidList.
                                val location = Location("")
                                location.latitude = lat
                                location.longitude = lang
                                (fragment.activity as MainActivity).refreshStaticSettingVariable()
                                fragment.updateTimings(fragment.mView, true)
                                (fragment.activity as MainActivity).refreshHomeScreenPrayer()
                                (fragment.activity as MainActivity).triggerAlarm()
                                (fragment.activity as MainActivity).shouldHomeIqamaWidgetRefresh()
                                (fragment.activity as MainActivity).clearMasjidList(location)
                                (fragment.activity as MainActivity).hideProgressContainer()
                            } else {
                                // timeZone was assigned just above, so the !! holds here. The
                                // search-bar result lives only in this object and the stored
                                // location stays unchanged.
                                val data: LocationData = LocationData(
                                    fragment.latitude, fragment.longitude, fragment.city,
                                    fragment.country, fragment.timeZone!!
                                )
                                fragment.updateTimingsSearchBar(fragment.mView, true, true, data)
                                (fragment.activity as MainActivity).hideProgressContainer()
                            }
                        } else {
                            // City and country are already updated at this point; only the offset
                            // keeps its earlier value.
                            fragment.updateTimings(fragment.mView, true)
                            (fragment.activity as MainActivity).hideProgressContainer()
                        }
                    }
                })
        } else {
            (fragment.activity as MainActivity).hideProgressContainer()
        }
    }

    /**
     * A failed geocoding call leaves city, country and time zone unchanged and only logs before
     * hiding the progress container.
     */
    override fun onFailure(call: Call<LocationExample?>, t: Throwable) {
        Log.d(fragment.tag, " error response ")
        (fragment.activity as MainActivity).hideProgressContainer()
    }
}
