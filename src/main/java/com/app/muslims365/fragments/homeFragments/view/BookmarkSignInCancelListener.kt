/*
 * Dialog click listener that ignores both arguments and takes no action.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object BookmarkSignInCancelListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
