package com.app.muslims365.POJO.Reverse_GeocodingPOJO

/**
 * The point in Bounds.northeast. Nothing reads its coordinates, so Gson maps none of them.
 */
class Northeast_
