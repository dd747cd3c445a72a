/*
 * Parcelable record holding a surah id, two names, a verse, a note and a description, so it can
 * pass between Android components. The parcel constructor reads the six strings in exactly the
 * order writeToParcel writes them. Adding or reordering a field means changing both together.
 */
package com.app.muslims365.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor leaves every lateinit field unset, and reading one before it is
 * assigned throws UninitializedPropertyAccessException.
 */
class MyQuranChild():Parcelable {
    lateinit var surah_id: String
    lateinit var name: String
    lateinit var name_arabic: String
    lateinit var verse: String
    lateinit var note: String
    lateinit var descriptionCompat:String

    constructor(parcel: Parcel) : this() {
        // A null string read from the parcel becomes the text "null" through toString.
        surah_id = parcel.readString().toString()
        name = parcel.readString().toString()
        name_arabic = parcel.readString().toString()
        verse = parcel.readString().toString()
        note = parcel.readString().toString()
        descriptionCompat = parcel.readString().toString()
    }

    /**
     * Sets note and descriptionCompat to empty strings so that all six fields are initialised.
     */
    constructor(surahId: String,name: String, nameArabic: String, verse: String):this(){
        this.surah_id = surahId
        this.name = name
        this.name_arabic = nameArabic
        this.verse = verse
        note =  ""
        descriptionCompat = ""
    }

    constructor(surahId: String,name: String, nameArabic: String, verse: String,note: String,desc: String):this(){
        this.surah_id = surahId
        this.name = name
        this.name_arabic = nameArabic
        this.verse = verse
        this.note =  note
        this.descriptionCompat = desc
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(surah_id)
        parcel.writeString(name)
        parcel.writeString(name_arabic)
        parcel.writeString(verse)
        parcel.writeString(note)
        parcel.writeString(descriptionCompat)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyQuranChild> {
        override fun createFromParcel(parcel: Parcel): MyQuranChild {
            return MyQuranChild(parcel)
        }

        override fun newArray(size: Int): Array<MyQuranChild?> {
            return arrayOfNulls(size)
        }
    }

}
