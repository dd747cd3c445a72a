package com.app.muslims365.helpers

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

/**
 * The database bundled in assets (Quran text, juz and page tables, daily duas, countries'
 * calculation methods). SQLite cannot open a file inside the APK, and the daily dua is written back,
 * so the first open copies it into the app's databases folder. SharedPref "QuranDatabaseVersion"
 * holds the bundled version the copy came from; raising DATABASE_VERSION copies it again.
 */
class AssetsDataLayerHelper(private val context: Context?) {
    private lateinit var database: SQLiteDatabase

    fun open() {
        val file = context!!.getDatabasePath(DATABASE_NAME)
        if (!file.exists() || SharedPref.read("QuranDatabaseVersion", 0) < DATABASE_VERSION) {
            file.parentFile?.mkdirs()
            context.assets.open(DATABASE_NAME).use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            SharedPref.write("QuranDatabaseVersion", DATABASE_VERSION)
        }
        database = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE)
    }

    fun close() {
        database.close()
    }

    fun getQuery(query: String): Cursor {
        return database.rawQuery(query, null)
    }

    /**
     * True when the statement ran, false when SQLite refused it.
     */
    fun executeQuery(query: String): Boolean {
        return try {
            database.execSQL(query)
            true
        } catch (e: SQLException) {
            false
        }
    }

    companion object {
        private const val DATABASE_NAME = "quran.db"
        private const val DATABASE_VERSION = 1
    }
}
