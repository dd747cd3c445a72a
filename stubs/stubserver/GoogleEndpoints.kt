// Stands in for Google's web services under location_Base_Url (IMasterAPI.ILocationApi and the Places
// stand-in): reverse geocoding, time zone, place autocomplete and place details, answered from the
// gazetteer ("places") and the masjids and halal places.
package stubserver

import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import java.util.TimeZone

/** "lat,lng" as Google takes it; null when malformed. */
internal fun latLng(text: String?): Pair<Double, Double>? {
    val parts = text?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() } ?: return null
    return if (parts.size == 2) parts[0] to parts[1] else null
}

/** The gazetteer place nearest to a point. */
internal fun Store.nearestPlace(lat: Double, lng: Double): JsonObject =
    this["places"].minByOrNull { distanceMetres(lat, lng, it.dbl("lat"), it.dbl("lng")) }!!

/** A place as Google describes it: a gazetteer place, a masjid or a halal place. */
internal class Spot(val id: String, val name: String, val secondary: String, val phone: String, val website: String, val lat: Double, val lng: Double, val city: Boolean)

internal fun Store.spots(): List<Spot> =
    this["places"].map { Spot(it.str("place_id"), it.str("name"), it.str("region") + ", " + it.str("country"), "", "", it.dbl("lat"), it.dbl("lng"), true) } +
        this["masjids"].map { Spot(it.str("PlaceID"), it.str("MasjidName"), it.str("Vicinity"), it.str("phone"), it.str("website"), it.dbl("lat"), it.dbl("lng"), false) } +
        this["halalPlaces"].map { Spot(it.str("PlaceID"), it.str("HalalPlacesName"), it.str("Vacinity"), it.str("phone"), it.str("website"), it.dbl("lat"), it.dbl("lng"), false) }

internal fun StubServer.googleEndpoints() {
    // The nearest place as a city-level result: its locality, region and country components.
    on("maps/api/geocode/json") { r ->
        val point = latLng(r["latlng"]) ?: return@on mapOf("results" to listOf<Any>(), "status" to "INVALID_REQUEST")
        val p = store.nearestPlace(point.first, point.second)
        fun part(long: String, short: String, type: String) = mapOf("long_name" to long, "short_name" to short, "types" to listOf(type, "political"))
        val city = part(p.str("name"), p.str("name"), "locality")
        val region = part(p.str("region"), p.str("region"), "administrative_area_level_1")
        val country = part(p.str("country"), p.str("countryCode"), "country")
        mapOf("results" to listOf(mapOf(
            "address_components" to listOf(city, region, country),
            "formatted_address" to p.str("name") + ", " + p.str("country"),
            "geometry" to mapOf("location" to mapOf("lat" to p.dbl("lat"), "lng" to p.dbl("lng")), "location_type" to "APPROXIMATE"),
            "place_id" to p.str("place_id"), "types" to listOf("locality", "political"))), "status" to "OK")
    }

    // The zone of the nearest place, with its offsets (seconds) at the timestamp sent.
    on("maps/api/timezone/json") { r ->
        val point = latLng(r["location"])
        val seconds = r["timestamp"]?.toLongOrNull()
        if (point == null || seconds == null) return@on mapOf("dstOffset" to 0, "rawOffset" to 0, "status" to "INVALID_REQUEST", "timeZoneId" to "", "timeZoneName" to "")
        val zone = ZoneId.of(store.nearestPlace(point.first, point.second).str("zone"))
        val instant = Instant.ofEpochSecond(seconds)
        mapOf("dstOffset" to zone.rules.getDaylightSavings(instant).seconds, "rawOffset" to zone.rules.getStandardOffset(instant).totalSeconds,
            "status" to "OK", "timeZoneId" to zone.id,
            "timeZoneName" to TimeZone.getTimeZone(zone).getDisplayName(zone.rules.isDaylightSavings(instant), TimeZone.LONG, Locale.ENGLISH))
    }

    // Places whose name or address holds the text; types=(cities) keeps to the gazetteer. Google gives five at most.
    on("maps/api/place/autocomplete/json") { r ->
        val input = r["input"]?.trim() ?: ""
        val cities = r["types"] == "(cities)"
        val found = if (input.isEmpty()) listOf() else store.spots().filter {
            (it.city || !cities) && (it.name.contains(input, true) || it.secondary.contains(input, true))
        }.take(5)
        mapOf("predictions" to found.map {
            mapOf("place_id" to it.id, "description" to it.name + ", " + it.secondary,
                "structured_formatting" to mapOf("main_text" to it.name, "secondary_text" to it.secondary))
        }, "status" to if (found.isEmpty()) "ZERO_RESULTS" else "OK")
    }

    // By place_id (Places stand-in) or placeid (JamatFragment's phone number).
    on("maps/api/place/details/json") { r ->
        val id = r["place_id"] ?: r["placeid"]
        val s = store.spots().firstOrNull { it.id == id } ?: return@on mapOf("status" to "NOT_FOUND")
        mapOf("result" to mapOf("place_id" to s.id, "name" to s.name, "formatted_address" to if (s.city) s.name + ", " + s.secondary else s.secondary,
            "formatted_phone_number" to s.phone, "international_phone_number" to s.phone, "website" to s.website,
            "geometry" to mapOf("location" to mapOf("lat" to s.lat, "lng" to s.lng))), "status" to "OK")
    }
}
