package com.app.muslims365.helpers

import android.content.Context
import com.app.muslims365.helpers.languageHelper.MyContextWrapper

/**
 * The app language, kept in SharedPref under APP_LANGUAGE ("en" from the first run on) and applied
 * to each activity's base context in attachBaseContext.
 */
class LocaleHelper {

    fun getLanguage(context: Context): String? {
        return SharedPref.read(APP_LANGUAGE, null)
    }

    fun onAttach(context: Context, lang: String): Context {
        return MyContextWrapper(context).wrap(context, lang)
    }

    /**
     * Saves the language for every later start and applies it to context at once.
     */
    fun setLocale(context: Context, lang: String): Context {
        SharedPref.write(APP_LANGUAGE, lang)
        return onAttach(context, lang)
    }

    companion object {
        private const val APP_LANGUAGE = "APP_LANGUAGE"
    }
}
