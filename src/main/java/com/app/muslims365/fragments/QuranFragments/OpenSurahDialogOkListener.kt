/*
 * Confirms the surah dialog by showing the progress view, stopping playback and emptying the
 * fragment's lines, then loading the surah picked in fragment.value 750 ms later and clearing
 * value. The dialog is dismissed at once, before that delayed load runs.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.os.Handler
import android.view.View

import com.app.muslims365.activity.MainActivity

class OpenSurahDialogOkListener(
        private val fragment: AyatByAyatFragment,
        private val alert: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View?) {

        (fragment.activity as MainActivity).showProgressContainer(true)
        (fragment.activity as MainActivity).mediaPlayerStop()
        fragment.listOfLines = ArrayList()
        Handler().postDelayed(Runnable {

            // value is the zero-based index picked in the surah list, so "0" gives surah 1.
            fragment.surah_Id = (fragment.value.toInt() + 1).toString()
            // positionIndex stays one below surah_Id, as the overscroll listener also keeps it.
            fragment.positionIndex = fragment.value.toInt()
            fragment.setupSurah(fragment.surah_Id.toInt())
            fragment.value = ""
        }, 750)
        alert.dismiss()
    }

}
