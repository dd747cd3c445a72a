package com.app.muslims365.service.ramdhanCounterService

import android.app.Service
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Started service with no binding. Once per second it broadcasts the time left on COUNTDOWN_BR.
 */
class RamdanCounterService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private val TAG = "RamdanCounterService"

    val COUNTDOWN_BR = "com.app.muslims365.countdown_ramdan"
    var bi: Intent = Intent(COUNTDOWN_BR)

    var cdt: CountDownTimer? = null

    override fun onCreate() {
        super.onCreate()

        // Failures are swallowed, so settingsData may keep an earlier value or stay unset.
        try {
            var dataLayerHelper = DataLayerHelper(applicationContext).apply {
                open()
            }

            val cursor = dataLayerHelper?.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)

            // Positions the cursor on the first settings row before it is stored.
            cursor?.moveToNext()
            CommonHelper.settingsData = cursor!!

            dataLayerHelper.close()
        } catch (e: Exception) {

        }

        val calendar = Calendar.getInstance()

        // Shift the date by the day offset stored in the settings row
        try {
            calendar.add(Calendar.DATE, CommonHelper.settingsData?.getString(6)!!.toInt())
        } catch (e: Exception) {
        }

        val date = calendar[Calendar.DATE]
        val month = calendar[Calendar.MONTH]

        val calendar_int: Int = calendar[Calendar.YEAR]
        val time: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        val date_today: Date = Date()
        val currentMonth =
            SimpleDateFormat("M", Locale.ENGLISH).format(date_today)
        // Must match the dd-MM-yyyy HH:mm:ss pattern parsed below; uses the shifted day with the
        // current month and time.
        val currnetIslamicDateTimeString =
            date.toString() + "-" + currentMonth + "-" + "2021" + " " + time.format(
                date_today
            )

        Log.d(
            "TestingDev",
            "currnetIslamicDateTimeString $currnetIslamicDateTimeString $month $date currentMonth $currentMonth"
        )

        // Fixed target in the same pattern as df.
        val ramdanStartDate = "12-4-2021 00:00:00"


        val df: DateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)


        val rammdanDate: Date = df.parse(ramdanStartDate)
        val currentIslamicDate: Date = df.parse(currnetIslamicDateTimeString)


        Log.d("TestingDev", "randanDate $rammdanDate currentIslamicDate $currentIslamicDate")


        // Milliseconds until the start date; zero or negative once it has passed, and then
        // CountDownTimer calls onFinish at once.
        val remmiderTime = getTimeDifference(currentIslamicDate, rammdanDate)

        cdt = object : CountDownTimer(remmiderTime, 1000) {
            override fun onTick(p0: Long) {

                // Example: p0 = 90061000 gives days 1, hours 1, minutes 1, seconds 1, sent as
                // "1:1:1:1" with no zero padding.
                val seconds: Long = p0 / 1000
                val sec = seconds % 60

                val minutes = p0 / (1000 * 60)
                val min = minutes % 60

                val hours = p0 / (1000 * 60 * 60)
                val hrs = hours % 24

                val days = p0 / (1000 * 60 * 60 * 24)
                val dys = days % 365

                bi.putExtra("countdown", "$dys:$hrs:$min:$sec")
                sendBroadcast(bi)
            }

            override fun onFinish() {
                Log.d("TestingDev", "onFinish")
                // "-1" tells receivers the countdown has ended.
                bi.putExtra("countdown", "-1")
                sendBroadcast(bi)
            }
        }
        cdt?.start()
    }

    /**
     * Returns dateTwo minus dateOne in milliseconds; positive when dateTwo is later.
     */
    private fun getTimeDifference(dateOne: Date, dateTwo: Date): Long {
        val diff = dateTwo.time - dateOne.time
        val days = (diff / (1000 * 60 * 60 * 24)).toInt()
        val hours =
            (diff - 1000L * 60 * 60 * 24 * days) / (1000L * 60 * 60)
        val min =
            (diff - 1000L * 60 * 60 * 24 * days - 1000L * 60 * 60 * hours) / (1000 * 60)
        return diff
    }

    override fun onDestroy() {
        // Stops ticks so no broadcasts are sent after the service is destroyed.
        cdt?.cancel()
        Log.d(TAG, "Timer cancelled")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }
}
