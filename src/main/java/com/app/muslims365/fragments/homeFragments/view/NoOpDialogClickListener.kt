/*
 * Dialog button listener that ignores the click; one shared instance serves every caller.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
