// Stands in for the backend's editor images (Common/Common/getEditorImages, IMasterAPI.IImagePicker, and
// the image files under Images/Editor Images/) and its contact form (Feedback/FeedContact/ContactUs,
// IMasterAPI.IContactus): the "editorImages" by Name, and the "contactMessages" sent.
package stubserver

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** A [size] x [size] PNG of one colour, picked from [name]. */
internal fun solidPng(name: String, size: Int): ByteArray {
    val rgb = name.hashCode()
    val rows = ByteArrayOutputStream()
    DeflaterOutputStream(rows).use { out ->
        repeat(size) {
            out.write(0)
            repeat(size) { out.write(rgb shr 16); out.write(rgb shr 8); out.write(rgb) }
        }
    }
    val png = ByteArrayOutputStream()
    val data = DataOutputStream(png)
    fun chunk(type: String, body: ByteArray) {
        val crc = CRC32().apply { update(type.toByteArray()); update(body) }
        data.writeInt(body.size); data.write(type.toByteArray()); data.write(body); data.writeInt(crc.value.toInt())
    }
    data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    val header = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) } }
    chunk("IHDR", header.toByteArray())
    chunk("IDAT", rows.toByteArray())
    chunk("IEND", ByteArray(0))
    return png.toByteArray()
}

internal fun StubServer.miscEndpoints() {
    // The file names, as a JSON array the app reads as text.
    on("Common/Common/getEditorImages") { store["editorImages"].map { it.str("Name") } }

    // The app loads these from hosts of its own (ImagePickerAdapter, ImageSelector), not from a base URL.
    for ((folder, size) in listOf("Thumbnail" to 32, "Full" to 128)) on("Images/Editor Images/$folder/*") { r ->
        val name = r.path.substringAfterLast('/')
        if (store["editorImages"].any { it.str("Name") == name }) Reply(200, solidPng(name, size), "image/png") else Reply(404, ByteArray(0))
    }

    on("Feedback/FeedContact/ContactUs") { r ->
        val message = JsonObject()
        message.addProperty("ContactId_PK", store.nextId("contactMessages", "ContactId_PK"))
        for (name in listOf("name", "email", "subject", "Message")) message.addProperty(name, r[name] ?: "")
        message.addProperty("DateCreated", nowText())
        store["contactMessages"].add(message)
        listOf(mapOf("Status" to 1, "Msg" to "Thank you for contacting us"))
    }
}
