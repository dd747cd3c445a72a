/*
 * Sets up process-wide state when the app starts and supplies a dependency container. onCreate
 * first initializes SharedPref, then ThreeTen date-time support, then stores default preference
 * values for keys not yet saved, then initializes Places with the Maps key. SharedPref.init must
 * run before any of the preference checks or writes.
 */
package com.app.muslims365

import android.app.Application
import com.app.muslims365.data.localFileHelper.LocalFileHelper
import com.app.muslims365.data.repository.FilesRepository
import com.app.muslims365.fragments.ninetyNineNames.factory.NinetyNineNamesViewModelFactory
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.utils.Utils
import com.google.android.libraries.places.api.Places
import com.jakewharton.threetenabp.AndroidThreeTen
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class ApplicationClass : Application(), KodeinAware {
    var utils: Utils = Utils

    override fun onCreate() {
        super.onCreate()
        SharedPref.init(applicationContext)
        AndroidThreeTen.init(this)
        // A default is written only when its key is missing, so a value already saved survives
        // later launches. Every flag starts false except isWeatherCelsius, which starts true.
        if (!SharedPref.isKeyAvailable("EditJamaatTimeDemo")) {
            SharedPref.write("EditJamaatTimeDemo", false)
        }
        if (!SharedPref.isKeyAvailable("MasjidListDemo")) {
            SharedPref.write("MasjidListDemo", false)
        }
        if (!SharedPref.isKeyAvailable("AdhanSettingFragment")) {
            SharedPref.write("AdhanSettingFragment", false)
        }
        if (!SharedPref.isKeyAvailable("isAdhanDemoShown")) {
            SharedPref.write("isAdhanDemoShown", false)
        }
        if (!SharedPref.isKeyAvailable("isStarterDemoShown")) {
            SharedPref.write("isStarterDemoShown", false)

        }
        if (!SharedPref.isKeyAvailable("isAgreementAccepted")) {
            SharedPref.write("isAgreementAccepted", false)

        }
        if (!SharedPref.isKeyAvailable("isWeatherCelsius")) {
            SharedPref.write("isWeatherCelsius", true)
        }
        // On a fresh install the stored Quran database version starts at 1; an existing stored
        // value is left alone.
        if (!SharedPref.isKeyAvailable("QuranDatabaseVersion")) {
            SharedPref.write("QuranDatabaseVersion", 1)
        }
        if (!SharedPref.isKeyAvailable("QuranRecitationTranslation")) {
            SharedPref.write("QuranRecitationTranslation", false)
        }
        if (!SharedPref.isKeyAvailable("QuranRecitationPhonetics")) {
            SharedPref.write("QuranRecitationPhonetics", false)
        }
        if (!SharedPref.isKeyAvailable("isRamdanStartDialogShow")) {
            SharedPref.write("isRamdanStartDialogShow", false)
        }
        if (!SharedPref.isKeyAvailable("APP_LANGUAGE")) {
            SharedPref.write("APP_LANGUAGE", "en")
        }
        // The isInitialized check means Places is initialized only once per process.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, this.getString(R.string.google_maps_key))
        }
    }


    /**
     * Kodein.lazy builds the container the first time kodein is read, not during onCreate. Each
     * binding gets its constructor argument from the container through instance().
     */
    override val kodein = Kodein.lazy {
        import(androidXModule(this@ApplicationClass))
        // A singleton binding shares one LocalFileHelper across all requests. The provider
        // bindings below build a new FilesRepository or factory for each request.
        bind<LocalFileHelper>() with singleton { LocalFileHelper(instance()) }
        bind<FilesRepository>() with provider { FilesRepository(instance()) }
        bind<NinetyNineNamesViewModelFactory>() with provider { NinetyNineNamesViewModelFactory(instance()) }

    }
}
