package com.app.muslims365.helpers

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPrefTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    /** What ApplicationClass.onCreate does with SharedPref on every start (a few of its keys). */
    private fun startApp() {
        SharedPref.init(app)
        if (!SharedPref.isKeyAvailable("isStarterDemoShown")) {
            SharedPref.write("isStarterDemoShown", false)
        }
        if (!SharedPref.isKeyAvailable("isWeatherCelsius")) {
            SharedPref.write("isWeatherCelsius", true)
        }
        if (!SharedPref.isKeyAvailable("QuranDatabaseVersion")) {
            SharedPref.write("QuranDatabaseVersion", 1)
        }
        if (!SharedPref.isKeyAvailable("APP_LANGUAGE")) {
            SharedPref.write("APP_LANGUAGE", "en")
        }
    }

    @Test
    fun firstRunDefaultsAreWrittenOnceAndChoicesSurviveRestarts() {
        startApp()
        assertFalse(SharedPref.read("isStarterDemoShown", true))
        assertTrue(SharedPref.read("isWeatherCelsius", false))
        assertEquals(1, SharedPref.read("QuranDatabaseVersion", 0))
        assertEquals("en", LocaleHelper().getLanguage(app))

        SharedPref.write("isStarterDemoShown", true)
        SharedPref.write("isWeatherCelsius", false)
        startApp()
        assertTrue(SharedPref.read("isStarterDemoShown", false))
        assertFalse(SharedPref.read("isWeatherCelsius", true))
    }

    @Test
    fun chosenLanguageIsKeptAndApplied() {
        startApp()
        LocaleHelper().setLocale(app, "ar")
        startApp()
        val lang = LocaleHelper().getLanguage(app)!!
        assertEquals("ar", lang)
        val context = LocaleHelper().onAttach(app, lang)
        assertEquals("ar", context.resources.configuration.locales[0].language)
    }
}
