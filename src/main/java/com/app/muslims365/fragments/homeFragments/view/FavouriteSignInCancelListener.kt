/*
 * Dialog click listener whose onClick body is empty, so clicks do nothing.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object FavouriteSignInCancelListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
