// Stands in for the backend's masjid endpoints (JamatAPI/..., CustodianAPI/..., IMasterAPI.IMasjidListApi)
// and the annual iqama upload (index.php): the "masjids" table with their jamaat times; favourites
// ("masjidAffinities": masjidAffinityId, UserID, referenceId = PlaceID, AffinityTypeID, SortId), claims
// ("claims": the Params sent, EntityId the PlaceID), jamaat changes due from a later date ("jamaatUpdates")
// and uploads ("iqamaUploads") are what the app sent.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import kotlin.math.roundToInt

internal val JAMAATS = listOf("Fajar", "Zuhar", "Asr", "Maghrib", "Isha", "Juma", "Juma2", "Juma3", "Taraveeh")
internal const val NEARBY_METRES = 50_000.0
internal const val PAGE_SIZE = 10

/** The zone of the gazetteer place nearest to a point. */
internal fun Store.zoneNear(lat: Double, lng: Double): ZoneId = ZoneId.of(nearestPlace(lat, lng).str("zone"))

private fun Store.masjid(placeId: String?): JsonObject? = this["masjids"].firstOrNull { it.str("PlaceID") == placeId }

/** A stored "HH:mm" as the app shows and edits jamaat times ("05:30 AM"); "00:00" (unset) stays. */
internal fun shownTime(time: String): String =
    if (time == "00:00") time else LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))

/** Sets jamaat times (name to "HH:mm"; "00:00" removes one): a time set by the app counts as verified. */
private fun setJamaatTimes(m: JsonObject, changes: JsonObject) {
    val times = m.getAsJsonObject("times")
    val verified = m.getAsJsonArray("verified")
    for ((name, time) in changes.entrySet()) {
        times.addProperty(name, time.asString)
        verified.remove(JsonPrimitive(name))
        if (time.asString != "00:00") verified.add(name)
    }
}

/** Applies the jamaat changes whose date has come in the masjid's zone, oldest date first. */
private fun Store.applyDueJamaatUpdates() {
    val due = this["jamaatUpdates"].filter { u ->
        val m = masjid(u.str("PlaceID"))
        m == null || LocalDate.parse(u.str("From")) <= LocalDate.now(zoneNear(m.dbl("lat"), m.dbl("lng")))
    }.sortedBy { it.str("From") }
    for (u in due) masjid(u.str("PlaceID"))?.let { setJamaatTimes(it, u.getAsJsonObject("changes")) }
    this["jamaatUpdates"].removeAll(due)
}

private fun StubServer.error(status: Int, message: String) =
    Reply(status, gson.toJson(mapOf("Message" to message)).toByteArray(), "application/json; charset=utf-8")

internal fun StubServer.masjidEndpoints() {
    masjidFavouriteEndpoints()
    masjidUpdateEndpoints()

    // A MasterPOJO.Table row. ETA is the drive at 30 km/h; the next jamaat is the first daily one after
    // the time sent (else now in the masjid's zone), or Fajar once Isha is past. Jamaat times come as
    // shownTime gives them (EditJamaatTimeFragment parses them as "hh:mm a" and writes them back so);
    // NextJamatTime stays "HH:mm", the key NextJamatTimeComparator sorts on.
    fun row(m: JsonObject, sNo: Int, metres: Double, userId: String, now: String): Map<String, Any> {
        val times = m.getAsJsonObject("times")
        val verified = m.getAsJsonArray("verified").map { it.asString }
        val daily = JAMAATS.take(5).filter { times.str(it) != "00:00" }
        val next = daily.firstOrNull { times.str(it) > now } ?: daily.firstOrNull() ?: ""
        val row = linkedMapOf<String, Any>("SNo" to sNo, "MasjidName" to m.str("MasjidName"), "ID" to m.str("ID"), "PlaceID" to m.str("PlaceID"),
            "Lat" to m.str("lat"), "Long" to m.str("lng"), "Vicinity" to m.str("Vicinity"), "Distance" to metres.roundToInt(), "ETA" to (metres * 3.6 / 30).roundToInt())
        for (name in JAMAATS) row[name] = shownTime(times.str(name).ifEmpty { "00:00" })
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
        store.applyDueJamaatUpdates()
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

private fun StubServer.masjidFavouriteEndpoints() {
    fun favourites(userId: String?, type: String) = store["masjidAffinities"]
        .filter { it.str("UserID") == userId && it.str("AffinityTypeID") == type }
        .sortedWith(compareBy({ it.int("SortId") }, { it.int("masjidAffinityId") }))

    // The user's favourites in their order (SortId, then as added).
    on("JamatAPI/MasjidAffinity/GetMasjidAffinityByUserID") { r ->
        val table = favourites(r["UserID_FK"], r["AffinityTypeID_FK"] ?: "1").mapNotNull { a ->
            val m = store.masjid(a.str("referenceId")) ?: return@mapNotNull null
            mapOf("masjidAffinityId" to a.int("masjidAffinityId"), "masjidId" to m.int("ID"), "masjidName" to m.str("MasjidName"),
                "OtherAffinity" to "", "referenceId" to m.str("PlaceID"))
        }
        mapOf("Table" to table, "Table1" to listOf(mapOf("msg" to if (table.isEmpty()) "No favourite masjid yet" else "Success", "status" to 1)))
    }

    // A known masjid (ReferenceID = PlaceID) goes last in the user's order; a second insert changes nothing.
    on("JamatAPI/MasjidAffinity/InsertMasjidAffinity") { r ->
        val userId = r["UserID_FK"] ?: r["UserID"] ?: return@on error(400, "UserID_FK is required")
        val type = r["AffinityTypeID_FK"] ?: "1"
        val m = store.masjid(r["ReferenceID"]) ?: return@on error(404, "No masjid ${r["ReferenceID"]}")
        val mine = favourites(userId, type)
        val row = mine.firstOrNull { it.str("referenceId") == m.str("PlaceID") } ?: JsonObject().apply {
            addProperty("masjidAffinityId", store.nextId("masjidAffinities", "masjidAffinityId"))
            addProperty("UserID", userId)
            addProperty("referenceId", m.str("PlaceID"))
            addProperty("AffinityTypeID", type)
            addProperty("SortId", (mine.maxOfOrNull { it.int("SortId") } ?: -1) + 1)
            store["masjidAffinities"].add(this)
        }
        listOf(mapOf("status" to 1, "msg" to "Added to favourites", "masjidAffinityId" to row.int("masjidAffinityId")))
    }

    on("JamatAPI/MasjidAffinity/DeleteMasjidAffinity") { r ->
        val userId = r["UserID_FK"] ?: r["UserID"]
        val removed = store["masjidAffinities"].removeIf { it.str("UserID") == userId && it.str("referenceId") == r["ReferenceID"] }
        if (removed) listOf(mapOf("status" to 1, "msg" to "Removed from favourites")) else error(404, "Not a favourite")
    }

    // Params is the raw array [{"masjidAffinityId":7,"SortId" :0,"UserId":5}, ...]: each of the user's rows named takes its SortId.
    on("JamatAPI/MasjidAffinity/UpdateMasjidAffinitySorting") { r ->
        val sorting = r.json as? JsonArray ?: return@on error(400, "Params must be an array")
        for (element in sorting) {
            val s = element as? JsonObject ?: continue
            store["masjidAffinities"].firstOrNull { it.str("masjidAffinityId") == s.str("masjidAffinityId") && it.str("UserID") == s.str("UserId") }
                ?.addProperty("SortId", s.int("SortId"))
        }
        listOf(mapOf("status" to 1, "msg" to "Sorting updated"))
    }
}

private fun StubServer.masjidUpdateEndpoints() {
    val futureDate = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)

    // Query fields, not Params. NamazTime holds one slot per entry of Utils.createJamaatArrayList (Fajar
    // to Juma where set, then always Juma2, Juma3, Taraveeh): a new "HH:mm" or empty; TimingToRemove the
    // 1-based slots removed (only Juma2, Juma3 and Taraveeh can be). Data answers each slot in order:
    // TypeID (Fajar 1 .. Taraveeh 9), the time it now has (or will have, as shownTime) and IsValid 1 where the change
    // is accepted. With UpdateFutureTime (dd-MMM-yyyy) after today the changes wait for that date.
    on("JamatAPI/Jamat/InsertNamazTiming") { r ->
        store.applyDueJamaatUpdates()
        val m = store.masjid(r["G_Place_Id"]) ?: store["masjids"].firstOrNull { it.str("ID") == r["G_Id"] }
            ?: return@on error(404, "No masjid ${r["G_Place_Id"]}")
        val times = m.getAsJsonObject("times")
        val names = JAMAATS.take(6).filter { times.str(it).ifEmpty { "00:00" } != "00:00" } + JAMAATS.drop(6)
        val sent = (r["NamazTime"] ?: "").split(',')
        val removed = (r["TimingToRemove"] ?: "").split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()
        val today = LocalDate.now(store.zoneNear(m.dbl("lat"), m.dbl("lng")))
        val from = r["UpdateFutureTime"]?.takeIf { it.isNotBlank() }?.let { runCatching { LocalDate.parse(it.trim(), futureDate) }.getOrNull() }
        val badDate = r["UpdateFutureTime"]?.isNotBlank() == true && from == null
        val changes = JsonObject()
        val data = names.mapIndexed { i, name ->
            val new = sent.getOrNull(i)?.trim() ?: ""
            val valid = !badDate && sent.size == names.size && when {
                i + 1 in removed -> name in JAMAATS.drop(6)
                // "00:00" (unset) is what a slot added without a time sends (the app's "12:00 AM"): no time to set
                new.isEmpty() || new == "00:00" -> false
                else -> runCatching { LocalTime.parse(new) }.isSuccess && new.length == 5
            }
            if (valid) changes.addProperty(name, if (i + 1 in removed) "00:00" else new)
            mapOf("TypeID" to JAMAATS.indexOf(name) + 1, "Timing" to shownTime(if (valid) changes.str(name) else times.str(name).ifEmpty { "00:00" }), "IsValid" to if (valid) 1 else 0)
        }
        val message = when {
            badDate -> "UpdateFutureTime must be dd-MMM-yyyy"
            sent.size != names.size -> "Expected ${names.size} timings, got ${sent.size}"
            changes.size() == 0 -> "Nothing to update"
            from != null && from > today -> {
                store["jamaatUpdates"].add(JsonObject().apply {
                    addProperty("PlaceID", m.str("PlaceID"))
                    addProperty("From", from.toString())
                    addProperty("CustodianID", r["CustodianID"] ?: "")
                    add("changes", changes)
                })
                "Jamaat times will change from ${r["UpdateFutureTime"]}"
            }
            else -> {
                setJamaatTimes(m, changes)
                "Jamaat times updated"
            }
        }
        mapOf("Data" to data, "Message" to message, "status" to if (changes.size() > 0) "1" else "0")
    }

    // Multipart: annual_iqama_image (the file) and masjid_id (PlaceID); the upload is kept in "iqamaUploads".
    on("index.php") { r ->
        val parts = multipartParts(r.body)
        val image = parts.firstOrNull { it.name == "annual_iqama_image" && it.fileName != null }
        val masjidId = parts.firstOrNull { it.name == "masjid_id" }?.let { String(it.data, Charsets.UTF_8) }
        if (image == null || image.data.isEmpty()) return@on Reply(400, gson.toJson(listOf(mapOf("message" to "Please choose an image"))).toByteArray(), "application/json; charset=utf-8")
        store["iqamaUploads"].add(JsonObject().apply {
            addProperty("masjid_id", masjidId ?: "")
            addProperty("fileName", image.fileName)
            addProperty("contentType", image.contentType)
            addProperty("size", image.data.size)
            addProperty("data", Base64.getEncoder().encodeToString(image.data))
        })
        val name = store.masjid(masjidId)?.str("MasjidName")
        listOf(mapOf("message" to if (name != null) "Annual iqama times of $name uploaded" else "Annual iqama times uploaded"))
    }

    // A claim (EntityType 1 masjid, 3 halal place) is kept with every Params value; its EntityId is claimed from then on.
    on("CustodianAPI/Custodian/put") { r ->
        val entityId = r["EntityId"]?.takeIf { it.isNotEmpty() && it != "null" } ?: return@on error(400, "EntityId is required")
        val claim = JsonObject()
        for (element in r.json as? JsonArray ?: JsonArray()) {
            val p = element as? JsonObject ?: continue
            p.get("name")?.let { claim.add(it.asString, p.get("value") ?: JsonPrimitive("")) }
        }
        claim.addProperty("CustodianID", store.nextId("claims", "CustodianID"))
        claim.addProperty("EntityId", entityId)
        store["claims"].add(claim)
        listOf(mapOf("status" to 1, "msg" to "Claim received", "CustodianID" to claim.int("CustodianID")))
    }
}

/** One part of a multipart/form-data body. */
private class FormPart(val name: String, val fileName: String?, val contentType: String, val data: ByteArray)

/** The parts of a multipart body; the boundary is its first line (the request's headers are not kept). */
private fun multipartParts(body: ByteArray): List<FormPart> {
    val text = String(body, Charsets.ISO_8859_1)
    val boundary = text.substringBefore("\r\n").takeIf { it.startsWith("--") } ?: return listOf()
    return text.split(boundary).drop(1).filter { it.startsWith("\r\n") }.mapNotNull { chunk ->
        val head = chunk.substringAfter("\r\n").substringBefore("\r\n\r\n")
        val content = chunk.substringAfter("\r\n\r\n", "").removeSuffix("\r\n")
        val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
        fun attribute(key: String) = Regex("""\b$key="([^"]*)"""").find(disposition)?.groupValues?.get(1)
        FormPart(attribute("name") ?: return@mapNotNull null, attribute("filename"),
            head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim() ?: "",
            content.toByteArray(Charsets.ISO_8859_1))
    }
}
