/*
 * Shows one surah as horizontally swiped pages and lets the reader act on a tapped ayah: share it,
 * mark it, add a note or play its recitation. Setup runs as a chain: onAttach reads the arguments,
 * onViewCreated calls setupSurah and asks for user settings, initializeRecyclerView builds the
 * adapter from them and requests the pages, and refreshRecyclerView fills and positions the pager.
 * Playback state is shared through CommonHelper, FileHelper and MainActivity. onPause stores the
 * shown or playing ayah as the last read position, and onDestroy restores the activity's toolbar
 * and containers.
 */
package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan

import com.app.muslims365.Adapters.AyatByAyatModel
import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Adapters.FullSurahAdapter
import com.app.muslims365.Adapters.JuzModel
import com.app.muslims365.Adapters.SurahModel
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.fragments.QuranFragments.FullSurah.factory.FullSuraFactory
import com.app.muslims365.fragments.QuranFragments.FullSurah.viewModel.FullSuraViewModel
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.MyQuranChild
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import kotlin.jvm.JvmStatic

/**
 * Acts as its own listener for four callbacks: bottom-sheet and picker list clicks, taps on ayah
 * spans inside a page, and audio download results.
 */
class FullSuraFragment : Fragment(), View.OnClickListener, InterfaceHelper.DialogRecyclerViewInterface,
    InterfaceHelper.RecyclerViewBottomSheetInterface, InterfaceHelper.FullSurahSpannableClickListener,
    InterfaceHelper.QuranFileDownload {

    internal val utils = Utils
    /**
     * Never reassigned in this class; it is the value passed on to
     * FileHelper.downloadQuranAudioFiles.
     */
    private var position = 0
    /**
     * Zero-based index into listOfSurah, read from the position argument. openSurahDialog uses it
     * to preselect the current surah, and audioCompletes advances it together with surah_Id.
     */
    internal var positionIndex = 0
    private var listOfSurah: ArrayList<SurahModel> = arrayListOf()
    private var listOfJuz: ArrayList<JuzModel> = arrayListOf()
    private var firstKitList: ArrayList<String> = arrayListOf()

    private var dialogAdapter: DialogManualCorrectionAdapter? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var fullSuraAdatper: FullSurahAdapter? = null

    internal lateinit var factory: FullSuraFactory
    private lateinit var assetsDataLayerHelper: AssetsDataLayerHelper
    internal lateinit var viewModel: FullSuraViewModel
    private lateinit var dataLayerHelper: DataLayerHelper
    internal lateinit var alertDialogProgressBar: AlertDialog
    private var radio: RadioButton? = null

    /**
     * Seek values read from the recitation text file, one line per ayah, indexed by zero-based
     * ayah. An empty list means the timings are not loaded yet, so pressing play downloads them.
     */
    internal var listOfLines: ArrayList<String> = arrayListOf()
    /**
     * Zero-based index into listOfLines, so ayah 5 gives 4.
     */
    private var playingAyatIndex = 0
    /**
     * Holds one inner list per page. The adapter shares this same list object, so it is cleared
     * and refilled in place rather than replaced.
     */
    private var ayatByAyatModelList: ArrayList<ArrayList<AyatByAyatModel>> = arrayListOf()

    /**
     * Chooses between dark and purple icon variants in the action dialog. It is set from the
     * settings cursor and from updateTheme.
     */
    private var isThemeBlack = false
    private var isAttached = false
    private var isIndoPak = false

    /**
     * Set from the settings cursor and used as a folder name in the recitation file paths built in
     * fileDownloaded.
     */
    private lateinit var defaultTranslitrationid: String

    private var clickAbleSpan: CustomClickableSpan? = null
    /**
     * The ayah picked in the action dialog's share icon, read when a bottom sheet option is
     * chosen.
     */
    private var sharingModel: AyatByAyatModel = AyatByAyatModel()
    private lateinit var fragmentView: View
    private var listener: InterfaceHelper.FragmentCallBack? = null

    /**
     * 1-based surah number held as a string. Many lines call toInt() on it, so it must hold digits
     * once the arguments are read.
     */
    private var surah_Id = ""
    /**
     * Target ayah from the arguments; an empty string means the pager opens without a specific
     * ayah.
     */
    internal var aya_Id = "0"
    private var toolbarName = ""
    /**
     * True when opened from My Quran. refreshRecyclerView then finds the start page through
     * tbl_line_quran instead of the Utils page helpers.
     */
    private var shouldScrollNeeded: Boolean = false

    /**
     * Position chosen in the surah picker, stored as a string; it is cleared when that dialog is
     * cancelled.
     */
    internal var value = ""
    /**
     * Adapter position of the page on screen, updated when scrolling settles and when
     * refreshRecyclerView jumps. onPause reads the first ayah of this page.
     */
    private var indexOfPage = 0
    private var surahName: String = ""
    private var defaultQuranFont: String = ""

    private var textClickListener: FullSuraFragment? = null

    private var normalTextColor: Int? = null
    private var normalBGColor: Int? = null

    /**
     * Set to 2 just before the note dialog opens, so valuesUpdatedInDatabase shows the note toast;
     * it is reset to 0 after each update.
     */
    internal var updatedValue: Int = 0
    /**
     * These flags record whether the ayah in the open action dialog is bookmarked, checked or
     * quick-marked. Each set*Icon call keeps its flag in step with its icon.
     */
    internal var bookmarkSaved = false
    internal var checkSaved = false
    internal var quickmarkSaved = false

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         *
         * @return A new instance of fragment FullSuraFragment.
         */
        @JvmStatic
        fun newInstance(position: Int, surahId: String, ayaId: String, toolbarName: String, list: ArrayList<SurahModel>?, listJuz: ArrayList<JuzModel>?, isOpenFromMyQuran: Boolean = false): FullSuraFragment {
            // The bundle keys here must match those read in onAttach. Null lists are allowed, and
            // onAttach then keeps the empty default lists.
            val fragment = FullSuraFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("id", surahId)
            bundle.putString("aya", ayaId)
            bundle.putString("toolbarName", toolbarName)
            bundle.putParcelableArrayList("listOfSurah", list)
            bundle.putParcelableArrayList("listOfJuz", listJuz)
            bundle.putBoolean("IsScrollNeeded", isOpenFromMyQuran)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Method for registering a callback on the fragment
     * */
    fun setUpBackPressListener(listener: InterfaceHelper.FragmentCallBack) {
        // When set, onPause writes the last read position to the database and then calls back into
        // it.
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The helpers and factory are built here because onViewCreated needs the factory to create
        // the view model.
        assetsDataLayerHelper = AssetsDataLayerHelper(context)
        dataLayerHelper = DataLayerHelper(context)
        factory = FullSuraFactory(dataLayerHelper, assetsDataLayerHelper)
        // Missing keys fall back to defaults: getInt gives 0 and getBoolean gives false. Absent
        // strings and lists leave the fields' initial values.
        arguments?.let { positionIndex = it.getInt("position") }
        arguments?.getString("id")?.let { surah_Id = it }
        arguments?.getString("aya")?.let { aya_Id = it }
        arguments?.getString("toolbarName")?.let { toolbarName = it }
        arguments?.getParcelableArrayList<SurahModel>("listOfSurah")?.let { listOfSurah = it }
        arguments?.getParcelableArrayList<JuzModel>("listOfJuz")?.let { listOfJuz = it }
        arguments?.let { shouldScrollNeeded = it.getBoolean("IsScrollNeeded") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_full_sura, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d("FullSuraFragment", "position $positionIndex , id $surah_Id aya_id $aya_Id")
        // The screen width in pixels is stored globally in CommonHelper before the pages are
        // built.
        val displayMetrics = DisplayMetrics()
        (activity as MainActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        CommonHelper.setDeviceWidth(displayMetrics.widthPixels)
        textClickListener = this
        fragmentView = view
        // setupSurah runs before the view model is created. By the time pages load and scroll, the
        // current surah id, names and audio numbers are already published to CommonHelper and
        // FileHelper.
        setupSurah(surah_Id.toInt())
        // The order of these two entries matches positions 0 and 1 handled in the bottom sheet
        // onClick.
        firstKitList.clear()
        firstKitList.add("Direct Share")
        firstKitList.add("Edit & Share")

        (activity as MainActivity).isOpenedCheck(true, 3)
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).getToolbarTextView()
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_white_24dp, 0)
        (activity as MainActivity).getQuranArabicScriptMainContaine().visibility = View.GONE
        (activity as MainActivity).getQuranSearchLayout().visibility = View.GONE
        (activity as MainActivity).getQuranThemeMainContainer().visibility = View.VISIBLE

        // Settings arrive first. initializeRecyclerView builds the adapter from them and only then
        // starts loading the ayat pages.
        viewModel = ViewModelProviders.of(this, factory).get(FullSuraViewModel::class.java)

        viewModel.getUserSettingLiveData().observe(viewLifecycleOwner, Observer {
            initializeRecyclerView(it)
        })
        viewModel.getUserSettings()
        (activity as MainActivity).hideProgressContainer()
        (activity as MainActivity).getToolbarTextView().setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Nothing is saved until the surah list has been passed in.
        if (listOfSurah.size > 0) {
            if (listener != null) {
                // When audio is playing, the saved position is the playing ayah. Otherwise it is
                // the first ayah on the page that is currently shown. With no page loaded the
                // last-read row is left as it was, as AyatByAyatFragment does without a position.
                val playing_ayat_index: Int = (if (fullSuraAdatper?.getPlaying() == true)
                    CommonHelper.getPlaying_ayat_index()
                else
                    ayatByAyatModelList.getOrNull(indexOfPage)?.getOrNull(0)?.ayatId?.toInt())
                    ?: return
                CommonHelper.setExtra_current_index(playing_ayat_index)
                Log.d("JuzFragment", "on pause ----> ${CommonHelper.getExtra_current_index()}")
                // Names are looked up with the 1-based surah number, so surah 2 reads
                // listOfSurah[1]. A single quote is doubled to stay inside the SQL string literal,
                // so A'b becomes A''b.
                var englishName = listOfSurah[surah_Id.toInt() - 1].english_Name
                if (englishName.contains("'")) {
                    englishName = englishName.replace("'", "''")
                }
                dataLayerHelper.open()
                // The table is emptied before the insert, so after these two statements it holds
                // only the row just written.
                dataLayerHelper.executeQuery("DELETE FROM ${SQLiteHelper.LAST_POSITION_TABLE}")
                dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.LAST_POSITION_TABLE} VALUES (${surah_Id}, ${playing_ayat_index}, '${englishName}', '${listOfSurah[surah_Id.toInt() - 1].arabic_Name}')")
                dataLayerHelper.close()
                // Runs only after the row is written and the database is closed.
                listener?.performFuntionalityOnBackPress()
            } else {
                // Without a listener only the in-memory index is updated. If no page is loaded,
                // the lookup throws, the exception is swallowed, and 0 is stored.
                var index = 0
                try {
                    index = ayatByAyatModelList[indexOfPage][0].ayatId.toInt()
                } catch (e: Exception) {

                }
                CommonHelper.setExtra_current_index(index)
                Log.d(
                    "JuzFragment",
                    "on pause ----> ${CommonHelper.getExtra_current_index()} ayatbyayat ${ayatByAyatModelList.size} " +
                            "indeOfPage $indexOfPage ${ayatByAyatModelList.getOrNull(0)?.getOrNull(0)?.ayatId}"
                )
            }
        }
    }

    /**
     * Undoes the MainActivity changes made in onViewCreated. It restores the Quran title, removes
     * the drop-down arrow and the title click listener, shows the bottom bar, script container and
     * search layout, and hides the theme container.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).isOpenedCheck(false, 0)
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_quran))
        (activity as MainActivity).getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        (activity as MainActivity).showBottomBar()
        (activity as MainActivity).getQuranArabicScriptMainContaine().visibility = View.VISIBLE
        (activity as MainActivity).getQuranThemeMainContainer().visibility = View.GONE
        (activity as MainActivity).getQuranViewContainer().visibility = View.VISIBLE
        (activity as MainActivity).getToolbarTextView().setOnClickListener(null)
        (activity as MainActivity).getQuranSearchLayout().visibility = View.VISIBLE
    }

    /**
     * Called from the bottom sheet opened by the share icon. Position 0 shares text built from
     * sharingModel plus the invite text, and position 1 opens the image editor with the Arabic
     * text. The sheet is dismissed for any tap on the item text.
     */
    override fun onClick(p0: View?, position: Int, recyclerViewCellPosition: Int) {
        when (p0?.id) {
            R.id.recycler_view_item_text -> {
                val textView = p0 as TextView
                if (position == 0) {
                    var shareText = "Surah: " + sharingModel.surahNameEnglish + "\n"
                    shareText += "Aya No: " + sharingModel.ayatId + "\n\n"
                    shareText += sharingModel.arabic + "\n\n"
                    utils.shareWithText(context!!, shareText + CommonHelper.inviteFriends)
                } else if (position == 1) {
                    val intent = Intent(activity, EditImageActivity::class.java)
                    intent.putExtra("text1", sharingModel.arabic)
                    intent.putExtra("text1Arabic", true)
                    startActivity(intent)
                }
                bottomSheetDialog!!.dismiss()
            }
        }
    }

    /**
     * Keeps one radio button checked in the surah picker. A different previously checked button is
     * unchecked, the tapped one becomes current, and its list position is stored in value. Other
     * types and view ids are ignored.
     */
    override fun onClick(view: View?, position: Int, type: String) {
        when (view!!.id) {
            R.id.radioButton -> {
                when (type) {
                    "Surah" -> {
                        if (!(radio == null || radio == view.findViewById<View>(R.id.radioButton) as RadioButton)) {
                            radio!!.isChecked = false
                        }
                        radio = view.findViewById<View>(R.id.radioButton) as RadioButton
                        value = position.toString()
                    }
                }
            }
        }
    }

    /**
     * Tapping the toolbar title opens the surah picker. It has one label per listOfSurah entry, in
     * list order, formatted as English (Arabic).
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbarTitle -> {
                if (listOfSurah.size > 0) {
                    val surahList = arrayListOf<String>()
                    listOfSurah.forEach {
                        surahList.add(it.english_Name + " (" + it.arabic_Name + ")")
                    }
                    openSurahDialog(surahList)
                }
            }
        }
    }

    /**
     * Builds the pager from the user settings cursor. Columns are 0 script, 1 transliteration id,
     * 2 font and 3 theme. Any script other than Uthmani counts as IndoPak, and any theme other
     * than Light counts as dark. The adapter starts in playing mode when MainActivity's playing
     * surah name equals this surah's. Nothing happens for an empty cursor. Otherwise the settings
     * observer is removed, so the pager is built once, and loading of the ayat pages starts.
     */
    private fun initializeRecyclerView(cursor: Cursor) {
        if (cursor.count > 0) {
            defaultTranslitrationid = cursor.getString(1)
            defaultQuranFont = cursor.getString(2)
            isThemeBlack = cursor.getString(3) != "Light"
            isIndoPak = cursor.getString(0) != "Uthmani"
            val isPlaying = ((activity as MainActivity).getPlayingSurahName() == surahName)
            fullSuraAdatper =
                FullSurahAdapter(
                    context!!, ayatByAyatModelList, defaultQuranFont, isPlaying, isIndoPak, isThemeBlack,
                    this, this
                )
            // Horizontal with reverseLayout true, so position 0 sits at the right and later pages
            // are reached by swiping toward the left.
            linearLayoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, true)
            requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView).apply {
                setHasFixedSize(false)
                layoutManager = linearLayoutManager
                adapter = fullSuraAdatper
            }
            // attachToRecyclerView throws if the RecyclerView already has another fling listener,
            // so the snap helper is attached only when none is set. It makes each fling stop on a
            // single page.
            if (requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView).onFlingListener == null) {
                PagerSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView))
                isAttached = true
            }
            requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // When scrolling stops, the first visible page becomes indexOfPage. The
                        // toolbar then shows the surah of that page's first ayah, so swiping
                        // across a surah boundary renames the title.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            indexOfPage = linearLayoutManager!!.findFirstVisibleItemPosition()
                            Log.d("JuzFragment", "indexOfPAge $indexOfPage")
                            changeToolbarName(ayatByAyatModelList[indexOfPage][0].surahID.toInt())
                        }
                    }
                })
            viewModel.getUserSettingLiveData().removeObservers(this)
            observeRefreshRecyclerview()
        }
    }

    /**
     * Subscribes to the ayat pages before asking the view model to load them, so the loaded list
     * reaches refreshRecyclerView.
     */
    private fun observeRefreshRecyclerview() {
        viewModel.getAyatMutableLiveData().observe(viewLifecycleOwner, Observer {
            refreshRecyclerView(it)
        })
        viewModel.setupSurah()
    }

    /**
     * Copies the pages into the list the adapter already holds and removes the observer, so only
     * the first emitted list is applied, then scrolls to the start page. With shouldScrollNeeded
     * and an ayah id, the page comes from tbl_line_quran using CommonHelper's current surah.
     * Otherwise Utils gives the surah's first page or the page of the given ayah. If an ayah of
     * this surah is playing, timerClick moves to it.
     */
    private fun refreshRecyclerView(ayatMutableList: ArrayList<ArrayList<AyatByAyatModel>>) {
        ayatByAyatModelList.clear()
        ayatByAyatModelList.addAll(ayatMutableList)
        viewModel.getAyatMutableLiveData().removeObservers(this)
        fullSuraAdatper?.notifyDataSetChanged()
        if (shouldScrollNeeded) {
            if (aya_Id != "") {
                assetsDataLayerHelper.open()
                val query =
                    "SELECT Line15_PageNo From tbl_line_quran Where surat_id = ${CommonHelper.getCurrent_Surah_Id().toInt()} AND ayat_number = ${aya_Id.toInt()}"
                val cursor = assetsDataLayerHelper.getQuery(query)
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView)
                        .scrollToPosition(cursor.getInt(0) - 2)
                    indexOfPage = cursor.getInt(0) - 2
                    Log.d("JuzFragment", "A refreshRecyclerView indexOfPAge $indexOfPage")
                }
                cursor.close()
                assetsDataLayerHelper.close()
            }
        } else {
            if (aya_Id == "") {
                indexOfPage = utils.getSurahPageNo(surah_Id.toInt())
                requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView).scrollToPosition(indexOfPage)
                Log.d("JuzFragment", "B refreshRecyclerView indexOfPAge $indexOfPage")
            } else {
                indexOfPage = utils.getParaPageIndex(surah_Id.toInt(), aya_Id.toInt())
                requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView).scrollToPosition(indexOfPage)
                Log.d("JuzFragment", "C refreshRecyclerView indexOfPAge $indexOfPage")
            }
        }
        if (CommonHelper.getPlaying_ayat_index() != -1) {
            if ((activity as MainActivity).getPlayingSurahName() == surahName) {
                timerClick()
            }
        }
        (activity as MainActivity).hideProgressContainer()
    }

    /**
     * position is the 1-based surah number, so 1 reads listOfSurah[0]. Nothing changes while the
     * list is empty.
     */
    internal fun changeToolbarName(position: Int) {
        if (listOfSurah.size > 0) {
            toolbarName = listOfSurah[position - 1].english_Name + " - " + listOfSurah[position - 1].arabic_Name
            (activity as MainActivity).changeToolbarTitle(toolbarName)
        }
    }

    /**
     * Opens the note editor for one ayah, prefilled from childModel when a note already exists.
     * Saving is handed to SaveNoteClickListener with the ayah, the surah names and the notes icon.
     * Cancel dismisses through alertDialogProgressBar, which holds the last dialog created here.
     */
    fun showDialog(
        position: Int,
        surahID: Int,
        surahName: String,
        surahNameArabic: String,
        notesImage: ImageView,
        childModel: MyQuranChild?
    ) {
        val alert = AlertDialog.Builder(this.requireContext())
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_note_dialog_box, null)
        val okButton = dialogView.findViewById<Button>(R.id.btn_ok)
        val cancelButton = dialogView.findViewById<Button>(R.id.btn_cancel)
        val nameText = dialogView.findViewById<EditText>(R.id.dialog_text_title)
        val descriptionText = dialogView.findViewById<EditText>(R.id.dialog_text_description)
        if (childModel != null) {
            nameText.setText(childModel.note)
            descriptionText.setText(childModel.descriptionCompat)
        }
        okButton.setOnClickListener(
            SaveNoteClickListener(
                this, nameText, notesImage, childModel, position,
                descriptionText, surahID, surahName, surahNameArabic
            )
        )
        cancelButton.setOnClickListener {
            alertDialogProgressBar.dismiss()
        }

        alert.setView(dialogView)
        // Stored in the field before show. The cancel handler reads the field when clicked, so it
        // dismisses this dialog.
        alertDialogProgressBar = alert.create()
        alertDialogProgressBar.setCancelable(true)
        alertDialogProgressBar.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogProgressBar.show()
    }

    /**
     * Shows the surah picker as a non-cancelable dialog, so it closes only through OK or Cancel.
     * The label built from positionIndex is passed to the adapter as the current surah; the local
     * surahName here shadows the field.
     */
    private fun openSurahDialog(list: ArrayList<String>, listAyah: ArrayList<String>? = null) {
        var surahName: String = ""
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_manual_correction, null)

        val alert = AlertDialog.Builder(context)
        alert.setView(dialogView)
        val alertDialog = alert.create()
        alertDialog.setCancelable(false)

        if (listOfSurah.size > 0) {
            val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_title)
            dialogTitle.text = activity?.getString(R.string.select_surah)
            surahName = listOfSurah[positionIndex].english_Name + " (" + listOfSurah[positionIndex].arabic_Name + ")"
        }

        val listRecyclerView = dialogView.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        dialogAdapter =
            DialogManualCorrectionAdapter(activity!!, list, this, "Surah", false, null, surahName, true)
        listRecyclerView.layoutManager = LinearLayoutManager(activity)
        listRecyclerView.adapter = dialogAdapter
        // The adapter's selected radio is read 100 ms later, after the dialog is shown. It becomes
        // the button that onClick unchecks when another is tapped.
        val handler = Handler()
        handler.postDelayed(
            {
                radio = dialogAdapter?.getSelectedRadio()
            }, 100
        )
        val okTextView = dialogView.findViewById<TextView>(R.id.ok_label)
        val cancelTextView = dialogView.findViewById<TextView>(R.id.cancel_label)
        // OK hands the fragment and this dialog to OpenSurahClickListener; Cancel discards the
        // choice held in value before closing.
        okTextView.setOnClickListener(OpenSurahClickListener(this, alertDialog))
        cancelTextView.setOnClickListener {
            value = ""
            alertDialog.dismiss()
        }
        alertDialog.show()

    }

    /**
     * Builds the action dialog for a tapped ayah; the span's tag carries that ayah's
     * AyatByAyatModel. It resets the three saved flags and checks the bookmark, check, quickmark
     * and notes tables for this surah and ayah to choose each icon. It then wires the share, mark,
     * note and play actions.
     */
    private fun openFullSurahDialog(
        tv: TextView,
        clickableSpan: CustomClickableSpan,
        adapterPosition: Int,
        surahId: Int,
        ayaID: Int
    ) {
        bookmarkSaved = false
        checkSaved = false
        quickmarkSaved = false
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_box_full_surah, null)
        val alert = AlertDialog.Builder(context).setView(dialogView).create()
        alert.window?.attributes?.windowAnimations = R.style.DialogAnimation_2
        val bookmarkImage = dialogView.findViewById<ImageView>(R.id.fullSurahBookmark)
        val checkImage = dialogView.findViewById<ImageView>(R.id.fullSurahCheck)
        val quickMarkImage = dialogView.findViewById<ImageView>(R.id.fullSurahQuickMark)
        val notesImage = dialogView.findViewById<ImageView>(R.id.fullSurahNotes)

        val model: AyatByAyatModel = clickableSpan.tag as AyatByAyatModel

        // The database is opened once for all four lookups. The first three cursors are closed by
        // use, and the notes cursor is closed after its row is read.
        dataLayerHelper.open()
        val bookmarkData =
            dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.BOOKMARK_TABLE} WHERE SurahNo = ${model.surahID.toInt()} AND AyaNo = ${model.ayatId.toInt()}").use { it.count > 0 }
        setBookMarkIcon(bookmarkData, bookmarkImage)

        val checkData =
            dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.CHECK_TABLE} WHERE SurahNo = ${model.surahID.toInt()} AND AyaNo = ${model.ayatId.toInt()}").use { it.count > 0 }
        setCheckIcon(checkData, checkImage)

        val quickmarkData =
            dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.QUICKMARK_TABLE} WHERE SurahNo = ${model.surahID.toInt()} AND AyaNo = ${model.ayatId.toInt()}").use { it.count > 0 }
        setQuickMarkIcon(quickmarkData, quickMarkImage)
        var childModel: MyQuranChild? = null
        val notesData = dataLayerHelper.getQuery(
            "SELECT * FROM ${SQLiteHelper.NOTES_TABLE} WHERE SurahNo = ${model.surahID.toInt()} AND AyaNo = ${model.ayatId.toInt()}"
        )
        // Only the first matching note is loaded. Columns: 0 surah number, 1 aya number, 2 surah
        // name, 3 Arabic name, 4 title, 5 note.
        if (notesData.count > 0) {
            Log.d("TestingAnas", "notesData ----> ${notesData.columnCount}")
            notesData.moveToNext()
            childModel = MyQuranChild(
                surahId = notesData.getInt(0).toString(),
                name = notesData.getInt(1).toString(),
                nameArabic = notesData.getString(2).toString(),
                verse = notesData.getString(3).toString(),
                note = notesData.getString(4).toString(),
                desc = notesData.getString(5).toString()
            )
        }
        setNotesIcon((notesData.count > 0), notesImage)
        notesData.close()
        dataLayerHelper.close()
        val cancelTextView = dialogView.findViewById<TextView>(R.id.cancel_label)
        // Only play and share get separate dark icons here; the other four take theirs from the
        // set*Icon calls above.
        if (isThemeBlack) {
            dialogView.findViewById<ImageView>(R.id.fullSurahPlay).setImageResource(R.drawable.ic_play_full_surah_black)
            dialogView.findViewById<ImageView>(R.id.fullSurahShare).setImageResource(R.drawable.ic_share_full_surah_black)
        }
        cancelTextView.setOnClickListener(DismissClickListener(alert))
        // The tag is read again at click time and stored for the bottom sheet's onClick.
        dialogView.findViewById<ImageView>(R.id.fullSurahShare).setOnClickListener {
            sharingModel = clickableSpan.tag as AyatByAyatModel
            bottomSheetDialog = utils.showBottomSheet(activity!!, "Select Option", firstKitList, this)
        }
        dialogView.findViewById<ImageView>(R.id.fullSurahBookmark)
            .setOnClickListener(BookmarkClickListener(this, clickableSpan, bookmarkImage))
        dialogView.findViewById<ImageView>(R.id.fullSurahCheck)
            .setOnClickListener(CheckClickListener(this, clickableSpan, checkImage))
        dialogView.findViewById<ImageView>(R.id.fullSurahQuickMark)
            .setOnClickListener(QuickMarkClickListener(this, clickableSpan, quickMarkImage))
        dialogView.findViewById<ImageView>(R.id.fullSurahNotes).setOnClickListener {
            val model: AyatByAyatModel = clickableSpan.tag as AyatByAyatModel
            // Set before the note dialog opens, so the later database result is reported by
            // valuesUpdatedInDatabase.
            updatedValue = 2
            showDialog(
                model.ayatId.toInt(), model.surahID.toInt(), model.surahNameEnglish, model.surahName,
                notesImage, childModel
            )
        }
        dialogView.findViewById<ImageView>(R.id.fullSurahPlay).setOnClickListener {
            val model: AyatByAyatModel = clickableSpan.tag as AyatByAyatModel
            // ayatId is 1-based while listOfLines is 0-based, so ayah 7 uses listOfLines[6].
            playingAyatIndex = model.ayatId.toInt() - 1
            // An ayah from another surah on the same page makes that surah current first.
            // setupSurah empties listOfLines, so this case always takes the download branch.
            if (surah_Id.toInt() != model.surahID.toInt()) {
                surah_Id = model.surahID
                setupSurah(surah_Id.toInt())
            }
            alert.dismiss()
            // Empty timings mean the audio is fetched for FileHelper.surahnumber, and
            // fileDownloaded continues playback. Otherwise the player seeks straight to the stored
            // value.
            if (listOfLines.isEmpty()) {
                (context as MainActivity).showProgressContainer(true)
                FileHelper.downloadQuranAudioFiles(context!!, FileHelper.surahnumber, position, this)
            } else {
                CommonHelper.setPlaying_ayat_index(playingAyatIndex)
                (activity as MainActivity).mediaPlayerSeekTo(listOfLines[playingAyatIndex].toInt())
                // The playing flag is set true, then recomputed from whether MainActivity is
                // playing this surah's name.
                fullSuraAdatper?.isPlaying(true)
                fullSuraAdatper?.isPlaying((activity as MainActivity).getPlayingSurahName() == surahName)
                fullSuraAdatper?.notifyDataSetChanged()
            }
        }
        alert.show()
    }

    /**
     * Sets the icon for the current theme and records in bookmarkSaved whether the ayah is
     * bookmarked. setCheckIcon and setQuickMarkIcon follow the same pattern for their flags.
     */
    internal fun setBookMarkIcon(bookmarkData: Boolean, bookmarkImage: ImageView) {
        bookmarkSaved = if (bookmarkData) {
            if (isThemeBlack) bookmarkImage.setImageResource(R.drawable.ic_bookmarks_full_surah_black)
            else bookmarkImage.setImageResource(R.drawable.ic_bookmarks_full_surah_purple)
            true
        } else {
            if (isThemeBlack) bookmarkImage.setImageResource(R.drawable.ic_bookmarks_full_surah_unfill_black)
            else bookmarkImage.setImageResource(R.drawable.ic_bookmarks_full_surah_unfill_purple)
            false
        }
    }

    internal fun setCheckIcon(checkData: Boolean, checkImage: ImageView) {
        checkSaved = if (checkData) {
            if (isThemeBlack) checkImage.setImageResource(R.drawable.ic_check_full_surah_black)
            else checkImage.setImageResource(R.drawable.ic_check_full_surah_purple)
            true
        } else {
            if (isThemeBlack) checkImage.setImageResource(R.drawable.ic_check_full_surah_unfill_black)
            else checkImage.setImageResource(R.drawable.ic_check_full_surah_unfill_purple)
            false
        }
    }

    internal fun setQuickMarkIcon(quickmarkData: Boolean, quickMarkImage: ImageView) {
        quickmarkSaved = if (quickmarkData) {
            if (isThemeBlack) quickMarkImage.setImageResource(R.drawable.ic_quickmark_full_surah_black)
            else quickMarkImage.setImageResource(R.drawable.ic_quickmark_full_surah_purple)
            true
        } else {
            if (isThemeBlack) quickMarkImage.setImageResource(R.drawable.ic_quickmark_full_surah_unfill_black)
            else quickMarkImage.setImageResource(R.drawable.ic_quickmark_full_surah_unfill_purple)
            false
        }
    }

    /**
     * Unlike the three above, it keeps no flag; only the icon shows whether a note exists.
     */
    internal fun setNotesIcon(notesData: Boolean, notesImage: ImageView) {
        if (notesData) {
            if (isThemeBlack) notesImage.setImageResource(R.drawable.ic_notes_full_surah_black)
            else notesImage.setImageResource(R.drawable.ic_notes_full_surah_purple)
        } else {
            if (isThemeBlack) notesImage.setImageResource(R.drawable.ic_notes_full_surah_unfill_black)
            else notesImage.setImageResource(R.drawable.ic_notes_full_surah_unfill_purple)
        }
    }

    /**
     * Receives the outcome of a database write and removes this fragment's observers of the update
     * LiveData. It shows a toast only for notes (updatedValue 2) and then resets updatedValue, so
     * a later bookmark or check update stays silent.
     */
    fun valuesUpdatedInDatabase(check: Boolean, imageView: ImageView) {
        viewModel.valuesUpdatedToDatabase().removeObservers(this)
        Log.d("MaazTesting", "valuesUpdatedInDatabase $check")
        if (updatedValue == 2) {
            if (check) {
                val noteString = context!!.resources.getString(R.string.note_saved)
                utils.showShortToast(context!!, noteString)
            } else {
                val errorString = context!!.resources.getString(R.string.error_something_wrong)
                utils.showShortToast(context!!, errorString)
            }
        }
        updatedValue = 0
    }

    /**
     * Moves the pager to the page holding the playing ayah, but only when MainActivity is playing
     * this surah. The adapter is redrawn either way, so highlights follow the player.
     */
    fun timerClick() {
        if ((activity as MainActivity).getPlayingSurahName() == surahName) {
            assetsDataLayerHelper.open()
            // Surahs 1 and 9 have no separate opening line, so the ayah index is used as it is
            val ayaToFind =
                if (CommonHelper.getCurrent_Surah_Id().toInt() == 1 || CommonHelper.getCurrent_Surah_Id().toInt() == 9)
                    // For example, playing index 4 looks up ayat_number 5 in surah 2 but
                    // ayat_number 4 in surah 1.
                    CommonHelper.getPlaying_ayat_index() else CommonHelper.getPlaying_ayat_index() + 1
            val query =
                "SELECT Line15_PageNo From tbl_line_quran Where surat_id = ${CommonHelper.getCurrent_Surah_Id()
                    .toInt()} AND ayat_number = ${ayaToFind}"
            val cursor = assetsDataLayerHelper.getQuery(query)
            // Uses the same offset as refreshRecyclerView, so page 10 scrolls to position 8.
            if (cursor.count > 0) {
                cursor.moveToNext()
                requireView().findViewById<RecyclerView>(R.id.fullSurahRecyclerView)
                    .scrollToPosition(cursor.getInt(0) - 2)
            }
            cursor.close()
            assetsDataLayerHelper.close()
        }
        fullSuraAdatper?.notifyDataSetChanged()
    }

    /**
     * When a surah's audio ends, playback continues into the next surah while surah_Id is 113 or
     * lower, so 114 is the last surah advanced to. After 500 ms, the surah number and
     * positionIndex move on together and playback restarts at the first ayah. The old timings are
     * dropped, the next surah's files are fetched, and fileDownloaded starts the player.
     */
    fun audioCompletes() {
        fullSuraAdatper?.isPlaying(false)
        fullSuraAdatper?.notifyDataSetChanged()
        if (surah_Id.toInt() <= 113) {
            (activity as MainActivity).showProgressContainer(true)
            val handler = Handler()
            handler.postDelayed({
                positionIndex++
                playingAyatIndex = 0
                surah_Id = (surah_Id.toInt() + 1).toString()
                listOfLines = arrayListOf()
                setupSurah(surah_Id.toInt())
                FileHelper.downloadQuranAudioFiles(context!!, FileHelper.surahnumber, position, this)
            }, 500)
        }
    }

    fun audioStops() {
        fullSuraAdatper?.isPlaying(false)
        fullSuraAdatper?.notifyDataSetChanged()
    }

    /**
     * Passes the setting to the adapter and redraws; updateFont works the same way.
     */
    fun updateArabicScript(isIndoPak: String) {
        fullSuraAdatper?.updateArabicScript(isIndoPak)
        fullSuraAdatper?.notifyDataSetChanged()
    }

    fun updateFont(font: String) {
        fullSuraAdatper?.updateFonts(font)
        fullSuraAdatper?.notifyDataSetChanged()
    }

    /**
     * Only Dark and Light change the flag used for dialog icons, but any value is still passed to
     * the adapter.
     */
    fun updateTheme(theme: String) {
        when (theme) {
            "Dark" -> isThemeBlack = true
            "Light" -> isThemeBlack = false
        }
        fullSuraAdatper?.updateTheme(theme)
        fullSuraAdatper?.notifyDataSetChanged()
    }

    /**
     * Makes position, a 1-based surah number, the current surah. It publishes the id, names and
     * verse count to CommonHelper and FileHelper and sets the toolbar. The published id is
     * surah_Id, so callers pass surah_Id.toInt() to keep the two in step. With an empty surah
     * list, blanks and zeros are published. listOfLines gets a new empty list, so the previous
     * surah's timings are no longer used.
     */
    private fun setupSurah(position: Int) {
        var surahNo = ""
        var surahName = ""
        var surahNameArabic = ""
        var surahNoForFileDownloading = 0
        var versusCount = 0
        if (listOfSurah.size > 0) {
            surahNo = surah_Id
            surahName = listOfSurah[position - 1].english_Name
            surahNameArabic = listOfSurah[position - 1].arabic_Name
            versusCount = listOfSurah[position - 1].verse.toInt()
            this.surahName = surahName
            toolbarName = "$surahName" + " - " + surahNameArabic
            surahNoForFileDownloading = position
        }
        CommonHelper.setCurrent_Surah_Id(surahNo)
        CommonHelper.setCurrent_Surah_Name(surahName)
        CommonHelper.setCurrent_Surah_Arabic(surahNameArabic)
        FileHelper.surahnumber = surahNoForFileDownloading
        FileHelper.versuscount = versusCount
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        listOfLines = arrayListOf()
        listOfLines.clear()
    }

    /**
     * A tap on an ayah span inside a page opens that ayah's action dialog.
     */
    override fun SpannableClickListener(
        tv: TextView,
        clickableSpan: CustomClickableSpan,
        adapterPosition: Int,
        surahId: Int,
        ayaID: Int
    ) {
        openFullSurahDialog(tv, clickableSpan, adapterPosition, surahId, ayaID)
    }

    /**
     * Handles the result of downloadQuranAudioFiles. With isInternetAvailable false and a finished
     * download, it reads the surah's text file into listOfLines and hands the lines and the mp3 to
     * MainActivity. It then seeks to playingAyatIndex and scrolls to that ayah. A failed download
     * shows an error toast, and isInternetAvailable true shows a snackbar with an OK button. Each
     * branch hides the progress view.
     */
    override fun fileDownloaded(isDownloaded: Boolean, position: Int, translitration: String, isInternetAvailable: Boolean) {
        if (!isInternetAvailable) {
            if (isDownloaded) {
                // Files live under externalFilesDir, then recitations_Path, the transliteration id
                // and the surah number. The file name is the last three characters of 00 plus the
                // number, so surah 7 gives 007.txt and surah 114 gives 114.txt.
                val file =
                    File(
                        "${context!!.getExternalFilesDir(null)}${File.separator}${FileHelper.recitations_Path}${File.separator}$defaultTranslitrationid" +
                                "${File.separator}${FileHelper.surahnumber}",
                        "${("00" + FileHelper.surahnumber).substring(("00" + FileHelper.surahnumber).length - 3, ("00" + FileHelper.surahnumber).length)}.txt"
                    )
                val inputFileStream = FileInputStream(file)
                val bufferReader = BufferedReader(InputStreamReader(inputFileStream))
                var line: String? = ""
                line = bufferReader.readLine()
                while (line != null) {
                    listOfLines.add(line)
                    line = bufferReader.readLine()
                }
                (activity as MainActivity).setListOfSurahLines(listOfLines)
                val uriKey = Uri.parse(
                    "${context!!.getExternalFilesDir(null)}${File.separator}${FileHelper.recitations_Path}${File.separator}" +
                            "$defaultTranslitrationid${File.separator}${FileHelper.surahnumber}${File.separator}${("00" + FileHelper.surahnumber).substring(("00" + FileHelper.surahnumber).length - 3, ("00" + FileHelper.surahnumber).length)}.mp3"
                )
                (activity as MainActivity).mediaPlayerPlayAudio(uriKey, surahName)
                bufferReader.close()
                // The index is published before seeking so that timerClick finds the page of this
                // ayah.
                CommonHelper.setPlaying_ayat_index(playingAyatIndex)
                (activity as MainActivity).mediaPlayerSeekTo(listOfLines[playingAyatIndex].toInt())
                fullSuraAdatper?.isPlaying(true)
                timerClick()
                (context as MainActivity).hideProgressContainer()
            } else {
                val errorString = context!!.resources.getString(R.string.error_something_wrong)
                utils.showLongToast(context!!, errorString)
                (context as MainActivity).hideProgressContainer()
            }
        } else {
            (activity as MainActivity).hideProgressContainer()
            val errorString = context!!.resources.getString(R.string.internet_error)
            val okString = context!!.resources.getString(R.string.ok)
            utils.showSnackBarWithButton(fragmentView, errorString, okString)
        }
    }

    /**
     * Restores this fragment as the toolbar title's click listener. This is the same hookup made
     * at the end of onViewCreated and cleared in onDestroy.
     */
    fun onClickToolbar(){
        (activity as MainActivity).getToolbarTextView().setOnClickListener(this)
    }
}
