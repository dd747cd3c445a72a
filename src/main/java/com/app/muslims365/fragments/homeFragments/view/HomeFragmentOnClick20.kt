/*
 * Dialog click listener with an empty handler; a click changes no state.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object HomeFragmentOnClick20 : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
