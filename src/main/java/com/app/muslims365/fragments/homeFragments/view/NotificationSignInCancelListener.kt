/*
 * Dialog click listener whose onClick returns without doing anything.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object NotificationSignInCancelListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
