package com.app.muslims365.helpers

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import kotlin.math.abs

class PrayTimeTest {

    /*
     * Reference figures: the moments the sun's centre (geometric, apparent position from
     * astropy 8.0.1's get_sun in AltAz, no refraction model) crosses -18° (Fajr, MWL), -0.833°
     * (sunrise, sunset = Maghrib), its highest point (Dhuhr), the Asr altitude
     * arccot(factor + tan|latitude - declination|), and -17° (Isha, MWL), found on a 20-second
     * grid, rounded to the minute.
     */
    private val makkah = arrayOf("05:10", "06:24", "12:28", "15:53", "18:32", "18:32", "19:42")
    private val newYork = arrayOf("03:26", "05:31", "13:01", "17:00", "20:30", "20:30", "22:25")

    private fun mwl(asrMethod: Int = 0) = PrayTime().apply {
        // The seeded App_Settings.defaultMethodId.
        calcMethod = 3
        this.asrMethod = asrMethod
        timeFormat = 0
    }

    private fun minutes(time: String) = time.substring(0, 2).toInt() * 60 + time.substring(3, 5).toInt()

    private fun assertClose(expected: Array<String>, actual: Array<String>) {
        assertEquals(7, actual.size)
        for (i in expected.indices) {
            assertTrue("index $i: ${actual[i]} vs ${expected[i]}", abs(minutes(actual[i]) - minutes(expected[i])) <= 2)
        }
    }

    @Test
    fun mwlTimesOfTwoPlacesMatchTheSunsPosition() {
        assertEquals("Muslim World League (MWL)", PrayTime.adhanMethodsList[3])
        // Makkah, 21 March 2024, UTC+3.
        assertClose(makkah, mwl().getDatePrayerTimes(2024, 3, 21, 21.4225, 39.8262, 3.0))
        // New York, 4 July 2024, UTC-4 (summer time).
        assertClose(newYork, mwl().getDatePrayerTimes(2024, 7, 4, 40.7128, -74.0060, -4.0))
        // The 12-hour form, as shared from the notification.
        val twelveHour = mwl().apply { timeFormat = 1 }.getDatePrayerTimes(2024, 7, 4, 40.7128, -74.0060, -4.0)
        assertTrue(twelveHour[0], twelveHour[0].matches(Regex("03:2\\d AM")))
        assertTrue(twelveHour[6], twelveHour[6].matches(Regex("10:2\\d PM")))
    }

    @Test
    fun hanafiAsrIsLaterThanShafi() {
        val shafi = mwl(0).getDatePrayerTimes(2024, 7, 4, 40.7128, -74.0060, -4.0)[3]
        val hanafi = mwl(1).getDatePrayerTimes(2024, 7, 4, 40.7128, -74.0060, -4.0)[3]
        // Reference as above with shadow factor 2: 18:13.
        assertTrue(hanafi, abs(minutes(hanafi) - minutes("18:13")) <= 2)
        assertTrue("$hanafi after $shafi", minutes(hanafi) > minutes(shafi) + 60)
    }

    @Test
    fun compareTimesNamesTheNextPrayerUntilIsha() {
        val prayTime = PrayTime()
        // As the callers pass them: 24-hour, minutes not padded after Utils.addTime.
        val times = arrayOf("5:10", "6:24", "12:28", "15:53", "18:32", "18:32", "19:42")
        fun at(hour: Int, minute: Int) = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }
        assertArrayEquals(arrayOf("Fajr", "5:10"), prayTime.compareTimes(times, at(0, 30)))
        // Sunrise is no prayer: after Fajr comes Dhuhr.
        assertArrayEquals(arrayOf("Dhuhr", "12:28"), prayTime.compareTimes(times, at(5, 40)))
        // A prayer whose minute has come has passed.
        assertArrayEquals(arrayOf("Maghrib", "18:32"), prayTime.compareTimes(times, at(15, 53)))
        assertArrayEquals(arrayOf("Isha", "19:42"), prayTime.compareTimes(times, at(19, 0)))
        // After Isha there is none today: the callers take the next day's Fajr.
        assertNull(prayTime.compareTimes(times, at(21, 15)))
        assertNull(prayTime.compareTimes(arrayOf(), at(21, 15)))
    }
}
