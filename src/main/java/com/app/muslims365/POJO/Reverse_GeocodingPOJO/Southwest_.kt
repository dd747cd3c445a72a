package com.app.muslims365.POJO.Reverse_GeocodingPOJO

/**
 * The point in Bounds.southwest. Nothing reads its coordinates, so Gson maps none of them.
 */
class Southwest_
