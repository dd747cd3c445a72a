// Stands in for the weather API under weatherBaseUrl (IMasterAPI.IWeatherApi, Dark Sky's forecast):
// the "weather" row of the gazetteer place nearest to the point, temperature in Fahrenheit (the app
// converts to Celsius itself, Utils.convertFtoC); day icons turn to night ones between sunset and
// sunrise there, by the app's own PrayTime.
package stubserver

import com.app.muslims365.helpers.PrayTime
import java.time.Instant
import java.time.LocalDateTime

internal fun StubServer.weatherEndpoints() {
    // forecast/<key>/<lat>,<long>?exclude=...
    on("forecast/*") { r ->
        val point = latLng(r.path.substringAfterLast('/'))
            ?: return@on Reply(400, gson.toJson(mapOf("code" to 400, "error" to "The given location is invalid.")).toByteArray(), "application/json; charset=utf-8")
        val place = store.nearestPlace(point.first, point.second)
        val weather = store["weather"].firstOrNull { it.str("place_id") == place.str("place_id") }
            ?: return@on Reply(404, gson.toJson(mapOf("code" to 404, "error" to "No weather for ${place.str("name")}")).toByteArray(), "application/json; charset=utf-8")
        val zone = store.zoneNear(point.first, point.second)
        val now = LocalDateTime.now(zone)
        val offset = zone.rules.getOffset(Instant.now()).totalSeconds / 3600.0
        val sun = PrayTime().getDatePrayerTimes(now.year, now.monthValue, now.dayOfMonth, point.first, point.second, offset)
        val clock = now.toLocalTime().toString().take(5)
        val night = clock < sun[1] || clock >= sun[4]
        val icon = weather.str("icon").let { if (night) it.replace("-day", "-night") else it }
        mapOf("latitude" to point.first, "longitude" to point.second, "timezone" to zone.id, "offset" to offset,
            "currently" to mapOf("time" to Instant.now().epochSecond, "summary" to weather.str("summary"), "icon" to icon, "temperature" to weather.dbl("temperature")))
    }
}
