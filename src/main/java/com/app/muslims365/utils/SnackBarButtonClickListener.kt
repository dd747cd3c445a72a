/*
 * Shared view click listener whose onClick performs no action at all.
 */
package com.app.muslims365.utils

import android.view.View

internal object SnackBarButtonClickListener : View.OnClickListener {
    override fun onClick(view: View) {

    }

}
