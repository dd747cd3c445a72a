// Stands in for the backend's Islamic calendar endpoints (calendarapi/calendar/getIslamicHoliday and
// IslamicBirthdateAPI/IslamicBirthDate/..., IMasterAPI.IIslamicCalendar): the holidays of a Gregorian year,
// worked out from their fixed Hijri dates on the Umm al-Qura calendar (java.time's HijrahDate), and the
// users' "birthdays" (their own, and friends' and family's).
package stubserver

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField

/** Hijri month names, Muharram first (as helpers.DateHijri spells them). */
internal val HIJRI_MONTHS = listOf("Muharram", "Safar", "Rabi' al-awwal", "Rabi' al-thani", "Jumada al-awwal", "Jumada al-thani",
    "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhu al-Qi'dah", "Dhu al-Hijjah")

/** The holidays by Hijri month and day. */
internal val HOLIDAYS = listOf(Triple(1, 1, "Islamic New Year"), Triple(1, 10, "Ashura"), Triple(3, 12, "Mawlid al-Nabi"),
    Triple(7, 27, "Isra and Mi'raj"), Triple(8, 15, "Mid-Sha'ban"), Triple(9, 1, "First day of Ramadan"), Triple(9, 27, "Laylat al-Qadr"),
    Triple(10, 1, "Eid al-Fitr"), Triple(12, 9, "Day of Arafah"), Triple(12, 10, "Eid al-Adha"))

internal fun StubServer.calendarEndpoints() {
    // Each holiday that falls in GregorianYear (some twice, some not at all), in date order; none outside
    // the years the Hijri calendar covers (about 1882 to 2174).
    on("calendarapi/calendar/getIslamicHoliday") { r ->
        val year = r["GregorianYear"]?.toIntOrNull() ?: return@on listOf<Any>()
        val days = runCatching {
            val first = HijrahDate.from(LocalDate.of(year, 1, 1)).get(ChronoField.YEAR)
            val last = HijrahDate.from(LocalDate.of(year, 12, 31)).get(ChronoField.YEAR)
            (first..last).flatMap { hijriYear -> HOLIDAYS.map { (month, day, name) -> Triple(hijriYear, HijrahDate.of(hijriYear, month, day), name) } }
                .filter { LocalDate.from(it.second).year == year }.sortedBy { it.second }
        }.getOrDefault(listOf())
        days.mapIndexed { i, (hijriYear, date, name) ->
            mapOf("GregorianYear" to year, "greGorianFullDate" to LocalDate.from(date).toString() + "T00:00:00",
                "HijriFullDate" to "${date.get(ChronoField.DAY_OF_MONTH)} ${HIJRI_MONTHS[date.get(ChronoField.MONTH_OF_YEAR) - 1]} $hijriYear",
                "HijriYear" to hijriYear, "holidayName" to name, "ID" to i + 1)
        }
    }

    fun birthdays(userId: String?) = store["birthdays"].filter { it.str("UserID") == userId }.sortedBy { it.int("ID") }.map {
        mapOf("ID" to it.int("ID"), "Name" to it.str("Name"), "Email" to it.str("Email"), "DeviceId" to it.str("DeviceId"), "GregorianDate" to it.str("GregorianDate"),
            "IslamicDate" to it.str("IslamicDate"), "IsFriendsAndFamily" to it.get("IsFriendsAndFamily").asBoolean, "UserID" to it.int("UserID"))
    }
    fun birthday(r: Request) = store["birthdays"].firstOrNull { it.str("ID") == r["ID"] && it.str("UserID") == r["UserId"] }
    // The app sends "yyyy-M-d"; it is kept as the backend's date-time.
    fun date(text: String?) = runCatching { LocalDate.parse(text!!.trim(), DateTimeFormatter.ofPattern("yyyy-M-d")).toString() + "T00:00:00" }.getOrNull()

    on("IslamicBirthdateAPI/IslamicBirthDate/getMyBirthDate") { r -> birthdays(r["UserId"]).filter { it["IsFriendsAndFamily"] == false } }

    on("IslamicBirthdateAPI/IslamicBirthDate/getBirthDateFriendAndFamily") { r -> birthdays(r["UserId"]).filter { it["IsFriendsAndFamily"] == true } }

    // The calls that change birthdays answer with all of the user's birthdays, of both kinds.
    on("IslamicBirthdateAPI/IslamicBirthDate/insertBirthDate") { r ->
        val gregorian = date(r["GregorianDate"]) ?: return@on Reply(400, "Invalid GregorianDate".toByteArray(), "text/plain")
        store["birthdays"].add(JsonObject().apply {
            addProperty("ID", store.nextId("birthdays", "ID"))
            addProperty("UserID", r["UserId"]?.toIntOrNull() ?: 0)
            for (name in listOf("Name", "Email", "DeviceId", "IslamicDate")) addProperty(name, r[name] ?: "")
            addProperty("GregorianDate", gregorian)
            addProperty("IsFriendsAndFamily", r["IsFriendsAndFamily"] == "1")
        })
        birthdays(r["UserId"])
    }

    on("IslamicBirthdateAPI/IslamicBirthDate/editName") { r ->
        birthday(r)?.addProperty("Name", r["Name"] ?: "")
        birthdays(r["UserId"])
    }

    on("IslamicBirthdateAPI/IslamicBirthDate/editDate") { r ->
        val gregorian = date(r["GregorianDate"]) ?: return@on Reply(400, "Invalid GregorianDate".toByteArray(), "text/plain")
        birthday(r)?.apply { addProperty("GregorianDate", gregorian); addProperty("IslamicDate", r["IslamicDate"] ?: "") }
        birthdays(r["UserId"])
    }

    on("IslamicBirthdateAPI/IslamicBirthDate/deleteBirthdate") { r ->
        birthday(r)?.let { store["birthdays"].remove(it) }
        birthdays(r["UserId"])
    }
}
