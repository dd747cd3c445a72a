package com.app.muslims365.helpers

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    /**
     * Despite the name, true for any connected network (Wi-Fi or mobile), which is how every caller
     * uses it before a request.
     */
    @Suppress("DEPRECATION")
    fun isWiFiConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
