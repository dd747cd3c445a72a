/*
 * Gson model for the geometry block of a geocoding result: bounds, location, location_type and
 * viewport, each null when its key is missing. Getters return the nullable field, while setters
 * take only non-null values. Location has no import, so it resolves to the Location type in this
 * package, not android.location.Location.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Geometry {
    @SerializedName("bounds")
    @Expose
    private var bounds: Bounds? = null

    @SerializedName("location")
    @Expose
    private var location: Location? = null

    @SerializedName("location_type")
    @Expose
    private var locationType: String? = null

    @SerializedName("viewport")
    @Expose
    private var viewport: Viewport? = null

    fun getLocation(): Location? {
        return location
    }

    fun setLocation(location: Location) {
        this.location = location
    }

    fun getLocationType(): String? {
        return locationType
    }

    fun setLocationType(locationType: String) {
        this.locationType = locationType
    }

    fun getViewport(): Viewport? {
        return viewport
    }

    fun setViewport(viewport: Viewport) {
        this.viewport = viewport
    }

    fun getBounds(): Bounds? {
        return bounds
    }

    fun setBounds(bounds: Bounds) {
        this.bounds = bounds
    }

}
