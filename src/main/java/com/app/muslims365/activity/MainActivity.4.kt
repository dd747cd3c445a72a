package com.app.muslims365.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.utils.Utils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import java.util.Timer
import java.util.TimerTask

/**
 * The activity is itself the click, switch and media-completion listener, so handlers are
 * registered by passing this.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    InterfaceHelper.GetQuranFlagCode, MediaPlayer.OnCompletionListener {
    lateinit var leftContainerToolbar: RelativeLayout
    lateinit var rightContainerToolbar: RelativeLayout
    lateinit var rightTextViewToolbar: TextView
    lateinit var rightIconContainerToolbar: LinearLayout
    lateinit var titleToolbar: TextView
    lateinit var titleSecondToolbar: TextView
    lateinit var drawerImage: ImageView
    lateinit var appbarLayout: AppBarLayout
    /**
     * These views are shared by every instance of this activity and are set only in initView.
     * Reading one before that throws, and each later initView call replaces them with the newest
     * activity's views.
     */
    companion object{
        lateinit var progressBarContainer: RelativeLayout
        lateinit var mediaControl: ConstraintLayout
        lateinit var playMedia: ImageView
        lateinit var stopMedia: ImageView
        lateinit var nextMedia: ImageView
        lateinit var prevMedia: ImageView
        lateinit var expandMediaPlayer: ImageView
        lateinit var showMediaPlayers: View
        lateinit var drawerLayout: DrawerLayout
        lateinit var navViewdraw: NavigationView
        lateinit var constraintQuranMenu: ConstraintLayout
        lateinit var constraintHomeMenu: ConstraintLayout
        lateinit var constraintQiblaMenu: ConstraintLayout
        lateinit var constraintAdhanMenu: ConstraintLayout
        lateinit var constraintMasjidMenu: ConstraintLayout
        lateinit var constraintJamatMenu: ConstraintLayout
        lateinit var constraintGlobalQuranMenu: ConstraintLayout
    }

    lateinit var homeToolbar: Toolbar
    lateinit var volumeIcon: ImageView
    lateinit var countIcon: ImageView
    lateinit var refreshIcon: ImageView
    private lateinit var utils: Utils
    private lateinit var onNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener
    lateinit var masjidMenuViewMapText: TextView
    lateinit var masjidMenuDistanceUnitText: TextView
    lateinit var masjidMenuTutorial: ConstraintLayout
    lateinit var masjidMenuFavourite: ConstraintLayout
    lateinit var masjidMenuDistanceUnit: ConstraintLayout
    lateinit var masjidMenuViewOnMap: ConstraintLayout
    lateinit var masjidMenuWudu: ConstraintLayout
    lateinit var masjidMenuSalah: ConstraintLayout
    lateinit var masjidClaimMasjid: ConstraintLayout
    lateinit var jamaatMenuTutorial: ConstraintLayout

    lateinit var homeMenuFavouriteMasjid: ConstraintLayout
    lateinit var homeMenuBookmark: ConstraintLayout
    lateinit var homeMenuNotification: ConstraintLayout
    lateinit var homeMenuSavedVideo: ConstraintLayout
    lateinit var homeMenuSetting: ConstraintLayout
    lateinit var homeMenuLanguage: ConstraintLayout
    lateinit var homeMenuContactUs: ConstraintLayout
    lateinit var homeMenuAboutUs: ConstraintLayout
    lateinit var globalTasbihMenuTutorial: ConstraintLayout
    lateinit var contraintQuranScriptContainer: ConstraintLayout
    lateinit var contraintQuranThemeContainer: ConstraintLayout
    lateinit var contraintQuranViewContainer: ConstraintLayout



    /**
     * Call only after a content view holding all of these IDs is set, and after utils and
     * onNavigationItemSelectedListener are assigned; otherwise the lateinit reads below throw
     * UninitializedPropertyAccessException.
     */
    fun initView() {
        var appVersion = findViewById(R.id.text_app_version) as TextView
        // The shown version is a fixed literal, not read from the build.
        appVersion.text = "1.4.7"
        leftContainerToolbar = findViewById(R.id.toolbarLeftContainer)
        leftContainerToolbar.setOnClickListener(this);

        rightContainerToolbar = findViewById(R.id.toolbarRightContainer)
        rightTextViewToolbar = findViewById(R.id.toolBarRightTitle)
        rightIconContainerToolbar = findViewById(R.id.toolbarRightIconContainer)
        titleToolbar = findViewById(R.id.toolbarTitle)
        titleSecondToolbar = findViewById(R.id.toolbarTitleSecond)

        drawerImage = findViewById(R.id.drawer)
        progressBarContainer = findViewById(R.id.progressContainer)
        mediaControl = findViewById<ConstraintLayout>(R.id.mediacontrols)
        playMedia = findViewById(R.id.play)
        stopMedia = findViewById(R.id.stop)
        nextMedia = findViewById(R.id.next)
        prevMedia = findViewById(R.id.prev)
        expandMediaPlayer = findViewById(R.id.expand_media_player)
        showMediaPlayers = findViewById<View>(R.id.show_media_players)

        appbarLayout = findViewById(R.id.appBarLayout)
        homeToolbar = findViewById(R.id.toolbarhome)
        volumeIcon = findViewById(R.id.toolbarIconLeft)
        countIcon = findViewById(R.id.toolbarIconCenter)
        refreshIcon = findViewById(R.id.toolbarIconRight)
        masjidMenuTutorial = findViewById(R.id.masjid_menu_tutorail)
        masjidMenuFavourite = findViewById(R.id.masjid_menu_favourite)
        masjidMenuDistanceUnit = findViewById(R.id.masjid_menu_distance_unit)
        masjidMenuViewOnMap = findViewById(R.id.masjid_menu_view_on_map)
        masjidMenuViewMapText = findViewById(R.id.masjid_menu_view_map_text)
        masjidMenuDistanceUnitText = findViewById(R.id.masjid_menu_distance_unit_text)
        masjidMenuWudu = findViewById(R.id.masjid_menu_wadu)
        masjidMenuSalah = findViewById(R.id.masjid_menu_salah)
        masjidClaimMasjid = findViewById(R.id.claim_this_masjid)
        jamaatMenuTutorial = findViewById(R.id.show_tutorial)
        homeMenuFavouriteMasjid = findViewById(R.id.home_menu_favourite)
        homeMenuBookmark = findViewById(R.id.home_menu_bookmark)
        homeMenuNotification = findViewById(R.id.hone_menu_notification)
        homeMenuSavedVideo = findViewById(R.id.hone_menu_saved_videos)
        homeMenuSetting = findViewById(R.id.hone_menu_setting)
        homeMenuLanguage = findViewById(R.id.hone_menu_language)
        homeMenuContactUs = findViewById(R.id.hone_menu_contact)
        homeMenuAboutUs = findViewById(R.id.hone_menu_about_us)
        globalTasbihMenuTutorial = findViewById(R.id.global_quran_tutorial)

        var bottomNav: BottomNavigationView = findViewById(R.id.bottom_nav_view)
        // Reads the lateinit listener, so it must be assigned before initView runs.
        bottomNav.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)


        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layoutmain)
        navViewdraw = findViewById(R.id.nav_viewdrawermain)

        // Opens the navigation drawer after a short delay
        var drawermain: ImageView = findViewById(R.id.drawer)
        // Each tap schedules a new one-shot task 100 ms later.
        drawermain.setOnClickListener(View.OnClickListener {

            var timer: Timer = Timer();
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The state is checked when the task runs rather than at tap time, so a drawer
                    // that opened during the delay is not opened again.
                    if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.openDrawer(GravityCompat.START)
                    }
                }
            }, 100)
        })

        constraintQuranMenu = findViewById(R.id.constraint_quran_menu)
        constraintHomeMenu = findViewById(R.id.constraint_home_menu)
        constraintQiblaMenu = findViewById(R.id.constraint_qibla_menu)
        constraintAdhanMenu = findViewById(R.id.constraint_adhan_menu)
        constraintMasjidMenu = findViewById(R.id.constraint_masjid_menu)
        constraintJamatMenu = findViewById(R.id.constraint_jamat_time_menu)
        // Of the section menus, only the home menu is left in its layout visibility. The others
        // start hidden and are shown per section.
        constraintJamatMenu.visibility = View.GONE
        constraintGlobalQuranMenu = findViewById(R.id.constraint_global_tasbih_menu)
        constraintGlobalQuranMenu.visibility = View.GONE
        // The !! throws NullPointerException here if the current layout lacks this ID, rather than
        // failing later on first use.
        contraintQuranScriptContainer = findViewById(R.id.constraintLayoutarabicscript)!!
        contraintQuranThemeContainer = findViewById(R.id.constraintLayoutqurantheme)!!
        contraintQuranViewContainer = findViewById(R.id.constraintLayoutquranvew)!!

        constraintQuranMenu.visibility = View.GONE
        constraintQiblaMenu.visibility = View.GONE
        constraintAdhanMenu.visibility = View.GONE
        constraintMasjidMenu.visibility = View.GONE
        unlockDrawer()
        // Needs utils to be initialized already. The pattern gives the full month name, a
        // two-digit day and a four-digit year.
        titleToolbar.text = utils.getCurrentTime("MMMM dd, yyyy")
        setCurrentIslamicDate()
        // Must stay after the media views are assigned above, because it registers listeners on
        // them.
        setOnClickOnView()
    }

    /**
     * Every registered view routes to this activity's onClick, and the three switches route to
     * onCheckedChanged. The handlers tell the sources apart by view.
     */
    private fun setOnClickOnView() {
        findViewById<TextView>(R.id.close_drawer_text).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constraintquransearch).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.quran_theme_selector).setOnClickListener(this)
        findViewById<TextView>(R.id.quran_minus_arabicfont).setOnClickListener(this)
        findViewById<TextView>(R.id.quran_add_arabicfont).setOnClickListener(this)
        findViewById<TextView>(R.id.quran_minus_translatiofont).setOnClickListener(this)
        findViewById<TextView>(R.id.quran_add_translatiofont).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constraintaudiorecitation).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constrainttranslationlanguages).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.quran_view_selector).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.quran_arabic_selector).setOnClickListener(this)

        // These switches use the checked-change callback, so their toggles do not reach onClick.
        findViewById<Switch>(R.id.switchstayawake).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.switchshowtranslation).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.switchshowphonetics).setOnCheckedChangeListener(this)

        playMedia.setOnClickListener(this)
        stopMedia.setOnClickListener(this)
        prevMedia.setOnClickListener(this)
        nextMedia.setOnClickListener(this)
        expandMediaPlayer.setOnClickListener(this)
        showMediaPlayers.setOnClickListener(this)

    }


}
