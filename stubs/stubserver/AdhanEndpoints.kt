// Stands in for the backend's adhan downloads (IMasterAPI.IAdhanTuneDownloadApi, IAdhanTimeDownloadApi):
// the tunes zip and the notification files zip that RingtonesFragment unpacks under Adhan/, made here
// (each tune a short plain tone, as WAV data, which the platform's player reads whatever the name), and
// a month of prayer times worked out with the app's own PrayTime.
package stubserver

import com.app.muslims365.helpers.PrayTime
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.PI
import kotlin.math.sin

/** The tunes and their pitch: Makkah.mp3 and Madina.mp3 are the names the app plays by default. */
private val TUNES = listOf("Makkah.mp3" to 440.0, "Madina.mp3" to 523.25, "Athan-Al-Aqsa.mp3" to 587.33)

/** Where RingtonesFragment says the tunes are when it writes Notitype.json; only the file name is read. */
private const val TUNE_PATH = "/storage/emulated/0/Android/data/com.app.muslims365/files/Muslim_365/AdhanTunes/"

/** A plain tone: 16-bit mono PCM at 8 kHz in a WAV file. */
private fun tone(hertz: Double, millis: Int = 400): ByteArray {
    val rate = 8000
    val samples = rate * millis / 1000
    val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    wav.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2)
    for (i in 0 until samples) wav.putShort((sin(2 * PI * hertz * i / rate) * 8000).toInt().toShort())
    return wav.array()
}

private fun zip(files: List<Pair<String, ByteArray>>): ByteArray {
    val bytes = ByteArrayOutputStream()
    ZipOutputStream(bytes).use { zip ->
        for ((name, data) in files) {
            zip.putNextEntry(ZipEntry(name))
            zip.write(data)
            zip.closeEntry()
        }
    }
    return bytes.toByteArray()
}

internal fun StubServer.adhanEndpoints() {
    fun error(message: String) = Reply(400, gson.toJson(mapOf("Message" to message)).toByteArray(), "application/json; charset=utf-8")
    val prayers = listOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha", "Imsak")

    on("AdhanAPI/Adhan/getTunesZip") { zip(TUNES.map { (name, hertz) -> name to tone(hertz) }) }

    // The four files FileHelper.checkAdhanNotificationDir looks for, in the app's first state: every
    // adhan on with the Makkah tune, no manual correction. DTS.json and iosTunes.json are only looked for.
    on("Common/Common/getNotificationFiles") {
        zip(listOf(
            "Notitype.json" to gson.toJson(prayers.map { mapOf("Azan" to it, "Type" to 1, "TPath" to TUNE_PATH + TUNES[0].first) }),
            "ManualCorrection.json" to gson.toJson(prayers.map { mapOf("Azan" to it, "Timing" to 0) }),
            "DTS.json" to gson.toJson(mapOf("DTS" to 0)),
            "iosTunes.json" to gson.toJson(TUNES.map { it.first })
        ).map { (name, text) -> name to text.toByteArray() })
    }

    // The month's times at the point, in the zone of the nearest gazetteer place (its offset on each
    // day): method is PrayTime's (the app's defaultMethodId, 0 to 6), school its asrMethod (0 Standard, 1 Hanafi).
    on("AdhanAPI/Adhan/getCalendarByLatLong") { r ->
        val lat = r["latitude"]?.toDoubleOrNull() ?: return@on error("latitude is required")
        val lng = r["longitude"]?.toDoubleOrNull() ?: return@on error("longitude is required")
        val month = r["month"]?.toIntOrNull()?.takeIf { it in 1..12 } ?: return@on error("month must be 1 to 12")
        val year = r["year"]?.toIntOrNull()?.takeIf { it in 1..9999 } ?: return@on error("year is required")
        val method = (r["method"]?.toIntOrNull() ?: 3).takeIf { it in PrayTime.adhanMethodsList.indices } ?: return@on error("unknown method")
        val school = (r["school"]?.toIntOrNull() ?: 0).takeIf { it in 0..1 } ?: return@on error("school must be 0 or 1")
        val zone = store.zoneNear(lat, lng)
        val prayTime = PrayTime().apply { calcMethod = method; asrMethod = school }
        val first = LocalDate.of(year, month, 1)
        (0 until first.lengthOfMonth()).map { first.plusDays(it.toLong()) }.map { day ->
            val offset = zone.rules.getOffset(day.atTime(12, 0).atZone(zone).toInstant()).totalSeconds / 3600.0
            val t = prayTime.getDatePrayerTimes(year, month, day.dayOfMonth, lat, lng, offset)
            mapOf("Date" to day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "Fajr" to t[0], "Sunrise" to t[1], "Dhuhr" to t[2],
                "Asr" to t[3], "Sunset" to t[4], "Maghrib" to t[5], "Isha" to t[6], "TimeZone" to zone.id)
        }
    }
}
