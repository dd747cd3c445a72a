package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

/**
 * Click listener whose handler is empty, so a click runs no code.
 */
internal object JoinChainSignInCancelListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
