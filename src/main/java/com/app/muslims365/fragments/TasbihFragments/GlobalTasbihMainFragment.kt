/*
 * Hosts the tasbih screen inside MainActivity: a tab strip over a pager with a Global page and a
 * Personal page. newInstance packs a serializable list and a chain list into arguments, and
 * onAttach copies them into companion fields, so every instance shares the last values written.
 * onViewCreated reworks the host's toolbar, drawer, bottom bar and menu containers for this
 * screen, then builds the pager. onDestroyView undoes those host changes. Each time the view is
 * built, both pages are created as new fragment instances.
 */
package com.app.muslims365.fragments.TasbihFragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.tutorial.showTutorial
import com.google.android.material.tabs.TabLayout
import java.io.Serializable

class GlobalTasbihMainFragment : Fragment() {

    private var toolbarName = ""
    /**
     * Holds the adapter built in addTabs and stays null until the view has been created.
     */
    private var globalTasbihAdapter: ViewPagerAdapter? = null

    companion object {

        @JvmStatic
        fun newInstance(list: Serializable, chainList: ArrayList<MasterPOJO.TasbihChainsPojo>) =
            GlobalTasbihMainFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("list", list)
                    putParcelableArrayList("chainList", chainList)
                }
            }

        /**
         * Companion fields are shared by all instances and outlive any single fragment, and
         * reading one before onAttach has set it throws UninitializedPropertyAccessException.
         */
        lateinit var responseData: Serializable
        lateinit var chainList: ArrayList<MasterPOJO.TasbihChainsPojo>

        /**
         * Set only through setFragmentCallback, so reading it before that call throws.
         */
        lateinit var globalTasbihListener: InterfaceHelper.GlobalTasbihUpdate
    }

    fun setFragmentCallback(callback: InterfaceHelper.GlobalTasbihUpdate) {
        globalTasbihListener = callback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing "list" argument leaves responseData unchanged, which may be a value from an
        // earlier instance or still unset.
        arguments?.let {
            responseData = it.getSerializable("list") ?: return@let
        }
        arguments?.let {
            chainList = it.getParcelableArrayList("chainList") ?: return@let
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.global_tasbih_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved before the title is replaced so onDestroyView can restore it. Every MainActivity cast
        // throws ClassCastException under any other host.
        toolbarName = (activity as MainActivity).getToolbarName()
        val title = resources.getString(R.string.tasbih)
        (activity as MainActivity).changeToolbarTitle(title)
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).getHomeMasjidDrawer().visibility=View.GONE
        (activity as MainActivity).getGlobalTasbihMenuContainer().visibility=View.VISIBLE
        (activity as MainActivity).getGlobalTasbihTutorial().setOnClickListener {
            (activity as MainActivity).closeDrawer()
            // The tab strip is looked up when the click happens, and onDestroyView clears this
            // listener so it cannot fire after the view is gone.
            showTutorial(requireView().findViewById(R.id.global_tasbih_tablayout))
        }

        val tabs: TabLayout = requireView().findViewById(R.id.global_tasbih_tablayout)
        // setupWithViewPager runs before the pager has an adapter; TabLayout listens for the
        // adapter change and builds its tabs from getPageTitle once addTabs assigns one.
        tabs.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager_global_tasbih))
        val viewPager = requireView().findViewById<View>(R.id.view_pager_global_tasbih) as ViewPager
        addTabs(viewPager)
        (activity as MainActivity).hideProgressContainer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as MainActivity).getGlobalTasbihTutorial().setOnClickListener(null)
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).getGlobalTasbihMenuContainer().visibility=View.GONE
        (activity as MainActivity).getHomeMasjidDrawer().visibility=View.VISIBLE
        (activity as MainActivity).hideRightIconContainer()
        (activity as MainActivity).showBottomBar()
        (activity as MainActivity).unlockDrawer()
    }

    private fun addTabs(viewPager: ViewPager) {
        // childFragmentManager ties the pages to this fragment, so they are saved and destroyed
        // with it rather than with the activity.
        val adapter = ViewPagerAdapter(childFragmentManager)
        globalTasbihAdapter = adapter
        // Insertion order sets tab order, so position 0 is Global and position 1 is Personal.
        globalTasbihAdapter!!.addFrag(GlobalTasbihListFragment(), "Global")
        globalTasbihAdapter!!.addFrag(TasbihPersonalFragment(), "Personal")

        viewPager.offscreenPageLimit = 0
        viewPager.adapter = globalTasbihAdapter
    }

    /**
     * Keeps pages and titles in two parallel lists filled by addFrag;
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED while the
     * others stay at STARTED.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(
        manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Returns the stored instance rather than building a new one, and a position outside the
         * list throws IndexOutOfBoundsException.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages instead
            // of keeping the existing ones.
            return PagerAdapter.POSITION_NONE
        }
    }
}
