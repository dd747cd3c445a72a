// Stands in for the backend's global tasbih endpoints (TasbihAPI/Tasbih/..., IMasterAPI.ITasbihApi): the
// "tasbihat" to choose from, the "chains" started and their "chainContributions" (ChainID, UserId,
// Count; joining adds a row with Count 0). A chain is done at its Total: its remaining count is then 0.
package stubserver

import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Random

internal fun StubServer.tasbihEndpoints() {
    val random = Random()
    fun chain(id: String?) = store["chains"].firstOrNull { it.str("ChainId_PK") == id }
    fun contributions(c: JsonObject) = store["chainContributions"].filter { it.str("ChainID") == c.str("ChainId_PK") }
    fun done(c: JsonObject) = contributions(c).sumOf { it.int("Count") }
    fun remaining(c: JsonObject) = maxOf(0, c.int("Total") - done(c))
    fun users(c: JsonObject) = contributions(c).map { it.str("UserId") }.distinct().size
    // Open until its remaining count reaches 0 or its expiry day has passed.
    fun open(c: JsonObject) = remaining(c) > 0 && c.str("ExpiryDate").take(10) >= LocalDate.now().toString()

    // A TasbihChainsPojo row. The app shows "Remaining / Total" as progress (it puts the done count back
    // there after contributing), so Remaining is the count done and Rem the count still to go.
    fun row(c: JsonObject, userId: String): Map<String, Any> {
        val tasbih = store["tasbihat"].firstOrNull { it.str("Id") == c.str("TasbihId") } ?: JsonObject()
        return mapOf("Status" to (if (open(c)) 1 else 0), "ChainId_PK" to c.int("ChainId_PK"), "TasbihId" to c.int("TasbihId"),
            "StartDate" to c.str("StartDate"), "ExpiryDate" to c.str("ExpiryDate"), "Remaining" to done(c), "Total" to c.int("Total"),
            "StartedBy" to store.nameOf(c.str("UserId")), "TasbihId1" to c.int("TasbihId"), "Rem" to remaining(c), "Description" to c.str("Description"),
            "Tasbih" to tasbih.str("Arabic"), "English" to tasbih.str("English"), "Meaning" to tasbih.str("Meaning"), "UserCount" to users(c),
            "myContribution" to contributions(c).filter { it.str("UserId") == userId }.sumOf { it.int("Count") },
            "ShareCode" to c.int("ShareCode"), "TasbihType" to c.int("TasbihType"))
    }
    fun newest(rows: List<JsonObject>) = rows.sortedByDescending { it.str("StartDate") }

    on("TasbihAPI/Tasbih/getAllTasbihat") { store["tasbihat"] }

    // A chain of the tasbih picked (its Id); TasbihType "0" public, "1" private (found by its share code only).
    on("TasbihAPI/Tasbih/startChain") { r ->
        val c = JsonObject()
        val id = store.nextId("chains", "ChainId_PK")
        var code: Int
        do code = 100000 + random.nextInt(900000) while (store["chains"].any { it.int("ShareCode") == code })
        c.addProperty("ChainId_PK", id)
        c.addProperty("TasbihId", r["TasbihId"]?.toIntOrNull() ?: 0)
        c.addProperty("UserId", r["UserId"]?.toIntOrNull() ?: 0)
        c.addProperty("StartDate", nowText())
        c.addProperty("ExpiryDate", (r["ExpiryDate"] ?: "").take(10) + "T00:00:00")
        c.addProperty("Total", r["TotalCount"]?.toIntOrNull() ?: 0)
        c.addProperty("Description", r["Description"] ?: "")
        c.addProperty("TasbihType", r["TasbihType"]?.toIntOrNull() ?: 0)
        c.addProperty("ShareCode", code)
        store["chains"].add(c)
        listOf(mapOf("Status" to 1, "ChainId_PK" to id, "ShareCode" to code))
    }

    // Open chains, newest first: public ones, or (sharecode) the one with that code; records "n" keeps n.
    on("TasbihAPI/Tasbih/getActiveChains_V2") { r ->
        val code = r["sharecode"]?.trim()
        val rows = newest(store["chains"].filter { open(it) && if (code != null) it.str("ShareCode") == code else it.int("TasbihType") == 0 })
        rows.take(r["records"]?.toIntOrNull() ?: rows.size).map { row(it, r["UserId"] ?: "") }
    }

    on("TasbihAPI/Tasbih/getMyChains") { r ->
        newest(store["chains"].filter { it.str("UserId") == r["UserId"] }).map { row(it, r["UserId"] ?: "") }
    }

    // Chains of others that the user joined.
    on("TasbihAPI/Tasbih/JoinedChain") { r ->
        newest(store["chains"].filter { c -> c.str("UserId") != r["UserId"] && contributions(c).any { it.str("UserId") == r["UserId"] } })
            .map { row(it, r["UserId"] ?: "") }
    }

    // TasbihId is the chain's ChainId_PK. Joining counts the user among the chain's users.
    on("TasbihAPI/Tasbih/JoinChain") { r ->
        val c = chain(r["TasbihId"]) ?: return@on listOf<Any>()
        val userId = r["UserId"] ?: ""
        if (contributions(c).none { it.str("UserId") == userId }) store["chainContributions"].add(JsonObject().apply {
            addProperty("ChainID", c.int("ChainId_PK")); addProperty("UserId", userId.toIntOrNull() ?: 0); addProperty("Count", 0)
        })
        listOf(row(c, userId))
    }

    // Adds the count (at most what remains) to the user's share. Status 1 when this completes the chain,
    // or it was already complete; the starter is then notified (NotificationType 3).
    on("TasbihAPI/Tasbih/Contribute") { r ->
        val c = chain(r["ChainID"])
        val userId = r["ContributerUserID"] ?: ""
        fun reply(status: Int, msg: String) = mapOf("Table" to listOf(mapOf("msg" to msg, "Status" to status)),
            "Table1" to listOf(mapOf("Contributers" to "${c?.let { users(it) } ?: 0} Users Joined")))
        when {
            c == null -> reply(0, "This tasbih chain does not exist")
            remaining(c) == 0 -> reply(1, "This tasbih chain is already complete")
            !open(c) -> reply(0, "This tasbih chain has expired")
            else -> {
                val added = (r["ContributionCount"]?.toIntOrNull() ?: 0).coerceIn(0, remaining(c))
                val mine = contributions(c).firstOrNull { it.str("UserId") == userId }
                    ?: JsonObject().apply { addProperty("ChainID", c.int("ChainId_PK")); addProperty("UserId", userId.toIntOrNull() ?: 0) }.also { store["chainContributions"].add(it) }
                mine.addProperty("Count", mine.int("Count") + added)
                if (remaining(c) == 0) {
                    store["notifications"].add(JsonObject().apply {
                        addProperty("NotificationID_PK", store.nextId("notifications", "NotificationID_PK"))
                        addProperty("UserID", c.int("UserId")); addProperty("NotificationType", 3); addProperty("ReachOut_ID", 0)
                        addProperty("ReferenceID", c.str("ChainId_PK")); addProperty("NotificationDetails", "Your tasbih chain ${c.str("Description")} is complete")
                        addProperty("DateCreated", nowText()); addProperty("ExpiryDate", c.str("ExpiryDate")); addProperty("UpdateDate", nowText()); addProperty("Status", false)
                    })
                    reply(1, "Alhamdulillah, this tasbih chain is complete")
                } else reply(0, "JazakAllah khair: $added added, ${remaining(c)} remaining")
            }
        }
    }
}
