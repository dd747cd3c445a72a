package com.app.muslims365.Adapters

import android.os.Parcel
import android.os.Parcelable

class SurahModel() : Parcelable {
    lateinit var Arabic_Name: String
    lateinit var Chapter: String
    lateinit var English_Name: String
    lateinit var Id: String
    lateinit var Index: String
    lateinit var Meaning: String
    lateinit var Type_Arabic: String
    lateinit var Type_English: String
    lateinit var Verse: String

    var isLastPosition = false
    var lastArabicName = ""
    var lastEnglishName = ""

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Any reordering or added
     * field must change both methods together.
     */
    constructor(parcel: Parcel) : this() {
        // A null string read here becomes the text "null" instead of null.
        Arabic_Name = parcel.readString().toString()
        Chapter = parcel.readString().toString()
        English_Name = parcel.readString().toString()
        Id = parcel.readString().toString()
        Index = parcel.readString().toString()
        Meaning = parcel.readString().toString()
        Type_Arabic = parcel.readString().toString()
        Type_English = parcel.readString().toString()
        Verse = parcel.readString().toString()

        // writeValue stores a type tag with the Boolean, so it must be read back with readValue.
        // The non-null assertion throws if the value read is not a Boolean.
        isLastPosition = (parcel.readValue(Boolean::class.java.classLoader) as? Boolean)!!
        lastArabicName = parcel.readString().toString()
        lastEnglishName= parcel.readString().toString()
    }

    /**
     * All nine lateinit fields must be assigned before this runs, or the first unset one throws.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Arabic_Name)
        parcel.writeString(Chapter)
        parcel.writeString(English_Name)
        parcel.writeString(Id)
        parcel.writeString(Index)
        parcel.writeString(Meaning)
        parcel.writeString(Type_Arabic)
        parcel.writeString(Type_English)
        parcel.writeString(Verse)

        parcel.writeValue(isLastPosition)
        parcel.writeString(lastArabicName)
        parcel.writeString(lastEnglishName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SurahModel> {
        override fun createFromParcel(parcel: Parcel): SurahModel {
            return SurahModel(parcel)
        }

        override fun newArray(size: Int): Array<SurahModel?> {
            return arrayOfNulls(size)
        }
    }
}
