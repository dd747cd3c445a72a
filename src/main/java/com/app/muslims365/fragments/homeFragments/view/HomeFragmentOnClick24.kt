/*
 * Dialog click listener that performs no work for any click.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object HomeFragmentOnClick24 : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
