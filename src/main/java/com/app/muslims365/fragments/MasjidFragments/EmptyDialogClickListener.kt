/*
 * Dialog button listener with no action; pressing the button runs no code.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.content.DialogInterface

object EmptyDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
