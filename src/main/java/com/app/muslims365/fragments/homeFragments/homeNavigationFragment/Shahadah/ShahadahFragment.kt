/*
 * Shows an entry from a list of Shahadah records passed in through the fragment arguments, lets
 * the user switch between the first two entries, and offers to share the shown entry as text or in
 * an image editor. newInstance stores the list under "list", and onAttach reads it back before the
 * view exists. onViewCreated changes the host MainActivity's toolbar, drawer and bottom bar and
 * binds the first entry. onDestroy reverses those changes. The share button opens a bottom sheet
 * built from firstKitList, and the sheet calls back into the three-argument onClick with the
 * chosen row position.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.Shahadah

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.model.Shahadah
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

class ShahadahFragment : Fragment(), View.OnClickListener,
    InterfaceHelper.RecyclerViewBottomSheetInterface {
    /**
     * Title the activity showed before this fragment, read in onViewCreated and put back in
     * onDestroy.
     */
    private var toolbarName: String = ""
    private var utils = Utils
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Replaced in onAttach by the list from the arguments; if no list was supplied it stays empty
     * and the text views keep their layout content.
     */
    var shahadahList = ArrayList<Shahadah>()
    /**
     * Options for the share bottom sheet, in an order the callback depends on: position 0 shares
     * plain text and position 1 opens the image editor.
     */
    var firstKitList = ArrayList<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onViewCreated, so the list is in place when the first entry is bound.
        arguments?.getParcelableArrayList<Shahadah>("list")?.let { shahadahList = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_shahadah, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every cast assumes the host is MainActivity, so any other host throws
        // ClassCastException. The current title must be read before changeToolbarTitle below
        // overwrites it.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_shahadah))
        (activity as MainActivity).hideBottomBar()
        firstKitList.add("Direct Share")
        firstKitList.add("Edit & Share")

        // The size check guards index 0 when the list is empty.
        if (shahadahList.size > 0) {
            requireView().findViewById<TextView>(R.id.shahadah_arabic).text = shahadahList[0].arabic
            requireView().findViewById<TextView>(R.id.shahadah_english).text = shahadahList[0].meaning
            requireView().findViewById<TextView>(R.id.shahadah_translation).text = shahadahList[0].translitration
        }
        requireView().findViewById<ImageView>(R.id.next_shahadah).setOnClickListener(this@ShahadahFragment)
        requireView().findViewById<ImageView>(R.id.previous_shahadah).setOnClickListener(this@ShahadahFragment)
        requireView().findViewById<MaterialButton>(R.id.share_shahadah).setOnClickListener(this@ShahadahFragment)
    }

    override fun onDestroy() {
        // Reverses the toolbar, drawer and bottom bar changes made in onViewCreated and restores
        // the title saved there.
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.share_shahadah->{
                    // Kept so the sheet callback can dismiss the dialog once an option is picked.
                    bottomSheetDialog = utils.showBottomSheet(requireActivity(), "Select Option", firstKitList, this@ShahadahFragment)
                }

                R.id.next_shahadah -> {
                    // The buttons do not step through the list: next always shows index 1 and
                    // previous index 0, so only the first two entries are reachable. With a single
                    // entry, next does nothing.
                    if (shahadahList.size > 1) {
                        requireView().findViewById<TextView>(R.id.shahadah_arabic).text = shahadahList[1].arabic
                        requireView().findViewById<TextView>(R.id.shahadah_english).text = shahadahList[1].meaning
                        requireView().findViewById<TextView>(R.id.shahadah_translation).text = shahadahList[1].translitration
                    }
                }
                R.id.previous_shahadah -> {
                    if (shahadahList.size > 0) {
                        requireView().findViewById<TextView>(R.id.shahadah_arabic).text = shahadahList[0].arabic
                        requireView().findViewById<TextView>(R.id.shahadah_english).text = shahadahList[0].meaning
                        requireView().findViewById<TextView>(R.id.shahadah_translation).text = shahadahList[0].translitration
                    }
                }
            }

        }
    }

    /**
     * Bottom sheet callback: position is the row index in firstKitList, and
     * recyclerViewCellPosition is not used here.
     */
    override fun onClick(view: View?, position: Int, recyclerViewCellPosition: Int) {
        view?.let {
            when (it.id) {
                R.id.recycler_view_item_text -> {
                    val tv = view as TextView
                    when (position) {
                        0 -> {
                            // Built from what the views show now, so it shares whichever entry is
                            // on screen, for example index 1 after next.
                            // CommonHelper.inviteFriends is appended last.
                            val shareText = "Shahadah\n\n" +
                                    "${requireView().findViewById<TextView>(R.id.shahadah_arabic).text}\n\n" +
                                    "${requireView().findViewById<TextView>(R.id.shahadah_english).text}\n\n" +
                                    "${requireView().findViewById<TextView>(R.id.shahadah_translation).text}\n\n" + CommonHelper.inviteFriends
                            utils.shareWithText(requireContext(), shareText)
                        }
                        1 -> {
                            // Passes the three displayed texts to EditImageActivity as extras
                            // text1, text2 and text3, holding the Arabic, the meaning and the
                            // transliteration.
                            val intent = Intent(requireActivity(), EditImageActivity::class.java)
                            intent.putExtra(
                                "text1",
                                requireView().findViewById<TextView>(R.id.shahadah_arabic).text
                            )
                            intent.putExtra(
                                "text2",
                                requireView().findViewById<TextView>(R.id.shahadah_english).text
                            )
                            intent.putExtra(
                                "text3",
                                requireView().findViewById<TextView>(R.id.shahadah_translation).text
                            )
                            startActivity(intent)
                        }
                    }
                    // Runs after either option and relies on bottomSheetDialog having been set by
                    // the share click that opened this sheet.
                    bottomSheetDialog!!.dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * Lets Java callers reach newInstance as a static method on ShahadahFragment.
         */
        @JvmStatic
        fun newInstance(shahadahList: ArrayList<Shahadah>) =
            ShahadahFragment().apply {
                // Arguments are kept when the fragment is recreated, so onAttach can load the list
                // again.
                arguments = Bundle().apply {
                    putParcelableArrayList("list", shahadahList)
                }
            }
    }
}
