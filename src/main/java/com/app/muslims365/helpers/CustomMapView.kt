package com.app.muslims365.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

/**
 * A MapView that keeps its gestures: the maps sit inside a ViewPager or beside a SwipeRefreshLayout,
 * which would otherwise take a horizontal or downward drag for a page swipe or a refresh.
 */
class CustomMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MapView(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
