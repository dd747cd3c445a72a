/*
 * Click listener that cancels the given bottom sheet dialog, whichever view was clicked.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelBottomSheetClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View?) = dialog.cancel()
}
