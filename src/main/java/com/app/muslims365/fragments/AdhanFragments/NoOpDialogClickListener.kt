/*
 * Shared dialog button listener that ignores every button press completely.
 */
package com.app.muslims365.fragments.AdhanFragments

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
