/*
 * Displays one surah as a scrolling list of ayat inside MainActivity, reconfiguring that
 * activity's toolbar and containers while alive, and handles per-aya marks, notes, sharing and
 * recitation playback. onAttach unpacks the newInstance arguments. onViewCreated calls setupSurah,
 * which stores the surah in shared CommonHelper and FileHelper fields and requests the translation
 * file. The QuranTranslationLanguage callback then builds listItems and installs MyAdapter.
 * Playing either seeks the activity's player from per-aya offsets or downloads the recitation
 * first and resumes in fileDownloaded. Activity playback callbacks scroll and redraw rows, and
 * audioCompletes loads and autoplays the next surah.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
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
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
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
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.RecyclerViewHelper.SnappingLinearLayoutManager
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.MyQuranChild
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements several listener interfaces so that the aya adapter, the bottom sheet, the surah
 * picker and FileHelper can call back into it; the overloaded onClick methods are told apart only
 * by their parameter lists.
 */
class AyatByAyatFragment : Fragment(), View.OnClickListener, InterfaceHelper.RecyclerViewInterfaceQuran, InterfaceHelper.DialogRecyclerViewInterface, InterfaceHelper.RecyclerViewBottomSheetInterface,
    InterfaceHelper.QuranFileDownload, InterfaceHelper.QuranTranslationLanguageListener {
    companion object {

        /**
         * Packs the arguments into a Bundle under the keys that onAttach reads back. surahId must
         * be a numeric string holding a 1-based surah number, because later code calls toInt on it
         * and indexes listOfSurah with it minus one. An empty ayaId means there is no aya to jump
         * to. A non-empty scrollId overrides any aya-derived scroll target once, in
         * QuranTranslationLanguage.
         */
        @JvmStatic
        fun newInstance(
            position: Int,
            surahId: String,
            ayaId: String,
            toolbarName: String,
            list: ArrayList<SurahModel>?,
            listJuz: ArrayList<JuzModel>?,
            isScroll: Boolean,
            scrollId :String= ""
        ): AyatByAyatFragment {
            val fragment = AyatByAyatFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("id", surahId)
            bundle.putString("aya", ayaId)
            bundle.putString("toolbarName", toolbarName)
            bundle.putParcelableArrayList("listOfSurah", list)
            bundle.putParcelableArrayList("listOfJuz", listJuz)
            bundle.putBoolean("isScrollOnViewCreated", isScroll)
            bundle.putString("scrollId", scrollId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Both helpers need a Context, so they are created in onAttach; the code here opens and closes
     * them around each batch of queries.
     */
    private lateinit var assetsDataLayerHelper: AssetsDataLayerHelper
    private lateinit var dataLayerHelper: DataLayerHelper
    /**
     * 0-based index of the current surah in listOfSurah, used to preselect the row in the surah
     * picker; audioCompletes advances it by one together with surah_Id.
     */
    var positionIndex = 0
    private val ayatByAyatTAG = "AyatByAyatFragment"
    /**
     * Per-aya timing lines read from the recitation text file, one string per line, each parsed
     * with toInt and passed to mediaPlayerSeekTo. Empty means this fragment has not loaded the
     * recitation for the current surah, which routes the play button to the download path.
     */
    var listOfLines: ArrayList<String> = ArrayList()
    var viewAdapter: MyAdapter? = null
    private val utils = Utils
    private lateinit var fragmentView: View
    private var idd: Int = 1
    /**
     * 1-based surah number kept as a string. It is converted with toInt wherever it indexes
     * listOfSurah, the transliteration or translation arrays, or a query, so a non-numeric value
     * throws NumberFormatException.
     */
    var surah_Id = ""
    private var aya_Id = ""
    private var scrollId = ""
    private var toolbarName = ""
    private var previousPosition = -2
    private var cInstance: AyatByAyatFragment? = this
    private lateinit var alertDialogProgressBar: AlertDialog
    private var index = 0
    private var linearLayoutManager: LinearLayoutManager? = null
    private var myindex: Int = 0
    private var nextindex: Int =0
    private var nextcount: Int = 0
    private var listener : InterfaceHelper.FragmentCallBack? = null
    private var radio: RadioButton? = null
    /**
     * Position of the radio button last chosen in the surah picker, as a string; cleared to an
     * empty string when the picker is cancelled.
     */
    var value = ""
    var listOfSurah: ArrayList<SurahModel> = ArrayList()
    private var listOfJuz: ArrayList<JuzModel> = ArrayList()
    private var surahName = ""
    /**
     * Translation and transliteration visibility flags passed to MyAdapter.
     * QuranTranslationLanguage reloads them from the settings table, so values set through
     * updateTranslation or updateTranslitration last only until the next rebuild.
     */
    private var showTrans = 0
    private var showPhonetics = 0
    private var dialogAdapter: DialogManualCorrectionAdapter? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set by audioCompletes so that the rebuild it triggers ends by starting playback of the new
     * surah from its first aya.
     */
    var shouldAutoPlayOtherSurah = false
    private var isScroll = false

    var isReleased = 0
    /**
     * Share options shown in the bottom sheet. Their order matters because the bottom-sheet click
     * handler maps position 0 to a plain text share and position 1 to the image editor.
     */
    var firstKitList: ArrayList<String> = arrayListOf()



    /**
     * One model per aya in database order, so row index i is aya number i + 1; the database writes
     * below rely on this by storing position + 1 as AyaNo.
     */
    var listItems: ArrayList<AyatByAyatModel> = ArrayList()

    /**
     * Stores the callback that onPause invokes after saving the last position; without it, onPause
     * skips the save entirely.
     */
    fun setUpBackPressListener(listener: InterfaceHelper.FragmentCallBack) {
        this.listener = listener
    }

    /**
     * Reads the arguments written by newInstance before any view exists, so setupSurah in
     * onViewCreated already has surah_Id and listOfSurah. Missing string or list arguments leave
     * the field defaults in place.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        assetsDataLayerHelper = AssetsDataLayerHelper(context)
        dataLayerHelper = DataLayerHelper(context)
        arguments?.let {
            positionIndex = it.getInt("position")
        }
        arguments?.let { it.getString("id")?.let { id -> surah_Id = id } }
        arguments?.let { it.getString("aya")?.let { aya -> aya_Id = aya } }
        arguments?.let { it.getString("toolbarName")?.let { name -> toolbarName = name } }
        arguments?.let { it.getParcelableArrayList<SurahModel>("listOfSurah")?.let { list -> listOfSurah = list } }
        arguments?.let { it.getParcelableArrayList<JuzModel>("listOfJuz")?.let { list -> listOfJuz = list } }
        arguments?.let { isScroll = it.getBoolean("isScrollOnViewCreated") }
        arguments?.let { it.getString("scrollId")?.let { id -> scrollId = id } }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.app_bar_ayat_by_ayat_fragment, container, false)

        return rootView
    }

    /**
     * Switches MainActivity's toolbar and containers into reading mode, then loads the surah; each
     * activity cast throws ClassCastException if the host is another activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragmentView = view

        // Appended on each view creation; the bottom-sheet handler expects Direct Share at index 0
        // and Edit & Share at index 1.
        firstKitList.add("Direct Share")
        firstKitList.add("Edit & Share")
        (activity as MainActivity).isOpenedCheck(true, 1)
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).getQuranArabicScriptMainContaine().visibility = View.GONE
        (activity as MainActivity).getQuranSearchLayout().visibility = View.GONE
        (activity as MainActivity).getQuranThemeMainContainer().visibility = View.VISIBLE
        (activity as MainActivity).getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_arrow_drop_down_white_24dp,
            0
        )
        // Requires surah_Id to be numeric. The list itself is built later, in the
        // QuranTranslationLanguage callback that setupSurah triggers.
        setupSurah(surah_Id.toInt())

        // When an aya is already playing, the list is scrolled to it if the activity is playing
        // this surah or the caller asked for a scroll. post defers the scroll to a later pass of
        // the UI message queue, after the current setup finishes.
        if (CommonHelper.playing_ayat_index != -1) {
            if ((activity as MainActivity).getPlayingSurahName() == surahName || isScroll) {
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).post {
                    requireView().findViewById<RecyclerView>(R.id.singleayatrecycler)
                        .scrollToPosition(CommonHelper.playing_ayat_index)
                }
                viewAdapter?.notifyDataSetChanged()
            }
        }

        (activity as MainActivity).getToolbarTextView().setOnClickListener(this)

    }

    /**
     * Saves where the reader is: the adapter's current position is written as the only row of the
     * last-position table, replacing any earlier row, and then the back-press callback runs.
     * Nothing is saved when listOfSurah is empty or no listener was set, but extra_current_index
     * is still updated whenever listOfSurah is non-empty.
     */
    override fun onPause() {
        super.onPause()
        if (listOfSurah.size > 0) {
            if (listener != null) {
                val currentPosition: Int? = viewAdapter?.getCurrentPosition()

                currentPosition?.let {
                    Log.d("AsfarTesting", "currentPosition --> $it")
                    var surahName = listOfSurah[surah_Id.toInt() - 1].english_Name

                    // Single quotes are doubled so the name stays one SQL string literal, e.g. A'b
                    // becomes A''b.
                    if (surahName.contains("'")) {
                        surahName = surahName.replace("'", "''")
                    }

                    dataLayerHelper.open()
                    // Deleting before inserting leaves the table holding just the latest saved
                    // position.
                    dataLayerHelper.executeQuery("DELETE FROM ${SQLiteHelper.LAST_POSITION_TABLE}")
                    // Row values are the surah number, the adapter position, and the English and
                    // Arabic names looked up at index surah_Id - 1.
                    dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.LAST_POSITION_TABLE} VALUES ($surah_Id, $it, '$surahName', '${listOfSurah[surah_Id.toInt() - 1].arabic_Name}')")
                    dataLayerHelper.close()

                    listener?.performFuntionalityOnBackPress()
                }
            }
            // Set to -1 when there is no adapter yet.
            CommonHelper.extra_current_index = viewAdapter?.getCurrentPosition() ?: -1
        }
    }

    /**
     * Reverses onViewCreated's changes to the activity. It restores the Quran title, removes the
     * dropdown arrow, shows the bottom bar and the script, view and search containers, and hides
     * the theme container. It also detaches the toolbar click listener so that taps no longer
     * reach this fragment.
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
        (activity as MainActivity).getQuranSearchLayout().visibility= View.VISIBLE
        (activity as MainActivity).getToolbarTextView().setOnClickListener(null)

    }

    /**
     * Toolbar title taps open the surah picker. Each entry is labelled "English (Arabic)" in
     * listOfSurah order, so a picker position matches a listOfSurah index. Nothing happens when
     * the list is empty.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbarTitle -> {
                if (listOfSurah.size > 0) {
                    val surahList: ArrayList<String> = ArrayList()
                    listOfSurah.forEach { model ->
                        surahList.add(
                            model.english_Name + " (" + model.arabic_Name + ")"
                        )
                    }
                    openSurahDialog(surahList)
                }
            }
        }
    }

    /**
     * Handles a tap on a bottom-sheet option: position selects the firstKitList entry and
     * recyclerViewCellPosition selects the aya row the sheet was opened for.
     */
    override fun onClick(
        view: View?,
        position: Int,
        recyclerViewCellPosition: Int)
    {
        when (view?.id) {
            R.id.recycler_view_item_text -> {
                val btn = view as TextView

                when (position) {
                    0 -> {
                        // Text share body: surah name, aya number, Arabic text and translation
                        // separated by blank lines, followed by the app's invite text.
                        var bodyText = ""
                        bodyText += "Surah: $surahName\n"
                        bodyText += "Aya No: " + listItems[recyclerViewCellPosition].ayatId + "\n\n"
                        bodyText += listItems[recyclerViewCellPosition].arabic + "\n\n"

                        bodyText += listItems[recyclerViewCellPosition].translation + "\n\n"

                        utils.shareWithText(requireContext(), bodyText + CommonHelper.inviteFriends)
                    }
                    // Passes the Arabic text, flagged as Arabic, and the translation to the image
                    // editor.
                    1 -> {
                        val intent = Intent(activity, EditImageActivity::class.java)
                        intent.putExtra("text1", listItems[recyclerViewCellPosition].arabic)
                        intent.putExtra("text1Arabic", true)
                        intent.putExtra("text2", listItems[recyclerViewCellPosition].translation);
                        startActivity(intent)
                    }
                }

                // bottomSheetDialog is set when the share button opens the sheet; the non-null
                // assertion throws if this runs without that.
                bottomSheetDialog!!.dismiss()

            }
        }
    }

    /**
     * Handles the buttons on one aya card. position is the row index, and the database writes
     * store position + 1 as the aya number, e.g. row 0 becomes AyaNo 1.
     */
    override fun onClick(views: View?, position: Int, rootView: ConstraintLayout) {
        when (views?.id) {
            R.id.btn_card_play -> {
                (activity as MainActivity).setIsPlayingAgain(false)
                // No timing lines are loaded yet, so progress is shown and the recitation for
                // FileHelper.surahnumber is fetched; fileDownloaded continues playback at this
                // position once FileHelper reports back.
                if (listOfLines.isEmpty()) {
                    (context as MainActivity).showProgressContainer(true)
                    FileHelper.downloadQuranAudioFiles(requireContext(), FileHelper.surahnumber, position, this)
                } else {
                    // The previously playing row is redrawn first so that it drops its playing
                    // state before the index moves.
                    if (CommonHelper.playing_ayat_index != -1) {
                        viewAdapter?.notifyItemChanged(CommonHelper.playing_ayat_index)
                    }

                    // The new index is stored globally so that timerCompletes, playingAgain and
                    // onViewCreated scroll to it. The player then seeks to the offset on line
                    // position of the activity's timing list, which fileDownloaded filled from the
                    // same file.
                    CommonHelper.playing_ayat_index = position
                    Log.d(ayatByAyatTAG,
                        "playing index " + CommonHelper.playing_ayat_index + " , " + "position " + position
                    )
                    (activity as MainActivity).mediaPlayerSeekTo((activity as MainActivity).getQuranListOfLines()[position].toInt())
                    // The adapter shows playback state only when the activity is playing this
                    // surah's audio.
                    viewAdapter?.isPlaying((activity as MainActivity).getPlayingSurahName() == surahName)
                    viewAdapter?.notifyItemChanged(CommonHelper.playing_ayat_index)
                }
            }
            // Bookmark toggle: inserts a row when the aya is unmarked and deletes the matching
            // SurahNo/AyaNo row when it is marked. The model flag and the card change only when
            // executeQuery reports success, so a failed write leaves the card as it was.
            R.id.btn_card_bookmark -> {
                dataLayerHelper.open()
                if (!listItems[position].isBookmarkAdded) {
                    var surah_Name = CommonHelper.current_Surah_Name
                    if (surah_Name.contains("'")) {
                        surah_Name = surah_Name.replace("'", "''")
                    }

                    // Uses the surah id and names that setupSurah stored in CommonHelper, so they
                    // must describe the surah currently shown.
                    if (dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.BOOKMARK_TABLE} VALUES (" +
                                "${CommonHelper.current_Surah_Id}, ${position + 1}, '" +
                                surah_Name + "', '${CommonHelper.current_Surah_Arabic}')")
                    ) {
                        listItems[position].isBookmarkAdded = true
                        viewAdapter?.notifyItemChanged(position)
                    }
                } else {
                    val query = "DELETE FROM ${SQLiteHelper.BOOKMARK_TABLE} WHERE SurahNo = ${CommonHelper.current_Surah_Id} AND AyaNo = ${position + 1}"
                    if (dataLayerHelper.executeQuery(query)) {
                        listItems[position].isBookmarkAdded = false
                        viewAdapter?.notifyItemChanged(position)
                    }
                }
                dataLayerHelper.close()
            }
            // Opens the note editor, prefilled when this aya already has a note.
            R.id.btn_card_note -> {
                showDialog(position)
            }
            R.id.btn_card_share -> {

                // The returned dialog is kept so the bottom-sheet click handler can dismiss it;
                // position travels with the sheet and comes back as recyclerViewCellPosition.
                bottomSheetDialog = utils.showBottomSheet(
                    requireActivity(),
                    "Select Option", firstKitList, this, position
                )
            }
            // Same toggle as bookmarks, against the check table and the isCheckAdded flag.
            R.id.btn_card_check -> {
                dataLayerHelper.open()
                if (!listItems[position].isCheckAdded) {
                    var surah_Name = CommonHelper.current_Surah_Name
                    if (surah_Name.contains("'")) {
                        surah_Name = surah_Name.replace("'", "''")
                    }

                    if (dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.CHECK_TABLE} VALUES (" +
                                "${CommonHelper.current_Surah_Id}, ${position + 1}, '" +
                                surah_Name + "', '${CommonHelper.current_Surah_Arabic}')")
                    ) {
                        listItems[position].isCheckAdded = true
                        viewAdapter?.notifyItemChanged(position)
                    }
                } else {
                    val query = "DELETE FROM ${SQLiteHelper.CHECK_TABLE} WHERE SurahNo = ${CommonHelper.current_Surah_Id} AND AyaNo = ${position + 1}"
                    if (dataLayerHelper.executeQuery(query)) {
                        listItems[position].isCheckAdded = false
                        viewAdapter?.notifyItemChanged(position)
                    }
                }
                dataLayerHelper.close()
            }
            // Same toggle again, for the quickmark table and isQuickMarkAdded.
            R.id.btn_quickmark -> {
                dataLayerHelper.open()
                if (!listItems[position].isQuickMarkAdded) {
                    var surah_Name = CommonHelper.current_Surah_Name
                    if (surah_Name.contains("'")) {
                        surah_Name = surah_Name.replace("'", "''")
                    }

                    if (dataLayerHelper.executeQuery("INSERT INTO ${SQLiteHelper.QUICKMARK_TABLE} VALUES (" +
                                "${CommonHelper.current_Surah_Id}, ${position + 1}, '" +
                                surah_Name + "', '${CommonHelper.current_Surah_Arabic}')")
                    ) {
                        listItems[position].isQuickMarkAdded = true
                        viewAdapter?.notifyItemChanged(position)
                    }
                } else {
                    val query = "DELETE FROM ${SQLiteHelper.QUICKMARK_TABLE} WHERE SurahNo = ${CommonHelper.current_Surah_Id} AND AyaNo = ${position + 1}"
                    if (dataLayerHelper.executeQuery(query)) {
                        listItems[position].isQuickMarkAdded = false
                        viewAdapter?.notifyItemChanged(position)
                    }
                }
                dataLayerHelper.close()
            }
        }
    }

    /**
     * Continues a play request after FileHelper finishes. When isInternetAvailable is false and
     * isDownloaded is true, it reads the surah's timing file, plays the matching mp3 and seeks to
     * the requested aya. When isDownloaded is false it shows a generic error toast, and when
     * isInternetAvailable is true it shows the internet error snackbar. Each branch hides the
     * progress overlay.
     */
    override fun fileDownloaded(
        isDownloaded: Boolean,
        position: Int,
        translitration: String,
        isInternetAvailable: Boolean,
    ) {
        if (!isInternetAvailable) {
            if (isDownloaded) {
                // Files live under the app's external files directory, in
                // recitations_Path/<translitration>/<surah number>/.
                val path = requireContext().getExternalFilesDir(null)
                    .toString() + File.separator + FileHelper.recitations_Path + File.separator + translitration + File.separator + FileHelper.surahnumber

                // Pads the surah number to three digits by prefixing two zeros and keeping the
                // last three characters. For example, 7 gives "007", 12 gives "0012" cut to "012",
                // and 114 gives "00114" cut to "114".
                var filenumber = "00" + FileHelper.surahnumber
                filenumber = filenumber.substring(
                    "00${FileHelper.surahnumber}".length - 3,
                    "00${FileHelper.surahnumber}".length
                )

                val myfile = File(
                    path,
                    "$filenumber.txt"
                )

                // Every line is appended to listOfLines, and the list is handed to the activity,
                // which the play button later reads through getQuranListOfLines; line i must hold
                // the integer seek offset for row i.
                val fIS = FileInputStream(myfile)
                val myReader = BufferedReader(InputStreamReader(fIS))
                var aDataRow: String? = myReader.readLine()
                while (aDataRow != null) {
                    listOfLines.add(aDataRow)
                    aDataRow = myReader.readLine()
                }
                (activity as MainActivity).setListOfSurahLines(listOfLines)

                (activity as MainActivity).mediaPlayerPlayAudio(
                    Uri.parse(
                        "${requireContext().getExternalFilesDir(null)}${File.separator}${FileHelper.recitations_Path}"
                                + File.separator + "$translitration${File.separator}${FileHelper.surahnumber}${File.separator}$filenumber.mp3"
                    ), surahName
                )

                myReader.close()
                val lastindex = listOfLines.size - 1
                val lastLine = listOfLines[lastindex]
                // listOfLines needs at least position + 1 lines here, or the lookup throws
                // IndexOutOfBoundsException.
                CommonHelper.playing_ayat_index = position
                (activity as MainActivity).mediaPlayerSeekTo(listOfLines[position].toInt())
                viewAdapter?.isPlaying((activity as MainActivity).getPlayingSurahName() == surahName)
                // The scroll is posted so it runs after this callback, and then every row is
                // redrawn to reflect the new playing index.
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).post {
                    requireView().findViewById<RecyclerView>(R.id.singleayatrecycler)
                        .smoothScrollToPosition(CommonHelper.playing_ayat_index)
                }

                viewAdapter?.notifyDataSetChanged()
                (context as MainActivity).hideProgressContainer()
            } else {
                utils.showLongToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
                (context as MainActivity).hideProgressContainer()
            }
        } else {
            (activity as MainActivity).hideProgressContainer()
            utils.showSnackBarWithButton(
                fragmentView,
                requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Called when the reader changes a display setting. Each of these updaters hands the value to
     * the adapter and redraws all rows, since every visible card may change.
     */
    fun updateArabicScript(isIndoPak: String) {
        viewAdapter?.updateArabicScript(isIndoPak)
        viewAdapter?.notifyDataSetChanged()
    }

    fun updateFont(font: String, type: Int) {
        viewAdapter?.updateFonts(font, type)
        viewAdapter?.notifyDataSetChanged()
    }

    fun updateTheme(theme: String) {
        viewAdapter?.updateTheme(theme)
        viewAdapter?.notifyDataSetChanged()
    }

    /**
     * The translation and transliteration updaters also keep the flag locally, but the next
     * QuranTranslationLanguage rebuild replaces it with the value from the settings table.
     */
    fun updateTranslation(check: Int) {
        showTrans = check
        viewAdapter?.updateTranslation(check)
        viewAdapter?.notifyDataSetChanged()
    }

    fun updateTranslitration(check: Int) {
        showPhonetics = check
        viewAdapter?.updateTranslitration(check)
        viewAdapter?.notifyDataSetChanged()
    }

    /**
     * Converts a code point to a String. Character.toChars yields two chars for code points above
     * 0xFFFF and throws IllegalArgumentException for invalid ones.
     */
    fun getEmojiByUnicode(unicode: Int): String {
        return String(Character.toChars(unicode))
    }

    /**
     * Runs when the activity's playback timer fires. If the playing audio is this surah's, it
     * scrolls to playing_ayat_index and redraws that row and the one before it, e.g. index 5
     * redraws rows 4 and 5. The index itself is not changed here.
     */
    fun timerCompletes() {
        if ((activity as MainActivity).getPlayingSurahName() == surahName) {
            requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).post {
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler)
                    .smoothScrollToPosition(CommonHelper.playing_ayat_index)
            }
            viewAdapter?.notifyItemChanged(CommonHelper.playing_ayat_index - 1)
            viewAdapter?.notifyItemChanged(CommonHelper.playing_ayat_index)
        }
    }

    /**
     * When this surah's recitation ends, loads the next surah and autoplays it. The guard surah_Id
     * <= 113 stops the chain after surah 114.
     */
    fun audioCompletes() {
        if ((activity as MainActivity).getPlayingSurahName() == surahName) {

            viewAdapter?.notifyDataSetChanged()
            Log.d(ayatByAyatTAG, " positionIndex " + positionIndex)
            if (surah_Id.toInt() <= 113) {
                requireView().findViewById<TextView>(R.id.pull_top_text).visibility = View.GONE
                // The list is cleared and redrawn at once so the old surah disappears while the
                // progress overlay is up.
                listItems.clear()
                viewAdapter?.notifyDataSetChanged()
                (activity as MainActivity).showProgressContainer(true)
                // After 500 ms, surah_Id and positionIndex both advance by one (e.g. "2" becomes
                // "3"). listOfLines is emptied so that the new surah's timing file gets loaded,
                // and setupSurah rebuilds the list. The flag then makes QuranTranslationLanguage
                // start playback at aya 0.
                Handler().postDelayed(
                    {
                        positionIndex += 1
                        surah_Id = (surah_Id.toInt() + 1).toString()
                        listOfLines = ArrayList()
                        shouldAutoPlayOtherSurah = true
                        setupSurah(surah_Id.toInt())
                    }, 500

                )
            }
        }
        Log.d(
            ayatByAyatTAG,
            (activity as MainActivity).getPlayingSurahName() + " " + surahName
        )
    }

    /**
     * Clears the adapter's playing flag and redraws all rows; playing_ayat_index is left
     * unchanged.
     */
    fun audioStops() {
        viewAdapter?.isPlaying(false)
        viewAdapter?.notifyDataSetChanged()
    }

    /**
     * When playback resumes for this surah, brings the playing aya back into view and redraws the
     * rows.
     */
    fun playingAgain() {
        if ((activity as MainActivity).getPlayingSurahName() == surahName) {

            requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).post {
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler)
                    .smoothScrollToPosition(CommonHelper.playing_ayat_index)
            }
            viewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Takes a 1-based surah number and records that surah in the CommonHelper and FileHelper
     * fields that the mark, note and audio code read. It then asks FileHelper for the configured
     * translation file, with this fragment as listener. The list is built in
     * QuranTranslationLanguage when FileHelper calls back.
     */
    fun setupSurah(position: Int) {
        var surahNumber = position
        var surahNo = ""
        var versesCount = 0
        var surahEnglishName = ""
        var surahArabicName = ""

        // With an empty listOfSurah nothing is looked up: the shared fields get an empty id and
        // names, surah number 0 and verse count 0, and toolbarName keeps its previous value.
        // surahNo comes from surah_Id rather than the parameter; the two are the same value in
        // both calls here.
        if (listOfSurah.size > 0) {
            surahNo = surah_Id
            surahEnglishName = listOfSurah[surahNumber - 1].english_Name
            surahArabicName = listOfSurah[surahNumber - 1].arabic_Name
            versesCount = listOfSurah[surahNumber - 1].verse.toInt()
            surahName = surahEnglishName
            toolbarName = "$surahEnglishName - $surahArabicName"
        } else {
            surahNumber = 0
        }
        CommonHelper.current_Surah_Id = surahNo
        CommonHelper.current_Surah_Name = surahEnglishName
        CommonHelper.current_Surah_Arabic = surahArabicName
        // FileHelper.surahnumber selects the recitation folder and file, both in the audio
        // download and in fileDownloaded.
        FileHelper.surahnumber = surahNumber
        FileHelper.versuscount = versesCount

        dataLayerHelper.open()
        // Get current translation id from settings table
        val cursor = dataLayerHelper.getQuery("SELECT TranslationId FROM ${SQLiteHelper.SETTINGS_TABLE}")
        // The settings table is expected to hold a row; the TranslationId of the first row is
        // used.
        cursor.moveToNext()
        val translationId = cursor.getString(0)
        cursor.close()
        dataLayerHelper.close()

        FileHelper.downloadingTranslationFile(requireContext(), translationId, this)
    }

    /**
     * FileHelper's callback after the translation check. It reads the display settings and loads
     * this surah's marks and notes. It then builds one AyatByAyatModel per verse from the asset
     * database, the transliteration asset and, when isDownload is true, the downloaded
     * translation. Finally it installs a new adapter, layout manager, swipe helper and overscroll
     * decorator on the list and scrolls to the target aya.
     */
    override fun QuranTranslationLanguage(
        isDownload: Boolean,
        isAlreadyDownload: Boolean,
    ) {
        Log.d(
            "TestingAnas",
            "surah id " + surah_Id + " , " + aya_Id + " , " + positionIndex
        )


        (activity as MainActivity).changeToolbarTitle(toolbarName)

        dataLayerHelper.open()

        // Settings are read by their position in the SELECT: 0 script, 1 translation id, 2
        // translation flag, 3 translation font size, 4 phonetics flag, 6 theme, 7 Quran font size.
        // Any theme other than "Light" sets quranTheme to true.
        val settingsCursor =
            dataLayerHelper.getQuery("SELECT QuranScriptName,TranslationId,isTranslation,TranslationFontSize,isPhonetics,RecitaionId,QuranTheme,QuranFontSize FROM ${SQLiteHelper.SETTINGS_TABLE}")
        settingsCursor.moveToNext()
        val translationId = settingsCursor.getString(1)
        val translationFontSize = settingsCursor.getString(3)
        val quranFontSize = settingsCursor.getString(7)
        val quranTheme = settingsCursor.getString(6) != "Light"
        settingsCursor.getString(5)
        showTrans = settingsCursor.getInt(2)

        showPhonetics = settingsCursor.getInt(4)
        val quranScriptName = settingsCursor.getString(0)
        settingsCursor.close()
        // The Indo-Pak script lives in its own table, whose surah column is named surah instead of
        // sura, so the table name and the filter column switch together.
        var tablename = "verses"
        var id = "V.sura"
        var isIndoPak = false
        if (quranScriptName == "IndoPak") {
            tablename = "verses_indo_pak"
            id = "V.surah"
            isIndoPak = true
        }

        // The three-character prefix of the translation id picks a font mode for the adapter:
        // "ur." gives 1, "sd." gives 2, and anything else gives 0.
        var isTranslationFont = 0
        if (translationId.take(3) == "ur.") {
            isTranslationFont = 1
        } else if (translationId.take(3) == "sd.") {
            isTranslationFont = 2
        }

        // Marks and notes are loaded only for this surah and turned into MyQuranChild objects;
        // their verse field is later used as a 1-based aya number to flag rows.
        val bookmarksList: ArrayList<MyQuranChild> = arrayListOf()
        val cursor =
            dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.BOOKMARK_TABLE} WHERE SurahNo = " + surah_Id.toInt())
        while (cursor.moveToNext()) {
            val surahNo = cursor.getString(0).toString()
            val verseNo = cursor.getString(2).toString()
            val followText = cursor.getString(3).toString()
            val bookmarkDate = cursor.getString(1).toString()

            bookmarksList.add(MyQuranChild(surahNo, verseNo, followText, bookmarkDate))
        }
        cursor.close()


        val checkList: ArrayList<MyQuranChild> = arrayListOf()
        val cursor1 =
            dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.CHECK_TABLE} WHERE SurahNo = " + surah_Id.toInt())
        while (cursor1.moveToNext()) {
            val surahNo = cursor1.getString(0).toString()
            val verseNo = cursor1.getString(2).toString()
            val followText = cursor1.getString(3).toString()
            val bookmarkDate = cursor1.getString(1).toString()

            checkList.add(MyQuranChild(surahNo, verseNo, followText, bookmarkDate))
        }
        cursor1.close()

        val quickmarksList: ArrayList<MyQuranChild> = arrayListOf()
        val cursor2 =
            dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.QUICKMARK_TABLE} WHERE SurahNo = " + surah_Id.toInt())
        while (cursor2.moveToNext()) {
            val surahNo = cursor2.getString(0).toString()
            val verseNo = cursor2.getString(2).toString()
            val followText = cursor2.getString(3).toString()
            val bookmarkDate = cursor2.getString(1).toString()

            quickmarksList.add(MyQuranChild(surahNo, verseNo, followText, bookmarkDate))
        }
        cursor2.close()

        // Notes carry two extra columns, title and body, read at positions 4 and 5.
        val notesList: ArrayList<MyQuranChild> = arrayListOf()
        val cursor3 =
            dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.NOTES_TABLE} WHERE SurahNo = " + surah_Id.toInt())
        while (cursor3.moveToNext()) {
            val surahNo = cursor3.getString(0).toString()
            val verseNo = cursor3.getString(2).toString()
            val followText = cursor3.getString(3).toString()
            val noteDate = cursor3.getString(1).toString()
            val noteTitle = cursor3.getString(4).toString()
            val noteData = cursor3.getString(5).toString()

            notesList.add(
                MyQuranChild(
                    surahNo,
                    verseNo,
                    followText,
                    noteDate,
                    noteTitle,
                    noteData
                )
            )
        }
        cursor3.close()

        // The user database is closed before the asset database is opened.
        dataLayerHelper.close()

        assetsDataLayerHelper.open()

        // Joins each verse with AyaNumbers on the aya id to fetch a separate display form of the
        // aya number as aya_number, filtered by the surah column chosen above.
        val query = "SELECT V.*, AN.Arabic AS 'aya_number' FROM $tablename V " +
                "JOIN AyaNumbers AN ON V.ayah = AN.Id  WHERE $id = $surah_Id"
        val surahData = assetsDataLayerHelper.getQuery(query)

        //!-------Translitration File---------/
        val jsonFile = requireContext().assets.open("transliteration.json")
            .bufferedReader().use { it.readText() }

        // transliteration.json is an array indexed by surah - 1; the text field of each element
        // holds another JSON array of strings for that surah.
        val jsonArray = JSONArray(jsonFile)
        val transliterationObj = jsonArray.get(surah_Id.toInt() - 1)
        val transliterationArray = JSONObject(transliterationObj.toString()).get("text").toString()
        val translitrationJSONArray = JSONArray(transliterationArray)

        var translationJSONArray: JSONArray? = null
        if (isDownload) {
            // The downloaded translation has the same shape, one element per surah, with the verse
            // array stored under the "Arabic" key. If readFromJsonArrayFile returns null, the
            // non-null assertion throws.
            val jsonTransFile = FileHelper.translation_Path + File.separator + "$translationId.json"
            val jsonTransArray = FileHelper.readFromJsonArrayFile(jsonTransFile, requireContext())


            val transObj = jsonTransArray!![surah_Id.toInt() - 1]
            val translationArray = JSONObject(transObj.toString()).get("Arabic").toString()
            translationJSONArray = JSONArray(translationArray)
        }

        // A fresh list is assigned rather than the old one cleared, so the previous adapter keeps
        // its own list until it is replaced below.
        listItems = ArrayList()
        var ayaID = 0
        // Scroll target: with an aya argument, utils.paraStartAya maps the surah and aya to a row,
        // and a non-empty scrollId then overrides that. scrollId is cleared after use, so later
        // rebuilds such as the auto-advance do not jump again. aya_Id is kept and applies on every
        // rebuild.
        val _isScroll = (aya_Id != "")
        if (_isScroll) {
            ayaID = utils.paraStartAya(surah_Id.toInt(), aya_Id.toInt())
        }

        if (scrollId != ""){
            ayaID = scrollId.toInt()
        }
        Log.d(
            "JuzFragment",
            "ayatbyayat ----->  ayatID $ayaID scrollId $scrollId"
        )
        scrollId = ""


        var index = 0
        while (surahData.moveToNext()) {
            val item = AyatByAyatModel()
            item.ayatId = surahData.getString(1)
            item.arabic = surahData.getString(2)
            // The display number is column 4, wrapped between two fixed code points.
            item.arabicIndex = "${getEmojiByUnicode(0xfd3f)}${
                surahData.getString(4)
            }${getEmojiByUnicode(0xfd3e)}"

            // Surahs 1 and 9 use transliteration entries 0, 1, 2 and so on. Every other surah
            // skips entry 0, so row 0 gets entry 1 and row 5 gets entry 6.
            if (surah_Id == "1" || surah_Id=="9") {
                item.translitration = translitrationJSONArray.get(index).toString()
            } else {
                item.translitration = translitrationJSONArray.get(index + 1).toString()
            }

            // Without a downloaded translation, every row gets an empty translation string.
            if (isDownload) {
                item.translation = translationJSONArray?.get(index).toString()
            } else {
                item.translation = ""
            }
            listItems.add(item)
            index += 1
        }

        // Flags are applied by aya number: a bookmark on aya 3 sets listItems[2]. A stored aya
        // number beyond this surah's verse count would throw IndexOutOfBoundsException.
        if (bookmarksList.size > 0) {
            bookmarksList.forEach { child ->
                listItems[child.verse.toInt() - 1].isBookmarkAdded = true
            }
        }
        if (checkList.size > 0) {
            checkList.forEach { child ->
                listItems[child.verse.toInt() - 1].isCheckAdded = true
            }
        }
        if (quickmarksList.size > 0) {
            quickmarksList.forEach { child ->
                listItems[child.verse.toInt() - 1].isQuickMarkAdded = true
            }
        }
        // Notes also attach their MyQuranChild so that the note dialog can prefill the title and
        // body.
        if (notesList.size > 0) {
            notesList.forEach { child ->
                listItems[child.verse.toInt() - 1].isNotesAdded = true
                listItems[child.verse.toInt() - 1].quranNotesData = child
            }
        }

        // The adapter receives the settings read above and whether the activity is playing this
        // surah. It also gets the scroll flag, the target row and the translation font mode. A new
        // instance is created on every rebuild.
        viewAdapter = MyAdapter(
            requireContext(),
            listItems, showTrans, showPhonetics, quranFontSize,
            translationFontSize, false, (activity as MainActivity).getPlayingSurahName() == surahName,
            isIndoPak, quranTheme,
            this, surah_Id.toInt(), _isScroll, ayaID, isTranslationFont
        )

        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        // A new layout manager is created per rebuild and stored, replacing the previous one on
        // the RecyclerView.
        linearLayoutManager = SnappingLinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).apply {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            adapter = viewAdapter
        }

        // A new ItemTouchHelper is attached on each rebuild.
        val callback: ItemTouchHelper.Callback =
            QuranTranslationLanguageItemTouchHelperCallback()
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.singleayatrecycler))

        // Adds an overscroll bounce to the list, sharing the touch callback. isReleased is reset
        // to 0, and the pull_top_text hint is shown for every surah except the first, before the
        // overscroll listener is set.
        VerticalOverScrollBounceEffectDecorator(
            RecyclerViewOverScrollDecorAdapter(
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler), callback
            )
        ).also { decor ->
            isReleased = 0
            if (surah_Id.toInt() != 1) {
                requireView().findViewById<TextView>(R.id.pull_top_text).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.pull_top_text).visibility = View.GONE
            }
            decor.setOverScrollUpdateListener(QuranTranslationLanguageOverScrollListener(this))
        }
        // The cursor and the asset database are closed only after the list has been filled.
        surahData.close()
        assetsDataLayerHelper.close()
        Log.d("TestingAnas", "ayaID $ayaID")
        // Jumps without animation to the target row, which is 0 when neither aya_Id nor scrollId
        // was given.
        requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).scrollToPosition(ayaID)
        viewAdapter?.notifyDataSetChanged()
        (activity as MainActivity).hideProgressContainer()
        // Auto-advance path set by audioCompletes. Because audioCompletes emptied listOfLines,
        // playback normally goes through the download branch at row 0 and resumes in
        // fileDownloaded. The else branch seeks directly to the first aya's offset in the
        // activity's timing list.
        if (shouldAutoPlayOtherSurah) {
            (activity as MainActivity).setIsPlayingAgain(false)
            if (listOfLines.isEmpty()) {
                (context as MainActivity).showProgressContainer(true)
                FileHelper.downloadQuranAudioFiles(requireContext(), FileHelper.surahnumber, 0, this)
            } else {
                Log.d(
                    ayatByAyatTAG, "File ayat count $listOfLines\n" + "verse count ${FileHelper.versuscount}"
                )
                CommonHelper.playing_ayat_index = 0
                (activity as MainActivity).mediaPlayerSeekTo((activity as MainActivity).getQuranListOfLines()[0].toInt())
                requireView().findViewById<RecyclerView>(R.id.singleayatrecycler).post {
                    requireView().findViewById<RecyclerView>(R.id.singleayatrecycler)
                        .smoothScrollToPosition(CommonHelper.playing_ayat_index)
                }
                viewAdapter?.isPlaying((activity as MainActivity).getPlayingSurahName() == surahName)
                viewAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens the note editor for row position. OK requires a non-blank title, then updates the
     * existing note row or inserts a new one keyed by surah id and position + 1. The row's model
     * and card change only when executeQuery returns true. If the write throws, the dialog stays
     * open.
     */
    fun showDialog(position: Int) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.custom_note_dialog_box, null)
        val btnOk = dialogLayout.findViewById<Button>(R.id.btn_ok)
        val btnCancel = dialogLayout.findViewById<Button>(R.id.btn_cancel)
        val input1 = dialogLayout.findViewById<EditText>(R.id.dialog_text_title)
        val input2 = dialogLayout.findViewById<EditText>(R.id.dialog_text_description)


        if (listItems[position].quranNotesData != null) {
            input1.setText(listItems[position].quranNotesData?.note)
            input2.setText(listItems[position].quranNotesData?.descriptionCompat)
        }

        btnOk.setOnClickListener {
            if (input1.text.toString().trim() != "") {
                input1.error = null
                var surahName = CommonHelper.current_Surah_Name
                if (surahName.contains("'")) {
                    surahName = surahName.replace("'", "''")
                }

                dataLayerHelper.open()
                try {
                    // Quotes in user text are doubled so the SQL literal stays intact
                    val noteTitle = input1.text.toString().replace("'", "''")
                    val noteDescription = input2.text.toString().replace("'", "''")
                    var insertQuery = ""
                    // isNotesAdded decides between UPDATE and INSERT, so it must match whether the
                    // notes table already has a row for this aya.
                    if (listItems[position].isNotesAdded) {
                        insertQuery = "UPDATE ${SQLiteHelper.NOTES_TABLE} SET title = '$noteTitle', " +
                                "note = '$noteDescription' WHERE SurahNo = ${CommonHelper.current_Surah_Id} AND AyaNo = ${position + 1}"
                        if (dataLayerHelper.executeQuery(insertQuery)) {
                            val child = listItems[position].quranNotesData
                            // The model keeps the raw text, not the quote-doubled form written to
                            // SQL.
                            child?.note = input1.text.toString()
                            child?.descriptionCompat = input2.text.toString()
                            listItems[position].quranNotesData = child
                            viewAdapter?.notifyItemChanged(position)
                        }
                    } else {
                        insertQuery =
                            "INSERT INTO ${SQLiteHelper.NOTES_TABLE} VALUES (${CommonHelper.current_Surah_Id}, " +
                                    "${position + 1}, '$surahName', '${CommonHelper.current_Surah_Arabic}', '$noteTitle', '$noteDescription')"

                        if (dataLayerHelper.executeQuery(insertQuery)) {
                            val child = MyQuranChild(
                                CommonHelper.current_Surah_Id,
                                surahName,
                                CommonHelper.current_Surah_Arabic,
                                (position + 1).toString(),
                                input1.text.toString(),
                                input2.text.toString()
                            )
                            listItems[position].quranNotesData = child
                            listItems[position].isNotesAdded = true
                            viewAdapter?.notifyItemChanged(position)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(ayatByAyatTAG, "Note save failed", e)
                    dataLayerHelper.close()
                    utils.showLongToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                    return@setOnClickListener
                }
                // Reached only when the write did not throw; the catch closes the database itself.
                dataLayerHelper.close()
                // The dialog is dismissed through the field, which holds this dialog because it is
                // assigned before show() and the listener runs only on a later click. It also
                // closes when executeQuery returned false.
                alertDialogProgressBar.dismiss()
            } else {
                input1.error = "Title cannot be empty"
            }
        }

        btnCancel.setOnClickListener {
            alertDialogProgressBar.dismiss()
        }


        builder.setView(dialogLayout)
        alertDialogProgressBar = builder.create()
        alertDialogProgressBar.setCancelable(true)
        alertDialogProgressBar.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogProgressBar.show()
    }

    /**
     * Shows the surah picker with the entry at positionIndex preselected. The OK action is handled
     * by OpenSurahDialogOkListener, which is given this fragment and the dialog. Cancel clears
     * value and closes the dialog.
     */
    private fun openSurahDialog(
        surahList: ArrayList<String>,
        ayaList: ArrayList<String?>? = null
    ) {
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_manual_correction, null)

        val alert = AlertDialog.Builder(context).setView(dialogView).create()
        alert.setCancelable(false)

        var selectedText = ""
        if (listOfSurah.size > 0) {
            dialogView.findViewById<TextView>(R.id.dialog_title).text =
                activity?.getString(R.string.select_surah)
            // Built in the same "English (Arabic)" format as the entries passed to the adapter.
            selectedText =
                listOfSurah[positionIndex].english_Name.toString() + " (" + listOfSurah[positionIndex].arabic_Name.toString() + ")"
        }

        val recycler = dialogView.findViewById<RecyclerView>(R.id.dialog_recycler_view)

        dialogAdapter = DialogManualCorrectionAdapter(requireActivity(),
            surahList, this, "Surah",
            false, null, selectedText, true
        )

        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = dialogAdapter

        // 100 ms after the adapter is set, the radio the adapter reports as selected is captured,
        // so that onClick(view, position, type) can uncheck it when another surah is picked.
        Handler().postDelayed({
            radio = dialogAdapter?.getSelectedRadio()
        }, 100)

        dialogView.findViewById<TextView>(R.id.ok_label)
            .setOnClickListener(OpenSurahDialogOkListener(this, alert))



        dialogView.findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            value = ""
            alert.dismiss()
        }
        alert.show()
    }

    /**
     * Keeps the surah picker single-select. A tap unchecks the previously checked radio unless it
     * is the same view, remembers the tapped one, and stores its position in value. The non-null
     * assertion on view throws if it is null.
     */
    override fun onClick(view: View?, position: Int, type: String) {
        when (view!!.id) {
            R.id.radioButton -> {
                when (type) {
                    "Surah" -> {
                        if (radio != null) {
                            if (radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                                radio!!.isChecked = false
                            }
                        }
                        radio = view.findViewById(R.id.radioButton)
                        value = position.toString()
                    }
                }
            }
        }
    }

    /**
     * Reattaches this fragment as the click listener on the toolbar title, which onDestroy
     * removes.
     */
    fun onClickToolbar() {
        (activity as MainActivity).getToolbarTextView().setOnClickListener(this)
    }
}
