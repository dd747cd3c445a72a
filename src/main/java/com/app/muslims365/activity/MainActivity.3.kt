package com.app.muslims365.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Geocoder
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.fragments.QuranFragments.QuranMainFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.utils.Utils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import java.util.Locale

/**
 * Hosts the home, Adhan, Quran, Qibla and masjid fragments in one container, and fills the drawer
 * header from the cached user row.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, InterfaceHelper.GetQuranFlagCode,
    MediaPlayer.OnCompletionListener {

    private lateinit var DAL: DataLayerHelper
    private val adhanFragment: Fragment = AdhanFragment()
    private val homeFragment: Fragment = HomeFragment()
    private val mainQuranFragment: QuranMainFragment = QuranMainFragment()
    private val masjidFragment: Fragment = MasjedFragment()
    private val qiblaFragment: Fragment = QiblaFragment()

    private lateinit var utils: Utils
    private lateinit var fm: FragmentManager
    private var active: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.d("NewTesting", "onCreate")
        fm = supportFragmentManager
        DAL = DataLayerHelper(applicationContext)
        DAL.open()
        var mCursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
        // Each cursor is moved onto its first row before caching, so later getString calls read
        // that row.
        mCursor.moveToNext()
        CommonHelper.locationData = mCursor
        mCursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        mCursor.moveToNext()
        CommonHelper.settingsData = mCursor
        DAL.close()
        // navigationBarColor exists from API 21 and needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = Color.BLACK
        }
        triggerAlarm(true)

        // A missing location row or non-numeric coordinates end up here, skipping the lookup
        // instead of stopping startup.
        try {
            // An empty column 4 means the city has not been resolved yet, so the lookup runs only
            // once.
            if (CommonHelper.locationData.getString(4) == "") {
                try {
                    val gcd = Geocoder(this@MainActivity, Locale.getDefault())
                    // Columns 0 and 1 are passed as latitude and longitude, with at most one
                    // result requested.
                    val addresses = gcd.getFromLocation(
                        CommonHelper.locationData.getString(0).toDouble(),
                        CommonHelper.locationData.getString(1).toDouble(), 1
                    )
                    // An empty result list throws here and falls to the inner catch.
                    val city = addresses!![0].locality
                    val country = addresses!![0].countryName
                    DAL.open()
                    // single quotes are doubled so names like "Côte d'Ivoire" stay valid SQL literals
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.LOCATION_TABLE + " SET city = '" + city?.replace("'", "''") + "', country = '" + country?.replace("'", "''") + "'")) {
                        // Re-query so the cached cursor carries the new city and country rather
                        // than the stale row.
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

        if (CommonHelper.userData != null) {
            val iv_editProfile_image = findViewById<FloatingActionButton>(R.id.editProfileImage)
            iv_editProfile_image.visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_user_email).setText(CommonHelper.userData?.getString(1))
            val user_name =
                CommonHelper.userData?.getString(2) + " " + CommonHelper.userData?.getString(3)
            findViewById<TextView>(R.id.text_user_name).setText(user_name)
            // Only values longer than 30 characters are treated as image data; shorter ones keep
            // the default picture.
            if (CommonHelper.userData!!.getString(5).length > 30) {
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(
                    convertBase64IntoBitmap(CommonHelper.userData!!.getString(5))
                )
            }
        } else {
            findViewById<TextView>(R.id.text_user_email).setText("")
            findViewById<TextView>(R.id.text_user_email).setVisibility(View.INVISIBLE)
            findViewById<TextView>(R.id.text_user_name).setText(resources.getString(R.string.guest_user))
            // For guests the same button opens the login screen through the handler below.
            findViewById<MaterialButton>(R.id.cmd_logout).setText(resources.getString(R.string.login))
            val iv_editProfile_image = findViewById<FloatingActionButton>(R.id.editProfileImage)
            iv_editProfile_image.visibility = View.GONE
        }
        Log.d(
            "TestingAnas",
            "userId -> " + CommonHelper.userId + " userDBID -> " + CommonHelper.userId
        )
        findViewById<MaterialButton>(R.id.cmd_logout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (CommonHelper.userData != null) {
                    // The agreement flag is reset only when a signed-in user logs out.
                    SharedPref.write("isAgreementAccepted", false)
                }

                mediaPlayerStop()
                DAL.open()
                DAL.executeQuery("DELETE FROM " + SQLiteHelper.USER_TABLE)
                CommonHelper.userData = null
                DAL.close()
                val intent = Intent(this@MainActivity, LoginActivity::class.java)
                // Finishing here means going back from the login screen does not return to this
                // activity.
                finish()
                startActivity(intent)
            }
        })
        initView()

        // All five fragments are added once and only home is left visible, so switching can show
        // and hide them and each keeps its state instead of being recreated.
        fm.beginTransaction().add(R.id.mainLayout, mainQuranFragment, "main_quran_fragment")
            .hide(mainQuranFragment)
            .add(R.id.mainLayout, adhanFragment, "AdhanFragment").hide(adhanFragment)
            .add(R.id.mainLayout, qiblaFragment, "QiblaFragment").hide(qiblaFragment)
            .add(R.id.mainLayout, masjidFragment, "MasjidFragment").hide(masjidFragment)
            .add(R.id.mainLayout, homeFragment, "HomeFragment").show(homeFragment).commit()
        // Must name the fragment shown above, since it marks which one is currently visible.
        active = homeFragment
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).setItemIconTintList(null)

        // click edit profile pic
        findViewById<FloatingActionButton>(R.id.editProfileImage).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                closeDrawer()
                pickImageDialog()
            }
        })
    }

    /**
     * Strips a PNG or JPEG data-URI prefix before decoding. Input that is not valid Base64 throws,
     * so the string is handed to Glide to load straight into the profile image, and null is
     * returned.
     */
    fun convertBase64IntoBitmap(encodedImage: String): Bitmap? {
        return try {
            val encodeByte = Base64.decode(
                encodedImage.replace("data:image/png;base64,", "")
                    .replace("data:image/jpeg;base64,", "").toByteArray(),
                Base64.DEFAULT
            )
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        } catch (e: Exception) {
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
}
