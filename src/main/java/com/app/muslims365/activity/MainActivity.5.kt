package com.app.muslims365.activity

import android.app.AlertDialog
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.fragments.MasjidFragments.FavouriteMasjidFragment
import com.app.muslims365.fragments.MasjidFragments.MasjidFragment
import com.app.muslims365.fragments.QiblaFragments.QiblaFragment
import com.app.muslims365.fragments.QuranFragments.QuranMainFragment
import com.app.muslims365.fragments.TasbihFragments.JoinTasbihFragment
import com.app.muslims365.fragments.homeFragments.view.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Routes the deep link read in onResume and decides what the back button does, based on the active
 * fragment and the back stack.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, InterfaceHelper.GetQuranFlagCode, MediaPlayer.OnCompletionListener {

    private lateinit var active: Fragment
    private lateinit var fm: FragmentManager
    private var isDeepLinkingWorkLoads: Boolean = false
    private var isLoading: Boolean = false
    /**
     * Created once per activity; the tasbih deep link casts this instance to HomeFragment and
     * calls JoinChain on it.
     */
    private val homeFragment: Fragment = HomeFragment()

    public override fun onResume() {
        super.onResume()
        val action: String? = this@MainActivity.intent?.action
        val dataUri: Uri? = this@MainActivity.intent?.data
        val getQueryParameter = dataUri?.queryParameterNames
        Log.d("DevLog", "action = $action dataUri $dataUri")
        // All three must be non-null; otherwise the intent is left untouched.
        if (action != null && dataUri != null && getQueryParameter != null) {
            try {
                // Only the first query parameter name selects the deep link target
                var count: String? = null
                for (key in getQueryParameter) {
                    count = key
                    break
                }

                when (count) {
                    "tasbih" -> Handler(Looper.myLooper()!!).postDelayed({
                        var count: String? =
                                dataUri.getQueryParameter("tasbih")
                        if (count == null)
                            count = "1"
                        (homeFragment as HomeFragment).JoinChain(
                                count, this@MainActivity, 0
                        )
                    }, 1500)
                }
                // Clear the deep link so it is not handled again on the next resume
                this@MainActivity.intent.action = null
                this@MainActivity.intent?.data = null
                Log.d("DevLog", "try inside isDeepLinkingWorkLoads = $isDeepLinkingWorkLoads")
            } catch (e: Exception) {
                // The link is cleared on failure too, so a failing link is not retried on every
                // resume.
                this@MainActivity.intent.action = null
                this@MainActivity.intent?.data = null
                Log.d("DevLog", "e Exception $e")
            }
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while loading.
        if (isLoading) {
            return
        }
        if (isDrawerOpen()) {
            closeDrawer()
        } else if (fm.backStackEntryCount == 0) {
            when (active) {
                is HomeFragment -> {
                    AlertDialog.Builder(this)
                        .setTitle(resources.getString(R.string.app_name))
                        .setMessage(resources.getString(R.string.quit_message))
                        .setPositiveButton(resources.getString(R.string.yes)) { dialog, which -> super.onBackPressed() }
                        .setNegativeButton(resources.getString(R.string.no)) { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
                }
                is QiblaFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
                is AdhanFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
                is MasjidFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
                is QuranMainFragment -> {
                    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId =
                        R.id.navigation_home
                }
            }
        } else {
            val fragment =
                fm.findFragmentById(R.id.mainLayout)
            when (fragment) {
                is JoinTasbihFragment -> {
                    // Asks only when something was counted. "Yes" calls stopCounter without
                    // popping, and "No" pops without saving.
                    if (fragment.total_prayed_count > 0) {
                        AlertDialog.Builder(this)
                            .setTitle("Confirm your contribution")
                            .setMessage("Would like to add your contributions before leaving?")
                            .setPositiveButton(resources.getString(R.string.yes)) { dialog, which ->
                                fragment.stopCounter()
                            }
                            .setNegativeButton(resources.getString(R.string.no)) { dialog, which -> fm.popBackStack() }
                            .show()
                    } else {
                        fm.popBackStack()
                    }
                }
                is FavouriteMasjidFragment -> {
                    // Back never pops this fragment here; sortFavMasjid is called instead.
                    fragment.sortFavMasjid()
                }
                else -> {
                    fm.popBackStack()
                }
            }
        }
    }
}
