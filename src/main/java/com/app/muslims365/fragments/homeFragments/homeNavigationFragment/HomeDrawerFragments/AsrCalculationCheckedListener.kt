/*
 * Handles the Asr calculation bottom sheet. A checked button sets the label and the shared
 * calculationId, then cancels the sheet. The choice is then written to the settings table, and
 * AsrCalculationRefreshRunnable is posted after 500 ms behind the progress container.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.os.Handler
import android.util.Log
import android.widget.RadioGroup
import android.widget.TextView
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.SQLiteHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/**
 * calculationId is a Ref.IntRef, so the value set here is also seen by the code that created this
 * listener.
 */
internal class AsrCalculationCheckedListener(val fragment: SettingFragment, private val calculationId: Ref.IntRef, private val dialog: BottomSheetDialog) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Any other checkedId leaves the label and calculationId as they were and keeps the sheet
        // open, but the update below still runs and rewrites the current values.
        when (checkedId) {
            R.id.bottom_sheet_radio_button1 -> {
                fragment.view!!.findViewById<TextView>(R.id.adhan_asr_calculation_text).text = fragment.resources.getString(R.string.asr_option_one)
                // The first option maps to 0 and the second to 1; this is the number stored as
                // AsarCalculationId.
                calculationId.element = 0
                dialog.cancel()
            }
            R.id.bottom_sheet_radio_button2 -> {
                fragment.view!!.findViewById<TextView>(R.id.adhan_asr_calculation_text).text = fragment.resources.getString(R.string.asr_option_two)
                calculationId.element = 1
                dialog.cancel()
            }
        }
        Log.d("TestFragment", "calculation ID " + calculationId.element)
        fragment.dataLayerHelper.open()
        // AsarCalculationType is taken from the label, so it stores the option string just shown;
        // the connection is closed whether the update succeeds or not.
        if (fragment.dataLayerHelper.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET AsarCalculationId = " + calculationId.element + ", AsarCalculationType = '" + fragment.view!!.findViewById<TextView>(R.id.adhan_asr_calculation_text).text + "'")) {
            fragment.dataLayerHelper.close()
        } else
            fragment.dataLayerHelper.close()
        (fragment.activity as MainActivity).showProgressContainer(true)
        Handler().postDelayed(AsrCalculationRefreshRunnable(this), 500)
    }
}
