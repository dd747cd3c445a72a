/*
 * Gson model for a place detail response. PlaceDetail holds the "result" object as a DetailResult
 * plus a "status" string, and DetailResult keeps only "formatted_phone_number". Both are inner
 * classes, so each instance is tied to an enclosing GooglePlaceDetail instance.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GooglePlaceDetail {

    inner class PlaceDetail {
        @SerializedName("result")
        @Expose
        private var results: DetailResult? = null

        @SerializedName("status")
        @Expose
        private var status: String? = null

        fun getResults(): DetailResult? {
            return results
        }

        fun setResults(results: DetailResult) {
            this.results = results
        }

        fun getStatus(): String? {
            return status
        }

        fun setStatus(status: String) {
            this.status = status
        }
    }


    inner class DetailResult {
        @SerializedName("formatted_phone_number")
        @Expose
        private var phoneNumber: String? = null

        fun getPhoneNumber(): String? {
            return phoneNumber
        }

        fun setPhoneNumber(phonNumber: String) {
            this.phoneNumber = phonNumber
        }
    }
}
