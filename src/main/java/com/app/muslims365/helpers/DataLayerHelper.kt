package com.app.muslims365.helpers

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

/**
 * The app database (SQLiteHelper) as callers use it: open, any number of getQuery/executeQuery,
 * close. A cursor moved onto its row before close can still be read after it, which is how
 * CommonHelper keeps the settings, location and user rows.
 */
class DataLayerHelper(context: Context?) {
    private val sqLiteHelper = SQLiteHelper(context!!)
    private lateinit var database: SQLiteDatabase

    fun open() {
        database = sqLiteHelper.writableDatabase
    }

    fun close() {
        sqLiteHelper.close()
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
}
