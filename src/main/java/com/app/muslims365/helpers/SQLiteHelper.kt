/*
 * Creates the app's SQLite schema the first time the database file is opened, seeds a single row
 * of default settings, and offers helpers that clear or fill the notification timing tables. The
 * companion constants hold the table and column names, so the CREATE statements and any queries
 * elsewhere refer to the same names. Each helper method gets the writable database, runs one
 * statement and then closes it. SQLiteOpenHelper calls onCreate once, when no database file exists
 * yet, before any helper method can reach the tables.
 */
package com.app.muslims365.helpers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Passes null as the cursor factory, so queries return the default SQLite cursors; the file name
 * and version come from the private companion constants.
 */
class SQLiteHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs only when the database file does not exist yet, and onUpgrade has an empty body, so
     * changes to these statements apply to new installs alone.
     */
    override fun onCreate(database: SQLiteDatabase) {
        database.execSQL("create table $USER_TABLE(UserId INT, email TEXT, firstName TEXT, lastName TEXT, phoneNumber TEXT, image TEXT, type INT,NotificationTime TEXT);")

        database.execSQL("create table " + SETTINGS_TABLE +
                "(QuranScriptFile TEXT, QuranScriptName TEXT, AsarCalculationId integer, AsarCalculationType TEXT, isLocation integer, isAlarm integer, isConvention integer, " +
                "manualTiming integer, TranslationId TEXT, TranslationName TEXT, TranslationFlagCode TEXT, isPhonetics integer, isTranslation integer, RecitaionId TEXT, Recitation TEXT, " +
                "RecitationFlagCode TEXT, QuranViewId integer, QuranViewType TEXT, QuranFontId INT, QuranFontSize TEXT, isAwake INTEGER, defaultDistance TEXT, defaultMethodId INT, defaultMethod TEXT, isGapless INT, NotificationTime TEXT , TranslationFontSize Text, MuteFor TEXT, MuteDateTime TEXT, QuranTheme TEXT)")
        // Seeds exactly one settings row so that reads of App_Settings find defaults. Each value
        // is matched to a column by position, so the two lists must stay in the same order: the
        // ninth value, 'en.sahih', lands in TranslationId.
        database.execSQL("Insert Into " + SETTINGS_TABLE + "(QuranScriptFile, QuranScriptName, AsarCalculationId, AsarCalculationType, isLocation, isAlarm, isConvention, manualTiming, TranslationId, TranslationName," +
                "TranslationFlagCode, isPhonetics, isTranslation, RecitaionId, Recitation , RecitationFlagCode , QuranViewId , QuranViewType , QuranFontId , QuranFontSize , isAwake , defaultDistance , " +
                "defaultMethodId , defaultMethod ,isGapless ,NotificationTime ,TranslationFontSize, MuteFor, MuteDateTime, QuranTheme) values ('Quran.json', 'IndoPak', 0, 'Standard " +
                "(Shafi, Maliki, Hanbali)', 0, 0, 0, 0, 'en.sahih', 'Sahih International','us', 0, 1, 'Sudais_32kbps', 'Sudais','sa' ,1, 'Ayat by Ayat', 1, '2', 0, " +
                "'miles', 3, 'Muslim World League (MWL)' , 0 , '9:00 PM' , '2', 0, '', 'Light')")

        database.execSQL("create table $LOCATION_TABLE" + "(lat NUMERIC, lng NUMERIC, completeLat text, completeLng text, city TEXT, country TEXT, timeZone Text)")

        //Bookmark
        database.execSQL("create table $BOOKMARK_TABLE(SurahNo int, AyaNo int, SurahName TEXT, SurahNameArabic TEXT)")
        //Notes
        database.execSQL("create table $NOTES_TABLE(SurahNo int, AyaNo int, SurahName TEXT, SurahNameArabic TEXT, title TEXT, note TEXT)")
        //CheckTable
        database.execSQL("create table $CHECK_TABLE(SurahNo int, AyaNo int, SurahName TEXT, SurahNameArabic TEXT)")
        //quick mark
        database.execSQL("create table $QUICKMARK_TABLE(SurahNo int, AyaNo int, SurahName TEXT, SurahNameArabic TEXT)")
        //last position
        database.execSQL("create table $LAST_POSITION_TABLE(SurahNo int, scrollTop int, SurahName TEXT, SurahNameArabic TEXT)")
        // SQLite has no money type, so by its affinity rules those columns get NUMERIC affinity;
        // CalculationId is numbered automatically on each insert.
        database.execSQL("create table " + ZAKAT_TABLE +
                "(CalculationId integer primary key autoincrement,Name text,Gold money,Silver money,Stock money,Bonds money,Property money,Business money,CashHand money,CashBank money," +
                " other money,Liability money,Wages money,Tax money,Due text,Assets money,Currency text,Date text)")

        // The table has no key, so repeated inserts of the same prayer produce duplicate rows
        // until deleteTodayAzanTimings empties it.
        database.execSQL(
                "CREATE TABLE $TODAY_TIMING_TABLE" +
                        " (Date TEXT, Azan TEXT, Time TEXT, NotiType TEXT, TunePath TEXT);")

        database.execSQL("create table " + TASBIH_CALCULATION +
                "(Id integer primary key autoincrement,Count integer,StartedDate TEXT, maxCounter TEXT, lapCount int, tasbihId int , updated_at TEXT)")

        database.execSQL("create table $ROZA_TRACKER(RT_Day int , RT_Month int , RT_Year int , RT_Status int)")
    }

    /**
     * Removes every row but keeps the table, so insertIntoTodayTiming can refill it afterwards.
     */
    fun deleteTodayAzanTimings() {
        var db = writableDatabase
        db.execSQL("DELETE FROM " + TODAY_TIMING_TABLE)
        db.close()
    }

    fun deleteSnoozeAzanTimings() {
        var db = writableDatabase
        db.execSQL("DELETE FROM " + SNOOZE_TIMING_TABLE)
        db.close()
    }

    fun insertIntoTodayTiming(
            date: String,
            azan: String,
            time: String,
            notiType: String,
            tunePath: String
    ) {
        var db = writableDatabase
        // Binding the values through ? placeholders keeps quotes or other SQL characters in the
        // strings from changing the statement; all five values are stored as text.
        db.execSQL(
                "INSERT INTO $TODAY_TIMING_TABLE (Date, Azan, Time, NotiType, TunePath)" +
                        " VALUES (?, ?, ?, ?, ?)",
                arrayOf(date, azan, time, notiType, tunePath)
        )
        db.close()
    }

    fun insertIntoSnoozeTiming(
            date: String,
            azan: String,
            time: String,
            notiType: String,
            tunePath: String
    ) {
        var db = writableDatabase
        // Uses the same column order and bound parameters as insertIntoTodayTiming, but writes to
        // the snooze table.
        db.execSQL(
                "INSERT INTO $SNOOZE_TIMING_TABLE (Date, Azan, Time, NotiType, TunePath)" +
                        " VALUES (?, ?, ?, ?, ?)",
                arrayOf(date, azan, time, notiType, tunePath)
        )
        db.close()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * The table names here are spliced directly into the SQL strings, so renaming one changes the
     * schema that onCreate produces.
     */
    companion object {
        val DATABASE_FILE_PATH = ""
        // Database Version
        private val DATABASE_VERSION = 2

        // Database Name
        private val DATABASE_NAME = "m365Updated12.db"

        //fixed tables
        @JvmStatic
        val USER_TABLE = "tbl_user"
        val ZAKAT_TABLE = "tbl_ZakaatCalculation"
        val SETTINGS_TABLE = "App_Settings"
        val LOCATION_TABLE = "tbl_location"

        //App_Settings columns
        val COLUMN_ADHAN_CALCULATION_ID = "AsarCalculationId"
        /**
         * The constant names do not match the column text they hold, for example
         * COLUMN_ADHAN_CALCULATION_ID holds AsarCalculationId, so code that uses these constants
         * must keep the values and not the names.
         */
        val COLUMN_ADHAN_CALCULATION_TYPE = "AsarCalculationType"
        val COLUMN_MANUAL_TIMING = "manualTiming"
        val COLUMN_ADHAN_METHOD_ID = "defaultMethodId"
        val COLUMN_ADHAN_METHOD_NAME = "defaultMethod"

        //Quran Tables
        val BOOKMARK_TABLE = "QuranBookmark"
        val NOTES_TABLE = "QuranNotes"
        val CHECK_TABLE = "QuranChecked"
        val LAST_POSITION_TABLE = "QuranLastPosition"
        val QUICKMARK_TABLE = "QuranQuickMark"

        //Table for Notification
        val TODAY_TIMING_TABLE = "today_timimgs"
        val SNOOZE_TIMING_TABLE = "Snooze_timimgs"

        //table for tasbih calculation
        val TASBIH_CALCULATION = "TasbihCalculation"

        //table for roza tracker
        val ROZA_TRACKER = "RozaTracker"
    }
}
