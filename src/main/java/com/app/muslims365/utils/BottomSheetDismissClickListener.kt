/*
 * Click listener that dismisses the BottomSheetDialog it was constructed with whenever clicked.
 */
package com.app.muslims365.utils

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class BottomSheetDismissClickListener(private val dialog: BottomSheetDialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
