/*
 * Holds one reciter's descriptive strings, which must be assigned before they are read, plus a
 * gapless flag stored as an Int that starts at 0.
 */
package com.app.muslims365.Adapters

class RecitorsModel {
   lateinit var id: String
   lateinit var Country: String
   lateinit var name: String
   lateinit var language_full:String
   lateinit var language:String
   lateinit var flag_code:String
    private var is_gapeless = 0
    fun is_gapeless(): Int {
        return is_gapeless
    }

    fun set_gapeless(is_gapeless: Int) {
        this.is_gapeless = is_gapeless
    }
}
