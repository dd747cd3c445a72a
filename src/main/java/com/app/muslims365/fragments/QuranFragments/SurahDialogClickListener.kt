/*
 * Handles a pick in the surah or juz dialog: it shows progress, stops playback and dismisses the
 * dialog at once, then loads the pick 750 ms later. fragment.value holds the chosen index as a
 * string and is reset to empty afterwards.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.os.Handler
import android.view.View

import com.app.muslims365.activity.MainActivity

class SurahDialogClickListener(
        private val fragment: SingleAyatFragment,
        private val ayaList: ArrayList<String>?,
        private val alert: AlertDialog) : View.OnClickListener {


    override fun onClick(view: View?) {

        (fragment.activity as MainActivity).showProgressContainer(true)
        (fragment.activity as MainActivity).mediaPlayerStop()
        fragment.listOfLines = ArrayList()
        Handler().postDelayed(Runnable {

            if (fragment.listOfSurah.size > 0) {
                // In surah mode index i maps to surah i+1, so value "0" gives surah_Id "1" and
                // positionIndex 0.
                fragment.surah_Id = (fragment.value.toInt() + 1).toString()
                fragment.positionIndex = fragment.value.toInt()
                fragment.setupSurah(fragment.surah_Id.toInt())
                fragment.value = ""
            } else {
                // In juz mode the same index picks the juz's surah and its starting aya from
                // ayaList.
                fragment.surah_Id = fragment.listOfJuz[fragment.value.toInt()].surah_id
                fragment.aya_Id = ayaList!![fragment.value.toInt()]
                fragment.positionIndex = fragment.value.toInt()
                fragment.setupSurah(fragment.surah_Id.toInt())
                fragment.value = ""
            }
        }, 750)
        alert.dismiss()
    }

}
