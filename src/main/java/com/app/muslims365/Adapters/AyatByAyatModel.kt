/*
 * Holds one ayat's data for display and user marks: surah and para identifiers and names, the
 * three texts, page number, and flags for bookmark, quick mark, check and notes, with any note
 * kept in quranNotesData.
 */
package com.app.muslims365.Adapters

import com.app.muslims365.model.MyQuranChild

class AyatByAyatModel {
    lateinit var surahID: String
    lateinit var ayatId: String
    lateinit var surahName: String
    lateinit var surahNameEnglish: String
    lateinit var paraID: String
    lateinit var paraName: String
    lateinit var arabic: String
    lateinit var translitration: String
    lateinit var translation: String
    lateinit var arabicIndex: String
    var isBookmarkAdded: Boolean = false
    var isQuickMarkAdded: Boolean = false
    var isCheckAdded: Boolean = false
    var isNotesAdded: Boolean = false
    var quranNotesData: MyQuranChild? = null
    lateinit var pageNo: String
}
