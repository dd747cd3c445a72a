// Stands in for the backend's home feed endpoints (VideosAPI/Video/..., Common/Common/getLiveStreamingUrl
// and AcademyApi/academy/insertpost, IMasterAPI.IHomeApi): the "videos" table holds the videos and the
// prayer requests (MediaType "4"); comments, likes, shares ("videoShares") and saves ("videoSaves") are
// what the app sent, by PostId and UserId.
package stubserver

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal const val VIDEO_PAGE_SIZE = 10

/** Now as the backend writes dates: "yyyy-MM-dd'T'HH:mm:ss". */
internal fun nowText(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))

/** A user's full name by UserId; "" for none. */
internal fun Store.nameOf(userId: String): String =
    this["users"].firstOrNull { it.str("UserId") == userId }?.let { (it.str("firstName") + " " + it.str("lastName")).trim() } ?: ""

internal fun StubServer.homeEndpoints() {
    fun count(table: String, postId: String) = store[table].count { it.str("PostId") == postId }
    fun has(table: String, postId: String, userId: String) = store[table].any { it.str("PostId") == postId && it.str("UserId") == userId }
    fun likes(postId: String) = listOf(mapOf("LikeCount" to count("videoLikes", postId), "MaccaLikeCount" to 0))

    // A homeVideosPOJO row; Status 2 rows are hidden by the app, a row without one is shown (1).
    fun row(v: JsonObject, userId: String, page: Int, sortOrder: Int): Map<String, Any> {
        val id = v.str("PostID_PK")
        return mapOf("city" to v.str("city"), "CommentsCount" to count("videoComments", id), "Description" to v.str("Description"),
            "ImageLink" to "", "isLiked" to (if (has("videoLikes", id, userId)) 1 else 0), "isSaved" to (if (has("videoSaves", id, userId)) 1 else 0),
            "latlong" to v.str("latlong"), "LikeCount" to count("videoLikes", id), "MaccaLikeCount" to 0, "MediaLink" to v.str("MediaLink"),
            "MediaLinkSafe" to v.str("MediaLink"), "page" to page, "PostBy" to store.nameOf(v.str("PostById")), "PostById" to v.int("PostById"),
            "PostID_PK" to v.int("PostID_PK"), "ShareCount" to count("videoShares", id), "SortOrder" to sortOrder.toDouble(),
            "Status" to (if (v.has("Status")) v.int("Status") else 1), "Title" to v.str("Title"))
    }

    // Videos (MediaType other than "4"), or the MediaType sent; isSaved "1" keeps the user's saved ones;
    // SearchText matches title or description. Newest post first; isRecent by date, isPopular by likes.
    // records "n" gives the first n; page "p" gives rows p*10 to p*10+9, each marked page p, and an empty
    // list past the end, which ends the app's paging.
    on("VideosAPI/Video/getVideosList") { r ->
        val userId = r["userId"] ?: ""
        val search = r["SearchText"]?.trim() ?: ""
        var rows = store["videos"].filter { if (r["MediaType"] != null) it.str("MediaType") == r["MediaType"] else it.str("MediaType") != "4" }
            .filter { r["isSaved"] != "1" || has("videoSaves", it.str("PostID_PK"), userId) }
            .filter { search.isEmpty() || it.str("Title").contains(search, true) || it.str("Description").contains(search, true) }
            .sortedByDescending { it.int("PostID_PK") }
        if (r["isRecent"] == "1") rows = rows.sortedByDescending { it.str("DateCreated") }
        else if (r["isPopular"] == "1") rows = rows.sortedByDescending { count("videoLikes", it.str("PostID_PK")) }
        r["records"]?.toIntOrNull()?.let { rows = rows.take(it) }
        val page = r["page"]?.toIntOrNull()
        val from = (page ?: 0) * VIDEO_PAGE_SIZE
        val shown = if (page == null) rows else rows.drop(from).take(VIDEO_PAGE_SIZE)
        shown.mapIndexed { i, v -> row(v, userId, page ?: 0, from + i + 1) }
    }

    on("VideosAPI/Video/getComments") { r ->
        store["videoComments"].filter { it.str("PostId") == r["PostId"] }
            .map { mapOf("comment" to it.str("comment"), "date" to it.str("date"), "userName" to store.nameOf(it.str("UserId"))) }
    }

    on("VideosAPI/Video/insertComment") { r ->
        val text = r["Comments"]?.trim() ?: ""
        if (text.isNotEmpty()) store["videoComments"].add(JsonObject().apply {
            addProperty("PostId", r["PostId_FK"]?.toIntOrNull() ?: 0)
            addProperty("UserId", r["UserId_FK"]?.toIntOrNull() ?: 0)
            addProperty("comment", text)
            addProperty("date", nowText())
        })
        listOf(mapOf("Status" to (if (text.isNotEmpty()) 1 else 0)))
    }

    // Every share counts, repeated ones too.
    on("VideosAPI/Video/insertShare") { r ->
        store["videoShares"].add(JsonObject().apply { addProperty("PostId", r["PostId"] ?: ""); addProperty("UserId", r["UserId"] ?: "") })
        listOf(mapOf("ShareCount" to count("videoShares", r["PostId"] ?: "")))
    }

    // IsFavt "2" saves, "0" unsaves.
    on("VideosAPI/Video/saveVideo") { r ->
        val postId = r["PostId"] ?: ""
        val userId = r["UserId"] ?: ""
        store["videoSaves"].removeIf { it.str("PostId") == postId && it.str("UserId") == userId }
        if (r["IsFavt"] == "2") store["videoSaves"].add(JsonObject().apply { addProperty("PostId", postId); addProperty("UserId", userId) })
        listOf(mapOf("Msg" to (if (r["IsFavt"] == "2") "Video saved" else "Video removed"), "Status" to 1))
    }

    // One like per user and post.
    on("VideosAPI/Video/insertLike") { r ->
        val postId = r["PostId_FK"] ?: ""
        val userId = r["UserId_FK"] ?: ""
        if (!has("videoLikes", postId, userId)) store["videoLikes"].add(JsonObject().apply { addProperty("PostId", postId); addProperty("UserId", userId) })
        likes(postId)
    }

    on("VideosAPI/Video/removeLike") { r ->
        store["videoLikes"].removeIf { it.str("PostId") == r["PostId"] && it.str("UserId") == r["UserId"] }
        likes(r["PostId"] ?: "")
    }

    // UrlType "1" Madinah, "2" Makkah; the app reads the stream's link from the field UrlType.
    on("Common/Common/getLiveStreamingUrl") { r ->
        store["streams"].filter { it.str("UrlType") == r["UrlType"] }.map { mapOf("UrlType" to it.str("MediaLink")) }
    }

    // A new post (the app posts prayer requests, MediaType "4") joins the feed; Column1 is its id.
    on("AcademyApi/academy/insertpost") { r ->
        val post = JsonObject()
        val id = store.nextId("videos", "PostID_PK")
        post.addProperty("PostID_PK", id)
        for (name in listOf("MediaType", "Title", "Description", "MediaLink", "city", "latlong")) post.addProperty(name, r[name] ?: "")
        post.addProperty("PostById", r["UserID_FK"]?.toIntOrNull() ?: 0)
        post.addProperty("Status", r["Status"]?.toIntOrNull() ?: 0)
        post.addProperty("DateCreated", nowText())
        store["videos"].add(post)
        listOf(mapOf("Column1" to id))
    }
}
