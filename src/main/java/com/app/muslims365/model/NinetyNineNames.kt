/*
 * Holds one name entry with Arabic text, description, meaning and transliteration. Gson fills it
 * from the JSON keys given in SerializedName, and it passes between components as a Parcelable.
 * Parcel reads and writes follow the same four-field order.
 */
package com.app.muslims365.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NinetyNineNames():Parcelable {
    constructor(parcel: Parcel) : this() {
        // A null string read from the parcel becomes the text "null" through toString.
        arabic = parcel.readString().toString()
        description = parcel.readString().toString()
        meaning = parcel.readString().toString()
        translitration = parcel.readString().toString()
    }

    /**
     * Writing before all four fields are set throws, because the lateinit properties are read
     * here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(arabic)
        parcel.writeString(description)
        parcel.writeString(meaning)
        parcel.writeString(translitration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NinetyNineNames> {
        override fun createFromParcel(parcel: Parcel): NinetyNineNames {
            return NinetyNineNames(parcel)
        }

        override fun newArray(size: Int): Array<NinetyNineNames?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("Arabic")
    lateinit var arabic: String;
    @SerializedName("Description")
    lateinit var description: String
    @SerializedName("Meaning")
    lateinit var meaning: String;
    @SerializedName("Translitration")
    lateinit var translitration: String;
}
