package com.app.muslims365.helpers

import java.util.Calendar
import kotlin.math.floor

object DateHijri {
    private val iMonthNames = arrayOf(
        "Muharram", "Safar", "Rabi' al-awwal", "Rabi' al-thani", "Jumada al-awwal",
        "Jumada al-thani", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhu al-Qi'dah",
        "Dhu al-Hijjah"
    )

    /**
     * month counts from 0 (Muharram) to 11, as UmmalquraCalendar.MONTH does.
     */
    @JvmStatic
    fun getIslamicMonthName(month: Int): String {
        return iMonthNames[month]
    }

    /**
     * The Kuwaiti (tabular) Hijri date of c: [0] day, [1] month from 0, [2] year (Gregorian),
     * [3] Julian day number, [4] weekday from 0, [5] Hijri day, [6] Hijri month from 1 (Muharram),
     * [7] Hijri year. adjust moves the date one day on first; c itself is left as it is.
     */
    @JvmStatic
    fun kuwaiticalendar(adjust: Boolean, c: Calendar): Array<String> {
        val today = c.clone() as Calendar
        if (adjust) {
            today.add(Calendar.DATE, 1)
        }
        var day = today.get(Calendar.DAY_OF_MONTH).toDouble()
        var month = today.get(Calendar.MONTH).toDouble()
        var year = today.get(Calendar.YEAR).toDouble()

        var m = month + 1
        var y = year
        if (m < 3) {
            y -= 1
            m += 12
        }
        var a = floor(y / 100.0)
        var b = 2 - a + floor(a / 4.0)
        if (y < 1583) b = 0.0
        if (y == 1582.0) {
            if (m > 10) b = -10.0
            if (m == 10.0) {
                b = 0.0
                if (day > 4) b = -10.0
            }
        }
        val jd = floor(365.25 * (y + 4716)) + floor(30.6001 * (m + 1)) + day + b - 1524

        b = 0.0
        if (jd > 2299160) {
            a = floor((jd - 1867216.25) / 36524.25)
            b = 1 + a - floor(a / 4.0)
        }
        val bb = jd + b + 1524
        var cc = floor((bb - 122.1) / 365.25)
        val dd = floor(365.25 * cc)
        val ee = floor((bb - dd) / 30.6001)
        day = (bb - dd) - floor(30.6001 * ee)
        month = ee - 1
        if (ee > 13) {
            cc += 1
            month = ee - 13
        }
        year = cc - 4716
        val wd = ((jd + 1) % 7 + 7) % 7 + 1

        // Tabular Islamic calendar: 30-year cycles of 10631 days from the astronomical epoch.
        val iyear = 10631.0 / 30.0
        val epochastro = 1948084.0
        val shift1 = 8.01 / 60.0

        var z = jd - epochastro
        val cyc = floor(z / 10631.0)
        z -= 10631 * cyc
        val j = floor((z - shift1) / iyear)
        val iy = 30 * cyc + j
        z -= floor(j * iyear + shift1)
        var im = floor((z + 28.5001) / 29.5)
        if (im == 13.0) im = 12.0
        val id = z - floor(29.5001 * im - 29)

        return arrayOf(day, month - 1, year, jd - 1, wd - 1, id, im, iy)
            .map { it.toLong().toString() }.toTypedArray()
    }
}
