/*
 * Wraps one MediaPlayer for a single audio Uri and lets a caller toggle playback and jump between
 * ayat whose start times are kept in listOfLines. The current ayat number lives in
 * CommonHelper.playing_ayat_index, so stepping, stopping and any other code reading that index
 * share it. Set context and audioFileUri before initAudioPlayer, because the player methods do
 * nothing while mediaPlayer is null.
 */
package com.app.muslims365.service

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.CountDownTimer
import com.app.muslims365.helpers.CommonHelper
import java.io.IOException

class AudioServiceBinder : Binder(), MediaPlayer.OnCompletionListener {

   /**
    * Must be assigned before initAudioPlayer, since reading an unset lateinit property throws.
    */
   lateinit var audioFileUri: Uri
    var mediaPlayer: MediaPlayer? = null
    /**
     * Each entry is a start offset in milliseconds, stored as a decimal string, and is indexed by
     * playing_ayat_index.
     */
    var listOfLines: ArrayList<String> = ArrayList()
    lateinit var context: Context

    fun initAudioPlayer() {
        try {
            // The player is created only once, so later calls keep the first Uri.
            // MediaPlayer.create returns null on failure, which leaves the player methods inert.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, audioFileUri)
                mediaPlayer?.setOnCompletionListener(this)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun destroyAudioPlayer() {
    }

    fun playAudio() {
        if (mediaPlayer != null) {
            // Acts as a toggle: it pauses when playing and otherwise starts or resumes.
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
            } else {
                mediaPlayer?.start()
            }
        }
    }

    fun stopAudio() {
        mediaPlayer?.pause()
        // -1 means no ayat is selected, so the next playNextAyat goes to index 0.
        CommonHelper.playing_ayat_index = -1
    }

    fun pauseAudio() {
    }

    fun playPreviousAyat() {
        // Example: with index 3, playback seeks to listOfLines[2]. Index 0 or -1 leaves everything
        // unchanged.
        if (CommonHelper.playing_ayat_index >= 1) {
            CommonHelper.playing_ayat_index = CommonHelper.playing_ayat_index!! - 1

            mediaPlayer?.let {
                val ayatTime = listOfLines[CommonHelper.playing_ayat_index]
                it.seekTo(ayatTime.toInt())
            }
            mediaPlayer?.start()
        }
    }

    fun playNextAyat() {
        // Example: with five entries and index 4, 4 + 1 < 5 is false, so nothing moves.
        if (CommonHelper.playing_ayat_index!! + 1 < listOfLines.size) {
            CommonHelper.playing_ayat_index = CommonHelper.playing_ayat_index!! + 1
            mediaPlayer?.let {
                val ayatTime = listOfLines[CommonHelper.playing_ayat_index!!]
                it.seekTo(ayatTime.toInt())
            }
            mediaPlayer?.start()
        }
    }

    /**
     * The position is in milliseconds.
     */
    fun mediaPlayerSeekTo(position: Int) {
        if (mediaPlayer != null) {
            mediaPlayer?.seekTo(position)
            mediaPlayer?.start()

            startTimer()
        }
    }

    fun startTimer() {
    }

    override fun onCompletion(mp: MediaPlayer) {
    }

    private fun timer(millisInFuture: Long, countDownInterval: Long): CountDownTimer {
        return object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {

            }
        }
    }

}
