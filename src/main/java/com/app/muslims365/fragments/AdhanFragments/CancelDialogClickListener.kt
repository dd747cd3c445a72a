/*
 * Cancels its given bottom sheet dialog on any click; the clicked view is ignored.
 */
package com.app.muslims365.fragments.AdhanFragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelDialogClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
