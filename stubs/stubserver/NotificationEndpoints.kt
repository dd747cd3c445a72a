// Stands in for the backend's notification and global Quran endpoints (NotificationApi/Settings/...,
// GeneralAPI/General/GenericMethod, quranapi/surah/... and QuranAPI/Surah/getAnotherContribution;
// IMasterAPI.INotificationApi and IGlobalQuranApi): the "notifications" of each user, the "verses" given
// out to read (the newest is the verse of the day), the verses each user read ("quranContributions":
// UserID, DistributionID_PK, DateCreated), the ones marked as seen ("verseReads") and the ones handed
// out as another verse to read ("versesGiven").
package stubserver

import com.google.gson.JsonObject
import java.time.LocalDate

internal fun StubServer.notificationEndpoints() {
    fun read(userId: String, distributionId: String) =
        store["quranContributions"].any { it.str("UserID") == userId && it.str("DistributionID_PK") == distributionId }
    fun unread(userId: String) = store["verses"].filter { !read(userId, it.str("DistributionID_PK")) }

    // A verse row; Status 2 once marked as seen, else 0.
    fun verse(v: JsonObject, userId: String) = mapOf("DistributionID_PK" to v.int("DistributionID_PK"), "AyatID_PK" to v.int("AyatID_PK"),
        "SurahNo" to v.int("SurahNo"), "AyaNo" to v.int("AyaNo"), "Arabic" to v.str("Arabic"), "DateCreated" to v.str("DateCreated"), "NotificationType" to 1,
        "Status" to (if (store["verseReads"].any { it.str("UserID") == userId && it.str("DistributionID_PK") == v.str("DistributionID_PK") }) 2 else 0),
        "Translitration" to v.str("Translitration"), "Translation" to v.str("Translation"), "Surah_Arabic" to v.str("Surah_Arabic"), "Surah_English" to v.str("Surah_English"))

    // Table: the verse of the day until the user has read it, then the verse last handed out to the
    // user by getAnotherContribution until that is read. Table1: the user's notifications that have
    // not expired, newest first (Status true once opened).
    on("NotificationApi/Settings/fetchNotification") { r ->
        val userId = r["UserID"] ?: ""
        val today = store["verses"].maxByOrNull { it.str("DateCreated") }?.takeIf { !read(userId, it.str("DistributionID_PK")) }
            ?: store["versesGiven"].lastOrNull { it.str("UserID") == userId }
                ?.let { given -> unread(userId).firstOrNull { it.str("DistributionID_PK") == given.str("DistributionID_PK") } }
        mapOf("Table" to listOfNotNull(today).map { verse(it, userId) },
            "Table1" to store["notifications"].filter { it.str("UserID") == userId && it.str("ExpiryDate").take(10) >= LocalDate.now().toString() }
                .sortedByDescending { it.str("DateCreated") }.map {
                    mapOf("NotificationID_PK" to it.int("NotificationID_PK"), "NotificationType" to it.int("NotificationType"), "ReachOut_ID" to it.int("ReachOut_ID"),
                        "ReferenceID" to it.str("ReferenceID"), "ExpiryDate" to it.str("ExpiryDate"), "DateCreated" to it.str("DateCreated"),
                        "UpdateDate" to it.str("UpdateDate"), "NotificationDetails" to it.str("NotificationDetails"), "Status" to (it.get("Status")?.asBoolean ?: false))
                })
    }

    // UpdateType "0" deletes the notification, "2" marks it opened.
    on("NotificationApi/Settings/deleteNotification") { r ->
        val n = store["notifications"].firstOrNull { it.str("NotificationID_PK") == r["NotificationID"] }
        if (n != null && r["UpdateType"] == "0") store["notifications"].remove(n)
        else if (n != null) { n.addProperty("Status", r["UpdateType"] == "2"); n.addProperty("UpdateDate", nowText()) }
        listOf(mapOf("Status" to (if (n != null) 1 else 0)))
    }

    // Only the procedure the app calls: SP_NOTIFICATION_MarkAllAsRead marks all of the user's
    // notifications of NotificationType as opened (type 1: the verses as seen).
    on("GeneralAPI/General/GenericMethod") { r ->
        if (r["sp"] != "SP_NOTIFICATION_MarkAllAsRead") return@on Reply(400, "Unknown procedure".toByteArray(), "text/plain")
        val userId = r["UserID"] ?: ""
        if (r["NotificationType"] == "1") {
            for (v in store["verses"]) if (store["verseReads"].none { it.str("UserID") == userId && it.str("DistributionID_PK") == v.str("DistributionID_PK") })
                store["verseReads"].add(JsonObject().apply { addProperty("UserID", userId); addProperty("DistributionID_PK", v.str("DistributionID_PK")) })
        } else {
            store["notifications"].filter { it.str("UserID") == userId && it.str("NotificationType") == r["NotificationType"] }.forEach { it.addProperty("Status", true) }
        }
        listOf(mapOf("Status" to 1))
    }

    // The user read the verse DistributionID_PK: counted once per user and verse.
    on("quranapi/surah/GlobalQuranContribute") { r ->
        val userId = r["UserID"] ?: ""
        val id = r["DistributionID_PK"] ?: ""
        val known = store["verses"].any { it.str("DistributionID_PK") == id }
        if (known && !read(userId, id)) store["quranContributions"].add(JsonObject().apply {
            addProperty("UserID", userId); addProperty("DistributionID_PK", id); addProperty("DateCreated", nowText())
        })
        listOf(mapOf("status" to (if (known) 1 else 0)))
    }

    // Verses read by everyone, by the user, and by the user today.
    on("quranapi/surah/getUserGlobalContribute") { r ->
        val mine = store["quranContributions"].filter { it.str("UserID") == r["UserID"] }
        listOf(mapOf("TotalContribute" to store["quranContributions"].size, "UserContribute" to mine.size,
            "UserContributeToday" to mine.count { it.str("DateCreated").startsWith(LocalDate.now().toString()) }))
    }

    // Another verse to read: the first the user has not read yet, handed out to the user ("versesGiven");
    // none once all are read.
    on("QuranAPI/Surah/getAnotherContribution") { r ->
        val userId = r["UserID"] ?: ""
        unread(userId).sortedBy { it.int("DistributionID_PK") }.take(1).onEach { v ->
            store["versesGiven"].add(JsonObject().apply { addProperty("UserID", userId); addProperty("DistributionID_PK", v.str("DistributionID_PK")) })
        }.map {
            mapOf("Arabic" to it.str("Arabic"), "AyaNo" to it.int("AyaNo"), "AyatID_PK" to it.int("AyatID_PK"), "DateCreated" to it.str("DateCreated"),
                "DistributionID_PK" to it.int("DistributionID_PK"), "NotificationType" to 1, "Status" to 0, "SurahNo" to it.int("SurahNo"))
        }
    }
}
