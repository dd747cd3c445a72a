// Stands in for the backend's academy endpoints (AcademyAPI/Academy/..., IMasterAPI.IAcademyApi) and its
// academy files: the "academySections" tree (ParentId 0 at the top), their "academyPosts" (cType 0 text,
// 1 text with transliteration, 2 e-book), the users' "academyBookmarks" (PostId, UserId), each section's
// icon and each e-book's PDF.
package stubserver

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream

/** A one-page PDF that shows [title]. */
internal fun pdf(title: String): ByteArray {
    val text = title.replace(Regex("[^ -~]"), "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    val content = "BT /F1 18 Tf 72 720 Td ($text) Tj ET"
    val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${content.length} >>\nstream\n$content\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val out = ByteArrayOutputStream()
    val offsets = mutableListOf<Int>()
    out.write("%PDF-1.4\n".toByteArray())
    objects.forEachIndexed { i, body -> offsets.add(out.size()); out.write("${i + 1} 0 obj\n$body\nendobj\n".toByteArray()) }
    val xref = out.size()
    out.write("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n".toByteArray())
    for (offset in offsets) out.write(String.format("%010d 00000 n \n", offset).toByteArray())
    out.write("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
    return out.toByteArray()
}

internal fun StubServer.academyEndpoints() {
    fun section(id: String?) = store["academySections"].firstOrNull { it.str("SectionId_PK") == id }
    fun bookmarked(postId: String, userId: String) = store["academyBookmarks"].any { it.str("PostId") == postId && it.str("UserId") == userId }

    // AcademySubMenuPojo rows: Type 0 a section (to open), Type 1 a post (IsFavt 1 when bookmarked).
    fun sectionRow(s: JsonObject) = mapOf("cType" to 0, "Description" to "", "IsFavt" to 0, "ParentName" to (section(s.str("ParentId"))?.str("SectionName") ?: ""),
        "PostID_PK" to 0, "SNo" to s.int("SNo"), "SectionId" to s.int("ParentId"), "SectionId_PK" to s.int("SectionId_PK"), "SectionName" to s.str("SectionName"),
        "Title" to "", "Translation" to "", "Transliteration" to "", "Type" to 0)
    fun postRow(p: JsonObject, userId: String): Map<String, Any> {
        val s = section(p.str("SectionId")) ?: JsonObject()
        return mapOf("cType" to p.int("cType"), "Description" to p.str("Description"), "IsFavt" to (if (bookmarked(p.str("PostID_PK"), userId)) 1 else 0),
            "ParentName" to s.str("SectionName"), "PostID_PK" to p.int("PostID_PK"), "SNo" to p.int("PostID_PK"), "SectionId" to p.int("SectionId"),
            "SectionId_PK" to p.int("SectionId"), "SectionName" to s.str("SectionName"), "Title" to p.str("Title"), "Translation" to p.str("Translation"),
            "Transliteration" to p.str("Transliteration"), "Type" to 1)
    }

    on("AcademyAPI/Academy/getSections") {
        store["academySections"].filter { it.int("ParentId") == 0 }.sortedBy { it.int("SNo") }
            .map { mapOf("SectionId_PK" to it.int("SectionId_PK"), "SectionName" to it.str("SectionName")) }
    }

    // The sections under ParentId, then its posts.
    on("AcademyAPI/Academy/getSubSections_V2") { r ->
        store["academySections"].filter { it.str("ParentId") == r["ParentId"] }.sortedBy { it.int("SNo") }.map { sectionRow(it) } +
            store["academyPosts"].filter { it.str("SectionId") == r["ParentId"] }.map { postRow(it, r["UserId"] ?: "") }
    }

    // The posts of SectionId, or the post PostId.
    on("AcademyAPI/Academy/getContent_V2") { r ->
        store["academyPosts"].filter { it.str("SectionId") == r["SectionId"] || it.str("PostID_PK") == r["PostId"] }.map {
            mapOf("cType" to it.int("cType"), "Description" to it.str("Description"), "Id" to it.int("PostID_PK"), "Title" to it.str("Title"),
                "Translation" to it.str("Translation"), "Transliteration" to it.str("Transliteration"))
        }
    }

    on("AcademyAPI/Academy/GetUserBookmarks") { r ->
        store["academyPosts"].filter { bookmarked(it.str("PostID_PK"), r["UserId"] ?: "") }.map { postRow(it, r["UserId"] ?: "") }
    }

    on("AcademyAPI/Academy/insertBookmark") { r ->
        val postId = r["PostId"] ?: ""
        val userId = r["UserId"] ?: ""
        val known = store["academyPosts"].any { it.str("PostID_PK") == postId }
        if (known && !bookmarked(postId, userId)) store["academyBookmarks"].add(JsonObject().apply { addProperty("PostId", postId); addProperty("UserId", userId) })
        listOf(mapOf("Msg" to (if (known) "Bookmark added" else "Post does not exist"), "Status" to (if (known) 1 else 0)))
    }

    on("AcademyAPI/Academy/removeBookmark") { r ->
        val removed = store["academyBookmarks"].removeIf { it.str("PostId") == r["PostId"] && it.str("UserId") == r["UserId"] }
        listOf(mapOf("Msg" to (if (removed) "Bookmark removed" else "No such bookmark"), "Status" to (if (removed) 1 else 0)))
    }

    // Sections by name and posts by title or text containing SearchText.
    on("AcademyAPI/Academy/academySearch") { r ->
        val text = r["SearchText"]?.trim() ?: ""
        if (text.isEmpty()) listOf()
        else store["academySections"].filter { it.str("SectionName").contains(text, true) }.map { sectionRow(it) } +
            store["academyPosts"].filter { it.str("Title").contains(text, true) || it.str("Description").contains(text, true) }.map { postRow(it, r["UserId"] ?: "") }
    }

    // The app asks for <name>.svg and hands it to Glide, which decodes by content: a PNG is sent.
    on("Images/Section Icons/*") { r ->
        val name = r.path.substringAfterLast('/').removeSuffix(".svg")
        if (store["academySections"].any { it.str("SectionName") == name }) Reply(200, solidPng(name, 48), "image/png")
        else Reply(404, ByteArray(0))
    }

    // The e-book (cType 2) of that title.
    on("EBooks/*") { r ->
        val title = r.path.substringAfterLast('/').removeSuffix(".pdf")
        if (store["academyPosts"].any { it.int("cType") == 2 && it.str("Title") == title }) Reply(200, pdf(title), "application/pdf")
        else Reply(404, ByteArray(0))
    }
}
