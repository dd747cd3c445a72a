/*
 * Shows the fasting tracker calendar and, while it is on screen, reshapes the host MainActivity's
 * toolbar, drawer, left container and bottom bar. onViewCreated saves the current toolbar title
 * before replacing it, and onDestroy uses that saved title to restore the activity. Tapping the
 * info icon opens an AcademyStoryContentFragment on top of this screen. The host must be a
 * MainActivity, because every activity call casts to it.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.fastingTracker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.AcademyFragments.AcademyStoryContentFragment
import com.app.muslims365.helpers.Calendar.CalendarViewCustom
import com.app.muslims365.utils.Utils

class FastingTrackerFragment : Fragment(), View.OnClickListener {

    private var fastingTag = "FastingTracker"
    private var utils = Utils
    /**
     * Holds the toolbar title from before this screen was shown. It is filled in onViewCreated and
     * stays empty until then.
     */
    private var toolbarName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_fasting_tracker, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before changeToolbarTitle below, or the saved title would be this screen's own
        // title and onDestroy would not restore the earlier one.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        val title_text = resources.getString(R.string.title_fasting_tracker)
        (activity as MainActivity).changeToolbarTitle(title_text)
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()

        // The lookup happens here rather than in onCreateView because requireView() only returns
        // the view once onCreateView has returned it.
        val calendarView = requireView().findViewById<CalendarViewCustom>(R.id.calendar_view_new)

        calendarView.setFragmentActivity(activity as FragmentActivity)

        // The fragment itself is the listener, and onClick tells the clicks apart by view id.
        requireView().findViewById<ImageView>(R.id.cl_academy_info).setOnClickListener(this)

    }

    /**
     * Reverses the toolbar, drawer, left container, bottom bar and scrolling changes made in
     * onViewCreated, and puts back the saved title. It assumes the activity is still attached when
     * this runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
        (activity as MainActivity).enableToolBarScrolling()
    }

    override fun onClick(v: View?) {
       // A null view is ignored, so nothing happens.
       v?.also {
           when(it.id) {
               R.id.cl_academy_info -> {
                   val description =
                       context!!.resources.getString(R.string.fasting_info_text)

                   val title =
                       context!!.resources.getString(R.string.learn_more_about_fidya_amp_kaffara)
                   val fragmentContentModal =
                       AcademyStoryContentFragment.newInstance(
                           description,
                           title,
                           "",
                           "",
                           "0",
                           (activity as MainActivity).getToolbarName(),
                           0
                       )
                   (activity as MainActivity).hideProgressContainer()
                   // add keeps this fragment alive beneath the new one, and addToBackStack makes
                   // Back remove only the content fragment.
                   activity!!.supportFragmentManager.beginTransaction()
                       .add(R.id.mainLayout, fragmentContentModal, "findThisFragment")
                       .addToBackStack("MasjidFragment")
                       .commit()
               }
           }
       }
    }

}
