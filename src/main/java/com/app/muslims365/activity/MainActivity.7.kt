package com.app.muslims365.activity

import android.database.Cursor
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.fragments.QuranFragments.AyatByAyatFragment
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.fragments.QuranFragments.SingleAyatFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper

import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class MainActivity : AppCompatActivity(),View.OnClickListener ,CompoundButton.OnCheckedChangeListener,InterfaceHelper.GetQuranFlagCode,
    MediaPlayer.OnCompletionListener {

    private lateinit var DAL: DataLayerHelper

    private var surahName: String = ""
    private var listOfLines: ArrayList<String> = ArrayList()
    private var nexttime: String = ""
    private var starttime: String = ""
    private var first: Boolean = false
    private var idd: Int = 0
    private var timerInstance: CountDownTimer? = null
    private var resumeTime: Int = 0
    private var diffrence: Int = 0
    private var isPlayingAgain = false

//    Declaring mediaplayer instance
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var fm: FragmentManager

    /**
     * these views are shared statically and must be assigned before any media method runs, or
     * access throws UninitializedPropertyAccessException.
     */
    companion object{
        lateinit var mediaControl: ConstraintLayout
        lateinit var playMedia: ImageView
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.checkbox_phonetics -> {
                DAL.open()
                val isOk =
                    DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET isPhonetics = " + if (isChecked) 1 else 0)
                // the open fragment is updated only when the write succeeded, so the screen
                // matches the stored setting. DAL is closed on both paths.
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
            R.id.checkbox_translation -> {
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
            R.id.checkbox_awake -> {
                var newSetting = 0
                if (isChecked) {
                    newSetting = 1
                    // the window flag changes before the write, so it takes effect even if saving
                    // fails.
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

    /**
     * type 0 is a translation change and type 1 a reciter change. Both load the flag from
     * assets/flags/<flagCode>.png.
     */
    override fun getFlagCode(flagCode: String, type: Int, isSuraOpen: Boolean) {
        when(type){
            0->{
                changeLanguageForGlobalQuran()
                // load an image
                val d = Drawable.createFromStream(assets.open("flags/$flagCode.png"), null)
                findViewById<CircleImageView>(R.id.translation_flag_img).setImageDrawable(d)
                if (isSuraOpen){
                    // the view is rebuilt 500 ms later on the main thread, and only if a Quran
                    // view is showing.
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
                val d = Drawable.createFromStream(assets.open("flags/$flagCode.png"), null)
                findViewById<CircleImageView>(R.id.recitor_flag_img).setImageDrawable(d)
                if (isSuraOpen){
                    Handler().postDelayed({
                        // a new reciter makes the current audio invalid, so playback and the timer
                        // stop and the fragment is told before its view is rebuilt.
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
        // MediaPlayer.isPlaying throws IllegalStateException in some player states, and that is
        // reported as not playing.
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
        return mediaControl.visibility == View.VISIBLE
    }

    /**
     * this only prepares the new player and shows the controls; playback starts through
     * mediaPlayerStart or mediaPlayerSeekTo. The keep-screen-on setting is read from column 20 of
     * the settings row, where "1" means on.
     */
    fun mediaPlayerPlayAudio(uri: Uri, surahName: String){
        DAL.open()
        val cur: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        cur.moveToNext()
        val isAwake = cur.getString(20)
        if (isAwake == "1"){
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        DAL.close()
        this.surahName = surahName
        // -1 means no ayat is playing yet, so the timer does not run until an index is set.
        CommonHelper.playing_ayat_index = -1
        if(mediaPlayer != null){
            if (mediaPlayer?.isPlaying!!){
                mediaPlayer?.stop()
                mediaPlayer?.release()
            }
        }
        mediaPlayer = MediaPlayer.create(this, uri)
        mediaControl.visibility = View.VISIBLE
        playMedia.setBackgroundResource(R.drawable.ic_pause)
        mediaPlayer?.setOnCompletionListener(this)
    }

    /**
     * the keep-screen-on setting is applied again here because playback is starting.
     */
    fun mediaPlayerSeekTo(position: Int){
        DAL.open()
        val cur: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        cur.moveToNext()
        val isAwake = cur.getString(20)
        if (isAwake == "1"){
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        DAL.close()
        mediaPlayer?.seekTo(position)
        mediaPlayer?.start()
        // the highlight timer is restarted from the current playing_ayat_index after seeking.
        StartingTimmer()
        mediaControl.visibility = View.VISIBLE
        playMedia.setBackgroundResource(R.drawable.ic_pause)
    }

    fun mediaPlayerStart(){
        mediaPlayer?.start()
        StartingTimmer()
    }

    fun mediaPlayerPause(){
        mediaPlayer?.pause()
    }

    /**
     * the index, the icon and the idd counter are reset, so the next start begins with no ayat
     * highlighted.
     */
    fun mediaPlayerStop(){
        CommonHelper.playing_ayat_index = -1
        playMedia.setBackgroundResource(R.drawable.ic_play)
        idd = 0
        mediaPlayer?.stop()
        timerInstance?.cancel()
        mediaControl.visibility = View.GONE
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

    /**
     * listOfLines holds one start time in milliseconds per ayat, indexed by playing_ayat_index, so
     * this schedules one tick when the next ayat begins. Any failure (index -1, last ayat reached,
     * non-numeric entry) ends the chain by cancelling the timer.
     */
    private fun StartingTimmer(){
        timerInstance?.cancel()
        // arms the skip of the immediate first tick in timer().
        first=true
        try {
            starttime = listOfLines.get(CommonHelper.playing_ayat_index)
            nexttime = listOfLines.get(CommonHelper.playing_ayat_index+1)

            // a nonzero resumeTime measures the wait from the resume point instead of the ayat
            // start, and it is cleared after one use.
            if (resumeTime != 0){
                diffrence = nexttime.toInt() - resumeTime
            }else{
                // e.g. starttime "4000" and nexttime "9500" give diffrence 5500, so the ayat
                // advances 5.5 s after this call.
                diffrence = nexttime.toInt() - starttime.toInt()
            }

            Log.d("AyatByAyatFragment","diffrence " + diffrence + " nexttime.toInt() " + nexttime.toInt()+ " starttime "+ starttime + " "+CommonHelper.playing_ayat_index)

            if (resumeTime != 0){
                // millisInFuture is the absolute next start time, which is at least diffrence, so
                // the tick at diffrence ms always comes before onFinish.
                timerInstance = timer(nexttime.toLong(), diffrence.toLong())
                timerInstance?.start()
                resumeTime = 0
            }else{
                timerInstance = timer(nexttime.toLong(), diffrence.toLong())
                timerInstance?.start()
            }

        }catch (ex: Exception){
            Log.d("AyatByAyatFragment","Exception timer " + ex)
            timerInstance?.cancel()
        }
    }

    /**
     * campare is used as the tick interval, so only the second tick matters; it advances the ayat
     * and then restarts a fresh timer for the next one.
     */
    private fun timer(miliseconds: Long, campare: Long): CountDownTimer {
        return object: CountDownTimer(miliseconds,campare){
            override fun onTick(millisUntilFinished: Long) {
                // the first tick fires immediately on start, so it is skipped
                if (first){
                    first = false
                }else{
                    Log.d("AyatByAyatFragment","CommonHelper.playing_ayat_index " + CommonHelper.playing_ayat_index + " countDownInterval " + campare)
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
                    // cancel before restarting so two timers never advance playing_ayat_index
                    // together.
                    this.cancel()
                    StartingTimmer()
                }
            }

            override fun onFinish() {
                Log.d("AyatByAyatFragment","onFinish")
            }

        }
    }
}
