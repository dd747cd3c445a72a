/*
 * Runs a first-launch screen that turns the device's position into a stored location row, a time
 * zone offset and a nearest masjid, then moves on to SecondDemoActivity. A tap on the button, when
 * on Wi-Fi, makes a LocationHelper, which answers through GetCurrentLocation. The coordinates go
 * to the platform Geocoder, or to a remote geocoding call when that throws. Either path replaces
 * the one row in the location table, fetches the offset and writes it back as hours, hands the row
 * to CommonHelper and calls getMasjid. getMasjid then calls navigate. DAL is shared by all these
 * steps and reopened inside each network callback. The progress overlay blocks touches until an
 * error hides it or the activity finishes.
 */
package com.app.muslims365.AppDemoStarter.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.LocationExample
import com.app.muslims365.R
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.LocationHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class LocationDemoActivity : AppCompatActivity(), InterfaceHelper.LocationInterface {
    val tag = "LocationDemoActivity"
    private lateinit var view: View
    /**
     * Built when the activity is constructed. The synchronous insert and the later callback
     * updates all open and close this same helper.
     */
    var DAL = DataLayerHelper(this)
    /**
     * Only a permission result carrying this code restarts the location fetch in
     * onRequestPermissionsResult.
     */
    private val PERMISSION_ID = 421
    /**
     * Stays null until the first tap runs getLocation. The result callbacks below use a safe call,
     * so results that arrive before then do nothing.
     */
    private var locationHelper: LocationHelper? = null
    private val REQUEST_CODE_CHECK_SETTINGS = 321
    /**
     * Holds the last resolved names. updateAdhanMethod treats an empty country as "no country" and
     * skips the method lookup.
     */
    var city = ""
    var country = ""
    /**
     * Captured once at construction. Every time zone request sends this instant, not the moment of
     * the request, in whole seconds: 12345 ms divided by 1000 gives 12.
     */
    var calendar = Calendar.getInstance()
    private var utils = Utils
    /**
     * Same object as this. It is passed to Geocoder as the context.
     */
    var cInstance = this
    /**
     * Never cleared, so a second masjid response is appended after the first rather than replacing
     * it.
     */
    private var masjidList =  ArrayList<MasterPOJO.Table>()
    /**
     * Assigned in onCreate, which runs before any path that reaches updateAdhanMethod.
     */
    private lateinit var assetsDataLayerHelper: AssetsDataLayerHelper


    /**
     * The lint suppression is matched by the SDK 21 check below, which guards the navigation bar
     * calls.
     */
    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_demo)
        assetsDataLayerHelper = AssetsDataLayerHelper(this)
        view = findViewById<ConstraintLayout>(R.id.location_activity_main_container)
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = Color.BLACK
        }

        // Each label slides over 2000 ms from whatever horizontal offset it starts at to its
        // laid-out position. The animators start on their own without a start call.
        findViewById<ImageView>(R.id.ali_permission_label)
            .animate()
            .translationX(0f)
            .setDuration(2000);
        findViewById<TextView>(R.id.storage_label)
            .animate()
            .translationX(0f)
            .setDuration(2000);
        findViewById<TextView>(R.id.location_label)
            .animate()
            .translationX(0f)
            .setDuration(2000);
        findViewById<TextView>(R.id.notification_label)
            .animate()
            .translationX(0f)
            .setDuration(2000);

        // The whole location chain starts only here. When isWiFiConnected returns false, only a
        // snackbar is shown and no progress overlay appears.
        findViewById<MaterialButton>(R.id.button5).setOnClickListener {
            if (NetworkHelper.isWiFiConnected(this)) {
                getLocation()
            } else {
                utils.showSnackBarWithButton(view, resources.getString(R.string.internet_error), resources.getString(R.string.ok))
            }
        }
    }

    /**
     * A null location asks the helper to enable location instead of reporting an error. A non-null
     * one starts the city, country and time zone chain.
     */
    override fun GetCurrentLocation(location: Location?) {
        if (location != null) {
            setupLocationData(location)
        } else {
            locationHelper?.enableLocation()

        }

    }

    /**
     * The null branch ends the chain: it hides the overlay, restores touch and shows a generic
     * error.
     */
    private fun setupLocationData(location: Location?) {
        if (location != null) {
            getlocationcitycountry(location.latitude.toString(), location.longitude.toString())
        } else {
            hideProgressContainer()
            utils.showShortToast(this, resources.getString(R.string.error_something_wrong))
        }
    }

    /**
     * lat and lng arrive as the string form of doubles. They are parsed for Geocoder and also
     * pasted unchanged into SQL and the request's location text. Any exception inside the try,
     * whether from Geocoder, indexing, a missing name, the database or Retrofit setup, lands in
     * the catch and switches to the remote lookup.
     */
    fun getlocationcitycountry(lat: String, lng: String) {
        try {
            // Only one address is requested. An empty list makes addresses[0] throw, which sends
            // the call to the remote fallback.
            var addresses = Geocoder(cInstance, Locale.ENGLISH)
                .getFromLocation(lat.toDouble(), lng.toDouble(), 1)
            // locality or countryName can be null. Assigning null to these non-null String fields
            // throws, and the remote path takes over.
            city = addresses[0].locality
            country = addresses[0].countryName
            Log.d(tag, "all things $lat, $lng, $lat, $lng, '${city}', '${country}'")

            DAL.open()
            // Deleting first keeps the table at one row, so the UPDATEs below without a WHERE
            // clause and the SELECT that reads the first row all address this location.
            DAL.executeQuery("DELETE FROM " + SQLiteHelper.LOCATION_TABLE)
            // Column order is lat, lng, lat, lng, city, country, timeZone. The offset starts at 0
            // until the time zone call updates it. Single quotes are doubled, so "Côte d'Ivoire"
            // is stored from the literal 'Côte d''Ivoire'.
            if (DAL.executeQuery(
                    "INSERT INTO " + SQLiteHelper.LOCATION_TABLE +
                            " VALUES (" + lat +
                            ", " + lng +
                            ", " + lat +
                            ", " + lng +
                            ", '" + city.replace("'", "''") + "'" +
                            ", '" + country.replace("'", "''") + "'" +
                            ", " + 0 +
                            ")"
                )
            ) {

                // Retrofit uses the first converter that accepts a type. The scalars converter
                // handles plain strings, and the lenient Gson converter handles the object
                // responses.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(MasterPOJO.location_Base_Url)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val timeZoneApi = retrofit.create(IMasterAPI.ILocationApi::class.java)
                val timeStamp = calendar.timeInMillis / 1000
                // The location goes as "lat,lng" and the timestamp as whole seconds. Nothing here
                // waits for the reply; the chain continues inside the callback.
                timeZoneApi.getTimeZone(lat + "," + lng, timeStamp.toString(), CommonHelper.google_maps_api_key)
                    .enqueue(object : Callback<MasterPOJO.TimeZonePOJO> {
                        override fun onFailure(call: Call<MasterPOJO.TimeZonePOJO?>, t: Throwable) {
                            // On failure the stored offset is forced to 0, and the row is handed
                            // over as in onResponse, before continuing to the masjid lookup.
                            DAL.open()
                            if (DAL.executeQuery(
                                    "UPDATE " + SQLiteHelper.LOCATION_TABLE +
                                            " SET timeZone = 0"
                                )
                            ) {
                                // moveToNext places the cursor on the single row, because
                                // getMasjid later reads completeLat and completeLng through
                                // CommonHelper.locationData.
                                val cursorLocation = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                                cursorLocation.moveToNext()
                                CommonHelper.setLocationData(cursorLocation)
                                DAL.close()
                                getMasjid("")
                            }
                        }

                        override fun onResponse(
                            call: Call<MasterPOJO.TimeZonePOJO?>,
                            response: Response<MasterPOJO.TimeZonePOJO?>
                        ) {
                            if (response.isSuccessful) {
                                // rawOffset and dstOffset are seconds, so their sum over 3600
                                // gives hours: 18000 + 3600 = 21600 gives 6.0, and 19800 gives 5.5.
                                val hours =
                                    (response.body()?.rawOffset!! + response.body()?.dstOffset!!) / 3600.0
                                DAL.open()
                                // hours is a Double, so the statement text carries values such as
                                // "timeZone = 5.5" or "timeZone = -3.0".
                                if (DAL.executeQuery(
                                        "UPDATE " + SQLiteHelper.LOCATION_TABLE +
                                                " SET timeZone = " + hours
                                    )
                                ) {
                                    val cursorLocation = DAL.getQuery(
                                        "SELECT * FROM " + SQLiteHelper.LOCATION_TABLE
                                    )
                                    // The count check skips the hand-over when no row exists.
                                    // getMasjid still runs afterwards.
                                    if (cursorLocation.count > 0) {
                                        cursorLocation.moveToNext()
                                        CommonHelper.setLocationData(
                                            cursorLocation
                                        )
                                    }
                                    DAL.close()

                                    getMasjid("")

                                } else {
                                    // A failed UPDATE still continues to getMasjid, with the
                                    // stored offset left at 0 from the insert.
                                    getMasjid("")
                                }
                            } else {
                                // A non-2xx reply takes the failure route, so the offset becomes 0
                                // and the chain still advances.
                                onFailure(call, Throwable(response.message()))
                            }
                        }
                    })

                // Runs right after enqueue, before either callback fires. This is why every
                // callback opens DAL again itself.
                DAL.close()
            }

        } catch (e: Exception) {
            // Cleared so the remote path starts blank. If geocoding and the stored-row fallback
            // both fail, these stay empty and updateAdhanMethod later does nothing.
            city = ""
            country = ""
            getLocationCityCountryFromApi(lat, lng)

        }
    }

    /**
     * Reached only from the catch in getlocationcitycountry. It ends in the same delete, insert,
     * time zone and getMasjid sequence, so both paths leave a row of the same shape.
     */
    fun getLocationCityCountryFromApi(lat: String, lng: String) {

        val retrofit = RetrofitHelper.getClient(true)
        retrofit.create(IMasterAPI.ILocationApi::class.java)
            .getDetails(lat + "," + lng, "true", CommonHelper.google_maps_api_key)
            .enqueue(object : Callback<LocationExample?> {
                // Whatever row an earlier run stored is reused as the location here, and the chain
                // goes on with it.
                override fun onFailure(call: Call<LocationExample?>, t: Throwable) {
                    Log.d(tag, " error response ")
                    DAL.open()
                    val cursorLocation =
                        DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                    if (cursorLocation.count > 0) {
                        cursorLocation.moveToNext()
                        CommonHelper.setLocationData(cursorLocation)
                        DAL.close()
                        getMasjid("")
                    } else {
                        // With no stored row there is no place to go on with; the button can be
                        // tapped again.
                        hideProgressContainer()
                        utils.showShortToast(this@LocationDemoActivity, resources.getString(R.string.error_something_wrong))
                    }
                }

                override fun onResponse(
                    call: Call<LocationExample?>,
                    response: Response<LocationExample?>
                ) {
                    if (response.isSuccessful) {
                        // Only the first result's address components are used below. The loop just
                        // logs their long names.
                        val result = response.body()?.getResults()!!
                        Log.d(tag, " result " + result)
                        try {
                            val locationAddress = result[0].getAddressComponents()!!
                            val size = locationAddress.size
                            Log.d(tag, "size $size")
                            for (index in locationAddress.indices) {
                                Log.d(
                                    tag,
                                    "value with index ${locationAddress[index].longName}"
                                )
                            }
                            // The city and country are the first result's components typed
                            // locality and country. A list without them throws and falls back to
                            // the stored row.
                            city = locationAddress.first { "locality" in it.types.orEmpty() }.longName.toString()
                            country = locationAddress.first { "country" in it.types.orEmpty() }.longName.toString()

                        } catch (e: Exception) {
                            DAL.open()
                            val cursorLocation = DAL.getQuery(
                                "SELECT * FROM " + SQLiteHelper.LOCATION_TABLE
                            )
                            if (cursorLocation.count > 0) {
                                cursorLocation.moveToNext()
                                city = cursorLocation.getString(4)
                                country = cursorLocation.getString(5)
                            }
                            DAL.close()
                            Log.d(tag, "got exception $e")
                        }
                        Log.d(tag, "city = $city")
                        Log.d(tag, "country = $country")

                        DAL.open()
                        // Same one-row replacement as the Geocoder path, with the offset again
                        // starting at 0.
                        DAL.executeQuery("DELETE FROM " + SQLiteHelper.LOCATION_TABLE)
                        if (DAL.executeQuery(
                                "INSERT INTO " + SQLiteHelper.LOCATION_TABLE +
                                        " VALUES (" + lat +
                                        ", " + lng +
                                        ", " + lat +
                                        ", " + lng +
                                        ", '" + city.replace("'", "''") + "'" +
                                        ", '" + country.replace("'", "''") + "'" +
                                        ", " + 0 +
                                        ")"
                            )
                        ) {
                            val timeStamp = calendar.timeInMillis / 1000
                            // Built from RetrofitHelper.getClient(true) rather than the locally
                            // configured Retrofit used in the Geocoder path.
                            val retrofit = RetrofitHelper.getClient(true)
                            retrofit.create(IMasterAPI.ILocationApi::class.java)
                                .getTimeZone(
                                    lat + "," + lng,
                                    timeStamp.toString(),
                                    CommonHelper.google_maps_api_key
                                )
                                .enqueue(object : Callback<MasterPOJO.TimeZonePOJO> {
                                    // Same as the Geocoder path: the offset is set to 0 and the
                                    // row is handed over before getMasjid.
                                    override fun onFailure(
                                        call: Call<MasterPOJO.TimeZonePOJO?>,
                                        t: Throwable
                                    ) {
                                        DAL.open()
                                        if (DAL.executeQuery(
                                                "UPDATE " + SQLiteHelper.LOCATION_TABLE +
                                                        " SET timeZone = 0"
                                            )
                                        ) {
                                            val cursorLocation1 = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                                            cursorLocation1.moveToNext()
                                            CommonHelper.setLocationData(cursorLocation1)
                                            DAL.close()
                                            getMasjid("")
                                        }
                                    }

                                    override fun onResponse(
                                        call: Call<MasterPOJO.TimeZonePOJO?>,
                                        response: Response<MasterPOJO.TimeZonePOJO?>
                                    ) {
                                        if (response.isSuccessful) {
                                            // Same seconds-to-hours conversion as the Geocoder
                                            // path: 3600 + 0 gives 1.0.
                                            val hours =
                                                (response.body()?.rawOffset!! + response.body()?.dstOffset!!) / 3600.0
                                            DAL.open()
                                            if (DAL.executeQuery(
                                                    "UPDATE " + SQLiteHelper.LOCATION_TABLE +
                                                            " SET timeZone = " + hours
                                                )
                                            ) {
                                                val cursorLocation1 = DAL.getQuery(
                                                    "SELECT * FROM " + SQLiteHelper.LOCATION_TABLE
                                                )
                                                if (cursorLocation1.count > 0) {
                                                    cursorLocation1.moveToNext()
                                                    CommonHelper.setLocationData(
                                                        cursorLocation1
                                                    )
                                                }
                                                DAL.close()
                                                getMasjid("")
                                            } else {
                                                getMasjid("")
                                            }
                                        } else {
                                            // A non-2xx time zone reply is treated as a failure,
                                            // which writes an offset of 0.
                                            onFailure(call, Throwable(response.message()))
                                        }
                                    }
                                })
                            // Closed before the time zone callbacks run; they reopen DAL
                            // themselves.
                            DAL.close()
                        }
                    } else {
                        // A non-2xx geocoding reply falls back to the stored row through
                        // onFailure, or to the error toast when there is none.
                        onFailure(call, Throwable(response.message()))
                    }
                }
            })
    }

    /**
     * The method update runs before the next screen starts. finish removes this screen from the
     * back stack.
     */
    fun navigate() {
        updateAdhanMethod()
        startActivity(Intent(this@LocationDemoActivity, SecondDemoActivity::class.java))
        finish()
    }

    /**
     * Looks up the country case-insensitively in the asset table and takes column 1 as the method
     * name. Its position in PrayTime.adhanMethodsList becomes defaultMethodId: with the list [A,
     * B, C] and method B, the row gets id 1 and name 'B'. A name not in the list (index -1) leaves
     * the settings as they were.
     */
    private fun updateAdhanMethod() {
        if (country != "") {
            var method: String
            DAL.open()
            try {
                val index: Int
                assetsDataLayerHelper.open()
                val cursorMethod =
                    assetsDataLayerHelper.getQuery("SELECT * FROM countryListwithCalculationMethods WHERE field1 = '" + country.replace("'", "''") + "' COLLATE NOCASE")
                // When no row matches, moveToNext leaves the cursor past the end and getString
                // throws. The catch closes the assets helper and leaves the settings unchanged.
                cursorMethod.moveToNext()
                method = cursorMethod.getString(1)
                index = PrayTime.adhanMethodsList.indexOfLast {
                    it == method;
                }
                if (index != -1) {
                    DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET defaultMethodId = " + index + ", defaultMethod = '" + method + "'");
                }
                assetsDataLayerHelper.close()
            } catch (e: Exception) {
                assetsDataLayerHelper.close()
            }
            DAL.close()
        }

    }

    /**
     * A fresh helper is made on each tap, replacing any earlier one. Without permission, only the
     * request is made; the fetch resumes in onRequestPermissionsResult.
     */
    private fun getLocation() {
        locationHelper = LocationHelper(this, this)
        if (locationHelper!!.checkPermissions()) {
            showProgressContainer(true)
            locationHelper!!.getLastLocation();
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
        if (requestCode == PERMISSION_ID) {
            // Only the first grant result is checked. A denial leaves the screen as it is, with no
            // overlay, so the button can be tapped again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Log", "permission granted ")
                showProgressContainer(true)
                locationHelper?.getLastLocation();
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Accepting the settings prompt retries the fetch. Cancelling hides the overlay and
        // restores touch.
        if (REQUEST_CODE_CHECK_SETTINGS == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                showProgressContainer(true)
                locationHelper?.getLastLocation();
                Log.d("Log", "permission user")
            } else {
                Log.d("Log", "permission user cancel")
                hideProgressContainer()
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches until hideProgressContainer clears it.
     * Every caller in this class passes true.
     */
    fun showProgressContainer(makeScreenFreezable: Boolean) {
        findViewById<RelativeLayout>(R.id.progressContainer).visibility = View.VISIBLE
        if (makeScreenFreezable) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    fun hideProgressContainer() {
        val progressContainer: RelativeLayout = findViewById(R.id.progressContainer)
        progressContainer.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Every call here passes an empty token. Off Wi-Fi it goes straight to navigate, so the chain
     * always reaches SecondDemoActivity.
     */
    fun getMasjid(nextPageToken: String) {
        if (NetworkHelper.isWiFiConnected(this)) {
            val timeInMillis = Calendar.getInstance()
            val t = timeInMillis.time
            val pattern = "HH:mm"
            val format = SimpleDateFormat(pattern, Locale.ENGLISH)
            // The current local time is sent as 24-hour "HH:mm", for example "14:05".
            val mydate = format.format(t.time)

            // The stored coordinates go out twice, as the device position and as the search
            // position, with Method and School fixed at "1".
            val list = listOf(
                ParamModel("UserID", CommonHelper.userId),
                ParamModel("NextPageToken", nextPageToken),
                ParamModel(
                    "DeviceLat",
                    CommonHelper.locationData.getString(
                        CommonHelper.locationData.getColumnIndex("completeLat")
                    )
                ),
                ParamModel(
                    "DeviceLong",
                    CommonHelper.locationData.getString(
                        CommonHelper.locationData.getColumnIndex("completeLng")
                    )
                ),
                ParamModel(
                    "Lat",
                    CommonHelper.locationData.getString(
                        CommonHelper.locationData.getColumnIndex("completeLat")
                    )
                ),
                ParamModel(
                    "Long",
                    CommonHelper.locationData.getString(
                        CommonHelper.locationData.getColumnIndex("completeLng")
                    )
                ),
                ParamModel("Method", "1"),
                ParamModel("School", "1"),
                ParamModel("CurrentTime", mydate)
            )

            val paramObject = utils.getParamJson(list)
            val masjid = RetrofitHelper.getClient(false)
            masjid.create(IMasterAPI.IMasjidListApi::class.java).getDetails(
                paramObject
            ).enqueue(object : Callback<MasterPOJO.MasjidListPOJO> {
                override fun onResponse(
                    call: Call<MasterPOJO.MasjidListPOJO?>,
                    response: Response<MasterPOJO.MasjidListPOJO?>
                ) {
                    // Results are sorted by ascending distance, so element 0 is the closest masjid
                    // and is saved as the nearest.
                    if (response.isSuccessful) {
                        if (response.body()?.table != null) {
                            masjidList.addAll(
                                response.body()?.table!!.sortedWith(
                                    compareBy(
                                        MasterPOJO.Table::distance
                                    )
                                ),
                            )
                            if (masjidList.size > 0) {
                                SharedPref.saveNearestMasjid(masjidList.get(0))
                            }
                        }
                    }
                    // Runs on any HTTP status, so the flow moves on even when the list could not
                    // be read.
                    navigate()
                }

                override fun onFailure(call: Call<MasterPOJO.MasjidListPOJO?>, t: Throwable) {
                    Log.d("error response", "" + t)
                    navigate()
                }
            })
        } else {
            navigate()
        }

    }
}
