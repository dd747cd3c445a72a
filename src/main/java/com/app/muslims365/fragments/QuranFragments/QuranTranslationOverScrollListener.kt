/*
 * Turns overscroll offsets into moves between neighbouring surahs of a SingleAyatFragment. A pull
 * past 210 in either direction stores a pending direction in fragment.isReleased. When the offset
 * comes back to exactly zero, that stored direction clears the list, shows the progress container,
 * and 500 ms later shifts surah_Id and positionIndex by one and calls setupSurah.
 */
package com.app.muslims365.fragments.QuranFragments

import android.os.Handler
import android.util.Log

import com.app.muslims365.activity.MainActivity

import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.IOverScrollUpdateListener

class QuranTranslationOverScrollListener(private val fragment: SingleAyatFragment) : IOverScrollUpdateListener {

    // Pulling past the threshold marks a switch to the previous (1) or next (2) surah,
    // which is carried out once the overscroll settles back at zero.
    override fun onOverScrollUpdate(decor: IOverScrollDecor?, i: Int, f: Float) {
        Log.d("TestingDev", "offset " + f)
        if (f > 0) {
            // A pull past 210 asks for the next surah, but not from surah 114, which has no next
            // one.
            if (f > 210 && fragment.surah_Id!!.toInt() != 114) {
                fragment.isReleased = 2
            }
        } else if (f < 0) {
            // A pull past -210 asks for the previous surah, but not from surah 1.
            if (f < -210 && fragment.surah_Id!!.toInt() != 1) {
                fragment.isReleased = 1
            }
        } else if (fragment.isReleased == 1) {
            fragment.viewAdapter?.notifyDataSetChanged()
            // This keeps the id at 1 or above: from surah 2 the reload lands on surah 1.
            if (fragment.surah_Id!!.toInt() >= 2) {
                fragment.listItems.clear()
                fragment.viewAdapter?.notifyDataSetChanged()
                (fragment.activity as MainActivity).showProgressContainer(true)
                // The Handler is bound to the calling thread's looper, so the id change and reload
                // run there after the delay.
                Handler().postDelayed({
                    fragment.positionIndex = fragment.positionIndex - 1
                    // surah_Id is stored as a string, so it is parsed, decremented and stored
                    // again while positionIndex moves one step with it.
                    fragment.surah_Id = (fragment.surah_Id!!.toInt() - 1).toString()
                    fragment.listOfLines = ArrayList()
                    fragment.shouldAutoPlayOtherSurah = false
                    fragment.setupSurah(fragment.surah_Id!!.toInt())
                }, 500)
            }
        } else if (fragment.isReleased == 2) {
            fragment.viewAdapter?.notifyDataSetChanged()
            // This mirrors the lower guard: from surah 113 the reload lands on 114, the last id it
            // allows.
            if (fragment.surah_Id!!.toInt() <= 113) {
                fragment.listItems.clear()
                fragment.viewAdapter?.notifyDataSetChanged()
                (fragment.activity as MainActivity).showProgressContainer(true)
                Handler().postDelayed({
                    fragment.positionIndex = fragment.positionIndex + 1
                    fragment.surah_Id = (fragment.surah_Id!!.toInt() + 1).toString()
                    fragment.listOfLines = ArrayList()
                    fragment.shouldAutoPlayOtherSurah = false
                    fragment.setupSurah(fragment.surah_Id!!.toInt())
                }, 500)
            }
        }
    }
}
