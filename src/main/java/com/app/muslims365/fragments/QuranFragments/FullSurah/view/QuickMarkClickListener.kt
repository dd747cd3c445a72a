package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import android.view.View
import android.widget.ImageView

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan

import com.app.muslims365.Adapters.AyatByAyatModel

// Click listener for quick mark icon in Quran verses
// Handles saving and deleting quick marks in database
class QuickMarkClickListener(val fragment: FullSuraFragment, val clickableSpan: CustomClickableSpan, val quickMarkImage: ImageView) : View.OnClickListener {
    /**
     * Sets updatedValue to 4 (bookmark uses 1, check 3). The span's tag must hold an
     * AyatByAyatModel or the cast throws. Save or delete follows the fragment-wide quickmarkSaved
     * flag, not the verse model.
     */
    override fun onClick(v: View?) {
        // Set update flag to indicate we're updating quickmark data
        fragment.updatedValue = 4

        // Get the verse model associated with this quickmark icon
        val model = clickableSpan.tag as AyatByAyatModel

        // Observe result of database update to refresh UI
        fragment.viewModel.quickMarkUpdatedToDatabase().removeObservers(fragment.viewLifecycleOwner)
        fragment.viewModel.quickMarkUpdatedToDatabase().observe(fragment.viewLifecycleOwner, QuickMarkObserver(this))

        // Toggle quickmark state - either save new quickmark or delete existing one
        if (!fragment.quickmarkSaved) {
            // Not quickmarked yet - save to database
            fragment.viewModel.quickmarkSaved(model.ayatId.toInt(), model.surahID.toInt(), model.surahNameEnglish, model.surahName)
        } else {
            // Already quickmarked - remove from database
            fragment.viewModel.quickmarkDelete(model.ayatId.toInt(), model.surahID.toInt())
        }
    }
}
