/*
 * Dialog click listener with an empty body; clicking has no effect.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.content.DialogInterface

internal object VerseReadSignInCancelListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) { }
}
