/*
 * Removes one note from the notes table, then rebuilds childNoteModelsList from that table and
 * refreshes notesAdapter. The note to remove is read from the list at the click listener's pos
 * before anything changes. The database is always closed at the end, and the progress container
 * hidden, even when the delete fails.
 */
package com.app.muslims365.fragments.QuranFragments

import android.database.Cursor

import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.MyQuranChild

internal class NotesDeleteRunnable  constructor(private var clickListener: NotesDeleteClickListener) : Runnable {
    override fun run() {
        clickListener.buttonListener.swipeHelper.fragment.DAL.open()
        // Matches on SurahNo and AyaNo from the list item. surah_id 36 and verse 1 give "WHERE
        // SurahNo = 36 AND AyaNo = 1".
        var deleteQuery: String = "DELETE FROM " + SQLiteHelper.NOTES_TABLE + " WHERE SurahNo = " + clickListener.buttonListener.swipeHelper.fragment.childNoteModelsList[clickListener.pos].surah_id + " AND AyaNo = " + clickListener.buttonListener.swipeHelper.fragment.childNoteModelsList[clickListener.pos].verse
        if (clickListener.buttonListener.swipeHelper
                .fragment.DAL.executeQuery(deleteQuery)
        ) {
            // Rebuilds from the table only when executeQuery returns true.
            clickListener.buttonListener.swipeHelper.fragment.childNoteModelsList.clear()
            //retrieve from database
            val cursor: Cursor = clickListener.buttonListener.swipeHelper
                .fragment.DAL.getQuery("SELECT * FROM " + SQLiteHelper.NOTES_TABLE)
            while (cursor.moveToNext()) {
                // Unlike bookmarks and checks, the second argument joins columns 4 and 5 with a
                // newline, for example "a" and "b" become "a\nb".
                clickListener.buttonListener.swipeHelper.fragment.childNoteModelsList.add(
                    MyQuranChild(
                        cursor.getString(0).toString(), cursor.getString(4).toString() + "\n" + cursor.getString(5).toString(),
                        cursor.getString(3).toString(), cursor.getString(1).toString()
                    )
                )
            }
            cursor.close()
            clickListener.buttonListener.swipeHelper.fragment.notesAdapter
                ?.notifyDataSetChanged()
        }
        clickListener.buttonListener.swipeHelper.fragment.DAL.close()
        (clickListener.buttonListener.swipeHelper.fragment.activity as MainActivity).hideProgressContainer()
    }
}
