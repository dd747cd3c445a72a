/*
 * Shared singleton for dialog buttons that need a listener; onClick ignores both the dialog and
 * the button index and returns at once.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.content.DialogInterface

/** Do-nothing [DialogInterface.OnClickListener]. */
internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit
}
