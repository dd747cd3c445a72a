/*
 * Declares the data shapes that Gson fills from JSON replies, with most fields bound to a JSON key
 * by @SerializedName and marked with @Expose, plus a companion that supplies base addresses read
 * from system properties. Many replies arrive as arrays under "Table", "Table1" and "Table2", and
 * a wrapper type holds one typed list for each of those keys. The types that implement Parcelable
 * write their fields to a Parcel in a fixed order and read them back in that same order through a
 * constructor that takes a Parcel, which Android reaches through each class's CREATOR companion.
 * Inner types can only be built through an instance of MasterPOJO, while nested types, which
 * include every Parcelable one, stand alone. Fields declared lateinit throw when read if nothing
 * set them, while nullable and defaulted fields read as null or 0.
 */
package com.app.muslims365.POJO

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Holds no data of its own apart from the companion and serves as the outer type for every model.
 * Inner models therefore need an instance, as in MasterPOJO().DefaultPOJO(), while nested ones are
 * built directly, as in MasterPOJO.Table().
 */
class MasterPOJO {


    /**
     * These properties have getters only, so Kotlin code cannot assign them. To use another host,
     * call System.setProperty with the matching key before the reading code runs, because a value
     * that was copied out earlier keeps the old address.
     */
    companion object {

        /**
         * Each base ends in "/" so relative paths resolve beneath it. For example, "times" against
         * ".../liveapi/" gives ".../liveapi/times", but without the slash the last segment is
         * replaced and the result is ".../times". base_Url and baseUrl hold the same address, so
         * changing only one leaves the other's callers on the old host. Each is read, on every
         * use, from the system property of the same name, with the address below as the default.
         */
        val base_Url get() = System.getProperty("base_Url", "https://api.app.example/")
        val baseUrl get() = System.getProperty("baseUrl", "https://api.app.example/")
        val weatherBaseUrl get() = System.getProperty("weatherBaseUrl", "https://api.darksky.net/")
        val location_Base_Url get() = System.getProperty("location_Base_Url", "https://maps.googleapis.com/")
        val base_Url_AnualIqamaTime get() = System.getProperty("base_Url_AnualIqamaTime", "https://annualiqamatimes.com/liveapi/")
    }

    /**
     * Wraps a reply that carries two arrays, "Table" with verse rows and "Table1" with
     * notification records. An empty JSON array gives an empty list, but if a key is missing or
     * null, reading that lateinit list throws UninitializedPropertyAccessException.
     */
    inner class NotificationListPOJO
    {
        @Expose
        @SerializedName("Table")
        lateinit var table : List<NotificationTable>

        @Expose
        @SerializedName("Table1")
        lateinit var table1 : List<NotificationTable1>
    }

    /**
     * Its Int fields default to 0, so a missing key and a sent 0 read the same. Its String fields
     * are lateinit and throw when read if the reply left them out.
     */
    inner class NotificationTable
    {



        @Expose
        @SerializedName("Arabic")
        lateinit var arabic : String

        @Expose
        @SerializedName("AyaNo")
        var ayaNo : Int = 0

        @Expose
        @SerializedName("AyatID_PK")
        var ayatIDPK : Int = 0

        @Expose
        @SerializedName("DateCreated")
        lateinit var dateCreated : String

        @Expose
        @SerializedName("DistributionID_PK")
        var distributionIDPK : Int = 0

        @Expose
        @SerializedName("NotificationType")
        var notificationType : Int = 0

        @Expose
        @SerializedName("Status")
        var status : Int = 0

        @Expose
        @SerializedName("Surah_Arabic")
        lateinit var surahArabic : String

        @Expose
        @SerializedName("Surah_English")
        lateinit var surahEnglish : String

        @Expose
        @SerializedName("SurahNo")
        var surahNo : Int = 0
        @Expose
        @SerializedName("Translation")
        lateinit var translation : String

        // Gson matches keys exactly, including case and spelling, so the string in SerializedName
        // has to stay identical to the key the JSON uses, whatever the property itself is called.
        @Expose
        @SerializedName("Translitration")
        lateinit var translitration : String


    }

    /**
     * Holds a single string taken from the "UrlType" key. Reading it throws if the reply lacked
     * that key.
     */
    inner class StreamingVideo
    {

        @Expose
        @SerializedName("UrlType")
        lateinit var urlType: String

    }

    /**
     * This class is nested rather than inner because Kotlin does not allow a companion object, and
     * so no CREATOR, inside an inner class. The same holds for every Parcelable type in this file.
     */
    class NotificationTable1() : Parcelable {
        @Expose
        @SerializedName("NotificationID_PK")
        var notificationIDPK: Int = 0

        @Expose
        @SerializedName("NotificationType")
        var notificationType: Int = 0

        @Expose
        @SerializedName("ReachOut_ID")
        var reachOutID: Int = 0

        @Expose
        @SerializedName("ReferenceID")
        lateinit var referenceID: String

        @Expose
        @SerializedName("ExpiryDate")
        lateinit var expiryDate: String

        @Expose
        @SerializedName("DateCreated")
        lateinit var dateCreated: String

        @Expose
        @SerializedName("UpdateDate")
        lateinit var updateDate: String

        @Expose
        @SerializedName("NotificationDetails")
        lateinit var notificationDetails: String

        /**
         * This is nullable so that three states can be told apart: true, false, and absent or JSON
         * null. That is why the parcel code below moves it with writeValue and readValue rather
         * than a primitive call.
         */
        @Expose
        @SerializedName("Status")
        var status: Boolean? = null

        /**
         * This constructor reads the values back in exactly the order writeToParcel wrote them:
         * three ints, five strings, then one value. Swapping any two calls on only one side shifts
         * every later field. For example, if expiryDate were written before referenceID but read
         * after it, the expiry text would end up in referenceID.
         */
        constructor(parcel: Parcel) : this() {
            notificationIDPK = parcel.readInt()
            notificationType = parcel.readInt()
            reachOutID = parcel.readInt()
            referenceID = parcel.readString()
            expiryDate = parcel.readString()
            dateCreated = parcel.readString()
            updateDate = parcel.readString()
            notificationDetails = parcel.readString()
            // If writeValue stored null, readValue returns null, and the safe cast also yields
            // null. A stored true comes back as a Boolean true.
            status = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        }

        /**
         * Each lateinit string is read here, so all five must be set beforehand. An unset one
         * throws UninitializedPropertyAccessException partway through and leaves the parcel
         * incomplete.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(notificationIDPK)
            parcel.writeInt(notificationType)
            parcel.writeInt(reachOutID)
            parcel.writeString(referenceID)
            parcel.writeString(expiryDate)
            parcel.writeString(dateCreated)
            parcel.writeString(updateDate)
            parcel.writeString(notificationDetails)
            // writeValue writes a type tag ahead of the value and a null tag for null. readValue
            // in the constructor depends on those tags.
            parcel.writeValue(status)
        }

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A companion object named CREATOR compiles to a static field called CREATOR, and that is
         * the name Android looks up to rebuild the object. Renaming the companion would break
         * unparceling.
         */
        companion object CREATOR : Parcelable.Creator<NotificationTable1> {
            override fun createFromParcel(parcel: Parcel): NotificationTable1 {
                return NotificationTable1(parcel)
            }

            /**
             * Android calls this when it unparcels an array of these objects. It returns size
             * slots, all null, for the framework to fill.
             */
            override fun newArray(size: Int): Array<NotificationTable1?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs the masjid rows under "Table" with "Table1", whose entries carry a NextPageToken.
     */
    inner class MasjidListPOJO {
        @Expose
        @SerializedName("Table")
        lateinit var table: List<Table>

        @Expose
        @SerializedName("Table1")
        lateinit var table1: List<Table1>
    }

    /**
     * Mixes nullable Int and Boolean fields, which the parcel code moves with writeValue and
     * readValue to keep null, with lateinit strings, which must be set before writeToParcel runs.
     */
    class Table() : Parcelable {


        // Local value, not part of the JSON response
        var dateForFilter : Date?=null

        @Expose
        @SerializedName("SNo")
        var sNo: Int? = null

        @Expose
        @SerializedName("MasjidName")
        lateinit var masjidName: String

        @Expose
        @SerializedName("ID")
        lateinit var iD: String

        @Expose
        @SerializedName("PlaceID")
        lateinit var placeID: String

        @Expose
        @SerializedName("Lat")
        lateinit var lat: String

        /**
         * Latitude and longitude are kept as the raw strings from the reply, and nothing here
         * checks that they are numeric. The property name long is legal because it is not a Kotlin
         * keyword.
         */
        @Expose
        @SerializedName("Long")
        lateinit var long: String

        @Expose
        @SerializedName("Vicinity")
        lateinit var vicinity: String

        /**
         * Distance and ETA are Int?, so Gson must find whole numbers here. A value with a fraction
         * such as 1.5 makes parsing fail with a JsonSyntaxException rather than being rounded.
         */
        @Expose
        @SerializedName("Distance")
        var distance: Int? = null

        @Expose
        @SerializedName("ETA")
        var eTA: Int? = null

        @Expose
        @SerializedName("Fajar")
        lateinit var fajar: String

        @Expose
        @SerializedName("Zuhar")
        lateinit var zuhar: String

        @Expose
        @SerializedName("Asr")
        lateinit var asr: String

        @Expose
        @SerializedName("Maghrib")
        lateinit var maghrib: String

        @Expose
        @SerializedName("Isha")
        lateinit var isha: String

        @Expose
        @SerializedName("Juma")
        lateinit var juma: String

        @Expose
        @SerializedName("Juma2")
        lateinit var juma2: String

        @Expose
        @SerializedName("Juma3")
        lateinit var juma3: String

        @Expose
        @SerializedName("Taraveeh")
        lateinit var taraveeh: String

        /**
         * isVerified is a String, while the per-prayer flags below are Int?. The two follow
         * different JSON types, so they should not be merged without checking what the reply
         * sends.
         */
        @Expose
        @SerializedName("IsVerified")
        lateinit var isVerified: String

        /**
         * Each verification flag is null when its key is absent, and a number otherwise. Nothing
         * here restricts which numbers are allowed.
         */
        @Expose
        @SerializedName("IsVerifiedFajar")
        var isVerifiedFajar: Int? = null

        @Expose
        @SerializedName("IsVerifiedZuhar")
        var isVerifiedZuhar: Int? = null

        @Expose
        @SerializedName("IsVerifiedAsr")
        var isVerifiedAsr: Int? = null

        @Expose
        @SerializedName("IsVerifiedMaghrib")
        var isVerifiedMaghrib: Int? = null

        @Expose
        @SerializedName("IsVerifiedIsha")
        var isVerifiedIsha: Int? = null

        @Expose
        @SerializedName("IsVerifiedJuma")
        var isVerifiedJuma: Int? = null

        @Expose
        @SerializedName("IsVerifiedJuma2")
        var isVerifiedJuma2: Int? = null

        @Expose
        @SerializedName("IsVerifiedJuma3")
        var isVerifiedJuma3: Int? = null

        @Expose
        @SerializedName("IsVerifiedTaraveeh")
        var isVerifiedTaraveeh: Int? = null

        @Expose
        @SerializedName("NextJamat")
        lateinit var nextJamat: String

        @Expose
        @SerializedName("NextJamatTime")
        lateinit var nextJamatTime: String

        @Expose
        @SerializedName("IsFavourite")
        var isFavourite: Boolean? = null

        /**
         * The JSON key is "placeId_m", in lower case and with an underscore, unlike the "PlaceID"
         * key above.
         */
        @Expose
        @SerializedName("placeId_m")
        lateinit var placeIdM: String

        /**
         * This is the only non-null Int in the class, so a missing key leaves it at 0.
         */
        @Expose
        @SerializedName("ViewCount")
        var viewCount: Int = 0

        /**
         * The key starts with a lower-case "isClaimed", unlike "IsFavourite" and the other keys.
         * Because Gson matching is case-sensitive, writing "IsClaimed" would leave this field
         * null.
         */
        @Expose
        @SerializedName("isClaimed")
        var isClaimed: Int? = null

        /**
         * The constructor reads 34 values in the same order writeToParcel writes them, from sNo to
         * isClaimed, and dateForFilter is not among them. Adding a field means adding it at the
         * same position on both sides.
         */
        constructor(parcel: Parcel) : this() {
            sNo = parcel.readValue(Int::class.java.classLoader) as? Int
            masjidName = parcel.readString()
            iD = parcel.readString()
            placeID = parcel.readString()
            lat = parcel.readString()
            long = parcel.readString()
            vicinity = parcel.readString()
            distance = parcel.readValue(Int::class.java.classLoader) as? Int
            eTA = parcel.readValue(Int::class.java.classLoader) as? Int
            fajar = parcel.readString()
            zuhar = parcel.readString()
            asr = parcel.readString()
            maghrib = parcel.readString()
            isha = parcel.readString()
            juma = parcel.readString()
            juma2 = parcel.readString()
            juma3 = parcel.readString()
            taraveeh = parcel.readString()
            isVerified = parcel.readString()
            isVerifiedFajar = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedZuhar = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedAsr = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedMaghrib = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedIsha = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedJuma = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedJuma2 = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedJuma3 = parcel.readValue(Int::class.java.classLoader) as? Int
            isVerifiedTaraveeh = parcel.readValue(Int::class.java.classLoader) as? Int
            nextJamat = parcel.readString()
            nextJamatTime = parcel.readString()
            isFavourite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            placeIdM = parcel.readString()
            // Unlike the other reads, this one uses a hard cast. The matching write always stores
            // a non-null Int, so the cast holds, but if the read order drifts the mismatch throws
            // here instead of quietly becoming null.
            viewCount = parcel.readValue(Int::class.java.classLoader) as Int
            isClaimed = parcel.readValue(Int::class.java.classLoader) as? Int

        }

        /**
         * The parcel parameter is nullable, and every call below uses a safe call. If parcel is
         * null, no call runs, and because a safe call skips evaluating its argument, unset
         * lateinit strings are not read either.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {

            parcel?.writeValue(sNo)
            parcel?.writeString(masjidName)
            parcel?.writeString(iD)
            parcel?.writeString(placeID)
            parcel?.writeString(lat)
            parcel?.writeString(long)
            parcel?.writeString(vicinity)
            parcel?.writeValue(distance)
            parcel?.writeValue(eTA)
            parcel?.writeString(fajar)
            parcel?.writeString(zuhar)
            parcel?.writeString(asr)
            parcel?.writeString(maghrib)
            parcel?.writeString(isha)
            parcel?.writeString(juma)
            parcel?.writeString(juma2)
            parcel?.writeString(juma3)
            parcel?.writeString(taraveeh)
            parcel?.writeString(isVerified)
            parcel?.writeValue(isVerifiedFajar)
            parcel?.writeValue(isVerifiedZuhar)
            parcel?.writeValue(isVerifiedAsr)
            parcel?.writeValue(isVerifiedMaghrib)
            parcel?.writeValue(isVerifiedIsha)
            parcel?.writeValue(isVerifiedJuma)
            parcel?.writeValue(isVerifiedJuma2)
            parcel?.writeValue(isVerifiedJuma3)
            parcel?.writeValue(isVerifiedTaraveeh)
            parcel?.writeString(nextJamat)
            parcel?.writeString(nextJamatTime)
            // Boolean? goes through writeValue, so null, true and false all survive the round
            // trip.
            parcel?.writeValue(isFavourite)
            parcel?.writeString(placeIdM)
            parcel?.writeValue(viewCount)
            parcel?.writeValue(isClaimed)

        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks this companion up by the name CREATOR to rebuild a Table from a parcel,
         * and newArray sizes the array when a list of Tables is unparceled.
         */
        companion object CREATOR : Parcelable.Creator<Table> {
            override fun createFromParcel(parcel: Parcel): Table {
                return Table(parcel)
            }

            override fun newArray(size: Int): Array<Table?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the token from the "NextPageToken" key. If a reply has no such key or sends null,
     * reading nextPageToken throws instead of returning null.
     */
    inner class Table1 {
        @Expose
        @SerializedName("NextPageToken")
        lateinit var nextPageToken: String
    }

    /**
     * Splits a favourite-masjid reply into "Table", the masjid rows, and "Table1", with its msg
     * and status result.
     */
    inner class FavouriteMasjidPOJO {
        @Expose
        @SerializedName("Table")
        lateinit var table: List<FavouriteMasjid>

        @Expose
        @SerializedName("Table1")
        lateinit var table1: List<FavouriteMasjidTable1>
    }

    /**
     * Its JSON keys are mostly lower camel case ("masjidId"), and "OtherAffinity" is the
     * exception. Each key must match the reply exactly.
     */
    inner class FavouriteMasjid {
        @Expose
        @SerializedName("masjidAffinityId")
        var masjidAffinityId: Int? = null

        @Expose
        @SerializedName("masjidId")
        var masjidId: Int? = null

        @Expose
        @SerializedName("masjidName")
        lateinit var masjidName: String

        @Expose
        @SerializedName("OtherAffinity")
        lateinit var otherAffinity: String

        @Expose
        @SerializedName("referenceId")
        lateinit var referenceId: String
    }

    /**
     * status is nullable, so it reads null when the key is absent, while msg is lateinit and
     * throws in that case.
     */
    inner class FavouriteMasjidTable1 {
        @Expose
        @SerializedName("msg")
        lateinit var msg: String

        @Expose
        @SerializedName("status")
        var status: Int? = null
    }

    /**
     * Implements java.io.Serializable. The section id is nullable and the name is lateinit.
     */
    inner class AcademyMenuPOJO: Serializable {
        @Expose
        @SerializedName("SectionId_PK")
        var sectionIdPK: Int? = null

        @Expose
        @SerializedName("SectionName")
        lateinit var sectionName: String
    }

    /**
     * All the numeric fields here are Int? and read null when absent. The text fields are
     * lateinit, so they must be present in the JSON before they are read.
     */
    inner class AcademySubMenuPojo: Serializable {
        @Expose
        @SerializedName("cType")
        var cType: Int? = null

        @Expose
        @SerializedName("Description")
        lateinit var description: String

        @Expose
        @SerializedName("IsFavt")
        var isFavt: Int? = null

        @Expose
        @SerializedName("ParentName")
        lateinit var parentName: String

        @Expose
        @SerializedName("PostID_PK")
        var postIDPK: Int? = null

        @Expose
        @SerializedName("SNo")
        var sNo: Int? = null

        @Expose
        @SerializedName("SectionId")
        var sectionId: Int? = null

        @Expose
        @SerializedName("SectionId_PK")
        var sectionIdPK: Int? = null

        @Expose
        @SerializedName("SectionName")
        lateinit var sectionName: String

        @Expose
        @SerializedName("Title")
        lateinit var title: String

        @Expose
        @SerializedName("Translation")
        lateinit var translation: String

        @Expose
        @SerializedName("Transliteration")
        lateinit var transliteration: String

        @Expose
        @SerializedName("Type")
        var type: Int? = null
    }

    /**
     * A reply shape with only a message and a status. The status is nullable, so an absent key
     * reads as null rather than 0.
     */
    inner class DefaultPOJO {
        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("Status")
        var status: Int? = null
    }

    /**
     * Carries the same text fields as AcademySubMenuPojo but takes its numeric id from the key
     * "Id".
     */
    inner class AcademyContentPojo {
        @Expose
        @SerializedName("cType")
        var cType: Int? = null

        @Expose
        @SerializedName("Description")
        lateinit var description: String

        @Expose
        @SerializedName("Id")
        var id: Int? = null

        @Expose
        @SerializedName("Title")
        lateinit var title: String

        @Expose
        @SerializedName("Translation")
        lateinit var translation: String

        @Expose
        @SerializedName("Transliteration")
        lateinit var transliteration: String
    }
    /**
     * Every Int field is nullable, so each one is parceled with writeValue and readValue to keep
     * null apart from 0. The six strings are lateinit and must be set before writeToParcel is
     * called.
     */
    class TasbihChainsPojo() : Parcelable {
        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("ChainId_PK")
        var chainIdPK: Int? = null

        @Expose
        @SerializedName("TasbihId")
        var tasbihId: Int? = null

        @Expose
        @SerializedName("StartDate")
        lateinit var startDate: String

        @Expose
        @SerializedName("ExpiryDate")
        lateinit var expiryDate: String

        /**
         * remaining, total and rem are stored independently, and nothing here checks that
         * remaining stays within total.
         */
        @Expose
        @SerializedName("Remaining")
        var remaining: Int? = null

        @Expose
        @SerializedName("Total")
        var total: Int? = null

        @Expose
        @SerializedName("StartedBy")
        lateinit var startedBy: String

        @Expose
        @SerializedName("TasbihId1")
        var tasbihId1: Int? = null

        @Expose
        @SerializedName("Rem")
        var rem: Int? = null

        @Expose
        @SerializedName("Description")
        lateinit var description: String

        @Expose
        @SerializedName("Tasbih")
        lateinit var tasbih: String

        @Expose
        @SerializedName("English")
        lateinit var english: String

        @Expose
        @SerializedName("Meaning")
        lateinit var meaning: String

        @Expose
        @SerializedName("UserCount")
        var userCount: Int? = null

        @Expose
        @SerializedName("myContribution")
        var myContribution: Int? = null

        @Expose
        @SerializedName("ShareCode")
        var shareCode: Int? = null

        @Expose
        @SerializedName("TasbihType")
        var tasbihType: Int? = null

        /**
         * Reads 18 values in the same order as writeToParcel: the three ids, two dates, counts,
         * startedBy, the second id, rem, four texts, then the four trailing ints.
         */
        constructor(parcel: Parcel) : this() {
            status = parcel.readValue(Int::class.java.classLoader) as? Int
            chainIdPK = parcel.readValue(Int::class.java.classLoader) as? Int
            tasbihId = parcel.readValue(Int::class.java.classLoader) as? Int
            startDate = parcel.readString()
            expiryDate = parcel.readString()
            remaining = parcel.readValue(Int::class.java.classLoader) as? Int
            total = parcel.readValue(Int::class.java.classLoader) as? Int
            startedBy = parcel.readString()
            tasbihId1 = parcel.readValue(Int::class.java.classLoader) as? Int
            rem = parcel.readValue(Int::class.java.classLoader) as? Int
            description = parcel.readString()
            tasbih = parcel.readString()
            english = parcel.readString()
            meaning = parcel.readString()
            userCount = parcel.readValue(Int::class.java.classLoader) as? Int
            myContribution = parcel.readValue(Int::class.java.classLoader) as? Int
            shareCode = parcel.readValue(Int::class.java.classLoader) as? Int
            tasbihType = parcel.readValue(Int::class.java.classLoader) as? Int

        }

        /**
         * startDate, expiryDate, startedBy, description, tasbih, english and meaning are lateinit
         * reads here. If any of them was never assigned, the call throws partway through writing.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(status)
            parcel.writeValue(chainIdPK)
            parcel.writeValue(tasbihId)
            parcel.writeString(startDate)
            parcel.writeString(expiryDate)
            parcel.writeValue(remaining)
            parcel.writeValue(total)
            parcel.writeString(startedBy)
            parcel.writeValue(tasbihId1)
            parcel.writeValue(rem)
            parcel.writeString(description)
            parcel.writeString(tasbih)
            parcel.writeString(english)
            parcel.writeString(meaning)
            parcel.writeValue(userCount)
            parcel.writeValue(myContribution)
            parcel.writeValue(shareCode)
            parcel.writeValue(tasbihType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TasbihChainsPojo> {
            override fun createFromParcel(parcel: Parcel): TasbihChainsPojo {
                return TasbihChainsPojo(parcel)
            }

            override fun newArray(size: Int): Array<TasbihChainsPojo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds the result rows under "Table" and the contributor rows under "Table1".
     */
    inner class ContributeResultTable {
        @Expose
        @SerializedName("Table")
        lateinit var table: List<ContributeResultPOJO>

        @Expose
        @SerializedName("Table1")
        lateinit var table1: List<ContributeResultPOJO1>
    }

    inner class ContributeResultPOJO {
        @Expose
        @SerializedName("msg")
        lateinit var msg: String

        @Expose
        @SerializedName("Status")
        var status: Int? = null
    }

    /**
     * This field is nullable, so it reads null when absent, while msg in the sibling row type is
     * lateinit and throws in that case.
     */
    inner class ContributeResultPOJO1 {
        @Expose
        @SerializedName("Contributers")
        var contributers: String? = null
    }

    /**
     * Pairs the halal place rows with a "Table1" list of paging tokens, following the same layout
     * as MasjidListPOJO.
     */
    inner class HalalPlacesListPOJO {
        @Expose
        @SerializedName("Table")
        lateinit var table: List<HalalPlacesTable>

        @Expose
        @SerializedName("Table1")
        lateinit var table1: List<HalalPlacesTable1>
    }

    /**
     * It resembles Table but with different types. Here sno, distance and eTA are Strings, rating
     * is Float? and lat and long may be null, so values cannot be copied between the two without
     * conversion.
     */
    class HalalPlacesTable() : Parcelable {
        @Expose
        @SerializedName("Sno")
        var sno: String? = null

        @Expose
        @SerializedName("HalalPlacesName")
        lateinit var halalPlacesName: String

        @Expose
        @SerializedName("ID")
        lateinit var iD: String

        @Expose
        @SerializedName("PlaceID")
        lateinit var placeID: String

        /**
         * Unlike the lateinit coordinates in Table, these are nullable, so a missing coordinate
         * reads as null instead of throwing.
         */
        @Expose
        @SerializedName("Lat")
        var lat: String? = null

        @Expose
        @SerializedName("Long")
        var long: String? = null

        /**
         * The key is "Vacinity", not the "Vicinity" that Table uses. Each class has to keep the
         * exact key its reply sends.
         */
        @Expose
        @SerializedName("Vacinity")
        lateinit var vacinity: String

        @Expose
        @SerializedName("Distance")
        lateinit var distance: String

        @Expose
        @SerializedName("ETA")
        lateinit var eTA: String

        @Expose
        @SerializedName("IsFavourite")
        var isFavourite: Boolean? = null

        @Expose
        @SerializedName("Rating")
        var rating: Float? = null

        @Expose
        @SerializedName("Reviews")
        var reviews: Int? = null

        /**
         * The property is called claimed but is filled from the "isClaimed" key.
         */
        @Expose
        @SerializedName("isClaimed")
        var claimed: Int? = null

        /**
         * Reads nine strings followed by four values, in the same order as writeToParcel.
         * readString returns null for a string written as null, which suits the nullable sno, lat
         * and long.
         */
        constructor(parcel: Parcel) : this() {
            sno = parcel.readString()
            halalPlacesName = parcel.readString()
            iD = parcel.readString()
            placeID = parcel.readString()
            lat = parcel.readString()
            long = parcel.readString()
            vacinity = parcel.readString()
            distance = parcel.readString()
            eTA = parcel.readString()
            isFavourite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            // writeValue tags a Float as a Float, so readValue returns a Float and the safe cast
            // succeeds. A stored null comes back as null.
            rating = parcel.readValue(Float::class.java.classLoader) as? Float
            reviews = parcel.readValue(Int::class.java.classLoader) as? Int
            claimed = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(sno)
            parcel.writeString(halalPlacesName)
            parcel.writeString(iD)
            parcel.writeString(placeID)
            parcel.writeString(lat)
            parcel.writeString(long)
            parcel.writeString(vacinity)
            parcel.writeString(distance)
            parcel.writeString(eTA)
            parcel.writeValue(isFavourite)
            parcel.writeValue(rating)
            parcel.writeValue(reviews)
            parcel.writeValue(claimed)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<HalalPlacesTable> {
            override fun createFromParcel(parcel: Parcel): HalalPlacesTable {
                return HalalPlacesTable(parcel)
            }

            override fun newArray(size: Int): Array<HalalPlacesTable?> {
                return arrayOfNulls(size)
            }
        }
    }

    inner class HalalPlacesTable1 {
        @Expose
        @SerializedName("NextPageToken")
        lateinit var nextPageToken: String
    }

    /**
     * Every field is nullable and several property names differ from their keys: addressName comes
     * from "Address", lng from "Long" and placeId from "PlaceID". Search by key, not by property
     * name, when matching this class to JSON.
     */
    inner class HalalPlacesFavourite{
        @Expose
        @SerializedName("Address")
        var addressName: String? = null

        @Expose
        @SerializedName("Lat")
        var lat: String? = null

        @Expose
        @SerializedName("Long")
        var lng: String? = null

        @Expose
        @SerializedName("PlaceID")
        var placeId: String? = null

        @Expose
        @SerializedName("PlaceName")
        var placeName: String? = null

        @Expose
        @SerializedName("ReferenceID")
        var referenceID: String? = null
    }

    /**
     * city and latlong are typed Any, so Gson fills them with whatever the JSON holds: a String, a
     * Double for numbers, a Boolean, a map for objects or a list for arrays. Callers must check
     * the runtime type, and a JSON null makes reading them throw.
     */
    inner class homeVideosPOJO {
        @Expose
        @SerializedName("city")
        lateinit var city: Any

        @Expose
        @SerializedName("CommentsCount")
        var commentsCount: Int? = null

        @Expose
        @SerializedName("Description")
        lateinit var description: String

        @Expose
        @SerializedName("ImageLink")
        lateinit var imageLink: String

        @Expose
        @SerializedName("isLiked")
        var isLiked: Int? = null

        @Expose
        @SerializedName("isSaved")
        var isSaved: Int? = null

        @Expose
        @SerializedName("latlong")
        lateinit var latlong: Any

        @Expose
        @SerializedName("LikeCount")
        var likeCount: Int? = null

        @Expose
        @SerializedName("MaccaLikeCount")
        var maccaLikeCount: Int? = null

        @Expose
        @SerializedName("MediaLink")
        lateinit var mediaLink: String

        @Expose
        @SerializedName("MediaLinkSafe")
        lateinit var mediaLinkSafe: String

        /**
         * Filled from the lower-case key "page", not "pageNo".
         */
        @Expose
        @SerializedName("page")
        var pageNo: Int? = null

        @Expose
        @SerializedName("PostBy")
        lateinit var postBy: String

        @Expose
        @SerializedName("PostById")
        var postById: Int? = null

        @Expose
        @SerializedName("PostID_PK")
        var postIDPK: Int? = null

        @Expose
        @SerializedName("ShareCount")
        var shareCount: Int? = null

        /**
         * This is the only Double in the class, so a fractional sort key is kept instead of
         * failing to parse as an Int.
         */
        @Expose
        @SerializedName("SortOrder")
        var sortOrder: Double? = null

        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("Title")
        lateinit var title: String
    }

    /**
     * Carries the two like counters, both nullable and so null when the reply leaves them out.
     */
    inner class videosLikePOJO {
        @Expose
        @SerializedName("LikeCount")
        var likeCount: Int? = null

        @Expose
        @SerializedName("MaccaLikeCount")
        var maccaLikeCount: Int? = null
    }

    /**
     * A detail reply with three arrays: opening times, the current status row and reviews, under
     * "Table", "Table1" and "Table2".
     */
    inner class HalalPlaceDetail {
        @Expose
        @SerializedName("Table")
        lateinit var table: List<HalalPlaceDetailTime>

        @Expose
        @SerializedName("Table1")
        lateinit var table1: List<CurrentHalalPlaceDetail>

        @Expose
        @SerializedName("Table2")
        lateinit var table2: List<HalalPlaceDetailReview>
    }

    /**
     * The key is spelled "Timigs" in the JSON and is mapped to a property named timings.
     */
    inner class HalalPlaceDetailTime {
        @Expose
        @SerializedName("Timigs")
        lateinit var timings: String
    }

    /**
     * Here rating is a String, while HalalPlacesTable stores it as Float?. Every field is
     * lateinit, so each must be present in the reply.
     */
    inner class CurrentHalalPlaceDetail {
        @Expose
        @SerializedName("CurrentStatus")
        lateinit var currentStatus: String

        @Expose
        @SerializedName("PhoneNumber")
        lateinit var phoneNumber: String

        @Expose
        @SerializedName("Rating")
        lateinit var rating: String

        @Expose
        @SerializedName("website")
        lateinit var website: String
    }

    /**
     * Holds five strings, with autherName filled from "author_name". All are lateinit, so
     * writeToParcel throws if any is unset.
     */
    class HalalPlaceDetailReview() : Parcelable {
        @Expose
        @SerializedName("author_name")
        lateinit var autherName: String

        @Expose
        @SerializedName("Rating")
        lateinit var rating: String

        @Expose
        @SerializedName("relative_time_description")
        lateinit var relativeTimeDescription: String

        @Expose
        @SerializedName("Review")
        lateinit var review: String

        @Expose
        @SerializedName("SourceID")
        lateinit var sourceID: String

        /**
         * Writes the five strings in the order autherName, rating, relativeTimeDescription,
         * review, sourceID. The constructor below reads in that same order, even though it is
         * declared after this method.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(autherName)
            parcel.writeString(rating)
            parcel.writeString(relativeTimeDescription)
            parcel.writeString(review)
            parcel.writeString(sourceID)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            autherName = parcel.readString()
            rating = parcel.readString()
            relativeTimeDescription = parcel.readString()
            review = parcel.readString()
            sourceID = parcel.readString()
        }


        companion object CREATOR : Parcelable.Creator<HalalPlaceDetailReview> {
            override fun createFromParcel(parcel: Parcel): HalalPlaceDetailReview {
                return HalalPlaceDetailReview(parcel)
            }

            override fun newArray(size: Int): Array<HalalPlaceDetailReview?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field is lateinit, and date stays as the raw string from the reply.
     */
    inner class VideoCommentsPOJO {
        @Expose
        @SerializedName("comment")
        lateinit var comment: String

        @Expose
        @SerializedName("date")
        lateinit var date: String

        @Expose
        @SerializedName("userName")
        lateinit var userName: String
    }

    /**
     * A reply carrying only a nullable status.
     */
    inner class VideoCommentPostPOJO {
        @Expose
        @SerializedName("Status")
        var status: Int? = null
    }

    /**
     * Holds the updated share count, or null if the reply omits it.
     */
    inner class VideoSharePOJO {
        @Expose
        @SerializedName("ShareCount")
        var shareCount: Int? = null
    }

    /**
     * This class is nested rather than inner, so it can be built or parsed without a MasterPOJO
     * instance. The assets and zakatDue amounts are kept as strings, and nothing here parses them
     * as numbers.
     */
    class zakatListPOJO {
        @Expose
        @SerializedName("assets")
        lateinit var assets: String

        @Expose
        @SerializedName("date")
        lateinit var date: String

        @Expose
        @SerializedName("id")
        var id: Int? = null

        @Expose
        @SerializedName("name")
        lateinit var name: String

        @Expose
        @SerializedName("zakatDue")
        lateinit var zakatDue: String
    }

    /**
     * Both this wrapper and its row types are nested, so none of them needs an outer instance.
     */
    class GlobalQuranPOJO {
        @Expose
        @SerializedName("Table")
        lateinit var table: List<GlobalQuranTable>

        @Expose
        @SerializedName("Table1")
        lateinit var table1: List<GlobalQuranTable1>
    }

    /**
     * Uses the same keys as part of NotificationTable, but every Int here is nullable, so missing
     * numbers read as null rather than 0.
     */
    class GlobaQuranGetAnotherPOJO {
        @Expose
        @SerializedName("Arabic")
        lateinit var arabic: String

        @Expose
        @SerializedName("AyaNo")
        var ayaNo: Int? = null

        @Expose
        @SerializedName("AyatID_PK")
        var ayatIDPK: Int? = null

        @Expose
        @SerializedName("DateCreated")
        lateinit var dateCreated: String

        @Expose
        @SerializedName("DistributionID_PK")
        var distributionIDPK: Int? = null

        @Expose
        @SerializedName("NotificationType")
        var notificationType: Int? = null

        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("SurahNo")
        var surahNo: Int? = null
    }

    /**
     * status is a String? here, whereas the similar rows elsewhere hold it as an Int. writeString
     * and readString carry null through unchanged.
     */
    class GlobalQuranTable() : Parcelable {
        @Expose
        @SerializedName("DistributionID_PK")
        var distributionIDPK: Int? = null

        @Expose
        @SerializedName("AyatID_PK")
        var ayatIDPK: Int? = null

        @Expose
        @SerializedName("SurahNo")
        var surahNo: Int? = null

        @Expose
        @SerializedName("AyaNo")
        var ayaNo: Int? = null

        @Expose
        @SerializedName("Arabic")
        lateinit var arabic: String

        @Expose
        @SerializedName("DateCreated")
        lateinit var dateCreated: String

        @Expose
        @SerializedName("NotificationType")
        var notificationType: Int? = null

        @Expose
        @SerializedName("Status")
        var status: String? = null

        @Expose
        @SerializedName("Translitration")
        lateinit var translitration: String

        @Expose
        @SerializedName("Translation")
        lateinit var translation: String

        @Expose
        @SerializedName("Surah_Arabic")
        lateinit var surahArabic: String

        @Expose
        @SerializedName("Surah_English")
        lateinit var surahEnglish: String

        /**
         * Reads four ints with readValue, two strings, one int, then five strings, in the same
         * sequence writeToParcel uses.
         */
        constructor(parcel: Parcel) : this() {
            distributionIDPK = parcel.readValue(Int::class.java.classLoader) as? Int
            ayatIDPK = parcel.readValue(Int::class.java.classLoader) as? Int
            surahNo = parcel.readValue(Int::class.java.classLoader) as? Int
            ayaNo = parcel.readValue(Int::class.java.classLoader) as? Int
            arabic = parcel.readString()
            dateCreated = parcel.readString()
            notificationType = parcel.readValue(Int::class.java.classLoader) as? Int
            status = parcel.readString()
            translitration = parcel.readString()
            translation = parcel.readString()
            surahArabic = parcel.readString()
            surahEnglish = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(distributionIDPK)
            parcel.writeValue(ayatIDPK)
            parcel.writeValue(surahNo)
            parcel.writeValue(ayaNo)
            parcel.writeString(arabic)
            parcel.writeString(dateCreated)
            parcel.writeValue(notificationType)
            parcel.writeString(status)
            parcel.writeString(translitration)
            parcel.writeString(translation)
            parcel.writeString(surahArabic)
            parcel.writeString(surahEnglish)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GlobalQuranTable> {
            override fun createFromParcel(parcel: Parcel): GlobalQuranTable {
                return GlobalQuranTable(parcel)
            }

            override fun newArray(size: Int): Array<GlobalQuranTable?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * expiryDate is typed Any, so it may hold a String or another JSON shape, and it throws when
     * read if the reply sent null.
     */
    class GlobalQuranTable1 {
        @Expose
        @SerializedName("DateCreated")
        lateinit var dateCreated: String

        @Expose
        @SerializedName("ExpiryDate")
        lateinit var expiryDate: Any

        @Expose
        @SerializedName("NotificationDetails")
        lateinit var notificationDetails: String

        @Expose
        @SerializedName("NotificationID_PK")
        var notificationIDPK: Int? = null

        @Expose
        @SerializedName("NotificationType")
        var notificationType: Int? = null

        @Expose
        @SerializedName("ReachOut_ID")
        var reachOutID: Int? = null

        @Expose
        @SerializedName("ReferenceID")
        lateinit var referenceID: String

        @Expose
        @SerializedName("Status")
        var status: String? = null

        @Expose
        @SerializedName("UpdateDate")
        lateinit var updateDate: String
    }

    /**
     * Holds three nullable counters, none of them checked against the others.
     */
    class GlobalQuranStatsPOJO {
        @Expose
        @SerializedName("TotalContribute")
        var totalContribute: Int? = null

        @Expose
        @SerializedName("UserContribute")
        var userContribute: Int? = null

        @Expose
        @SerializedName("UserContributeToday")
        var userContributeToday: Int? = null
    }

    class GlobalQuranContribution {
        @Expose
        @SerializedName("status")
        var status: Int? = null
    }

    /**
     * sectionName is typed Any, unlike the String sectionName in the academy menu types, so it
     * must be checked before it is used as text.
     */
    class AcademyBookmarksPOJO {
        @Expose
        @SerializedName("cType")
        var cType: Int? = null

        @Expose
        @SerializedName("IsFavt")
        var isFavt: Int? = null

        @Expose
        @SerializedName("PostId")
        var postId: Int? = null

        @Expose
        @SerializedName("SectionName")
        lateinit var sectionName: Any

        @Expose
        @SerializedName("Title")
        lateinit var title: String
    }

    /**
     * Has the same Msg and Status layout as DefaultPOJO, declared separately.
     */
    inner class videoBookmarkPOJO {
        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("Status")
        var status: Int? = null
    }

    /**
     * Reads only the "Column1" key, as a nullable Int.
     */
    inner class insertPostPOJO{
        @Expose
        @SerializedName("Column1")
        var column1: Int? = null
    }

    /**
     * Status and UserId are nullable, but every text field is lateinit. If a reply carries only
     * Status and Msg, reading firstName or any later string throws.
     */
    inner class LoginPOJO{


        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("NotificationTime")
        lateinit var notificationTime: String

        @Expose
        @SerializedName("UserId")
        var userId: Int? = null

        @Expose
        @SerializedName("firstName")
        lateinit var firstName: String

        @Expose
        @SerializedName("lastName")
        lateinit var lastName: String

        @Expose
        @SerializedName("email")
        lateinit var email: String

        @Expose
        @SerializedName("phoneNumber")
        lateinit var phoneNumber: String

        @Expose
        @SerializedName("type")
        var type: Int? = null

        @Expose
        @SerializedName("image")
        lateinit var image: String
    }

    /**
     * The key here is "userId", in lower case, where LoginPOJO uses "UserId". code is Any, so it
     * can hold a string or a number, which Gson gives as a Double.
     */
    class SignupPOJO{

        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("Code")
        lateinit var code: Any

        @Expose
        @SerializedName("userId")
        var userId: Int? = null
    }

    /**
     * Here email is nullable, while the other strings are lateinit and throw if the reply leaves
     * them out.
     */
    class VerifyPOJO{
        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("firstName")
        lateinit var firstName: String

        @Expose
        @SerializedName("lastName")
        lateinit var lastName: String

        @Expose
        @SerializedName("email")
        var email: String? = null

        @Expose
        @SerializedName("phoneNumber")
        lateinit var phoneNumber: String

        @Expose
        @SerializedName("type")
        var type: Int? = null

    }

    /**
     * Here code is a String, unlike the Any used in SignupPOJO. Gson can read a JSON number into a
     * String field, but a JSON object in this field fails to parse.
     */
    class ResendCodePOJO{
        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("Code")
        lateinit var code: String

        @Expose
        @SerializedName("email")
        var email: String? = null
    }

    /**
     * Type is nullable and reads null when the reply has no "Type" key.
     */
    class CheckUserForget{

        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("Type")
        var type: Int? = null
    }

    class CheckUserPOJO {

        @Expose
        @SerializedName("Status")
        var status: Int? = null

        @Expose
        @SerializedName("Msg")
        lateinit var msg: String
    }

    /**
     * The keys mix cases, for example "greGorianFullDate" and "holidayName", and each one must
     * match the JSON exactly.
     */
    class AnualHolidayPOJO{
        @Expose
        @SerializedName("GregorianYear")
        var gregorianYear: Int? = null

        @Expose
        @SerializedName("greGorianFullDate")
        lateinit var greGorianFullDate: String

        @Expose
        @SerializedName("HijriFullDate")
        lateinit var hijriFullDate: String

        @Expose
        @SerializedName("HijriYear")
        var hijriYear: Int? = null

        @Expose
        @SerializedName("holidayName")
        lateinit var holidayName: String

        @Expose
        @SerializedName("ID")
        var iD: Int? = null

    }

    /**
     * Both offsets are nullable Ints, and the three strings are lateinit. All five keys are lower
     * camel case.
     */
    class TimeZonePOJO{
        @Expose
        @SerializedName("dstOffset")
        var dstOffset: Int? = null

        @Expose
        @SerializedName("rawOffset")
        var rawOffset: Int? = null

        @Expose
        @SerializedName("status")
        lateinit var status: String

        @Expose
        @SerializedName("timeZoneId")
        lateinit var timeZoneId: String

        @Expose
        @SerializedName("timeZoneName")
        lateinit var timeZoneName: String
    }

    /**
     * Status and UpdateType are non-null Ints that default to 0, so a reply without them reads as
     * 0, just like an explicit 0.
     */
    inner class CheckVersion{
        @Expose
        @SerializedName("Status")
        var status: Int = 0

        @Expose
        @SerializedName("Msg")
        lateinit var msg: String

        @Expose
        @SerializedName("UpdateType")
        var updateType: Int = 0
    }

    /**
     * Here status is a String, unlike the Int statuses elsewhere, and data holds the per-prayer
     * rows.
     */
    inner class MasjidTimeUpdate{
        @Expose
        @SerializedName("Data")
        lateinit var data: List<MasjidUpdateData>

        @Expose
        @SerializedName("Message")
        lateinit var message: String

        @Expose
        @SerializedName("status")
        lateinit var status: String
    }

    class MasjidUpdateData{
        @Expose
        @SerializedName("TypeID")
        var typeID: Int = 0

        // Set locally, not read from the JSON response
        lateinit var salahName: String

        @Expose
        @SerializedName("Timing")
        lateinit var timing: String

        @Expose
        @SerializedName("IsValid")
        var isValid: Int = 0

        /**
         * Starts as null, so it has three states: null, true and false. Checking it with == true
         * treats null the same as false.
         */
        var isRemoved: Boolean? = null
    }

    /**
     * Every numeric field is a non-null Int and travels with readInt and writeInt. The two names
     * are lateinit and must be set before parceling.
     */
    class QuranSearch() : Parcelable{

        @Expose
        @SerializedName("SurahNo")
        var surahNo: Int = 0

        @Expose
        @SerializedName("English_Name")
        lateinit var englishName: String

        @Expose
        @SerializedName("Arabic_Name")
        lateinit var arabicName: String

        @Expose
        @SerializedName("Chapter")
        var chapter: Int = 0

        @Expose
        @SerializedName("AyaNo")
        var ayaNo: Int = 0

        @Expose
        @SerializedName("ResultCount")
        var resultCount: Int = 0

        /**
         * The constructor reads one int, two strings and three ints, mirroring writeToParcel.
         * Changing the position of chapter on only one side would put the chapter number into
         * ayaNo.
         */
        constructor(parcel: Parcel) : this() {
            surahNo = parcel.readInt()
            englishName = parcel.readString()
            arabicName = parcel.readString()
            chapter = parcel.readInt()
            ayaNo = parcel.readInt()
            resultCount = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(surahNo)
            parcel.writeString(englishName)
            parcel.writeString(arabicName)
            parcel.writeInt(chapter)
            parcel.writeInt(ayaNo)
            parcel.writeInt(resultCount)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<QuranSearch> {
            override fun createFromParcel(parcel: Parcel): QuranSearch {
                return QuranSearch(parcel)
            }

            override fun newArray(size: Int): Array<QuranSearch?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Holds eleven values: three non-null ints and eight strings. Every string is lateinit and is
     * read when writeToParcel runs.
     */
    class QuranSearchAyah() : Parcelable {
        @Expose
        @SerializedName("SurahNo")
        var surahNo: Int = 0

        @Expose
        @SerializedName("English_Name")
        lateinit var englishName: String

        @Expose
        @SerializedName("Arabic_Name")
        lateinit var arabicName: String

        @Expose
        @SerializedName("Chapter")
        var chapter: Int = 0

        @Expose
        @SerializedName("Arabic")
        lateinit var arabic: String

        @Expose
        @SerializedName("AyaNo")
        var ayaNo: Int = 0

        @Expose
        @SerializedName("Translator")
        lateinit var translator: String

        @Expose
        @SerializedName("Quran")
        var quran: Int = 0

        @Expose
        @SerializedName("AyatArabic")
        lateinit var ayatArabic: String

        @Expose
        @SerializedName("Translitration")
        lateinit var translitration: String

        @Expose
        @SerializedName("TLanguage")
        lateinit var tLanguage: String

        /**
         * Reads in the order int, two strings, int, string, int, string, int, three strings, which
         * is exactly the sequence writeToParcel writes.
         */
        constructor(parcel: Parcel) : this() {
            surahNo = parcel.readInt()
            englishName = parcel.readString()
            arabicName = parcel.readString()
            chapter = parcel.readInt()
            arabic = parcel.readString()
            ayaNo = parcel.readInt()
            translator = parcel.readString()
            quran = parcel.readInt()
            ayatArabic = parcel.readString()
            translitration = parcel.readString()
            tLanguage = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(surahNo)
            parcel.writeString(englishName)
            parcel.writeString(arabicName)
            parcel.writeInt(chapter)
            parcel.writeString(arabic)
            parcel.writeInt(ayaNo)
            parcel.writeString(translator)
            parcel.writeInt(quran)
            parcel.writeString(ayatArabic)
            parcel.writeString(translitration)
            parcel.writeString(tLanguage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<QuranSearchAyah> {
            override fun createFromParcel(parcel: Parcel): QuranSearchAyah {
                return QuranSearchAyah(parcel)
            }

            override fun newArray(size: Int): Array<QuranSearchAyah?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The dates are kept as strings, both Gregorian and Islamic, and nothing here converts or
     * validates them. ID and UserID are nullable.
     */
    class InsertBirthdayPOJO{

        @Expose
        @SerializedName("ID")
        var iD: Int? = null

        @Expose
        @SerializedName("Name")
        lateinit var name: String

        @Expose
        @SerializedName("Email")
        lateinit var email: String

        @Expose
        @SerializedName("DeviceId")
        lateinit var deviceId: String

        @Expose
        @SerializedName("GregorianDate")
        lateinit var gregorianDate: String

        @Expose
        @SerializedName("IslamicDate")
        lateinit var islamicDate: String

        /**
         * Nullable, so a reply without this key reads as null instead of false.
         */
        @Expose
        @SerializedName("IsFriendsAndFamily")
        var isFriendsAndFamily: Boolean? = null

        @Expose
        @SerializedName("UserID")
        var userID: Int? = null
    }

}
