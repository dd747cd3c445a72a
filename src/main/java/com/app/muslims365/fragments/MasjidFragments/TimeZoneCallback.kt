/*
 * Saves a newly resolved location once its time zone is known. The raw and daylight offsets are
 * summed into hours, and LOCATION_TABLE is emptied and refilled with one row. The row is reread
 * and handed to CommonHelper before MainActivity's refresh hooks run. DAL is opened once and
 * closed on every branch after that.
 */
package com.app.muslims365.fragments.MasjidFragments

import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.SQLiteHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TimeZoneCallback(val listener: LocationCityCountryCallback, val city: String, val country: String) : Callback<MasterPOJO.TimeZonePOJO> {
    override fun onFailure(call: Call<MasterPOJO.TimeZonePOJO>, t: Throwable) {

    }

    override fun onResponse(call: Call<MasterPOJO.TimeZonePOJO>, response: Response<MasterPOJO.TimeZonePOJO>) {
        if (response.isSuccessful && response.body() != null) {
            val totalSeconds = response.body()!!.rawOffset!!.plus(response.body()!!.dstOffset!!)
            // Offsets are in seconds: rawOffset 18000 plus dstOffset 3600 gives 21600 s, stored as
            // 6.0 hours, and half-hour zones give fractions such as 5.5.
            val result = totalSeconds.toDouble() / 3600.0

            // Single quotes are doubled so names like "Coeur d'Alene" stay valid SQL literals
            val safeCity = city.replace("'", "''")
            val safeCountry = country.replace("'", "''")

            listener.fragment.DAL.open()
            // The delete keeps the table at a single row, which the SELECT below and the fallback
            // in LocationCityCountryCallback read as the current location.
            if (listener.fragment.DAL.executeQuery("DELETE FROM " + SQLiteHelper.LOCATION_TABLE)) {
                // Latitude and longitude are written twice to fill the first four columns, so city
                // and country land at indexes 4 and 5 and the offset at 6.
                if (listener.fragment.DAL.executeQuery("INSERT INTO " + SQLiteHelper.LOCATION_TABLE + " VALUES (" + listener.lat + ", " + listener.lng + ", " + listener.lat + ", " + listener.lng + ", '" + safeCity + "', '" + safeCountry + "', " + result + ")")) {
                    val locationCursor = listener.fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                    if (locationCursor.count > 0) {
                        locationCursor.moveToNext()
                        // Not closed: CommonHelper keeps this cursor as the location row that
                        // every screen reads after DAL is closed.
                        CommonHelper.setLocationData(locationCursor)
                        (listener.fragment.activity as? MainActivity)?.refreshStaticSettingVariable()
                        (listener.fragment.activity as? MainActivity)?.shouldHomeIqamaWidgetRefresh()
                        (listener.fragment.activity as? MainActivity)?.locationChange()
                    } else {
                        locationCursor.close()
                    }
                    listener.fragment.DAL.close()
                } else {
                    listener.fragment.DAL.close()
                }
            } else {
                listener.fragment.DAL.close()
            }
        }
    }
}
