package com.app.muslims365.helpers

import android.content.Context
import android.content.SharedPreferences
import com.app.muslims365.POJO.MasterPOJO
import com.google.gson.Gson

/**
 * The app's settings file. init runs first, in ApplicationClass.onCreate; every other call reads or
 * writes the same preferences. Values are kept across restarts.
 */
object SharedPref {
    private lateinit var mSharedPref: SharedPreferences

    fun init(context: Context) {
        mSharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    fun isKeyAvailable(key: String): Boolean {
        return mSharedPref.contains(key)
    }

    fun read(key: String, defValue: Boolean): Boolean {
        return mSharedPref.getBoolean(key, defValue)
    }

    fun read(key: String, defValue: Int): Int {
        return mSharedPref.getInt(key, defValue)
    }

    fun read(key: String, defValue: String?): String? {
        return mSharedPref.getString(key, defValue)
    }

    fun write(key: String, value: Boolean) {
        mSharedPref.edit().putBoolean(key, value).apply()
    }

    fun write(key: String, value: Int) {
        mSharedPref.edit().putInt(key, value).apply()
    }

    fun write(key: String, value: String?) {
        mSharedPref.edit().putString(key, value).apply()
    }

    /**
     * Keeps the masjid found nearest during onboarding, as Gson JSON under "NearestMasjid".
     */
    fun saveNearestMasjid(masjid: MasterPOJO.Table) {
        write("NearestMasjid", Gson().toJson(masjid))
    }
}
