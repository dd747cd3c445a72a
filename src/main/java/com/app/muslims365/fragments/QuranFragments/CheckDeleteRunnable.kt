/*
 * Removes one entry from the check table, then reloads childCheckModelsList from that table and
 * notifies checkAdapter. The entry is found by reading the list item at the click listener's pos,
 * so the list must still match the rows on screen when run executes. The database is closed and
 * the progress container hidden whether or not the delete succeeds.
 */
package com.app.muslims365.fragments.QuranFragments

import android.database.Cursor

import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.MyQuranChild

internal class CheckDeleteRunnable  constructor(private val clickListener: CheckDeleteClickListener) : Runnable {
    override fun run() {
        clickListener.buttonListener.swipeHelper!!.fragment.DAL.open()
        // Builds the delete from the item's surah_id and verse. For surah_id 1 and verse 7 it ends
        // "WHERE SurahNo = 1 AND AyaNo = 7".
        var deleteQuery: String = "DELETE FROM " + SQLiteHelper.CHECK_TABLE + " WHERE SurahNo = " + (clickListener.buttonListener.swipeHelper!!
                .fragment.childCheckModelsList.get(clickListener.pos)).surah_id + " AND AyaNo = " + (clickListener.buttonListener.swipeHelper!!
                .fragment.childCheckModelsList.get(clickListener.pos)).verse
        if (clickListener.buttonListener.swipeHelper!!
                .fragment.DAL.executeQuery(deleteQuery)
        ) {
            // Clears and refills the list only after executeQuery reports success; on failure the
            // list is left as it was.
            clickListener.buttonListener.swipeHelper!!.fragment.childCheckModelsList.clear()
            //retrieve from database
            val cursor: Cursor = clickListener.buttonListener.swipeHelper!!
                .fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.CHECK_TABLE)
            while (cursor.moveToNext()) {
                // Fills MyQuranChild from cursor columns in the order 0, 2, 3, 1, the same order
                // the bookmark reload uses.
                clickListener.buttonListener.swipeHelper!!.fragment.childCheckModelsList.add(
                    MyQuranChild(
                        cursor.getString(0).toString(), cursor.getString(2).toString(),
                        cursor.getString(3).toString(), cursor.getString(1).toString()
                    )
                )
            }
            cursor.close()
            clickListener.buttonListener.swipeHelper!!.fragment.checkAdapter
                ?.notifyDataSetChanged()
        }
        clickListener.buttonListener.swipeHelper!!.fragment.DAL.close()
        (clickListener.buttonListener.swipeHelper!!.fragment.activity as MainActivity).hideProgressContainer()
    }

}
