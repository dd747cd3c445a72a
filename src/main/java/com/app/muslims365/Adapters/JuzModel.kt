/*
 * Holds one juz entry as nine string fields and implements Parcelable by hand so it can travel in
 * a Bundle or Intent. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so adding or moving a field means changing both together. CREATOR is the hook
 * Android uses to rebuild instances and arrays.
 */
package com.app.muslims365.Adapters

import android.os.Parcel
import android.os.Parcelable

class JuzModel() :Parcelable {

    lateinit var juz_id:String
    lateinit var para_name_english:String
    lateinit var para_name_arabic:String
    lateinit var surah_english:String
    lateinit var surah_arabic:String
    lateinit var aya:String
    lateinit var surah_id:String
    lateinit var aya_id:String
    lateinit var Verse:String


    /**
     * readString can return null, and toString turns that into the text "null" rather than
     * failing.
     */
    constructor(parcel: Parcel) : this() {
        juz_id = parcel.readString().toString()
        para_name_english = parcel.readString().toString()
        para_name_arabic = parcel.readString().toString()
        surah_english = parcel.readString().toString()
        surah_arabic = parcel.readString().toString()
        aya = parcel.readString().toString()
        surah_id = parcel.readString().toString()
        aya_id = parcel.readString().toString()
        Verse = parcel.readString().toString()
    }

    /**
     * Every field must be set first, because reading an unset lateinit field throws
     * UninitializedPropertyAccessException.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(juz_id)
        parcel.writeString(para_name_english)
        parcel.writeString(para_name_arabic)
        parcel.writeString(surah_english)
        parcel.writeString(surah_arabic)
        parcel.writeString(aya)
        parcel.writeString(surah_id)
        parcel.writeString(aya_id)
        parcel.writeString(Verse)
    }

    /**
     * Zero means the object carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JuzModel> {
        override fun createFromParcel(parcel: Parcel): JuzModel {
            return JuzModel(parcel)
        }

        override fun newArray(size: Int): Array<JuzModel?> {
            return arrayOfNulls(size)
        }
    }
}
