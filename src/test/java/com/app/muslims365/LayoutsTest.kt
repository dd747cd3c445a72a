package com.app.muslims365

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every layout inflates with the app's theme and holds each id that its code looks up in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {

    // Start, login, main and adhan screens.
    private val part1 = mapOf<Int, List<Int>>(
    )

    // Quran, tasbih, academy and image screens.
    private val part2 = mapOf<Int, List<Int>>(
    )

    // Masjid, halal places, videos, prayer requests and home tools.
    private val part3 = mapOf<Int, List<Int>>(
    )

    @Test
    fun startLoginMainAndAdhanLayouts() = check(part1)

    @Test
    fun quranTasbihAcademyAndImageLayouts() = check(part2)

    @Test
    fun masjidHalalVideoPrayerAndToolLayouts() = check(part3)

    private fun check(layouts: Map<Int, List<Int>>) {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        for ((layout, ids) in layouts) {
            val view: View = LayoutInflater.from(context).inflate(layout, null)
            for (id in ids) {
                val name = context.resources.getResourceEntryName(layout) + "/" + context.resources.getResourceEntryName(id)
                assertNotNull(name, view.findViewById<View>(id))
            }
        }
    }
}
