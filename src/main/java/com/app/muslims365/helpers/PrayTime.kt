package com.app.muslims365.helpers

import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

/**
 * Prayer times of one day at one place, from the sun's declination and the equation of time for
 * the date's Julian day. Results are an array of seven texts: 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr,
 * 4 Sunset, 5 Maghrib, 6 Isha.
 */
class PrayTime {

    /**
     * Settings column AsarCalculationId: 0 Standard (Shafi, Maliki, Hanbali), shadow equal to the
     * object; 1 Hanafi, shadow twice the object.
     */
    var asrMethod = 0

    /**
     * Settings column defaultMethodId: the position of the method in adhanMethodsList.
     */
    var calcMethod = 3

    /**
     * 0 gives 24-hour "HH:mm" (e.g. "17:05"), 1 gives 12-hour "hh:mm a" (e.g. "05:05 PM").
     */
    var timeFormat = 0

    /**
     * month runs 1 to 12 and timeZone is the place's offset from UTC in hours.
     */
    fun getDatePrayerTimes(
        year: Int,
        month: Int,
        day: Int,
        latitude: Double,
        longitude: Double,
        timeZone: Double
    ): Array<String> {
        val method = methods[calcMethod]
        // The day is taken from the place's local noon, so the sun is evaluated near the times
        // asked for.
        val jDate = julianDate(year, month, day) - longitude / (15 * 24)

        // Local solar hours; the first guesses are refined twice with the sun's position at the
        // guessed times.
        var times = doubleArrayOf(5.0, 6.0, 12.0, 13.0, 18.0, 18.0, 18.0)
        repeat(2) {
            val fajr = sunAngleTime(jDate, method.fajrAngle, latitude, times[0], true)
            val sunrise = sunAngleTime(jDate, RISE_SET_ANGLE, latitude, times[1], true)
            val dhuhr = midDay(jDate, times[2])
            val asr = asrTime(jDate, asrMethod + 1, latitude, times[3])
            val sunset = sunAngleTime(jDate, RISE_SET_ANGLE, latitude, times[4], false)
            val maghrib = if (method.maghribAngle != null)
                sunAngleTime(jDate, method.maghribAngle, latitude, times[5], false) else sunset
            val isha = if (method.ishaMinutes != null) maghrib + method.ishaMinutes / 60.0
            else sunAngleTime(jDate, method.ishaAngle, latitude, times[6], false)
            times = doubleArrayOf(fajr, sunrise, dhuhr, asr, sunset, maghrib, isha)
        }

        // Where the sun never gets as low as the twilight angle (high latitudes in summer), Fajr
        // and Isha take the angle's share of the night: angle / 60 of it.
        val night = fixHour(times[1] - times[4])
        if (times[0].isNaN()) times[0] = times[1] - night * method.fajrAngle / 60
        if (times[6].isNaN()) times[6] = times[5] + night * method.ishaAngle / 60

        return Array(times.size) { format(times[it] + timeZone - longitude / 15) }
    }

    /**
     * [name, time] of the first of Fajr, Dhuhr, Asr, Maghrib and Isha that is later than now, or
     * null when Isha has passed (the callers then take the next day's Fajr). Times are 24-hour
     * "H:m"; a prayer whose minute has come counts as passed.
     */
    @JvmOverloads
    fun compareTimes(times: Array<String>, now: Calendar = Calendar.getInstance()): Array<String>? {
        val current = now[Calendar.HOUR_OF_DAY] * 60 + now[Calendar.MINUTE]
        for ((index, name) in prayerNames) {
            if (index < times.size && minutesOf(times[index]) > current) {
                return arrayOf(name, times[index])
            }
        }
        return null
    }

    /**
     * [name, time] of the prayer whose time it is now: the last of Fajr, Dhuhr, Asr, Maghrib and
     * Isha that has come; before Fajr it is still Isha.
     */
    fun currentTimes(times: Array<String>): Array<String>? {
        val now = Calendar.getInstance()
        val current = now[Calendar.HOUR_OF_DAY] * 60 + now[Calendar.MINUTE]
        var currentPrayer: Array<String>? = null
        for ((index, name) in prayerNames) {
            if (index < times.size && minutesOf(times[index]) <= current) {
                currentPrayer = arrayOf(name, times[index])
            }
        }
        if (currentPrayer == null && times.size > 6) currentPrayer = arrayOf("Isha", times[6])
        return currentPrayer
    }

    private fun minutesOf(time: String): Int {
        val parts = time.split(":")
        return parts[0].trim().toInt() * 60 + parts[1].split(" ")[0].toInt()
    }

    private fun format(time: Double): String {
        // Rounded to the nearest minute.
        val t = fixHour(time + 0.5 / 60)
        val hours = floor(t).toInt()
        val minutes = floor((t - hours) * 60).toInt()
        return if (timeFormat == 1) {
            String.format(
                Locale.ENGLISH, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes, if (hours < 12) "AM" else "PM"
            )
        } else {
            String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes)
        }
    }

    /**
     * Julian day at 0h UT of the Gregorian date.
     */
    private fun julianDate(year: Int, month: Int, day: Int): Double {
        var y = year
        var m = month
        if (m <= 2) {
            y -= 1
            m += 12
        }
        val a = floor(y / 100.0)
        val b = 2 - a + floor(a / 4)
        return floor(365.25 * (y + 4716)) + floor(30.6001 * (m + 1)) + day + b - 1524.5
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours) at Julian day jd.
     */
    private fun sunPosition(jd: Double): DoubleArray {
        val d = jd - 2451545.0
        val g = fixAngle(357.529 + 0.98560028 * d)
        val q = fixAngle(280.459 + 0.98564736 * d)
        val l = fixAngle(q + 1.915 * dSin(g) + 0.020 * dSin(2 * g))
        val e = 23.439 - 0.00000036 * d
        val ra = fixHour(dAtan2(dCos(e) * dSin(l), dCos(l)) / 15)
        val declination = dAsin(dSin(e) * dSin(l))
        val equationOfTime = q / 15 - ra
        return doubleArrayOf(declination, equationOfTime)
    }

    /**
     * Local solar hour of the sun's transit.
     */
    private fun midDay(jDate: Double, time: Double): Double {
        val equationOfTime = sunPosition(jDate + time / 24)[1]
        return fixHour(12 - equationOfTime)
    }

    /**
     * Local solar hour at which the sun is angle degrees below the horizon, before or after noon.
     * NaN where the sun never gets there that day.
     */
    private fun sunAngleTime(jDate: Double, angle: Double, latitude: Double, time: Double, beforeNoon: Boolean): Double {
        val declination = sunPosition(jDate + time / 24)[0]
        val noon = midDay(jDate, time)
        val hourAngle = dAcos(
            (-dSin(angle) - dSin(declination) * dSin(latitude)) / (dCos(declination) * dCos(latitude))
        ) / 15
        return noon + if (beforeNoon) -hourAngle else hourAngle
    }

    /**
     * Asr: when an object's shadow is its noon shadow plus shadowFactor times its length.
     */
    private fun asrTime(jDate: Double, shadowFactor: Int, latitude: Double, time: Double): Double {
        val declination = sunPosition(jDate + time / 24)[0]
        val altitude = dAtan(1 / (shadowFactor + dTan(abs(latitude - declination))))
        return sunAngleTime(jDate, -altitude, latitude, time, false)
    }

    private fun dSin(d: Double) = sin(Math.toRadians(d))
    private fun dCos(d: Double) = cos(Math.toRadians(d))
    private fun dTan(d: Double) = tan(Math.toRadians(d))
    private fun dAsin(x: Double) = Math.toDegrees(asin(x))
    private fun dAcos(x: Double) = Math.toDegrees(acos(x))
    private fun dAtan(x: Double) = Math.toDegrees(atan(x))
    private fun dAtan2(y: Double, x: Double) = Math.toDegrees(atan2(y, x))
    private fun fixAngle(a: Double) = a - 360 * floor(a / 360)
    private fun fixHour(a: Double) = a - 24 * floor(a / 24)

    /**
     * Twilight angles in degrees below the horizon. Maghrib is at sunset unless it has an angle;
     * Isha is at its angle unless it is a fixed number of minutes after Maghrib.
     */
    private class Method(
        val fajrAngle: Double,
        val ishaAngle: Double,
        val ishaMinutes: Int? = null,
        val maghribAngle: Double? = null
    )

    companion object {
        // Sunrise and sunset: the sun's upper edge on the horizon, with refraction.
        private const val RISE_SET_ANGLE = 0.833

        private val prayerNames = listOf(0 to "Fajr", 2 to "Dhuhr", 3 to "Asr", 5 to "Maghrib", 6 to "Isha")

        /**
         * The calculation methods; a method's position is its defaultMethodId, and its name is
         * what the asset table countryListwithCalculationMethods gives for a country.
         */
        val adhanMethodsList = listOf(
            "Shia Ithna Ashari, Leva Institute, Qum (Jafari)",
            "University of Islamic Sciences, Karachi",
            "Islamic Society of North America (ISNA)",
            "Muslim World League (MWL)",
            "Umm Al-Qura University, Makkah",
            "Egyptian General Authority of Survey",
            "Institute of Geophysics, University of Tehran"
        )

        // In the order of adhanMethodsList.
        private val methods = listOf(
            Method(16.0, 14.0, maghribAngle = 4.0),
            Method(18.0, 18.0),
            Method(15.0, 15.0),
            Method(18.0, 17.0),
            Method(18.5, 0.0, ishaMinutes = 90),
            Method(19.5, 17.5),
            Method(17.7, 14.0, maghribAngle = 4.5)
        )

        /**
         * Hours added to every time (settings column manualTiming). Each label is its own index:
         * SettingFragment saves the chosen row's index, the Adhan screens the label.
         */
        val dayLightSavingList = listOf("0", "1")

        /**
         * Days added to the Hijri date (settings column isConvention).
         */
        val hijriCalendarList = listOf("-2", "-1", "0", "1", "2")

        /**
         * Minutes added to one prayer's time in ManualCorrection.json, -30 to 30.
         */
        fun manualCorrectionList(): ArrayList<String> {
            val list = ArrayList<String>()
            for (minutes in -30..30) list.add(minutes.toString())
            return list
        }

        /**
         * The Asr school last saved from the settings screen: 0 Standard, 1 Hanafi.
         */
        var asrTime = 0
    }
}
