// Stands in for the backend's halal places endpoints (HalalPlacesApi/HalalPlaces/..., IMasterAPI.IHalalPlaces):
// the "halalPlaces" table (Type 1 restaurant, 0 store; opening hours the same each day, in the zone of
// the nearest gazetteer place; their reviews); favourites ("halalFavourites": UserID, PlaceID), new
// reviews and claims ("claims", see CustodianAPI) are what the app sent.
package stubserver

import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.roundToInt

private fun StubServer.error(status: Int, message: String) =
    Reply(status, gson.toJson(mapOf("Message" to message)).toByteArray(), "application/json; charset=utf-8")

/** The mean rating of the reviews to one decimal, 0.0 with none. */
private fun rating(place: JsonObject): Double {
    val ratings = place.getAsJsonArray("reviews").map { it.asJsonObject.dbl("Rating") }
    return if (ratings.isEmpty()) 0.0 else (ratings.average() * 10).roundToInt() / 10.0
}

/** Open now in the place's zone; hours that close past midnight run into the next day. */
private fun Store.isOpen(place: JsonObject): Boolean {
    val now = LocalTime.now(zoneNear(place.dbl("lat"), place.dbl("lng")))
    val opens = LocalTime.parse(place.str("opens"))
    val closes = LocalTime.parse(place.str("closes"))
    return if (opens <= closes) now >= opens && now < closes else now >= opens || now < closes
}

/** How long ago a review's date (UTC) was, as Google words it. */
private fun ago(date: String): String {
    val then = runCatching { LocalDateTime.parse(date) }.getOrNull() ?: return ""
    val d = Duration.between(then, LocalDateTime.now(ZoneOffset.UTC))
    fun n(count: Long, unit: String) = if (count == 1L) (if (unit == "hour") "an hour ago" else "a $unit ago") else "$count ${unit}s ago"
    return when {
        d.toMinutes() < 1 -> "just now"
        d.toHours() < 1 -> n(d.toMinutes(), "minute")
        d.toDays() < 1 -> n(d.toHours(), "hour")
        d.toDays() < 7 -> n(d.toDays(), "day")
        d.toDays() < 30 -> n(d.toDays() / 7, "week")
        d.toDays() < 365 -> n(d.toDays() / 30, "month")
        else -> n(d.toDays() / 365, "year")
    }
}

internal fun StubServer.halalPlacesEndpoints() {
    val clock = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)
    fun place(placeId: String?) = store["halalPlaces"].firstOrNull { it.str("PlaceID") == placeId }
    fun isFavourite(userId: String?, placeId: String) = store["halalFavourites"].any { it.str("UserID") == userId && it.str("PlaceID") == placeId }

    // Restaurants or stores (Type) within 50 km of Lat/Long, nearest first, ten a page; NextPageToken is
    // the next offset, "null" on the last page. Distance and ETA (a drive at 30 km/h) are texts here.
    on("HalalPlacesApi/HalalPlaces/getNearByHalalPlaces_V2") { r ->
        val lat = (r["Lat"] ?: r["DeviceLat"])?.toDoubleOrNull()
        val lng = (r["Long"] ?: r["DeviceLong"])?.toDoubleOrNull()
        val near = if (lat == null || lng == null) listOf() else store["halalPlaces"].filter { it.str("Type") == (r["Type"] ?: "1") }
            .map { it to distanceMetres(lat, lng, it.dbl("lat"), it.dbl("lng")) }.filter { it.second <= NEARBY_METRES }.sortedBy { it.second }
        val from = r["NextPageToken"]?.toIntOrNull() ?: 0
        val next = if (from + PAGE_SIZE < near.size) (from + PAGE_SIZE).toString() else "null"
        mapOf("Table" to near.drop(from).take(PAGE_SIZE).mapIndexed { i, (p, metres) ->
            mapOf("Sno" to (from + i + 1).toString(), "HalalPlacesName" to p.str("HalalPlacesName"), "ID" to p.str("ID"), "PlaceID" to p.str("PlaceID"),
                "Lat" to p.str("lat"), "Long" to p.str("lng"), "Vacinity" to p.str("Vacinity"),
                "Distance" to if (metres < 1000) "${metres.roundToInt()} m" else String.format(Locale.ENGLISH, "%.1f km", metres / 1000),
                "ETA" to maxOf(1, (metres * 60 / 30_000).roundToInt()).let { if (it == 1) "1 min" else "$it mins" },
                "IsFavourite" to isFavourite(r["UserID"], p.str("PlaceID")), "Rating" to rating(p), "Reviews" to p.getAsJsonArray("reviews").size(),
                "isClaimed" to if (store["claims"].any { it.str("EntityId") == p.str("PlaceID") }) 1 else 0)
        }, "Table1" to listOf(mapOf("NextPageToken" to next)))
    }

    on("HalalPlacesApi/HalalPlaces/AddFavouriteHalalPlace") { r ->
        val p = place(r["HalalPlacesID_FK"]) ?: return@on error(404, "No halal place ${r["HalalPlacesID_FK"]}")
        if (!isFavourite(r["UserID"], p.str("PlaceID"))) store["halalFavourites"].add(JsonObject().apply {
            addProperty("UserID", r["UserID"] ?: "")
            addProperty("PlaceID", p.str("PlaceID"))
        })
        listOf(mapOf("status" to 1, "msg" to "Added to favourites"))
    }

    on("HalalPlacesApi/HalalPlaces/deleteFavouriteHalalPlaces") { r ->
        if (store["halalFavourites"].removeIf { it.str("UserID") == r["UserID"] && it.str("PlaceID") == r["HalalPlacesID_FK"] })
            listOf(mapOf("status" to 1, "msg" to "Removed from favourites"))
        else error(404, "Not a favourite")
    }

    // The user's favourites in the order added.
    on("HalalPlacesApi/HalalPlaces/GetFavouriteHalalPlaces") { r ->
        store["halalFavourites"].filter { it.str("UserID") == r["UserID"] }.mapNotNull { f ->
            val p = place(f.str("PlaceID")) ?: return@mapNotNull null
            mapOf("Address" to p.str("Vacinity"), "Lat" to p.str("lat"), "Long" to p.str("lng"), "PlaceID" to p.str("PlaceID"),
                "PlaceName" to p.str("HalalPlacesName"), "ReferenceID" to p.str("ID"))
        }
    }

    // Rating 1 to 5 by ReviewerID (named from the users table, else "Guest"); a signed-in user's new
    // review replaces their earlier one.
    on("HalalPlacesApi/HalalPlaces/AddHalalPlaceReview") { r ->
        val p = place(r["HalalPlaceID"]) ?: return@on error(404, "No halal place ${r["HalalPlaceID"]}")
        val stars = r["Rating"]?.toDoubleOrNull()?.roundToInt()?.takeIf { it in 1..5 } ?: return@on error(400, "Rating must be 1 to 5")
        val reviewer = r["ReviewerID"] ?: ""
        val user = store["users"].firstOrNull { it.str("UserId") == reviewer }
        val reviews = p.getAsJsonArray("reviews")
        val sourceId = "r" + ((store["halalPlaces"].flatMap { it.getAsJsonArray("reviews") }
            .mapNotNull { it.asJsonObject.str("SourceID").removePrefix("r").toIntOrNull() }.maxOrNull() ?: 0) + 1)
        if (user != null) reviews.removeAll { it.asJsonObject.str("ReviewerID") == reviewer }
        reviews.add(JsonObject().apply {
            addProperty("SourceID", sourceId)
            addProperty("ReviewerID", reviewer)
            addProperty("author_name", if (user != null) (user.str("firstName") + " " + user.str("lastName")).trim() else "Guest")
            addProperty("Rating", stars)
            addProperty("Review", r["Review"] ?: "")
            addProperty("Date", LocalDateTime.now(ZoneOffset.UTC).withNano(0).toString())
        })
        listOf(mapOf("status" to 1, "msg" to "Review added", "Rating" to rating(p)))
    }

    // The week's hours from Monday ("Monday: 12:00 PM – 11:30 PM", split by the app on ": "), whether
    // it is open now, and the reviews newest first.
    on("HalalPlacesApi/HalalPlaces/GetHalalPlacesDetails") { r ->
        val p = place(r["PlaceID"]) ?: return@on error(404, "No halal place ${r["PlaceID"]}")
        val hours = LocalTime.parse(p.str("opens")).format(clock) + " – " + LocalTime.parse(p.str("closes")).format(clock)
        mapOf("Table" to DayOfWeek.values().map { mapOf("Timigs" to it.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ": " + hours) },
            "Table1" to listOf(mapOf("CurrentStatus" to if (store.isOpen(p)) "Open" else "Closed", "PhoneNumber" to p.str("phone"),
                "Rating" to String.format(Locale.ENGLISH, "%.1f", rating(p)), "website" to p.str("website"))),
            "Table2" to p.getAsJsonArray("reviews").map { it.asJsonObject }.reversed().sortedByDescending { it.str("Date") }.map {
                mapOf("author_name" to it.str("author_name"), "Rating" to it.int("Rating").toString(), "relative_time_description" to ago(it.str("Date")),
                    "Review" to it.str("Review"), "SourceID" to it.str("SourceID"))
            })
    }
}
