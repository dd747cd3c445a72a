/*
 * Shows one surah or juz as a horizontal pager of verse cards, with Arabic text, transliteration,
 * translation and per-verse bookmark, check, quick mark and note flags, and drives recitation
 * playback through the hosting MainActivity. Arguments read in onAttach choose either surah mode
 * (listOfSurah filled) or juz mode (listOfJuz filled). setupSurah publishes the current surah to
 * the CommonHelper and FileHelper globals and asks FileHelper for the translation file.
 * QuranTranslationLanguage then builds listItems from the asset database, the transliteration
 * asset and that file, and attaches a fresh MyAdapter. Playback goes through
 * FileHelper.downloadQuranAudioFiles and fileDownloaded, which fills listOfLines with one seek
 * offset per verse; the activity calls timerCompletes, audioCompletes, audioStops and playingAgain
 * to keep the highlighted card in step, with the shared playing_ayat_index as the current verse.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.AyatByAyatModel
import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Adapters.JuzModel
import com.app.muslims365.Adapters.MyAdapter
import com.app.muslims365.Adapters.SurahModel
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.CommonHelper.Companion.current_Surah_Arabic
import com.app.muslims365.helpers.CommonHelper.Companion.current_Surah_Id
import com.app.muslims365.helpers.CommonHelper.Companion.current_Surah_Name
import com.app.muslims365.helpers.CommonHelper.Companion.extra_current_index
import com.app.muslims365.helpers.CommonHelper.Companion.inviteFriends
import com.app.muslims365.helpers.CommonHelper.Companion.playing_ayat_index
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

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

import org.json.JSONArray
import org.json.JSONObject

class SingleAyatFragment : Fragment(), InterfaceHelper.RecyclerViewInterfaceQuran,
    InterfaceHelper.DialogRecyclerViewInterface, InterfaceHelper.RecyclerViewBottomSheetInterface,
    InterfaceHelper.QuranFileDownload, InterfaceHelper.QuranTranslationLanguageListener {
    /**
     * Root view kept from onViewCreated so the network-error snackbar in fileDownloaded has a view
     * to anchor to.
     */
    private lateinit var fragmentView: View
    private lateinit var dataLayerHelper: DataLayerHelper
    /**
     * Opens the bundled asset database that holds the verse tables, as opposed to dataLayerHelper,
     * which holds user settings, marks and notes.
     */
    private lateinit var Assets_DAL: AssetsDataLayerHelper
    /**
     * Holds the note dialog built in showDialog; its OK and cancel listeners read this field when
     * clicked, so they dismiss whichever dialog was created last.
     */
    private lateinit var alertDialogProgressBar: AlertDialog
    private val utils = Utils
    /**
     * Recitation seek offsets, one line of the surah's timing file per verse, passed to
     * mediaPlayerSeekTo. An empty list means audio for the current surah is not loaded yet, which
     * makes the play button and auto-play download it first.
     */
    var listOfLines = ArrayList<String>()
    /**
     * One model per verse; index i holds verse i + 1, which is why every mark query uses position
     * + 1 as AyaNo and every loaded mark uses verse - 1 as index.
     */
    var listItems = ArrayList<AyatByAyatModel>()
    var listOfSurah = ArrayList<SurahModel>()
    var listOfJuz = ArrayList<JuzModel>()
    /**
     * Labels of the share bottom sheet; index 0 (direct share) and index 1 (edit and share) are
     * the values the sheet's onClick handler branches on.
     */
    var firstKitList = ArrayList<String>()
    var viewAdapter: MyAdapter? = null
    /**
     * Set by audioCompletes so that the next QuranTranslationLanguage run starts recitation from
     * the first verse of the newly loaded surah.
     */
    var shouldAutoPlayOtherSurah = false
    /**
     * Set through setUpBackPressListener; onPause saves the last read position only when a
     * listener is present.
     */
    private var listener: InterfaceHelper.FragmentCallBack? = null
    /**
     * Guards the one-time PagerSnapHelper attachment, since QuranTranslationLanguage can run
     * several times on the same RecyclerView.
     */
    private var isAttached = false
    private var isScroll = false
    private var dialogAdapter: DialogManualCorrectionAdapter? = null
    /**
     * Radio button currently checked in the surah/juz picker, so a new pick can uncheck it.
     */
    private var radio: RadioButton? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Flags read from the settings table (isTranslation, isPhonetics) and handed to MyAdapter; the
     * update methods overwrite them.
     */
    private var showTrans = 0
    private var showPhonetics = 0
    private var previousPosition = -2
    /**
     * Zero-based index into listOfSurah or listOfJuz of what is shown; audioCompletes moves it
     * forward by one.
     */
    var positionIndex = 0
    /**
     * One-based surah number as text, converted with toInt for queries and list indexes, so a
     * non-numeric value makes those calls throw.
     */
    var surah_Id = ""
    private var surahName = ""
    private var toolbarName = ""
    /**
     * Position picked in the surah/juz dialog as text, or "" after cancel.
     */
    var value = ""
    /**
     * Starting verse number when opened at a verse; when non-empty, the timing lines before it are
     * dropped and the adapter is told it was opened from a juz.
     */
    var aya_Id = ""
    /**
     * Position to scroll to once after loading; QuranTranslationLanguage clears it so later
     * reloads start from their own position.
     */
    private var scrollId = ""
    var isReleased = 0
    var diffrence = 0
    var index = 0

    companion object {
        /**
         * Packs every opening parameter into the fragment arguments under fixed keys that onAttach
         * reads back; list and listJuz may be null, in which case onAttach keeps the empty
         * defaults.
         */
        @JvmStatic
        fun newInstance(
            position: Int, surahId: String, ayaId: String, toolbarName: String,
            list: ArrayList<SurahModel>?, listJuz: ArrayList<JuzModel>?, isScroll: Boolean, scrollId: String = ""
        ): SingleAyatFragment {
            return SingleAyatFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("id", surahId)
                    putString("aya", ayaId)
                    putString("toolbarName", toolbarName)
                    putParcelableArrayList("listOfSurah", list)
                    putParcelableArrayList("listOfJuz", listJuz)
                    putBoolean("isScrollOnViewCreated", isScroll)
                    putString("scrollId", scrollId)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both helpers are created here, before onViewCreated calls setupSurah, which needs
        // dataLayerHelper open and ready.
        Assets_DAL = AssetsDataLayerHelper(context)
        dataLayerHelper = DataLayerHelper(context)
        arguments?.let {
            positionIndex = it.getInt("position")
        }
        arguments?.getString("id")?.let {
            surah_Id = it
        }
        arguments?.getString("aya")?.let {
            aya_Id = it
        }
        arguments?.getString("toolbarName")?.let {
            toolbarName = it
        }
        // Each list replaces the default only when present, so a missing key leaves an empty list
        // and selects the other mode.
        arguments?.getParcelableArrayList<SurahModel>("listOfSurah")?.let {
            listOfSurah = it
        }
        arguments?.getParcelableArrayList<JuzModel>("listOfJuz")?.let {
            listOfJuz = it
        }
        arguments?.let {
            isScroll = it.getBoolean("isScrollOnViewCreated")
        }
        arguments?.getString("scrollId")?.let {
            scrollId = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_bar_single_ayat_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tunes the shared activity chrome for this screen; onDestroy puts each of these views
        // back.
        Log.d("SingleAyatFragment", "position $positionIndex , id $surah_Id aya_id $aya_Id surat $scrollId")
        fragmentView = view
        // Added on every view creation, so the share sheet options come from this list as built
        // here.
        firstKitList.add("Direct Share")
        firstKitList.add("Edit & Share")
        (activity as MainActivity).isOpenedCheck(true, 2)
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).getQuranArabicScriptMainContaine().visibility = View.GONE
        (activity as MainActivity).getQuranThemeMainContainer().visibility = View.VISIBLE
        (activity as MainActivity).getQuranSearchLayout().visibility = View.GONE
        (activity as MainActivity).getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_arrow_drop_down_white_24dp,
            0
        )

        // Loads the surah, which publishes it globally and starts the translation load that builds
        // the adapter.
        setupSurah(surah_Id.toInt())

        Log.d("SingleAyatFragment", "position ${playing_ayat_index}")
        // When a verse is playing and this is the playing surah, or the caller asked for a scroll,
        // the list jumps to it; the scroll is posted so it runs after the RecyclerView has been
        // laid out.
        if (playing_ayat_index != -1) {
            if ((activity as MainActivity).getPlayingSurahName() == surahName || isScroll) {
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).post {
                    requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).smoothScrollToPosition(playing_ayat_index)
                }
                viewAdapter!!.notifyDataSetChanged()
            }
        }
        onClickToolbar()
    }

    override fun onPause() {
        super.onPause()
        // Saves the visible card as the last read position: the table is cleared first so it only
        // ever holds this one row (surah number, position, English name, Arabic name).
        if (listOfSurah.isNotEmpty()) {
            if (listener != null) {
                val currentPosition = viewAdapter?.getCurrentPosition()
                if (currentPosition != null) {
                    var surahNameCapture = listOfSurah[surah_Id.toInt() - 1].english_Name
                    // A quote in the name is doubled so it stays inside the SQL string literal,
                    // e.g. a name with one quote is written with two.
                    if (surahNameCapture.contains("'")) surahNameCapture = surahNameCapture.replace("'", "''")
                    dataLayerHelper.open()
                    dataLayerHelper.executeQuery("DELETE FROM " + SQLiteHelper.LAST_POSITION_TABLE)
                    dataLayerHelper.executeQuery(
                        "INSERT INTO " + SQLiteHelper.LAST_POSITION_TABLE + " VALUES (" + surah_Id + ", "
                                + currentPosition + ", '" + surahNameCapture + "', '" + listOfSurah[surah_Id.toInt() - 1].arabic_Name + "')"
                    )
                    dataLayerHelper.close()
                    // The listener is told about the save only when the adapter reported a
                    // position.
                    listener?.performFuntionalityOnBackPress()
                }
            }
            // Kept globally so the position survives the fragment; -1 when there is no adapter.
            extra_current_index = viewAdapter?.getCurrentPosition() ?: -1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).isOpenedCheck(false, 0)
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_quran))
        (activity as MainActivity).getQuranArabicScriptMainContaine().visibility = View.VISIBLE
        (activity as MainActivity).getQuranThemeMainContainer().visibility = View.GONE
        (activity as MainActivity).getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        (activity as MainActivity).showBottomBar()
        (activity as MainActivity).getToolbarTextView().setOnClickListener(null)
        (activity as MainActivity).getQuranViewContainer().visibility = View.VISIBLE
        (activity as MainActivity).getQuranSearchLayout().visibility = View.VISIBLE
    }

    fun setUpBackPressListener(listener: InterfaceHelper.FragmentCallBack) {
        this.listener = listener
    }

    /**
     * Handles the buttons on a verse card; for bookmark, check and quick mark the database row is
     * added when the flag is off and deleted when it is on. For example clicking bookmark on card
     * 0 inserts AyaNo 1. The in-memory flag and the card are changed only when executeQuery
     * returns true, so a failed query leaves the card as it was.
     */
    override fun onClick(clickedView: View?, clickedViewPosition: Int, fragment: ConstraintLayout) {
        when (clickedView?.id) {
            R.id.btn_card_bookmark -> {
                dataLayerHelper.open()
                if (!listItems[clickedViewPosition].isBookmarkAdded) {
                    // Uses the surah published by setupSurah in CommonHelper, so marks go to the
                    // surah on screen.
                    var surahNameCapture = current_Surah_Name
                    if (surahNameCapture.contains("'")) surahNameCapture = surahNameCapture.replace("'", "''")
                    val key = dataLayerHelper.executeQuery(
                        "INSERT INTO " + SQLiteHelper.BOOKMARK_TABLE + " VALUES ("
                                + current_Surah_Id + ", " + (clickedViewPosition + 1) + ", "
                                + "'" + surahNameCapture + "', " + "'" + current_Surah_Arabic + "')"
                    )
                    if (key) {
                        listItems[clickedViewPosition].isBookmarkAdded = true
                        viewAdapter?.notifyItemChanged(clickedViewPosition)
                    }
                } else {
                    val key = dataLayerHelper.executeQuery(
                        "DELETE FROM " + SQLiteHelper.BOOKMARK_TABLE + " WHERE SurahNo = " + current_Surah_Id +
                                " AND AyaNo = " + (clickedViewPosition + 1)
                    )
                    if (key) {
                        listItems[clickedViewPosition].isBookmarkAdded = false
                        viewAdapter?.notifyItemChanged(clickedViewPosition)
                    }
                }
                dataLayerHelper.close()
            }
            R.id.btn_card_check -> {
                dataLayerHelper.open()
                if (!listItems[clickedViewPosition].isCheckAdded) {
                    var surahNameCapture = current_Surah_Name
                    if (surahNameCapture.contains("'")) surahNameCapture = surahNameCapture.replace("'", "''")
                    val key = dataLayerHelper.executeQuery(
                        "INSERT INTO " + SQLiteHelper.CHECK_TABLE + " VALUES ("
                                + current_Surah_Id + ", " + (clickedViewPosition + 1) + ", "
                                + "'" + surahNameCapture + "', " + "'" + current_Surah_Arabic + "')"
                    )
                    if (key) {
                        listItems[clickedViewPosition].isCheckAdded = true
                        viewAdapter?.notifyItemChanged(clickedViewPosition)
                    }
                } else {
                    val key = dataLayerHelper.executeQuery(
                        "DELETE FROM " + SQLiteHelper.CHECK_TABLE + " WHERE SurahNo = " + current_Surah_Id +
                                " AND AyaNo = " + (clickedViewPosition + 1)
                    )
                    if (key) {
                        listItems[clickedViewPosition].isCheckAdded = false
                        viewAdapter?.notifyItemChanged(clickedViewPosition)
                    }
                }
                dataLayerHelper.close()
            }
            R.id.btn_quickmark -> {
                dataLayerHelper.open()
                if (!listItems[clickedViewPosition].isQuickMarkAdded) {
                    var surahNameCapture = current_Surah_Name
                    if (surahNameCapture.contains("'")) surahNameCapture = surahNameCapture.replace("'", "''")
                    val key = dataLayerHelper.executeQuery(
                        "INSERT INTO " + SQLiteHelper.QUICKMARK_TABLE + " VALUES ("
                                + current_Surah_Id + ", " + (clickedViewPosition + 1) + ", "
                                + "'" + surahNameCapture + "', " + "'" + current_Surah_Arabic + "')"
                    )
                    if (key) {
                        listItems[clickedViewPosition].isQuickMarkAdded = true
                        viewAdapter?.notifyItemChanged(clickedViewPosition)
                    }
                } else {
                    val key = dataLayerHelper.executeQuery(
                        "DELETE FROM " + SQLiteHelper.QUICKMARK_TABLE + " WHERE SurahNo = " + current_Surah_Id +
                                " AND AyaNo = " + (clickedViewPosition + 1)
                    )
                    if (key) {
                        listItems[clickedViewPosition].isQuickMarkAdded = false
                        viewAdapter?.notifyItemChanged(clickedViewPosition)
                    }
                }
                dataLayerHelper.close()
            }
            R.id.btn_card_play -> {
                // No timing lines yet means audio is not on the device for this surah: the
                // download starts, and fileDownloaded later begins playback at this card.
                if (listOfLines.isEmpty()) {
                    (context as MainActivity).showProgressContainer(true)
                    FileHelper.downloadQuranAudioFiles(requireContext(), FileHelper.surahnumber, clickedViewPosition, this)
                } else {
                    // Redraws the previously playing card first so only the new one shows as
                    // playing.
                    if (playing_ayat_index != -1) viewAdapter?.notifyItemChanged(playing_ayat_index)
                    Log.d("SingleAyatFragment", "File ayat count $listOfLines\nverse count ${FileHelper.versuscount}")
                    playing_ayat_index = clickedViewPosition
                    // Seeks using the activity's copy of the timing lines, which fileDownloaded
                    // set through setListOfSurahLines.
                    val versePosition = (activity as MainActivity).getQuranListOfLines()[clickedViewPosition]
                    (activity as MainActivity).mediaPlayerSeekTo((versePosition).toInt())
                    requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).scrollToPosition(playing_ayat_index)
                    viewAdapter?.notifyItemChanged(playing_ayat_index)
                }
            }
            // Opens the share sheet; the picked option comes back to the three-argument onClick
            // below with the card position.
            R.id.btn_card_share -> {
                bottomSheetDialog = utils.showBottomSheet(
                    activity!!, "Select Option",
                    firstKitList, this, clickedViewPosition
                )
            }
            R.id.btn_card_note -> {
                showDialog(clickedViewPosition)
            }
        }
    }

    // handles the option picked in the share bottom sheet
    override fun onClick(clickedView: View?, previousPosition: Int, clickedViewPosition: Int) {
        if (clickedView != null) {
            when (clickedView.id) {
                R.id.recycler_view_item_text -> {
                    val clickedViewTxt = clickedView as TextView
                    // previousPosition here is the option index in firstKitList: 0 shares plain
                    // text with the verse and its translation, 1 opens the image editor with the
                    // Arabic text as text1 and the translation as text2.
                    if (previousPosition == 0) {
                        val texttoShare = "Surah: $surahName\n" + "Aya No: " + listItems[clickedViewPosition].ayatId + "\n\n" +
                                listItems[clickedViewPosition].arabic + "\n\n" + listItems[clickedViewPosition].translation + "\n\n"
                        utils.shareWithText(requireContext(), texttoShare + inviteFriends)
                    } else if (previousPosition == 1) {
                        val intent = Intent(activity, EditImageActivity::class.java)
                        intent.putExtra("text1", listItems[clickedViewPosition].arabic)
                        intent.putExtra("text1Arabic", true)
                        intent.putExtra("text2", listItems[clickedViewPosition].translation)
                        startActivity(intent)
                    }
                    bottomSheetDialog!!.dismiss()
                }
            }
        }
    }

    // called when the recitation files of the surah are ready
    override fun fileDownloaded(
        isDownloaded: Boolean,
        position: Int,
        quraName: String,
        showMessage: Boolean
    ) {
        // showMessage true reports a network error, isDownloaded false a failed download, and only
        // a successful download plays.
        if (!showMessage) {
            if (isDownloaded) {
                // Folder layout is recitations path / reciter name / surah number, under the app's
                // external files directory.
                val basePathQuranFile = requireContext().getExternalFilesDir(null).toString() + File.separator + FileHelper.recitations_Path +
                        File.separator + quraName + File.separator + FileHelper.surahnumber
                // Pads the surah number to three digits by prefixing "00" and keeping the last
                // three characters: 7 becomes "007", 114 becomes "00114" and then "114".
                val surahNumberTxt = "00" + FileHelper.surahnumber
                val surahIndex = surahNumberTxt.substring(("00" + FileHelper.surahnumber).length - 3, ("00" + FileHelper.surahnumber).length)
                val readFileLine = File(basePathQuranFile, "$surahIndex.txt")
                val inputStream = FileInputStream(readFileLine)
                val bufferReader = BufferedReader(InputStreamReader(inputStream))
                // Each line of the timing file is one seek offset, read in order so index i
                // belongs to verse i + 1.
                var line: String? = bufferReader.readLine()
                while (line != null) {
                    listOfLines.add(line)
                    line = bufferReader.readLine()
                }

                // When opened at a verse, timing lines before it are dropped so indexes line up
                // with the list: aya_Id "5" keeps lines from index 4 onward, making the first kept
                // line index 0.
                if(aya_Id != ""){
                    val slcikedList: MutableList<String> = mutableListOf()
                    listOfLines.forEachIndexed { position, index ->
                        if(position >= aya_Id.toInt() - 1) {
                            slcikedList.add(index)
                        }
                    }
                    listOfLines = slcikedList as ArrayList<String>
                }

                (activity as MainActivity).setListOfSurahLines(listOfLines)

                (activity as MainActivity).mediaPlayerPlayAudio(
                    Uri.parse(requireContext().getExternalFilesDir(null).toString()
                            + File.separator + FileHelper.recitations_Path
                            + File.separator + quraName + File.separator
                            + FileHelper.surahnumber + File.separator + "$surahIndex.mp3"),
                    surahName
                )

                bufferReader.close()
                val lastVerse = (listOfLines.size - 1).let { listOfLines[it] }
                // Playback starts at the card that asked for it, or at 0 for auto-play; position
                // indexes the possibly trimmed list.
                playing_ayat_index = position

                (activity as MainActivity).mediaPlayerSeekTo((listOfLines[position]).toInt())
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).scrollToPosition(playing_ayat_index)

                // The adapter shows playing state only if the activity is playing this surah by
                // name.
                viewAdapter?.isPlaying((activity as MainActivity).getPlayingSurahName() == surahName)
                viewAdapter?.notifyDataSetChanged()
                (context as MainActivity).hideProgressContainer()
            } else {
                Utils.showLongToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
                (context as MainActivity).hideProgressContainer()
            }
        } else {
            (activity as MainActivity).hideProgressContainer()
            Utils.showSnackBarWithButton(
                fragmentView, requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    // open select surah dialog
    override fun onClick(p0: View?) {
        // Toolbar title click: builds one label per surah as "English (Arabic)", or in juz mode
        // one label per juz plus the list of starting verses, and opens the picker.
        if (p0 != null) {
            when (p0.id) {
                R.id.toolbarTitle -> {

                    var surahDialogList = ArrayList<String>()
                    if (listOfSurah.isNotEmpty()) {
                        for (element in listOfSurah) {
                            surahDialogList.add("${element.english_Name} (${element.arabic_Name})")
                        }
                        openSurahDialog(surahDialogList)
                    } else {
                        var surahDialogList = ArrayList<String>()
                        var ayaDialogList = ArrayList<String>()
                        for (element in listOfJuz) {
                            surahDialogList.add("${element.para_name_english} (${element.para_name_arabic})")
                            ayaDialogList.add(element.aya)
                        }
                        openSurahDialog(surahDialogList, ayaDialogList)
                    }
                }
            }
        }
    }

    /**
     * Picker row click: keeps a single radio checked by unchecking the previous one when another
     * row is clicked, and stores the row position in value for the OK handler.
     */
    override fun onClick(clickedView: View?, clickedViewPosition: Int, type: String) {
        if (clickedView != null) {
            when (clickedView.id) {
                R.id.radioButton -> {
                    when (type) {
                        "Surah" -> {
                            radio?.let {
                                if (it != clickedView.findViewById<RadioButton>(R.id.radioButton)) {
                                    it.isChecked = false
                                }
                            }
                            radio = clickedView.findViewById<RadioButton>(R.id.radioButton)

                            value = clickedViewPosition.toString()
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the activity as playback moves forward a verse: redraws the previous and current
     * cards so the highlight moves, and only when this surah is the one playing.
     */
    fun timerCompletes() {
        if ((activity as MainActivity).getPlayingSurahName() == surahName) {
            requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).smoothScrollToPosition(playing_ayat_index)
            viewAdapter?.notifyItemChanged(playing_ayat_index - 1)
            viewAdapter?.notifyItemChanged(playing_ayat_index)
        }
    }

    /**
     * At the end of a surah's audio, moves on to the next surah and starts it. The guard stops
     * after index 112: from 112 the index becomes 113, which is surah 114, the last entry of a
     * full listOfSurah. Juz mode (empty listOfSurah) does not advance.
     */
    fun audioCompletes() {
        if ((activity as MainActivity).getPlayingSurahName() == surahName) {
            viewAdapter?.notifyDataSetChanged()
            if (listOfSurah.isNotEmpty() && positionIndex <= 112) {
                listItems.clear()
                positionIndex += 1
                var id =
                    "${listOfSurah[positionIndex].english_Name} - ${listOfSurah[positionIndex].arabic_Name}"
                toolbarName = id
                surah_Id = "${positionIndex + 1}"
                // A fresh empty list makes the auto-play branch of QuranTranslationLanguage
                // download the new surah's timing and audio.
                listOfLines = ArrayList()
                shouldAutoPlayOtherSurah = true
                setupSurah(surah_Id.toInt())
            }
        }
    }

    /**
     * Clears playing state on every card.
     */
    fun audioStops() {
        viewAdapter?.isPlaying(false)
        viewAdapter?.notifyDataSetChanged()
    }

    fun playingAgain() {
        if ((activity as MainActivity).getPlayingSurahName() == surahName) {
            Log.d("SingleAyatFragment", "playingAgain $playing_ayat_index")
            requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).scrollToPosition(playing_ayat_index)
            viewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Picks the surah to show from id in surah mode, or from listOfJuz at positionIndex in juz
     * mode, then publishes it to CommonHelper (used by mark and note queries) and FileHelper (used
     * by downloads). The locals shadow the imported globals on purpose, so the globals are written
     * only once below; with both lists empty they are reset to empty text and 0.
     */
    fun setupSurah(id: Int) {
        var current_Surah_Id = ""
        var current_Surah_Name = ""
        var current_Surah_Arabic = ""
        var surahnumber = 0
        var versuscount = 0
        if (listOfSurah.size > 0) {
            surah_Id = id.toString()
            current_Surah_Id = id.toString()
            // id is one-based, so surah 2 reads listOfSurah[1]; an id outside 1..size throws.
            current_Surah_Name = listOfSurah[id - 1].english_Name
            current_Surah_Arabic = listOfSurah[id - 1].arabic_Name
            surahnumber = id
            versuscount = listOfSurah[id - 1].verse.toInt()
            surahName = listOfSurah[id - 1].english_Name
            toolbarName = "$current_Surah_Name" + " - " + current_Surah_Arabic
        } else if (listOfJuz.size > 0) {
            current_Surah_Id = surah_Id
            current_Surah_Name = listOfJuz[positionIndex].surah_english
            current_Surah_Arabic = listOfJuz[positionIndex].surah_arabic
            surahnumber = listOfJuz[positionIndex].surah_id.toInt()
            versuscount = listOfJuz[positionIndex].Verse.toInt()
            surahName = listOfJuz[positionIndex].surah_english
            toolbarName =
                "${listOfJuz[positionIndex].para_name_english} -" + " ${listOfJuz[positionIndex].para_name_arabic}"
        }

        CommonHelper.current_Surah_Id = current_Surah_Id
        CommonHelper.current_Surah_Name = current_Surah_Name
        CommonHelper.current_Surah_Arabic = current_Surah_Arabic
        FileHelper.surahnumber = surahnumber
        FileHelper.versuscount = versuscount

        // Only the first settings row is read; the cursor must hold a row or getString fails.
        dataLayerHelper.open()
        val surahCursor: Cursor = dataLayerHelper.getQuery(
            "SELECT TranslationId FROM " +
                    SQLiteHelper.SETTINGS_TABLE
        )
        surahCursor.moveToNext()
        val translationId: String = surahCursor.getString(0)
        surahCursor.close()
        dataLayerHelper.close()

        // Passes itself as the translation listener; the list is built in QuranTranslationLanguage
        // once the helper reports back.
        FileHelper.downloadingTranslationFile(
            requireContext(),
            translationId,
            this
        )
    }

    // loads the Arabic text, transliteration and translation of the surah into the list
    override fun QuranTranslationLanguage(isDownload: Boolean, showMessage: Boolean) {
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        dataLayerHelper.open()
        val settingsCursor: Cursor = dataLayerHelper.getQuery(
            "SELECT QuranScriptName,TranslationId,isTranslation," +
                    "TranslationFontSize,isPhonetics,RecitaionId,QuranTheme,QuranFontSize FROM " +
                    SQLiteHelper.SETTINGS_TABLE
        )
        // Column indexes follow the SELECT order: 0 script, 1 translation id, 2 isTranslation, 3
        // translation font size, 4 isPhonetics, 5 recitation id, 6 theme, 7 Quran font size.
        settingsCursor.moveToNext()
        val quranTranslationId: String = settingsCursor.getString(1)
        val quranTranslationFontSize: String = settingsCursor.getString(3)
        val quranFontSize: String = settingsCursor.getString(7)
        val quranTheme = settingsCursor.getString(6)
        val isLightTheme = (quranTheme != "Light")
        val quranRecitationId: String = settingsCursor.getString(5)
        showTrans = settingsCursor.getInt(2)
        showPhonetics = settingsCursor.getInt(4)
        // Script "IndoPak" reads the verses_indo_pak table and filters on its surah column; any
        // other value reads verses and filters on sura.
        val quranArabicDbName = if (settingsCursor.getString(0) == "IndoPak") "verses_indo_pak"
        else if (settingsCursor.getString(0) == "Uthmani") "verses"
        else "verses"
        val quranArabicSelectionName = if (settingsCursor.getString(0) == "IndoPak") "V.surah"
        else if (settingsCursor.getString(0) == "Uthmani") "V.sura"
        else "V.sura"
        val isIndoPak = quranArabicDbName != "verses"

        // The first three characters of the translation id pick the adapter's language code: "ur."
        // gives 1, "sd." gives 2, anything else 0.
        val translationLang = if (quranTranslationId.take(3) == "ur.") "1"
        else if (quranTranslationId.take(3) == "sd.") "2"
        else "0"
        val listBookmark: ArrayList<MyQuranChild> = java.util.ArrayList<MyQuranChild>()
        val cursorBookmark: Cursor = dataLayerHelper.getQuery(
            "SELECT * FROM " + SQLiteHelper.BOOKMARK_TABLE
                    + " WHERE SurahNo = " + surah_Id.toInt()
        )
        while (cursorBookmark.moveToNext()) {
            // Columns are stored as surah, aya, name, Arabic name (the INSERT order in onClick),
            // so column 1, the verse number, goes in the fourth constructor place.
            val child = MyQuranChild(
                cursorBookmark.getString(0).toString(),
                cursorBookmark.getString(2).toString(),
                cursorBookmark.getString(3).toString(),
                cursorBookmark.getString(1).toString()
            )
            listBookmark.add(child)
        }

        val listCheck: ArrayList<MyQuranChild> = java.util.ArrayList<MyQuranChild>()
        val cursorCheck: Cursor = dataLayerHelper.getQuery(
            "SELECT * FROM " + SQLiteHelper.CHECK_TABLE
                    + " WHERE SurahNo = " + surah_Id.toInt()
        )
        while (cursorCheck.moveToNext()) {
            val child = MyQuranChild(
                cursorCheck.getString(0).toString(),
                cursorCheck.getString(2).toString(),
                cursorCheck.getString(3).toString(),
                cursorCheck.getString(1).toString()
            )
            listCheck.add(child)
        }

        val listQuickMark: ArrayList<MyQuranChild> = java.util.ArrayList<MyQuranChild>()
        val cursorQuickMark: Cursor = dataLayerHelper.getQuery(
            "SELECT * FROM " + SQLiteHelper.QUICKMARK_TABLE
                    + " WHERE SurahNo = " + surah_Id.toInt()
        )
        while (cursorQuickMark.moveToNext()) {
            val child = MyQuranChild(
                cursorQuickMark.getString(0).toString(),
                cursorQuickMark.getString(2).toString(),
                cursorQuickMark.getString(3).toString(),
                cursorQuickMark.getString(1).toString()
            )
            listQuickMark.add(child)
        }

        val listNotes: ArrayList<MyQuranChild> = java.util.ArrayList<MyQuranChild>()
        val cursorNotes: Cursor = dataLayerHelper.getQuery(
            "SELECT * FROM " + SQLiteHelper.NOTES_TABLE
                    + " WHERE SurahNo = " + surah_Id.toInt()
        )
        while (cursorNotes.moveToNext()) {
            // Note rows add title and text as columns 4 and 5, in the order showDialog inserts
            // them.
            val child = MyQuranChild(
                cursorNotes.getString(0).toString(),
                cursorNotes.getString(2).toString(),
                cursorNotes.getString(3).toString(),
                cursorNotes.getString(1).toString(),
                cursorNotes.getString(4).toString(),
                cursorNotes.getString(5).toString()
            )
            listNotes.add(child)
        }
        settingsCursor.close()
        cursorBookmark.close()
        cursorCheck.close()
        cursorQuickMark.close()
        cursorNotes.close()
        dataLayerHelper.close()

        Assets_DAL.open()
        val query = "SELECT V.*, AN.Arabic AS 'aya_number' FROM $quranArabicDbName V" +
                " JOIN AyaNumbers AN ON V.ayah = AN.Id " +
                " WHERE $quranArabicSelectionName = " + surah_Id
        val cursor: Cursor = Assets_DAL.getQuery(query)

        // read transliteration of the surah from file in assets
        var bufferString: String = ""
        // The transliteration asset is a JSON array with one object per surah, whose "text" array
        // holds that surah's lines; surah_Id 2 reads element 1.
        requireContext().assets.open("transliteration.json").bufferedReader(Charsets.UTF_8).use {
            bufferString = it.readText()
        }
        val transliterationJsonArrayList = JSONArray(bufferString).get(surah_Id.toInt() - 1).toString()
        val transliterationVerseList = JSONObject(transliterationJsonArrayList).get("text").toString()
        val tempTransliteration = JSONArray(transliterationVerseList)
        var tempTranslation: JSONArray? = null
        if (isDownload) {
            // Read Translation File of Surat
            val basepath = FileHelper.translation_Path + File.separator + quranTranslationId + ".json"
            val resultJsonArray: JSONArray? = FileHelper.readFromJsonArrayFile(basepath, requireContext())
            // The translation file has the same shape, one object per surah whose verse texts sit
            // under "Arabic".
            val surahVerse = resultJsonArray!!.get(surah_Id.toInt() - 1).toString()
            val allVerse = JSONObject(surahVerse).get("Arabic").toString()
            tempTranslation = JSONArray(allVerse)
        }

        listItems = java.util.ArrayList<AyatByAyatModel>()
        var paraId = 0
        var isOpenedFromJuz = false
        // Opened at a verse: the start position comes from utils.paraStartAya, but a non-empty
        // scrollId takes precedence.
        if (aya_Id != "") {
            paraId = utils.paraStartAya(surah_Id.toInt(), aya_Id.toInt())
            isOpenedFromJuz = true
        }
        if(scrollId != "") {
            paraId = scrollId.toInt()
        }
        scrollId = ""

        var transliterationValue = 0
        // Cursor columns used: 1 verse id, 2 Arabic text, 4 the Arabic verse number joined from
        // AyaNumbers.
        while (cursor.moveToNext()) {
            val listItem = AyatByAyatModel()
            listItem.ayatId = cursor.getString(1)
            listItem.arabic = cursor.getString(2)
            listItem.arabicIndex =
                getEmojiByUnicode(64831) + cursor.getString(4) + getEmojiByUnicode(64830)
            // Outside surahs 1 and 9 the transliteration array is read one element ahead: the
            // first verse of surah 2 takes element 1, of surah 1 element 0.
            if (surah_Id != "1" && surah_Id != "9") listItem.translitration =
                tempTransliteration.get((transliterationValue + 1)).toString()
            else listItem.translitration = tempTransliteration.get((transliterationValue)).toString()
            if (isDownload) listItem.translation = tempTranslation?.get((transliterationValue))
                .toString()
            else listItem.translation = ""
            listItems.add(listItem)
            transliterationValue += 1
        }

        // Stored verse numbers are one-based: a bookmark on verse 3 sets listItems[2]; a stored
        // verse beyond the list size throws.
        if (listBookmark.size > 0) for (element in listBookmark) {
            val position: Int = element.verse.toInt() - 1
            listItems[position].isBookmarkAdded = true
        }

        if (listCheck.size > 0) for (element in listCheck) {
            val position: Int = element.verse.toInt() - 1
            listItems[position].isCheckAdded = true
        }

        if (listQuickMark.size > 0) for (element in listQuickMark) {
            val position: Int = element.verse.toInt() - 1
            listItems[position].isQuickMarkAdded = true
        }

        if (listNotes.size > 0) for (element in listNotes) {
            val position: Int = element.verse.toInt() - 1
            listItems[position].isNotesAdded = true
            listItems[position].quranNotesData = element
        }

        val isPlayingSurah: Boolean = (activity as MainActivity).getPlayingSurahName() == surahName
        viewAdapter = MyAdapter(
            requireContext(), listItems, showTrans,
            showPhonetics, quranFontSize, quranTranslationFontSize,
            true, isPlayingSurah, isIndoPak, isLightTheme, this, surah_Id.toInt(), isOpenedFromJuz, paraId, translationLang.toInt()
        )

        requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).apply {
            setHasFixedSize(true)
            // Horizontal with reverseLayout true, so the first verse sits at the far end and
            // paging runs right to left.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
            adapter = viewAdapter
        }

        if (!isAttached) {
            // Attached only once, because a PagerSnapHelper throws when the RecyclerView already
            // has a fling listener set.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.singleayatrecycler))
            isAttached = true
        }

        requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).itemAnimator = DefaultItemAnimator()

        // Reset before a new over-scroll listener is attached to this fragment.
        isReleased = 0
        val decor = OverScrollDecoratorHelper.setUpOverScroll(
            requireView().findViewById<RecyclerView>(R.id.singleayatrecycler),
            OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
        )
        decor.setOverScrollUpdateListener(QuranTranslationOverScrollListener(this))
        cursor.close()
        Assets_DAL.close()

        // Starts on paraId, which is 0 unless a verse or scrollId was given.
        requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).scrollToPosition(paraId)

        viewAdapter?.notifyDataSetChanged()

        (activity as MainActivity).hideProgressContainer()

        // Auto-play after audioCompletes: downloads audio for the new surah and starts at verse 0,
        // or seeks to the first timing line when lines already exist.
        if(shouldAutoPlayOtherSurah) {
            (activity as MainActivity).setIsPlayingAgain(false)
            if (listOfLines.isEmpty()) {
                (context as MainActivity).showProgressContainer(true)
                FileHelper.downloadQuranAudioFiles(requireContext(), FileHelper.surahnumber, 0, this)
            } else {
                Log.d("SingleAyatFragment", "File ayat count $listOfLines\nverse count ${FileHelper.versuscount}")
                playing_ayat_index = 0
                val versePosition = (activity as MainActivity).getQuranListOfLines()[0]
                (activity as MainActivity).mediaPlayerSeekTo((versePosition).toInt())
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).scrollToPosition(playing_ayat_index)
                viewAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds a one-character string from a code point; Character.toChars also handles code points
     * above the basic plane by returning a surrogate pair.
     */
    fun getEmojiByUnicode(unicode: Int): String {
        return String(Character.toChars(unicode))
    }

    // update the adapter settings and redraw the list
    public fun updateArabicScript(isIndoPak: String) {
        viewAdapter?.updateArabicScript(isIndoPak)
        viewAdapter?.notifyDataSetChanged()
    }

    public fun updateFont(font: String, type: Int) {
        viewAdapter?.updateFonts(font, type)
        viewAdapter?.notifyDataSetChanged()
    }

    public fun updateTheme(theme: String) {
        viewAdapter?.updateTheme(theme)
        viewAdapter?.notifyDataSetChanged()
    }

    public fun updateTranslation(translation: Int) {
        showTrans = translation
        viewAdapter?.updateTranslation(showTrans)
        viewAdapter?.notifyDataSetChanged()
    }

    public fun updateTranslitration(translitration: Int) {
        showPhonetics = translitration
        viewAdapter?.updateTranslitration(showPhonetics)
        viewAdapter?.notifyDataSetChanged()
    }

    /**
     * Note editor for the card at position: prefilled when a note exists, and on OK updates the
     * row if the card already has a note or inserts one otherwise. An empty or blank title keeps
     * the dialog open with an error.
     */
    fun showDialog(position: Int) {
        val builder = AlertDialog.Builder(requireContext())
        // Inflate the custom layout
        val dialogLayout = layoutInflater.inflate(R.layout.custom_note_dialog_box, null)
        val btnOk: Button = dialogLayout.findViewById(R.id.btn_ok)
        val btnCancel: Button = dialogLayout.findViewById(R.id.btn_cancel)
        val title = dialogLayout.findViewById<EditText>(R.id.dialog_text_title)
        val description = dialogLayout.findViewById<EditText>(R.id.dialog_text_description)
        if (listItems[position].quranNotesData != null) {
            val note: MyQuranChild? = listItems[position].quranNotesData
            title.setText(note?.note)
            val description1: MyQuranChild? = listItems[position].quranNotesData
            description.setText(description1?.descriptionCompat)
        }
        btnOk.setOnClickListener {
            if (title.text.toString().trim() != "") {
                var surahNameCapture = current_Surah_Name
                if (surahNameCapture.contains("'")) surahNameCapture = surahNameCapture.replace("'", "''")
                // quotes in the typed text are doubled so they stay inside the SQL string literals
                val titleCapture = title.text.toString().replace("'", "''")
                val descriptionCapture = description.text.toString().replace("'", "''")
                dataLayerHelper.open()
                var key = false
                // Any exception from the query is caught and ignored, so the dialog is dismissed
                // and the database closed either way; the card changes only when executeQuery
                // returned true.
                try {
                    if (listItems[position].isNotesAdded) {
                        key = dataLayerHelper.executeQuery(
                            "UPDATE " + SQLiteHelper.NOTES_TABLE +
                                    " SET title = '" + titleCapture + "', " +
                                    "note = '" + descriptionCapture + "'" +
                                    " WHERE SurahNo = " + current_Surah_Id +
                                    " AND AyaNo = " + (position + 1)
                        )
                        if (key) {
                            val notesData: MyQuranChild? = listItems[position].quranNotesData
                            // The card keeps the text as typed, while the database got the copy
                            // with doubled quotes.
                            notesData?.note = title.text.toString()
                            notesData?.descriptionCompat = description.text.toString()
                            listItems[position].quranNotesData = notesData
                            viewAdapter?.notifyItemChanged(position)
                        }
                    } else {
                        key = dataLayerHelper.executeQuery(
                            "INSERT INTO " + SQLiteHelper.NOTES_TABLE + " VALUES ("
                                    + current_Surah_Id + ", " + (position + 1) + ", "
                                    + "'" + surahNameCapture + "', " + "'" + current_Surah_Arabic + "', "
                                    + "'" + titleCapture + "', " + "'" + descriptionCapture + "')"
                        )
                        if (key) {
                            val notesData =
                                MyQuranChild(
                                    current_Surah_Id,
                                    surahNameCapture,
                                    current_Surah_Arabic,
                                    (position + 1).toString(),
                                    title.text.toString(),
                                    description.text.toString()
                                )
                            listItems[position].quranNotesData = notesData
                            listItems[position].isNotesAdded = true
                            viewAdapter?.notifyItemChanged(position)
                        }
                    }
                } catch (e: Exception) {

                }
                dataLayerHelper.close()
                alertDialogProgressBar.dismiss()
            } else {
                title.setError("Title cannot be empty")
            }
        }
        btnCancel.setOnClickListener {
            alertDialogProgressBar.dismiss()
        }
        builder.setView(dialogLayout)
        // The field is set before show, so the click listeners above dismiss this dialog.
        alertDialogProgressBar = builder.create()
        alertDialogProgressBar.setCancelable(true)
        val window = alertDialogProgressBar.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogProgressBar.show()
    }

    /**
     * Surah or juz picker listing the labels from the toolbar click; ayaList is non-null only in
     * juz mode. The current entry at positionIndex is passed as preselected, and OK is handled by
     * SurahDialogClickListener with this fragment, ayaList and the dialog.
     */
    private fun openSurahDialog(surahList: ArrayList<String>, ayaList: ArrayList<String>? = null) {
        val inflater = getLayoutInflater()
        val otpView: View = inflater.inflate(R.layout.dialog_manual_correction, null)
        val alertDialog = AlertDialog.Builder(context)
            .setView(otpView)
            .create()
        alertDialog.setCancelable(false)
        var selectedItem = ""
        if (listOfSurah.size > 0) {
            val dialogTitle: TextView = otpView.findViewById(R.id.dialog_title)
            dialogTitle.text = activity?.getString(R.string.select_surah)
            selectedItem = "${listOfSurah[positionIndex].english_Name} (${listOfSurah[positionIndex].arabic_Name})"
        } else {
            val dialogTitle: TextView = otpView.findViewById(R.id.dialog_title)
            dialogTitle.text = activity?.getString(R.string.select_juz)
            selectedItem = "${listOfJuz[positionIndex].para_name_english} (${listOfJuz[positionIndex].para_name_arabic})"
        }
        val cancelBtn: TextView = otpView.findViewById(R.id.cancel_label)
        val btnOk: TextView = otpView.findViewById(R.id.ok_label)
        val recyclerView: RecyclerView = otpView.findViewById(R.id.dialog_recycler_view)
        dialogAdapter = DialogManualCorrectionAdapter(
            activity!!, surahList,
            this, "Surah", false, null, selectedItem, true
        )
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = dialogAdapter
        // Read 100 ms later rather than at once, since the adapter creates its rows only when the
        // list is laid out after show.
        Handler().postDelayed({
            radio = dialogAdapter?.getSelectedRadio()
        }, 100)
        btnOk.setOnClickListener(
            SurahDialogClickListener(
                this, ayaList,
                alertDialog
            )
        )
        cancelBtn.setOnClickListener {
            // Clears any choice made before cancelling.
            value = ""
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Makes the toolbar title open the picker through onClick(View); onDestroy removes this
     * listener.
     */
    public fun onClickToolbar() {
        (activity as MainActivity).getToolbarTextView().setOnClickListener(this)
    }
}
