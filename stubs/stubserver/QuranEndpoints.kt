// Stands in for the backend's Quran files and search (QuranAPI/Surah/...): translation downloads, a
// surah's recitation with its ayah timings, and the search over the Arabic and the translations.
// Its text (quran.json, made by build/quran-db/quran_data.mjs from the quran-json package) holds the
// surahs' names and ayah counts, and the Arabic, transliteration and translations of the
// translators.json translations for Al-Fatihah and the surahs of juz' 30 (78..114) only; the other
// surahs' ayahs are served as empty text and found by no search.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** tone.mp3: one beep of 27 MPEG-2 layer III frames (576 samples at 16 kHz, no bit reservoir), so copies of it join into one stream. */
internal const val TONE_MS = 972

internal class QuranText(json: JsonObject) {
    /** [English name, Arabic name, ayah count] by surah number - 1. */
    val surahs: List<JsonArray> = json.getAsJsonArray("surahs").map { it.asJsonArray }
    /** translators.json's translations in its order (the app sends positions + 1): Id, name, languageFull. */
    val translators: List<JsonObject> = json.getAsJsonArray("translators").map { it.asJsonObject }
    private val text = json.getAsJsonObject("text")

    fun ayahs(surah: Int): Int = surahs[surah - 1][2].asInt

    /** The ayahs of [surah] in [field] ("arabic", "transliteration" or a translation id); "" each where not served. */
    fun of(surah: Int, field: String): List<String> =
        text.getAsJsonObject(surah.toString())?.getAsJsonArray(field)?.map { it.asString } ?: List(ayahs(surah)) { "" }

    val served: List<Int> get() = text.keySet().map { it.toInt() }.sorted()
}

/** Arabic without its vowel and reading marks, alef forms as the plain alef, so a search typed without marks finds the Uthmani text. */
internal fun plainArabic(text: String): String = text
    .replace(Regex("[\\u0610-\\u061A\\u0640\\u064B-\\u065F\\u0670\\u06D6-\\u06ED]"), "")
    .replace(Regex("[\\u0622\\u0623\\u0625\\u0671]"), "\u0627")

/** How often [term] occurs in [text], ignoring case. */
internal fun occurrences(text: String, term: String): Int {
    val lower = text.lowercase()
    var count = 0
    var at = lower.indexOf(term)
    while (at >= 0) {
        count++
        at = lower.indexOf(term, at + term.length)
    }
    return count
}

internal fun StubServer.quranEndpoints() {
    val quran by lazy {
        QuranText(InputStreamReader(StubServer::class.java.getResourceAsStream("quran.json")!!, Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject })
    }
    val tone by lazy { StubServer::class.java.getResourceAsStream("tone.mp3")!!.use { it.readBytes() } }

    // The translation file as the readers take it: per surah {"Arabic": [ayah translations]}.
    on("QuranAPI/Surah/getTranslationJson") { r ->
        val id = r["FileName"]
        if (quran.translators.none { it.str("Id") == id }) return@on Reply(404, "No translation $id".toByteArray(), "text/plain")
        Reply(200, gson.toJson((1..114).map { mapOf("Arabic" to quran.of(it, id!!)) }).toByteArray(), "application/json; charset=utf-8")
    }

    // A zip of NNN.mp3 (the tone once per ayah) and NNN.txt (each ayah's start in ms, one a line); any reciter.
    on("QuranAPI/Surah/getGapelssSurahMp3") { r ->
        val surah = r["SurahNo"]?.toIntOrNull()?.takeIf { it in 1..114 } ?: return@on Reply(404, "No surah".toByteArray(), "text/plain")
        val name = "%03d".format(surah)
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            out.putNextEntry(ZipEntry("$name.mp3"))
            repeat(quran.ayahs(surah)) { out.write(tone) }
            out.putNextEntry(ZipEntry("$name.txt"))
            out.write((0 until quran.ayahs(surah)).joinToString("\n") { (it * TONE_MS).toString() }.toByteArray())
        }
        zip.toByteArray()
    }

    // Params {SearchText, Translators: [translators.json position + 1], SurahNo: [..], AyaNo: [..]} (JSON with bare keys).
    // Each ayah's hits: the Arabic (without marks) and each chosen translation (ignoring case); none chosen searches the Arabic only.
    class Hit(val surah: Int, val ayah: Int, val arabic: Int, val translations: List<Pair<JsonObject, Int>>)

    fun search(r: Request): List<Hit> {
        val params = r.json as? JsonObject ?: return listOf()
        fun ints(name: String) = (params.get(name) as? JsonArray ?: JsonArray()).mapNotNull { it.asString.toIntOrNull() }
        val term = params.get("SearchText")?.asString?.trim()?.lowercase() ?: ""
        if (term.isEmpty()) return listOf()
        val translators = ints("Translators").mapNotNull { quran.translators.getOrNull(it - 1) }
        val surahs = ints("SurahNo").ifEmpty { quran.served }
        val ayahs = ints("AyaNo")
        return surahs.filter { it in quran.served }.flatMap { s ->
            val arabic = quran.of(s, "arabic")
            val texts = translators.map { it to quran.of(s, it.str("Id")) }
            arabic.indices.filter { ayahs.isEmpty() || it + 1 in ayahs }.map { i ->
                Hit(s, i + 1, occurrences(plainArabic(arabic[i]), plainArabic(term)), texts.map { (t, text) -> t to occurrences(text[i], term) })
            }.filter { hit -> hit.arabic + hit.translations.sumOf { it.second } > 0 }
        }
    }

    // One row per ayah found, with its count of hits.
    on("QuranAPI/Surah/quranSearchMaster") { r ->
        search(r).map { hit ->
            val names = quran.surahs[hit.surah - 1]
            mapOf("SurahNo" to hit.surah, "English_Name" to names[0].asString, "Arabic_Name" to names[1].asString, "Chapter" to hit.surah,
                "AyaNo" to hit.ayah, "ResultCount" to hit.arabic + hit.translations.sumOf { it.second })
        }
    }

    // The ayah's texts that hold the term: the Arabic (Translator "Quran", Quran 1) and each translation (Quran 0).
    on("QuranAPI/Surah/quranSearch") { r ->
        search(r).flatMap { hit ->
            val names = quran.surahs[hit.surah - 1]
            val arabic = quran.of(hit.surah, "arabic")[hit.ayah - 1]
            fun row(translator: String, language: String, text: String, isQuran: Int) = mapOf("SurahNo" to hit.surah, "English_Name" to names[0].asString,
                "Arabic_Name" to names[1].asString, "Chapter" to hit.surah, "Arabic" to text, "AyaNo" to hit.ayah, "Translator" to translator, "Quran" to isQuran,
                "AyatArabic" to arabic, "Translitration" to quran.of(hit.surah, "transliteration")[hit.ayah - 1], "TLanguage" to language)
            (if (hit.arabic > 0) listOf(row("Quran", "Arabic", arabic, 1)) else listOf()) +
                hit.translations.filter { it.second > 0 }.map { (t, _) -> row(t.str("name"), t.str("languageFull"), quran.of(hit.surah, t.str("Id"))[hit.ayah - 1], 0) }
        }
    }
}
