/*
 * Shows one Quran ayah, passed in as a Parcelable argument, with its Arabic text sized from a
 * stored font setting, its transliteration and its translation, and lets the user bookmark, check,
 * quickmark, annotate or share it. onAttach builds the helpers and the factory and reads the ayah.
 * onViewCreated creates the view model with that factory and reshapes MainActivity's toolbar,
 * drawer and bottom bar, and onDestroy puts them back. Each save sets updatedValue, observes the
 * view model's result, then calls a save method; valuesUpdatedInDatabase removes the observers,
 * picks a toast from updatedValue and resets it to 0.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.globalQuranRecitationView.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.globalQuranRecitationView.factory.GlobalQuranRecitationFactory
import com.app.muslims365.fragments.homeFragments.homeNavigationFragment.globalQuranRecitationView.viewModel.GlobalQuranRecitationViewModel
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.ArrayList

/**
 * Two onClick overloads meet here: the single-argument one handles this screen's icons, and the
 * three-argument one receives taps on rows of the share bottom sheet.
 */
class GlobalQuranRecitationFragment : Fragment(), View.OnClickListener,
        InterfaceHelper.RecyclerViewBottomSheetInterface {

    private lateinit var viewModel: GlobalQuranRecitationViewModel
    private lateinit var assetsDataLayerHelper: AssetsDataLayerHelper
    private lateinit var dataLayerHelper: DataLayerHelper
    private lateinit var factory: GlobalQuranRecitationFactory
    /**
     * Assigned only in onAttach, and only when the "globalQuran" argument is present; without it,
     * any later read throws UninitializedPropertyAccessException.
     */
    private lateinit var globalQuran: MasterPOJO.GlobalQuranTable
    /**
     * Code of the pending save: 1 bookmark, 2 note, 3 check, 4 quickmark, 0 none;
     * valuesUpdatedInDatabase reads it to choose the toast.
     */
    private var updatedValue: Int = 0
    private var fragmentView: View? = null
    /**
     * Set when the share icon is tapped; the bottom sheet callback dismisses it with !!, so that
     * callback relies on the sheet having been shown first.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Holds the activity's title from before this screen changed it, so onDestroy can restore it.
     */
    private var toolbarName = ""
    private val utils = Utils
    /**
     * Row order matters: index 0 and 1 are the positions the bottom sheet callback acts on.
     */
    private var firstKitList = ArrayList<String>()

    companion object {
        // The "globalQuran" key must match the one read in onAttach.
        fun newInstance(
                globalQuran: MasterPOJO.GlobalQuranTable
        ): GlobalQuranRecitationFragment {
            val fragment = GlobalQuranRecitationFragment()
            val args = Bundle()
            args.putParcelable("globalQuran", globalQuran)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The helpers and factory are built here from the attached context because onViewCreated
        // needs the factory to create the view model.
        assetsDataLayerHelper = AssetsDataLayerHelper(context)
        dataLayerHelper = DataLayerHelper(context)
        factory = GlobalQuranRecitationFactory(dataLayerHelper, assetsDataLayerHelper)
        arguments?.let {
            it.getParcelable<MasterPOJO.GlobalQuranTable>("globalQuran")?.let {
                globalQuran = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_global_quran_recitation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment and receives the data helpers through the
        // factory.
        viewModel = ViewModelProviders.of(this, factory).get(GlobalQuranRecitationViewModel::class.java)

        // The current title is read before changeToolbarTitle replaces it; every cast assumes the
        // host is MainActivity and throws ClassCastException otherwise.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).changeToolbarTitle(globalQuran.surahEnglish + " - " + globalQuran.surahArabic)

        // Create bottom sheet data
        firstKitList.clear()
        // The list is cleared first so that a recreated view does not add the two rows again.
        firstKitList.add("Direct Share")
        firstKitList.add("Edit & Share")

        // 20 is used when no "GQ_FontSize" key is stored; the 3 passed to read is only its
        // fallback.
        var fontSizeValue = 20
        // Get the font size value from shared pref
        if (SharedPref.isKeyAvailable("GQ_FontSize")) {
            fontSizeValue = SharedPref.read("GQ_FontSize", 3)
        }
        // The size is the setting plus 21, so a stored 3 gives 24 and a missing key gives 20 + 1 +
        // 20 = 41.
        requireView().findViewById<TextView>(R.id.globalQuranAyat).setTextSize((fontSizeValue.toFloat() + 1) + 20);
        requireView().findViewById<TextView>(R.id.globalQuranAyat).setText(globalQuran.arabic)
        requireView().findViewById<TextView>(R.id.globalQuranPhonetics).setText(globalQuran.translitration)
        requireView().findViewById<TextView>(R.id.globalQuranTranslation).setText(globalQuran.translation)

        // All five icons route to the single-argument onClick below.
        requireView().findViewById<ImageView>(R.id.globalQuranBookmark).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.globalQuranCheck).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.globalQuranNotes).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.globalQuranQuickMark).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.globalQuranShare).setOnClickListener(this)

    }

    /**
     * Reverses the activity changes made in onViewCreated and restores the saved title.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
    }

    /**
     * position is the tapped row's index in firstKitList; only taps whose view id is
     * recycler_view_item_text are handled.
     */
    override fun onClick(view: View?, position: Int, recyclerViewCellPosition: Int) {

        when (view?.id) {
            R.id.recycler_view_item_text -> {
                val textViewName = view as TextView

                if (position == 0) {
                    // The shared text is the Arabic, a blank line, the translation, a blank line,
                    // then the invite text.
                    var shareString = globalQuran.arabic + "\n\n"
                    shareString += globalQuran.translation + "\n\n"
                    shareString += CommonHelper.inviteFriends

                    utils.shareWithText(context!!, shareString)
                } else if (position == 1) {
                    // Sends the Arabic as "text1" and the translation as "text2" to the image
                    // editor.
                    val intent = Intent(activity, EditImageActivity::class.java)
                    intent.putExtra("text1", globalQuran.arabic)
                    intent.putExtra("text2", globalQuran.translation)
                    startActivity(intent)
                }
                // The sheet is dismissed after any handled row tap, whatever the position.
                bottomSheetDialog!!.dismiss()
            }
        }
    }

    // On click method of all clickable views
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.globalQuranBookmark -> {
                // The code is set before the observer is added, so the result callback knows which
                // toast to show.
                updatedValue = 1
                // The observer is added before the save call and stays attached until
                // valuesUpdatedInDatabase removes it.
                viewModel.valuesUpdatedToDatabase().observe(viewLifecycleOwner, Observer {
                    valuesUpdatedInDatabase(it)
                })
                // Each !! throws NullPointerException if the ayah lacks that field.
                viewModel.bookmarkSaved(
                        globalQuran.ayaNo!!,
                        globalQuran.surahNo!!,
                        globalQuran.surahEnglish!!,
                        globalQuran.surahArabic!!
                )
            }

            R.id.globalQuranCheck -> {
                updatedValue = 3
                viewModel.valuesUpdatedToDatabase().observe(viewLifecycleOwner, Observer {
                    valuesUpdatedInDatabase(it)
                })
                viewModel.checkSaved(
                        globalQuran.ayaNo!!,
                        globalQuran.surahNo!!,
                        globalQuran.surahEnglish!!,
                        globalQuran.surahArabic!!
                )
            }
            R.id.globalQuranNotes -> {
                // Nothing is observed here; the dialog's OK button registers the observer and
                // saves. Cancelling leaves the code at 2 until another action sets it.
                updatedValue = 2
                showDialog(
                        globalQuran.ayaNo!!,
                        globalQuran.surahNo!!,
                        globalQuran.surahEnglish!!,
                        globalQuran.surahArabic!!
                )
            }
            R.id.globalQuranQuickMark -> {
                updatedValue = 4
                viewModel.valuesUpdatedToDatabase().observe(viewLifecycleOwner, Observer {
                    valuesUpdatedInDatabase(it)
                })
                viewModel.quickmarkSaved(
                        globalQuran.ayaNo!!,
                        globalQuran.surahNo!!,
                        globalQuran.surahEnglish!!,
                        globalQuran.surahArabic!!
                )
            }
            R.id.globalQuranShare -> {
                // The returned dialog is kept so the row callback can dismiss it.
                bottomSheetDialog = utils.showBottomSheet(
                        activity!!,
                        "Select Option",
                        firstKitList,
                        this
                )
            }
        }
    }

    // The function to show a dialog box for adding a note
    fun showDialog(position: Int, surahID: Int, surahName: String, surahNameArabic: String) {
        // position carries the ayah number passed from the notes branch.
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.custom_note_dialog_box)
        val yesBtn = dialog.findViewById(R.id.btn_ok) as Button
        val noBtn = dialog.findViewById(R.id.btn_cancel) as Button
        // The two inputs are passed to noteSaved in this order, title text first, then
        // description.
        val noteTextInputEditText = dialog.findViewById(R.id.dialog_text_title) as EditText
        val noteFileName = dialog.findViewById(R.id.dialog_text_description) as EditText

        yesBtn.setOnClickListener {
            // The observer is added only when OK is pressed, so a cancelled dialog saves nothing.
            viewModel.valuesUpdatedToDatabase().observe(viewLifecycleOwner, Observer {
                valuesUpdatedInDatabase(it)
            })
            viewModel.noteSaved(
                    position, noteTextInputEditText.text.toString(),
                    noteFileName.text.toString(), surahID, surahName, surahNameArabic
            )
            dialog.dismiss()
        }
        noBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Called with the save result from the view model; check true means the save succeeded.
     */
    fun valuesUpdatedInDatabase(check: Boolean) {

        // Observers are registered with the view lifecycle owner, so remove them with the same owner
        viewModel.valuesUpdatedToDatabase().removeObservers(viewLifecycleOwner)

        // A false result shows the shared error string for every code; 0 or any other value shows
        // no toast.
        when (updatedValue) {
            1 -> {
                if (check) {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.bookmark_saved))
                } else {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
                }
            }
            2 -> {
                if (check) {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.note_saved))
                } else {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
                }
            }
            3 -> {
                if (check) {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.check_saved))
                } else {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
                }
            }
            4 -> {
                if (check) {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.quickmark_saved))
                } else {
                    utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
                }
            }
        }

        // Resetting to 0 means a later result with no pending action shows no toast.
        updatedValue = 0
    }
}
