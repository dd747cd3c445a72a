package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import androidx.lifecycle.Observer

// Observer for check operations in database
// Updates UI when check state changes in database
class CheckObserver(private val outer: CheckClickListener): Observer<Boolean> {
    /**
     * A null result throws at !!; otherwise the reported value sets the check icon.
     */
    override fun onChanged(t: Boolean?) {
        // Update check icon based on database operation result
        outer.fragment.setCheckIcon(t!!, outer.checkImage)
    }
}
