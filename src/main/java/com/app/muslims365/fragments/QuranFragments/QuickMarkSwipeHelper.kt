/*
 * Adds a red "Delete" button under each swiped row of the quick-mark list in MyQuranFragment. The
 * button asks for confirmation first. On "yes" it shows the activity's progress container and,
 * after a short delay, deletes the matching row from the quick-mark table through the fragment's
 * DAL. If the delete succeeds, it rebuilds the fragment's childModelsList from the whole table and
 * refreshes quickMarkAdapter. The DAL is opened before the query and closed afterwards, and the
 * progress container is hidden whether or not the delete worked.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.RecyclerViewHelper.SwipeHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.MyQuranChild

class QuickMarkSwipeHelper : SwipeHelper {

    /**
     * Every click path dereferences this with !!, so it must be non-null by the time a button is
     * pressed.
     */
    private var fragment: MyQuranFragment? = null

    constructor(fragment: MyQuranFragment?, activity: Context, view: RecyclerView) : super(activity, view) {
        this.fragment = fragment
    }

    /**
     * The swipe position is passed to the click listener as pos and indexes childModelsList, so
     * the list must still match the rows shown on screen.
     */
    override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: java.util.ArrayList<SwipeHelper.UnderlayButton>?) {
        underlayButtons?.add(SwipeHelper.UnderlayButton(0, "Delete", R.drawable.ic_delete, Color.parseColor("#FF3C30"),
            SwipeHelper.UnderlayButtonClickListener { pos, _ ->

                AlertDialog.Builder(fragment!!.activity)
                        .setTitle("Warning")
                        .setMessage("Are you sure you want to delete?")
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            (fragment!!.activity as MainActivity).showProgressContainer(true)
                            // The work is posted 500 ms later on the current looper, which lets
                            // the progress container shown above appear before the database work
                            // runs on that same thread.
                            Handler(Looper.myLooper()!!).postDelayed({
                                fragment!!.DAL.open()
                                // Both values are read from childModelsList before it is cleared.
                                // For example, surah_id 2 and verse 255 give "DELETE FROM … WHERE
                                // SurahNo = 2 AND AyaNo = 255".
                                val deleteQuery = "DELETE FROM ${SQLiteHelper.QUICKMARK_TABLE} WHERE SurahNo = ${fragment!!.childModelsList[pos].surah_id} AND AyaNo = ${fragment!!.childModelsList[pos].verse}"
                                if (fragment!!.DAL.executeQuery(deleteQuery)) {
                                    // reload the remaining quick marks into the list
                                    fragment!!.childModelsList.clear()
                                    // The whole table is re-read rather than one item being
                                    // removed, so the list order follows the table's row order.
                                    val cursor = fragment!!.DAL.getQuery("SELECT * FROM ${SQLiteHelper.QUICKMARK_TABLE}")
                                    while (cursor.moveToNext()) {
                                        // The constructor takes cursor columns in the order 0, 2,
                                        // 3, 1, not in table order.
                                        val model = MyQuranChild(cursor.getString(0).toString(), cursor.getString(2).toString(), cursor.getString(3).toString(), cursor.getString(1).toString())
                                        fragment!!.childModelsList.add(model)
                                    }
                                    cursor.close()
                                    fragment!!.quickMarkAdapter?.notifyDataSetChanged()
                                }
                                // This runs even when the delete fails, in which case the list and
                                // adapter stay unchanged.
                                fragment!!.DAL.close()
                                (fragment!!.activity as MainActivity).hideProgressContainer()
                            }, 500)
                        }
                        .setNegativeButton(android.R.string.no, null).show()

            }))

    }
}
