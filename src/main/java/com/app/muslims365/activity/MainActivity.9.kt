package com.app.muslims365.activity

import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import de.hdodenhof.circleimageview.CircleImageView

class MainActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, InterfaceHelper.GetQuranFlagCode,
    MediaPlayer.OnCompletionListener {
    /**
     * Paired with isOpened and set only through isOpenedCheck.
     */
    private var index = 0



    /**
     * Shared by every instance of the activity, so the last assignment wins, and reading one
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var constraintHomeMenu: ConstraintLayout
        lateinit var constraintJamatMenu: ConstraintLayout
        lateinit var constraintMasjidMenu: ConstraintLayout
        lateinit var constraintGlobalQuranMenu: ConstraintLayout
    }

    lateinit var homeMenuFavouriteMasjid: ConstraintLayout
    lateinit var homeMenuBookmark: ConstraintLayout
    lateinit var homeMenuNotification: ConstraintLayout
    lateinit var homeMenuSavedVideo: ConstraintLayout
    lateinit var homeMenuSetting: ConstraintLayout
    lateinit var homeMenuLanguage: ConstraintLayout
    lateinit var homeMenuContactUs: ConstraintLayout
    lateinit var homeMenuAboutUs: ConstraintLayout
    lateinit var masjidClaimMasjid: ConstraintLayout
    lateinit var jamaatMenuTutorial: ConstraintLayout
    lateinit var masjidMenuTutorial: ConstraintLayout
    lateinit var globalTasbihMenuTutorial: ConstraintLayout
    lateinit var contraintQuranScriptContainer: ConstraintLayout
    lateinit var contraintQuranThemeContainer: ConstraintLayout
    private var isOpened = false
    private var isQuranMainFragmentOpen = false
    lateinit var contraintQuranViewContainer: ConstraintLayout

    lateinit var titleToolbar: TextView

    /**
     * Reads the shared companion field, so it returns the layout from whichever instance assigned
     * it last.
     */
    fun getMasjidDrawer(): ConstraintLayout {
        return constraintMasjidMenu
    }

    fun getJamatDrawer(): ConstraintLayout {
        return constraintJamatMenu
    }


    fun getClaimMasjid(): ConstraintLayout {
        return masjidClaimMasjid
    }

    fun getShowJamaatTutorial(): ConstraintLayout {

        return jamaatMenuTutorial

    }

    fun getMasjidTutorial(): ConstraintLayout {
        return masjidMenuTutorial
    }


    fun getHomeMasjidDrawer(): ConstraintLayout {
        return constraintHomeMenu
    }

    fun getHomeFouriteMasjidMenu(): ConstraintLayout {
        return homeMenuFavouriteMasjid
    }

    fun getHomeBookmarkDrawer(): ConstraintLayout {
        return homeMenuBookmark
    }

    fun getHomeNotification(): ConstraintLayout {
        return homeMenuNotification
    }

    fun getHomeSavedVideo(): ConstraintLayout {
        return homeMenuSavedVideo
    }

    fun getHomeSettingMenu(): ConstraintLayout {
        return homeMenuSetting
    }

    fun getHomeLanguageMenu(): ConstraintLayout {
        return homeMenuLanguage
    }

    fun getHomeContactMenu(): ConstraintLayout {
        return homeMenuContactUs
    }


    fun getHomeAboutUsMenu(): ConstraintLayout {
        return homeMenuAboutUs
    }


    /**
     * Getters that call findViewById search the view tree on every call instead of using a field
     * assigned once. The view must exist in the current layout or the lookup fails.
     */
    fun getDataProtectionMenu(): ConstraintLayout {
        return findViewById(R.id.hone_menu_data_protection)
    }

    fun getHomePrivacyPolicy(): ConstraintLayout {
        return findViewById(R.id.hone_menu_privacy_policy)
    }

    fun getTermsAndCondition(): ConstraintLayout {
        return findViewById(R.id.hone_menu_terms_and_condition)
    }

    /**
     * Throws if titleToolbar has not been assigned yet.
     */
    fun getToolbarName(): String {
        return titleToolbar.text.toString()
    }


    fun getGlobalTasbihMenuContainer(): ConstraintLayout {
        return constraintGlobalQuranMenu
    }

    fun getGlobalTasbihTutorial(): ConstraintLayout {
        return globalTasbihMenuTutorial
    }


    //---------------------------------Adhan----------------------------

    fun getAdhanFavMasjidMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_favourite)
    }

    fun getAdhanSalahMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_salah)
    }

    fun getAdhanTutorailMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_tutorail)
    }

    fun getAdhanAsrCalculationMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_asr_calculation)
    }

    fun getAdhanMethodMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_adhan_method)
    }

    fun getAdhanDayLightMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_day_light)
    }

    fun getAdhanManualMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_manual_correction)
    }

    fun getAdhanSoundMenu(): ConstraintLayout {
        return findViewById(R.id.adhan_menu_adhan_sound)
    }

    fun getAdhanManualTextMenu(): TextView {
        return findViewById(R.id.menu_adhan_manual_correction_text)
    }

    fun getAdhanAsrCalculationText(): TextView {
        return findViewById(R.id.adhan_menu_asr_calculation_text)
    }

    fun getAdhanMethodText(): TextView {
        return findViewById(R.id.adhan_menu_method_text)
    }

    fun getAdhanDayLightText(): TextView {
        return findViewById(R.id.adhan_menu_day_light_unit_text)
    }


    //---------------------------------Quran----------------------------
    fun getQuranAwakeSwitch(): Switch {
        return findViewById(R.id.switchstayawake)
    }

    fun getQuranTrasnlationSwitch(): Switch {
        return findViewById(R.id.switchshowtranslation)
    }

    fun getQuranPhoneticsSwitch(): Switch {
        return findViewById(R.id.switchshowphonetics)
    }

    fun getQuranArabicScriptMainContaine(): ConstraintLayout {
        return contraintQuranScriptContainer
    }

    fun getQuranThemeMainContainer(): ConstraintLayout {
        return contraintQuranThemeContainer
    }

    fun getQuranViewContainer(): ConstraintLayout {
        return contraintQuranViewContainer
    }


    fun getQuranArabicScriptSelector(): ConstraintLayout {
        return findViewById(R.id.quran_arabic_selector)
    }

    fun getQuranArabicScriptText(): TextView {
        return findViewById(R.id.arabic_script_text_view)
    }

    fun getQuranTranslationImage(): CircleImageView {
        return findViewById(R.id.translation_flag_img)
    }

    fun getQuranTranslationMenu(): ConstraintLayout {
        return findViewById(R.id.constrainttranslationlanguages)
    }

    fun getQuranRecitationImage(): CircleImageView {
        return findViewById(R.id.recitor_flag_img)
    }

    fun getQuranRecitationMenu(): ConstraintLayout {
        return findViewById(R.id.constraintaudiorecitation)
    }


    fun getQuranViewSelector(): ConstraintLayout {
        return findViewById(R.id.quran_view_selector)
    }

    fun getQuranViewText(): TextView {
        return findViewById(R.id.quranview_text_view)
    }

    fun getQuranSearchLayout(): ConstraintLayout {
        return findViewById(R.id.constraintquransearch)
    }


    /**
     * Overwrites both the open flag and the index on each call; index changes only here.
     */
    fun isOpenedCheck(openedCheck: Boolean, index: Int) {
        isOpened = openedCheck
        this.index = index
    }

    fun isQuranMainOpen(openedCheck: Boolean) {
        isQuranMainFragmentOpen = openedCheck
    }

    fun hideBottomBar() {
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).visibility = View.GONE
    }

    fun showBottomBar() {
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).visibility = View.VISIBLE
    }

    fun editProfileImageButton(): FloatingActionButton {
        return findViewById(R.id.editProfileImage)

    }


    fun editImageProfile(): ShapeableImageView {
        return findViewById(R.id.iv_user_image)
    }



    /**
     * These must differ from each other and from any code a fragment requests, or that fragment's
     * result is taken by the branches below instead of being forwarded.
     */
    private val PERMISSION_CODE_GALLERY: Int
    private val PERMISSION_CODE_CAPTURE: Int

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The base class handles every request code before the branches below run.
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        // Gallery is checked before capture, so if both codes were equal only the gallery branch
        // would run. Neither code ever reaches the fragments.
        if (requestCode == PERMISSION_CODE_GALLERY) {

            // An empty result array means the request was interrupted, so the size check comes
            // first to keep the index read in range. Only the first permission decides the
            // outcome.
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {

                getPictureFromGallery()

            }
        } else if (requestCode == PERMISSION_CODE_CAPTURE) {

            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {

                openCamera()

            }
        } else {
            // Forward other request codes to every attached fragment
            if (supportFragmentManager.fragments.size > 0) {
                // Only fragments attached directly to this activity's manager are reached; child
                // fragments nested inside them are not visited here.
                for (fragment_instance in supportFragmentManager.fragments) {
                    fragment_instance.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                    )
                }
            }
        }
    }

}
