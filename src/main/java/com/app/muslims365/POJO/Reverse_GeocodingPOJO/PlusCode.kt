/*
 * Gson model for the top-level "plus_code" object, mapping "compound_code" and "global_code" to
 * strings that stay null when absent. Result uses PlusCode_ instead for its own plus code.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlusCode {
    @SerializedName("compound_code")
    @Expose
    private var compoundCode: String? = null

    @SerializedName("global_code")
    @Expose
    private var globalCode: String? = null

    fun getCompoundCode(): String? {
        return compoundCode
    }

    fun setCompoundCode(compoundCode: String) {
        this.compoundCode = compoundCode
    }

    fun getGlobalCode(): String? {
        return globalCode
    }

    fun setGlobalCode(globalCode: String) {
        this.globalCode = globalCode
    }

}
