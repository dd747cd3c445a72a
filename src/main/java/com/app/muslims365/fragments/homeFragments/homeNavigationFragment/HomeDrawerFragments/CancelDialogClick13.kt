/*
 * Click handler whose sole action is to cancel the bottom sheet dialog passed in.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class CancelDialogClick13(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) = dialog.cancel()
}
