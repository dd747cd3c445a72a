/*
 * Dialog click listener that does nothing when any button is pressed.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object HomeFragmentOnClick17 : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
