/*
 * Shows the second demo page and lays it out the same way as the first. onViewCreated only hands
 * close-icon clicks to the host SecondDemoActivity and starts no animation. showAnimation runs the
 * page's animations when it is called and needs the view to exist, since every lookup goes through
 * requireView.
 */
package com.app.muslims365.AppDemoStarter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.muslims365.AppDemoStarter.activity.SecondDemoActivity
import com.app.muslims365.R

class SecondDemoFragment : Fragment() {

    /**
     * Passes false for attachToRoot because the fragment manager attaches the inflated view to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second_demo, container, false)
    }
    override  fun  onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires a SecondDemoActivity host and fails if the fragment has been detached,
        // when activity is null.
        requireView().findViewById<ImageView>(R.id.close_icon_page2).setOnClickListener(object :
            View.OnClickListener {
            override  fun onClick(view: View) {
                (activity as SecondDemoActivity).navigate()
            }
        })
    }
    /**
     * Each animator starts on its own on the next frame, so all of them run together and finish in
     * order of duration. The heading lines land after 1000 ms, the screen image and the academy,
     * library and articles rows after 2000 ms, the verified icon after 5000 ms, and the Quran text
     * rows after 4000 ms. This throws IllegalStateException if called before onCreateView returns
     * a view or after the view is destroyed.
     */
    fun showAnimation() {
        requireView().findViewById<ImageView>(R.id.al_hadi_heading).animate().translationY(0f)
            .setDuration(1000)
        requireView().findViewById<TextView>(R.id.al_hadi_translation).animate().translationY(0f)
            .setDuration(1000)
        requireView().findViewById<ImageView>(R.id.mobile_demo_screen).animate().translationX(0f)
            .setDuration(2000)
        requireView().findViewById<TextView>(R.id.academy_label).animate().translationX(0f)
            .setDuration(2000)
        requireView().findViewById<TextView>(R.id.library_label).animate().translationX(0f)
            .setDuration(2000)
        requireView().findViewById<TextView>(R.id.islamic_articles_label).animate()
            .translationX(0f).setDuration(2000)
        requireView().findViewById<ImageView>(R.id.verified_icon).animate().alpha(0.2f).alpha(1f)
            .setDuration(5000)
        requireView().findViewById<ImageView>(R.id.quran_icon).animate().translationX(0f)
            .setDuration(2000)
        requireView().findViewById<TextView>(R.id.quran_label).animate().translationX(0f)
            .setDuration(4000)
        requireView().findViewById<TextView>(R.id.choose_list_label).animate().translationX(0f)
            .setDuration(4000)
        requireView().findViewById<TextView>(R.id.famous_reciters_label).animate()
            .translationX(0f).setDuration(4000)
        requireView().findViewById<TextView>(R.id.translation_label).animate().translationX(0f)
            .setDuration(4000)
        requireView().findViewById<TextView>(R.id.language_label).animate().translationX(0f)
            .setDuration(4000)
    }
}
