/*
 * Handles the confirm button of the daylight alert. When a pick is pending in the fragment's
 * value, it shows that pick in day_light_text and saves it as manualTiming. It then clears value
 * and posts DayLightRefreshRunnable after 500 ms behind the progress container; the alert is
 * dismissed in every case.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.app.AlertDialog
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.SQLiteHelper

internal class DayLightConfirmListener(val fragment: SettingFragment, private val alert: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.value != "") {
            fragment.view!!.findViewById<TextView>(R.id.day_light_text).text = fragment.value
            fragment.dataLayerHelper.open()
            // The label must hold an integer string for toInt; for example "2" is stored as '2'.
            if (fragment.dataLayerHelper.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET manualTiming = '" + fragment.view!!.findViewById<TextView>(R.id.day_light_text).text.toString().toInt() + "'"))
                fragment.dataLayerHelper.close()
            else
                fragment.dataLayerHelper.close()
            fragment.value = ""
            (fragment.activity as MainActivity).showProgressContainer(true)
            Handler().postDelayed(DayLightRefreshRunnable(this), 500)
        }
        alert.dismiss()
    }
}
