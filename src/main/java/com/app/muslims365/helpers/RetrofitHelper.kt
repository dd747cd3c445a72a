package com.app.muslims365.helpers

import com.app.muslims365.POJO.MasterPOJO
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitHelper {

    /**
     * showWholeJson true: Google's web APIs (MasterPOJO.location_Base_Url), whose whole replies are
     * read into the Reverse_GeocodingPOJO models; false: the app's own backend (MasterPOJO.base_Url).
     * Scalars comes before Gson so String replies stay plain text.
     */
    fun getClient(showWholeJson: Boolean): Retrofit {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl(if (showWholeJson) MasterPOJO.location_Base_Url else MasterPOJO.base_Url)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
}
