/*
 * Logs a failed place fetch under the fragment's masjidTag with the exception message, and changes
 * no state.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class AutocompleteFetchFailureListener(val listener: AutocompleteClickListener) : OnFailureListener {
    override fun onFailure(e: Exception) {
        e.printStackTrace()
        Log.d(listener.fragment.masjidTag, "error " + e.message)
    }
}
