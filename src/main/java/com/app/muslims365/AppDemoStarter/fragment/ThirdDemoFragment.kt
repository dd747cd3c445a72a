/*
 * Shows the last demo page. Clicks on its get-started image go to the host SecondDemoActivity.
 * showAnimation slides the al_mujeeb heading and its two translation lines vertically, moves the
 * tasbih, join and video rows horizontally, and fades several items to half opacity.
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

class ThirdDemoFragment : Fragment() {
    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_third_demo, container, false)
    }

    override  fun  onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click handler casts to SecondDemoActivity, so hosting this fragment in any other
        // activity throws when the image is tapped.
        requireView().findViewById<ImageView>(R.id.get_started_btn).setOnClickListener(object :
            View.OnClickListener {
            override  fun onClick(view: View) {
                (activity as SecondDemoActivity).navigate()
            }
        })
    }

    /**
     * This uses requireView, so it throws IllegalStateException if run before onCreateView returns
     * or after the view is destroyed. Items given an alpha of 0.5 stay half transparent after
     * their 2000 to 4000 ms animations end.
     */
    fun showAnimation(){

        requireView().findViewById<ImageView>(R.id.al_mujeeb_heading).animate().translationY(0f)
            .setDuration(1000)
        requireView().findViewById<TextView>(R.id.al_mujeeb_translation1).animate()
            .translationY(0f).setDuration(1000)
        requireView().findViewById<TextView>(R.id.al_mujeeb_translation2).animate()
            .translationY(0f).setDuration(1000)
        requireView().findViewById<ImageView>(R.id.global_tasbih_icon).animate().translationX(0f)
            .alpha(0.5f).setDuration(2000)
        requireView().findViewById<TextView>(R.id.global_tasbih_label).animate().alpha(0.5f)
            .setDuration(3000)
        requireView().findViewById<TextView>(R.id.create_chain_label).animate().alpha(0.5f)
            .setDuration(2000)
        requireView().findViewById<ImageView>(R.id.create_chain_icon).animate().alpha(0.5f)
            .setDuration(2000)
        requireView().findViewById<ImageView>(R.id.join_button).animate().translationX(0f)
            .alpha(0.5f).setDuration(2000)
        requireView().findViewById<ImageView>(R.id.video_icon).animate().translationX(0f)
            .setDuration(3000)
        requireView().findViewById<TextView>(R.id.videos_label).animate().translationX(0f)
            .setDuration(4000)
        requireView().findViewById<TextView>(R.id.thousands_of_islamic_label).animate()
            .translationX(0f).setDuration(4000)
    }
}
