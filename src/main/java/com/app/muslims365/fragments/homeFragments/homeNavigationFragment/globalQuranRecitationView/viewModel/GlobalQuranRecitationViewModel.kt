/*
 * Saves a surah position into one of four tables: bookmark, quickmark, check or notes. Each save
 * method escapes its text, opens dataLayerHelper, runs a raw INSERT built by string concatenation,
 * and closes the helper. The Boolean returned by executeQuery is pushed into a single LiveData
 * that observers read through valuesUpdatedToDatabase.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.globalQuranRecitationView.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper

class GlobalQuranRecitationViewModel(
    private val dataLayerHelper: DataLayerHelper,
    private val assetsDataLayerHelper: AssetsDataLayerHelper
) : ViewModel() {

    /**
     * One LiveData is shared by all four save methods, so an observer sees only the latest result
     * and not which table it came from. It is set through .value, which LiveData only allows on
     * the main thread.
     */
    private var valueUpdate = MutableLiveData<Boolean>()

    fun valuesUpdatedToDatabase(): MutableLiveData<Boolean> {
        return valueUpdate
    }

    fun bookmarkSaved(
        position: Int,
        surahID: Int,
        surahName: String,
        surahNameArabic: String,
    ) {
        var surahName = surahName

        // Doubling each single quote keeps it inside the SQL string literal. For example, A'B
        // becomes A''B, and SQLite stores it as A'B. Calling replace without the contains check
        // would give the same result.
        if (surahName.contains("'")) {
            surahName = surahName.replace("'", "''")
        }
        val surahNameArabic = surahNameArabic.replace("'", "''")
        dataLayerHelper.open()
        // The INSERT has no column list, so the values must follow the table's column order. For
        // example, surahID 2, position 5 and name A'B give VALUES (2, 5, 'A''B', …).
        valuesUpdatedToDatabase().value = dataLayerHelper.executeQuery(
            "INSERT INTO " + SQLiteHelper.BOOKMARK_TABLE + " " +
                    "VALUES (" + surahID + ", " + position + ", " + "'" + surahName + "', " + "'" + surahNameArabic + "')"
        )

        dataLayerHelper.close()
    }

    fun quickmarkSaved(
        position: Int,
        surahID: Int,
        surahName: String,
        surahNameArabic: String,
    ) {
        var surahName = surahName

        if (surahName.contains("'")) {
            surahName = surahName.replace("'", "''")
        }
        val surahNameArabic = surahNameArabic.replace("'", "''")
        dataLayerHelper.open()
        // Same steps as bookmarkSaved, but the row goes into the quickmark table.
        valuesUpdatedToDatabase().value = dataLayerHelper.executeQuery(
            "INSERT INTO " + SQLiteHelper.QUICKMARK_TABLE + " " +
                    "VALUES (" + surahID + ", " + position + ", " + "'" + surahName + "', " + "'" + surahNameArabic + "')"
        )

        dataLayerHelper.close()
    }

    fun checkSaved(
        position: Int,
        surahID: Int,
        surahName: String,
        surahNameArabic: String,
    ) {
        var surahName = surahName

        if (surahName.contains("'")) {
            surahName = surahName.replace("'", "''")
        }
        val surahNameArabic = surahNameArabic.replace("'", "''")
        dataLayerHelper.open()
        // Same steps as bookmarkSaved, but the row goes into the check table.
        valuesUpdatedToDatabase().value = dataLayerHelper.executeQuery(
            "INSERT INTO " + SQLiteHelper.CHECK_TABLE + " " +
                    "VALUES (" + surahID + ", " + position + ", " + "'" + surahName + "', " + "'" + surahNameArabic + "')"
        )

        dataLayerHelper.close()
    }

    fun noteSaved(
        position: Int,
        title: String,
        description: String,
        surahID: Int,
        surahName: String,
        surahNameArabic: String,
    ) {
        var surahName = surahName

        if (surahName.contains("'")) {
            surahName = surahName.replace("'", "''")
        }
        val surahNameArabic = surahNameArabic.replace("'", "''")
        // Title and description are free text, so they get the same quote doubling as the names.
        val title = title.replace("'", "''")
        val description = description.replace("'", "''")
        dataLayerHelper.open()
        // Six values go in, and they must match the notes table's column order: surahID, position,
        // name, Arabic name, title, description.
        valuesUpdatedToDatabase().value = dataLayerHelper.executeQuery(
            "INSERT INTO " + SQLiteHelper.NOTES_TABLE + " " +
                    "VALUES (" + surahID + ", " + position + ", " + "'" + surahName + "', " + "'" + surahNameArabic + "', " + "'" + title + "', " + "'" + description + "')"
        )

        dataLayerHelper.close()
    }

}
