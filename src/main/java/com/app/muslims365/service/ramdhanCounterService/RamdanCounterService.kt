/*
 * Started rather than bound (onBind returns null), this service counts down to 1 Ramadan on the
 * Umm al-Qura calendar. It broadcasts the remaining time every second. onCreate loads the settings
 * row into CommonHelper.settingsData and takes a day offset from it. It then shifts today by that
 * offset, picks the next Ramadan start and runs a CountDownTimer. Each tick sends a
 * "days:hours:minutes:seconds" string, and completion sends "-1". onDestroy cancels the timer.
 */
package com.app.muslims365.service.ramdhanCounterService

import android.app.Service
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import java.util.Calendar
import java.util.Date

class RamdanCounterService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private val TAG = "RamdanCounterService"

    /**
     * Receivers must filter on this action. Every broadcast reuses the single Intent bi and
     * overwrites its "countdown" extra.
     */
    val COUNTDOWN_BR = "com.app.muslims365.countdown_ramdan"
    var bi: Intent = Intent(COUNTDOWN_BR)

    /**
     * Kept so that onDestroy can cancel the running countdown.
     */
    var cdt: CountDownTimer? = null

    override fun onCreate() {
        super.onCreate()

        // Any failure here is swallowed, so CommonHelper.settingsData keeps whatever it held
        // before.
        try {
            var dataLayerHelper = DataLayerHelper(applicationContext).apply {
                open()
            }

            val cursor = dataLayerHelper?.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)

            // Only the first row of the settings table is used.
            cursor?.moveToNext()
            CommonHelper.settingsData = cursor!!

            dataLayerHelper.close()
        } catch (e: Exception) {

        }

        val calendar = Calendar.getInstance()

        // Shift the date by the day offset stored in the settings row
        try {
            // Column 6 holds a whole number of days, so "-1" moves one day back. A missing or
            // non-numeric value leaves the date unchanged.
            calendar.add(Calendar.DATE, CommonHelper.settingsData?.getString(6)!!.toInt())
        } catch (e: Exception) {
        }

        // The Umm al-Qura date of the shifted day; the target is the start of Ramadan this Hijri
        // year, or next year once Ramadan has begun.
        val islamicDate = UmmalquraCalendar().apply { time = calendar.time }
        // Example: during Shawwal 1445 the target becomes 1 Ramadan 1446.
        val ramdanYear = islamicDate[Calendar.YEAR] + if (islamicDate[Calendar.MONTH] >= UmmalquraCalendar.RAMADHAN) 1 else 0

        val rammdanDate: Date = UmmalquraCalendar(ramdanYear, UmmalquraCalendar.RAMADHAN, 1).time
        // This is the shifted current instant on the Gregorian calendar.
        val currentIslamicDate: Date = calendar.time


        Log.d("TestingDev", "randanDate $rammdanDate currentIslamicDate $currentIslamicDate")


        // Milliseconds until the start date; once they run out CountDownTimer calls onFinish.
        val remmiderTime = getTimeDifference(currentIslamicDate, rammdanDate)

        // Ticks come every 1000 ms. With a non-positive duration, CountDownTimer calls onFinish
        // immediately.
        cdt = object : CountDownTimer(remmiderTime, 1000) {
            override fun onTick(p0: Long) {

                // Example: p0 = 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, which is
                // sent as "1:1:1:1" with no zero padding.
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
                // "-1" tells receivers that the countdown has ended.
                bi.putExtra("countdown", "-1")
                sendBroadcast(bi)
            }
        }
        cdt?.start()
    }

    /**
     * Returns dateTwo minus dateOne in milliseconds. The result is negative when dateTwo is
     * earlier.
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
        cdt?.cancel()
        Log.d(TAG, "Timer cancelled")
        super.onDestroy()
    }

    /**
     * The countdown is started in onCreate, so repeated start requests to a running instance do
     * not restart it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }
}
