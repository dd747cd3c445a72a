/*
 * Top-level Gson model for a reverse geocoding response: the "plus_code" object, the "results"
 * list of Result entries and the "status" string. A missing key leaves its field null, so results
 * must be checked for null as well as for emptiness before an entry is read.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationExample {
    @SerializedName("plus_code")
    @Expose
    private var plusCode: PlusCode? = null

    @SerializedName("results")
    @Expose
    private var results: List<Result>? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

    fun getPlusCode(): PlusCode? {
        return plusCode
    }

    fun setPlusCode(plusCode: PlusCode) {
        this.plusCode = plusCode
    }

    fun getResults(): List<Result>? {
        return results
    }

    fun setResults(results: List<Result>) {
        this.results = results
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }
}
