/*
 * Checks that MyCustomSpinner reports every setSelection to its listener, including a repeat of
 * the position already selected. The spinner sits in a bare activity given the app theme so it can
 * inflate and lay out. The main looper is idled after each selection so that queued callbacks run
 * before the recorded positions are compared.
 */
package com.app.muslims365.helpers.Custom

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.app.muslims365.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyCustomSpinnerTest {

    /** Prayer requests reload "View All" when it is chosen again; a plain Spinner stays silent. */
    @Test
    fun choosingTheSelectedItemAgainIsReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val spinner = MyCustomSpinner(activity)
        spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, listOf("View All", "Recent"))
        activity.setContentView(spinner)
        // Idling here, before the listener is attached, lets any callback queued by the first
        // layout run without being recorded.
        shadowOf(Looper.getMainLooper()).idle()

        val picked = mutableListOf<Int>()
        spinner.setOnItemSelectedEvenIfUnchangedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                picked.add(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })
        // Position 1 is chosen twice. The expected list [0, 1, 1] holds only if the second,
        // unchanged choice is still reported.
        for (position in listOf(0, 1, 1)) {
            spinner.setSelection(position, false)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(0, 1, 1), picked)
    }
}
