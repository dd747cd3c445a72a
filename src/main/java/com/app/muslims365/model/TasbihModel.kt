/*
 * Carries one tasbih entry: five text fields that Gson sets from JSON through their serialized
 * names, plus nullable counting state (count, start date, lap count, max counter and update time)
 * declared without serialized names. It travels as a Parcelable. The parcel constructor reads the
 * ten values in the same order writeToParcel writes them, and CREATOR rebuilds instances from
 * parcels.
 */
package com.app.muslims365.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TasbihModel() : Parcelable {
    @SerializedName("Id")
    lateinit var id: String

    @SerializedName("TasbihId")
    lateinit var tasbihId: String

    @SerializedName("Meaning")
    lateinit var meaning: String

    @SerializedName("Arabic")
    lateinit var arabic: String

    @SerializedName("English")
    lateinit var english: String

    // below are for tacking date,time + tasbih data
    var count: Int? = null

    var startedDate: String? = null

    var lapCount: Int? = null

    var maxCounter: String? = null

    var updated_at: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString().toString()
        tasbihId = parcel.readString().toString()
        meaning = parcel.readString().toString()
        arabic = parcel.readString().toString()
        english = parcel.readString().toString()
        // readValue pairs with writeValue, so a null count comes back as null. The safe cast also
        // gives null if the stored value is not an Int.
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        startedDate = parcel.readString()
        lapCount = parcel.readValue(Int::class.java.classLoader) as? Int
        maxCounter = parcel.readString()
        updated_at = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tasbihId)
        parcel.writeString(meaning)
        parcel.writeString(arabic)
        parcel.writeString(english)
        // writeValue is used for the Int? fields because it stores a type marker and can write
        // null, which writeInt cannot.
        parcel.writeValue(count)
        parcel.writeString(startedDate)
        parcel.writeValue(lapCount)
        parcel.writeString(maxCounter)
        parcel.writeString(updated_at)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TasbihModel> {
        override fun createFromParcel(parcel: Parcel): TasbihModel {
            return TasbihModel(parcel)
        }

        override fun newArray(size: Int): Array<TasbihModel?> {
            return arrayOfNulls(size)
        }
    }
}
