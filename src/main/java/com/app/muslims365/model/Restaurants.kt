/*
 * Parcelable record of a place: a name, ids, lat and lon, vacinity, distance and eta as nullable
 * strings, plus a favourite flag, a rating, a review count and a claimed value. The string fields
 * are private and reached through explicit get/set pairs whose setters accept only non-null
 * strings. The flag and numeric fields are public properties. The parcel constructor mirrors
 * writeToParcel field by field.
 */
package com.app.muslims365.model

import android.os.Parcel
import android.os.Parcelable

class Restaurants():Parcelable {

    /**
     * Each string stays null until it is set. Null values survive a parcel round trip because
     * readString returns null for them.
     */
    private var serialNo: String? = null
    private var halalPlaceName: String? = null
    private var id: String? = null
    private var placeID: String? = null
    private var lat: String? = null
    private var lon: String? = null
    private var vacinity: String? = null
    private var distance: String? = null
    private var eta: String? = null
    /**
     * Public properties with defaults of false, 0.0 and 0, so an instance built with no arguments
     * has usable values.
     */
    var isFavourite: Boolean = false
    var rating:Float = 0.0F
    var reviews:Int = 0
    var claimed:Int = 0

    fun getEta(): String? {
        return eta
    }

    fun setEta(eta: String) {
        this.eta = eta
    }

    fun getDistance(): String? {
        return distance
    }

    fun setDistance(distance: String) {
        this.distance = distance
    }

    fun getVacinit(): String? {
        return vacinity
    }

    fun setVacinit(vacinity: String) {
        this.vacinity = vacinity
    }

    fun getLon(): String? {
        return lon
    }

    fun setLon(lon: String) {
        this.lon = lon
    }

    fun getLat(): String? {
        return lat
    }

    fun setLat(lat: String) {
        this.lat = lat
    }

    fun getPlaceID(): String? {
        return placeID
    }

    fun setPlaceID(placeID: String) {
        this.placeID = placeID
    }

    fun getId(): String? {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }

    fun getHalalPlaceName(): String? {
        return halalPlaceName
    }

    fun setHalalPlaceName(halalPlaceName: String) {
        this.halalPlaceName = halalPlaceName
    }

    fun getSerialNo(): String? {
        return serialNo
    }

    fun setSerialNo(serialNo: String) {
        this.serialNo = serialNo
    }

    /**
     * Reads the thirteen values in the exact order writeToParcel writes them: nine strings, a
     * byte, a float and two ints.
     */
    constructor(parcel: Parcel) : this() {
        serialNo = parcel.readString()
        halalPlaceName = parcel.readString()
        id = parcel.readString()
        placeID = parcel.readString()
        lat = parcel.readString()
        lon = parcel.readString()
        vacinity = parcel.readString()
        distance = parcel.readString()
        eta = parcel.readString()
        // Any nonzero byte maps to true, which matches the 1 or 0 that writeToParcel writes.
        isFavourite = parcel.readByte() != 0.toByte()
        rating = parcel.readFloat()
        reviews = parcel.readInt()
        claimed = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialNo)
        parcel.writeString(halalPlaceName)
        parcel.writeString(id)
        parcel.writeString(placeID)
        parcel.writeString(lat)
        parcel.writeString(lon)
        parcel.writeString(vacinity)
        parcel.writeString(distance)
        parcel.writeString(eta)
        parcel.writeByte(if (isFavourite) 1 else 0)
        parcel.writeFloat(rating)
        parcel.writeInt(reviews)
        parcel.writeInt(claimed)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Restaurants> {
        override fun createFromParcel(parcel: Parcel): Restaurants {
            return Restaurants(parcel)
        }

        /**
         * Creates an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<Restaurants?> {
            return arrayOfNulls(size)
        }
    }

}
