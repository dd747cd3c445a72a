/*
 * Runs the three-page starter walkthrough in a ViewPager with a dots indicator. The arrow advances
 * one page at a time; on the last page (index 2) it calls navigate. navigate shows a
 * touch-blocking progress overlay and waits 500 ms. It then loads the first settings row and the
 * first user row from the local database into CommonHelper, opens MainActivity, records that the
 * demo was shown and finishes. Page changes are posted back to the adapter, so the newly visible
 * second or third fragment plays its animation.
 */
package com.app.muslims365.AppDemoStarter.activity

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.app.muslims365.AppDemoStarter.fragment.FirstDemoFragment
import com.app.muslims365.AppDemoStarter.fragment.SecondDemoFragment
import com.app.muslims365.AppDemoStarter.fragment.ThirdDemoFragment
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

import java.util.ArrayList

class SecondDemoActivity : AppCompatActivity() {
    private var adapterViewPager: ViewPagerAdapter? = null
    /**
     * Built during field initialisation with this activity. No database access happens until
     * navigate opens it.
     */
    var DAL: DataLayerHelper = DataLayerHelper(this@SecondDemoActivity)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second_demo)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setNavigationBarColor(Color.BLACK)
        }
        val viewPager = findViewById<View>(R.id.demo_view_pager) as ViewPager
        addTabs(viewPager)
        findViewById<ImageView>(R.id.next_arrow_page_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Index 2 is the last of the three pages added in addTabs, so adding or removing a
                // page means changing this number.
                if (findViewById<ViewPager>(R.id.demo_view_pager).currentItem == 2) {
                    navigate()
                } else {
                    val i = findViewById<ViewPager>(R.id.demo_view_pager).currentItem + 1
                    findViewById<ViewPager>(R.id.demo_view_pager).setCurrentItem(i, true)
                }
            }
        }
        )
        findViewById<ViewPager>(R.id.demo_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Log.d("QuranMainFragment", "onPageScrolled $position $positionOffset")
            }

            override fun onPageSelected(position: Int) {
                Log.d("QuranMainFragment", "onPageSelected $position")
                // Posted rather than called directly, so it runs on a later pass of the main
                // thread's message queue, after the current selection handling has finished.
                // updateVisibleFragmentView acts only on fragments that are both visible and
                // resumed.
                findViewById<ViewPager>(R.id.demo_view_pager).post(object :
                    Runnable {
                    override fun run() {
                        adapterViewPager!!.updateVisibleFragmentView()
                    }
                })
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun addTabs(viewPager: ViewPager) {
        adapterViewPager = ViewPagerAdapter(supportFragmentManager)
        adapterViewPager!!.addFrag(FirstDemoFragment(), "First")
        adapterViewPager!!.addFrag(SecondDemoFragment(), "Second")
        adapterViewPager!!.addFrag(ThirdDemoFragment(), "Third")
        // One page is kept on each side of the current one. With three pages, sitting on the
        // middle page keeps both neighbours alive.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = adapterViewPager
        val dotsIndicator = findViewById<View>(R.id.dots_indicator) as WormDotsIndicator
        val pager = findViewById<View>(R.id.demo_view_pager) as ViewPager
        dotsIndicator.setViewPager(pager)
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT leaves only the current page resumed. That is what
     * lets updateVisibleFragmentView pick the shown page through isResumed.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The fragment and title lists stay in step by index, because addFrag is the only method
         * that adds to them.
         */
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()
        override fun getCount(): Int {
            return mFragmentList.size
        }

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

        /**
         * FirstDemoFragment is not checked, so returning to page 0 plays no animation.
         */
        fun updateVisibleFragmentView() {
            for (fragment in mFragmentList) {
                if (fragment.isVisible() && fragment.isResumed()) {
                    if (fragment is SecondDemoFragment) {
                        fragment.showAnimation()
                    } else if (fragment is ThirdDemoFragment) {
                        fragment.showAnimation()
                    }
                }
            }
        }
    }

    fun navigate() {
        showProgressContainer(true)
        // The 500 ms delay lets the progress overlay draw before the database work starts. That
        // work runs on the main thread inside this Runnable.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                DAL.open()
                // The finally block closes the data layer even if a query throws. If one does, the
                // startActivity calls, the preference write and finish do not run.
                try {
                    val cursor2: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)

                    // Only the first settings row is used. If the table is empty, the settings stay as
                    // they were. A cursor handed to CommonHelper is the session and stays open.
                    if (cursor2.count > 0) {
                        cursor2.moveToNext()
                        CommonHelper.setSettingsData(cursor2)
                    } else {
                        cursor2.close()
                    }

                    val cursor: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.USER_TABLE)
                    if (cursor.count > 0) {
                        cursor.moveToNext()
                        CommonHelper.setUserData(cursor)

                        // Column 0 of the first user row is taken as the user id.
                        val userId: String = cursor.getString(0)
                        CommonHelper.setUserId(userId)

                        val intent = Intent(this@SecondDemoActivity, MainActivity::class.java)
                        startActivity(intent)
                    } else {
                        cursor.close()

                        // With no user row, the id is set to "-9999" and MainActivity still opens.
                        CommonHelper.setUserId("-9999")

                        val intent = Intent(this@SecondDemoActivity, MainActivity::class.java)
                        startActivity(intent)
                    }
                } finally {
                    DAL.close()
                }

                // Reached only after the lookup completes without an exception, so a failed query
                // leaves this flag unwritten.
                SharedPref.write("isStarterDemoShown", true)

                finish()

            }
        }, 500)

    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore every touch while the overlay shows.
     * hideProgressContainer clears the flag and hides the overlay again.
     */
    fun showProgressContainer(makeScreenFreezable: Boolean) {
        val progressContainer: RelativeLayout = findViewById(R.id.progressContainer)
        progressContainer.visibility = View.VISIBLE

        if (makeScreenFreezable) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    fun hideProgressContainer() {
        val progressContainer: RelativeLayout = findViewById(R.id.progressContainer)
        progressContainer.visibility = View.GONE

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

}
