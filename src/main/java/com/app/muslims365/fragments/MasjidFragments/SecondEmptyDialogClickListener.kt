/*
 * Another dialog button listener whose click handler runs no code.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.content.DialogInterface

object SecondEmptyDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
