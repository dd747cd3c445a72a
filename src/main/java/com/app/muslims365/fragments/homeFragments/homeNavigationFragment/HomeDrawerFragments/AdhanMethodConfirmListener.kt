/*
 * Handles the confirm button of the adhan method alert. When the fragment holds a pending pick in
 * value, it shows that pick in adhan_methods_text and saves defaultMethodID and the label to the
 * settings table. It then clears value, shows the progress container and posts
 * AdhanMethodRefreshRunnable after 500 ms; the alert is dismissed either way.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.app.AlertDialog
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.SQLiteHelper

internal class AdhanMethodConfirmListener(val fragment: SettingFragment, private val alert: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // An empty value means no new pick was made, so nothing is saved and the alert just
        // closes.
        if (fragment.value != "") {
            fragment.view!!.findViewById<TextView>(R.id.adhan_methods_text).text = fragment.value
            fragment.dataLayerHelper.open()
            // defaultMethod is read back from the label just set, so it equals the pick; close
            // runs on both branches, whatever executeQuery returns.
            if (fragment.dataLayerHelper.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET defaultMethodId = " + fragment.defaultMethodID + ", defaultMethod = '" + fragment.view!!.findViewById<TextView>(R.id.adhan_methods_text).text + "'")) {
                fragment.dataLayerHelper.close()
            } else
                fragment.dataLayerHelper.close()
            // Clearing value makes a later confirm without a new pick a no-op.
            fragment.value = ""
            (fragment.activity as MainActivity).showProgressContainer(true)
            Handler().postDelayed(AdhanMethodRefreshRunnable(this), 500)
        }
        alert.dismiss()
    }
}
