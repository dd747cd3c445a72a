/*
 * Shows four collapsible lists of saved Quran positions: quick marks, bookmarks, checks and notes.
 * Each list is read from its own database table on every onResume and shown through a
 * MyQuranChildAdapter with its own swipe helper attached. Tapping a row stores that row in
 * childModelQuran and its position in childPos, then opens a reading fragment chosen by
 * MainActivity.quranViewId. The surah list that ReadSuraData loads once from the Surah.json asset
 * is passed to that fragment. The four list fields are cleared and refilled in place, never
 * reassigned, and every adapter is notified after each reload.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.MyQuranChildAdapter
import com.app.muslims365.Adapters.SurahModel
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.MyQuranChild

import java.io.InputStream

import org.json.JSONArray

/**
 * Serves as the click listener for the four section headers and, through
 * DialogRecyclerViewInterface, receives row taps from all four adapters, which are all given this
 * fragment.
 */
class MyQuranFragment : Fragment(), View.OnClickListener, InterfaceHelper.DialogRecyclerViewInterface {

    /**
     * Assigned in onAttach; it is lateinit, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException. Every read opens it first and closes it afterwards.
     */
    lateinit var DAL: DataLayerHelper

    /**
     * The last tapped row and its position. openSurahFromActivity and
     * openSuranWhenTranslationChange reopen the reader from these values, so a row tap must have
     * set them first.
     */
    private var childModelQuran = MyQuranChild("", "", "", "")
    private var childPos = 0
    /**
     * Backs the quick mark list, tag "0". The other three lists back tags "1" to "3" in the same
     * order as their adapters.
     */
    var childModelsList = ArrayList<MyQuranChild>()

    var bookmarkAdapter: MyQuranChildAdapter? = null
    var childBookmarkModelsList = ArrayList<MyQuranChild>()

    var checkAdapter: MyQuranChildAdapter? = null
    var childCheckModelsList = ArrayList<MyQuranChild>()

    var notesAdapter: MyQuranChildAdapter? = null
    var childNoteModelsList = ArrayList<MyQuranChild>()

    var quickMarkAdapter: MyQuranChildAdapter? = null


    /**
     * Surah list parsed from Surah.json. It is filled once and handed to every reader fragment
     * this class opens.
     */
    val listItems = ArrayList<SurahModel>()

    /**
     * Creating the helper here guarantees it exists before onResume reads the database.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        //We are initializing our DataLayerHelper here
        DAL = DataLayerHelper(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_quran, container, false)

    }

    /**
     * Builds four identical sections. Each gets a vertical LinearLayoutManager, a divider, an
     * adapter bound to one list field, and an ItemTouchHelper around its own swipe callback. The
     * callback receives this fragment, the context and the same RecyclerView. The lists are still
     * empty here and are filled in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        //Quickmark Recycler View initialization
        quickMarkAdapter = MyQuranChildAdapter(requireActivity(), childModelsList, this, "0")
        requireView().findViewById<RecyclerView>(R.id.quickmark_recyclerview).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.quickmark_recyclerview).adapter = quickMarkAdapter

        val dividerItemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.quickmark_recyclerview).context,
            DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.quickmark_recyclerview)
            .addItemDecoration(dividerItemDecoration)

        // The swipe callback gets the same RecyclerView the ItemTouchHelper is attached to two
        // lines below.
        val swipe: ItemTouchHelper.Callback =
            QuickMarkSwipeHelper(this, activity as Context, requireView().findViewById(R.id.quickmark_recyclerview))
        val itemTouchHelper = ItemTouchHelper(swipe)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.quickmark_recyclerview))


        //Bookmark Recycler View initialization
        bookmarkAdapter = MyQuranChildAdapter(requireActivity(), childBookmarkModelsList, this, "1")
        requireView().findViewById<RecyclerView>(R.id.bookmark_recyclerview).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.bookmark_recyclerview).adapter = bookmarkAdapter

        val dividerItemDecoration1 = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.bookmark_recyclerview).context,
            DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.bookmark_recyclerview)
            .addItemDecoration(dividerItemDecoration1)

        val swipeBookmark: ItemTouchHelper.Callback =
            BookmarkSwipeHelper(this, activity as Context, requireView().findViewById(R.id.bookmark_recyclerview))
        val itemTouchHelperBookmark = ItemTouchHelper(swipeBookmark)
        itemTouchHelperBookmark.attachToRecyclerView(requireView().findViewById(R.id.bookmark_recyclerview))


        //Check Recycler View initialization
        checkAdapter = MyQuranChildAdapter(requireActivity(), childCheckModelsList, this, "2")
        requireView().findViewById<RecyclerView>(R.id.check_recyclerview).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.check_recyclerview).adapter = checkAdapter

        val dividerItemDecoration2 = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.check_recyclerview).context,
            DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.check_recyclerview)
            .addItemDecoration(dividerItemDecoration2)


        val swipeCheck: ItemTouchHelper.Callback =
            CheckSwipeHelper(this, activity as Context, requireView().findViewById(R.id.check_recyclerview))
        val itemTouchHelperCheck = ItemTouchHelper(swipeCheck)
        itemTouchHelperCheck.attachToRecyclerView(requireView().findViewById(R.id.check_recyclerview))


        //Notes Recycler View initialization
        notesAdapter = MyQuranChildAdapter(requireActivity(), childNoteModelsList, this, "3")
        requireView().findViewById<RecyclerView>(R.id.notes_recyclerview).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.notes_recyclerview).adapter = notesAdapter

        val dividerItemDecoration3 = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.notes_recyclerview).context,
            DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.notes_recyclerview)
            .addItemDecoration(dividerItemDecoration3)


        val swipeNotes: ItemTouchHelper.Callback =
            NotesSwipeHelper(this, activity as Context, requireView().findViewById(R.id.notes_recyclerview))
        val itemTouchHelperNotes = ItemTouchHelper(swipeNotes)
        itemTouchHelperNotes.attachToRecyclerView(requireView().findViewById(R.id.notes_recyclerview))


        // The header views toggle their section open and closed through onClick(View).
        requireView().findViewById<TextView>(R.id.quickmark_container).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bookmark_container).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.check_container).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.notes_container).setOnClickListener(this)

    }

    /**
     * The four lists are reloaded on the main thread each time the fragment resumes, so they match
     * the tables whenever the screen comes back into view.
     */
    override fun onResume() {
        super.onResume()
        readAllDataFromDatabase()
        // listItems is a field, so it survives resumes and the JSON file is parsed only while the
        // list is empty. If parsing fails, surahDataLoaded ignores the failure status, the size
        // stays 0, and the next resume tries again.
        if (listItems.size == 0) ReadSuraData(requireActivity(), this, DAL).execute()
        Log.d("QuranTesting", "MyQuran Fragment onResume")
    }

    override fun onStop() {
        super.onStop()
        Log.d("QuranTesting", "MyQuran Fragment onStop")
    }

    /**
     * Only taps on R.id.myQuranCellContainer act. position indexes the list that matches type, and an unknown type
     * does nothing.
     */
    override fun onClick(view: View?, position: Int, type: String) {
        if (view != null) {
            when (view.id) {
                R.id.myQuranCellContainer -> {

                    when (type) {
                        "0" -> {
                            // Resetting to -1 makes a later openSurahFromActivity pass an empty
                            // scroll target, so the reader falls back to the row's own verse.
                            CommonHelper.extra_current_index = -1
                            // position must be a valid index into the list for this tag; otherwise
                            // the list access throws IndexOutOfBoundsException. Each branch below
                            // differs only in which list it reads.
                            childModelQuran = childModelsList[position]
                            childPos = position
                            openSuranFragment(position, childModelQuran)
                        }

                        "1" -> {
                            CommonHelper.extra_current_index = -1
                            childModelQuran = childBookmarkModelsList[position]
                            childPos = position
                            openSuranFragment(position, childModelQuran)
                        }

                        "2" -> {
                            CommonHelper.extra_current_index = -1
                            childModelQuran = childCheckModelsList[position]
                            childPos = position
                            openSuranFragment(position, childModelQuran)
                        }

                        "3" -> {
                            CommonHelper.extra_current_index = -1
                            childModelQuran = childNoteModelsList[position]
                            childPos = position
                            openSuranFragment(position, childModelQuran)
                        }
                    }
                }
            }
        }
    }

    /**
     * Header taps. Any state other than VISIBLE, whether INVISIBLE or GONE, becomes VISIBLE, and
     * VISIBLE becomes GONE. A collapsed section therefore takes no space.
     */
    override fun onClick(v: View?) {

        if (v != null) {
            when (v.id) {
                R.id.quickmark_container -> {
                    requireView().findViewById<RecyclerView>(R.id.quickmark_recyclerview).visibility =
                        if (requireView().findViewById<RecyclerView>(R.id.quickmark_recyclerview).visibility != View.VISIBLE) View.VISIBLE else View.GONE
                }


                R.id.bookmark_container -> {
                    requireView().findViewById<RecyclerView>(R.id.bookmark_recyclerview).visibility =
                        if (requireView().findViewById<RecyclerView>(R.id.bookmark_recyclerview).visibility != View.VISIBLE) View.VISIBLE else View.GONE
                }

                R.id.check_container -> {
                    requireView().findViewById<RecyclerView>(R.id.check_recyclerview).visibility =
                        if (requireView().findViewById<RecyclerView>(R.id.check_recyclerview).visibility != View.VISIBLE) View.VISIBLE else View.GONE
                }

                R.id.notes_container -> {
                    requireView().findViewById<RecyclerView>(R.id.notes_recyclerview).visibility =
                        if (requireView().findViewById<RecyclerView>(R.id.notes_recyclerview).visibility != View.VISIBLE) View.VISIBLE else View.GONE
                }


            }
        }

    }

    /**
     * Read quick marks, bookmarks, checks and notes from the database
     * into their lists and refresh the adapters
     */
    private fun readAllDataFromDatabase(refresh: Int = 0) {
        // Runs entirely on the caller's thread. The refresh argument is not read.
        DAL.open()

        // Each list is cleared before its query, so repeated resumes do not duplicate rows.
        childModelsList.clear()
        val cursorQuickMark: Cursor = DAL.getQuery("SELECT * FROM ${SQLiteHelper.QUICKMARK_TABLE}")
        while (cursorQuickMark.moveToNext()) {
            // Columns are passed in the order 0, 2, 3, 1. The bookmark and check tables are read
            // the same way below.
            childModelsList.add(
                MyQuranChild(
                    cursorQuickMark.getString(0).toString(),
                    cursorQuickMark.getString(2).toString(),
                    cursorQuickMark.getString(3).toString(),
                    cursorQuickMark.getString(1).toString()
                )
            )
        }

        cursorQuickMark.close()
        childBookmarkModelsList.clear()
        val cursorBookmarks: Cursor = DAL.getQuery("SELECT * FROM ${SQLiteHelper.BOOKMARK_TABLE}")
        while (cursorBookmarks.moveToNext()) {
            childBookmarkModelsList.add(
                MyQuranChild(
                    cursorBookmarks.getString(0).toString(),
                    cursorBookmarks.getString(2).toString(),
                    cursorBookmarks.getString(3).toString(),
                    cursorBookmarks.getString(1).toString()
                )
            )
        }

        cursorBookmarks.close()
        childCheckModelsList.clear()
        val cursorChecks: Cursor = DAL.getQuery("SELECT * FROM ${SQLiteHelper.CHECK_TABLE}")
        while (cursorChecks.moveToNext()) {
            childCheckModelsList.add(
                MyQuranChild(
                    cursorChecks.getString(0).toString(),
                    cursorChecks.getString(2).toString(),
                    cursorChecks.getString(3).toString(),
                    cursorChecks.getString(1).toString()
                )
            )
        }

        cursorChecks.close()
        childNoteModelsList.clear()
        // Notes differ from the other tables. The second constructor argument joins columns 4 and
        // 5 with a newline, and column 2 is not read.
        val cursorNotes: Cursor = DAL.getQuery("SELECT * FROM ${SQLiteHelper.NOTES_TABLE}")
        while (cursorNotes.moveToNext()) {
            childNoteModelsList.add(
                MyQuranChild(
                    cursorNotes.getString(0).toString(),
                    cursorNotes.getString(4).toString() + "\n" + cursorNotes.getString(5).toString(),
                    cursorNotes.getString(3).toString(),
                    cursorNotes.getString(1).toString()
                )
            )
        }
        cursorNotes.close()
        // The helper is closed only after all four cursors are closed, then the adapters are
        // notified.
        DAL.close()
        refreshAllData()
    }

    /**
     * Notify all the adapters that their data has changed
     */
    private fun refreshAllData() {
        // The safe calls skip any adapter that onViewCreated has not created yet.
        bookmarkAdapter?.notifyDataSetChanged()
        quickMarkAdapter?.notifyDataSetChanged()
        checkAdapter?.notifyDataSetChanged()
        notesAdapter?.notifyDataSetChanged()
    }

    /**
     * Worked values: extra_current_index -1 gives "", so openSuranFragment scrolls to the stored
     * row's verse minus 1. A value of 7 gives "7", which is used directly as the scroll target.
     */
    fun openSurahFromActivity(){
        val index = if (CommonHelper.extra_current_index == -1) "" else CommonHelper.extra_current_index.toString()
        openSuranFragment(childPos, childModelQuran,index, true)
    }

    /**
     * Open Surah fragment
     */
    private fun openSuranFragment(
        childPosition: Int, childModels: MyQuranChild,
        scrollTo: String = "", myQuranScroll: Boolean = false
    ) {
        // A view id of 1 opens AyatByAyatFragment, 2 opens SingleAyatFragment, and 3 opens
        // FullSuraFragment. Any other value opens nothing. The surah index is surah_id minus 1, so
        // "2" becomes 1. With no scrollTo, the index is verse minus 1, so "255" becomes "254".
        // toInt throws NumberFormatException for non-numeric text.
        when (MainActivity.quranViewId) {
            1 -> {
                if (scrollTo == ""){
                    val index = (childModels.verse.toInt() - 1).toString()
                    (activity as MainActivity).showProgressContainer(true)
                    val fragment: Fragment = AyatByAyatFragment.newInstance(
                        (childModels.surah_id.toInt() - 1), childModels.surah_id, "", childModels.name + " - " + childModels.name_arabic,
                        listItems, null, false, index
                    )
                    // add rather than replace keeps this fragment underneath, and addToBackStack
                    // lets Back return to it. Every branch uses the tag "findThisFragment".
                    requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                        .addToBackStack(null).commit()
                }else{
                    (activity as MainActivity).showProgressContainer(true)
                    val fragment: Fragment = AyatByAyatFragment.newInstance(
                        (childModels.surah_id.toInt() - 1), childModels.surah_id, "", childModels.name + " - " + childModels.name_arabic,
                        listItems, null, false, scrollTo
                    )
                    requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                        .addToBackStack(null).commit()
                }

            }

            2 -> {
                if (scrollTo == ""){
                    val index = (childModels.verse.toInt() - 1).toString()
                    (activity as MainActivity).showProgressContainer(true)
                    val fragment: Fragment = SingleAyatFragment.newInstance(
                        (childModels.surah_id.toInt() - 1), childModels.surah_id, "", childModels.name + " - " + childModels.name_arabic,
                        listItems, null, false, index
                    )
                    // Only the SingleAyat branches set these shared FileHelper values. The surah
                    // number is the raw surah_id, not minus 1, and the verse count is reset to 0
                    // before the commit.
                    FileHelper.surahnumber = childModels.surah_id.toInt()
                    FileHelper.versuscount = 0
                    requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                        .addToBackStack(null).commit()
                }else{
                    (activity as MainActivity).showProgressContainer(true)
                    val fragment: Fragment = SingleAyatFragment.newInstance(
                        (childModels.surah_id.toInt() - 1), childModels.surah_id, "", childModels.name + " - " + childModels.name_arabic,
                        listItems, null, false, scrollTo
                    )
                    FileHelper.surahnumber = childModels.surah_id.toInt()
                    FileHelper.versuscount = 0
                    requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                        .addToBackStack(null).commit()
                }
            }

            3 -> {
                (activity as MainActivity).showProgressContainer(true)
                // The full-surah branch folds both cases into one index: the row's verse minus 1
                // when scrollTo is empty, otherwise scrollTo as given.
                val index = if (scrollTo == ""){
                    (childModels.verse.toInt() - 1).toString()
                }else{
                    scrollTo
                }
                val fragment: Fragment = FullSuraFragment.newInstance(
                    (childModels.surah_id.toInt() - 1), childModels.surah_id,
                    index, childModels.name + " - " + childModels.name_arabic, listItems, null, true
                )
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                    .addToBackStack(null).commit()
            }
        }
    }

    /**
     * Open Surah fragment
     */
    fun openSurahFromActivityWhenSuraChange(position: Int,surahIndex:Int=0) {
        // The surah index comes from CommonHelper.current_Surah_Id minus 1, and position is the
        // scroll target. For example, current_Surah_Id "18" with position 9 opens index 17
        // scrolled to "9".
        openSuranWhenTranslationChange(position, CommonHelper.current_Surah_Id.toInt()-1)
    }

    /**
     * Open Surah fragment
     */
    private fun openSuranWhenTranslationChange(
        sctollTo: Int, surahIndex: Int
    ) {
        // childPos is overwritten with the scroll position, so a later openSurahFromActivity
        // passes this value as childPosition.
        childPos = sctollTo
        when (MainActivity.quranViewId) {
            1 -> {
                (activity as MainActivity).showProgressContainer(true)
                // The surah id and the title still come from childModelQuran, while the surah
                // index argument comes from the caller.
                val fragment: Fragment = AyatByAyatFragment.newInstance(surahIndex, childModelQuran.surah_id, "",
                            childModelQuran.name + " - " + childModelQuran.name_arabic,
                            listItems, null, false, sctollTo.toString())
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                        .addToBackStack(null).commit()
            }

            2 -> {
                (activity as MainActivity).showProgressContainer(true)
                val fragment: Fragment = SingleAyatFragment.newInstance(
                    surahIndex, childModelQuran.surah_id, "",
                    childModelQuran.name + " - " + childModelQuran.name_arabic, listItems, null, false, sctollTo.toString()
                )
                FileHelper.surahnumber = childModelQuran.surah_id.toInt()
                FileHelper.versuscount = 0
                // Stores the row's verse as given, without the minus 1 applied to scroll indexes
                // elsewhere.
                CommonHelper.playing_ayat_index = childModelQuran.verse.toInt()
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                    .addToBackStack(null).commit()
            }

            3 -> {
                (activity as MainActivity).showProgressContainer(true)
                val fragment: Fragment = FullSuraFragment.newInstance(
                    surahIndex, childModelQuran.surah_id,
                    sctollTo.toString(), childModelQuran.name + " - " + childModelQuran.name_arabic, listItems, null, true
                )
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment")
                    .addToBackStack(null).commit()
            }
        }
    }

    /**
     * Surah data loaded from JSON file
     */
    fun surahDataLoaded(
        list: ArrayList<SurahModel>,
        status: String
    ) {
        // Only the "SurahDataLoaded" status replaces the list contents. "SurahDataNotLoaded"
        // leaves listItems as it was.
        when (status) {
            "SurahDataLoaded" -> {
                this.listItems.clear()
                this.listItems.addAll(list)
            }
        }
    }

    /**
     * Quran Data loaded once we read quran data from database
     */
    fun quranDataLoaded(
        modelsList: ArrayList<MyQuranChild>, bookmarkModelsList: ArrayList<MyQuranChild>,
        checkModelsList: ArrayList<MyQuranChild>,
        noteModelsList: ArrayList<MyQuranChild>, status: String
    ) {
        // Only "QuranDataLoaded" replaces the four lists and notifies the adapters. Any other
        // status leaves the current rows on screen.
        when (status) {
            "QuranDataLoaded" -> {
                this.childModelsList.clear()
                this.childModelsList.addAll(modelsList)

                this.childBookmarkModelsList.clear()
                this.childBookmarkModelsList.addAll(bookmarkModelsList)

                this.childCheckModelsList.clear()
                this.childCheckModelsList.addAll(checkModelsList)

                this.childNoteModelsList.clear()
                this.childNoteModelsList.addAll(noteModelsList)
                refreshAllData()
            }
        }
    }

    fun updateAllView() {
    }

    /**
     * ReadSuraData class
     * We are using this class to read the Surah Data from JSON File
     */
    private class ReadSuraData(
        private val activity: Activity,
        private val fragment: Fragment,
        private val dataLayerHelper: DataLayerHelper
    ) : AsyncTask<Void, Void, String>() {
        /**
         * Filled on the background thread. The fragment copies it into its own listItems in
         * onPostExecute.
         */
        private val listItems = ArrayList<SurahModel>()

        override fun doInBackground(vararg params: Void?): String? {
            return readSurahList()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // readSurahList returns a status string from both its try and catch branches.
            if (result != null) {
                (fragment as MyQuranFragment).surahDataLoaded(listItems, result)
            }
            Log.d("QuranTesting", "testing $result")
        }

        /**
         * Function to read Surah List
         *
         * @return - string surah list data loaded/not loaded
         */
        private fun readSurahList(): String? {
            // Any exception, whether a missing asset, malformed JSON or a missing key, yields
            // "SurahDataNotLoaded". Models added before the failure stay in this task's list, but
            // surahDataLoaded ignores them for that status.
            return try {
                val `is`: InputStream = activity.assets.open("Surah.json")
                val buffer = `is`.bufferedReader().use { it.readText() }

                val jsonSurahArray = JSONArray(buffer)
                // Every object must hold all nine keys, because getString throws JSONException
                // when a key is absent, which ends the whole parse.
                for (jsonIndex in 0 until jsonSurahArray.length()) {
                    val model = SurahModel()
                    val jsonObject = jsonSurahArray.getJSONObject(jsonIndex)
                    model.arabic_Name = jsonObject.getString("Arabic_Name")
                    model.chapter = jsonObject.getString("Chapter")
                    model.english_Name = jsonObject.getString("English_Name")
                    model.id = jsonObject.getString("Id")
                    model.index = jsonObject.getString("Index")
                    model.meaning = jsonObject.getString("Meaning")
                    model.type_Arabic = jsonObject.getString("Type_Arabic")
                    model.type_English = jsonObject.getString("Type_English")
                    model.verse = jsonObject.getString("Verse")
                    listItems.add(model)
                }
                "SurahDataLoaded"
            } catch (e: Exception) {
                "SurahDataNotLoaded"
            }
        }
    }


    /**
     * ReadMyQuranData class
     * We are using this class to read the myquran data from database
     */
    private class ReadMyQuranData(
        private val activity: Activity,
        private val fragment: Fragment,
        private val dataLayerHelper: DataLayerHelper
    ) : AsyncTask<Void, Void, String>() {
        /**
         * These are separate lists, so the background thread never touches the lists the adapters
         * display. The fragment copies them on the main thread.
         */
        private var childModelsList = ArrayList<MyQuranChild>()
        private var childBookmarkModelsList = ArrayList<MyQuranChild>()
        private var childCheckModelsList = ArrayList<MyQuranChild>()
        private var childNoteModelsList = ArrayList<MyQuranChild>()

        override fun doInBackground(vararg params: Void?): String? {
            return readAllDataFromDatabase()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (result != null) {
                (fragment as MyQuranFragment).quranDataLoaded(
                    childModelsList,
                    childBookmarkModelsList,
                    childCheckModelsList,
                    childNoteModelsList,
                    result
                )
            }
            Log.d("QuranTesting", "testing $result")
        }

        /**
         * Function to read all four lists from database
         * @return - string data loaded/not loaded
         */
        private fun readAllDataFromDatabase(): String? {
            // Any exception yields "QuranDataNotLoaded", and quranDataLoaded then keeps the rows
            // already shown.
            return try {
                dataLayerHelper.open()

                childModelsList.clear()
                val cursorQuickMark: Cursor = dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.QUICKMARK_TABLE}")
                while (cursorQuickMark.moveToNext()) {
                    childModelsList.add(
                        MyQuranChild(
                            cursorQuickMark.getString(0).toString(),
                            cursorQuickMark.getString(2).toString(),
                            cursorQuickMark.getString(3).toString(),
                            cursorQuickMark.getString(1).toString()
                        )
                    )
                }

                childBookmarkModelsList.clear()
                val cursorBookmarks: Cursor = dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.BOOKMARK_TABLE}")
                while (cursorBookmarks.moveToNext()) {
                    childBookmarkModelsList.add(
                        MyQuranChild(
                            cursorBookmarks.getString(0).toString(),
                            cursorBookmarks.getString(2).toString(),
                            cursorBookmarks.getString(3).toString(),
                            cursorBookmarks.getString(1).toString()
                        )
                    )
                }

                childCheckModelsList.clear()
                val cursorChecks: Cursor = dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.CHECK_TABLE}")
                while (cursorChecks.moveToNext()) {
                    childCheckModelsList.add(
                        MyQuranChild(
                            cursorChecks.getString(0).toString(),
                            cursorChecks.getString(2).toString(),
                            cursorChecks.getString(3).toString(),
                            cursorChecks.getString(1).toString()
                        )
                    )
                }

                childNoteModelsList.clear()
                val cursorNotes: Cursor = dataLayerHelper.getQuery("SELECT * FROM ${SQLiteHelper.NOTES_TABLE}")
                while (cursorNotes.moveToNext()) {
                    childNoteModelsList.add(
                        MyQuranChild(
                            cursorNotes.getString(0).toString(),
                            cursorNotes.getString(4).toString() + "\n" + cursorNotes.getString(5).toString(),
                            cursorNotes.getString(3).toString(),
                            cursorNotes.getString(1).toString()
                        )
                    )
                }
                dataLayerHelper.close()
                "QuranDataLoaded"
            } catch (e: Exception) {
                "QuranDataNotLoaded"
            }
        }
    }

    /**
     * menuNamee starts equal to menuName but is a separate var, so changing one later does not
     * change the other.
     */
    class MenuModel {
        var menuName: String
        var isGroup: Boolean
        var hasChildren: Boolean
        var url: String
        var menuNamee: String

        constructor(menuName: String, isGroup: Boolean, hasChildren: Boolean, url: String) {
            this.menuName = menuName
            this.isGroup = isGroup
            this.hasChildren = hasChildren
            this.url = url
            menuNamee = menuName
        }
    }

    /**
     * note and descriptionCompat default to "" when the constructor is given only the first four
     * arguments.
     */
    class ChildModel {
        var surah_id: String
        var name: String
        var name_arabic: String
        var verse: String
        var note = ""
        var descriptionCompat = ""

        constructor(
            surah_id: String, name: String, name_arabic: String, verse: String,
            note: String = "", description: String = ""
        ) {
            this.surah_id = surah_id
            this.name = name
            this.name_arabic = name_arabic
            this.verse = verse
            this.note = note
            this.descriptionCompat = description
        }
    }
}
