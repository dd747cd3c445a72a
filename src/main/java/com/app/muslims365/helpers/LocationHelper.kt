package com.app.muslims365.helpers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.app.muslims365.Interfaces.InterfaceHelper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority

/**
 * The device's location for the "use my location" buttons. The permission request (code 421) and
 * the prompt to turn location on (code 321) answer in the activity's onRequestPermissionsResult and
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
     * Asks Play services' prompt to turn location on; the activity gets its answer with request
     * code 321, RESULT_OK once the user has turned it on (already on: the fix is fetched). Where
     * Play services cannot ask, the system's location settings open instead, with the same code.
     */
    fun enableLocation() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            openLocationSettings()
            return
        }
        val request = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build()).build()
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
            .addOnSuccessListener(activity) { getLastLocation() }
            .addOnFailureListener(activity) { e ->
                try {
                    if (e is ResolvableApiException) e.startResolutionForResult(activity, REQUEST_CODE_CHECK_SETTINGS) else openLocationSettings()
                } catch (ex: IntentSender.SendIntentException) {
                    openLocationSettings()
                }
            }
    }

    private fun openLocationSettings() {
        activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_CHECK_SETTINGS)
    }
}
