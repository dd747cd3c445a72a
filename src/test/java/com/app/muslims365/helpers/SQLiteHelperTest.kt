/*
 * Opens SQLiteHelper's writable database on a fresh app and checks what creating it leaves:
 * exactly one settings row (method id 3 with the MWL name, the IndoPak script and miles) and an
 * empty user table.
 */
package com.app.muslims365.helpers

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SQLiteHelperTest {

    @Test
    fun createsTheAppDatabaseWithItsDefaultSettingsRow() {
        val db = SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase
        db.rawQuery("select defaultMethodId, defaultMethod, QuranScriptName, defaultDistance from ${SQLiteHelper.SETTINGS_TABLE}", null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(3, it.getInt(0))
            assertEquals("Muslim World League (MWL)", it.getString(1))
            assertEquals("IndoPak", it.getString(2))
            assertEquals("miles", it.getString(3))
        }
        db.rawQuery("select count(*) from ${SQLiteHelper.USER_TABLE}", null).use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
    }
}
