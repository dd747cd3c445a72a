/*
 * Shows one academy story entry and lets the user share it or resize its text. newInstance packs
 * the text fields and an index into the arguments Bundle, and onAttach unpacks them. onViewCreated
 * fills either the plain story view or, for type "1", the Arabic/translation/transliteration view,
 * then wires the buttons. A floating action button toggles three mini buttons that share, zoom in
 * or zoom out, and the fontSize step is turned into sp by Utils.getTextSizeUnit. When index is 1
 * the MainActivity chrome is changed on view creation and restored in onDestroy, so those two
 * blocks must stay paired.
 */
package com.app.muslims365.fragments.AcademyFragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

/**
 * Because this is passed to setOnClickListener, onClick(View?) handles the floating buttons, while
 * the three-argument onClick is the bottom-sheet callback.
 */
class AcademyStoryContentFragment : Fragment(), InterfaceHelper.RecyclerViewBottomSheetInterface {
    // Parameter
    private var description = ""
    /**
     * These text fields stay as empty strings when the matching argument key is absent.
     */
    private var heading = ""
    private var translation = ""
    private var translitration = ""
    private var type = ""
    private var toolbarName = ""
    private lateinit var toolbar_text: TextView
    /**
     * Stays null until onAttach reads the arguments, and while null the index == 1 checks in
     * onViewCreated and onDestroy are false.
     */
    private var index: Int? = null

    /**
     * The labels shown in the share bottom sheet, and their order matters: position 0 is handled
     * as direct share and position 1 as edit-and-share in onClick.
     */
    var firstKitList = ArrayList<String>()
    private var utils = Utils
    /**
     * A size step stored as a string and parsed on every zoom. It starts at 3, zoom in stops at 10
     * and zoom out stops at 1, so from 3 two zoom-outs reach 1 and a third does nothing.
     */
    private var fontSize = "3"
    /**
     * True while the mini buttons are shown, and flipped by each floatingAction tap.
     */
    private var isRotate = false
    private lateinit var cmdAcademy: Button
    /**
     * Set only when the share button opens the sheet, and dismissed with !! in the bottom-sheet
     * onClick.
     */
    var bottomSheetDialog: BottomSheetDialog? = null

    companion object {
        /**
         * The Bundle keys here must match the ones read in onAttach, including the
         * "translitration" spelling.
         */
        @JvmStatic
        fun newInstance(
            description: String, heading: String, translation: String, translitration: String,
            type: String, toolbarName: String, index: Int
        ): AcademyStoryContentFragment {
            val fragment = AcademyStoryContentFragment()
            val args = Bundle().apply {
                putString("description", description)
                putString("heading", heading)
                putString("translation", translation)
                putString("translitration", translitration)
                putString("type", type)
                putString("toolbarName", toolbarName)
                putInt("index", index)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each key is copied only when present, so a missing key keeps the field's default.
        arguments?.getString("description")?.let { description = it }
        arguments?.getString("heading")?.let { heading = it }
        arguments?.getString("translation")?.let { translation = it }
        arguments?.getString("translitration")?.let { translitration = it }
        arguments?.getString("type")?.let { type = it }
        arguments?.getString("toolbarName")?.let { toolbarName = it }
        // Bundle.getInt returns 0 for a missing key, so with arguments present but no "index" the
        // index becomes 0, not null.
        arguments?.let { index = it.getInt("index") }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.app_bar_academy_story_content_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Index 1 expands the toolbar, locks the drawer, shows the left container and hides the
        // bottom bar, and onDestroy undoes each step except the toolbar expansion.
        if(index==1){
            (activity as MainActivity).expandToolbar()
            (activity as MainActivity).lockDrawer()
            (activity as MainActivity).showLeftContainer()
            (activity as MainActivity).hideBottomBar()
        }


        firstKitList.add("Direct Share")
        firstKitList.add("Edit & Share")




        // Opens the option sheet with this fragment as the callback, and the chosen row comes back
        // through onClick(view, position, recyclerViewCellPosition).
        requireView().findViewById<MaterialButton>(R.id.share).setOnClickListener {
            bottomSheetDialog = utils.showBottomSheet(
                activity!!, "Select Option", firstKitList,
                this
            )

        }
        (activity as MainActivity).changeToolbarTitle(
            heading
        )

        // The plain story view gets the description at the size for the current fontSize step (3
        // at first).
        requireView().findViewById<TextView>(R.id.text_story_content).text = description
        requireView().findViewById<TextView>(R.id.text_story_content)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, utils.getTextSizeUnit(fontSize))

        // Type "1" hides the plain story container and puts the description into the Arabic view,
        // with white text on the singleayabg background.
        if (type == "1") {
            requireView().findViewById<ConstraintLayout>(R.id.text_story_container).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.text_academy_arabic).text = description
            requireView().findViewById<TextView>(R.id.text_academy_translation).text = translation
            requireView().findViewById<TextView>(R.id.text_academy_translitration).text =
                translitration
            requireView().findViewById<TextView>(R.id.text_academy_arabic)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.White))
            requireView().findViewById<TextView>(R.id.text_academy_translation)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.White))
            requireView().findViewById<TextView>(R.id.text_academy_translitration)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.White))
            requireView().findViewById<TextView>(R.id.text_academy_translation_heading)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.White))

            requireView().findViewById<ConstraintLayout>(R.id.cl_academy_content_main)
                .setBackgroundResource(R.drawable.singleayabg)

            // These containers are shown explicitly only in the type "1" branch.
            requireView().findViewById<ScrollView>(R.id.scrollview_academy).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_arabic).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_trasnlation).visibility = View.VISIBLE

        } else {
            // For other types only the background is set, and the plain story container keeps its
            // layout visibility.
            requireView().findViewById<ConstraintLayout>(R.id.cl_academy_content_main)
                .setBackgroundResource(R.color.White)
        }




        // Each mini button starts GONE and transparent, the same state showOut leaves it in, so
        // the first floatingAction tap runs showIn.
        val fabShare: ImageView = view.findViewById(R.id.fabShare)
        init(fabShare)

        val fabZoomIn: ImageView = view.findViewById(R.id.fabZoomIn)
        init(fabZoomIn)

        val fabZoomOut: ImageView = view.findViewById(R.id.fabZoomOut)
        init(fabZoomOut)

        // All four buttons route to onClick(View?), which switches on the view id.
        requireView().findViewById<ImageView>(R.id.floatingAction).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.fabZoomOut).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fabZoomIn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fabShare).setOnClickListener(this)


    }



    /**
     * Restores the title passed as toolbarName and reverses the index-1 chrome changes made in
     * onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        if(index==1){
            (activity as MainActivity).unlockDrawer()
            (activity as MainActivity).hideLeftContainer()
            (activity as MainActivity).showBottomBar()
        }
    }

    /**
     * Only taps on the row text view are handled, and position is the index into firstKitList.
     */
    override fun onClick(view: View?, position: Int, recyclerViewCellPosition: Int) {
        when (view?.id) {
            R.id.recycler_view_item_text -> {
                val text = (view as TextView)
                if (position == 0) {
                    // The shared text is Arabic, newline, translation, newline, then
                    // CommonHelper.sharingText, and these views are filled only in the type "1"
                    // branch.
                    val textToShare = StringBuilder()
                    textToShare.append(requireView().findViewById<TextView>(R.id.text_academy_arabic).text).append(
                        "\n"
                    )
                    textToShare.append(
                        requireView().findViewById<TextView>(R.id.text_academy_translation).text
                    )
                        .append("\n")

                    utils.shareWithText(requireContext(),textToShare.toString()+ CommonHelper.sharingText)

                } else if (position == 1) {
                    // The EditImageActivity intent gets the same two texts as CharSequence extras
                    // under "text1" and "text2".
                    var intent =
                        Intent(activity, EditImageActivity::class.java)
                    intent.putExtra("text1", requireView().findViewById<TextView>(R.id.text_academy_arabic).text)
                    intent.putExtra("text2", requireView().findViewById<TextView>(R.id.text_academy_translation).text)
                    activity?.startActivity(intent)
                }
                // Runs after either option, and relies on the sheet having been opened by the
                // share button.
                bottomSheetDialog!!.dismiss()
            }
        }

    }

    override fun onClick(p0: View?) {

        p0?.let {
            when(it.id){
                R.id.fabShare -> {
                    // Shares the plain story text, a blank line and the common sharing text,
                    // whatever the type.
                    utils.shareWithText(requireContext(),requireView().findViewById<TextView>(R.id.text_story_content).text.toString()+"\n\n"+CommonHelper.sharingText)
                }
                R.id.fabZoomOut -> {
                    Log.d("TestingDebug","zoom out ${requireView().findViewById<TextView>(R.id.text_story_content).textSize}")
                    // The lower bound is 1, so the > 0 test never changes the result. For example,
                    // 2 becomes 1 and the text is resized, but at 1 nothing happens.
                    if (fontSize.toInt()!=1) {
                        if (fontSize.toInt() > 0) {
                            fontSize = (fontSize.toInt() - 1).toString()
                            requireView().findViewById<TextView>(R.id.text_story_content)
                                .setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    utils.getTextSizeUnit(fontSize)
                                )
                        }
                    }
                }
                R.id.fabZoomIn -> {
                    Log.d("TestingDebug","zoom in ${requireView().findViewById<TextView>(R.id.text_story_content).textSize}")
                    // The upper bound is 10, so 9 steps to 10 but a tap at 10 changes nothing.
                    if (fontSize.toInt()<10) {
                        fontSize = (fontSize.toInt() + 1).toString()
                        requireView().findViewById<TextView>(R.id.text_story_content)
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, utils.getTextSizeUnit(fontSize))
                    }
                }
                R.id.floatingAction -> {
                    // All three mini buttons animate together, and the flag flips right away
                    // rather than when the animation ends.
                    if(!isRotate){
                        showIn(requireView().findViewById<ImageView>(R.id.fabShare))
                        showIn(requireView().findViewById<ImageView>(R.id.fabZoomIn))
                        showIn(requireView().findViewById<ImageView>(R.id.fabZoomOut))
                        isRotate = true
                    }
                    else {
                        showOut(requireView().findViewById<ImageView>(R.id.fabShare))
                        showOut(requireView().findViewById<ImageView>(R.id.fabZoomIn))
                        showOut(requireView().findViewById<ImageView>(R.id.fabZoomOut))
                        isRotate = false
                    }
                }
            }

        }
    }

    fun rotateFab(v: View, rotate: Boolean): Boolean {
        v.animate().setDuration((200).toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            })
            .rotation(if (rotate) 135f else 0f)
        return rotate
    }

    /**
     * Places the view one width to the right and fully transparent, then over 200 ms slides it to
     * 0 and fades it to full opacity.
     */
    fun showIn(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 0f
        v.translationX = v.width.toFloat()
        v.animate().setDuration((200).toLong()).translationX(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }
            }).alpha(1f).start()
    }

    /**
     * Slides the view one width right while fading it out over 200 ms. It then sets GONE when the
     * animation ends, so the hidden button takes no taps.
     */
    fun showOut(v: View) {
        v.visibility = View.VISIBLE
        v.alpha = 1f
        v.translationX = 0f
        v.animate().setDuration((200).toLong()).translationX(v.width.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    v.visibility = View.GONE
                    super.onAnimationEnd(animation)
                }
            }).alpha(0f)
            .start()
    }

    /**
     * Applies the same hidden state that showOut ends in, so showIn can animate from it.
     */
    fun init(v: View) {
        v.visibility = View.GONE
        v.translationX = v.width.toFloat()
        v.alpha = 0f
    }
}
