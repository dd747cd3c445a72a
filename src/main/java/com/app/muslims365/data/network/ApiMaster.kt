/*
 * Declares the HTTP endpoints as Retrofit suspend functions and builds the client through the
 * companion's invoke, so callers write ApiMaster(interceptor). Every call passes the connectivity
 * interceptor before the logging one, and raw ResponseBody results leave parsing to callers.
 */
package com.app.muslims365.data.network

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiMaster {

    @GET("Common/Common/getNotificationFiles")
    suspend fun downloadAdhanNotificationFiles(): Response<ResponseBody>

    @GET("AdhanAPI/Adhan/getTunesZip")
    suspend fun downloadAdhanNotificationSound(): Response<ResponseBody>

    @POST("LoginAPI/Login/getUserType")
    suspend fun checkUserForget(@Query("Params") param: String): Response<ResponseBody>

    companion object{
        // Read from the system property "baseUrl", with this address as the default.
        private val baseUrl get() = System.getProperty("baseUrl", "https://staging.api.example/")
        private const val weatherBaseUrl = "https://api.darksky.net/"
        private const val locationBaseUrl = "https://maps.googleapis.com/"

        // The base URL is read each time invoke runs, so a changed property only affects clients
        // built afterwards.
        operator fun invoke(networkConnectionInterceptor: NetworkConnectionInterceptor): ApiMaster {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                // Level NONE means the logging interceptor is installed but writes nothing.
                level = (HttpLoggingInterceptor.Level.NONE)
            }
            val okkHttpClient = OkHttpClient.Builder()
                .addInterceptor(networkConnectionInterceptor)
                .addInterceptor(loggingInterceptor)
                .build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okkHttpClient)
                .build().create(ApiMaster::class.java)
        }

    }
}
