/*
 * Click listener that dismisses its dialog, whichever view was clicked.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
