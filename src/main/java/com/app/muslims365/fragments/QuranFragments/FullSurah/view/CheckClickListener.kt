package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import android.view.View
import android.widget.ImageView

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan

import com.app.muslims365.Adapters.AyatByAyatModel

// Click listener for the check mark icon in Quran verses
// Handles saving and deleting check marks in the database
class CheckClickListener(val fragment: FullSuraFragment, val clickableSpan: CustomClickableSpan, val checkImage: ImageView) : View.OnClickListener {
    /**
     * Sets updatedValue to 3 (bookmark uses 1, quick mark 4). The span's tag must hold an
     * AyatByAyatModel or the cast throws. Save or delete follows the fragment-wide checkSaved
     * flag, not the verse model.
     */
    override fun onClick(v: View?) {
        // Set update flag to indicate we're updating check data
        fragment.updatedValue = 3

        // Get the verse model associated with this check icon
        val model = clickableSpan.tag as AyatByAyatModel

        // Observe result of database update to refresh UI
        fragment.viewModel.checkValuesUpdatedToDatabase().removeObservers(fragment.viewLifecycleOwner)
        fragment.viewModel.checkValuesUpdatedToDatabase().observe(fragment.viewLifecycleOwner, CheckObserver(this))

        // Toggle check state - either save new check or delete existing one
        if (!fragment.checkSaved) {
            // Not checked yet - save to database
            fragment.viewModel.checkSaved(model.ayatId.toInt(), model.surahID.toInt(), model.surahNameEnglish, model.surahName)
        } else {
            // Already checked - remove from database
            fragment.viewModel.checkDelete(model.ayatId.toInt(), model.surahID.toInt())
        }
    }
}
