package com.app.muslims365.fragments.QuranFragments

import android.os.Handler
import android.util.Log

import com.app.muslims365.activity.MainActivity

import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.IOverScrollUpdateListener

class QuranTranslationLanguageOverScrollListener(private val fragment: AyatByAyatFragment) : IOverScrollUpdateListener {

    // Pulling down past the top marks a switch to the previous surah (1) and pulling up past the
    // bottom a switch to the next one (2), which is carried out once the overscroll settles back
    // at zero.
    override fun onOverScrollUpdate(decor: IOverScrollDecor?, i: Int, f: Float) {
        Log.d("TestingDev", "offset " + f)
        if (f > 0) {
            // Never armed on surah 1, which has no previous surah.
            if (f > 210 && fragment.surah_Id.toInt() != 1) {
                fragment.isReleased = 1
            }
        } else if (f < 0) {
            if (f < -210 && fragment.surah_Id.toInt() != 114) {
                fragment.isReleased = 2
            }
        } else if (fragment.isReleased == 1) {
            fragment.viewAdapter?.notifyDataSetChanged()
            if (fragment.surah_Id.toInt() >= 2) {
                fragment.listItems.clear()
                fragment.viewAdapter?.notifyDataSetChanged()
                (fragment.activity as MainActivity).showProgressContainer(true)
                // The reload runs 500 ms later, after the emptied list and the progress view have
                // been posted. positionIndex stays one below surah_Id.
                Handler().postDelayed({
                    fragment.positionIndex = fragment.positionIndex - 1
                    fragment.surah_Id = (fragment.surah_Id.toInt() - 1).toString()
                    fragment.listOfLines = ArrayList()
                    fragment.shouldAutoPlayOtherSurah = false
                    fragment.setupSurah(fragment.surah_Id.toInt())
                }, 500)
            }
        } else if (fragment.isReleased == 2) {
            fragment.viewAdapter?.notifyDataSetChanged()
            if (fragment.surah_Id.toInt() <= 113) {
                fragment.listItems.clear()
                fragment.viewAdapter?.notifyDataSetChanged()
                (fragment.activity as MainActivity).showProgressContainer(true)
                Handler().postDelayed({
                    fragment.positionIndex = fragment.positionIndex + 1
                    fragment.surah_Id = (fragment.surah_Id.toInt() + 1).toString()
                    fragment.listOfLines = ArrayList()
                    fragment.shouldAutoPlayOtherSurah = false
                    fragment.setupSurah(fragment.surah_Id.toInt())
                }, 500)
            }
        }
    }
}
