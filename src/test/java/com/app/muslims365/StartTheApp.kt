package com.app.muslims365

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.app.muslims365.AppTestSupport.firstRun
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.placeDevice
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.tabs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app from its launcher against the replacement server (README, "Start the app"):
 * `mvn -B test -Dtest=StartTheApp -Dsurefire.failIfNoSpecifiedTests=false`. It follows a first run
 * in Karachi and opens each tab, saving every screen as a PNG in build/app/target/screens. Its name
 * keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTheApp {
    private val folder = File("target/screens")
    private var count = 0

    @Test
    fun start() {
        folder.deleteRecursively()
        folder.mkdirs()
        server()
        placeDevice(24.8607, 67.0011)
        val main = firstRun(::save)
        for (item in tabs.keys.drop(1)) {
            openTab(main, item)
            save(main)
            // The Adhan tab's first visit shows its settings: Skip, as a user would, to reach the timings.
            main.supportFragmentManager.findFragmentByTag("AdhanSettingFragment")?.let {
                it.requireView().findViewById<View>(R.id.adhan_skip_setting).performClick()
                save(main)
            }
        }
        println("The app's screens are in " + folder.absolutePath)
    }

    /** Lets the screen settle (animations, server replies), then draws its window into the next PNG. */
    private fun save(activity: Activity) {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val name = "%02d-%s.png".format(++count, activity.javaClass.simpleName)
        File(folder, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
