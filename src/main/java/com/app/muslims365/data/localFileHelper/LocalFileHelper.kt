/*
 * Reads a JSON asset bundled with the app and turns it into a list of names.
 */
package com.app.muslims365.data.localFileHelper

import android.content.Context
import com.app.muslims365.model.NinetyNineNames
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LocalFileHelper(context: Context) {
    private val applicationContext = context

    fun getNinetyNineNames(): ArrayList<NinetyNineNames> {
        val jsonString : String = applicationContext.assets.open("AsmaUlHusna.json").bufferedReader().use{it.readText()}
        // TypeToken keeps the generic element type that erasure drops, so Gson builds
        // NinetyNineNames objects instead of maps.
        val listType : Type = object : TypeToken<ArrayList<NinetyNineNames>>() {}.type
        return  Gson().fromJson(jsonString, listType)
    }
}
