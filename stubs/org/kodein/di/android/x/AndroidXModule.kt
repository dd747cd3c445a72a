// Stands in for org.kodein.di.android.x.androidXModule (kodein-di-framework-android-x, not served
// here): the module that binds the Application's context as the Context.
package org.kodein.di.android.x

import android.app.Application
import android.content.Context
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

fun androidXModule(app: Application) = Kodein.Module("androidXModule") {
    bind<Context>() with instance(app.applicationContext)
}
