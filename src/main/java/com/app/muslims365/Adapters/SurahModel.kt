/*
 * Holds one surah's text fields and a last-position flag with two names, and lets Android Parcels
 * carry them. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them, or values shift into the wrong properties.
 */
package com.app.muslims365.Adapters

import android.os.Parcel
import android.os.Parcelable

class SurahModel() : Parcelable {
    /**
     * The nine lateinit fields must all be set before writeToParcel runs, because reading an unset
     * one throws.
     */
    lateinit var arabic_Name: String
    lateinit var chapter: String
    lateinit var english_Name: String
    lateinit var id: String
    lateinit var index: String
    lateinit var meaning: String
    lateinit var type_Arabic: String
    lateinit var type_English: String
    lateinit var verse: String

    var isLastPosition = false
    var lastArabicName = ""
    var lastEnglishName = ""

    constructor(parcel: Parcel) : this() {
        // readString returns a nullable String, so toString turns a null into the four-letter text
        // "null".
        arabic_Name = parcel.readString().toString()
        chapter = parcel.readString().toString()
        english_Name = parcel.readString().toString()
        id = parcel.readString().toString()
        index = parcel.readString().toString()
        meaning = parcel.readString().toString()
        type_Arabic = parcel.readString().toString()
        type_English = parcel.readString().toString()
        verse = parcel.readString().toString()

        // writeValue stores the Boolean with a type tag, so readValue returns a Boolean here.
        isLastPosition = (parcel.readValue(Boolean::class.java.classLoader) as? Boolean)!!
        lastArabicName = parcel.readString().toString()
        lastEnglishName= parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(arabic_Name)
        parcel.writeString(chapter)
        parcel.writeString(english_Name)
        parcel.writeString(id)
        parcel.writeString(index)
        parcel.writeString(meaning)
        parcel.writeString(type_Arabic)
        parcel.writeString(type_English)
        parcel.writeString(verse)

        parcel.writeValue(isLastPosition)
        parcel.writeString(lastArabicName)
        parcel.writeString(lastEnglishName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SurahModel> {
        override fun createFromParcel(parcel: Parcel): SurahModel {
            return SurahModel(parcel)
        }

        override fun newArray(size: Int): Array<SurahModel?> {
            return arrayOfNulls(size)
        }
    }
}
