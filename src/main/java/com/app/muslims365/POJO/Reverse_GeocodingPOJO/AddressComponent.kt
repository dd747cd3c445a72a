package com.app.muslims365.POJO.Reverse_GeocodingPOJO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One entry of Result.address_components, e.g. a city or country. Callers read it with property
 * syntax, so unlike its neighbours it has public properties.
 */
class AddressComponent {
    @SerializedName("long_name")
    @Expose
    var longName: String? = null

    @SerializedName("short_name")
    @Expose
    var shortName: String? = null

    /** What the component is, e.g. "locality" (the city) or "country". */
    @SerializedName("types")
    @Expose
    var types: List<String>? = null
}
