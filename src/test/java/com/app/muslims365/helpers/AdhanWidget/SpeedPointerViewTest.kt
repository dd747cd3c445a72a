package com.app.muslims365.helpers.AdhanWidget

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeedPointerViewTest {

    @Test
    fun pointerMovesToTheTimeOfDayWithinTheDay() {
        // As AdhanFragment.runAdhanAnimation sets the dial: a day in milliseconds, no tremble.
        val dial = SpeedPointerView(RuntimeEnvironment.getApplication())
        dial.setMinMaxSpeed(0f, 86400000f)
        dial.setWithTremble(false)

        dial.speedTo(64800000f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(64800000f, dial.getCurrentSpeed(), 1f)

        // Past the end of the scale it stops at the end.
        dial.speedTo(90000000f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(86400000f, dial.getCurrentSpeed(), 1f)
    }
}
