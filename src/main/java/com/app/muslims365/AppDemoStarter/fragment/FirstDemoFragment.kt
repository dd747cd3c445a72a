/*
 * Shows the first demo page: once its view exists it starts property animations that slide
 * headings and feature rows to their laid-out positions and half-fade some of them. Clicks on the
 * close icon go to the host activity, which must be a SecondDemoActivity.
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

class FirstDemoFragment : Fragment() {
    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first_demo, container, false)
    }
    override  fun  onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showAnimation()

        // The cast throws if another activity hosts this fragment, and also fails if a click
        // arrives after detaching, when activity is null.
        requireView().findViewById<ImageView>(R.id.close_icon).setOnClickListener(object :
            View.OnClickListener {
            override  fun onClick(view: View) {
                (activity as SecondDemoActivity).navigate()
            }
        })
    }
    /**
     * Each animate() call returns that view's own ViewPropertyAnimator, which starts on the next
     * frame without start(), so all of these run at once. A target of 0 moves a view from its
     * current offset back to its layout position, and the 1000, 3000 and 4000 ms durations make
     * the headings settle first and the phone image last.
     */
    fun showAnimation(){
        requireView().findViewById<ImageView>(R.id.al_mutaqabbir_label).animate().translationY(0f)
            .setDuration(1000)
        requireView().findViewById<TextView>(R.id.al_hadi_translation).animate().translationY(0f)
            .setDuration(1000)
        requireView().findViewById<ImageView>(R.id.adhan_icon).animate().translationX(0f).alpha(0.5f)
            .setDuration(3000)
        requireView().findViewById<ImageView>(R.id.athan_premiun_sounds_icon).animate()
            .translationX(0f).alpha(0.5f).setDuration(3000)
        requireView().findViewById<TextView>(R.id.adhan_label).animate().translationX(0f)
            .alpha(0.5f).setDuration(3000)
        requireView().findViewById<TextView>(R.id.adhan_description).animate().translationX(0f)
            .alpha(0.5f).setDuration(3000)
        requireView().findViewById<ImageView>(R.id.jamaat_icon).animate().translationX(0f)
            .setDuration(3000)
        requireView().findViewById<ImageView>(R.id.earth_image).animate().translationX(0f)
            .setDuration(3000)
        requireView().findViewById<ImageView>(R.id.jamaat_icon).animate().translationX(0f)
            .setDuration(3000)
        requireView().findViewById<TextView>(R.id.jamaat_label).animate().translationX(0f)
            .setDuration(4000)
        requireView().findViewById<TextView>(R.id.jamaat_description).animate().translationX(0f)
            .setDuration(4000)
        requireView().findViewById<ImageView>(R.id.mobile_demo_img).animate().translationX(0f)
            .setDuration(4000)
    }

}
