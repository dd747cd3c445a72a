package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import android.view.View
import android.widget.ImageView

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan

import com.app.muslims365.Adapters.AyatByAyatModel

// Click listener for bookmark icon in Quran verses
// Handles saving and deleting bookmarks in database and updating UI
class BookmarkClickListener(val fragment: FullSuraFragment, val clickableSpan: CustomClickableSpan, val bookmarkImage: ImageView) : View.OnClickListener {
    /**
     * Sets updatedValue to 1 (check uses 3, quick mark 4). The span's tag must hold an
     * AyatByAyatModel or the cast throws. Save or delete is chosen by the fragment-wide
     * bookmarkSaved flag, not by the verse model.
     */
    override fun onClick(v: View?) {
        // Set update flag to indicate we're updating bookmark data
        fragment.updatedValue = 1

        // Get the verse model associated with this bookmark icon
        val model = clickableSpan.tag as AyatByAyatModel

        // Observe result of database update to refresh UI
        fragment.viewModel.bookmarkValuesUpdatedToDatabase().removeObservers(fragment.viewLifecycleOwner)
        fragment.viewModel.bookmarkValuesUpdatedToDatabase().observe(fragment.viewLifecycleOwner, BookmarkObserver(this))

        // Toggle bookmark state - either save new bookmark or delete existing one
        if (!fragment.bookmarkSaved) {
            // Not bookmarked yet - save to database
            fragment.viewModel.bookmarkSaved(model.ayatId.toInt(), model.surahID.toInt(), model.surahNameEnglish, model.surahName)
        } else {
            // Already bookmarked - remove from database
            fragment.viewModel.bookmarkDelete(model.ayatId.toInt(), model.surahID.toInt())
        }
    }
}
