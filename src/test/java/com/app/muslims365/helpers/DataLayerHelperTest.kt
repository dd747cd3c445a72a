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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** As SecondDemoActivity.navigate: the tbl_user row makes the session signed in, none a guest. */
    private fun loadSession(dal: DataLayerHelper) {
        dal.open()
        val cursor = dal.getQuery("SELECT * FROM " + SQLiteHelper.USER_TABLE)
        if (cursor.count > 0) {
            cursor.moveToNext()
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
        assertEquals("""[{"name":"email","value":"a@b.c"},{"name":"password"}]""", json)
    }

    @Test
    fun assetDatabaseIsCopiedOnceAndWritable() {
        SharedPref.init(app)
        val helper = AssetsDataLayerHelper(app)
        helper.open()
        assertTrue(helper.executeQuery("INSERT INTO Post (PostId_PK, Title) VALUES (1, 'Dua')"))
        assertTrue(helper.executeQuery("UPDATE Post SET DuaDay = '01-01-2025' WHERE PostId_PK = 1"))
        helper.close()

        helper.open()
        helper.getQuery("SELECT DuaDay FROM Post").use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("01-01-2025", it.getString(0))
        }
        helper.close()
        assertEquals(1, SharedPref.read("QuranDatabaseVersion", 0))
    }
}
