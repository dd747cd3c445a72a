package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import androidx.lifecycle.Observer

// Observer for bookmark database operations
// Updates bookmark icon state after database operation completes
class BookmarkObserver(private val outer: BookmarkClickListener): Observer<Boolean> {
    /**
     * A null result throws at !!; otherwise the reported value sets the bookmark icon.
     */
    override fun onChanged(t: Boolean?) {
        // Update bookmark icon based on database operation result
        outer.fragment.setBookMarkIcon(t!!, outer.bookmarkImage)
    }
}
