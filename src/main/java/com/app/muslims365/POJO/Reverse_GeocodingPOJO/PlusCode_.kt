/*
 * Has the same JSON shape as PlusCode, with nullable "compound_code" and "global_code" strings. It
 * is the type Result uses for each entry's plus_code, and the two classes cannot be assigned to
 * each other even though their fields match.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlusCode_ {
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
