/*
 * Dialog click listener that ignores the dialog and the button index.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object HomeFragmentOnClick22 : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
