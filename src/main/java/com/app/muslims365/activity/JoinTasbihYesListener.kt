/*
 * A dialog button handler that makes the held fragment contribute its tasbih. The fragment must be
 * a JoinTasbihFragment, because it is cast before contributeTasbih runs.
 */
package com.app.muslims365.activity

import android.content.DialogInterface

import androidx.fragment.app.Fragment

import com.app.muslims365.fragments.TasbihFragments.JoinTasbihFragment

class JoinTasbihYesListener(private val fragment: Fragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val joinTasbihFragment = fragment as JoinTasbihFragment
        joinTasbihFragment.contributeTasbih()
    }
}
