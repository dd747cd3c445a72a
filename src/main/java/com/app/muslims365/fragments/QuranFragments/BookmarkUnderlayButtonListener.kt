/*
 * Handles a tap on the Delete button by showing a confirmation dialog. Yes hands the row position
 * to a BookmarkDeleteClickListener, which starts the deletion; No only closes the dialog.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog

import com.app.muslims365.helpers.RecyclerViewHelper.SwipeHelper

internal class BookmarkUnderlayButtonListener(var swipeHelper: BookmarkSwipeHelper?) : SwipeHelper.UnderlayButtonClickListener {
    override fun onClick(pos: Int, type: Int) {
        AlertDialog.Builder(swipeHelper!!.fragment.activity).setTitle("Warning").setMessage("Are you sure you want to delete?")
                .setPositiveButton(android.R.string.yes, BookmarkDeleteClickListener(this, pos))
                .setNegativeButton(android.R.string.no, null).show()
    }}
