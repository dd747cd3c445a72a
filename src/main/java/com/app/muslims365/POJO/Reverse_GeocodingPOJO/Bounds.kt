/*
 * Gson model for a box given by its "northeast" and "southwest" corners, using the underscored
 * corner types; both fields stay null when their keys are absent, and setters accept only non-null
 * values.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Bounds {
    @SerializedName("northeast")
    @Expose
    private var northeast: Northeast_? = null

    @SerializedName("southwest")
    @Expose
    private var southwest: Southwest_? = null

    fun getNortheast(): Northeast_? {
        return northeast
    }

    fun setNortheast(northeast: Northeast_) {
        this.northeast = northeast
    }

    fun getSouthwest(): Southwest_? {
        return southwest
    }

    fun setSouthwest(southwest: Southwest_) {
        this.southwest = southwest
    }

}
