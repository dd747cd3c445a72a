/*
 * Holds a place's latitude, longitude, city, country and time-zone value, all mutable after
 * construction.
 */
package com.app.muslims365.model

class LocationData(var latitude:Double, longitude:Double, city:String, country: String, timeZone: Double) {
     var longitude: Double
     var city: String
     var country: String
     var timeZone: Double

    init {
        this.longitude = longitude
        this.city = city
        this.country = country
        this.timeZone = timeZone
    }
}
