/*
 * On a swipe refresh, it puts the global Quran, global tasbih and prayer request sections back
 * into loading state and reloads each one. For each section it shows the container and progress
 * bar, hides the retry text, and then fires the request. Results come back through observers
 * registered elsewhere, so this listener only starts the work.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.view.View
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.muslims365.R
import com.google.android.material.textview.MaterialTextView

class HomeRefreshListener( private val fragment: HomeFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val includeGlobalQuran = fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_iclude_global_quran)
        includeGlobalQuran.visibility = View.VISIBLE

        fragment.requireView().findViewById<MaterialTextView>(R.id.refreshGlobalQuran).visibility = View.GONE

        fragment.requireView().findViewById<RelativeLayout>(R.id.globalQuranProgressBar).visibility = View.VISIBLE

        // Passes the same verse "1" that HomeSectionsLoader uses on first load.
        fragment.getVerse("1")

        fragment.getGlobalQuranStats()

        fragment.requireView().findViewById<MaterialTextView>(R.id.refreshGlobalTasbih).visibility = View.GONE

        fragment.requireView().findViewById<RelativeLayout>(R.id.tasbihProgressBar).visibility = View.VISIBLE

        fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_iclude_global_tasbih).visibility = View.VISIBLE

        // No observer is added here; the one registered in HomeSectionsLoader receives
        // this result.
        fragment.viewModel.getGlobalTabih()

        // No observer is added here; the one registered in HomeSectionsLoader receives
        // this result.

        fragment.viewModel.getRandomDua()

        fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_include_home_prayer_req).visibility = View.VISIBLE

        fragment.requireView().findViewById<RelativeLayout>(R.id.prayerProgressBar).visibility = View.VISIBLE

        fragment.requireView().findViewById<MaterialTextView>(R.id.refreshPrayerRequest).visibility = View.GONE

        fragment.viewModel.getPrayerRequests()

        // Cleared right away, so the swipe spinner stops before any of the requests above have
        // returned; the per-section progress bars show the loading state instead.
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
    }
}
