/*
 * Shows the surah list and a last-read card, and opens a chosen surah in one of three reader
 * fragments. On the first resume with an empty list, it shows the refresh spinner and, a second
 * later, runs ReadDataBaseForLastPosition off the main thread. Its status and cursor go to
 * lastReadPositionDataRefresh, which either starts ReadSuraData to parse Surah.json or updates row
 * 0 in place. ReadSuraData passes its parsed list to surahDataLoaded, which fills the shared
 * listItems and stops the spinner. Every open path picks a fragment by MainActivity.quranViewId
 * and registers this fragment as its back-press listener, and performFuntionalityOnBackPress
 * reruns the last-position read.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.muslims365.Adapters.SurahAdapter
import com.app.muslims365.Adapters.SurahModel
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import org.json.JSONArray
import org.json.JSONObject

class SurahFragment : Fragment(), InterfaceHelper.RecyclerViewInterface, InterfaceHelper.FragmentCallBack {

    /**
     * Keeps the inflater from onCreateView, and it is public; nothing in this class reads it back.
     */
    var inflater: LayoutInflater? = null
    private var surahAdapter: SurahAdapter? = null
    /**
     * Created in onAttach, so any use before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var DAL: DataLayerHelper
    private var quranViewId: Int = 0
    private var quranViewType: String = ""
    /**
     * This is the adapter's own backing list, so it is changed in place and then followed by
     * notifyDataSetChanged. Whether it is empty decides whether onResume starts loading, and
     * whether lastReadPositionDataRefresh parses the asset or only patches row 0.
     */
    val listItems = ArrayList<SurahModel>()
    private var translationId: String = ""
    private var recitaionId: String = ""
    private var scriptName: String = ""
    /**
     * childPos and childModel record the surah opened last, and openSurahFromActivity reopens from
     * them. openSuranWhenTranslationChange stores a scroll value in childPos, not a list index.
     */
    private var childPos: Int = 0
    private var childModel = SurahModel()
    /**
     * Filled only by the synchronous readSurahList, one entry per surah it appends.
     */
    private var verseCount = ArrayList<Int>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Built with the attach context so it exists before onResume and the click handlers use
        // it.
        DAL = DataLayerHelper(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        return inflater.inflate(R.layout.content_surahfragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("DevTesting", "Surah Fragment onViewCreated")
        // Pull-to-refresh is disabled, so the layout works only as a loading spinner that the code
        // turns on and off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            this.isEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.surahRecyclerView).apply {
            this.layoutManager = LinearLayoutManager(requireActivity())
            // The adapter is given listItems itself, so later clear/addAll calls show up without a
            // new adapter. Passing the fragment routes row taps to onClick(v, position).
            this.adapter = SurahAdapter(requireActivity(), listItems, this@SurahFragment).also {
                surahAdapter = it
            }
        }


        requireView().findViewById<RecyclerView>(R.id.surahRecyclerView).apply {
            this.isNestedScrollingEnabled = false
        }
        // Taps on the card go to the single-argument onClick overload.
        requireView().findViewById<CardView>(R.id.lastReadPositionContainer).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Loading starts only while the list is empty, so resuming after the list is filled does
        // not parse the asset again.
        if (listItems.size == 0) {
            // Posting defers the spinner change until the layout has processed its queue, after
            // the view is attached.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).post {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
                    this.isRefreshing = true
                }
            }
            // Handler() binds to the current thread's looper, here the main thread. The
            // isAdded/view check skips the task if the fragment left the screen during the 1000 ms
            // delay.
            Handler().postDelayed({
                if (isAdded && view != null) {
                    ReadDataBaseForLastPosition(requireActivity(), this@SurahFragment, DAL).execute()
                }
            }, 1000)
        }


        Log.d("DevTesting", "Surah Fragment onResume")
    }

    /**
     * Reads the first row of the last-position table in doInBackground and keeps that cursor in a
     * field so onPostExecute, on the main thread, can hand it to the fragment and then close it.
     */
    private class ReadDataBaseForLastPosition : AsyncTask<Void, Void, String> {
        private var activity: Activity? = null
        private var fragment: Fragment? = null
        private var dataLayerHelper: DataLayerHelper? = null
        /**
         * Set only when the table has a row; it stays open after dataLayerHelper.close() until
         * onPostExecute closes it.
         */
        private var lastReadCursor: Cursor? = null

        constructor(activity: Activity, fragment: Fragment, dataLayerHelper: DataLayerHelper) {
            this.activity = activity
            this.fragment = fragment
            this.dataLayerHelper = dataLayerHelper
        }

        override fun doInBackground(vararg params: Void?): String {
            return lastReadPositionQuran()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            result?.let {
                // Skips delivery when the fragment is detached or has no view. The cast is needed
                // because the field is typed as Fragment.
                if (fragment?.isAdded == true && fragment?.view != null) {
                    (fragment as SurahFragment).lastReadPositionDataRefresh(lastReadCursor, it)
                }
            }
            // Closed whether or not the fragment used it, so lastReadPositionDataRefresh must read
            // its columns at once and not keep the cursor.
            lastReadCursor?.close()

            Log.d("DevTesting", "testing " + result)
        }

        /**
         * The two status strings are the contract with lastReadPositionDataRefresh. moveToNext on
         * a fresh cursor moves to its first row. The cursor stays open only in the exist case.
         */
        private fun lastReadPositionQuran(): String {
            dataLayerHelper?.open()
            val cursor = dataLayerHelper?.getQuery("SELECT * FROM " + SQLiteHelper.LAST_POSITION_TABLE)
            var status = ""
            if (cursor!!.count > 0) {
                cursor.moveToNext()
                lastReadCursor = cursor
                status = "lastReadExist"
            } else {
                status = "lastReadNotExist"
                cursor.close()
            }
            dataLayerHelper?.close()
            return status
        }
    }

    /**
     * Turns the status into a SurahModel that carries the last-read names, column 2 as English and
     * column 3 as Arabic, and then either seeds a fresh parse with it or copies it onto row 0.
     */
    fun lastReadPositionDataRefresh(cursor: Cursor?, status: String) {
        val surahModelLastPosition = SurahModel()
        when (status) {
            "lastReadExist" -> {

                // A null cursor with an exist status is treated the same as no last position.
                if (cursor != null) {
                    surahModelLastPosition.isLastPosition = true
                    surahModelLastPosition.lastArabicName = cursor.getString(3)
                    surahModelLastPosition.lastEnglishName = cursor.getString(2)
                } else {
                    surahModelLastPosition.lastArabicName = ""
                    surahModelLastPosition.lastEnglishName = ""
                    surahModelLastPosition.isLastPosition = false
                }
            }
            "lastReadNotExist" -> {
                surahModelLastPosition.lastArabicName = ""
                surahModelLastPosition.lastEnglishName = ""
                surahModelLastPosition.isLastPosition = false
                // Only the not-exist branch touches the card's visibility in this method.
                requireView().findViewById<CardView>(R.id.lastReadPositionContainer).apply {
                    this.visibility = View.GONE
                }
            }
        }

        // On the first load the model rides into ReadSuraData; on later calls, such as after a
        // back press, the already loaded row 0 is patched instead.
        if (listItems.size == 0) {
            ReadSuraData(requireActivity(), this@SurahFragment, DAL, surahModelLastPosition).execute()
        } else {
            // Any exception from the patch is swallowed, leaving the list as it was.
            try {
                if (surahModelLastPosition.isLastPosition) {
                    listItems[0].isLastPosition = true
                    listItems[0].lastEnglishName = surahModelLastPosition.lastEnglishName
                    listItems[0].lastArabicName = surahModelLastPosition.lastArabicName
                    surahAdapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Parses Surah.json into a list of its own on the background thread, so the fragment's
     * listItems changes only on the main thread in surahDataLoaded.
     */
    private class ReadSuraData : AsyncTask<Void, Void, String> {
        private var activity: Activity? = null
        private var fragment: Fragment? = null
        private var dataLayerHelper: DataLayerHelper? = null
        private val listItems = ArrayList<SurahModel>()
        /**
         * This model is changed during parsing: its isLastPosition flag is cleared after the first
         * row uses it.
         */
        private val surahModelLastPosition: SurahModel

        constructor(activity: Activity, fragment: Fragment, dataLayerHelper: DataLayerHelper, surahModelLastPosition: SurahModel) {
            this.activity = activity
            this.fragment = fragment
            this.dataLayerHelper = dataLayerHelper
            this.surahModelLastPosition = surahModelLastPosition
        }

        override fun doInBackground(vararg params: Void?): String {
            return readSurahList()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            result?.let {
                if (fragment?.isAdded == true && fragment?.view != null) {
                    (fragment as SurahFragment).surahDataLoaded(listItems, it)
                }
            }

            Log.d("DevTesting", "testing " + result)
        }

        /**
         * Each JSON object becomes one SurahModel with string fields. getString throws on a
         * missing key, which the catch turns into "SurahDataNotLoaded". Rows added before the
         * failure stay in this task's list, but surahDataLoaded ignores them for that status.
         */
        private fun readSurahList(): String {
            var status = ""
            try {
                val text: String = activity!!.getAssets().open("Surah.json").bufferedReader()
                        .use { it.readText() }
                val quran = JSONArray(text)
                for (x in 0 until quran.length()) {
                    val eachSurah = SurahModel()
                    val name: JSONObject = quran.getJSONObject(x)
                    eachSurah.arabic_Name = name.getString("Arabic_Name")
                    eachSurah.chapter = name.getString("Chapter")
                    eachSurah.english_Name = name.getString("English_Name")
                    eachSurah.id = name.getString("Id")
                    eachSurah.index = name.getString("Index")
                    eachSurah.meaning = name.getString("Meaning")
                    eachSurah.type_Arabic = name.getString("Type_Arabic")
                    eachSurah.type_English = name.getString("Type_English")
                    eachSurah.verse = name.getString("Verse")
                    // Only the first row takes the last-read data. For example, with a last
                    // position set, x=0 gets the names and clears the flag, and x=1 onward get
                    // isLastPosition=false. This matches the row-0 patch in
                    // lastReadPositionDataRefresh.
                    if (surahModelLastPosition.isLastPosition) {
                        eachSurah.isLastPosition = true
                        eachSurah.lastEnglishName = surahModelLastPosition.lastEnglishName
                        eachSurah.lastArabicName = surahModelLastPosition.lastArabicName
                        surahModelLastPosition.isLastPosition = false
                    } else {
                        eachSurah.isLastPosition = false
                    }
                    listItems.add(eachSurah)
                }
                status = "SurahDataLoaded"
            } catch (e: java.lang.Exception) {
                status = "SurahDataNotLoaded"
            }
            return status
        }
    }


    /**
     * Only "SurahDataLoaded" replaces the list; any other status keeps the current rows. The
     * spinner is stopped in both cases.
     */
    fun surahDataLoaded(list: ArrayList<SurahModel>, status: String) {
        Log.d("DevTesting", "status --------> " + status)
        when (status) {
            "SurahDataLoaded" -> {
                // Clearing first keeps a repeated load from duplicating rows.
                listItems.clear()
                listItems.addAll(list)
                surahAdapter?.notifyDataSetChanged()
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).apply {
            this.isRefreshing = false
        }
    }


    //Reads the surah list from the bundled Surah.json asset.
    fun readSurahList() {
        // Runs on the calling thread and appends without clearing listItems. The indices of
        // verseCount match listItems rows only when the list started empty.
        var text: String = requireContext().getAssets().open("Surah.json").bufferedReader().use { it.readText() }
        val quran = JSONArray(text)
        for (x in 0 until quran.length()) {
            val eachSurah = SurahModel()
            val name: JSONObject = quran.getJSONObject(x)
            eachSurah.arabic_Name = name.getString("Arabic_Name")
            eachSurah.chapter = name.getString("Chapter")
            eachSurah.english_Name = name.getString("English_Name")
            eachSurah.id = name.getString("Id")
            eachSurah.index = name.getString("Index")
            eachSurah.meaning = name.getString("Meaning")
            eachSurah.type_Arabic = name.getString("Type_Arabic")
            eachSurah.type_English = name.getString("Type_English")
            eachSurah.verse = name.getString("Verse")
            // toInt throws NumberFormatException for a non-numeric Verse, and nothing here catches
            // it.
            verseCount.add(name.getString("Verse").toInt())
            listItems.add(eachSurah)
        }
    }


    /**
     * Row taps arrive with their adapter position; the card id is handled here as well.
     */
    override fun onClick(v: View?, position: Int) {

        when (v?.getId()) {


            R.id.surahCellMainContianer -> {
                // Resetting to -1 tells openSurahFromActivity later that there is no scroll
                // target.
                CommonHelper.extra_current_index = -1
                childModel = listItems.get(position)
                // Saved so openSurahFromActivity can reopen this surah.
                childPos = position
                Log.d("TestingDev", "childPos " + childPos + " == position " + position)
                openSuran(childPos, childModel)
            }
            R.id.lastReadPositionContainer -> {
                CommonHelper.extra_current_index = -1
                DAL.open()
                var cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LAST_POSITION_TABLE)
                try {
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    // Column 0 holds the surah number counted from 1, and the list is counted from
                    // 0. For example, a stored 2 gives position 1, listItems[1], and "2" is passed
                    // on as the surah id. Column 1 is passed as the third argument and also saved
                    // in playing_ayat_index.
                    var position = cursor.getString(0).toInt() - 1
                    var id = cursor.getString(1).toInt()
                    CommonHelper.playing_ayat_index = cursor.getString(1).toInt()
                    Log.d("TestingDev", "position " + position + " , " + cursor.getString(0).toInt())
                    Log.d("TestingDev", "playing ayat " + CommonHelper.playing_ayat_index + " , " + cursor.getString(1).toInt())
                    // All cursor reads finish before this close; the finally block closes again.
                    DAL.close()
                    // Throws IndexOutOfBoundsException if the list is not loaded yet or the stored
                    // number is out of range; the finally block still closes the cursor and DAL.
                    var surahModel = listItems.get(position)
                    childPos = position
                    childModel = listItems.get(childPos)
                    // Mode 1 opens AyatByAyatFragment, 2 opens SingleAyatFragment and 3 opens
                    // FullSuraFragment; any other value opens nothing.
                    when (MainActivity.quranViewId) {
                        1 -> {
                            (requireActivity() as MainActivity).showProgressContainer(true)
                            var ayatByAyatFragment = AyatByAyatFragment.newInstance(position, (position + 1).toString(), id.toString(), surahModel.english_Name + " - " + surahModel.arabic_Name, listItems, null, true)
                            ayatByAyatFragment.setUpBackPressListener(this)
                            // add rather than replace keeps this fragment under the reader, and
                            // addToBackStack lets Back pop the reader off.
                            requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, ayatByAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
                        }
                        2 -> {
                            (requireActivity() as MainActivity).showProgressContainer(true)
                            var singleAyatFragment = SingleAyatFragment.newInstance(position, (position + 1).toString(), id.toString(), surahModel.english_Name + " - " + surahModel.arabic_Name, listItems, null, true)
                            singleAyatFragment.setUpBackPressListener(this)
                            requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, singleAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
                        }
                        3 -> {
                            (requireActivity() as MainActivity).showProgressContainer(true)
                            var fullSurahFragment = FullSuraFragment.newInstance(position, (position + 1).toString(), id.toString(), surahModel.english_Name + " - " + surahModel.arabic_Name, listItems, null, false)
                            fullSurahFragment.setUpBackPressListener(this)
                            Log.d("SurahFragment", "id " + this.id + " position " + position)
                            requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fullSurahFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
                        }
                    }
                }
                } finally {
                // Runs even when parsing or the list lookup throws, so the cursor and database are
                // released.
                cursor.close()
                DAL.close()
                }
            }
        }
    }

    /**
     * Repeats the last-read branch of the two-argument onClick. Unlike that version, it does not
     * set childPos or childModel, and it closes DAL after the branch rather than in a finally
     * block.
     */
    override fun onClick(v: View?) {

        if (v != null) {
            when (v!!.getId()) {

                R.id.lastReadPositionContainer -> {
                    CommonHelper.extra_current_index = -1
                    DAL.open()
                    var cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LAST_POSITION_TABLE)
                    if (cursor.count > 0) {
                        cursor.moveToNext()
                        var position = cursor.getString(0).toInt() - 1
                        var id = cursor.getString(1).toInt()
                        CommonHelper.playing_ayat_index = cursor.getString(1).toInt()
                        Log.d("TestingDev", "position " + position + " , " + cursor.getString(0).toInt())
                        Log.d("TestingDev", "playing ayat " + CommonHelper.playing_ayat_index + " , " + cursor.getString(1).toInt())
                        DAL.close()
                        var surahModel = listItems.get(position)
                        when (MainActivity.quranViewId) {
                            1 -> {
                                (requireActivity() as MainActivity).showProgressContainer(true)
                                var ayatByAyatFragment = AyatByAyatFragment.newInstance(position, (position + 1).toString(), id.toString(), surahModel.english_Name + " - " + surahModel.arabic_Name, listItems, null, true)
                                ayatByAyatFragment.setUpBackPressListener(this)
                                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, ayatByAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
                            }
                            2 -> {
                                (requireActivity() as MainActivity).showProgressContainer(true)
                                var singleAyatFragment = SingleAyatFragment.newInstance(position, (position + 1).toString(), id.toString(), surahModel.english_Name + " - " + surahModel.arabic_Name, listItems, null, true)
                                singleAyatFragment.setUpBackPressListener(this)
                                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, singleAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
                            }
                            3 -> {
                                (requireActivity() as MainActivity).showProgressContainer(true)
                                var fullSurahFragment = FullSuraFragment.newInstance(position, (position + 1).toString(), id.toString(), surahModel.english_Name + " - " + surahModel.arabic_Name, listItems, null, false)
                                fullSurahFragment.setUpBackPressListener(this)
                                Log.d("SurahFragment", "id " + this.id + " position " + position)
                                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fullSurahFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
                            }
                        }
                    }
                    DAL.close()
                }
            }
        }
    }

    fun openSurahFromActivity() {
        var scrollPosition = ""
        // For example, an extra_current_index of 5 becomes the scroll string "5", and -1 becomes
        // an empty string.
        scrollPosition = if (CommonHelper.extra_current_index == -1) {
            ""
        } else {
            CommonHelper.extra_current_index.toString()
        }
        // Passing true as myQuranScroll reaches only the FullSuraFragment branch of openSuran.
        openSuran(childPos, childModel, scrollPosition, true)
    }

    /**
     * The list index comes from item.id, not from position. For example, id "3" gives index 2 and
     * surah id "3". scroll is the last argument for modes 1 and 2, but the third argument for mode
     * 3, where myQuranScroll is the flag.
     */
    private fun openSuran(position: Int, item: SurahModel, scroll: String = "", myQuranScroll: Boolean = false) {

        when (MainActivity.quranViewId) {
            1 -> {
                (requireActivity() as MainActivity).showProgressContainer(true)
                var ayatByAyatFragment = AyatByAyatFragment.newInstance(item.id.toInt() - 1, item.id, "", item.english_Name + " - " + item.arabic_Name, listItems, null, false, scroll)
                ayatByAyatFragment.setUpBackPressListener(this)
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, ayatByAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
            }
            2 -> {
                (requireActivity() as MainActivity).showProgressContainer(true)
                var singleAyatFragment = SingleAyatFragment.newInstance(item.id.toInt() - 1, item.id, "", item.english_Name + " - " + item.arabic_Name, listItems, null, false, scroll)
                singleAyatFragment.setUpBackPressListener(this)
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, singleAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
            }
            3 -> {
                (requireActivity() as MainActivity).showProgressContainer(true)
                var fullSurahFragment = FullSuraFragment.newInstance(item.id.toInt() - 1, item.id, scroll, item.english_Name + " - " + item.arabic_Name, listItems, null, myQuranScroll)
                Log.d("JuzFragment", "BSurah -> " + (item.id.toInt() - 1) + " " + item.id + " " + scroll + " " + listItems.size + " null " + myQuranScroll)
                fullSurahFragment.setUpBackPressListener(this)
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fullSurahFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
            }
        }
    }

    fun openSurahFromActivityWhenSuraChange(position: Int, surahIndex: Int = 0) {
        // surahIndex is not read. The surah comes from CommonHelper.current_Surah_Id minus 1, and
        // position becomes the scroll. For example, an id of "4" with position 10 opens
        // listItems[3] with scroll "10".
        openSuranWhenTranslationChange(position, CommonHelper.current_Surah_Id.toInt() - 1)
    }


    private fun openSuranWhenTranslationChange(scroll: Int, surahId: Int) {
        Log.d("SurahFragment", "item.id " + childModel.id + " scroll " + scroll + " childPos " + childPos)
        // Throws if current_Surah_Id points past the loaded list.
        var item = listItems.get(surahId)
        childModel = listItems.get(surahId)
        // Stores the scroll value, so a later openSurahFromActivity passes it as openSuran's
        // position, which openSuran does not use.
        childPos = scroll
        Log.d("SurahFragment", "surahIndex " + surahId + " item.id " + item.id + " scroll " + scroll + " childPos " + childPos)
        when (MainActivity.quranViewId) {
            1 -> {
                (requireActivity() as MainActivity).showProgressContainer(true)
                var ayatByAyatFragment = AyatByAyatFragment.newInstance(surahId, (surahId + 1).toString(), "", item.english_Name + " - " + item.arabic_Name, listItems, null, false, scroll.toString())
                ayatByAyatFragment.setUpBackPressListener(this)
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, ayatByAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
            }
            2 -> {
                (requireActivity() as MainActivity).showProgressContainer(true)
                var singleAyatFragment = SingleAyatFragment.newInstance(surahId, (surahId + 1).toString(), "", item.english_Name + " - " + item.arabic_Name, listItems, null, false, scroll.toString())
                singleAyatFragment.setUpBackPressListener(this)
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, singleAyatFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
            }
            3 -> {
                (requireActivity() as MainActivity).showProgressContainer(true)
                // Unlike openSuran, mode 3 here always passes true as the final flag.
                var fullSurahFragment = FullSuraFragment.newInstance(surahId, (surahId + 1).toString(), scroll.toString(), item.english_Name + " - " + item.arabic_Name, listItems, null, true)
                fullSurahFragment.setUpBackPressListener(this)
                requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout, fullSurahFragment, "findThisFragment").addToBackStack("SurahFragment").commit()
            }
        }
    }


    /**
     * Called back by the opened readers. It reruns the background last-position read so the card
     * and row 0 show a position saved while a reader was open.
     */
    override fun performFuntionalityOnBackPress() {
        ReadDataBaseForLastPosition(requireActivity(), this@SurahFragment, DAL).execute()
    }

    /**
     * Runs on the calling thread and sets the card's texts straight from columns 2 and 3. The card
     * is shown when a row exists and hidden otherwise.
     */
    fun lastReadPositionQuran() {
        DAL.open()
        var cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LAST_POSITION_TABLE)
        if (cursor.count > 0) {
            cursor.moveToNext()
            requireView().findViewById<TextView>(R.id.surahmeaning).apply {
                this.text = cursor.getString(2)
            }
            requireView().findViewById<TextView>(R.id.surahnamearabic).apply {
                this.text = cursor.getString(3)
            }
            requireView().findViewById<CardView>(R.id.lastReadPositionContainer).apply {
                this.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<CardView>(R.id.lastReadPositionContainer).apply {
                this.visibility = View.GONE
            }

        }
        DAL.close()
    }


}
