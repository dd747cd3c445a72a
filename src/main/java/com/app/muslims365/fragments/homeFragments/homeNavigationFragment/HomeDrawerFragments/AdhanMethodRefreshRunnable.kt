/*
 * Runs after an adhan method change, on the main activity and in this order: reloads setting
 * variables, calls locationChange, hides the progress container the listener showed, then updates
 * the app widget.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import com.app.muslims365.activity.MainActivity

internal class AdhanMethodRefreshRunnable(private val listener: AdhanMethodConfirmListener) : Runnable {
    override fun run() {
        (listener.fragment.activity as MainActivity).refreshStaticSettingVariable()
        (listener.fragment.activity as MainActivity).locationChange()
        (listener.fragment.activity as MainActivity).hideProgressContainer()
        (listener.fragment.activity as MainActivity).updateApplicationWidget()
    }
}
