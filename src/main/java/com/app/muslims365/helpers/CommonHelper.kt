package com.app.muslims365.helpers

import android.database.Cursor
import androidx.fragment.app.FragmentActivity

/**
 * The session every screen reads: who is signed in, the App_Settings and tbl_location rows, and the
 * surah and ayah now open or playing. It lives in memory only; LoginActivity, SignUpActivity,
 * SecondDemoActivity and MainActivity fill it from the app database.
 */
class CommonHelper {
    companion object {
        /**
         * "-9999" is a guest.
         */
        var userId: String = "-9999"

        /**
         * The tbl_user row (0 UserId, 1 email, 2 firstName, 3 lastName, 5 image), null for a guest.
         */
        var userData: Cursor? = null

        /**
         * The App_Settings row, positioned on it. Java reads it as the static field
         * CommonHelper.settingsData.
         */
        lateinit var settingsData: Cursor

        /**
         * The tbl_location row (0 lat, 1 lng, 4 city, 5 country, 6 time zone), positioned on it.
         */
        lateinit var locationData: Cursor

        val google_maps_api_key = "placeholder-maps-key"
        val sharingText = "\n\nShared from the Muslims365 app: https://app.example"
        val inviteFriends = "\n\nRead it with me in the Muslims365 app: https://app.example"
        val websiteUrl = "https://app.example/"
        val nasheedRadioUrl = "https://app.example/NasheedRadio"

        var current_Surah_Id: String = ""
        var current_Surah_Name: String = ""
        var current_Surah_Arabic: String = ""

        /**
         * -1 when no ayah is playing / no position is kept.
         */
        var playing_ayat_index: Int = -1
        var extra_current_index: Int = -1

        private var deviceWidth = 0
        private var main_Quran_Activity: FragmentActivity? = null

        // Kotlin callers also use these getX()/setX() forms; their JVM names stay clear of the
        // property accessors, which Java calls.
        @JvmName("getUserIdValue")
        fun getUserId(): String = userId

        @JvmName("setUserIdValue")
        fun setUserId(userId: String) {
            this.userId = userId
        }

        @JvmName("getUserDataValue")
        fun getUserData(): Cursor? = userData

        @JvmName("setUserDataValue")
        fun setUserData(userData: Cursor?) {
            this.userData = userData
        }

        @JvmName("setSettingsDataValue")
        fun setSettingsData(settingsData: Cursor) {
            this.settingsData = settingsData
        }

        @JvmName("getLocationDataValue")
        fun getLocationData(): Cursor = locationData

        @JvmName("setLocationDataValue")
        fun setLocationData(locationData: Cursor) {
            this.locationData = locationData
        }

        @JvmName("getCurrent_Surah_IdValue")
        fun getCurrent_Surah_Id(): String = current_Surah_Id

        @JvmName("setCurrent_Surah_IdValue")
        fun setCurrent_Surah_Id(current_Surah_Id: String) {
            this.current_Surah_Id = current_Surah_Id
        }

        @JvmName("setCurrent_Surah_NameValue")
        fun setCurrent_Surah_Name(current_Surah_Name: String) {
            this.current_Surah_Name = current_Surah_Name
        }

        @JvmName("setCurrent_Surah_ArabicValue")
        fun setCurrent_Surah_Arabic(current_Surah_Arabic: String) {
            this.current_Surah_Arabic = current_Surah_Arabic
        }

        @JvmName("getPlaying_ayat_indexValue")
        fun getPlaying_ayat_index(): Int = playing_ayat_index

        @JvmName("setPlaying_ayat_indexValue")
        fun setPlaying_ayat_index(playing_ayat_index: Int) {
            this.playing_ayat_index = playing_ayat_index
        }

        @JvmName("getExtra_current_indexValue")
        fun getExtra_current_index(): Int = extra_current_index

        @JvmName("setExtra_current_indexValue")
        fun setExtra_current_index(extra_current_index: Int) {
            this.extra_current_index = extra_current_index
        }

        @JvmName("getSharingTextValue")
        fun getSharingText(): String = sharingText

        fun setDeviceWidth(deviceWidth: Int) {
            this.deviceWidth = deviceWidth
        }

        fun setMain_Quran_Activity(main_Quran_Activity: FragmentActivity) {
            this.main_Quran_Activity = main_Quran_Activity
        }
    }
}
