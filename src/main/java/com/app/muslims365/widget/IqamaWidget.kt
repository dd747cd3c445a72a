package com.app.muslims365.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.app.muslims365.R
import com.app.muslims365.activity.SplashActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.Utils

import java.util.Calendar
import java.util.Locale

import org.json.JSONArray

/**
 * The home-screen widget with today's prayer times. Each update redraws every placed widget
 * through updateAppWidget.
 */
class IqamaWidget : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }
}

/**
 * Shared across calls and reassigned to a fresh helper on every updateAppWidget call.
 */
private lateinit var dataLayerHelper: DataLayerHelper
/**
 * Loads settings and location into CommonHelper, then either fills in the timings or shows the
 * location setup prompt with a click that opens SplashActivity.
 */
fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    Log.d("IqamaWidget", "updateAppWidget")
    val views = RemoteViews(context.packageName, R.layout.iqama_widget)
    dataLayerHelper = DataLayerHelper(context)
    dataLayerHelper.open()
    val query =
        dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
    // Moves onto the first row before the cursor is handed to setSettingsData.
    query.moveToNext()
    CommonHelper.setSettingsData(query)
    val cursor =
        dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
    cursor.moveToNext()
    // An empty location table means no location has been set up yet.
    if (cursor.count > 0) { //if there is location

        CommonHelper.setLocationData(cursor)

        // A launcher applies each update to the same layout: one that showed the setup panel
        // before a location was set is turned back to the timings here.
        views.setViewVisibility(R.id.adhanTimingContainer, View.VISIBLE)
        views.setViewVisibility(R.id.locationSetupContainer, View.GONE)

        //fill in Adhan timings
        updateTimings(context, views)
    } else {
        //hide Adhan timing container
        views.setViewVisibility(R.id.adhanTimingContainer, View.GONE)

        //show GPS location icon and Text
        views.setViewVisibility(R.id.locationSetupContainer, View.VISIBLE)

        //Open Splash Activity on click
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, SplashActivity::class.java),
            0
        )
        views.setOnClickPendingIntent(R.id.openAppButton, pendingIntent)
    }
    // Closed only after updateTimings, which reads CommonHelper.locationData and settingsData.
    dataLayerHelper.close()

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)

}

/**
 * Any exception ends the update quietly, leaving the views with whatever was set before it.
 */
private fun updateTimings(context: Context, views: RemoteViews) {

    try {

        //Utilities
        val utils = Utils

        val c = Calendar.getInstance()

        //get year month and date as in int
        val yearInt = c[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
        val monthInt = c[Calendar.MONTH] + 1
        val dateInt = c[Calendar.DAY_OF_MONTH]

        //Get location data
        val timezone = CommonHelper.locationData.getString(6).toDouble()
        val city_name = CommonHelper.locationData.getString(4)
        val latitude: Double = CommonHelper.locationData.getString(2).toDouble()
        val longitude: Double = CommonHelper.locationData.getString(3).toDouble()
        CommonHelper.locationData.getString(5)

        var manual_correction: JSONArray? = null

        //Manual correction enabled if file found
        try {
            // If the file is missing or cannot be read, manual_correction stays null and plain
            // 12-hour conversion is used.
            val filePath = context.getExternalFilesDir(null)
                .toString() + "/Adhan/AdhanNotification/" + "ManualCorrection" + ".json"
            //Manual correction feature
            manual_correction = FileHelper.readFromJsonArrayFile(filePath, context, true)
        } catch (e: Exception) {
            //all fine
        }


        //prayer time calculation
        val prayers = PrayTime()
        // Asr method is read by column position, while the calculation method is looked up by
        // column name.
        prayers.asrMethod = CommonHelper.settingsData.getString(
            2
        ).toInt()
        prayers.calcMethod = CommonHelper.settingsData.getString(
            CommonHelper.settingsData.getColumnIndex("defaultMethodId")
        ).toInt()
        // The result comes out in 24-hour form and is converted below.
        prayers.timeFormat = 0
        var prayerTime: Array<String> = prayers.getDatePrayerTimes(yearInt, monthInt, dateInt, latitude, longitude, timezone)

        //manual correction enabled if file is not null
        if (manual_correction != null) prayerTime =
            utils.addManualCorrectionTime(prayerTime, manual_correction, 1) else  //if Manual correction is not enabled
            prayerTime = utils.convertTimeArrayTo12Hour(prayerTime, 1)

        //show the time to the views
        views.setTextViewText(R.id.fajrtime, prayerTime[0])
        views.setTextViewText(R.id.sunriseTime, utils.convert24to12Hours(prayerTime[1]))
        views.setTextViewText(R.id.dhuhrTime, prayerTime[2])
        views.setTextViewText(R.id.asrTime, prayerTime[3])
        // Index 4 is never shown; indexes 5 and 6 feed maghrib and isha.
        views.setTextViewText(R.id.magribTime, prayerTime[5])
        views.setTextViewText(R.id.ishaTime, prayerTime[6])

        //show the background colors
        views.setInt(
            R.id.row4, "setBackgroundColor",
            ContextCompat.getColor(
                context,
                R.color.WhiteSmoke
            )
        )
        // Rows alternate: rows 0, 2 and 4 are WhiteSmoke, rows 1 and 3 are white.
        views.setInt(
            R.id.row3, "setBackgroundColor",
            ContextCompat.getColor(
                context,
                R.color.colorWhite
            )
        )
        views.setInt(
            R.id.row2, "setBackgroundColor",
            ContextCompat.getColor(
                context,
                R.color.WhiteSmoke
            )
        )
        views.setInt(
            R.id.row1, "setBackgroundColor",
            ContextCompat.getColor(
                context,
                R.color.colorWhite
            )
        )
        views.setInt(
            R.id.row0, "setBackgroundColor",
            ContextCompat.getColor(
                context,
                R.color.WhiteSmoke
            )
        )

        //Current timing: recalculate in 24 hour format
        prayers.timeFormat = 0
        // Second calculation kept in 24-hour form; the correction is applied without the format
        // argument.
        var prayerTime2: Array<String> = prayers.getDatePrayerTimes(yearInt, monthInt, dateInt, latitude, longitude, timezone)
        if (manual_correction != null) prayerTime2 =
            utils.addManualCorrectionTime(prayerTime2, manual_correction)
        Calendar.getInstance(Locale.ENGLISH)
        prayers.currentTimes(prayerTime2)
    } catch (e: Exception) {
    }
}
