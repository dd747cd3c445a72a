package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import android.app.AlertDialog
import android.os.Handler
import android.view.View

import com.app.muslims365.activity.MainActivity

import java.util.ArrayList

// Click listener for opening and navigating to a selected Surah
// Shows the progress container and scrolls to the selected surah
class OpenSurahClickListener(val fragment: FullSuraFragment, val alert: AlertDialog) : View.OnClickListener {
    /**
     * Playback stops and listOfLines resets at once, while the scroll runs about 100 ms later on
     * this thread's looper. The activity must be a MainActivity or the casts throw.
     */
    override fun onClick(v: View?) {
        // Show loading indicator
        (fragment.activity as MainActivity).showProgressContainer(true)

        // Stop any ongoing audio playback
        (fragment.activity as MainActivity).mediaPlayerStop()

        // Reset the list of lines
        fragment.listOfLines = ArrayList()

        // Scroll to the selected surah after a short delay
        Handler().postDelayed(ScrollToSurahRunnable(this), 100)

        // Close the surah selection dialog
        alert.dismiss()
    }
}
