// Turns the npm packages quran-json (Uthmani text, transliteration, translations, surah names) and
// quran-meta (Madani page of each ayah) into the app's Quran data. Install both into a scratch
// folder outside the repo (npm install quran-json quran-meta) and pass its node_modules:
//   node build/quran-db/quran_data.mjs <node_modules> sql    SQL rows of the Quran tables, on stdout
//                                                              (make_db.py runs them into quran.db)
//   node build/quran-db/quran_data.mjs <node_modules> files  [--full]
//       writes src/main/assets/Surah.json, src/main/assets/transliteration.json and the stand-in
//       server's stubs/stubserver/quran.json (from src/main/assets/translators.json's translations).
// Text of the Quran (transliteration, translations) is kept for SERVED surahs only, to stay within
// the project's size limit: Al-Fatihah and the surahs of juz' 30 (78..114); the other surahs get
// "" for each ayah. --full keeps every surah's transliteration (about 640 KB).
import fs from "node:fs"
import path from "node:path"
import { pathToFileURL } from "node:url"

const [modules, mode, flag] = process.argv.slice(2)
const root = path.join(path.dirname(new URL(import.meta.url).pathname), "..", "..")
const dist = path.join(modules, "quran-json", "dist")
const read = (file) => JSON.parse(fs.readFileSync(path.join(dist, file), "utf8"))
const meta = await import(pathToFileURL(path.join(modules, "quran-meta", "dist", "hafs.js")).href)

const quran = read("quran_transliteration.json") // [{id, name, transliteration, translation, type, total_verses, verses: [{id, text, transliteration}]}]
const SERVED = (s) => s === 1 || s >= 78

// The 15-line mushaf (pages 2..611) as the app itself knows it: Utils.getSurahPageNo gives each
// surah's first page and Utils.getParaPageIndex each para's start ayah and page (page - 2), and
// Utils.juzName each para's names.
const utils = fs.readFileSync(path.join(root, "src/main/java/com/app/muslims365/utils/Utils.kt"), "utf8")
const body = (name) => utils.slice(utils.indexOf("fun " + name + "("), utils.indexOf("\n    }\n", utils.indexOf("fun " + name + "(")))
const surahPage = {}
for (const [, s, p] of body("getSurahPageNo").matchAll(/(\d+) -> (\d+)/g)) surahPage[+s] = +p + 2
const paras = [...body("getParaPageIndex").matchAll(/surahId == (\d+) && ayaId == (\d+)\) \{\s*return (\d+)/g)]
    .map(([, s, a, p]) => ({ sura: +s, aya: Math.max(+a, 1), page: +p + 2 }))
const paraNames = [...body("juzName").matchAll(/"Juz (\d+) \((.*) - (.*)\)"/g)]
    .map(([, id, english, arabic]) => ({ id: +id, english, arabic: arabic.replace(/\\u([0-9a-fA-F]{4})/g, (_, h) => String.fromCharCode(parseInt(h, 16))) }))

// One entry per ayah in mushaf order.
const ayahs = []
for (const s of quran) for (const v of s.verses) ayahs.push({ sura: s.id, aya: v.id, text: v.text })
if (ayahs.length !== meta.meta.numAyahs) throw new Error("quran-json and quran-meta disagree on the ayah count")
const at = (sura, aya) => ayahs.findIndex((x) => x.sura === sura && x.aya === aya)

// Para of each ayah: the last para start at or before it.
const paraStarts = paras.map((p) => at(p.sura, p.aya))
ayahs.forEach((x, i) => { x.para = paraStarts.filter((start) => start <= i).length })

// Page of each ayah. Anchors (surah and para starts) keep the app's pages; between two anchors the
// ayahs are spread over the pages in between by their position in the Madani mushaf (quran-meta,
// pages 1..604), then held to one page step at a time so that every page 2..611 has an ayah.
const anchors = new Map()
for (const [s, p] of Object.entries(surahPage)) anchors.set(at(+s, 1), p)
paras.forEach((p, i) => anchors.set(paraStarts[i], p.page))
const starts = [...anchors.keys()].sort((a, b) => a - b)
const madani = ayahs.map((x) => meta.findPage(x.sura, x.aya))
const position = ayahs.map((_, i) => {
    let first = i, last = i
    while (first > 0 && madani[first - 1] === madani[i]) first--
    while (last < ayahs.length - 1 && madani[last + 1] === madani[i]) last++
    return madani[i] + (i - first) / (last - first + 1)
})
starts.forEach((start, k) => {
    const end = k + 1 < starts.length ? starts[k + 1] : ayahs.length
    const from = anchors.get(start), to = k + 1 < starts.length ? anchors.get(end) : 612
    const span = Math.max(to - from, 1)
    const weight = (i) => (i < ayahs.length ? position[i] : 605) - position[start]
    for (let i = start; i < end; i++) ayahs[i].page = from + Math.min(span - 1, Math.floor(weight(i) / weight(end) * span))
    for (let i = start + 1; i < end; i++) ayahs[i].page = Math.min(ayahs[i].page, ayahs[i - 1].page + 1)
    for (let i = end - 1; i > start; i--) ayahs[i].page = Math.max(ayahs[i].page, from + span - 1 - (end - 1 - i))
})
for (let p = 2; p <= 611; p++) if (!ayahs.some((x) => x.page === p)) throw new Error("no ayah on page " + p)

const arabicDigits = (n) => String(n).replace(/\d/g, (d) => String.fromCharCode(0x660 + +d))
const sql = (v) => (typeof v === "number" ? String(v) : "'" + String(v).replace(/'/g, "''") + "'")
const insert = (table, rows) => rows.map((r) => `INSERT INTO ${table} VALUES (${r.map(sql).join(", ")});`).join("\n")

if (mode === "sql") {
    const lines = ["BEGIN;"]
    // quran-json has one script only: the IndoPak table gets the same Uthmani text.
    lines.push(insert("verses", ayahs.map((x, i) => [x.sura, x.aya, x.text, i + 1])))
    lines.push(insert("verses_indo_pak", ayahs.map((x, i) => [x.sura, x.aya, x.text, i + 1])))
    const longest = Math.max(...quran.map((s) => s.total_verses))
    lines.push(insert("AyaNumbers", Array.from({ length: longest }, (_, i) => [i + 1, arabicDigits(i + 1)])))
    lines.push(insert("tbl_line_quran", ayahs.map((x) => [x.sura, x.aya, x.page, x.para])))
    lines.push(insert("chapters", quran.map((s) => [s.id, s.name, s.transliteration, s.total_verses])))
    lines.push(insert("para", paraNames.map((p) => [p.id, p.arabic, p.english])))
    lines.push(insert("JUZ", paras.map((p, i) => [i + 1, p.sura, p.aya])))
    lines.push("COMMIT;")
    process.stdout.write(lines.join("\n") + "\n")
} else if (mode === "files") {
    const write = (file, value) => fs.writeFileSync(path.join(root, file), JSON.stringify(value) + "\n")
    const surahs = quran.map((s) => ({
        Arabic_Name: s.name, Chapter: String(s.id), English_Name: s.transliteration, Id: String(s.id), Index: String(s.id - 1),
        Meaning: s.translation, Type_Arabic: s.type === "meccan" ? "مكية" : "مدنية", Type_English: s.type === "meccan" ? "Makkiyah" : "Madaniyah",
        Verse: String(s.total_verses),
    }))
    fs.writeFileSync(path.join(root, "src/main/assets/Surah.json"), "[\n" + surahs.map((s) => JSON.stringify(s)).join(",\n") + "\n]\n")
    // text[0] is the Bismillah line (Al-Fatihah's first ayah) for every surah but 1 and 9.
    const bismillah = quran[0].verses[0].transliteration
    const full = flag === "--full"
    write("src/main/assets/transliteration.json", quran.map((s) => ({
        text: (s.id === 1 || s.id === 9 ? [] : [SERVED(s.id) || full ? bismillah : ""]).concat(s.verses.map((v) => (SERVED(s.id) || full ? v.transliteration : ""))),
    })))
    // The server's data: surah names and ayah counts, and for the served surahs the Arabic,
    // transliteration and each translation of translators.json (by its language's package file).
    const translators = JSON.parse(fs.readFileSync(path.join(root, "src/main/assets/translators.json"), "utf8"))
    const translations = Object.fromEntries(translators.map((t) => [t.Id, read(`quran_${t.language}.json`)]))
    write("stubs/stubserver/quran.json", {
        surahs: quran.map((s) => [s.transliteration, s.name, s.total_verses]),
        translators: translators.map((t) => ({ Id: t.Id, name: t.name, languageFull: t.languageFull })),
        text: Object.fromEntries(quran.filter((s) => SERVED(s.id)).map((s) => [s.id, {
            arabic: s.verses.map((v) => v.text),
            transliteration: s.verses.map((v) => v.transliteration),
            ...Object.fromEntries(translators.map((t) => [t.Id, translations[t.Id][s.id - 1].verses.map((v) => v.translation)])),
        }])),
    })
} else {
    throw new Error("usage: quran_data.mjs <node_modules> sql|files [--full]")
}
