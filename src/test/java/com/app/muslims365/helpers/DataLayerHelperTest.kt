/*
 * Exercises the app's two database helpers. DataLayerHelper works over the app's own database,
 * whose tbl_user row decides whether CommonHelper holds a guest or a signed-in session.
 * AssetsDataLayerHelper works over the database copied from assets and is checked for writes, for
 * persistence across a reopen and for the Quran tables' contents. One test also pins the JSON
 * shape Gson gives a ParamModel list. Each helper is opened before its queries and closed after
 * them.
 */
package com.app.muslims365.helpers

import android.app.Application
import com.app.muslims365.model.ParamModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** As SecondDemoActivity.navigate: the tbl_user row makes the session signed in, none a guest. */
    private fun loadSession(dal: DataLayerHelper) {
        dal.open()
        val cursor = dal.getQuery("SELECT * FROM " + SQLiteHelper.USER_TABLE)
        // Only the first row is used. An empty table closes the cursor and records the guest id
        // -9999 with no user data.
        if (cursor.count > 0) {
            cursor.moveToNext()
            // The open cursor itself is handed to CommonHelper, which is why this branch does not
            // close it.
            CommonHelper.setUserData(cursor)
            CommonHelper.setUserId(cursor.getString(0))
        } else {
            cursor.close()
            CommonHelper.setUserData(null)
            CommonHelper.setUserId("-9999")
        }
        dal.close()
    }

    @Test
    fun guestThenSignedInUser() {
        val dal = DataLayerHelper(app)
        loadSession(dal)
        assertEquals("-9999", CommonHelper.userId)
        assertNull(CommonHelper.getUserData())

        dal.open()
        // executeQuery reports the outcome as a boolean: true for this insert, and false rather
        // than a thrown exception for a table that does not exist.
        assertTrue(dal.executeQuery("INSERT INTO " + SQLiteHelper.USER_TABLE +
                " VALUES (42, 'a@b.c', 'Amina', 'Khan', '', '', 1, '9:00 PM')"))
        assertFalse(dal.executeQuery("INSERT INTO no_such_table VALUES (1)"))
        dal.close()
        loadSession(dal)
        // The row stays readable after close, as screens read it later.
        assertEquals("42", CommonHelper.getUserId())
        assertEquals("a@b.c", CommonHelper.userData!!.getString(1))
        assertEquals("Amina", CommonHelper.getUserData()!!.getString(2))
    }

    @Test
    fun paramsGoOutAsNameValuePairsWithoutNulls() {
        // Utils.getParamJson is Gson().toJson of the list.
        val json = Gson().toJson(listOf(ParamModel("email", "a@b.c"), ParamModel("password", null)))
        // Gson leaves out null fields by default, so the password entry carries only its name.
        assertEquals("""[{"name":"email","value":"a@b.c"},{"name":"password"}]""", json)
    }

    @Test
    fun assetDatabaseIsCopiedOnceAndWritable() {
        val helper = AssetsDataLayerHelper(app)
        helper.open()
        // A true result shows the copied database accepts writes.
        assertTrue(helper.executeQuery("UPDATE Post SET DuaDay = '01-01-2025' WHERE PostId_PK = 1"))
        helper.close()

        helper.open()
        // Reopening must still find the changed value in exactly one row, so a second open does
        // not copy the asset over the edited file.
        helper.getQuery("SELECT DuaDay FROM Post WHERE DuaDay IS NOT NULL").use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("01-01-2025", it.getString(0))
        }
        helper.close()
        // The copy is recorded in SharedPref as database version 1.
        assertEquals(1, SharedPref.read("QuranDatabaseVersion", 0))
    }

    /** The Juz list (JuzFragment's query) and the 15-line mushaf pages the full-surah view groups by. */
    @Test
    fun quranTablesGiveTheJuzListAndEveryPage() {
        val helper = AssetsDataLayerHelper(app)
        helper.open()
        helper.getQuery("SELECT J.id, J.sura, J.aya, P.arabic, P.english, C.name_arabic, C.name_transliteration ,(C.ayas_count - (J.aya - 1)) verse_count\n" +
                "FROM JUZ J\n" +
                "JOIN para P ON J.id = P.id\n" +
                "JOIN chapters C ON J.sura = C.sura").use {
            // There is one row per juz, 30 in all. Row 1 starts at sura 2, aya 142, and its
            // verse_count is ayas_count minus 141, expected to be 145.
            assertEquals(30, it.count)
            it.moveToPosition(1)
            assertEquals(listOf("2", "2", "142", "Al-Baqarah", "145"), listOf(0, 1, 2, 6, 7).map { i -> it.getString(i) })
        }
        helper.getQuery("SELECT COUNT(*), COUNT(DISTINCT Line15_PageNo), MIN(Line15_PageNo), MAX(Line15_PageNo) FROM verses_indo_pak V " +
                "JOIN AyaNumbers AN ON V.ayah = AN.Id JOIN tbl_line_quran TQL ON V.surah = TQL.surat_id AND TQL.ayat_number = V.ayah").use {
            it.moveToFirst()
            // The join gives 6236 rows over 610 distinct 15-line page numbers running from 2 to
            // 611. Since 611 − 2 + 1 = 610, no page number in that range is missing.
            assertEquals(listOf(6236, 610, 2, 611), (0..3).map { i -> it.getInt(i) })
        }
        helper.close()
    }
}
