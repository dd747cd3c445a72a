/*
 * Cancels the bottom sheet dialog it was built with when any view it listens to is tapped.
 */
package com.app.muslims365.activity

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

class ViewTypeCancelListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
