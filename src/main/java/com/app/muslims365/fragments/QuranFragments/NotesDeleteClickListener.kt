/*
 * Starts deleting a note once the user confirms it. It shows the main activity's progress
 * container, then posts a NotesDeleteRunnable that runs 500 ms later on the current thread's
 * looper.
 */
package com.app.muslims365.fragments.QuranFragments

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper

import com.app.muslims365.activity.MainActivity

internal class NotesDeleteClickListener  constructor(val buttonListener: NotesUnderlayButtonListener, pos: Int) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //progressbar
        (buttonListener.swipeHelper.fragment.activity as MainActivity).showProgressContainer(true)
        //delayed run on the current thread's looper
        val runHandler: Handler = Handler(Looper.myLooper()!!)
        runHandler.postDelayed(NotesDeleteRunnable(this), 500)
    }

    //to get the position of item
    var pos: Int

    /**
     * Stores the constructor's position so NotesDeleteRunnable can index childNoteModelsList with
     * it.
     */
    init {
        this.pos = pos
    }
}
