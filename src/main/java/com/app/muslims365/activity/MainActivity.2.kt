package com.app.muslims365.activity

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.helpers.LocaleHelper
import com.google.android.material.appbar.AppBarLayout

class MainActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, InterfaceHelper.GetQuranFlagCode,
    MediaPlayer.OnCompletionListener {
    lateinit var homeToolbar: Toolbar
    lateinit var appbarLayout: AppBarLayout
    lateinit var countIcon: ImageView
    lateinit var refreshIcon: ImageView
    lateinit var volumeIcon: ImageView

    lateinit var homeMenuBookmark: ConstraintLayout
    lateinit var homeMenuFavouriteMasjid: ConstraintLayout
    lateinit var homeMenuSavedVideo: ConstraintLayout
    lateinit var homeMenuNotification: ConstraintLayout
    lateinit var homeMenuSetting: ConstraintLayout
    lateinit var homeMenuLanguage: ConstraintLayout
    lateinit var homeMenuAboutUs: ConstraintLayout
    lateinit var homeMenuContactUs: ConstraintLayout
    lateinit var masjidMenuFavourite: ConstraintLayout
    lateinit var masjidMenuViewOnMap: ConstraintLayout
    lateinit var masjidMenuViewMapText: TextView
    lateinit var masjidMenuWudu: ConstraintLayout
    lateinit var masjidMenuSalah: ConstraintLayout
    lateinit var masjidMenuDistanceUnit: ConstraintLayout
    lateinit var masjidMenuDistanceUnitText: TextView

    lateinit var contraintQuranThemeContainer: ConstraintLayout
    lateinit var contraintQuranViewContainer: ConstraintLayout
    lateinit var contraintQuranScriptContainer: ConstraintLayout


    lateinit var jamaatMenuTutorial: ConstraintLayout
    lateinit var globalTasbihMenuTutorial: ConstraintLayout
    lateinit var masjidMenuTutorial: ConstraintLayout
    lateinit var masjidClaimMasjid: ConstraintLayout

    /**
     * Set in attachBaseContext, so it is already filled when onCreate runs.
     */
    var lang: String = ""

    var isLocationUpdateFromHome = false
    var isLocationForHomeIqama = false



    /**
     * Runs before onCreate, so the language has to be read and applied here for the first inflated
     * views to pick it up.
     */
    override fun attachBaseContext(newBase: Context) {
        // getLanguage is called twice; when it returns null, lang keeps its initial "" and that
        // value is still passed to onAttach.
        if (LocaleHelper().getLanguage(newBase) != null) {
            lang = LocaleHelper().getLanguage(newBase)!!
        }

        Log.d("NewTesting", "Main Activity " + "lang ----> "+lang)

        // The context returned by onAttach, not newBase, becomes the base context, so resources
        // for this activity resolve through it.
        super.attachBaseContext(LocaleHelper().onAttach(newBase, lang))

    }

}
