package com.app.muslims365.helpers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.app.muslims365.Interfaces.InterfaceHelper

/**
 * The device's location for the "use my location" buttons. The permission request (code 421) and
 * the location settings screen (code 321) answer in the activity's onRequestPermissionsResult and
 * onActivityResult, which MainActivity passes on to its fragments.
 */
class LocationHelper(
    private val activity: FragmentActivity,
    private val listener: InterfaceHelper.LocationInterface
) {
    private val PERMISSION_ID = 421
    private val REQUEST_CODE_CHECK_SETTINGS = 321
    private val locationManager =
        activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun checkPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissions() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            PERMISSION_ID
        )
    }

    /**
     * Gives the listener the last known fix of GPS or the network, or waits for the next one when
     * there is none yet. With both providers off it gives null, and callers then ask for
     * enableLocation.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun getLastLocation() {
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            listener.GetCurrentLocation(null)
            return
        }
        val lastLocation = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.firstOrNull()
        if (lastLocation != null) {
            listener.GetCurrentLocation(lastLocation)
        } else {
            locationManager.requestSingleUpdate(providers[0], { location ->
                listener.GetCurrentLocation(location)
            }, Looper.getMainLooper())
        }
    }

    /**
     * Opens the system's location settings; the activity gets the result with request code 321.
     */
    fun enableLocation() {
        activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_CHECK_SETTINGS)
    }
}
