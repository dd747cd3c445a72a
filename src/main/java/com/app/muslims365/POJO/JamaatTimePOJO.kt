/*
 * Holds one prayer time entry with its names, verification value and update flags, and is
 * Parcelable so it can be passed in a Bundle or Intent. writeToParcel and the Parcel constructor
 * must handle the fields in the same order; reordering one without the other misaligns every later
 * field.
 */
package com.app.muslims365.POJO

import android.os.Parcel
import android.os.Parcelable

class JamaatTimePOJO() : Parcelable {
    var namazTime: String? = null
    var namazTimeName: String? = null
    var namazTimeNameArabic: String? = null
    var namazTimeVerified: Int? = null
    var namazTimeOld: String? = null
    var isJamaatTimeUpdated: Boolean? = null
    var isRemoved: Boolean? = null
    var isUpdatedFromServer = false

    constructor(parcel: Parcel) : this() {
        namazTime = parcel.readString()
        namazTimeName = parcel.readString()
        namazTimeNameArabic = parcel.readString()
        // readValue keeps a written null distinct from 0 or false, and as? turns a value of any
        // other type into null.
        namazTimeVerified = parcel.readValue(Int::class.java.classLoader) as? Int
        namazTimeOld = parcel.readString()
        isJamaatTimeUpdated = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isRemoved = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // This is a plain cast, so it relies on writeToParcel having written a Boolean, which
        // holds because this field is non-nullable.
        isUpdatedFromServer = parcel.readValue(Boolean::class.java.classLoader) as Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(namazTime)
        parcel.writeString(namazTimeName)
        parcel.writeString(namazTimeNameArabic)
        parcel.writeValue(namazTimeVerified)
        parcel.writeString(namazTimeOld)
        parcel.writeValue(isJamaatTimeUpdated)
        parcel.writeValue(isRemoved)
        parcel.writeValue(isUpdatedFromServer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JamaatTimePOJO> {
        override fun createFromParcel(parcel: Parcel): JamaatTimePOJO {
            return JamaatTimePOJO(parcel)
        }

        override fun newArray(size: Int): Array<JamaatTimePOJO?> {
            return arrayOfNulls(size)
        }
    }
}
