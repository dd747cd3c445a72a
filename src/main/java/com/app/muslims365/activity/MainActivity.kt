package com.app.muslims365.activity

import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.fragments.MasjidFragments.MasjidFragment
import com.app.muslims365.fragments.QiblaFragments.QiblaFragment
import com.app.muslims365.fragments.QuranFragments.QuranListingFragment
import com.app.muslims365.fragments.QuranFragments.QuranMainFragment
import com.app.muslims365.fragments.homeFragments.view.HomeFragment
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.utils.Utils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import java.util.ArrayList
import java.util.Calendar

 class MainActivity : AppCompatActivity(),
        View.OnClickListener,CompoundButton.OnCheckedChangeListener,InterfaceHelper.GetQuranFlagCode,
        MediaPlayer.OnCompletionListener {

    /**
     * These views are shared by every MainActivity instance. Reading one before it has been
     * assigned throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var  constraintAdhanMenu: ConstraintLayout
        lateinit var  constraintGlobalQuranMenu: ConstraintLayout
        lateinit var  constraintHomeMenu: ConstraintLayout
        lateinit var  constraintJamatMenu: ConstraintLayout
        lateinit var  constraintMasjidMenu: ConstraintLayout
        lateinit var  constraintQiblaMenu: ConstraintLayout
        lateinit var  constraintQuranMenu: ConstraintLayout
        lateinit var  drawerLayout: DrawerLayout
        lateinit var expandMediaPlayer: ImageView
        lateinit var  mediaControl: ConstraintLayout
        lateinit var navViewdraw: NavigationView
        lateinit var nextMedia: ImageView
        lateinit var  playMedia: ImageView
        lateinit var prevMedia: ImageView
        lateinit var progressBarContainer: RelativeLayout
        private var quranViewId = 0
        lateinit var  showMediaPlayers: View
        lateinit var  stopMedia: ImageView
    }

    lateinit var countIcon: ImageView
    lateinit var volumeIcon: ImageView
    lateinit var rightTextViewToolbar: TextView
    lateinit var  titleToolbar: TextView
    lateinit var  titleSecondToolbar: TextView
    lateinit var  refreshIcon: ImageView
    lateinit var  drawerImage: ImageView
    private  val PERMISSION_CODE_GALLERY: Int = 2010
    private  val PERMISSION_CODE_CAPTURE: Int = 2011
    private  var RecitaionId = ""
    private var  mediaPlayer: MediaPlayer?=null
    private lateinit var active: Fragment
    private lateinit var fm: FragmentManager

    private var utils: Utils = Utils


    private var isOpened = false


    fun setRecitaionId(recitaionId: String) {
        this.RecitaionId = recitaionId
    }

    fun getRecitaionId(): String {
        return RecitaionId
    }


    lateinit var leftContainerToolbar: RelativeLayout
    lateinit var rightContainerToolbar: RelativeLayout
    lateinit var rightIconContainerToolbar: LinearLayout
    lateinit var  contraintQuranThemeContainer: ConstraintLayout
    lateinit var  contraintQuranScriptContainer: ConstraintLayout
    lateinit var  homeToolbar: Toolbar
    lateinit var  appbarLayout: AppBarLayout


    lateinit var  contraintQuranViewContainer: ConstraintLayout


    //Home Menu
    lateinit var  homeMenuSetting: ConstraintLayout
    lateinit var  homeMenuContactUs: ConstraintLayout
    lateinit var  homeMenuAboutUs: ConstraintLayout
    lateinit var  homeMenuLanguage: ConstraintLayout
    lateinit var  homeMenuFavouriteMasjid: ConstraintLayout
    lateinit var  homeMenuBookmark: ConstraintLayout
    lateinit var  homeMenuSavedVideo: ConstraintLayout
    lateinit var  homeMenuNotification: ConstraintLayout


    //Masjid Menu
    lateinit var  masjidMenuDistanceUnit: ConstraintLayout
    lateinit var  masjidMenuDistanceUnitText: TextView
    lateinit var  masjidMenuFavourite: ConstraintLayout
    lateinit var  masjidMenuSalah: ConstraintLayout
    lateinit var  masjidMenuViewOnMap: ConstraintLayout
    lateinit var  masjidMenuViewMapText: TextView
    lateinit var  masjidMenuWudu: ConstraintLayout
    lateinit var  masjidClaimMasjid: ConstraintLayout
    lateinit var  masjidMenuTutorial: ConstraintLayout
    lateinit var  jamaatMenuTutorial: ConstraintLayout
    lateinit var  globalTasbihMenuTutorial: ConstraintLayout



    var icalendar = Calendar.getInstance()



    /**
     * Each tab fragment is created once per activity and then only hidden or shown. Its state
     * therefore survives tab switches.
     */
    private val adhanFragment: Fragment = AdhanFragment()
    private val homeFragment: Fragment = HomeFragment()
    private val masjidFragment: Fragment = MasjidFragment()
    private val qiblaFragment: Fragment = QiblaFragment()
    private val mainQuranFragment = QuranMainFragment()
    private var lang: String = "en"

    /**
     * Each branch swaps the visible fragment and the toolbar title. It also shows only the
     * matching menu container and hides the rest. Returning true marks the tapped item as
     * selected.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                (qiblaFragment as QiblaFragment).stopQibla()
                enableToolBarScrolling()
                unlockDrawer()
                titleToolbar.text = utils.getCurrentTime("MMMM dd, yyyy")
                titleSecondToolbar.visibility = View.VISIBLE
                setCurrentIslamicDate()
                // Refresh the Iqama widget if the location was changed for it


                if (isLocationForHomeIqama()){
                    // Clear the flag after refreshing, so the Iqama widget reloads once per
                    // location change rather than on every visit to Home.
                    refreshIqamaWidget()
                    setLocationForHomeIqama(false)
                }

                // Hide the outgoing fragment before reassigning active, because active still
                // points to it here. Every tab branch follows this order. active must already be
                // set before the first tab selection.
                fm.beginTransaction().hide(active).show(homeFragment).commit()
                active = homeFragment
                constraintHomeMenu.visibility = View.VISIBLE
                constraintQuranMenu.visibility = View.GONE
                constraintQiblaMenu.visibility = View.GONE
                constraintAdhanMenu.visibility = View.GONE
                constraintMasjidMenu.visibility = View.GONE
                constraintJamatMenu.visibility = View.GONE
                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_adhan -> {
                (qiblaFragment as QiblaFragment).stopQibla()
                getAdhaanValues()
                enableToolBarScrolling()
                expandToolbar()
                unlockDrawer()
                titleToolbar.text = resources.getString(R.string.title_adhan_timings)
                titleSecondToolbar.visibility = View.GONE
                fm.beginTransaction().hide(active).show(adhanFragment).commit()
                active = adhanFragment
                (active as AdhanFragment).isAdhanSettingShow()
                constraintAdhanMenu.visibility = View.VISIBLE
                constraintQiblaMenu.visibility = View.GONE
                constraintHomeMenu.visibility = View.GONE
                constraintQuranMenu.visibility = View.GONE
                constraintMasjidMenu.visibility = View.GONE
                constraintJamatMenu.visibility = View.GONE
                return@OnNavigationItemSelectedListener true
            }


            R.id.navigation_quran -> {
                (qiblaFragment as QiblaFragment).stopQibla()
                getQuranValues()

                expandToolbar()
                unlockDrawer()
                // Disable dragging only after expanding, so the Quran tab keeps the app bar fully
                // open and the user cannot collapse it.
                disableToolBarScrolling()

                titleToolbar.text = resources.getString(R.string.title_quran)
                titleSecondToolbar.visibility = View.GONE

                fm.beginTransaction().hide(active).show(mainQuranFragment).commit()
                active = mainQuranFragment
                constraintQuranMenu.visibility = View.VISIBLE
                constraintHomeMenu.visibility = View.GONE
                constraintMasjidMenu.visibility = View.GONE
                constraintAdhanMenu.visibility = View.GONE
                constraintQiblaMenu.visibility = View.GONE
                constraintJamatMenu.visibility = View.GONE

                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_masjid -> {
                (qiblaFragment as QiblaFragment).stopQibla()

                enableToolBarScrolling()
                expandToolbar()
                unlockDrawer()

                titleToolbar.text = resources.getString(R.string.masjid_list)
                titleSecondToolbar.visibility = View.GONE
                fm.beginTransaction().hide(active).show(masjidFragment).commit()
                active = masjidFragment
                (active as MasjidFragment).checkAllConditionForMasjid(isLocationUpdateFromHome())
                // The masjid check receives the flag first, and then the flag is cleared. That way
                // a location update made from Home is acted on only once.
                setLocationUpdateFromHome(false)
                constraintMasjidMenu.visibility = View.VISIBLE

                constraintAdhanMenu.visibility = View.GONE
                constraintQiblaMenu.visibility = View.GONE
                constraintHomeMenu.visibility = View.GONE
                constraintQuranMenu.visibility = View.GONE
                constraintJamatMenu.visibility = View.GONE
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_qibla -> {


                titleToolbar.text = resources.getString(R.string.qibla_direction)
                titleSecondToolbar.visibility = View.GONE
                // Only the Qibla tab locks the drawer closed. Every other tab unlocks it again and
                // stops the Qibla when it is left.
                lockDrawer()
                enableToolBarScrolling()
                expandToolbar()
                fm.beginTransaction().hide(active).show(qiblaFragment).commit()
                active = qiblaFragment
                (active as QiblaFragment).showQibla()
                constraintQiblaMenu.visibility = View.VISIBLE
                constraintHomeMenu.visibility = View.GONE
                constraintQuranMenu.visibility = View.GONE
                constraintAdhanMenu.visibility = View.GONE
                constraintMasjidMenu.visibility = View.GONE
                constraintJamatMenu.visibility = View.GONE
                return@OnNavigationItemSelectedListener true
            }

        }
        // An item id with no branch returns false, so the bottom navigation does not mark it as
        // selected.
        false
    }





    private var diffrence = 0
    private var resumeTime: Int = 0
    private lateinit var DAL: DataLayerHelper
    private var listOfLines: ArrayList<String> = ArrayList()
    private var isLoading= false
    private var CHANNEL_ID = "test_anas_notification_1"
    private var index = 0
    private var startindex = 0
    private var idd = 1
    private var isPlayingAgain = false
    private var isQuranMainFragmentOpen = false


    private var first = true
    private var surahName = ""
    private var starttime = ""
    private var nexttime = ""
    private var timerInstance: CountDownTimer? = null
    private var isLocationUpdateFromHome = false // this variable is used to check location update from home or not.
    private var  isLocationForHomeIqama= false
    private var isDeepLinkingWorkLoads = false
  

/*
    Global function
 */
     fun isLocationUpdateFromHome(): Boolean {
        return isLocationUpdateFromHome
    }

    fun setLocationUpdateFromHome(locationUpdateFromHome: Boolean) {
        isLocationUpdateFromHome = locationUpdateFromHome
    }

     fun isLocationForHomeIqama(): Boolean {
        return isLocationForHomeIqama
    }

     fun setLocationForHomeIqama(locationForHomeIqama: Boolean) {
        isLocationForHomeIqama = locationForHomeIqama
    }

     fun lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

     fun unlockDrawer() {
        // This unlocks only the nav_view drawer, while lockDrawer locks every drawer in
        // drawerLayout.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, findViewById(R.id.nav_view))

    }

     fun expandToolbar() {
        appbarLayout.setExpanded(true)
    }
     /**
      * Each call installs a new Behavior. It replaces whichever one enableToolBarScrolling or
      * disableToolBarScrolling set last, so the latest call wins.
      */
     fun enableToolBarScrolling(){
        val layoutParams = appbarLayout.layoutParams as CoordinatorLayout.LayoutParams
        var behavior = AppBarLayout.Behavior()
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
        layoutParams.behavior = behavior
    }

    fun  disableToolBarScrolling()
    {
        val params = appbarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = AppBarLayout.Behavior()
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false // Override to make it impossible to move the AppBar vertically.
            }
        })
        params.behavior = behavior
    }

    /*
    Global Function here End
     */


     fun setCurrentIslamicDate(){
        // The Islamic date is computed off the main thread. The toolbar text can only be written
        // back through runOnUiThread.
        launchUseCase(ioDispatchers()) {
            val islamicCalendar = IslamicDateCalculate.getIslamicDate(utils.getCurrentDate())
            val islamicDay = islamicCalendar[Calendar.DAY_OF_MONTH]
            // Calendar.MONTH is zero-based, so the first Islamic month reads 0 and becomes 1.
            // getIslamicMonthName is given this 1-based value, from 1 to 12.
            val islamicMonth = islamicCalendar[Calendar.MONTH] + 1
            val islamicYear = islamicCalendar[Calendar.YEAR]
            runOnUiThread {
                // Despite its name, monthNumber holds the month name that getIslamicMonthName
                // returns.
                val monthNumber = getIslamicMonthName(islamicMonth)
                titleSecondToolbar.text = "$islamicDay $monthNumber $islamicYear"
            }

        }

    }



    // BackPress in device Action
    fun getBackPress(){
        // Back handling depends on the visible fragment. Home asks for confirmation. Quran and
        // Adhan first close their open panels and then return to Home. Any other case falls
        // through to the default back action.
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView



        /// Home
        if (homeFragment.isVisible) {
            drawer.closeDrawer(GravityCompat.START)
            // On Home the app is not finished directly. The drawer is closed and a confirmation
            // dialog decides whether to close.
            showConfirmationDialogClose()

        }

        /// Quran
        else if (mainQuranFragment.isVisible && mainQuranFragment.drawerQuran != null){
            // The Quran fragment has its own drawer. Closing it consumes the back press, and the
            // toolbar menu icon is restored.
            if (drawer.isDrawerOpen(mainQuranFragment.drawerQuran)) {
                mainQuranFragment.drawerQuran.close()
                drawerImage.setImageResource(R.drawable.toolbar_menu)

            }
            else if(mainQuranFragment.childFragmentManager.findFragmentById(R.id.main_quran_fragment) is QuranListingFragment){
                // Back from the Quran listing goes to the Home tab instead of leaving the
                // activity. The navigation item is checked by hand because no tab listener runs
                // here.
                navigationView.menu.findItem(R.id.navigation_home).isChecked = true
                fm.beginTransaction().hide(mainQuranFragment).show(homeFragment).commit()
                active = homeFragment
                constraintHomeMenu.visibility = View.VISIBLE
                constraintQuranMenu.visibility = View.GONE
                constraintQiblaMenu.visibility = View.GONE
                constraintAdhanMenu.visibility = View.GONE
                constraintMasjidMenu.visibility = View.GONE

            }
            else{
                // Deeper Quran screens handle back themselves, for example by returning to the
                // listing.
                mainQuranFragment.onBackPress()

            }

        }
        else if(adhanFragment.isVisible){

            // For Adhan, an open drawer closes first, then the settings panel. Only after both are
            // dismissed does back return to Home.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            }
            else if ((adhanFragment as AdhanFragment).isAdhanSettingShow()){
                (adhanFragment as AdhanFragment).showHideAdhanSetting()
            }
            else{
                navigationView.menu.findItem(R.id.navigation_home).isChecked = true
                fm.beginTransaction().hide(adhanFragment).show(homeFragment).commit()
                active = homeFragment
                constraintHomeMenu.visibility = View.VISIBLE
                constraintQuranMenu.visibility = View.GONE
                constraintQiblaMenu.visibility = View.GONE
                constraintAdhanMenu.visibility = View.GONE
                constraintMasjidMenu.visibility = View.GONE

            }
        }
        else{
            if (active is HomeFragment && drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT)
            else if (active is HomeFragment) {
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT)
                }
            }
            // This is reached for the Masjid and Qibla tabs and for any state where Home, Quran
            // and Adhan are not visible.
            super.onBackPressed()
        }

    }

}
