package com.app.muslims365.fragments.QiblaFragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.LocationHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.utils.Utils
import java.util.Calendar
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * The qibla tab: a compass dial turned to north and a needle turned to the Kaaba, from the saved
 * location and the accelerometer and magnetic field sensors. MainActivity starts the sensors with
 * showQibla when the tab opens and stops them with stopQibla when another tab is chosen.
 * "Locate me" takes a GPS fix and saves it as the location through LocationCallback and
 * TimeZoneCallback, which end in fetch_GPS.
 */
class QiblaFragment : Fragment(), View.OnClickListener, SensorEventListener,
    InterfaceHelper.LocationInterface {

    var city: String? = null
    var country: String? = null
    lateinit var DAL: DataLayerHelper
    var calendar: Calendar = Calendar.getInstance()
    var utils: Utils = Utils

    private val PERMISSION_ID = 421
    private val REQUEST_CODE_CHECK_SETTINGS = 321
    private var locationHelper: LocationHelper? = null
    private var sensorManager: SensorManager? = null

    // Bearing of the Kaaba from the saved location, and the magnetic declination there, in degrees
    private var qiblaDegree = 0.0
    private var declination = 0f

    // Smoothed sensor readings, so the dial does not shake
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)

    companion object {
        private const val KAABA_LATITUDE = 21.4225
        private const val KAABA_LONGITUDE = 39.8262

        /**
         * Initial great-circle bearing from (latitude, longitude) to the Kaaba, clockwise from true
         * north, 0 to 360.
         */
        fun qiblaBearing(latitude: Double, longitude: Double): Double {
            val phi1 = Math.toRadians(latitude)
            val phi2 = Math.toRadians(KAABA_LATITUDE)
            val deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude)
            val y = sin(deltaLambda) * cos(phi2)
            val x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(deltaLambda)
            return (Math.toDegrees(atan2(y, x)) + 360) % 360
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DAL = DataLayerHelper(context)
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_qibla, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.search_locate_me).setOnClickListener(this)
        fetch_GPS()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) showQibla()
    }

    override fun onPause() {
        super.onPause()
        stopQibla()
    }

    /**
     * Reads the saved location and turns it into the qibla bearing shown on the screen.
     */
    fun fetch_GPS() {
        val latitude = CommonHelper.locationData.getString(2).toDouble()
        val longitude = CommonHelper.locationData.getString(3).toDouble()
        city = CommonHelper.locationData.getString(4)
        country = CommonHelper.locationData.getString(5)
        qiblaDegree = qiblaBearing(latitude, longitude)
        // Compass north is magnetic north; the declination turns it to true north
        declination = GeomagneticField(
            latitude.toFloat(), longitude.toFloat(), 0f, System.currentTimeMillis()
        ).declination

        requireView().findViewById<TextView>(R.id.text_city).text = city
        requireView().findViewById<TextView>(R.id.text_qibla_degree).text =
            String.format("%.1f°", qiblaDegree)
    }

    fun showQibla() {
        fetch_GPS()
        sensorManager?.let {
            it.registerListener(this, it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME)
            it.registerListener(this, it.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME)
        }
    }

    fun stopQibla() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val reading = if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) gravity else geomagnetic
        for (i in 0..2) {
            reading[i] = 0.9f * reading[i] + 0.1f * event.values[i]
        }
        val rotation = FloatArray(9)
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            val orientation = FloatArray(3)
            SensorManager.getOrientation(rotation, orientation)
            // Where the top of the phone points, clockwise from true north
            val azimuth = (Math.toDegrees(orientation[0].toDouble()) + declination + 360) % 360
            requireView().findViewById<ImageView>(R.id.qibla_compass).rotation = -azimuth.toFloat()
            requireView().findViewById<ImageView>(R.id.qibla_needle).rotation =
                (qiblaDegree - azimuth).toFloat()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_locate_me -> {
                if (NetworkHelper.isWiFiConnected(requireContext())) {
                    getLocation()
                } else {
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.internet_error)
                    )
                }
            }
        }
    }

    private fun getLocation() {
        locationHelper = LocationHelper(requireActivity(), this)
        if (locationHelper!!.checkPermissions()) {
            locationHelper!!.getLastLocation()
        } else {
            locationHelper!!.requestPermissions()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_ID && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper?.getLastLocation()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The user was asked to turn location on
        if (REQUEST_CODE_CHECK_SETTINGS == requestCode && Activity.RESULT_OK == resultCode) {
            locationHelper?.getLastLocation()
        }
    }

    /**
     * A fix is reverse geocoded by LocationCallback, which goes on to the time zone and saves it;
     * without one the user is asked to turn location on.
     */
    override fun GetCurrentLocation(location: Location?) {
        if (location != null) {
            (activity as MainActivity).showProgressContainer(true)
            RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java)
                .getDetails(
                    "${location.latitude},${location.longitude}",
                    "true",
                    CommonHelper.google_maps_api_key
                )
                .enqueue(LocationCallback(this, location.latitude, location.longitude))
        } else {
            locationHelper?.enableLocation()
        }
    }
}
