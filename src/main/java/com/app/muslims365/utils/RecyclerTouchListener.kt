/*
 * Converts taps and long presses on RecyclerView rows into ClickListener callbacks that carry the
 * row view and its position. Every intercepted event can reach a GestureDetector. Taps are
 * reported from onInterceptTouchEvent, and long presses come from the detector's own callback. The
 * listener never claims events, so rows and scrolling behave as usual.
 */
package com.app.muslims365.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerTouchListener(
    context: Context,
    recyclerView: RecyclerView,
    private val clickListenerr: ClickListener?
) : RecyclerView.OnItemTouchListener {
    private val gestureDetector: GestureDetector
    private var clickListener: ClickListener?

    interface ClickListener {
        fun onClick(view: View?, position: Int)
        fun onLongClick(view: View?, position: Int)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // The detector returns true only on the finger-up of a single tap. Because it is checked
        // last, it is not fed any events when no row is under the touch or no listener is set.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener!!.onClick(child, rv.getChildPosition(child))
        }
        // Returning false never intercepts, so the touch continues to the children and to
        // scrolling.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    init {
        clickListener = clickListenerr
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true makes gestureDetector.onTouchEvent report the tap, which triggers
            // onClick in onInterceptTouchEvent.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                // This uses the RecyclerView passed to the constructor, not the one given to
                // onInterceptTouchEvent.
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null && clickListener != null) {
                    clickListener!!.onLongClick(child, recyclerView.getChildPosition(child))
                }
            }
        })
    }
}
