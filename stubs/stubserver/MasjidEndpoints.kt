// Stands in for the backend's masjid endpoints (JamatAPI/..., IMasterAPI.IMasjidListApi): the "masjids"
// table with their jamaat times; favourites ("masjidAffinities": UserID, referenceId) and claims
// ("claims": EntityId) are what the app sent.
package stubserver

import com.google.gson.JsonObject
import java.time.LocalTime
import java.time.ZoneId
import kotlin.math.roundToInt

internal val JAMAATS = listOf("Fajar", "Zuhar", "Asr", "Maghrib", "Isha", "Juma", "Juma2", "Juma3", "Taraveeh")
internal const val NEARBY_METRES = 50_000.0
internal const val PAGE_SIZE = 10

internal fun StubServer.masjidEndpoints() {
    // A MasterPOJO.Table row. ETA is the drive at 30 km/h; the next jamaat is the first daily one after
    // the time sent (else now in the masjid's zone), or Fajar once Isha is past.
    fun row(m: JsonObject, sNo: Int, metres: Double, userId: String, now: String): Map<String, Any> {
        val times = m.getAsJsonObject("times")
        val verified = m.getAsJsonArray("verified").map { it.asString }
        val daily = JAMAATS.take(5).filter { times.str(it) != "00:00" }
        val next = daily.firstOrNull { times.str(it) > now } ?: daily.firstOrNull() ?: ""
        val row = linkedMapOf<String, Any>("SNo" to sNo, "MasjidName" to m.str("MasjidName"), "ID" to m.str("ID"), "PlaceID" to m.str("PlaceID"),
            "Lat" to m.str("lat"), "Long" to m.str("lng"), "Vicinity" to m.str("Vicinity"), "Distance" to metres.roundToInt(), "ETA" to (metres * 3.6 / 30).roundToInt())
        for (name in JAMAATS) row[name] = times.str(name).ifEmpty { "00:00" }
        row["IsVerified"] = m.str("IsVerified")
        for (name in JAMAATS) row["IsVerified$name"] = if (name in verified) 1 else 0
        row["NextJamat"] = next
        row["NextJamatTime"] = if (next.isEmpty()) "00:00" else times.str(next)
        row["IsFavourite"] = store["masjidAffinities"].any { it.str("UserID") == userId && it.str("referenceId") == m.str("PlaceID") }
        row["placeId_m"] = m.str("PlaceID")
        row["ViewCount"] = m.int("ViewCount")
        row["isClaimed"] = if (store["claims"].any { it.str("EntityId") == m.str("PlaceID") }) 1 else 0
        return row
    }

    // Nearby (Lat/Long, nearest first, within 50 km, ten a page; NextPageToken is the next offset), or one masjid by ReferenceID.
    on("JamatAPI/Jamat/getNearByMasjid") { r ->
        val userId = r["UserID"] ?: ""
        val ref = r["ReferenceID"]
        var from = 0
        var next = ""
        val masjids = if (ref != null) {
            store["masjids"].filter { it.str("PlaceID") == ref }.map { it to 0.0 }
        } else {
            val lat = (r["Lat"] ?: r["DeviceLat"])?.toDoubleOrNull()
            val lng = (r["Long"] ?: r["DeviceLong"])?.toDoubleOrNull()
            val near = if (lat == null || lng == null) listOf() else store["masjids"].map { it to distanceMetres(lat, lng, it.dbl("lat"), it.dbl("lng")) }
                .filter { it.second <= NEARBY_METRES }.sortedBy { it.second }
            from = r["NextPageToken"]?.toIntOrNull() ?: 0
            if (from + PAGE_SIZE < near.size) next = (from + PAGE_SIZE).toString()
            near.drop(from).take(PAGE_SIZE)
        }
        mapOf("Table" to masjids.mapIndexed { i, (m, metres) ->
            val now = r["CurrentTime"] ?: LocalTime.now(ZoneId.of(store.nearestPlace(m.dbl("lat"), m.dbl("lng")).str("zone"))).toString().take(5)
            row(m, from + i + 1, metres, userId, now)
        }, "Table1" to listOf(mapOf("NextPageToken" to next)))
    }
}
