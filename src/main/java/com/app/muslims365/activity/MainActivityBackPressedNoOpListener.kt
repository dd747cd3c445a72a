/*
 * Shared dialog button listener whose click does nothing at all.
 */
package com.app.muslims365.activity

import android.content.DialogInterface

object MainActivityBackPressedNoOpListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {}
}
