/*
 * Holds one tasbih chain's values, mostly as strings, plus a completion flag, with no logic of its
 * own; callers fill it field by field.
 */
package com.app.muslims365.Adapters

class TasbihChainsModel {
    /**
     * Each lateinit field throws UninitializedPropertyAccessException if it is read before it is
     * assigned.
     */
    lateinit var chainIdPK: String
    lateinit var total: String
    lateinit var tasbih: String
    lateinit var tasbihType: String
    lateinit var startedBy: String
    lateinit var startDate: String
    lateinit var expiryDate: String
    var userCount: String = ""
        get() = field
        set(value) { field = value}

    lateinit var rem: String
    lateinit var tasbihId: String
    lateinit var shareCode: String
    lateinit var description: String
    var myContribution: String = ""
        get() = field
        set(value) { field = value}

    lateinit var tasbihId1: String
    lateinit var remaining: String

    var isAllTasbihCompleted: Boolean = false
        get() = field
        set(value) { field = value}
}
