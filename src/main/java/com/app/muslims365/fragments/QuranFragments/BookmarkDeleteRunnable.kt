/*
 * Removes one bookmark from the database table, then reloads the fragment's bookmark list from
 * that table and refreshes the adapter. It picks the row from the fragment list at the position
 * stored on the click listener, so that list must still be in the order it had when the row was
 * swiped. The database is opened first and closed at the end whether or not the delete worked. The
 * progress container is hidden on both paths.
 */
package com.app.muslims365.fragments.QuranFragments

import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.MyQuranChild

internal class BookmarkDeleteRunnable : Runnable {
    private var clickListener: BookmarkDeleteClickListener

    constructor(clickListener: BookmarkDeleteClickListener) {
        this.clickListener = clickListener
    }

    override fun run() {
        clickListener.buttonListener.swipeHelper!!.fragment.DAL.open()
        // Matches on SurahNo and AyaNo from the list item at pos. An item with surah_id 2 and
        // verse 255 gives "... WHERE SurahNo = 2 AND AyaNo = 255".
        var deleteQuery = "DELETE FROM " + SQLiteHelper.BOOKMARK_TABLE + " WHERE SurahNo = " + clickListener.buttonListener.swipeHelper!!.fragment.childBookmarkModelsList[clickListener.pos].surah_id + " AND AyaNo = " + clickListener.buttonListener.swipeHelper!!.fragment.childBookmarkModelsList[clickListener.pos].verse
        if (clickListener.buttonListener.swipeHelper!!
                .fragment.DAL.executeQuery(deleteQuery)
        ) {
            // The whole list is cleared and rebuilt from the table, not trimmed by one item, and
            // only when executeQuery returns true.
            clickListener.buttonListener.swipeHelper!!.fragment.childBookmarkModelsList.clear()
            //retrieve from database
            val cursor = clickListener.buttonListener.swipeHelper!!
                .fragment.DAL.getQuery(
                    "SELECT * FROM " + SQLiteHelper.BOOKMARK_TABLE
                )
            while (cursor.moveToNext()) {
                // Cursor columns go into MyQuranChild in the order 0, 2, 3, 1.
                clickListener.buttonListener.swipeHelper!!.fragment.childBookmarkModelsList.add(
                    MyQuranChild(
                        cursor.getString(0).toString(), cursor.getString(2).toString(),
                        cursor.getString(3).toString(), cursor.getString(1).toString()
                    )
                )
            }
            cursor.close()
            clickListener.buttonListener.swipeHelper!!.fragment.bookmarkAdapter
                ?.notifyDataSetChanged()
        }
        clickListener.buttonListener.swipeHelper!!.fragment.DAL.close()
        (clickListener.buttonListener.swipeHelper!!.fragment.activity as MainActivity).hideProgressContainer()
    }
}
