/*
 * Click listener that cancels the bottom sheet dialog it was built with, whatever view was tapped.
 */
package com.app.muslims365.fragments.AdhanFragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class AsrCalculationCancelListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }
