/*
 * Keeps one activity-wide state behind the tab fragments. onCreate caches the first rows of the
 * location and settings tables in CommonHelper and adds the five tab fragments once; after that,
 * tab switches only hide and show them while swapping toolbar titles and drawer menu groups.
 * Drawer settings handlers write each change straight to the settings table through
 * DataLayerHelper's open, query, close sequence, then push it to whichever reading fragment is
 * topmost in mainLayout. Quran audio runs through one MediaPlayer plus a chain of CountDownTimers
 * that step CommonHelper.playing_ayat_index along the ayah start offsets in listOfLines and call
 * the topmost reading fragment on each step. Fragments reach back through public helpers for the
 * toolbar, drawer, progress overlay and player. The activity also runs the profile picture flow,
 * the adhan file download, the alarm service start and locale restarts.
 */
package com.app.muslims365.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.location.Location
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.transition.TransitionManager
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.data.network.ApiMaster
import com.app.muslims365.data.network.NetworkConnectionInterceptor
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.fragments.MasjidFragments.EditJamaatTimeFragment
import com.app.muslims365.fragments.MasjidFragments.FavouriteMasjidFragment
import com.app.muslims365.fragments.MasjidFragments.MasjidFragment
import com.app.muslims365.fragments.QiblaFragments.QiblaFragment
import com.app.muslims365.fragments.QuranFragments.AyatByAyatFragment
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.fragments.QuranFragments.JuzFragment
import com.app.muslims365.fragments.QuranFragments.MyQuranFragment
import com.app.muslims365.fragments.QuranFragments.QuranListingFragment
import com.app.muslims365.fragments.QuranFragments.QuranMainFragment
import com.app.muslims365.fragments.QuranFragments.QuranSearchFragment
import com.app.muslims365.fragments.QuranFragments.RecitorsFragment
import com.app.muslims365.fragments.QuranFragments.SingleAyatFragment
import com.app.muslims365.fragments.QuranFragments.SurahFragment
import com.app.muslims365.fragments.QuranFragments.TranslatorsFragment
import com.app.muslims365.fragments.TasbihFragments.JoinTasbihFragment
import com.app.muslims365.fragments.homeFragments.view.HomeFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.DateHijri
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.ImageFileHelper.ImageFilePath
import com.app.muslims365.helpers.LocaleHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.Notification.AlarmNotificationSoundService
import com.app.muslims365.helpers.Notification.AlarmReceiver
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.model.ParamModel
import com.app.muslims365.service.ramdhanCounterService.RamdanCounterService
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.convertImageToBase64
import com.app.muslims365.utils.decodeImageFromFiles
import com.app.muslims365.utils.toast
import com.app.muslims365.widget.IqamaWidget
import com.bumptech.glide.Glide
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Hosts the home, Adhan, Quran, Qibla and masjid fragments in one container, and fills the drawer
 * header from the cached user row.
 *
 * The activity is itself the click, switch and media-completion listener, so handlers are
 * registered by passing this.
 *
 * Routes the deep link read in onResume and decides what the back button does, based on the active
 * fragment and the back stack.
 *
 * Holds the toolbar, drawer, progress overlay and fragment-navigation helpers,
 * along with their backing views.
 *
 * Suppresses warnings for the deprecated startActivityForResult calls used for the camera and
 * gallery.
 */
@Suppress("DEPRECATION")
 class MainActivity : AppCompatActivity(),
        View.OnClickListener,CompoundButton.OnCheckedChangeListener,InterfaceHelper.GetQuranFlagCode,
        MediaPlayer.OnCompletionListener {

    /**
     * These views are shared by every MainActivity instance. Reading one before it has been
     * assigned throws UninitializedPropertyAccessException. They are set only in initView, and
     * each later initView call replaces them with the newest activity's views.
     */
    companion object {
        lateinit var  constraintAdhanMenu: ConstraintLayout
        lateinit var  constraintGlobalQuranMenu: ConstraintLayout
        lateinit var  constraintHomeMenu: ConstraintLayout
        lateinit var  constraintJamatMenu: ConstraintLayout
        lateinit var  constraintMasjidMenu: ConstraintLayout
        lateinit var  constraintQiblaMenu: ConstraintLayout
        lateinit var  constraintQuranMenu: ConstraintLayout
        /**
         * Every drawer helper below (lockDrawer, unlockDrawer, closeDrawer, isDrawerOpen) works on
         * the GravityCompat.END side of this layout, the same side the toolbar menu icon opens.
         */
        lateinit var  drawerLayout: DrawerLayout
        lateinit var expandMediaPlayer: ImageView
        /**
         * The full player bar. mediaPlayerPlayAudio and mediaPlayerSeekTo show it; stop,
         * mediaPlayerStop and a recitor change hide it. isMediaPlayerShowing reports its
         * visibility, not the player's state.
         */
        lateinit var  mediaControl: ConstraintLayout
        lateinit var navViewdraw: NavigationView
        lateinit var nextMedia: ImageView
        /**
         * Its background also shows the play state: ic_pause while audio runs and ic_play
         * otherwise, set next to each change of idd.
         */
        lateinit var  playMedia: ImageView
        lateinit var prevMedia: ImageView
        /**
         * Toggled by showProgressContainer and hideProgressContainer, which keep isLoading in step
         * with its visibility.
         */
        lateinit var progressBarContainer: RelativeLayout
        // quranViewId uses the same 1 to 3 mapping as the view type sheet: 1 ayat by ayat, 2
        // single ayat, 3 full surah. getQuranValues reloads it from the settings row.
        var quranViewId = 1
        /**
         * Collapsed handle for the player: the show_media_players and expand_media_player handlers
         * keep it and mediaControl in opposite states, one VISIBLE and the other GONE.
         */
        lateinit var  showMediaPlayers: View
        lateinit var  stopMedia: ImageView
    }

    /**
     * countIcon, volumeIcon and refreshIcon are the three toolbar icons. The activity attaches no
     * listener to them and hands them to fragments through getToolbarCounterIcon,
     * getToolbarVolumeIcon and getToolbarRefreshIcon.
     */
    lateinit var countIcon: ImageView
    lateinit var volumeIcon: ImageView
    lateinit var rightTextViewToolbar: TextView
    lateinit var  titleToolbar: TextView
    lateinit var  titleSecondToolbar: TextView
    lateinit var  refreshIcon: ImageView
    /**
     * Toolbar menu icon bound to R.id.drawer. lockDrawer and unlockDrawer hide and show it
     * together with the drawer lock, and getBackPress resets its image to toolbar_menu after
     * closing the Quran drawer.
     */
    lateinit var  drawerImage: ImageView
    /**
     * These codes serve as both permission request codes and activity request codes, so a result
     * can be told apart as gallery or capture. They must differ from each other and from any code a
     * fragment requests, or that fragment's result is taken by onRequestPermissionsResult and
     * onActivityResult instead of being forwarded.
     */
    private  val PERMISSION_CODE_GALLERY: Int = 2010
    private  val PERMISSION_CODE_CAPTURE: Int = 2011
    /**
     * Stored and returned as-is by setRecitaionId and getRecitaionId; it starts as an empty
     * string.
     */
    private  var RecitaionId = ""
    /**
     * Single recitation player, null until mediaPlayerPlayAudio first creates one. That method
     * releases any earlier player before replacing it, and onDestroy releases and nulls it, so the
     * other uses go through the ?. operator.
     */
    private var  mediaPlayer: MediaPlayer?=null
    /**
     * The tab fragment now shown in mainLayout. Tab switches hide it and show the new one, so it
     * must hold one of the five fragments added in onCreate before the bottom navigation can fire.
     * changeQuranView also checks it to find QuranMainFragment.
     */
    private lateinit var active: Fragment
    /**
     * supportFragmentManager, captured at the start of onCreate; each transaction, back-stack
     * query and topmost-fragment lookup in this class uses it.
     */
    private lateinit var fm: FragmentManager

    private var utils: Utils = Utils


    /**
     * True while a reading fragment has reported itself open through isOpenedCheck; the font-size
     * handlers forward new sizes only when it is set.
     */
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



    /**
     * Taken once when the activity object is built. setCurrentIslamicDate clones it instead of
     * reading the clock, so the Hijri title is computed from this instant plus the stored day
     * offset.
     */
    var icalendar = Calendar.getInstance()



    /**
     * The five tab fragments are created with the activity and added once in onCreate. Switching
     * tabs hides and shows these same instances, and the helpers below cast them to their concrete
     * types to call into them.
     */
    private val adhanFragment: Fragment = AdhanFragment()
    private val homeFragment: Fragment = HomeFragment()
    private val masjidFragment: Fragment = MasjidFragment()
    private val qiblaFragment: Fragment = QiblaFragment()
    private val mainQuranFragment = QuranMainFragment()
    /**
     * Language code read from LocaleHelper in attachBaseContext, before onCreate. It stays empty
     * when none is stored and is returned by getCurrentLocale.
     */
    var lang: String = ""

    /**
     * Each branch picks the fragment, toolbar title, second title line, scroll mode and drawer
     * lock for its tab. It then hides the active fragment, shows the new one, makes its own drawer
     * menu group visible and sets the other five listed groups to GONE. Returning true lets
     * BottomNavigationView mark the item selected.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                (qiblaFragment as QiblaFragment).stopQibla()
                enableToolBarScrolling()
                unlockDrawer()
                // Home shows today's date as month name, two-digit day and four-digit year;
                // setCurrentIslamicDate fills the Hijri date on the second title line.
                titleToolbar.text = utils.getCurrentTime("MMMM dd, yyyy")
                titleSecondToolbar.visibility = View.VISIBLE
                setCurrentIslamicDate()
                // Refresh the Iqama widget if the location was changed for it


                if (isLocationForHomeIqama()){
                    refreshIqamaWidget()
                    setLocationForHomeIqama(false)
                }

                // hide and show keep each tab fragment and its views alive; nothing is replaced or
                // recreated when switching.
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
                // Loads the Asr, method, manual timing and manual correction labels from the
                // settings table into the Adhan drawer group before that group is shown.
                getAdhaanValues()
                enableToolBarScrolling()
                // expandToolbar reopens an app bar that may have been scrolled away on another
                // tab.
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
                // Disable scrolling only after expanding, so the Quran tab keeps the app bar fully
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
                // Qibla locks the END drawer closed and hides its icon; the other four tabs call
                // unlockDrawer to undo this.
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
        // Any other item id falls through here and the selection is refused.
        false
    }





    /**
     * Length in milliseconds of the interval StartingTimmer waits before the next ayah. It is
     * measured from the current ayah start, or from the paused position, to the next ayah start.
     */
    private var diffrence = 0
    /**
     * Player position in milliseconds, saved when the play toggle pauses. A non-zero value makes
     * StartingTimmer measure from it instead of from the ayah start, and StartingTimmer resets it
     * to 0 once used.
     */
    private var resumeTime: Int = 0
    /**
     * Opened right before and closed right after each query in this class. Cursors read from it in
     * onCreate and refreshStaticSettingVariable are kept in CommonHelper past the close.
     */
    private lateinit var DAL: DataLayerHelper
    /**
     * Start offsets in milliseconds, stored as strings; entry i is where ayah i begins in the
     * current recitation. next, prev, play and StartingTimmer index it with
     * CommonHelper.playing_ayat_index.
     */
    private var listOfLines: ArrayList<String> = ArrayList()
    /**
     * Mirrors the progress overlay: while it is true, onBackPressed returns at once.
     */
    private var isLoading= false
    /**
     * Base of the notification channel ids. givenotification appends a mute suffix or nothing, and
     * newNotification appends the tune name and _Mute. Android fixes a channel's sound and
     * vibration once the channel is created, so each variant needs its own id.
     */
    private var CHANNEL_ID = "test_anas_notification_1"
    // Chooses which reading fragment receives font updates: 1 is AyatByAyatFragment, 2 is
    // SingleAyatFragment and 3 is FullSuraFragment. The casts in the font handlers are unchecked,
    // so index must match the fragment shown on mainLayout or the cast throws. Paired with isOpened
    // and set only through isOpenedCheck.
    private var index = 0
    private var startindex = 0
    // Play state for the play toggle: 1 means playing, 0 means paused or stopped. Stop
    // resets it to 0, so the next toggle starts playback instead of pausing.
    private var idd = 1
    /**
     * Raised by onCompletion and setIsPlayingAgain. While it is true, next and prev do nothing;
     * the next play press rewinds to listOfLines[0], tells the reading fragment and then clears
     * it.
     */
    private var isPlayingAgain = false
    /**
     * Set through isQuranMainOpen.
     */
    private var isQuranMainFragmentOpen = false


    /**
     * Reset by StartingTimmer before each new timer and cleared by that timer's first onTick.
     */
    private var first = true
    /**
     * Recorded by mediaPlayerPlayAudio or setPlayingSurahName and returned by getPlayingSurahName.
     */
    private var surahName = ""
    /**
     * starttime and nexttime hold the offsets of the current and the following ayah as strings,
     * copied from listOfLines in StartingTimmer.
     */
    private var starttime = ""
    private var nexttime = ""
    /**
     * At most one ayah timer is kept here. StartingTimmer cancels the old one before assigning a
     * new one, and the stop, pause and completion paths cancel it.
     */
    private var timerInstance: CountDownTimer? = null
    private var isLocationUpdateFromHome = false // this variable is used to check location update from home or not.
    /**
     * Set by shouldHomeIqamaWidgetRefresh and consumed by the Home branch of the navigation
     * listener.
     */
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

    /*
    Global Function here End
     */


    // BackPress in device Action
    fun getBackPress(){
        // Alternative back handler that decides by the visible tab fragment. Home closes the
        // drawer and asks before quitting. Quran closes its inner drawer, or goes Home from the
        // surah listing, or lets QuranMainFragment step back. Adhan closes the drawer, then its
        // settings panel, then goes Home. Any other case ends in AppCompatActivity's
        // onBackPressed, which skips this class's own onBackPressed override.
        val drawer = findViewById<View>(R.id.drawer_layoutmain) as DrawerLayout
        val navigationView = findViewById<BottomNavigationView>(R.id.bottom_nav_view)



        /// Home
        if (homeFragment.isVisible) {
            drawer.closeDrawer(GravityCompat.START)
            showConfirmationDialogClose()

        }

        /// Quran
        else if (mainQuranFragment.isVisible && mainQuranFragment.drawerQuran != null){
            // drawerQuran is a drawer view owned by QuranMainFragment. isDrawerOpen takes that
            // view, so this checks the fragment's drawer, not the activity's END drawer.
            if (drawer.isDrawerOpen(mainQuranFragment.drawerQuran)) {
                mainQuranFragment.drawerQuran.close()
                // Puts back the toolbar menu icon once the Quran drawer closes.
                drawerImage.setImageResource(R.drawable.toolbar_menu)

            }
            else if(mainQuranFragment.childFragmentManager.findFragmentById(R.id.main_quran_fragment) is QuranListingFragment){
                // Checking the menu item directly does not run the navigation listener. This
                // branch therefore hides, shows and resets the menu groups itself, and leaves the
                // toolbar title and scroll mode as the Quran tab set them.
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
                // Lets QuranMainFragment handle the step back inside its own screens.
                mainQuranFragment.onBackPress()

            }

        }
        else if(adhanFragment.isVisible){

            // Order of checks: an open START drawer closes first, then an open Adhan settings
            // panel; only after both does back return to Home.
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
            // Both Home checks close an open LEFT drawer before the default back action runs.
            if (active is HomeFragment && drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT)
            else if (active is HomeFragment) {
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT)
                }
            }
            // Runs for every fragment other than Home, Quran and Adhan, after the optional drawer
            // close above.
            super.onBackPressed()
        }

    }



    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate. The stored language is read twice, and the second read is asserted
        // non-null after the first returned a value.
        if (LocaleHelper().getLanguage(newBase) != null) {
            lang = LocaleHelper().getLanguage(newBase)!!
        }

        Log.d("NewTesting", "Main Activity " + "lang ----> "+lang)

        // Wrapping the base context here makes each resource lookup of this activity use the
        // stored language, including the layouts inflated in onCreate.
        super.attachBaseContext(LocaleHelper().onAttach(newBase, lang))

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.d("NewTesting", "onCreate")
        // Captured first because the fragment transaction at the end of onCreate and the later
        // handlers use it.
        fm = supportFragmentManager
        DAL = DataLayerHelper(applicationContext)
        DAL.open()
        // The first rows of the location and settings tables are cached in CommonHelper as open
        // cursors positioned on that row. Code across this class reads them by column index, for
        // example settings column 6 as the day offset for the Hijri date and location column 4 as
        // the city.
        var mCursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
        // moveToNext places the cursor on the single row it expects. On an empty table it stays
        // past the end, and later getString calls on the cached cursor throw.
        mCursor.moveToNext()
        CommonHelper.locationData = mCursor
        mCursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        mCursor.moveToNext()
        CommonHelper.settingsData = mCursor
        DAL.close()
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for navigationBarColor to take effect; both
        // exist from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = Color.BLACK
        }
        // The alarm reads Notitype.json: until the adhan files are there they are fetched first.
        if (FileHelper.checkAdhanNotificationDir(FileHelper.adhan_sub_Dir_Notification, this)) triggerAlarm(true) else downloadAdhanFiles()

        try {
            // Column 4 holds the city; an empty value means the address was never resolved.
            // Columns 0 and 1 are then passed to the Geocoder as latitude and longitude to fill
            // city and country.
            if (CommonHelper.locationData.getString(4) == "") {
                try {
                    val gcd = Geocoder(this@MainActivity, Locale.getDefault())
                    // Asks for at most one address. An empty result makes the [0] access throw,
                    // and the inner catch turns that into a toast.
                    val addresses = gcd.getFromLocation(
                        CommonHelper.locationData.getString(0).toDouble(),
                        CommonHelper.locationData.getString(1).toDouble(), 1
                    )
                    val city = addresses!![0].locality
                    val country = addresses!![0].countryName
                    // DAL was closed above, so it is reopened for the update. When the update
                    // succeeds, the cached location cursor is replaced by a fresh query that
                    // carries the new city.
                    DAL.open()
                    // single quotes are doubled so names like "Côte d'Ivoire" stay valid SQL literals
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.LOCATION_TABLE + " SET city = '" + city?.replace("'", "''") + "', country = '" + country?.replace("'", "''") + "'")) {
                        mCursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
                        mCursor.moveToNext()
                        CommonHelper.locationData = mCursor
                    }
                    DAL.close()

                } catch (e: Exception) {
                    utils.showLongToast(this@MainActivity, "exception location")
                }
            }
        } catch (e: Exception) {
        }

        // A logged-in user row fills the drawer header: column 1 is the email, columns 2 and 3 are
        // joined with a space as the name, and column 5 holds the profile image string. A guest
        // gets an empty, hidden email, the guest name and a button relabelled as login.
        if (CommonHelper.userData != null) {
            val iv_editProfile_image = findViewById<FloatingActionButton>(R.id.editProfileImage)
            iv_editProfile_image.visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_user_email).setText(CommonHelper.userData?.getString(1))
            val user_name =
                CommonHelper.userData?.getString(2) + " " + CommonHelper.userData?.getString(3)
            findViewById<TextView>(R.id.text_user_name).setText(user_name)
            // Image strings of 30 characters or fewer are not decoded, and the layout's default
            // image stays.
            if (CommonHelper.userData!!.getString(5).length > 30) {
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(
                    convertBase64IntoBitmap(CommonHelper.userData!!.getString(5))
                )
            }
        } else {
            findViewById<TextView>(R.id.text_user_email).setText("")
            findViewById<TextView>(R.id.text_user_email).setVisibility(View.INVISIBLE)
            findViewById<TextView>(R.id.text_user_name).setText(resources.getString(R.string.guest_user))
            findViewById<MaterialButton>(R.id.cmd_logout).setText(resources.getString(R.string.login))
            val iv_editProfile_image = findViewById<FloatingActionButton>(R.id.editProfileImage)
            iv_editProfile_image.visibility = View.GONE
        }
        Log.d(
            "TestingAnas",
            "userId -> " + CommonHelper.userId + " userDBID -> " + CommonHelper.userId
        )
        // The same button serves logout and, for guests, login. Both paths stop playback, delete
        // the user row, drop the cached user and restart at LoginActivity. Only a logged-in user
        // also has the agreement flag reset.
        findViewById<MaterialButton>(R.id.cmd_logout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (CommonHelper.userData != null) {
                    SharedPref.write("isAgreementAccepted", false)
                }

                mediaPlayerStop()
                DAL.open()
                DAL.executeQuery("DELETE FROM " + SQLiteHelper.USER_TABLE)
                CommonHelper.userData = null
                DAL.close()
                val intent = Intent(this@MainActivity, LoginActivity::class.java)
                finish()
                startActivity(intent)
            }
        })
        // initView assigns the lateinit views and registers the navigation listener, which reads
        // those views when a tab is chosen.
        initView()

        // All five tab fragments go into mainLayout in one transaction, each with a tag, and all
        // but Home are hidden at once. Their views exist from the start, and tab switches are only
        // hide and show.
        fm.beginTransaction().add(R.id.mainLayout, mainQuranFragment, "main_quran_fragment")
            .hide(mainQuranFragment)
            .add(R.id.mainLayout, adhanFragment, "AdhanFragment").hide(adhanFragment)
            .add(R.id.mainLayout, qiblaFragment, "QiblaFragment").hide(qiblaFragment)
            .add(R.id.mainLayout, masjidFragment, "MasjidFragment").hide(masjidFragment)
            .add(R.id.mainLayout, homeFragment, "HomeFragment").show(homeFragment).commit()
        active = homeFragment
        // A null tint list keeps the bottom navigation icons in their own drawable colours.
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).setItemIconTintList(null)

        // click edit profile pic
        findViewById<FloatingActionButton>(R.id.editProfileImage).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The drawer is closed before the image source sheet opens.
                closeDrawer()
                pickImageDialog()
            }
        })
    }

    fun convertBase64IntoBitmap(encodedImage: String): Bitmap? {
        // Strips a PNG or JPEG data-URI prefix and decodes the rest as Base64. A malformed Base64
        // string throws and falls to the catch. Bytes that decode but are not an image make
        // decodeByteArray return null without reaching the catch.
        return try {
            val encodeByte = Base64.decode(
                encodedImage.replace("data:image/png;base64,", "")
                    .replace("data:image/jpeg;base64,", "").toByteArray(),
                Base64.DEFAULT
            )
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        } catch (e: Exception) {
            // On a Base64 error the raw string is handed to Glide as a load source for the header
            // image, with the bundled image as placeholder and error image, and null is returned
            // to the caller.
            Glide.with(this@MainActivity)
                .load(encodedImage)
                .centerCrop()
                .skipMemoryCache(true)
                .placeholder(R.drawable.aminanew)
                .error(R.drawable.aminanew)
                .into(findViewById<ShapeableImageView>(R.id.iv_user_image))
            null
        }
    }

    fun initView() {
        // Assigns the lateinit view fields, registers the bottom navigation listener and the
        // drawer icon, hides the menu groups and sets the Home toolbar titles; onCreate calls it.
        var appVersion = findViewById(R.id.text_app_version) as TextView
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
        bottomNav.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)


        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layoutmain)
        navViewdraw = findViewById(R.id.nav_viewdrawermain)

        // Opens the navigation drawer after a short delay
        var drawermain: ImageView = findViewById(R.id.drawer)
        // The icon opens the END drawer after 100 ms and does nothing if that drawer is already
        // open.
        drawermain.setOnClickListener(View.OnClickListener {

            drawerLayout.postDelayed({
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.openDrawer(GravityCompat.END)
                }
            }, 100)
        })

        constraintQuranMenu = findViewById(R.id.constraint_quran_menu)
        constraintHomeMenu = findViewById(R.id.constraint_home_menu)
        constraintQiblaMenu = findViewById(R.id.constraint_qibla_menu)
        constraintAdhanMenu = findViewById(R.id.constraint_adhan_menu)
        constraintMasjidMenu = findViewById(R.id.constraint_masjid_menu)
        constraintJamatMenu = findViewById(R.id.constraint_jamat_time_menu)
        // The jamaat and global tasbih groups start hidden; fragments reach them through
        // getJamatDrawer and getGlobalTasbihMenuContainer.
        constraintJamatMenu.visibility = View.GONE
        constraintGlobalQuranMenu = findViewById(R.id.constraint_global_tasbih_menu)
        constraintGlobalQuranMenu.visibility = View.GONE
        // findViewById returns a platform type here, and the assertion makes a missing id fail at
        // once instead of at first use.
        contraintQuranScriptContainer = findViewById(R.id.constraintLayoutarabicscript)!!
        contraintQuranThemeContainer = findViewById(R.id.constraintLayoutqurantheme)!!
        contraintQuranViewContainer = findViewById(R.id.constraintLayoutquranvew)!!

        // Home is the first tab, so its menu group is the one left as the layout sets it.
        constraintQuranMenu.visibility = View.GONE
        constraintQiblaMenu.visibility = View.GONE
        constraintAdhanMenu.visibility = View.GONE
        constraintMasjidMenu.visibility = View.GONE
        // Matches the Home tab: drawer unlocked, date title and Hijri second line.
        unlockDrawer()
        titleToolbar.text = utils.getCurrentTime("MMMM dd, yyyy")
        setCurrentIslamicDate()
        setOnClickOnView()
    }

    private fun setOnClickOnView() {
        // Drawer clicks go to this activity's onClick, which dispatches on the view id; the three
        // switches go to onCheckedChanged.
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

        // Registered before getQuranValues runs. When getQuranValues sets isChecked to a stored
        // value that differs from the switch's current state, onCheckedChanged fires and writes
        // that value back to the settings table.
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



    public override fun onResume() {
        // Handles a deep link carried by the launching intent. It needs an action, a data URI and
        // query parameter names; otherwise nothing happens.
        super.onResume()
        val action: String? = this@MainActivity.intent?.action
        val dataUri: Uri? = this@MainActivity.intent?.data
        val getQueryParameter = dataUri?.queryParameterNames
        Log.d("DevLog", "action = $action dataUri $dataUri")
        if (action != null && dataUri != null && getQueryParameter != null) {
            try {
                // Only the first query parameter name selects the deep link target
                var count: String? = null
                // queryParameterNames keeps the order of the URI, so for ?tasbih=42&ref=x the loop
                // stops at tasbih. A link whose first parameter is ref is ignored here but still
                // cleared below.
                for (key in getQueryParameter) {
                    count = key
                    break
                }

                when (count) {
                    "tasbih" -> Handler(Looper.myLooper()!!).postDelayed({
                        var count: String? =
                                dataUri.getQueryParameter("tasbih")
                        if (count == null)
                            count = "1"
                        (homeFragment as HomeFragment).JoinChain(
                                count!!, this@MainActivity, 0
                        )
                    }, 1500)
                }
                // Clear the deep link so it is not handled again on the next resume
                this@MainActivity.intent.action = null
                this@MainActivity.intent?.data = null
                Log.d("DevLog", "try inside isDeepLinkingWorkLoads = $isDeepLinkingWorkLoads")
            } catch (e: Exception) {
                this@MainActivity.intent.action = null
                this@MainActivity.intent?.data = null
                Log.d("DevLog", "e Exception $e")
            }
        }
    }

    /**
     * Asks before leaving the app from Home; "Yes" runs the default back action.
     */
    private fun showConfirmationDialogClose() {
        // super.onBackPressed inside the lambda is AppCompatActivity's version. Yes therefore
        // finishes the default way without going back through this class's loading and drawer
        // checks.
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.app_name))
            .setMessage(resources.getString(R.string.quit_message))
            .setPositiveButton(resources.getString(R.string.yes)) { dialog, which -> super.onBackPressed() }
            .setNegativeButton(resources.getString(R.string.no)) { dialog, which ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onBackPressed() {
        // Back is swallowed while the progress overlay is up.
        if (isLoading) {
            return
        }
        // An open END drawer is closed first; otherwise the choice depends on whether anything
        // sits on the back stack.
        if (isDrawerOpen()) {
            closeDrawer()
        } else if (fm.backStackEntryCount == 0) {
            // With an empty back stack, Home asks before quitting. Any other tab selects Home by
            // id, which, unlike setting isChecked, runs the navigation listener and so resets
            // titles, scrolling and menu groups.
            when (active) {
                is HomeFragment -> {
                    showConfirmationDialogClose()
                }
                is QiblaFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
                is AdhanFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
                is MasjidFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
                is QuranMainFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
            }
        } else {
            // findFragmentById returns the fragment most recently added to mainLayout, which is
            // the topmost overlay pushed on the back stack.
            val fragment =
                fm.findFragmentById(R.id.mainLayout)
            when (fragment) {
                is JoinTasbihFragment -> {
                    // Asks only when something was counted. "Yes" calls contributeTasbih without
                    // popping, and "No" pops without saving.
                    if (fragment.total_prayed_count > 0) {
                        AlertDialog.Builder(this)
                            .setTitle("Confirm your contribution")
                            .setMessage("Would like to add your contributions before leaving?")
                            .setPositiveButton(resources.getString(R.string.yes)) { dialog, which ->
                                fragment.contributeTasbih()
                            }
                            .setNegativeButton(resources.getString(R.string.no)) { dialog, which -> fm.popBackStack() }
                            .show()
                    } else {
                        fm.popBackStack()
                    }
                }
                is FavouriteMasjidFragment -> {
                    // The back press goes to FavouriteMasjidFragment.sortFavMasjid, and no pop is
                    // made here.
                    fragment.sortFavMasjid()
                }
                else -> {
                    fm.popBackStack()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Dispatches each registered click by view id; ids not listed fall through without effect.
        when (v?.id) {
            R.id.quran_arabic_selector -> {
                // The sheet is shown before its buttons are set up. The radio buttons are
                // pre-checked inside apply before the group listener is attached, so preselection
                // does not fire the listener.
                val bottomSheetDialog = BottomSheetDialog(this)
                val sheetView: View =
                    this.layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                bottomSheetDialog.setContentView(sheetView)
                bottomSheetDialog.show()

                val sheetTitle =
                    sheetView.findViewById<TextView>(R.id.bottom_sheet_title).apply {
                        text = resources.getString(R.string.arabic_script)
                    }

                val sheetRadioButton1 = sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).apply {
                    text = resources.getString(R.string.indopak)
                    // Preselection compares the label with the literal names, while a pick writes
                    // the string resources into the same label.
                    if (arabic_script_text_view.text.toString() == "IndoPak") {
                        isChecked = true
                    }
                }

                val sheetRadioButton2 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).apply {
                        text = resources.getString(R.string.uthmani)
                        if (arabic_script_text_view.text.toString() == "Uthmani") {
                            isChecked = true
                        }
                    }


                val sheetRadioGroup =
                    sheetView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
                // A pick updates the drawer label, closes the sheet, stores the label as
                // QuranScriptName and passes it to the reading fragment on top of mainLayout, if
                // any. Choosing the already checked button fires no change, so the listener does
                // not run for it.
                sheetRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        arabic_script_text_view.text = resources.getString(R.string.indopak)
                        bottomSheetDialog.cancel()
                    } else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        arabic_script_text_view.text = resources.getString(R.string.uthmani)
                        bottomSheetDialog.cancel()
                    }

                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranScriptName = '" + arabic_script_text_view.text + "'")) {
                        DAL.close()
                    } else {
                        DAL.close()
                    }

                    val fragmentAyat =
                        fm.findFragmentById(R.id.mainLayout)

                    if (fragmentAyat is AyatByAyatFragment) {
                        fragmentAyat.updateArabicScript(arabic_script_text_view.text.toString())
                    } else if (fragmentAyat is SingleAyatFragment) {
                        fragmentAyat.updateArabicScript(arabic_script_text_view.text.toString())
                    } else if (fragmentAyat is FullSuraFragment) {
                        fragmentAyat.updateArabicScript(arabic_script_text_view.text.toString())
                    }
                }

                val sheetCancel = sheetView.findViewById<Button>(R.id.bottom_sheet_cancel)
                sheetCancel.setOnClickListener(ArabicScriptCancelListener(bottomSheetDialog))

            }
            R.id.quran_minus_arabicfont -> {
                // Arabic font size is kept between 1 and 5 as the label's text. Example: label 3
                // becomes 2, 2 is stored as QuranFontSize, and with a reading fragment open the
                // size goes to it with mode 0 for Arabic text; the translation handlers use mode
                // 1.
                if (quran_textView_arabicfont.text.toString().toInt() != 1) {
                    if (quran_textView_arabicfont.text.toString().toInt() > 1) {
                        quran_textView_arabicfont.text =
                            (quran_textView_arabicfont.text.toString()
                                .toInt() - 1).toString()
                        DAL.open()
                        if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranFontSize = '" + quran_textView_arabicfont.text + "'"))
                            DAL.close()
                        else
                            DAL.close()
                        // index tells which reading fragment is on top; FullSuraFragment's
                        // updateFont takes the size alone.
                        if (isOpened) {
                            when (index) {
                                1 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as AyatByAyatFragment).updateFont(
                                        quran_textView_arabicfont.text.toString(),
                                        0
                                    )
                                }
                                2 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as SingleAyatFragment).updateFont(
                                        quran_textView_arabicfont.text.toString(),
                                        0
                                    )
                                }

                                3 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as FullSuraFragment).updateFont(
                                        quran_textView_arabicfont.text.toString()
                                    )
                                }


                            }
                        }
                    }
                }
            }
            R.id.quran_add_arabicfont -> {
                // At 5 a press does nothing. Otherwise the size rises by one and is stored and
                // forwarded as in the minus handler.
                if (quran_textView_arabicfont.text.toString().toInt() < 5) {
                    quran_textView_arabicfont.text =
                        (quran_textView_arabicfont.text.toString()
                            .toInt() + 1).toString()

                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranFontSize = '" + quran_textView_arabicfont.text + "'"))
                        DAL.close()
                    else
                        DAL.close()
                    if (isOpened) {
                        when (index) {
                            1 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as AyatByAyatFragment).updateFont(
                                    quran_textView_arabicfont.text.toString(),
                                    0
                                )
                            }
                            2 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as SingleAyatFragment).updateFont(
                                    quran_textView_arabicfont.text.toString(),
                                    0
                                )
                            }

                            3 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as FullSuraFragment).updateFont(
                                    quran_textView_arabicfont.text.toString()
                                )
                            }


                        }
                    }

                }
            }
            R.id.quran_minus_translatiofont -> {
                // Translation size uses the same 1 to 5 range and the TranslationFontSize column.
                // It is forwarded only for index 1 and 2, so with the full surah view open the new
                // size is stored but not pushed.
                if (quran_textView_translatiofont.text.toString().toInt() != 1) {
                    if (quran_textView_translatiofont.text.toString().toInt() > 1) {
                        quran_textView_translatiofont.text =
                            (quran_textView_translatiofont.text.toString()
                                .toInt() - 1).toString()

                        DAL.open()
                        if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET TranslationFontSize = '" + quran_textView_translatiofont.text + "'"))
                            DAL.close()
                        else
                            DAL.close()

                        if (isOpened) {
                            when (index) {
                                1 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as AyatByAyatFragment).updateFont(
                                        quran_textView_translatiofont.text.toString(),
                                        1
                                    )
                                }
                                2 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as SingleAyatFragment).updateFont(
                                        quran_textView_translatiofont.text.toString(),
                                        1
                                    )
                                }


                            }
                        }
                    }
                }
            }
            R.id.quran_add_translatiofont -> {
                if (quran_textView_translatiofont.text.toString().toInt() < 5) {
                    quran_textView_translatiofont.text =
                        (quran_textView_translatiofont.text.toString()
                            .toInt() + 1).toString()

                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET TranslationFontSize = '" + quran_textView_translatiofont.text + "'"))
                        DAL.close()
                    else
                        DAL.close()
                    if (isOpened) {
                        when (index) {
                            1 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as AyatByAyatFragment).updateFont(
                                    quran_textView_translatiofont.text.toString(),
                                    1
                                )
                            }
                            2 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as SingleAyatFragment).updateFont(
                                    quran_textView_translatiofont.text.toString(),
                                    1
                                )
                            }


                        }
                    }
                }
            }
            R.id.constraintaudiorecitation -> {
                val fragment = fm.findFragmentById(R.id.mainLayout)
                // RecitorsFragment gets 2 when one of the three reading fragments is on top of
                // mainLayout and 1 otherwise. It is added over the current screen on the back
                // stack, with this activity, an InterfaceHelper.GetQuranFlagCode, set as its
                // callback.
                val recitorId =
                    if (fragment is AyatByAyatFragment || fragment is FullSuraFragment || fragment is SingleAyatFragment) 2 else 1

                val recitorsFragment = RecitorsFragment.newInstance("", recitorId) as RecitorsFragment
                recitorsFragment.setFragmentCallback(this)

                fm.beginTransaction()
                    .add(R.id.mainLayout, recitorsFragment, "RecitorsFragment").addToBackStack(null)
                    .commit()

            }
            R.id.quran_theme_selector -> {
                // The theme sheet reuses the same sheet layout. A pick stores QuranTheme and
                // passes the label to the reading fragment on top through updateTheme.
                val bottomSheetDialog = BottomSheetDialog(this)
                val sheetView: View =
                    this.layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                bottomSheetDialog.setContentView(sheetView)
                bottomSheetDialog.show()

                val sheetTitle =
                    sheetView.findViewById<TextView>(R.id.bottom_sheet_title).apply {
                        text = resources.getString(R.string.quran_theme)
                    }

                val sheetRadioButton1 = sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).apply {
                    text = resources.getString(R.string.light)
                    if (quranview_theme_view.text.toString() == "Light") {
                        isChecked = true
                    }
                }

                val sheetRadioButton2 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).apply {
                        text = resources.getString(R.string.dark)
                        if (quranview_theme_view.text.toString() == "Dark") {
                            isChecked = true
                        }
                    }



                val sheetRadioGroup =
                    sheetView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
                sheetRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
						quranview_theme_view.text = resources.getString(R.string.light)
						bottomSheetDialog.cancel()

                    } else if (checkedId == R.id.bottom_sheet_radio_button2) {

							quranview_theme_view.text = resources.getString(R.string.dark)
							bottomSheetDialog.cancel()
                    }


                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranTheme = '" + quranview_theme_view.text + "'")) {
                        DAL.close()

                    } else {
                        DAL.close()
                    }


                    val fragmentAyat =
                        fm.findFragmentById(R.id.mainLayout)

                    if (fragmentAyat is AyatByAyatFragment) {
                        fragmentAyat.updateTheme(quranview_theme_view.text.toString())
                    } else if (fragmentAyat is SingleAyatFragment) {
                        fragmentAyat.updateTheme(quranview_theme_view.text.toString())
                    } else if (fragmentAyat is FullSuraFragment) {
						fragmentAyat.updateTheme(quranview_theme_view.text.toString())
					}
                }

                val sheetCancel = sheetView.findViewById<Button>(R.id.bottom_sheet_cancel)
                sheetCancel.setOnClickListener(ThemeCancelListener(bottomSheetDialog))


            }
            R.id.constrainttranslationlanguages -> {
                val fragment = fm.findFragmentById(R.id.mainLayout)
				// TranslatorsFragment gets 2 for ayat by ayat and single ayat, 3 for full surah
				// and 1 when no reading fragment is on top; it is then pushed the same way as
				// RecitorsFragment.
				var RecitorId = 0

				if (fragment is AyatByAyatFragment )
				{
					RecitorId = 2
				}
				else if (fragment is FullSuraFragment)
				{
					RecitorId = 3
				}
				else if (fragment is SingleAyatFragment)
				{
					RecitorId = 2
				}
				else
				{
					RecitorId =
						1
				}

				val translatorsFragment =
					TranslatorsFragment.newInstance("",RecitorId) as TranslatorsFragment
				translatorsFragment.setFragmentCallback(this)
				fm.beginTransaction()
					.add(R.id.mainLayout, translatorsFragment, "TranslatorsFragment")
					.addToBackStack(null).commit()




			}
            R.id.quran_view_selector -> {
                // View type sheet: the only handler that makes the third radio button visible, for
                // the three views numbered as in quranViewId.
                val bottomSheetDialog = BottomSheetDialog(this)
                val sheetView: View =
                    this.layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                bottomSheetDialog.setContentView(sheetView)
                bottomSheetDialog.show()

                val sheetTitle =
                    sheetView.findViewById<TextView>(R.id.bottom_sheet_title).apply {
                        text = resources.getString(R.string.menu_home_language)
                    }

                val sheetRadioButton1 = sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).apply {
                    text = resources.getString(R.string.ayat_by_ayat)
                    if (quranview_text_view.text == resources.getString(R.string.ayat_by_ayat)) {
                        isChecked = true
                    }
                }

                val sheetRadioButton2 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).apply {
                        text = resources.getString(R.string.single_aya)
                        if (quranview_text_view.text == resources.getString(R.string.single_aya)) {
                            isChecked = true
                        }
                    }

                val sheetRadioButton3 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button3).apply {
                        this.visibility = View.VISIBLE
                        text = resources.getString(R.string.full_surah)
                        if (quranview_text_view.text == resources.getString(R.string.full_surah)) {
                            isChecked = true
                        }
                    }

                val sheetRadioGroup =
                    sheetView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
                sheetRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        quranview_text_view.text =
                            resources.getString(R.string.ayat_by_ayat)
                        bottomSheetDialog.cancel()

                    } else if (checkedId == R.id.bottom_sheet_radio_button2) {

                        quranview_text_view.text =
                            resources.getString(R.string.single_aya)
                        bottomSheetDialog.cancel()
                    } else if (checkedId == R.id.bottom_sheet_radio_button3) {
                        quranview_text_view.text =
                            resources.getString(R.string.full_surah)
                        bottomSheetDialog.cancel()
                    }


                    DAL.open()
                    // The label is mapped back to 1, 2 or 3, and both QuranViewId and
                    // QuranViewType are stored. Example: picking single ayat sets quranViewId to
                    // 2; a label matching none of the three keeps the previous id.
                    when (quranview_text_view.text.toString()) {
                        resources.getString(R.string.ayat_by_ayat) -> {
                            quranViewId = 1
                        }
                        resources.getString(R.string.single_aya) -> {
                            quranViewId = 2
                        }
                        resources.getString(R.string.full_surah) -> {
                            quranViewId = 3
                        }
                    }

                    DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranViewId = " + quranViewId)

                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranViewType = '" + quranview_text_view.text + "'")) {
                        DAL.close()

                    } else {
                        DAL.close()
                    }


                    // Only with a reading fragment on top is it rebuilt at once through
                    // changeQuranView; otherwise nothing is reopened and only the stored values
                    // change.
                    val fragmentAyat = fm.findFragmentById(R.id.mainLayout)

                    if (fragmentAyat is AyatByAyatFragment) {
                        changeQuranView()
                    } else if (fragmentAyat is SingleAyatFragment) {
                        changeQuranView()
                    } else if (fragmentAyat is FullSuraFragment) {
						changeQuranView()
					}


                }

                val sheetCancel = sheetView.findViewById<Button>(R.id.bottom_sheet_cancel)
                sheetCancel.setOnClickListener(ViewTypeCancelListener(bottomSheetDialog))
            }

            R.id.close_drawer_text -> {
                closeDrawer()
            }

            R.id.constraintquransearch -> {
                // this fragment opens up the search layout and search work
                val fragmentTag = "QuranSearchFragment"
                // QuranSearchFragment is added over the current screen on the back stack, so back
                // removes it.
                fm.beginTransaction()
                    .add(
                        R.id.mainLayout,
                        QuranSearchFragment(),
                        fragmentTag
                    ).addToBackStack(null)
                    .commit()
            }

            R.id.toolbarLeftContainer -> {

                // Toolbar back arrow: the same overlay handling as the back-stack branch of
                // onBackPressed, without the loading and drawer checks. popBackStack on an empty
                // stack does nothing.
                when (fm.findFragmentById(R.id.mainLayout)) {

                    is JoinTasbihFragment -> {
                        // Asks before leaving only when the tasbih fragment has a positive count.
                        // Yes goes to JoinTasbihYesListener with that fragment; No pops without
                        // saving.
                        if ((fm.findFragmentById(R.id.mainLayout) as JoinTasbihFragment).total_prayed_count > 0) {
                            //show dialog to confirm
                            AlertDialog.Builder(this)
                                .setTitle("Confirm your contribution")
                                .setMessage("Would like to add your contributions before leaving?")
                                .setPositiveButton(
                                    resources.getString(R.string.yes), JoinTasbihYesListener(
                                        fm.findFragmentById(R.id.mainLayout) as JoinTasbihFragment
                                    )
                                )
                                .setNegativeButton(
                                    resources.getString(R.string.no),
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(p0: DialogInterface?, p1: Int) {
                                            fm.popBackStack()
                                        }

                                    }).show()

                        } else {
                            fm.popBackStack()
                        }


                    }
                    is FavouriteMasjidFragment -> {
                        (fm.findFragmentById(R.id.mainLayout) as FavouriteMasjidFragment).sortFavMasjid()
                    }

                    else -> {
                        fm.popBackStack()
                    }
                }
            }


            R.id.show_media_players -> {
                // The delayed transition animates the swap between the collapsed handle and the
                // full controls inside drawer_layoutmain. EditJamaatTimeFragment is told to show
                // or hide its dummy control to match.
                TransitionManager.beginDelayedTransition(drawer_layoutmain)
                val MediaControl = findViewById<View>(R.id.show_media_players)
                val Mediacontrols = findViewById<ConstraintLayout>(R.id.mediacontrols)
                if (MediaControl.visibility == View.VISIBLE) {
                    Mediacontrols.visibility = View.VISIBLE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment){
                        fragment.showDummyControl()
                    }
                    MediaControl.visibility = View.GONE
                } else {
                    Mediacontrols.visibility = View.GONE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment)
                    {
                        fragment.hideDummyControl()
                    }
                    MediaControl.visibility = View.VISIBLE
                }
            }

            R.id.expand_media_player -> {
                // Reverse of show_media_players: it decides by the full controls' visibility
                // instead of the handle's.
                TransitionManager.beginDelayedTransition(drawer_layoutmain)
                val MediaControl = findViewById<View>(R.id.show_media_players)
                val Mediacontrols = findViewById<ConstraintLayout>(R.id.mediacontrols)
                if (Mediacontrols.visibility == View.VISIBLE) {
                    MediaControl.visibility = View.VISIBLE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment)
                    {
                        fragment.hideDummyControl()
                    }
                    Mediacontrols.visibility = View.GONE
                } else {
                    MediaControl.visibility = View.GONE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment){
                        fragment.showDummyControl()
                    }
                    Mediacontrols.visibility = View.VISIBLE
                }
            }

            R.id.stop -> {
                // Stopping also drops the keep-screen-on flag that the play toggle may have set.
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                CommonHelper.playing_ayat_index = -1 // -1 means no ayat is playing
                playMedia.setBackgroundResource(R.drawable.ic_play)
                idd = 0
                // The player is paused rather than released, so the play toggle can start it again
                // without setting it up anew.
                mediaPlayer?.pause()
                timerInstance?.cancel()
                findViewById<ConstraintLayout>(R.id.mediacontrols).visibility =
                    View.GONE

                // Each reading fragment clears its own playback state through audioStops; on the
                // jamaat editor only the dummy control is hidden.
                val fragment = fm.findFragmentById(R.id.mainLayout)
                if (fragment is FullSuraFragment) {
                    (fragment).audioStops()
                } else if (fragment is AyatByAyatFragment) {
                    (fragment).audioStops()
                } else if (fragment is SingleAyatFragment) {
                    (fragment).audioStops()
                } else if (fragment is EditJamaatTimeFragment){
                    (fragment).hideDummyControl()
                }



            }
            R.id.next -> {
                // Next and previous are ignored while playback is waiting to restart from the
                // beginning.
                // On the last ayat, Next ends the recitation as its end does.
                if (isPlayingAgain == false && listOfLines.isNotEmpty() && CommonHelper.playing_ayat_index >= listOfLines.lastIndex) {
                    mediaPlayer?.pause()
                    // Calling onCompletion directly gives the same end state as the player
                    // finishing: play icon, idd 0, index -1, timer cancelled and isPlayingAgain
                    // raised.
                    onCompletion(mediaPlayer)
                } else if (isPlayingAgain == false) {
                    // Example: after stop the index is -1, so Next moves to 0 and seeks to
                    // listOfLines[0]; from 3 it moves to 4 and seeks to listOfLines[4]. With five
                    // entries lastIndex is 4, so Next at 4 ends the recitation through the branch
                    // above.
                    CommonHelper.playing_ayat_index++
                    onNextOrPreviousAyat()
                    // The index is moved before the seek because the seek reads the offset at the
                    // new index.
                    mediaPlayer?.seekTo(listOfLines[CommonHelper.playing_ayat_index].toInt())
                    mediaPlayer?.start()
                    // Clearing resumeTime makes StartingTimmer time this ayah from its start
                    // offset instead of an old paused position.
                    resumeTime = 0
                    StartingTimmer()
                    findViewById<ConstraintLayout>(R.id.mediacontrols).visibility = View.VISIBLE
                    playMedia.setBackgroundResource(R.drawable.ic_pause)
                    idd = 1
                }
            }
            R.id.prev -> {
                if (isPlayingAgain == false) {
                    // Previous is ignored at the first ayah and when nothing is playing, that is
                    // at index 0 or -1.
                    if (CommonHelper.playing_ayat_index >= 1) {

                        CommonHelper.playing_ayat_index--
                        onNextOrPreviousAyat()
                        mediaPlayer?.seekTo(listOfLines[CommonHelper.playing_ayat_index].toInt())
                        mediaPlayer?.start()
                        resumeTime = 0
                        StartingTimmer()
                        findViewById<ConstraintLayout>(R.id.mediacontrols).visibility = View.VISIBLE
                        playMedia.setBackgroundResource(R.drawable.ic_pause)
                        idd = 1
                    }
                }
            }

            R.id.play -> {


                // Play toggle. It first applies the stay-awake setting from settings column 20,
                // reread on each press, so a changed switch takes effect at the next play or
                // pause. It then pauses when idd is 1 and starts otherwise.
                DAL.open()
                val cursor =
                    DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
                cursor.moveToNext()
                // column 20 holds the keep-screen-on setting
                if (cursor.getString(20) == "1") {
                    this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }

                cursor.close()
                DAL.close()


                // idd 1 means playing, so this branch pauses and saves the position; the timer is
                // cancelled and rebuilt from resumeTime on the next press.
                if (idd == 1) {
                    playMedia.setBackgroundResource(R.drawable.ic_play)
                    mediaPlayer?.pause()
                    // The position is asserted non-null, so this press needs a player created by
                    // mediaPlayerPlayAudio.
                    resumeTime = mediaPlayer?.currentPosition!!
                    timerInstance?.cancel()
                    idd = 0

                } else {

                    // After a finished recitation the index goes back to 0 and the player to the
                    // first ayah's offset; FullSuraFragment gets no playingAgain call.
                    if (isPlayingAgain) {
                        CommonHelper.playing_ayat_index = 0
                        mediaPlayer?.seekTo(listOfLines[0].toInt())
                        resumeTime = 0
                        val fragment = fm.findFragmentById(R.id.mainLayout)
                        if (fragment is FullSuraFragment) {

                        } else if (fragment is AyatByAyatFragment) {
                            (fragment).playingAgain()
                        } else if (fragment is SingleAyatFragment) {
                            (fragment).playingAgain()
                        }

                        isPlayingAgain = false
                    }

                    playMedia.setBackgroundResource(R.drawable.ic_pause)
                    mediaPlayer?.start()
                    // After a pause resumeTime is non-zero, so StartingTimmer measures the rest of
                    // the current ayah from the saved position.
                    StartingTimmer()
                    idd =
                        1
                }
                Log.d("AyatByAyatFragment", "listOfLines $listOfLines")


            }



        }
    }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each switch writes its setting as 1 or 0. Phonetics and translation reach the reading
        // fragment on top only when it is ayat by ayat or single ayat and the update succeeded.
        // Stay awake changes FLAG_KEEP_SCREEN_ON at once and is stored as isAwake.
        when (buttonView.id) {
            R.id.switchshowphonetics -> {
                DAL.open()
                val isOk =
                    DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET isPhonetics = " + if (isChecked) 1 else 0)
                if (isOk) {
                    val backStageFragment: Fragment? =
                        fm.findFragmentById(R.id.mainLayout)
                    if (backStageFragment is AyatByAyatFragment) {
                        backStageFragment.updateTranslitration(if (isChecked) 1 else 0)
                    } else if (backStageFragment is SingleAyatFragment) {
                        backStageFragment.updateTranslitration(if (isChecked) 1 else 0)
                    }
                    DAL.close()
                } else {
                    DAL.close()
                }
            }
            R.id.switchshowtranslation -> {
                DAL.open()
                val isOk =
                    DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET isTranslation = " + if (isChecked) 1 else 0)
                if (isOk) {
                    val backStageFragment: Fragment? =
                        fm.findFragmentById(R.id.mainLayout)
                    if (backStageFragment is AyatByAyatFragment) {
                        backStageFragment.updateTranslation(if (isChecked) 1 else 0)
                    } else if (backStageFragment is SingleAyatFragment) {
                        backStageFragment.updateTranslation(if (isChecked) 1 else 0)
                    }
                    DAL.close()
                } else {
                    DAL.close()
                }
            }
            R.id.switchstayawake -> {
                var newSetting = 0
                if (isChecked) {
                    newSetting = 1
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                DAL.open()
                val isOk =
                    DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET isAwake = " + newSetting)
                if (isOk) {
                    DAL.close()
                } else {
                    DAL.close()
                }
            }
        }
    }

    override fun getFlagCode(flagCode: String?, type: Int, isSuraOpen: Boolean) {
        // Receives a flag code and a type: type 0 updates the translation flag and type 1 the
        // recitor flag, each loaded from assets/flags/<code>.png. isSuraOpen decides whether the
        // open reading view is rebuilt or the progress overlay is simply hidden.
        when(type){
            0->{
                // For a translation change the home screen's global Quran language is refreshed
                // first.
                changeLanguageForGlobalQuran()
                // load an image
                val d = assets.open("flags/$flagCode.png").use { Drawable.createFromStream(it, null) }
                findViewById<CircleImageView>(R.id.translation_flag_img).setImageDrawable(d)
                if (isSuraOpen){
                    // After 500 ms the reading view is rebuilt at CommonHelper.extra_current_index
                    // when ayat by ayat or single ayat is on top. With the full surah view or no
                    // reading fragment on top, the progress overlay is only hidden.
                    Handler().postDelayed({
                        val backStageFragment: Fragment? =
                            fm.findFragmentById(R.id.mainLayout)
                        if (backStageFragment is AyatByAyatFragment || backStageFragment is SingleAyatFragment) {
                            if (backStageFragment is AyatByAyatFragment){
                                changeQuranViewWhenTranslationChange(CommonHelper.extra_current_index)
                            } else if (backStageFragment is SingleAyatFragment) {
                                changeQuranViewWhenTranslationChange(CommonHelper.extra_current_index)
                            }
                        }else{
                            hideProgressContainer()
                        }
                    }, 500)
                }else
                    hideProgressContainer()
            }
            1->{
                // load an image
                val d = assets.open("flags/$flagCode.png").use { Drawable.createFromStream(it, null) }
                findViewById<CircleImageView>(R.id.recitor_flag_img).setImageDrawable(d)
                if (isSuraOpen){
                    // A recitor change first stops playback the way the stop button does, apart
                    // from the keep-screen-on flag. The reading fragment on top then clears its
                    // audio state, and the view is rebuilt at extra_current_index.
                    Handler().postDelayed({
                        CommonHelper.playing_ayat_index = -1
                        playMedia.setBackgroundResource(R.drawable.ic_play)
                        idd = 0
                        mediaPlayer?.pause()
                        timerInstance?.cancel()
                        findViewById<ConstraintLayout>(R.id.mediacontrols).visibility = View.GONE
                        val backStageFragment: Fragment? =
                            fm.findFragmentById(R.id.mainLayout)
                        if (backStageFragment is AyatByAyatFragment) {
                            backStageFragment.audioStops()
                            changeQuranViewWhenTranslationChange(CommonHelper.extra_current_index)
                        } else if (backStageFragment is SingleAyatFragment) {
                            backStageFragment.audioStops()
                            changeQuranViewWhenTranslationChange(CommonHelper.extra_current_index)
                        } else if (backStageFragment is FullSuraFragment) {
                            backStageFragment.audioStops()
                            changeQuranViewWhenTranslationChange(CommonHelper.extra_current_index)
                        }
                    }, 500)
                }else
                    hideProgressContainer()
            }
        }
    }

//    whether the mediaplayer is currently playing
    fun isMediaPlaying(): Boolean{
        // isPlaying throws IllegalStateException on a player in an invalid state; that case and a
        // null player both report false.
        return try {
            mediaPlayer?.isPlaying ?: false
        }catch (e: Exception){
            false
        }
    }

    fun setIsPlayingAgain(check: Boolean){
        isPlayingAgain = check
    }

    fun isMediaPlayerShowing(): Boolean{
        // Reports whether the full controls are visible, which can differ from whether audio is
        // playing.
        return mediaControl.visibility == View.VISIBLE
    }

    fun mediaPlayerPlayAudio(uri: Uri, surahName: String){
        // Applies the stay-awake setting and forgets the current ayah. It replaces any earlier
        // player with a new one built by MediaPlayer.create for the URI, shows the controls with
        // the pause icon and registers this activity for completion. Playback itself begins only
        // on a later mediaPlayerSeekTo or mediaPlayerStart.
        DAL.open()
        val cur: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        cur.moveToNext()
        val isAwake = cur.getString(20)
        if (isAwake == "1"){
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        cur.close()
        DAL.close()
        this.surahName = surahName
        CommonHelper.playing_ayat_index = -1
        if(mediaPlayer != null){
            if (mediaPlayer?.isPlaying!!){
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
        }
        // MediaPlayer.create prepares synchronously and returns null when the URI cannot be
        // played; later ?. calls then do nothing.
        mediaPlayer = MediaPlayer.create(this, uri)
        mediaControl.visibility = View.VISIBLE
        playMedia.setBackgroundResource(R.drawable.ic_pause)
        mediaPlayer?.setOnCompletionListener(this)
    }

    fun mediaPlayerSeekTo(position: Int){
        // Seeks to position in milliseconds, starts and rebuilds the ayah timer. StartingTimmer
        // reads listOfLines at CommonHelper.playing_ayat_index, so the caller sets that index to
        // the ayah starting at position first. With -1 the timer setup throws inside its try, and
        // no ayah steps follow.
        DAL.open()
        val cur: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        cur.moveToNext()
        val isAwake = cur.getString(20)
        if (isAwake == "1"){
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        cur.close()
        DAL.close()
        mediaPlayer?.seekTo(position)
        mediaPlayer?.start()
        resumeTime = 0
        StartingTimmer()
        mediaControl.visibility = View.VISIBLE
        playMedia.setBackgroundResource(R.drawable.ic_pause)
        idd = 1
    }

    fun mediaPlayerStart(){
        // Starts or resumes the player and restarts the timer, keeping any resumeTime from a
        // pause; the icon is not changed here.
        mediaPlayer?.start()
        StartingTimmer()
        idd = 1
    }

    fun mediaPlayerPause(){
        // Pauses the player only; idd, the icon and the ayah timer are left as they are.
        mediaPlayer?.pause()
    }

    fun mediaPlayerStop(){
        // Unlike the stop button, this calls stop on the MediaPlayer. A stopped player needs
        // prepare before it can play again, and this class never calls prepare, so playback
        // resumes only through a new mediaPlayerPlayAudio.
        CommonHelper.playing_ayat_index = -1
        playMedia.setBackgroundResource(R.drawable.ic_play)
        idd = 0
        mediaPlayer?.stop()
        timerInstance?.cancel()
        mediaControl.visibility = View.GONE
    }

    override fun onDestroy() {
        // Releases the player before the activity goes; setting it to null keeps later ?. calls
        // from touching the released one.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    fun setPlayingSurahName(surah: String){
        surahName = surah
    }

    fun getPlayingSurahName(): String{
        return surahName
    }

    fun getQuranListOfLines(): ArrayList<String>{
        return listOfLines
    }

    fun setListOfSurahLines(listOfLines: ArrayList<String>){
        this.listOfLines.clear()
        this.listOfLines = listOfLines
    }

    private fun StartingTimmer(){
        // Starts the timer for the current ayah. Example with offsets 0, 4000, 9500 and index 0:
        // diffrence is 4000, and the timer runs 8000 ms with 4000 ms ticks. The tick at 4000 moves
        // to index 1, which gives diffrence 5500 and a 15000 ms timer. At the last index the read
        // of index + 1 throws, the catch cancels, and the end comes from onCompletion.
        timerInstance?.cancel()
        first=true
        try {
            starttime = listOfLines.get(CommonHelper.playing_ayat_index)
            nexttime = listOfLines.get(CommonHelper.playing_ayat_index+1)

            if (resumeTime != 0){
                // Resume example: paused at 6000 ms on index 1 gives 9500 - 6000 = 3500 ms to
                // wait.
                diffrence = nexttime.toInt() - resumeTime
            }else{
                diffrence = nexttime.toInt() - starttime.toInt()
            }

            Log.d("AyatByAyatFragment","diffrence " + diffrence + " nexttime.toInt() " + nexttime.toInt()+ " starttime "+ starttime + " "+CommonHelper.playing_ayat_index)

            if (resumeTime != 0){
                // millisInFuture is the absolute next start time, which is more than diffrence
                // after a resume, so the tick at diffrence ms comes before onFinish.
                timerInstance = timer(nexttime.toLong(), diffrence.toLong())
                timerInstance?.start()
                resumeTime = 0
            }else{
                // One interval past the next start time: an ayah starting at 0 ms would otherwise
                // leave less than diffrence after a first tick that comes a frame late, and the
                // tick at diffrence ms would come as onFinish, leaving the highlight on the ayah.
                timerInstance = timer(nexttime.toLong() + diffrence, diffrence.toLong())
                timerInstance?.start()
            }

        }catch (ex: Exception){
            Log.d("AyatByAyatFragment","Exception timer " + ex)
            timerInstance?.cancel()
        }
    }

    private fun timer(miliseconds: Long, campare: Long): CountDownTimer {
        // Each timer does one unit of work. On its second tick it advances the ayah index,
        // notifies the reading fragment on top, cancels itself and starts the next timer through
        // StartingTimmer, so a recitation is a chain of one-step timers.
        return object: CountDownTimer(miliseconds,campare){
            override fun onTick(millisUntilFinished: Long) {
                // the first tick fires immediately on start, so it is skipped
                if (first){
                    first = false
                }else{
                    Log.d("AyatByAyatFragment","CommonHelper.playing_ayat_index " + CommonHelper.playing_ayat_index + " countDownInterval " + campare)
                    // The index moves before the fragment is called, so timerClick and
                    // timerCompletes read the new ayah.
                    CommonHelper.playing_ayat_index++
                    val backStageFragment: Fragment? =
                        fm.findFragmentById(R.id.mainLayout)
                    if (backStageFragment is FullSuraFragment) {
                        backStageFragment.timerClick()
                    } else if (backStageFragment is AyatByAyatFragment) {
                        backStageFragment.timerCompletes()
                    } else if (backStageFragment is SingleAyatFragment) {
                        backStageFragment.timerCompletes()
                    }
                    this.cancel()
                    StartingTimmer()
                }
            }

            override fun onFinish() {
                Log.d("AyatByAyatFragment","onFinish")
            }

        }
    }


    override fun onCompletion(mp: MediaPlayer?) {
        // isPlayingAgain makes the next play press restart from the first ayah, and next and prev
        // are ignored until then.
        isPlayingAgain = true
        findViewById<ImageView>(R.id.play).setBackgroundResource(R.drawable.ic_play)
        idd = 0
        CommonHelper.playing_ayat_index = -1
        timerInstance?.cancel()
        // Let the visible Quran fragment react to the end of the recitation
        when (val fragment = fm!!.findFragmentById(R.id.mainLayout)) {
            is FullSuraFragment -> fragment.audioCompletes()
            is AyatByAyatFragment -> fragment.audioCompletes()
            is SingleAyatFragment -> fragment.audioCompletes()
        }
    }

    fun onNextOrPreviousAyat() {
        // Manual next and previous reuse the fragment hooks of the timer's tick, after the index
        // has already moved.
        when (val fragment = fm!!.findFragmentById(R.id.mainLayout)) {
            is FullSuraFragment -> fragment.timerClick()
            is AyatByAyatFragment -> fragment.timerCompletes()
            is SingleAyatFragment -> fragment.timerCompletes()
        }
    }

    fun changeFragment(fragmentName: String, fragmentObject: Fragment) {
        // Adds fragmentObject over the current screen under the given tag and puts the transaction
        // on the back stack, so back or popFragment removes it again.
        fm?.beginTransaction()
            ?.add(R.id.mainLayout, fragmentObject, fragmentName)
            ?.show(fragmentObject)
            ?.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            ?.addToBackStack(null)
            ?.commit()
    }

    fun clearMasjidList(location: Location) {
        // Marks the change so the next Masjid tab selection passes true to
        // checkAllConditionForMasjid, then has MasjidFragment clear its list for the new location.
        isLocationUpdateFromHome = true
        (masjidFragment as MasjidFragment).clearMasjidList(location)
    }

    fun shouldHomeIqamaWidgetRefresh() {
        isLocationForHomeIqama = true
    }

    fun refreshIqamaWidget() {
        (homeFragment as HomeFragment).showMasjidLoader()
        (homeFragment as HomeFragment).refreshIqamaWidget()
    }

    fun lockDrawer() {
        // Only the END drawer is locked or unlocked, matching the side the toolbar icon opens.
        drawerImage.visibility = View.GONE
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
    }

    fun unlockDrawer() {
        drawerImage.visibility = View.VISIBLE
        drawerLayout.setDrawerLockMode(
            DrawerLayout.LOCK_MODE_UNLOCKED,
            GravityCompat.END
        )
    }

    fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.END)
    }

    fun isDrawerOpen(): Boolean {
        return drawerLayout.isDrawerOpen(GravityCompat.END)
    }

    fun showDrawerIcon() {
        val drawer: ImageView = findViewById(R.id.drawer)
        drawer.visibility = View.VISIBLE
    }

    fun hideDrawerIcon() {
        val drawer: ImageView = findViewById(R.id.drawer)
        drawer.visibility = View.GONE
    }

    fun showProgressContainer(makeScreenFreezable: Boolean) {
        // Pairs with hideProgressContainer. With makeScreenFreezable, FLAG_NOT_TOUCHABLE makes the
        // whole window ignore touches until hideProgressContainer clears it. The back key is held
        // off by isLoading either way.
        isLoading = true
        progressBarContainer.visibility = View.VISIBLE
        // Block touches while loading when requested
        if (makeScreenFreezable)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams
                    .FLAG_NOT_TOUCHABLE
            )
    }

    fun hideProgressContainer() {
        // Clearing FLAG_NOT_TOUCHABLE is harmless when it was not set, so this undoes both kinds
        // of showProgressContainer call.
        isLoading = false
        progressBarContainer.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun showHideView(view: View) {
        // A GONE view becomes VISIBLE and a VISIBLE one GONE; an INVISIBLE view also becomes
        // VISIBLE.
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun showLeftContainer() {
        leftContainerToolbar.visibility = View.VISIBLE
    }

    fun hideLeftContainer() {
        leftContainerToolbar.visibility = View.GONE
    }

    fun showRightContainer() {
        rightContainerToolbar.visibility = View.VISIBLE
    }

    fun hideRightContainer() {
        rightContainerToolbar.visibility = View.GONE
    }

    fun showRightTitle(shouldChangeTitle: Boolean, title: String) {
        // The text changes only when shouldChangeTitle is true; otherwise the previous text is
        // shown again.
        rightTextViewToolbar.visibility = View.VISIBLE
        if (shouldChangeTitle)
            rightTextViewToolbar.text = title
    }


    fun changeRightTitleToolbar(title: String) {
        rightTextViewToolbar.text = title
    }

    fun hideRightTitle() {
        rightTextViewToolbar.visibility = View.GONE
    }

    fun getRightTitleTextView(): TextView {
        return rightTextViewToolbar
    }

    fun islamicCalendarIcon(): ImageView {
        return findViewById<ImageView>(R.id.islamic_calendar_icon)
    }

    fun showRightIconContainer() {
        rightIconContainerToolbar.visibility = View.VISIBLE
    }

    fun hideRightIconContainer() {
        rightIconContainerToolbar.visibility = View.GONE
    }

    fun getToolbarTextView(): TextView {
        return titleToolbar
    }


    fun changeToolbarTitle(title: String) {
        titleToolbar.text = title
    }


    fun changeToolbarSecondTitle(title: String) {
        titleSecondToolbar.text = title
    }

    fun showToolbarBottomTitle() {
        titleSecondToolbar.visibility = View.VISIBLE
    }

    fun hideToolbarBottomTitle() {
        titleSecondToolbar.visibility = View.GONE
    }

    fun getToolbarVolumeIcon(): ImageView {
        return volumeIcon
    }

    fun getToolbarCounterIcon(): ImageView {
        return countIcon
    }

    fun getToolbarRefreshIcon(): ImageView {
        return refreshIcon
    }

    fun expandToolbar() {
        // Animates the app bar fully open.
        appbarLayout.setExpanded(true, true)
    }

    fun enableToolBarScrolling() {
        // SCROLL with ENTER_ALWAYS lets the toolbar scroll away with the content and come back on
        // any upward scroll.
        val param = homeToolbar.layoutParams as AppBarLayout.LayoutParams
        param.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
    }

    fun disableToolBarScrolling() {
        val param = homeToolbar.layoutParams as AppBarLayout.LayoutParams
        // NO_SCROLL pins the toolbar; the Quran tab sets it right after expanding.
        param.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
    }

    fun hideToolbar() {
        // Animates the app bar collapsed and leaves the scroll flags as they are.
        appbarLayout.setExpanded(false, true)
    }

    fun popFragment() {
        // Pops the top back stack entry asynchronously. changeQuranView and its translation
        // variant wait 500 ms after it before reading the Quran screens.
        fm.popBackStack()
    }


    fun removeAndPopFragment(myFrag: Fragment) {
        // Removes the fragment in its own transaction, then pops the newest back stack entry,
        // which undoes whatever that entry added.
        val ft = fm!!.beginTransaction()
        ft.remove(myFrag)
        ft.commit()
        fm!!.popBackStack()
    }

    fun getDistanceUnitDrawer(): ConstraintLayout {
        // These getters return drawer views cached by initView, so fragments can attach their own
        // listeners and labels.
        return masjidMenuDistanceUnit
    }

    fun getDistanceUnitTextDrawer(): TextView {
        return masjidMenuDistanceUnitText
    }

    fun getMasjidWuduMenu(): ConstraintLayout {
        return masjidMenuWudu
    }

    fun getMasjidSalahMenu(): ConstraintLayout {
        return masjidMenuSalah
    }

    fun getViewOnMapDrawer(): ConstraintLayout {
        return masjidMenuViewOnMap
    }

    fun getViewOnMapText(): TextView {
        return masjidMenuViewMapText
    }

    fun getFavouriteMajisdDrawer(): ConstraintLayout {
        return masjidMenuFavourite
    }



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


    fun getDataProtectionMenu(): ConstraintLayout {
        // Unlike the cached menu views, these are looked up on each call.
        return findViewById(R.id.hone_menu_data_protection)
    }

    fun getHomePrivacyPolicy(): ConstraintLayout {
        return findViewById(R.id.hone_menu_privacy_policy)
    }

    fun getTermsAndCondition(): ConstraintLayout {
        return findViewById(R.id.hone_menu_terms_and_condition)
    }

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
        // The Adhan group's items are looked up by id on each call instead of being cached in
        // fields.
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
        // These getters let fragments set the switches; a change still reaches onCheckedChanged,
        // which writes the settings table.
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


    fun isOpenedCheck(openedCheck: Boolean, index: Int) {
        // Called by reading fragments. Passing false stops font sizes from being forwarded, even
        // while a reading fragment is still on top.
        isOpened = openedCheck
        this.index = index
    }

    fun isQuranMainOpen(openedCheck: Boolean) {
        isQuranMainFragmentOpen = openedCheck
    }

    fun hideBottomBar() {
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


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The two profile picture codes are handled here, and only the first grant result is
        // checked. The capture request asks for storage and camera, and openCamera checks both
        // again before launching. Other codes go to each fragment attached directly to the
        // activity's fragment manager.
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        if (requestCode == PERMISSION_CODE_GALLERY) {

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


    private fun getAdhaanValues() {
        // Fills the Adhan drawer labels from the settings row: column 3 as the Asr calculation
        // type, 23 as the method and 7 as the manual timing. Columns 2 and 22 are only logged. The
        // manual correction label is filled while the database is still open.
        DAL.open()
        val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)

        cursor.moveToNext()
        val adhanCalculationId = cursor.getString(2)
        val adhanCalculationType = cursor.getString(3)
        val manualTiming = cursor.getString(7)
        val defaultMethodId = cursor.getString(22)
        val defaultMethod = cursor.getString(23)
        findViewById<TextView>(R.id.adhan_menu_asr_calculation_text).text = adhanCalculationType
        findViewById<TextView>(R.id.adhan_menu_method_text).text = defaultMethod
        findViewById<TextView>(R.id.adhan_menu_day_light_unit_text).text = manualTiming

        getAndSetManualCorrectionData()
        DAL.close()

        Log.d(
            "SettingFragment",
            "adhanCalculationId " + adhanCalculationId +
                    " adhanCalculationType " + adhanCalculationType +
                    " manualTiming " + manualTiming +
                    " defaultMethodId " + defaultMethodId +
                    " defaultMethod " + defaultMethod
        )
    }

    private fun getAndSetManualCorrectionData() {
        // Builds a comma-joined list of the Timing integers from ManualCorrection.json in the
        // file's order, with a comma after each prayer except Imsak. Example: Fajr 2, Dhuhr 0, Asr
        // -1, Maghrib 3, Isha 0 and Imsak 5, in that order, give 2,0,-1,3,0,5. Names not listed
        // add nothing, an entry that fails to parse is skipped, and a null result from
        // readFromJsonArrayFile gives six zeros.
        var mAdhan = ""
        val dir = this@MainActivity
            .getExternalFilesDir(null)
            .toString() +
                "/Adhan/AdhanNotification/ManualCorrection.json"
        val prayerTimes =
            FileHelper.readFromJsonArrayFile(dir, this@MainActivity, true)

        if (prayerTimes != null) {
            for (j in 0 until prayerTimes.length()) {
                try {
                    val jsonObject = JSONObject(prayerTimes[j].toString())
                    val adhanName = jsonObject.getString("Azan");
                    if (adhanName != null) {
                        when (adhanName) {
                            "Imsak" -> {
                                mAdhan += jsonObject.getInt("Timing")//manual timings
                            }
                            "Fajr" -> {
                                mAdhan += jsonObject.getInt("Timing")//manual timings
                                mAdhan += ","
                            }
                            "Dhuhr" -> {
                                mAdhan += jsonObject.getInt("Timing")//manual timings
                                mAdhan += ","
                            }
                            "Asr" -> {
                                mAdhan += jsonObject.getInt("Timing")//manual timings
                                mAdhan += ","
                            }
                            "Maghrib" -> {
                                mAdhan += jsonObject.getInt("Timing")//manual timings
                                mAdhan += ","
                            }
                            "Isha" -> {
                                mAdhan += jsonObject.getInt("Timing")//manual timings
                                mAdhan += ","
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace();
                }
            }
        } else {
            mAdhan = "0,0,0,0,0,0";
        }

        findViewById<TextView>(R.id.menu_adhan_manual_correction_text).text = mAdhan
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /*
        Check if user is capturing picture(CAMERA) or is selecting picture from GALLERY and setting it accordingly
        else the result is passed on to the fragments
         */


        if (requestCode == PERMISSION_CODE_CAPTURE) {

            // ACTION_IMAGE_CAPTURE without an output URI returns a small Bitmap under the data
            // extra. It is shown first and then uploaded from the image view, since null is passed
            // as the bitmap.
            if (resultCode == RESULT_OK) {
                val extraData = data?.extras?.get("data")


                // Clearing the URI drops a previously set URI image before the new bitmap goes in.
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageURI(null)
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(extraData as Bitmap)
                uploadImage(findViewById<ShapeableImageView>(R.id.iv_user_image), null)

            }
        } else if (requestCode == PERMISSION_CODE_GALLERY) {
            // ImageFilePath resolves the picked content URI to a file path. The file is decoded
            // through decodeImageFromFiles with 250 and 250, shown, and uploaded from that bitmap.
            if (resultCode == RESULT_OK) {
                val `object`: Any? = data!!.data
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageURI(null)
                val getPath = ImageFilePath()
                val realPath = getPath.getPath(this, data.data!!)
                Log.d("TestingAnas", "realPath $realPath")
                val imageUser = decodeImageFromFiles(realPath, 250, 250)

                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(imageUser)

                uploadImage(findViewById<ShapeableImageView>(R.id.iv_user_image), imageUser)
                Log.d("TestingAnas", "imageUser ")

            }
        } else if (supportFragmentManager.fragments.size > 0) {
            // Any other request code is passed to each top-level fragment in turn.
            val size: Int = supportFragmentManager.fragments.size;
            for (i in 0 until size) {
                supportFragmentManager.fragments[i].onActivityResult(
                    requestCode, resultCode,
                    data
                );
            }
        }
    }



    private fun getQuranValues() {


        // Fills the Quran drawer group from the settings row. Column 1 is the script name, 11 and
        // 12 the phonetics and translation switches, 20 stay awake, 10 and 15 the translation and
        // recitor flag codes, 16 the view id, 17 the view type label, and 19 and 26 the Arabic and
        // translation font sizes. The theme is read by column name, and quranViewId is updated
        // last, after the database is closed.
        DAL.open()


        val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)

        cursor.moveToNext()

        val scriptType = cursor.getString(1)
        val stayAwake = cursor.getString(20)
        val showPhonetics = cursor.getString(11)
        val showTranslation = cursor.getString(12)
        val quranVersion = cursor.getString(8)
        val translation = cursor.getString(9)
        val arabicFlag = cursor.getString(10)
        val quranTransliteration = cursor.getString(13)
        val quranTransliterationCode = cursor.getString(14)
        val recitorFlag = cursor.getString(15)
        val viewId = cursor.getInt(16)
        val quranText = cursor.getString(17)
        val quranResources = cursor.getString(18)
        val arabicFont = cursor.getString(19)
        val translationFont = cursor.getString(26)





        findViewById<TextView>(R.id.quranview_theme_view).text = cursor.getString(cursor.getColumnIndex("QuranTheme"))

        findViewById<Switch>(R.id.switchstayawake).isChecked = stayAwake == "1"
        findViewById<Switch>(R.id.switchshowtranslation).isChecked = showTranslation == "1"
        findViewById<Switch>(R.id.switchshowphonetics).isChecked = showPhonetics == "1"



        findViewById<TextView>(R.id.quranview_text_view).text = quranText

        // Any script name other than IndoPak shows Uthmani.
        if (scriptType == "IndoPak") {
            findViewById<TextView>(R.id.arabic_script_text_view).text = resources.getString(R.string.indopak)

        } else {
            findViewById<TextView>(R.id.arabic_script_text_view).text = resources.getString(R.string.uthmani)

        }


        // set translation and recitor flags from the bundled assets
        val translationFlag = assets.open("flags/$arabicFlag.png").use {
            // The flag codes name PNG files under assets/flags; a code without a matching file
            // makes assets.open throw.
            Drawable.createFromStream(it, null)
        }
        findViewById<CircleImageView>(R.id.translation_flag_img).setImageDrawable(translationFlag)

        val recitorFlagDrawable = assets.open("flags/$recitorFlag.png").use {
            Drawable.createFromStream(it, null)
        }
        findViewById<CircleImageView>(R.id.recitor_flag_img).setImageDrawable(recitorFlagDrawable)

        findViewById<TextView>(R.id.quran_textView_arabicfont).text = arabicFont
        findViewById<TextView>(R.id.quran_textView_translatiofont).text = translationFont
        DAL.close()
        quranViewId = viewId
    }



    fun changeQuranView() {
        // Rebuilds the open reading view after a view type change. It closes the drawer, freezes
        // the screen behind the progress overlay, pops the current reading fragment and, 500 ms
        // later, asks the Quran screen shown in QuranMainFragment to open the surah again. When
        // Quran is not the active tab, the overlay is hidden and a toast is shown instead.
        drawerLayout.closeDrawer(GravityCompat.END)
        showProgressContainer(true)
        popFragment()
        Handler().postDelayed({
            if (active is QuranMainFragment) {
                val f = (active as QuranMainFragment).checkCurrentOpenFragment()
                if (f is SurahFragment) {
                    f.openSurahFromActivity()
                } else if (f is JuzFragment) {
                    f.openSurahFromActivity()
                } else if (f is MyQuranFragment) {
                    f.openSurahFromActivity()
                }
            } else {
                hideProgressContainer()
                utils.showLongToast(this@MainActivity, "Something Went Wrong!!")
            }
        }, 500)
    }

    fun changeQuranViewWhenTranslationChange(position: Int) {
        // Same sequence as changeQuranView, but the surah reopens at
        // CommonHelper.extra_current_index. That index is reset to -1 once handed over, so a later
        // reopen does not reuse it.
        drawerLayout.closeDrawer(GravityCompat.END)
        showProgressContainer(true)
        popFragment()
        Handler().postDelayed({
            if (active is QuranMainFragment) {
                val f = (active as QuranMainFragment).checkCurrentOpenFragment()
                if (f is SurahFragment) {
                    f.openSurahFromActivityWhenSuraChange(CommonHelper.extra_current_index)
                    CommonHelper.extra_current_index = -1

                } else if (f is JuzFragment) {
                    f.openSurahFromActivityWhenSuraChange(CommonHelper.extra_current_index)
                    CommonHelper.extra_current_index = -1

                } else if (f is MyQuranFragment) {
                    f.openSurahFromActivityWhenSuraChange(CommonHelper.extra_current_index)
                    CommonHelper.extra_current_index = -1

                }
            } else {
                hideProgressContainer()
                utils.showLongToast(this@MainActivity, "Something Went Wrong!!")
            }
        }, 500)
    }


    private fun changeLanguageForGlobalQuran() {
        (homeFragment as HomeFragment).updateGlobalQuranLanguage()
    }

    /**
     * Fetches the adhan tunes and notification files (Notitype.json, ManualCorrection.json, ...),
     * unpacks them where RingtonesFragment does and then arms the alarm. Without a network nothing
     * is fetched, and the next start tries again.
     */
    private fun downloadAdhanFiles() {
        val api = ApiMaster(NetworkConnectionInterceptor(applicationContext))
        // Runs on Dispatchers.IO in a scope of its own, which is not tied to the activity's
        // lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Two archives are handled in turn: the adhan sounds into adhanTune_Path and the
                // notification files into adhanNotification_Path. Each body is written as
                // Adhan.zip inside its folder and unpacked there. A missing body throws, and the
                // empty catch then skips triggerAlarm.
                for ((path, download) in listOf(FileHelper.adhanTune_Path to api::downloadAdhanNotificationSound,
                        FileHelper.adhanNotification_Path to api::downloadAdhanNotificationFiles)) {
                    val dir = File(getExternalFilesDir(null), path).apply { mkdirs() }
                    FileHelper.writeResponseBodyToDisk(download().body()!!, path, "Adhan.zip", applicationContext)
                    FileHelper.unzip(File(dir, "Adhan.zip").path, dir.path)
                }
                // triggerAlarm is called back on the main thread once both archives are unpacked.
                withContext(Dispatchers.Main) { triggerAlarm(true) }
            } catch (e: Exception) {
            }
        }
    }

    fun triggerAlarm(isCheck: Boolean = false) {
        // Starts AlarmNotificationSoundService with from_main set. From Android O on it goes
        // through startForegroundService, which requires the service to call startForeground
        // shortly after it starts.
        DAL.open()


        DAL.getQuery("SELECT * FROM " + SQLiteHelper.TODAY_TIMING_TABLE)

        // start the alarm notification service
        val serviceIntent = Intent(applicationContext, AlarmNotificationSoundService::class.java)
        serviceIntent.putExtra("from_main", true)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applicationContext.startForegroundService(serviceIntent)
        } else {
            applicationContext.startService(serviceIntent)
        }

        DAL.close()

    }

    fun locationChange() {
        // After a location change the alarm service is started again, and the Home and Adhan
        // fragments refresh their fields.
        triggerAlarm()
        (homeFragment as HomeFragment).changeFields()
        (adhanFragment as AdhanFragment).changeFeilds()
    }

    fun changeNearByMasjid() {
        (homeFragment as HomeFragment).showMasjidLoader()
        (homeFragment as HomeFragment).getMasjid("")
    }

    fun changeIqamaWidgetData(list: ArrayList<MasterPOJO.FavouriteMasjid>) {
        (homeFragment as HomeFragment).changeIqamaWidgetData(list)
    }

    fun masjidRemoveFromFavourite(list: ArrayList<MasterPOJO.FavouriteMasjid>) {
        (masjidFragment as MasjidFragment).masjidRemoveFromFavourite(list)
    }

    fun changeDistanceUnit(unit: String) {
        (masjidFragment as MasjidFragment).changeDistanceUnit(unit)
    }

    fun changeWeatherDegree() {
        (homeFragment as HomeFragment).changeWeatherDegree()
    }


    fun changeGlobalQuranRecitationTime() {
        (homeFragment as HomeFragment).changeGlobalQuranTime()
    }


    fun setCurrentIslamicDate() {
        // Shifts a copy of icalendar by the day offset in settings column 6 and rebuilds it as a
        // midnight GregorianCalendar. That date is converted to the Umm al-Qura calendar and
        // written as month name, day and year. Example: an offset of -1 converts the previous day,
        // and a Hijri day 5 reads as the month name, then 5, a comma and the year.
        val calendar = icalendar.clone() as Calendar
        calendar.add(Calendar.DATE, CommonHelper.settingsData.getString(6).toInt())
        val mGregorianCalendar = GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        val date = UmmalquraCalendar()
        date.time = mGregorianCalendar.time

        val islamicDay: Int = date.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, and that index is what getIslamicMonthName receives.
        val islamicMonth: Int = date.get(Calendar.MONTH)
        val islamicYear: Int = date.get(Calendar.YEAR)

        val currentIslamicDate = DateHijri.getIslamicMonthName(islamicMonth) + " " + islamicDay + ", " + islamicYear

        titleSecondToolbar.setText(currentIslamicDate)
    }

    fun refreshAdhanData() {
        (adhanFragment as AdhanFragment).refreshAdhanData()
    }

    fun openMasjid() {
        val navView = findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        navView.setSelectedItemId(R.id.navigation_masjid)
    }

    fun refreshHomeScreenPrayer() {
        (homeFragment as HomeFragment).changeFields()
    }

    fun refreshStaticSettingVariable() {
        // Replaces the cached settings cursor with a fresh one only when the table has a row;
        // otherwise the old cursor stays.
        DAL.open()
        val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        if (cursor.count > 0) {
            cursor.moveToNext()
            CommonHelper.settingsData = cursor
        }
        DAL.close()
    }

    fun assignToolbarClick() {
        // Forwards the toolbar click to the reading fragment on top of mainLayout when it is one
        // of the three.
        val frgment = fm.findFragmentById(R.id.mainLayout)
        if (frgment is AyatByAyatFragment) {
            frgment.onClickToolbar()
        } else if (frgment is FullSuraFragment) {
            frgment.onClickToolbar()
        } else if (frgment is SingleAyatFragment) {
            frgment.onClickToolbar()
        }
    }

    fun getCurrentLocale(): String {
        return lang
    }

    fun setLocale(lang: String) {
        // Stops playback, stores the language through LocaleHelper and restarts the app from its
        // launch intent with CLEAR_TOP and NEW_TASK. The new activity picks the language up in
        // attachBaseContext.
        mediaPlayerStop()
        val helper = LocaleHelper()
        Log.d("NewTesting", "lacale ${lang}")
        helper.setLocale(this, lang)
        Log.d("NewTesting", "localHelper ${helper.getLanguage(this)}")
        val intent = baseContext.packageManager
                .getLaunchIntentForPackage(baseContext.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK)
        finish()
        startActivity(intent)
    }

    fun givenotification(context: Context, message: String?) {
        // Posts a one-off notification after seconds * delay, that is 1 * 1000 = 1000 ms, on a
        // Handler for the calling thread's looper.
        val seconds = 1L
        val delay = 1000
        val runnable = object : Runnable {
            override fun run() {
                // A random id keeps each notification separate instead of replacing the last one.
                var notificationId = Random().nextInt()

                val name: CharSequence = "Muslim 365 Adhan Service TEST"
                DAL.open()
                val query = DAL.getQuery("SELECT * FROM " + SQLiteHelper.TODAY_TIMING_TABLE)
                query.moveToNext()
                var s = ""
                var soundUri = Uri.parse("")
                var mPattern = longArrayOf()
                var enableVibration = false

                // A MuteFor other than 0 means a mute was set, and within MuteFor hours of
                // MuteDateTime the channel suffix is _Mute. Column 3 of today's timing row other
                // than 1 also mutes. Otherwise sound and vibration are enabled and the expired
                // mute is cleared. An unparsable MuteDateTime mutes and shows a toast.
                if (!CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("MuteFor")).equals("0", true)) {
                    try {
                        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
                        val d = sdf.parse(CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("MuteDateTime")))
                        val muteDate = d.time
                        val dateMute = Date(muteDate)
                        val timeStampDate = Date()
                        val diff = timeStampDate.time - dateMute.time
                        // Whole elapsed hours, compared against MuteFor as an hour count.
                        // Example: muted 150 minutes ago gives 9,000,000 ms / 1000 / 60 / 60 = 2.
                        // A MuteDateTime in the future gives a negative value and skips the mute
                        // branch.
                        val hours = diff / 1000 / 60 / 60
                        if (hours.toInt() >= 0 && hours.toInt() < CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("MuteFor")).toInt()) {
                            // Still inside the mute period
                            s = "_Mute"
                            enableVibration = false
                        } else if (!query.getString(3).equals("1", true)) {
                            s = "_Mute"
                            enableVibration = false
                        } else {
                            soundUri = Uri.parse("content:/" + applicationContext.getExternalFilesDir("") + File.separator + FileHelper.adhanTune_Path + File.separator + "Madina" + ".mp3")
                            mPattern = longArrayOf(1000, 1000, 1000, 1000, 1000, 1000)
                            enableVibration = true
                            // Mute period is over, clear it
                            DAL.open()
                            DAL.executeQuery("UPDATE ${SQLiteHelper.SETTINGS_TABLE} SET MuteFor = 0, MuteDateTime = ''")
                            DAL.close()
                        }
                    } catch (e: ParseException) {
                        s = "_Mute"
                        enableVibration = false
                        this@MainActivity.toast("Error Getting")
                        e.printStackTrace()
                    }
                } else {
                    if (!query.getString(3).equals("1", true)) {
                        s = "_Mute"
                        enableVibration = false
                    } else {
                        soundUri = Uri.parse("content:/" + applicationContext.getExternalFilesDir("") + File.separator + FileHelper.adhanTune_Path + File.separator + "Madina" + ".mp3")
                        mPattern = longArrayOf(1000, 1000, 1000, 1000, 1000, 1000)
                        enableVibration = true
                    }
                }
                Log.d("TestingAnas", "testing string " + CHANNEL_ID + s)
                val builder: NotificationCompat.Builder
                builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationCompat.Builder(this@MainActivity, CHANNEL_ID + s)
                } else {
                    NotificationCompat.Builder(this@MainActivity)
                }

                // The snooze broadcast carries the prayer name, city, time, tune and this
                // notification's id for AlarmReceiver. Request code 0 with FLAG_UPDATE_CURRENT
                // means a newer snooze intent updates the extras of an earlier one with the same
                // action.
                val actionIntent = Intent(this@MainActivity, AlarmReceiver::class.java)
                actionIntent.action = "snooze"
                val date = query.getString(1)
                val time = query.getString(2)
                val _24HourDt = query.getString(2)
                actionIntent.putExtra("Action", "snooze")
                actionIntent.putExtra("Azan", query.getString(1))
                actionIntent.putExtra("City", CommonHelper.locationData.getString(4))
                actionIntent.putExtra("Time", query.getString(2))
                actionIntent.putExtra("Tune", query.getString(4))
                Log.d("TestingAnas", "checking value ${notificationId.toString()}")
                actionIntent.putExtra("NotificationIdForClear", notificationId.toString())
                val path = "Athan_Al-Aqsa"
                var sou = (path.replace("-", "_"))
                sou = sou.lowercase(Locale.getDefault())

                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + packageName + "/" + R.raw.athan_al_aqsa)

                Log.d("TestingAnas", "soundUri --------> $soundUri")
                val snoozePendingIntent = PendingIntent.getBroadcast(this@MainActivity, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                // Build notification
                builder.setSmallIcon(R.drawable.ic_stat_name).setColor(Color.parseColor("#3e276b"))
                        .setStyle(NotificationCompat.BigTextStyle())
                        .addAction(0, "Snooze", snoozePendingIntent)
                        .setContentTitle("Testing Title")
                        .setContentText("it's testing notification")
                        .setSound(soundUri)
                        .setVibrate(mPattern)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)

                val notificationManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getSystemService(NotificationManager::class.java)
                } else {
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                }

                // From O on, sound and vibration come from the channel. Creating a channel whose
                // id already exists leaves its sound and vibration unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    if (soundUri != null) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE)
                        val attribution = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()

                        val importance = NotificationManager.IMPORTANCE_HIGH

                        // Create the channel for the notification
                        val mChannel = NotificationChannel(CHANNEL_ID + s, name, importance)
                        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                        mChannel.vibrationPattern = mPattern
                        mChannel.enableVibration(enableVibration)
                        mChannel.setSound(soundUri, attribution)

                        // Set the Notification Channel for the Notification Manager.
                        notificationManager?.createNotificationChannel(mChannel)
                    } else {
                        Log.d("TestingAnas", "soundUri == null")
                    }
                }
                notificationManager?.notify(notificationId, builder.build())
                DAL.close()
            }
        }
        val handler = Handler()
        // The Runnable will be executed after the given delay time
        handler.postDelayed(runnable, seconds * delay)
    }

    fun newNotification() {
        // Builds the prayer notification from today's timing row: column 1 is the prayer name, 2
        // the time and 4 the tune file. The channel id is CHANNEL_ID plus the tune plus _Mute, so
        // each tune gets its own channel with vibration off.
        var notificationId = Random().nextInt()
        var mPattern = longArrayOf()
        val name: CharSequence = "Muslim 365 Adhan Service"
        DAL.open()
        val query = DAL.getQuery("SELECT * FROM " + SQLiteHelper.TODAY_TIMING_TABLE)
        query.moveToNext()
        var soundUri: Uri? = null
        val builder: NotificationCompat.Builder
        builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this@MainActivity, CHANNEL_ID + query.getString(4) + "_Mute")
        } else {
            NotificationCompat.Builder(this@MainActivity)
        }
        val packageName = this.packageName
        val resources: Resources = applicationContext.resources
        var path = query.getString(4)
        // The tune file name is turned into a raw resource name, so Some-Tune.mp3 becomes
        // some_tune. getIdentifier returns 0 when no such raw resource exists.
        var sou = (path.replace("-", "_").replace(".mp3", ""))
        sou = sou.lowercase(Locale.getDefault())

        soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + packageName + "/" + resources.getIdentifier(sou, "raw", applicationContext.packageName))
        val actionIntent = Intent(this@MainActivity, AlarmReceiver::class.java)
        actionIntent.action = "snooze"
        val date = query.getString(1)
        val time = query.getString(2)
        val _24HourDt = query.getString(2)
        actionIntent.putExtra("Action", "snooze")
        actionIntent.putExtra("Azan", query.getString(1))
        actionIntent.putExtra("City", CommonHelper.locationData.getString(4))
        actionIntent.putExtra("Time", query.getString(2))
        actionIntent.putExtra("Tune", query.getString(4))
        actionIntent.putExtra("NotificationIdForClear", notificationId.toString())
        // Play notification
        val playActionIntent = Intent(this@MainActivity, AlarmReceiver::class
                .java)
        playActionIntent.action = "play"
        val shareActionIntent = Intent(this@MainActivity, AlarmReceiver
        ::class.java)
        shareActionIntent.action = "share"
        val snoozePendingIntent = PendingIntent.getBroadcast(this@MainActivity, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The snooze and play broadcasts share request code 0 but differ in action, so they stay
        // two separate PendingIntents.
        val playPendingIntent = PendingIntent.getBroadcast(this@MainActivity, 0, playActionIntent, 0)

        // View All opens NotificationHandlerActivity with the view_all action and the
        // AdhanFragment extra.
        val handlerIntent = Intent(this@MainActivity, NotificationHandlerActivity::class.java)
        handlerIntent.action = "view_all"
        handlerIntent.putExtra("fragment", "AdhanFragment")

        val playPendingIntent3 = PendingIntent.getActivity(this@MainActivity, 0, handlerIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        Log.d("TestingAnas", "soundUri ----> $soundUri ${query.getString(4).replace("-", "_").replace(".mp3", "").lowercase(Locale.getDefault())}")
        builder.setSmallIcon(R.drawable.ic_stat_name)
                .setColor(Color.parseColor("#3e276b"))
                .setStyle(NotificationCompat.BigTextStyle())
                .setContentTitle(query.getString(1) + ": " + query.getString(2))
                .setContentText("It's " + query.getString(1) + " time in " + CommonHelper.locationData.getString(4))
                .setSound(soundUri)
                .addAction(0, "Snooze", snoozePendingIntent)
                .addAction(0, "Play Adhan", playPendingIntent)
                .addAction(0, "View All", playPendingIntent3)

                .setVibrate(mPattern)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        val notificationManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getSystemService(NotificationManager::class.java)
        } else {
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            val importance = NotificationManager.IMPORTANCE_HIGH
            if (soundUri != null) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE)
                val attribution = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                // Create the channel for the notification
                val mChannel = NotificationChannel(CHANNEL_ID + query.getString(4) + "_Mute", name, importance)
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                mChannel.vibrationPattern = mPattern
                mChannel.enableVibration(false)
                mChannel.setSound(soundUri, attribution)

                // Set the Notification Channel for the Notification Manager.
                notificationManager?.createNotificationChannel(mChannel)
            }
        }
        notificationManager?.notify(notificationId, builder.build())
        query.close()
        DAL.close()
    }

    fun updateApplicationWidget() {
        // Sends ACTION_APPWIDGET_UPDATE with the ids of each placed IqamaWidget, so the widget
        // provider's update runs for all of them.
        val intent = Intent(this, IqamaWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val widgetManager = AppWidgetManager.getInstance(this)
        val widgetIds = widgetManager.getAppWidgetIds(ComponentName(this, IqamaWidget::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        sendBroadcast(intent)
    }

    private fun pickImageDialog() {

        // Reuses the two-option sheet layout. Picking an option closes the sheet and goes to the
        // camera or the gallery, each of which checks its permissions first.
        val dialogView: View =
            layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)
        dialog.show()

        val bottom_sheet_title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
        bottom_sheet_title.text = resources.getString(R.string.choose_option)

        val bsRadioBtn1 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
        bsRadioBtn1.text = resources.getString(R.string.take_pic)

        val bsRadioBtn2 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
        bsRadioBtn2.text = resources.getString(R.string.upload_pic)

        val radioGroup = dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.bottom_sheet_radio_button1 -> {
                    dialog.cancel()
                    openCamera()
                }
                R.id.bottom_sheet_radio_button2 -> {
                    dialog.cancel()
                    getPictureFromGallery()
                }
            }
        }

        val cancelBtn = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
        cancelBtn.setOnClickListener { dialog.cancel() }
    }

    private fun openCamera() {
        // Without the permissions, isCameraPermissionGranted has already requested them, and a
        // toast is shown. A grant arrives in onRequestPermissionsResult, which calls openCamera
        // again.
        if (isCameraPermissionGranted()) {
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                PERMISSION_CODE_CAPTURE
            )
        } else {
            toast(resources.getString(R.string.error_something_wrong))
        }
    }

    private fun isCameraPermissionGranted(): Boolean {
        // Checks storage and camera together. When either is missing, it requests both with the
        // capture code as a side effect and returns false.
        return if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                PERMISSION_CODE_CAPTURE
            )
            false
        }
    }

    private fun getPictureFromGallery() {
        // Once storage access is granted, opens the media picker limited to JPEG and PNG images.
        // Without it the request is made, and onRequestPermissionsResult comes back here on a
        // grant.
        if (isStoragePermissionGranted(PERMISSION_CODE_GALLERY)) {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
            startActivityForResult(intent, PERMISSION_CODE_GALLERY)
        }
    }

    private fun isStoragePermissionGranted(REQUEST_CODE: Int): Boolean {
        // REQUEST_CODE decides which branch of onRequestPermissionsResult handles the answer.
        return if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE
            )
            false
        }
    }

    private fun uploadImage(img: ImageView, bitmap: Bitmap?) {

        // The upload runs only on Wi-Fi. It encodes the picked bitmap, or the image view's content
        // when bitmap is null, into a JPEG data URI and sends it with the user id and
        // ProfileUpdate 1 through the signup call.
        if (NetworkHelper.isWiFiConnected(this)) {
            showProgressContainer(true)
            val imageUser = if (bitmap != null) {
                convertImageToBase64(bitmap)
            } else {
                convertImageToBase64(img)
            }

            val param = listOf(
                ParamModel("Image", "data:image/jpeg;base64,$imageUser"),
                ParamModel("UserId", CommonHelper.getUserId()),
                ParamModel("ProfileUpdate", "1")
            )

            val params = utils.getParamJson(param)

            // Log in chunks of 4000 characters
            if (params.length > 4000) {
                Log.d("TestingAbas", "sb.length = ${params.length}")
                val chunkCount = params.length / 4000     // integer division
                for (i in 0..chunkCount) {
                    val max = 4000 * (i + 1)
                    if (max >= params.length) {
                        Log.d("TestingAbas", params.substring(4000 * i))
                    } else {
                        Log.d("TestingAbas", params.substring(4000 * i, max))
                    }
                }
            } else {
                Log.d("TestingAbas", params.toString())
            }
            Log.d("TestingAnas", "params --> $params")
            val interceptor = HttpLoggingInterceptor()
            // Level NONE means this interceptor logs nothing.
            interceptor.level = HttpLoggingInterceptor.Level.NONE

            // A client and a Retrofit instance are built for this call alone, with 120 second read
            // and connect timeouts.
            val client = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .build()

            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(MasterPOJO.base_Url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
            val retrofitAPI = retrofitBuilder.create(IMasterAPI.ILoginApi::class.java)

            retrofitAPI.signup(params).enqueue(object :
                Callback<List<MasterPOJO.SignupPOJO?>> {
                override fun onResponse(
                    call: Call<List<MasterPOJO.SignupPOJO?>?>,
                    response: Response<List<MasterPOJO.SignupPOJO?>?>
                ) {
                    // Status 1 stores the same data URI in the user table's image column. A
                    // non-successful HTTP response only hides the overlay and keeps the new
                    // picture shown.
                    if (response.isSuccessful) {
                        val modal = response.body()!!
                        when (modal[0]?.status) {
                            1 -> {
                                DAL!!.open()
                                DAL!!.executeQuery("UPDATE " + SQLiteHelper.USER_TABLE + " SET image = 'data:image/jpeg;base64,$imageUser'")
                                DAL!!.close()
                                toast("Profile Updated")
                            }
                        }
                    }
                    hideProgressContainer()
                }

                override fun onFailure(
                    call: Call<List<MasterPOJO.SignupPOJO?>?>?,
                    t: Throwable?
                ) {
                    // On a failed call the header falls back to the stored user image, or to the
                    // bundled image when that string is 30 characters or fewer.
                    Log.d("TestingAnas", "t ${t?.message}")
                    hideProgressContainer()
                    toast(resources.getString(R.string.error_something_wrong))
                    if (CommonHelper.userData!!.getString(5).length > 30) {
                        findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(
                            convertBase64IntoBitmap(CommonHelper.userData!!.getString(5))
                        )
                    } else {
                        findViewById<ShapeableImageView>(R.id.iv_user_image).setImageResource(R.drawable.aminanew)
                    }
                }


            })

        } else {
            // Without Wi-Fi nothing is sent, and the header goes back to the stored image as in
            // onFailure.
            toast(resources.getString(R.string.internet_error))
            if (CommonHelper.userData!!.getString(5).length > 30) {
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(
                    convertBase64IntoBitmap(CommonHelper.userData!!.getString(5))
                )
            } else {
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageResource(R.drawable.aminanew)
            }
        }

    }

    /**
     * Restarts RamdanCounterService, which works out its target when created, so a changed Hijri
     * day adjustment reaches the countdown.
     */
    fun refreshRamdanWidget() {
        // Stopping first matters: startService on a running service only delivers another
        // onStartCommand and does not run its creation again.
        stopService(Intent(this, RamdanCounterService::class.java))
        startService(Intent(this, RamdanCounterService::class.java))
    }
}
