/*
 * Blocks every outgoing OkHttp request when the device reports no usable connection, throwing
 * NoInternetException instead of letting the call proceed.
 */
package com.app.muslims365.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Build
import com.app.muslims365.data.utility.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor(context: Context): Interceptor {
    private val applicationContext = context

    override fun intercept(chain: Interceptor.Chain): Response {
        // Checked before chain.proceed, so no request is sent while offline.
        if (!isInternetAvailable())
            throw NoInternetException("Make sure you have an active Internet Connection")

        return chain.proceed(chain.request())
    }

    private fun isInternetAvailable():Boolean {
        var result = false
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        connectivityManager?.also {
            // From API 23 only Wi-Fi or cellular transport on the active network counts, so
            // Ethernet or any other transport yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val networkCapabilities = it.getNetworkCapabilities(it.activeNetwork)
                networkCapabilities?.let {result = (it.hasTransport(TRANSPORT_WIFI) || it.hasTransport((TRANSPORT_CELLULAR)))}
            } else {
                // Older releases use activeNetworkInfo; when it is null the !! throws, the catch
                // swallows it, and result stays false.
                try {
                    if (it.activeNetworkInfo?.isConnected!!)
                        result = true
                } catch (e: Exception) {
                }
            }
        }
        return result
    }
}
