/*
 * Hosts the Quran section as a tabbed pager with three pages, Surah, JUZ and My Quran, all living
 * in this fragment's child fragment manager. onViewCreated links the TabLayout to the ViewPager,
 * fills the pager through addTabs, and then creates the data-layer helper. Callers such as the
 * host activity can ask which page fragment is current with checkCurrentOpenFragment. They can
 * also pop screens stacked over the pages with onBackPress. Both methods need the view and adapter
 * to exist, so they are only valid after onViewCreated has run.
 */
package com.app.muslims365.fragments.QuranFragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.app.muslims365.R
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.google.android.material.tabs.TabLayout

class QuranMainFragment : Fragment() {

    private lateinit var DAL: DataLayerHelper

    /**
     * Stays null until addTabs runs from onViewCreated; checkCurrentOpenFragment dereferences it
     * with !!.
     */
    private var adapterViewPager: ViewPagerAdapter? = null

    /**
     * The Quran tab keeps its menu in MainActivity's drawer and has no drawer of its own, so this
     * stays null and MainActivity.getBackPress skips its Quran drawer branch.
     */
    val drawerQuran: DrawerLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.app_bar_main_quran_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabLayout = requireView().findViewById<View>(R.id.tabs) as TabLayout
        tabLayout.setupWithViewPager(requireView().findViewById<View>(R.id.viewPager) as ViewPager)
        // addTabs must run on every view creation because the adapter is rebuilt here each time.
        addTabs(requireView().findViewById(R.id.viewPager))

        DAL = DataLayerHelper(context!!)

        // Registers the hosting activity with CommonHelper; activity!! throws if the fragment is
        // detached.
        CommonHelper.setMain_Quran_Activity(activity!!)

    }

    private fun addTabs(viewPager: ViewPager) {

        // The child fragment manager is used so the page fragments belong to this fragment rather
        // than to the activity.
        adapterViewPager = ViewPagerAdapter(childFragmentManager)

        // The order of these calls fixes the page positions: 0 is Surah, 1 is JUZ and 2 is My
        // Quran, each with its tab title.
        adapterViewPager?.addFrag(SurahFragment(), "Surah")
        adapterViewPager?.addFrag(JuzFragment(), "JUZ")
        adapterViewPager?.addFrag(MyQuranFragment(), "My Quran")

        // With three pages, a limit of 2 keeps every page's view alive whichever page is selected.
        // For example, from page 0, pages 1 and 2 are both retained.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapterViewPager

        // The listener only logs and does not change state.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

                Log.d("QuranMainFragment", "onPageScrolled")
            }

            override fun onPageSelected(position: Int) {

                Log.d("QuranMainFragment", "onPageSelected $position")
            }

            override fun onPageScrollStateChanged(state: Int) {

                Log.d("QuranMainFragment", "onPageScrollStateChanged $state")
            }
        })

    }

    /**
     * Needs the view to exist. It returns the pager's live fragment for the selected page.
     */
    fun checkCurrentOpenFragment(): Fragment {

        Log.d("TestingDev", "currentItem " + requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)

        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // For a page that already exists, instantiateItem hands back the live fragment instead of
        // a new one, so the caller gets the instance on screen.
        return adapterViewPager!!.instantiateItem(viewPager, viewPager.currentItem) as Fragment

    }

    /**
     * Back inside the Quran tab pops the last screen stacked over these pages.
     */
    fun onBackPress() {
        // The pop is asynchronous and does nothing when the child back stack is empty.
        childFragmentManager.popBackStack()
    }

    /**
     * With this behaviour only the selected page reaches RESUMED, while the other pages stay
     * STARTED.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The two lists are kept index-aligned by addFrag, so position n's fragment and title
         * always match.
         */
        private val mFragmentList: ArrayList<Fragment> = java.util.ArrayList()
        private val mFragmentTitleList: ArrayList<String> = java.util.ArrayList()

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            // The stored instance is returned as is, so each page keeps its one fragment object.
            return mFragmentList[position]
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

        /**
         * Of all the visible pages, only MyQuranFragment is refreshed, through updateAllView.
         */
        fun updateVisibleFragmentView(){

            mFragmentList.forEach {
                if (it.isVisible){

                    if (it is MyQuranFragment){

                        it.updateAllView()

                    }

                }
            }

        }

    }

}
