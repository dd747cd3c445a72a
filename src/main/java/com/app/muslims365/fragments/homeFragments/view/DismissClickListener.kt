/*
 * Closes the given bottom sheet dialog whenever the view it is attached to is clicked.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissClickListener(
        private val dialog: BottomSheetDialog
):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
