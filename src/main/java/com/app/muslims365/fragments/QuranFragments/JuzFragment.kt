/*
 * Lists the Quran's Juz divisions and opens a surah reader when an entry is tapped. On resume, two
 * AsyncTasks may start. One queries an asset database, joining JUZ, para and chapters into
 * JuzModel rows and a parallel list of verse counts. The other parses Surah.json into SurahModel
 * rows. Each task hands its private list back on the main thread through juzDataLoaded or
 * surahDataLoaded, which refill the fragment's own lists in place. Taps go through onClick to
 * openSurah, which picks one of three reader fragments by MainActivity.quranViewId and adds it
 * over R.id.mainLayout on the back stack.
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.muslims365.Adapters.JuzAdapter
import com.app.muslims365.Adapters.JuzModel
import com.app.muslims365.Adapters.SurahModel
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import org.json.JSONArray

class JuzFragment : Fragment(), InterfaceHelper.RecyclerViewInterface {
    private var juzAdapter: JuzAdapter? = null
    /**
     * childModel and childPos hold the last tapped row and its index so openSurahFromActivity can
     * reopen the same entry; before any tap they are a default JuzModel and 0.
     */
    private var childModel = JuzModel()
    private var childPos = 0
     /**
      * Holds verse counts in the same order as listItems, so versecount[i] belongs to
      * listItems[i]; juzDataLoaded refills both together.
      */
     var versecount = ArrayList<Int>()
    val listItems: ArrayList<JuzModel> = ArrayList()
    val listItemsSurah: ArrayList<SurahModel> = ArrayList()
    private lateinit var Assets_DAL: AssetsDataLayerHelper
    private lateinit var DAL: DataLayerHelper
    private var verseCount: ArrayList<Int> = ArrayList()
    /**
     * Both helpers need a Context, so they are built here; loadJuzData reads Assets_DAL and DAL,
     * so it must not run before attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Assets_DAL = AssetsDataLayerHelper(context)
        DAL =  DataLayerHelper(context)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.content_juz_fragment, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        // Pull-to-refresh is switched off; the spinner is set only by loadJuzData and cleared by
        // juzDataLoaded.
        swipeRefreshLayout.isEnabled = false

        val linearLayoutManager = LinearLayoutManager(activity!!)
        // The adapter is given listItems itself, so juzDataLoaded can refill that list in place
        // and just notify.
        juzAdapter = JuzAdapter(activity!!, listItems, this@JuzFragment)
        val juzRecyclerView = requireView().findViewById<RecyclerView>(R.id.surahRecyclerView)
        juzRecyclerView.layoutManager = linearLayoutManager
        juzRecyclerView.adapter = juzAdapter
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, but loadJuzData skips any list that is already filled, so
        // coming back from a reader does not reload the data.
        loadJuzData()
        Log.d("DevTesting","Juz Fragment onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.d("DevTesting","Juz Fragment onPause")
    }

    override fun onClick(view: View?, position: Int) {
        if (view?.id == R.id.juzCellMainContainer) {
            // Resetting to -1 means a later openSurahFromActivity passes an empty scrollTo, unless
            // something sets the index in between.
            CommonHelper.extra_current_index = -1
            childModel = listItems[position]
            childPos = position
            openSurah(position, childModel)
        }
    }

     fun openSurahFromActivity() {
        // For example, an index of 5 gives "5", while -1 gives "" so the reader gets no scroll
        // target.
        val scrollTo = if (CommonHelper.extra_current_index == -1) "" else CommonHelper.extra_current_index.toString()
        val boolean = true
        openSurah(childPos, childModel, scrollTo, boolean)
    }

    private fun openSurah(
        position: Int,
        item: JuzModel,
        scrollTo: String = "",
        myQuranScroll: Boolean = false
    ) {
        Log.d("JuzFragment", "A -> sctroll " + scrollTo +
                    " position " + position + " surahIndex " + item.aya + " item.surah.id " + item.surah_id)
        // Only views 1, 2 and 3 are handled; any other value opens nothing, although the progress
        // container is not shown either.
        when (MainActivity.quranViewId) {
            1 -> {
                // selected // ayat by ayat
                (activity as MainActivity).showProgressContainer(true)
                // surah_id is one-based, so subtracting one gives the index into listItemsSurah,
                // e.g. "2" becomes 1; toInt throws if the id is not numeric.
                val fragment: Fragment = AyatByAyatFragment.newInstance(
                    item.surah_id.toInt() - 1,
                    item.surah_id,
                    item.aya,
                    item.surah_english + " - " + item.surah_arabic,
                    listItemsSurah,
                    listItems,false,scrollTo
                )
                // Using add rather than replace keeps this fragment beneath the reader, so Back
                // pops the reader and shows the list again.
                activity!!.supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, fragment, "findThisFragment")
                    .addToBackStack("SurahFragment").commit()
            }

            2 -> {
                // selected // single ayat
                (activity as MainActivity).showProgressContainer(true)
                val fragment: Fragment = SingleAyatFragment.newInstance(
                    item.surah_id.toInt() - 1,
                    item.surah_id,
                    item.aya,
                    item.surah_english + " - " + item.surah_arabic,listItemsSurah,listItems,false,scrollTo
                )
                FileHelper.surahnumber = item.surah_id.toInt()
                // This is the verse_count column from the query: the ayas from the juz's starting
                // aya to the end of the surah. For example, a 286-aya surah starting at aya 142
                // gives 286 − 141 = 145. versecount must be filled in the same order as listItems.
                FileHelper.versuscount = versecount[position]

                activity!!.supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, fragment, "findThisFragment")
                    .addToBackStack("SurahFragment").commit()
            }

            3 -> {
                // selected // my Quran
                (activity as MainActivity).showProgressContainer(true)


                // In this branch no juz list is passed, and myQuranScroll is forwarded instead of
                // scrollTo.
                val fragment: Fragment = FullSuraFragment.newInstance(
                    item.surah_id.toInt() - 1,
                    item.surah_id,
                    item.aya,
                    item.surah_english + " - " + item.surah_arabic,
                    listItemsSurah,null, myQuranScroll,
                )
                Log.d("JuzFragment", "B -> " + (item.surah_id.toInt() - 1) + " " + item.surah_id + " " + item.aya + "  "+ listItemsSurah.size + " null " + myQuranScroll)

                activity!!.supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, fragment, "findThisFragment")
                    .addToBackStack("SurahFragment").commit()
            }
        }
    }

    /**
     * The position is used as the scroll target. The surah comes from
     * CommonHelper.current_Surah_Id minus one, e.g. "3" gives index 2.
     */
    fun openSurahFromActivityWhenSuraChange(position: Int, surahIndex: Int = 0) {
        openSuranWhenTranslationChange(position, CommonHelper.current_Surah_Id.toInt() - 1)
    }

    private fun openSuranWhenTranslationChange(sctollTo: Int, surahIndex: Int)
    {
        Log.d("JuzFragment","sctroll " + sctollTo + " surahIndex " + surahIndex + " CommonHelper " + CommonHelper.current_Surah_Id )
       // This throws if listItemsSurah has not loaded yet or the index is out of range.
       val sourrahList = listItemsSurah[surahIndex]
        Log.d("JuzFragment","sctroll " + sctollTo + " surahIndex " + surahIndex + " " + sourrahList.id)
        when (MainActivity.quranViewId) {
            1 -> {
                // selected // ayat by ayat
                (activity as MainActivity).showProgressContainer(true)
                // Here the surah number is rebuilt from the index as index + 1, not read from a
                // JuzModel.
                val fragment: Fragment = AyatByAyatFragment.newInstance(
                    surahIndex,
                    (surahIndex + 1).toString(),
                    sourrahList.verse,
                    sourrahList.english_Name + " - " + sourrahList.arabic_Name,
                    listItemsSurah,
                    listItems,false,sctollTo.toString()
                )

                activity!!.supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, fragment, "AyatByAyatFragment")
                    .addToBackStack("JuzFragment").commit()
            }

            2 -> {
                // selected // single ayat
                Log.d("JuzFragment","listofitemssurah " + listItemsSurah.size)
                (activity as MainActivity).showProgressContainer(true)
                val fragment: Fragment = SingleAyatFragment.newInstance(
                    surahIndex,
                    (surahIndex + 1).toString(),
                    sourrahList.verse,
                    sourrahList.english_Name + " - " + sourrahList.arabic_Name,listItemsSurah,listItems,false,sctollTo.toString()
                )
                FileHelper.surahnumber = surahIndex + 1
                // Unlike openSurah, this uses the whole surah's verse count rather than the count
                // from a juz start.
                FileHelper.versuscount = sourrahList.verse.toInt()

                activity!!.supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, fragment, "SingleAyatFragment")
                    .addToBackStack("JuzFragment").commit()
            }

            3 -> {
                (activity as MainActivity).showProgressContainer(true)
                // In this branch the scroll target goes in the third argument, where the other
                // branches pass the verse count.
                val fragment: Fragment = FullSuraFragment.newInstance(
                    surahIndex,
                    (surahIndex + 1).toString(),
                    sctollTo.toString(),
                    sourrahList.english_Name + " - " + sourrahList.arabic_Name,
                    listItemsSurah,
                     listItems,true
                )

                activity!!.supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, fragment, "FullSuraFragment")
                    .addToBackStack("JuzFragment").commit()
            }
        }

    }
    fun loadJuzData() {
        // Each list loads only while it is empty. The spinner is posted so it is set after the
        // layout has been attached.
        if (listItems.size == 0) {
           requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).post {
               val swipeLayout =  requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
                swipeLayout.isRefreshing = true
            }
            // requireView throws without a view; onResume calls this only after onViewCreated has
            // run.
            ReadJuzData(activity!!, this,Assets_DAL).execute()
        }
        if (listItemsSurah.size == 0)
            ReadSuraData(activity!!, this,DAL).execute()
    }

    /**
     * Reads into its own lists on the background thread and hands them over in onPostExecute on
     * the main thread, so the fragment's lists are only changed on the main thread.
     */
    private class ReadJuzData(
        private val activity: Activity,
        private val fragment: Fragment,
        private val assetsDataLayerHelper: AssetsDataLayerHelper
    ) :
        AsyncTask<Void, Void, String>() {
        private val listItems: ArrayList<JuzModel> = ArrayList()
        private var versecount: ArrayList<Int> = ArrayList()

        override fun doInBackground(vararg params: Void?): String = readJuzList()
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // readJuzList always returns a status string, so this callback always runs;
            // juzDataLoaded decides by the status.
            result?.apply {
                (fragment as JuzFragment).juzDataLoaded(listItems,versecount,result)
            }
            Log.d("DevTesting", "testing $result")
        }
        fun readJuzList(): String {
            return try {

                assetsDataLayerHelper.open()
                // verse_count counts the ayas left in the surah from the juz's first aya:
                // ayas_count − (aya − 1).
                val query = "SELECT J.id, J.sura, J.aya, P.arabic, P.english, C.name_arabic, C.name_transliteration ,(C.ayas_count - (J.aya - 1)) verse_count\n" +
                        "FROM JUZ J\n" +
                        "JOIN para P ON J.id = P.id\n" +
                        "JOIN chapters C ON J.sura = C.sura"
                val cursor: Cursor = assetsDataLayerHelper.getQuery(query)
                while (cursor.moveToNext()) {
                    val model = JuzModel()
                    model.juz_id = cursor.getString(0)
                    model.para_name_english = cursor.getString(4)
                    model.para_name_arabic = cursor.getString(3)
                    model.surah_english = cursor.getString(6)
                    model.surah_arabic = cursor.getString(5)
                    model.aya = cursor.getString(2)
                    model.surah_id = cursor.getString(1)
                    model.aya_id = cursor.getString(2)
                    model.Verse = cursor.getString(7)
                    // Any exception, such as a non-numeric count, returns "JuzDataNotLoaded"; rows
                    // added before the failure stay in this task's list, but juzDataLoaded ignores
                    // them.
                    versecount.add(cursor.getString(7).toInt())
                    listItems.add(model)
                }
                cursor.close()
                assetsDataLayerHelper.close()
                "JuzDataLoaded"
            } catch (e: Exception) {
                "JuzDataNotLoaded"
            }
         }

    }

    private class ReadSuraData(
        private val activity: Activity,
        private val fragment: Fragment,
        private val dataLayerHelper: DataLayerHelper
    ) : AsyncTask<Void, Void, String>() {
        /**
         * This list is separate from the fragment's listItemsSurah and is copied over only on
         * success.
         */
        private val listItems: ArrayList<SurahModel> = ArrayList()
        override fun doInBackground(vararg params: Void?): String = readSurahList()
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            result?.apply {
                (fragment as JuzFragment).surahDataLoaded(listItems, result)
            }
            Log.d("DevTesting", "testing $result")
        }

        private fun readSurahList(): String {
            try {
                // Surah.json must hold an array of objects; a missing key makes getString throw,
                // giving the "SurahDataNotLoaded" status.
                val inputStream = activity.assets.open("Surah.json")
                val parsejson =
                    inputStream.bufferedReader().use { it.readText() }
                val jsonArray = JSONArray(parsejson)
                for (i in 0 until jsonArray.length()) {
                    val model = SurahModel()
                    val jsonObject = jsonArray.getJSONObject(i)
                    model.arabic_Name = jsonObject.getString("Arabic_Name")
                    model.chapter = jsonObject.getString("Chapter")
                    model.english_Name = jsonObject.getString("English_Name")
                    model.id = jsonObject.getString("Id")
                    model.index = jsonObject.getString("Index")
                    model.meaning = jsonObject.getString("Meaning")
                    model.type_Arabic = jsonObject.getString("Type_Arabic")
                    model.type_English = jsonObject.getString("Type_English")
                    model.verse = jsonObject.getString("Verse")
                    // isLastPosition is false for every parsed row.
                    model.isLastPosition = false
                    listItems.add(model)
                }
                return "SurahDataLoaded"
            } catch (e: Exception) {
                return "SurahDataNotLoaded"
            }
        }
    }

    /**
     * The list is replaced in place only on success; on failure the previous contents stay, and
     * the list stays empty if it was empty.
     */
    fun surahDataLoaded(list: ArrayList<SurahModel>, status: String) {
        if (status == "SurahDataLoaded") {
            listItemsSurah.clear()
            listItemsSurah.addAll(list)
        }
    }
     fun juzDataLoaded(list: ArrayList<JuzModel>, listVerse: ArrayList<Int>, status: String) {
        if (status == "JuzDataLoaded") {
            // The spinner is cleared only on success. If the view is already destroyed, view is
            // null and the ?. chain skips this step.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)?.isRefreshing = false
            listItems.clear()
            listItems.addAll(list)
            versecount.clear()
            versecount.addAll(listVerse)
            juzAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * This single-argument overload does nothing; row taps are handled by onClick(view, position).
     */
    override fun onClick(v: View) {
    }
}
