/*
 * Loads the whole Quran text from the bundled assets database, grouped into lists of verses by
 * page, and reads and writes per-verse bookmarks, quick marks, checks and notes in the app's
 * settings database. getUserSettings should run before setupSurah, because it sets the script name
 * that chooses the verse table and its surah column. Each write method opens dataLayerHelper, runs
 * one SQL statement built with single quotes doubled, closes the helper and posts the result to a
 * LiveData. Results are exposed through the getter methods.
 */
package com.app.muslims365.fragments.QuranFragments.FullSurah.viewModel

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.muslims365.Adapters.AyatByAyatModel
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper

class FullSuraViewModel(
    private val dataLayerHelper: DataLayerHelper,
    private val assetsDataLayerHelper: AssetsDataLayerHelper
) : ViewModel() {

    private var userSettingLiveData = MutableLiveData<Cursor>()
    private var ayatLiveData = MutableLiveData<ArrayList<ArrayList<AyatByAyatModel>>>()
    /**
     * Pages accumulate here and the list is not reset, so each setupSurah call appends to the
     * pages already held.
     */
    private var ayatArrayList = ArrayList<ArrayList<AyatByAyatModel>>()
    private var valueUpdate = MutableLiveData<Boolean>()
    private var bookmarkValueUpdate = MutableLiveData<Boolean>()
    private var checkValueUpdate = MutableLiveData<Boolean>()
    private var quickmarkValueUpdate = MutableLiveData<Boolean>()
    private var defaultTranslitrationid =""
    private  var quranFont=""
    private var isThemeBlack = false
    /**
     * Holds QuranScriptName from settings; only the exact value IndoPak selects the
     * verses_indo_pak table.
     */
    private var indoPak = ""






    fun setupSurah() {
        var columnName = ""
        var databaseName = ""
        // The two tables name their surah column differently (surah versus sura), so table and
        // column are chosen together.
        if (indoPak=="IndoPak"){
            databaseName = "verses_indo_pak"
            columnName = "V.surah"
        }
        else{
            databaseName = "verses"
            columnName = "V.sura"
        }
        assetsDataLayerHelper.open()
        // Positional reads below assume V.* yields four columns: indexes 0 to 2 are surah, verse
        // and Arabic text, and 3 is not read. That puts aya_number at 4 and the joined page, para
        // id, surah names and para name at 5 through 9.
        val setupQuery: String =
            "SELECT V.*, AN.Arabic AS 'aya_number', TQL.Line15_PageNo , TQL.para_id ,C.name_arabic AS 'surah_name', C.name_transliteration AS 'surah_name_english' , P.arabic AS 'para_name' FROM $databaseName V JOIN AyaNumbers AN ON V.ayah = AN.Id JOIN tbl_line_quran TQL ON $columnName = TQL.surat_id AND TQL.ayat_number = V.ayah JOIN chapters C ON CAST($columnName AS TEXT) = CAST(C.sura AS text) JOIN para P ON TQL.para_id = P.id"
        val cursor: Cursor =
            assetsDataLayerHelper.getQuery(setupQuery)


        // Tracks the page being filled and starts at 2; if the first row's page differs, an empty
        // list is stored as the first group.
        var x: Int = 2
        var ayatModelArrayList: ArrayList<AyatByAyatModel> = ArrayList()
        var ayatByAyatModel: AyatByAyatModel

        while (cursor.moveToNext()) {
            ayatByAyatModel = AyatByAyatModel()


            val surah_id = cursor.getString(0)
            ayatByAyatModel.surahID = surah_id

            val ayat_id = cursor.getString(1)
            ayatByAyatModel.ayatId = ayat_id

            val arabic = cursor.getString(2)
            ayatByAyatModel.arabic = arabic

            // Column 4 is aya_number from AyaNumbers.
            var surahName = cursor.getString(4)
            // wrap the Arabic verse number in ornate parentheses
            val arabicIndex =
                getEmojiByUnicode(0xFD3F) + surahName + getEmojiByUnicode(0xFD3E)
            ayatByAyatModel.arabicIndex = arabicIndex

            val page_no = cursor.getString(5)
            ayatByAyatModel.pageNo = page_no


            val para_num = cursor.getString(6)
            ayatByAyatModel.paraID = para_num

            val surah_name = cursor.getString(7)
            ayatByAyatModel.surahName = surah_name

            val surah_name_english = cursor.getString(8)
            ayatByAyatModel.surahNameEnglish = surah_name_english

            val para_name = cursor.getString(9)
            ayatByAyatModel.paraName = para_name


            // group verses by page; the last page is stored once its final verse (114:6) is reached
            if (x == 611){
                ayatModelArrayList.add(ayatByAyatModel)
                if (ayatByAyatModel.surahID.toInt() == 114 && ayatByAyatModel.ayatId.toInt() == 6){
                    ayatArrayList.add(ayatModelArrayList)
                }
            }
            else{
                // Example: x is 2 and a row has page 3, so the page-2 list is stored, a new list
                // starts with this row and x becomes 3. Once x is 611 this branch is no longer
                // reached. Every later row joins one list, which is stored when the row for surah
                // 114, verse 6 arrives.
                if (x == ayatByAyatModel.pageNo.toInt()) {
                    ayatModelArrayList.add(ayatByAyatModel)
                }
                else {
                    ayatArrayList.add(ayatModelArrayList)
                    ayatModelArrayList = ArrayList()
                    ayatModelArrayList.add(ayatByAyatModel)
                    x = ayatByAyatModel.pageNo.toInt()
                }
            }
        }
        // The cursor is closed before its helper.
        cursor.close()
        assetsDataLayerHelper.close()
        // LiveData.setValue must run on the main thread, so this method, like every method here
        // that sets a LiveData, has to be called from it.
        ayatLiveData.value = ayatArrayList
    }
    fun getUserSettings() {

        dataLayerHelper.open()
        val languageCursor =
            dataLayerHelper.getQuery("SELECT QuranScriptName,RecitaionId,QuranFontSize,QuranTheme FROM ${SQLiteHelper.SETTINGS_TABLE}")
        // The moveToNext result is not checked; with an empty settings table the getString calls
        // that follow throw.
        languageCursor.moveToNext()
        // The open cursor itself is posted, positioned on the first row.
        userSettingLiveData.value = languageCursor
        defaultTranslitrationid = languageCursor.getString(1)/*reciter id*/
        quranFont = languageCursor.getString(2)/*font size*/
        val theme = languageCursor.getString(3)/*theme*/
        // Any value other than exactly Light, null included, counts as the dark theme.
        isThemeBlack = theme != "Light"
        indoPak = languageCursor.getString(0)


        dataLayerHelper.close()

    }

    private fun getEmojiByUnicode(unicode: Int): String {
        // Character.toChars returns one char for a code point below 0x10000, such as 0xFD3E, and a
        // surrogate pair above that.
        return String(Character.toChars(unicode))
    }


    fun getAyatMutableLiveData(): MutableLiveData<ArrayList<ArrayList<AyatByAyatModel>>> {
        return ayatLiveData
    }


    fun getUserSettingLiveData(): MutableLiveData<Cursor> {
        return userSettingLiveData
    }

    fun valuesUpdatedToDatabase(): MutableLiveData<Boolean> {
        return valueUpdate
    }

    fun bookmarkValuesUpdatedToDatabase(): MutableLiveData<Boolean> {
        return bookmarkValueUpdate
    }

    fun checkValuesUpdatedToDatabase(): MutableLiveData<Boolean> {
        return checkValueUpdate
    }

    fun quickMarkUpdatedToDatabase(): MutableLiveData<Boolean> {
        return quickmarkValueUpdate
    }


    /**
     * Doubling single quotes keeps each name a valid SQL string literal: O'X becomes O''X and is
     * stored as O'X. The VALUES order (surah, verse position, English name, Arabic name) must
     * match the table's column order.
     */
    fun bookmarkSaved(position: Int,surahID: Int,surahName: String,surahNameArabic: String) {
        var editedSurahName = surahName
        if (editedSurahName.contains("'")) {
            editedSurahName=editedSurahName.replace("'","''")
        }
        val editedSurahNameArabic = surahNameArabic.replace("'","''")

        //save bookmarks
        dataLayerHelper.open()
        // bookmarkDelete posts false to this same LiveData, so its observers see both saves and
        // deletes.
        bookmarkValuesUpdatedToDatabase().value =
            dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.BOOKMARK_TABLE} VALUES ($surahID, $position, '$editedSurahName', '$editedSurahNameArabic')")

        dataLayerHelper.close()
    }
    /**
     * Same steps as bookmarkSaved, against QUICKMARK_TABLE, reported through quickmarkValueUpdate.
     */
    fun quickmarkSaved(position: Int,surahID: Int,surahName: String,surahNameArabic: String) {
        var editedSurahName = surahName
        if (editedSurahName.contains("'")) {
            editedSurahName=editedSurahName.replace("'","''")
        }
        val editedSurahNameArabic = surahNameArabic.replace("'","''")

        //save quick marks
        dataLayerHelper.open()
        quickMarkUpdatedToDatabase().value =
            dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.QUICKMARK_TABLE} VALUES ($surahID, $position, '$editedSurahName', '$editedSurahNameArabic')")

        dataLayerHelper.close()
    }

    /**
     * Same steps as bookmarkSaved, against CHECK_TABLE, reported through checkValueUpdate.
     */
    fun checkSaved(position: Int,surahID: Int,surahName: String,surahNameArabic: String) {
        var editedSurahName = surahName
        if (editedSurahName.contains("'")) {
            editedSurahName=editedSurahName.replace("'","''")
        }
        val editedSurahNameArabic = surahNameArabic.replace("'","''")

        //save checks
        dataLayerHelper.open()
        checkValuesUpdatedToDatabase().value =
            dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.CHECK_TABLE} VALUES ($surahID, $position, '$editedSurahName', '$editedSurahNameArabic')")

        dataLayerHelper.close()
    }


    /**
     * Title and description are escaped too; the six VALUES must follow the notes table's column
     * order.
     */
    fun noteSaved(position: Int, title: String, description: String,surahID: Int,surahName: String,surahNameArabic: String) {
        var editedSurahName = surahName
        if (editedSurahName.contains("'")) {
            editedSurahName=editedSurahName.replace("'","''")
        }
        val editedSurahNameArabic = surahNameArabic.replace("'","''")
        val editedTitle = title.replace("'","''")
        val editedDescription = description.replace("'","''")

        //save Notes
        dataLayerHelper.open()
        // notesUpdate posts to this same LiveData, so observers cannot tell an insert from an
        // update.
        valuesUpdatedToDatabase().value =
            dataLayerHelper.executeQuery(
                "INSERT INTO ${SQLiteHelper.NOTES_TABLE} VALUES ($surahID, $position, '$editedSurahName', '$editedSurahNameArabic', '$editedTitle', '$editedDescription')"
            )

        dataLayerHelper.close()
    }

    /**
     * Matches rows by SurahNo and AyaNo. False is posted only when the statement reports success;
     * otherwise nothing is posted and observers keep the previous value.
     */
    fun bookmarkDelete(position: Int,surahID: Int) {

        dataLayerHelper.open()
        if (dataLayerHelper.executeQuery("DELETE FROM ${SQLiteHelper.BOOKMARK_TABLE} WHERE SurahNo = $surahID AND AyaNo = $position")) {
            bookmarkValuesUpdatedToDatabase().value = false

        }
        dataLayerHelper.close()


    }
    /**
     * Same as bookmarkDelete, against CHECK_TABLE and checkValueUpdate.
     */
    fun checkDelete(position: Int,surahID: Int) {

        dataLayerHelper.open()
        if (dataLayerHelper.executeQuery("DELETE FROM ${SQLiteHelper.CHECK_TABLE} WHERE SurahNo = $surahID AND AyaNo = $position")) {
            checkValuesUpdatedToDatabase().value = false

        }
        dataLayerHelper.close()


    }

    /**
     * Same as bookmarkDelete, against QUICKMARK_TABLE and quickmarkValueUpdate.
     */
    fun quickmarkDelete(position: Int,surahID: Int) {

        dataLayerHelper.open()
        if (dataLayerHelper.executeQuery("DELETE FROM ${SQLiteHelper.QUICKMARK_TABLE} WHERE SurahNo = $surahID AND AyaNo = $position")) {
            quickMarkUpdatedToDatabase().value = false

        }
        dataLayerHelper.close()


    }

    /**
     * Rewrites title and note of the note matching SurahNo and AyaNo; both texts have single
     * quotes doubled as in noteSaved.
     */
    fun notesUpdate(position: Int, title: String, description: String,surahID: Int) {
        val editedTitle = title.replace("'","''")
        val editedDescription = description.replace("'","''")

        //update Notes
        dataLayerHelper.open()
        valuesUpdatedToDatabase().value =
            dataLayerHelper.executeQuery("UPDATE ${SQLiteHelper.NOTES_TABLE} SET title = '$editedTitle', note = '$editedDescription' WHERE SurahNo = $surahID AND AyaNo = $position")

        dataLayerHelper.close()

    }


}
