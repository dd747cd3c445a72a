/*
 * Applies a chosen language to a context's resources before the context is wrapped. It uses the
 * API 24+ locale-list calls or the older single-locale field, depending on the SDK level. wrap
 * reads the current locale and changes it only when the requested language differs, then returns a
 * new wrapper around the context.
 */
package com.app.muslims365.helpers.languageHelper

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class MyContextWrapper(base: Context?) : ContextWrapper(base) {

    fun wrap(context: Context, language: String): ContextWrapper {
        val config = context.resources.configuration
        val sysLocale: Locale? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSystemLocale(config)
        } else {
            getSystemLocaleLegacy(config)
        }

        // An empty language keeps the current locale. For example, with system "en" and language
        // "ar", both the default and the configuration become "ar", while passing "en" changes
        // nothing.
        if (language != "" && sysLocale!!.language != language) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(config, locale)
            } else {
                setSystemLocaleLegacy(config, locale)
            }
            // Pushes the edited configuration into the context's resources so that later resource
            // lookups use the new language.
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }
        return MyContextWrapper(context)
    }

    @Suppress("deprecation")
    fun getSystemLocaleLegacy(config: Configuration): Locale? {
        return config.locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getSystemLocale(config: Configuration): Locale? {
        // Only the first locale of the list, the highest-priority one, is read.
        return config.locales[0]
    }

    @Suppress("deprecation")
    fun setSystemLocaleLegacy(config: Configuration, locale: Locale) {
        config.locale = locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun setSystemLocale(config: Configuration, locale: Locale?) {
        config.setLocale(locale)
    }
}
