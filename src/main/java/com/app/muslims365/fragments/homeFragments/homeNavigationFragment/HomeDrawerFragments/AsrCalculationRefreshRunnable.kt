/*
 * Runs after an Asr calculation change: reloads setting variables, calls locationChange, hides the
 * progress container and updates the app widget, in that order.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import com.app.muslims365.activity.MainActivity

internal class AsrCalculationRefreshRunnable(private val listener: AsrCalculationCheckedListener) : Runnable {
    override fun run() {
        (listener.fragment.activity as MainActivity).refreshStaticSettingVariable()
        (listener.fragment.activity as MainActivity).locationChange()
        (listener.fragment.activity as MainActivity).hideProgressContainer()
        (listener.fragment.activity as MainActivity).updateApplicationWidget()
    }
}
