/*
 * Handles a tap on the Delete button by showing a Yes/No confirmation dialog. Yes passes the row
 * position to a NotesDeleteClickListener, which starts the deletion.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog

import com.app.muslims365.helpers.RecyclerViewHelper.SwipeHelper

internal class NotesUnderlayButtonListener : SwipeHelper.UnderlayButtonClickListener {
    /**
     * Non-null here, so the notes classes reach the fragment without the !! used by the bookmark
     * and check listeners.
     */
    var swipeHelper: NotesSwipeHelper
    constructor(swipeHelper: NotesSwipeHelper) {
        this.swipeHelper = swipeHelper
    }

    override fun onClick(pos: Int, type: Int) {
        AlertDialog.Builder(swipeHelper.fragment.activity).setTitle("Warning").setMessage("Are you sure you want to delete?")
                .setPositiveButton(android.R.string.yes, NotesDeleteClickListener(this, pos))
                .setNegativeButton(android.R.string.no, null).show()
    }
}
