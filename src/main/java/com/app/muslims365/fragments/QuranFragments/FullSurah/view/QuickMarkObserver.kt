package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import androidx.lifecycle.Observer

// Observer for quickmark database operations
// Updates UI when quickmark state changes in database
class QuickMarkObserver(private val outer: QuickMarkClickListener): Observer<Boolean> {
    /**
     * A null result throws at !!; otherwise the reported value sets the quick mark icon.
     */
    override fun onChanged(t: Boolean?) {
        // Update quickmark icon based on database operation result
        outer.fragment.setQuickMarkIcon(t!!, outer.quickMarkImage)
    }
}
