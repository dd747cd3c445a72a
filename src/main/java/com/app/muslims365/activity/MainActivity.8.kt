package com.app.muslims365.activity

import android.location.Location
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.fragments.MasjidFragments.MasjidFragment
import com.app.muslims365.fragments.QuranFragments.AyatByAyatFragment
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.fragments.QuranFragments.SingleAyatFragment
import com.app.muslims365.fragments.homeFragments.view.HomeFragment
import com.app.muslims365.helpers.CommonHelper
import com.google.android.material.appbar.AppBarLayout

// Holds the toolbar, drawer, progress overlay and fragment-navigation helpers,
// along with their backing views.
class MainActivity : AppCompatActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    InterfaceHelper.GetQuranFlagCode, MediaPlayer.OnCompletionListener {
    private lateinit var fm: FragmentManager
    /**
     * Each fragment is created once per activity instance and reused, so the casts in
     * clearMasjidList and refreshIqamaWidget always succeed.
     */
    private val homeFragment: Fragment = HomeFragment()
    private val masjidFragment: Fragment = MasjidFragment()

    private var isPlayingAgain = false
    private var idd = 0
    private var timerInstance: CountDownTimer? = null
    private var isLocationForHomeIqama: Boolean = false
    private var isLocationUpdateFromHome: Boolean = false
    private var isLoading: Boolean = false

    lateinit var appbarLayout: AppBarLayout
    lateinit var countIcon: ImageView
    lateinit var drawerImage: ImageView
    lateinit var homeToolbar: Toolbar
    lateinit var leftContainerToolbar: RelativeLayout
    lateinit var masjidMenuDistanceUnit: ConstraintLayout
    lateinit var masjidMenuDistanceUnitText: TextView
    lateinit var masjidMenuFavourite: ConstraintLayout
    lateinit var masjidMenuSalah: ConstraintLayout
    lateinit var masjidMenuViewMapText: TextView
    lateinit var masjidMenuViewOnMap: ConstraintLayout
    lateinit var masjidMenuWudu: ConstraintLayout
    lateinit var refreshIcon: ImageView
    lateinit var rightContainerToolbar: RelativeLayout
    lateinit var rightIconContainerToolbar: LinearLayout
    lateinit var rightTextViewToolbar: TextView
    lateinit var titleSecondToolbar: TextView
    lateinit var titleToolbar: TextView
    lateinit var volumeIcon: ImageView

    companion object {

        /**
         * Shared across all MainActivity instances; reading either one before it is assigned
         * throws UninitializedPropertyAccessException.
         */
        lateinit var progressBarContainer: RelativeLayout
        lateinit var drawerLayout: DrawerLayout

    }

    /**
     * Runs when the recitation finishes: resets the play button, the playing index (-1 means no
     * ayat is playing) and the ayat timer, so a pending tick cannot move to another ayat after
     * playback ended.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        isPlayingAgain = true
        findViewById<ImageView>(R.id.play).setBackgroundResource(R.drawable.ic_play)
        idd = 0
        CommonHelper.playing_ayat_index = -1
        timerInstance?.cancel()
        // Let the visible Quran fragment react to the end of the recitation
        when (val fragment = fm!!.findFragmentById(R.id.mainLayout)) {
            is FullSuraFragment -> fragment.audioCompletes()
            is AyatByAyatFragment -> fragment.audioCompletes()
            is SingleAyatFragment -> fragment.audioCompletes()
        }
    }

    /**
     * Moves to the next or previous ayat through the fragment shown in mainLayout:
     * FullSuraFragment uses timerClick, the two ayat fragments use timerCompletes.
     */
    fun onNextOrPreviousAyat() {
        when (val fragment = fm!!.findFragmentById(R.id.mainLayout)) {
            is FullSuraFragment -> fragment.timerClick()
            is AyatByAyatFragment -> fragment.timerCompletes()
            is SingleAyatFragment -> fragment.timerCompletes()
        }
    }

    /**
     * Uses add rather than replace, so the previous fragment stays in the container underneath.
     * The back stack entry lets the back button or popFragment undo the add.
     */
    fun changeFragment(fragmentName: String, fragmentObject: Fragment) {
        fm?.beginTransaction()
            ?.add(R.id.mainLayout, fragmentObject, fragmentName)
            ?.show(fragmentObject)
            ?.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            ?.addToBackStack(null)
            ?.commit()
    }

    fun clearMasjidList(location: Location) {
        // Set before the list is cleared, so the location update is marked as coming from the home
        // screen.
        isLocationUpdateFromHome = true
        (masjidFragment as MasjidFragment).clearMasjidList(location)
    }

    fun shouldHomeIqamaWidgetRefresh() {
        // Only records the request; no refresh happens here.
        isLocationForHomeIqama = true
    }

    fun refreshIqamaWidget() {
        (homeFragment as HomeFragment).showMasjidLoader()
        (homeFragment as HomeFragment).refreshIqamaWidget()
    }

    /**
     * The drawer opens from the END side. Locking it closed stops the swipe gesture, and the icon
     * is hidden with it.
     */
    fun lockDrawer() {
        drawerImage.visibility = View.GONE
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
    }

    fun unlockDrawer() {
        drawerImage.visibility = View.VISIBLE
        drawerLayout.setDrawerLockMode(
            DrawerLayout.LOCK_MODE_UNLOCKED,
            GravityCompat.END
        )
    }

    fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.END)
    }

    fun isDrawerOpen(): Boolean {
        return drawerLayout.isDrawerOpen(GravityCompat.END)
    }

    fun showDrawerIcon() {
        val drawer: ImageView = findViewById(R.id.drawer)
        drawer.visibility = View.VISIBLE
    }

    fun hideDrawerIcon() {
        val drawer: ImageView = findViewById(R.id.drawer)
        drawer.visibility = View.GONE
    }

    /**
     * The touch block stays until hideProgressContainer runs. A later call with false does not
     * lift a block set by an earlier call.
     */
    fun showProgressContainer(makeScreenFreezable: Boolean) {
        isLoading = true
        progressBarContainer.visibility = View.VISIBLE
        // Block touches while loading when requested
        if (makeScreenFreezable)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams
                    .FLAG_NOT_TOUCHABLE
            )
    }

    fun hideProgressContainer() {
        isLoading = false
        progressBarContainer.visibility = View.GONE
        // Cleared even when it was never set, so any hide ends a freeze.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun showHideView(view: View) {
        // Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun showLeftContainer() {
        leftContainerToolbar.visibility = View.VISIBLE
    }

    fun hideLeftContainer() {
        leftContainerToolbar.visibility = View.GONE
    }

    fun showRightContainer() {
        rightContainerToolbar.visibility = View.VISIBLE
    }

    fun hideRightContainer() {
        rightContainerToolbar.visibility = View.GONE
    }

    fun showRightTitle(shouldChangeTitle: Boolean, title: String) {
        rightTextViewToolbar.visibility = View.VISIBLE
        // When false, the existing text is kept and only the visibility changes.
        if (shouldChangeTitle)
            rightTextViewToolbar.text = title
    }


    fun changeRightTitleToolbar(title: String) {
        rightTextViewToolbar.text = title
    }

    fun hideRightTitle() {
        rightTextViewToolbar.visibility = View.GONE
    }

    fun getRightTitleTextView(): TextView {
        return rightTextViewToolbar
    }

    fun islamicCalendarIcon(): ImageView {
        return findViewById<ImageView>(R.id.islamic_calendar_icon)
    }

    fun showRightIconContainer() {
        rightIconContainerToolbar.visibility = View.VISIBLE
    }

    fun hideRightIconContainer() {
        rightIconContainerToolbar.visibility = View.GONE
    }

    fun getToolbarTextView(): TextView {
        return titleToolbar
    }


    fun changeToolbarTitle(title: String) {
        titleToolbar.text = title
    }


    fun changeToolbarSecondTitle(title: String) {
        titleToolbar.text = title
    }

    fun showToolbarBottomTitle() {
        titleSecondToolbar.visibility = View.VISIBLE
    }

    fun hideToolbarBottomTitle() {
        titleSecondToolbar.visibility = View.GONE
    }

    fun getToolbarVolumeIcon(): ImageView {
        return volumeIcon
    }

    fun getToolbarCounterIcon(): ImageView {
        return countIcon
    }

    fun getToolbarRefreshIcon(): ImageView {
        return refreshIcon
    }

    fun expandToolbar() {
        appbarLayout.setExpanded(true, true)
    }

    fun enableToolBarScrolling() {
        val param = homeToolbar.layoutParams as AppBarLayout.LayoutParams
        // The toolbar scrolls away with the content and comes back on any downward scroll.
        param.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
    }

    fun disableToolBarScrolling() {
        val param = homeToolbar.layoutParams as AppBarLayout.LayoutParams
        // Pins the toolbar so scrolling the content never hides it.
        param.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
    }

    fun hideToolbar() {
        appbarLayout.setExpanded(false, true)
    }

    fun popFragment() {
        fm.popBackStack()
    }


    fun removeAndPopFragment(myFrag: Fragment) {
        // Both the remove and the pop are asynchronous, and the pop reverses the latest back stack
        // entry, not necessarily the one that added myFrag.
        val ft = fm!!.beginTransaction()
        ft.remove(myFrag)
        ft.commit()
        fm!!.popBackStack()
    }

    fun getDistanceUnitDrawer(): ConstraintLayout {
        return masjidMenuDistanceUnit
    }

    fun getDistanceUnitTextDrawer(): TextView {
        return masjidMenuDistanceUnitText
    }

    fun getMasjidWuduMenu(): ConstraintLayout {
        return masjidMenuWudu
    }

    fun getMasjidSalahMenu(): ConstraintLayout {
        return masjidMenuSalah
    }

    fun getViewOnMapDrawer(): ConstraintLayout {
        return masjidMenuViewOnMap
    }

    fun getViewOnMapText(): TextView {
        return masjidMenuViewMapText
    }

    fun getFavouriteMajisdDrawer(): ConstraintLayout {
        return masjidMenuFavourite
    }


}
