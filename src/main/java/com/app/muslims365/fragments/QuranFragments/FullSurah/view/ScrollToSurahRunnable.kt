package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity

// Runnable that handles scrolling to a selected surah after navigation
class ScrollToSurahRunnable( private val outer: OpenSurahClickListener) : Runnable {
    /**
     * value holds the selection as a string. value+1 is what utils and the toolbar receive, so "0"
     * becomes 1. An empty aya_Id picks the surah page. The fragment's view must exist by now or !!
     * throws. value is cleared last.
     */
    override fun run() {
        // Store the selected surah index
        outer.fragment.positionIndex = outer.fragment.value.toInt()

        // Hide loading indicator
        (outer.fragment.activity as MainActivity).hideProgressContainer()

        // Scroll depending on whether an aya was selected
        if (outer.fragment.aya_Id == "") {
            // No aya selected: scroll to the surah's page
            outer.fragment.view!!.findViewById<RecyclerView>(R.id.fullSurahRecyclerView).scrollToPosition(
                outer.fragment.utils.getSurahPageNo(outer.fragment.value.toInt() + 1))
        } else {
            // Aya selected: scroll to the page index of that aya
            outer.fragment.view!!.findViewById<RecyclerView>(R.id.fullSurahRecyclerView).scrollToPosition(
                outer.fragment.utils.getParaPageIndex(outer.fragment.value.toInt() + 1,
                    outer.fragment.aya_Id.toInt()))
        }

        // Update toolbar with the selected surah name
        outer.fragment.changeToolbarName(outer.fragment.value.toInt() + 1)

        // Reset the temporary value
        outer.fragment.value = ""
    }
}
