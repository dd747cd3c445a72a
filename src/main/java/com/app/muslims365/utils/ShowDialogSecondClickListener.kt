/*
 * Shared dialog button listener whose onClick performs no action at all.
 */
package com.app.muslims365.utils

import android.content.DialogInterface

internal object ShowDialogSecondClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
    }

}
