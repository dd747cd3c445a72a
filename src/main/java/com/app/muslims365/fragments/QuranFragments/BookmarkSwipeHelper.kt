/*
 * Adds swipe actions to the bookmark RecyclerView. Each swiped row gets one red "Delete" underlay
 * button whose clicks go to a new BookmarkUnderlayButtonListener. The stored fragment is how that
 * listener and the later delete steps reach the database, list and adapter.
 */
package com.app.muslims365.fragments.QuranFragments

import android.content.Context
import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.R
import com.app.muslims365.helpers.RecyclerViewHelper.SwipeHelper

class BookmarkSwipeHelper : SwipeHelper {
    var fragment: MyQuranFragment
    constructor(fragment: MyQuranFragment, context: Context, recyclerView: RecyclerView) : super(context, recyclerView) {
        this.fragment = fragment

    }

    override fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder?,
        underlayButtons: ArrayList<UnderlayButton>?
    ) {
        // When the list passed in is null, no button is added.
        underlayButtons?.let {
            it.add(UnderlayButton(
                    0, "Delete", R.drawable.ic_delete, Color.parseColor("#FF3C30"),
                    BookmarkUnderlayButtonListener(this)))
        }
    }}
