package com.app.muslims365.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.fragments.MasjidFragments.MasjidFragment
import com.app.muslims365.fragments.QuranFragments.JuzFragment
import com.app.muslims365.fragments.QuranFragments.MyQuranFragment
import com.app.muslims365.fragments.QuranFragments.QuranMainFragment
import com.app.muslims365.fragments.QuranFragments.SurahFragment
import com.app.muslims365.fragments.homeFragments.view.HomeFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.ImageFileHelper.ImageFilePath
import com.app.muslims365.helpers.Notification.AlarmNotificationSoundService
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.decodeImageFromFiles
import com.google.android.material.imageview.ShapeableImageView
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    InterfaceHelper.GetQuranFlagCode, MediaPlayer.OnCompletionListener {

    companion object {
        /**
         * Accessing this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var drawerLayout: DrawerLayout

        private var quranViewId = 0
    }


    private lateinit var DAL: DataLayerHelper

    /**
     * Each fragment is created once per activity instance; the casts in the methods below depend
     * on these types.
     */
    private val adhanFragment: Fragment? = AdhanFragment()
    private val homeFragment: Fragment? = HomeFragment()
    private val masjidFragment: Fragment? = MasjidFragment()

    private val PERMISSION_CODE_CAPTURE = 0
    private val PERMISSION_CODE_GALLERY = 0

    private lateinit var utils: Utils


    private fun getAdhaanValues() {
        DAL.open()
        val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)

        // The settings table must hold at least one row; if it is empty, moveToNext returns false
        // and the getString calls below throw.
        cursor.moveToNext()
        // Columns are read by position, so these indices depend on the column order of
        // SETTINGS_TABLE.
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
        var mAdhan = ""
        val dir = this@MainActivity
            .getExternalFilesDir(null)
            .toString() +
                "/Adhan/AdhanNotification/ManualCorrection.json"
        // A null result falls back to six zero corrections, one per prayer in the when block
        // below.
        val prayerTimes =
            FileHelper.readFromJsonArrayFile(dir, this@MainActivity, true)

        if (prayerTimes != null) {
            // Values are appended in the file's array order, not by prayer name. Only Imsak adds
            // no trailing comma, so the text is comma-separated only when Imsak comes last:
            // timings 1,2,3,4,5,0 for Fajr to Isha then Imsak give "1,2,3,4,5,0".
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

            if (resultCode == RESULT_OK) {
                // The camera result must carry a Bitmap under "data"; without it the cast below
                // throws.
                val extraData = data?.extras?.get("data")


                // The URI is cleared first so the bitmap set next is what the view shows.
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageURI(null)
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(extraData as Bitmap)
                uploadImage(findViewById<ShapeableImageView>(R.id.iv_user_image), null)

            }
        } else if (requestCode == PERMISSION_CODE_GALLERY) {
            if (resultCode == RESULT_OK) {
                val `object`: Any? = data!!.data
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageURI(null)
                val getPath = ImageFilePath()
                val realPath = getPath.getPath(this, data.data!!)
                Log.d("TestingAnas", "realPath $realPath")
                // The image is decoded with a requested size of 250 by 250.
                val imageUser = decodeImageFromFiles(this, realPath, 250, 250)

                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(imageUser)

                uploadImage(findViewById<ShapeableImageView>(R.id.iv_user_image), imageUser)
                Log.d("TestingAnas", "imageUser ")

            }
        } else if (supportFragmentManager.fragments.size > 0) {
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





        // This column is looked up by name; if it is missing, getColumnIndex returns -1 and
        // getString throws.
        findViewById<TextView>(R.id.quranview_theme_view).text = cursor.getString(cursor.getColumnIndex("QuranTheme"))

        // Switch flags are stored as the string "1"; any other value, including null, shows the
        // switch as off.
        findViewById<Switch>(R.id.switchstayawake).isChecked = stayAwake == "1"
        findViewById<Switch>(R.id.switchshowtranslation).isChecked = showTranslation == "1"
        findViewById<Switch>(R.id.switchshowphonetics).isChecked = showPhonetics == "1"



        findViewById<TextView>(R.id.quranview_text_view).text = quranText

        // Only the exact value "IndoPak" selects that script; anything else shows Uthmani.
        if (scriptType == "IndoPak") {
            findViewById<TextView>(R.id.arabic_script_text_view).text = resources.getString(R.string.indopak)

        } else {
            findViewById<TextView>(R.id.arabic_script_text_view).text = resources.getString(R.string.uthmani)

        }


        // set translation and recitor flags from the bundled assets
        val translationFlag = Drawable.createFromStream(
            assets.open("flags/$arabicFlag.png"),
            null
        )
        findViewById<CircleImageView>(R.id.translation_flag_img).setImageDrawable(translationFlag)

        val recitorFlagDrawable = Drawable.createFromStream(
            assets.open("flags/$recitorFlag.png"),
            null
        )
        findViewById<CircleImageView>(R.id.recitor_flag_img).setImageDrawable(recitorFlagDrawable)

        findViewById<TextView>(R.id.quran_textView_arabicfont).text = arabicFont
        findViewById<TextView>(R.id.quran_textView_translatiofont).text = translationFont
        DAL.close()
        // Stored in the companion object, so the value is shared by every instance of this
        // activity.
        quranViewId = viewId
    }



    fun changeQuranView() {
        drawerLayout.closeDrawer(GravityCompat.END)
        showProgressContainer(true)
        popFragment()
        // The check runs 500 ms after popFragment, on the looper of the calling thread. The
        // progress container is hidden here only when the active fragment is not a
        // QuranMainFragment.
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
        drawerLayout.closeDrawer(GravityCompat.END)
        showProgressContainer(true)
        popFragment()
        Handler().postDelayed({
            if (active is QuranMainFragment) {
                val f = (active as QuranMainFragment).checkCurrentOpenFragment()
                if (f is SurahFragment) {
                    // The shared index is reset to -1 after use, so a later call does not reopen
                    // the same position.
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

    fun triggerAlarm(isCheck: Boolean = false) {
        DAL.open()


        DAL.getQuery("SELECT * FROM " + SQLiteHelper.TODAY_TIMING_TABLE)

        // start the alarm notification service
        val serviceIntent = Intent(applicationContext, AlarmNotificationSoundService::class.java)
        serviceIntent.putExtra("from_main", true)


        // From Android O onward a background start must go through startForegroundService, and the
        // service then has to call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applicationContext.startForegroundService(serviceIntent)
        } else {
            applicationContext.startService(serviceIntent)
        }

        DAL.close()

    }

    fun locationChange() {
        // The alarm service is restarted before the home and adhan screens refresh their fields.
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

    fun changeWeatherDegree() {
        (homeFragment as HomeFragment).changeWeatherDegree()
    }


    fun changeGlobalQuranRecitationTime() {
        (homeFragment as HomeFragment).changeGlobalQuranTime()
    }

}
