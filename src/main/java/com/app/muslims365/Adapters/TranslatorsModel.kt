/*
 * Holds one translator's text fields; each field throws if read before assignment.
 */
package com.app.muslims365.Adapters

class TranslatorsModel {
    lateinit var id: String
    lateinit var name: String
    lateinit var local_name: String
    lateinit var language: String
    lateinit var language_full: String
    lateinit var Country: String
    lateinit var flag_code: String
    lateinit var file: String
}
