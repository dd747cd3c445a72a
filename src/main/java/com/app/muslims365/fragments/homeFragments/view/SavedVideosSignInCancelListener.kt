/*
 * Dialog click listener that ignores its click and takes no action.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object SavedVideosSignInCancelListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
