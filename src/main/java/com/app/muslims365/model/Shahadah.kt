/*
 * Carries one Shahadah entry's four text fields, which Gson fills from JSON using the serialized
 * names, and passes it between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must keep the same field order, and CREATOR rebuilds instances from parcels.
 */
package com.app.muslims365.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Shahadah() : Parcelable {

    @SerializedName("Arabic")
    lateinit var arabic: String

    @SerializedName("Name")
    lateinit var description: String

    @SerializedName("Roman")
    lateinit var meaning: String

    @SerializedName("Translation")
    lateinit var translitration: String

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; swapping two lines
     * would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        arabic = parcel.readString().toString()
        description = parcel.readString().toString()
        meaning = parcel.readString().toString()
        translitration = parcel.readString().toString()


    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(arabic)
        parcel.writeString(description)
        parcel.writeString(meaning)
        parcel.writeString(translitration)


    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Shahadah> {
        override fun createFromParcel(parcel: Parcel): Shahadah {
            return Shahadah(parcel)
        }

        override fun newArray(size: Int): Array<Shahadah?> {
            return arrayOfNulls(size)
        }
    }
}
