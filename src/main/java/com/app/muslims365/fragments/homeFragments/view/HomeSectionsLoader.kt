/*
 * Runs the home screen's first load. It shows prayer time and the adhan animation, then the verse
 * and Quran stats. For global tasbih, random dua and prayer requests, it registers an observer on
 * the fragment's view lifecycle before firing each request. Later refreshes from
 * HomeRefreshListener report through these same observers. It ends with the favourite or nearest
 * masjid lookup and a delayed app version check on the main thread.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.database.Cursor
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Observer

import com.app.muslims365.Adapters.TasbihChainsModel
import com.app.muslims365.POJO.MasterPOJO

class HomeSectionsLoader( private val fragment: HomeFragment) : Runnable
{
    override fun run() {
        fragment.showPrayerTime()

        fragment.runAdhanAnimation()

        fragment.getVerse("1")

        fragment.getGlobalQuranStats()

        // Each call to run adds new observer objects, so running it twice for one view delivers
        // each result twice.
        fragment.viewModel.getGlobalTabihLiveData().observe(fragment.viewLifecycleOwner, object : Observer<TasbihChainsModel> {
            override fun onChanged(t: TasbihChainsModel?) {
                fragment.globalTasbihInitialize(t)
            }
        })

        fragment.viewModel.getGlobalTabih()

        fragment.viewModel.randomDuaLiveData.observe(fragment.viewLifecycleOwner, object : Observer<Cursor> {
            override fun onChanged(t: Cursor?) {
                fragment.randomDuaInitialize(t!!)
            }
        })

        fragment.viewModel.getRandomDua()

        fragment.viewModel.getPrayerRequestsLiveData().observe(fragment.viewLifecycleOwner, object : Observer<MasterPOJO.homeVideosPOJO> {
            override fun onChanged(t: MasterPOJO.homeVideosPOJO?) {
                fragment.prayerRequestInitialize(t)
            }
        })

        fragment.viewModel.getPrayerRequests()

        fragment.getFavouriteOrNearestMasjid()

        // Check the app version after a 30 second delay
        fragment.handler = Handler(Looper.getMainLooper())
        // Stored on the fragment; the version check runs 30000 ms after this point.
        fragment.handler.postDelayed(Runnable {

            // Registered inside the delayed task, just before checkAppVersion, keeping the same
            // observe-then-fetch order used above.
            fragment.viewModel.checkAppVersionLiveData().observe(fragment.viewLifecycleOwner, object : Observer<List<MasterPOJO.CheckVersion>> {
                override fun onChanged(t: List<MasterPOJO.CheckVersion>?) {
                    fragment.checkAppVersionInitialize(t)
                }

            })

            fragment.viewModel.checkAppVersion()
        }, 30000)
    }
}
