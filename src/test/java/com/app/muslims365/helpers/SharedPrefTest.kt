/*
 * Checks the preferences written at app start and how saved choices survive a restart, which is
 * simulated by calling ApplicationClass.onCreate again on the same application. The first test
 * reads the first-run defaults, flips two of them and restarts, showing that onCreate does not
 * overwrite saved values. The second saves a language through LocaleHelper, then checks that it is
 * read back and applied to a context's configuration.
 */
package com.app.muslims365.helpers

import android.app.Application
import com.app.muslims365.ApplicationClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SharedPrefTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The default locale is captured before any test runs and put back after each one, so a
     * language set here does not carry into later tests.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    /** A restart: ApplicationClass.onCreate runs again over what is saved. */
    private fun restartApp() = (app as ApplicationClass).onCreate()

    @Test
    fun firstRunDefaultsAreWrittenOnceAndChoicesSurviveRestarts() {
        assertFalse(SharedPref.read("isStarterDemoShown", true))
        assertTrue(SharedPref.read("isWeatherCelsius", false))
        assertEquals(1, SharedPref.read("QuranDatabaseVersion", 0))
        assertEquals("en", LocaleHelper().getLanguage(app))

        SharedPref.write("isStarterDemoShown", true)
        SharedPref.write("isWeatherCelsius", false)
        restartApp()
        assertTrue(SharedPref.read("isStarterDemoShown", false))
        assertFalse(SharedPref.read("isWeatherCelsius", true))
    }

    @Test
    fun chosenLanguageIsKeptAndApplied() {
        LocaleHelper().setLocale(app, "ar")
        restartApp()
        val lang = LocaleHelper().getLanguage(app)!!
        assertEquals("ar", lang)
        val context = LocaleHelper().onAttach(app, lang)
        assertEquals("ar", context.resources.configuration.locales[0].language)
    }
}
