/*
 * Gson model for the viewport rectangle of a geometry. Its corners are typed Northeast and
 * Southwest, while Bounds uses Northeast_ and Southwest_ for the same keys. Both fields stay null
 * when missing.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Viewport {
    @SerializedName("northeast")
    @Expose
    private var northeast: Northeast? = null

    @SerializedName("southwest")
    @Expose
    private var southwest: Southwest? = null

    fun getNortheast(): Northeast? {
        return northeast
    }

    fun setNortheast(northeast: Northeast) {
        this.northeast = northeast
    }

    fun getSouthwest(): Southwest? {
        return southwest
    }

    fun setSouthwest(southwest: Southwest) {
        this.southwest = southwest
    }

}
