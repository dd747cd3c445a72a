/*
 * Gson model for one entry of the reverse geocoding "results" array: address components, formatted
 * address, geometry, place id, plus code and type strings. Each field is bound by @SerializedName
 * and stays null when its key is absent. Getters return nullable values, while setters accept only
 * non-null ones.
 */
package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Result {
    @SerializedName("address_components")
    @Expose
    private var addressComponents: List<AddressComponent>? = null

    @SerializedName("formatted_address")
    @Expose
    private var formattedAddress: String? = null

    @SerializedName("geometry")
    @Expose
    private var geometry: Geometry? = null

    @SerializedName("place_id")
    @Expose
    private var placeId: String? = null

    @SerializedName("plus_code")
    @Expose
    private var plusCode: PlusCode_? = null

    /**
     * Holds the raw type strings exactly as they appear in the response.
     */
    @SerializedName("types")
    @Expose
    private var types: List<String>? = null

    fun getAddressComponents(): List<AddressComponent>? {
        return addressComponents
    }

    fun setAddressComponents(addressComponents: List<AddressComponent>) {
        this.addressComponents = addressComponents
    }

    fun getFormattedAddress(): String? {
        return formattedAddress
    }

    fun setFormattedAddress(formattedAddress: String) {
        this.formattedAddress = formattedAddress
    }

    fun getGeometry(): Geometry? {
        return geometry
    }

    fun setGeometry(geometry: Geometry) {
        this.geometry = geometry
    }

    fun getPlaceId(): String? {
        return placeId
    }

    fun setPlaceId(placeId: String) {
        this.placeId = placeId
    }

    fun getPlusCode(): PlusCode_? {
        return plusCode
    }

    fun setPlusCode(plusCode: PlusCode_) {
        this.plusCode = plusCode
    }

    fun getTypes(): List<String>? {
        return types
    }

    fun setTypes(types: List<String>) {
        this.types = types
    }

}
