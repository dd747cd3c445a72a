package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import android.app.AlertDialog
import android.view.View

// Dismiss button click listener for the full surah dialog
class DismissClickListener(private val alert: AlertDialog) : View.OnClickListener {
    /**
     * Dismisses the dialog given at construction, whichever view was clicked.
     */
    override fun onClick(v: View?) {
        // Close dialog
        alert.dismiss()
    }
}
