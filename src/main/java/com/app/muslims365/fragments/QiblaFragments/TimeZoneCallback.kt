/*
 * Finishes the location update that LocationCallback starts, by turning the time zone response
 * into an offset in hours and saving it. It opens the fragment's DAL once, deletes the stored
 * location row and inserts one row with the coordinates, city, country and offset. It then reads
 * that row back into CommonHelper and asks MainActivity to refresh its settings, the location, the
 * Iqama widget and the masjid list. After that it updates the city label and calls fetch_GPS.
 * Every failure path after the DAL is opened closes it, then calls showError to hide the progress
 * container and show a toast.
 */
package com.app.muslims365.fragments.QiblaFragments

import android.database.Cursor
import android.location.Location
import android.widget.TextView
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.SQLiteHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The LocationCallback is kept only to reach its fragment, lat and lng.
 */
class TimeZoneCallback(private var locationCallback: LocationCallback) :
    Callback<MasterPOJO.TimeZonePOJO> {


    override fun onFailure(call: Call<MasterPOJO.TimeZonePOJO>, t: Throwable) {
        (locationCallback.fragment.activity as MainActivity).hideProgressContainer()
        locationCallback.fragment.utils.showShortToast(
            locationCallback.fragment.context!!,
            locationCallback.fragment.context!!.resources.getString(R.string.error_something_wrong)
        )
    }

    override fun onResponse(
        call: Call<MasterPOJO.TimeZonePOJO>,
        response: Response<MasterPOJO.TimeZonePOJO>
    ) {
        if (response.isSuccessful && response.body() != null) {
            // Both offsets are in seconds and are added together. For example, rawOffset 18000
            // plus dstOffset 3600 gives 21600, which becomes 6.0 hours below.
            val offset: Int = response.body()?.rawOffset!! + response.body()?.dstOffset!!
            // Offset in hours
            val tz: Double = offset / 3600.toDouble()
            locationCallback.fragment.DAL.open()
            // Emptying the table first leaves the inserted row as the only one, and both the read
            // below and LocationCallback's fallback take the first row.
            var res: Boolean =
                locationCallback.fragment.DAL.executeQuery("DELETE FROM " + SQLiteHelper.LOCATION_TABLE)
            if (res) {
                // Doubling each single quote keeps a name with an apostrophe from ending the SQL
                // string literal early.
                val city = locationCallback.fragment.city.toString().replace("'", "''")
                val country = locationCallback.fragment.country.toString().replace("'", "''")
                // Latitude and longitude are written twice to fill the first four columns, which
                // puts city and country at indexes 4 and 5, where LocationCallback reads them.
                res = locationCallback.fragment.DAL.executeQuery(
                    "INSERT INTO " + SQLiteHelper.LOCATION_TABLE + " VALUES (" + locationCallback.lat + ", " + locationCallback.lng + ", " + locationCallback.lat + ", " + locationCallback.lng + ", '" + city + "', '" + country + "', " + tz + ")"
                )
                if (res) {
                    val cursor: Cursor =
                        locationCallback.fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                    if (cursor.count > 0) {
                        cursor.moveToNext()
                        // The cursor is positioned on the single new row before CommonHelper reads
                        // it.
                        CommonHelper.setLocationData(cursor)
                        // The provider name is empty because only the coordinates are used, to
                        // clear the masjid list around the new position.
                        val location: Location = Location("")
                        location.latitude = locationCallback.lat
                        location.longitude = locationCallback.lng

                        (locationCallback.fragment.activity as MainActivity).refreshStaticSettingVariable()
                        (locationCallback.fragment.activity as MainActivity).locationChange()
                        (locationCallback.fragment.activity as MainActivity).shouldHomeIqamaWidgetRefresh()

                        (locationCallback.fragment.activity as MainActivity).clearMasjidList(
                            location
                        )

                        (locationCallback.fragment.activity as MainActivity).hideProgressContainer()

                        // requireView throws if the fragment's view no longer exists when the
                        // response arrives.
                        locationCallback.fragment.requireView()
                            .findViewById<TextView>(R.id.text_city).text =
                            locationCallback.fragment.city
                        // fetch_GPS runs only after the stored row, the shared settings and the
                        // city label hold the new location.
                        locationCallback.fragment.fetch_GPS()
                    } else {
                        showError()
                    }

                    // The DAL is closed here whether or not the re-read found a row.
                    locationCallback.fragment.DAL.close()
                } else {
                    locationCallback.fragment.DAL.close()
                    showError()
                }
            } else {
                locationCallback.fragment.DAL.close()
                showError()
            }
        } else {
            // No DAL was opened on this path, so it only reports the error.
            showError()
        }
    }

    /**
     * Every failure branch of this callback ends here, with the same reaction LocationCallback
     * uses for its own failures.
     */
    private fun showError() {
        (locationCallback.fragment.activity as MainActivity).hideProgressContainer()
        locationCallback.fragment.utils.showShortToast(
            locationCallback.fragment.context!!,
            locationCallback.fragment.context!!.resources.getString(R.string.error_something_wrong)
        )
    }

}
