-- Tables of the bundled database src/main/assets/quran.db, as the app's queries read them
-- (AssetsDataLayerHelper). Rows come in further NN_name.sql files beside this one.

-- field1 = country name (matched COLLATE NOCASE), field2 = its calculation method, one of
-- PrayTime.adhanMethodsList (LocationDemoActivity).
CREATE TABLE countryListwithCalculationMethods (field1 TEXT, field2 TEXT);

-- Daily dua (HomeFragmentViewModel.getRandomDua): DuaDay is 'dd-MM-yyyy' once a dua was shown on
-- that day, NULL while unused.
CREATE TABLE Post (PostId_PK INTEGER PRIMARY KEY, Title TEXT, Description TEXT, Translation TEXT, DuaDay TEXT);

-- Quran text, one row per ayah in mushaf order: Uthmani script (column sura) and IndoPak script
-- (column surah). Readers take V.* by position: 0 surah, 1 ayah, 2 text; id is not read.
CREATE TABLE verses (sura INTEGER, ayah INTEGER, text TEXT, id INTEGER);
CREATE TABLE verses_indo_pak (surah INTEGER, ayah INTEGER, text TEXT, id INTEGER);

-- Ayah numbers in Arabic-Indic digits.
CREATE TABLE AyaNumbers (Id INTEGER PRIMARY KEY, Arabic TEXT);

-- Page (15-line mushaf, 2..611) and para of each ayah.
CREATE TABLE tbl_line_quran (surat_id INTEGER, ayat_number INTEGER, Line15_PageNo INTEGER, para_id INTEGER);

CREATE TABLE chapters (sura INTEGER PRIMARY KEY, name_arabic TEXT, name_transliteration TEXT, ayas_count INTEGER);

-- The 30 paras (juz'): names, and where each begins.
CREATE TABLE para (id INTEGER PRIMARY KEY, arabic TEXT, english TEXT);
CREATE TABLE JUZ (id INTEGER PRIMARY KEY, sura INTEGER, aya INTEGER);
