/*
 * Builds a Quran text search screen where the user picks an optional language, translators for
 * that language and surahs, then sends the typed text to a remote search service and opens the
 * results in a new fragment. Surah and translator lists are read once from bundled JSON assets
 * into SelectionItemModel lists. Each item carries a committed flag (selectionItemIsSelected) and
 * a pending flag (isTempSelected), and the dialogs toggle the pending one. Dialog row taps arrive
 * through the three-argument onClick; OK copies pending choices into committed flags, and
 * combineFilterString then rebuilds filterString, the list behind the chip grid. Tapping a chip
 * goes through the two-argument onClick and undoes that choice, while the search itself reads only
 * committed flags.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Adapters.DialogSelectionItemsAdapter
import com.app.muslims365.Adapters.QuranSearchFilterAdapter
import com.app.muslims365.Adapters.SurahModel
import com.app.muslims365.Adapters.TranslatorsModel
import com.app.muslims365.Interfaces.IMasterAPI.IGlobalQuranApi
import com.app.muslims365.Interfaces.InterfaceHelper.DialogRecyclerViewInterface
import com.app.muslims365.Interfaces.InterfaceHelper.RecyclerViewInterface
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.POJO.MasterPOJO.QuranSearch
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.model.SelectionItemModel
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.toast

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Serves as click listener for its own buttons, as the row callback for each selection dialog
 * adapter (the type string tells which dialog) and as the chip callback for
 * QuranSearchFilterAdapter.
 */
class QuranSearchFragment : Fragment(), View.OnClickListener, DialogRecyclerViewInterface,
    RecyclerViewInterface {
    /**
     * Root view kept so the no-connection snackbar has a view to attach to.
     */
    private lateinit var fragmentView: View
    private val searchTag = "QuranSearchFragment"
    private var radio: RadioButton? = null
    private var dialogAdapter: DialogManualCorrectionAdapter? = null
    private var translationAdapter: DialogManualCorrectionAdapter? = null
    private var filterAdapter: QuranSearchFilterAdapter? = null
    /**
     * Filled with full surah records by readSurahList; the search itself reads allSurahList
     * instead.
     */
    private var surahModelList: ArrayList<SurahModel> = ArrayList()
    /**
     * Display strings in the form "English (Arabic)"; once it is filled, readSurahList does not
     * read the asset again.
     */
    private var surahList: ArrayList<String> = ArrayList()
    /**
     * Pending and confirmed surah strings of the string-based dialog; combineFilterString copies
     * the confirmed list to the front of filterString.
     */
    private var surahSelection: ArrayList<String> = ArrayList()
    private var surahSecondSelected: ArrayList<String> = ArrayList()
    private var translationModelList: ArrayList<TranslatorsModel> = ArrayList()
    /**
     * Pending translator strings of the string-based translator dialog, moved into
     * translatorSecondSelected on OK.
     */
    private var translationSelection: ArrayList<String> = ArrayList()
    /**
     * Distinct languageFull values from translators.json; it dedupes languageSelectionList and is
     * sorted case-insensitively.
     */
    private var translatorList: ArrayList<String> = ArrayList()
    private val translatorArrayList: ArrayList<String> = ArrayList()
    private var translatorSecondSelected: ArrayList<String> = ArrayList()
    /**
     * Full language name chosen in the language dialog, or empty when none is chosen; the
     * translator dialog and the language chip both depend on it.
     */
    private var selectedLanguage = ""
    /**
     * Strings shown as chips. The list is shared by reference with filterAdapter, so it is changed
     * in place and never reassigned.
     */
    private var filterString: ArrayList<String> = ArrayList()

    private var utils: Utils = Utils
    /**
     * Assigned each time the matching dialog opens; the three-argument onClick refreshes these
     * adapters after a row toggles.
     */
    private lateinit var dialogLanguageSelectionAdapter: DialogSelectionItemsAdapter
    private lateinit var dialogSelectionItemsAdapter: DialogSelectionItemsAdapter
    private lateinit var dialogTranslatorSelectionAdapter: DialogSelectionItemsAdapter

    /**
     * One entry per distinct language, sorted by name; the SearchLanguage branch keeps at most one
     * of them marked.
     */
    private var languageSelectionList: ArrayList<SelectionItemModel> = ArrayList()
    /**
     * Pending language choice while the dialog is open; the SearchLanguage branch keeps it at zero
     * or one entry.
     */
    private var languageSelectedItem: ArrayList<SelectionItemModel> = ArrayList(1)

    /**
     * Pending surah choices while the surah dialog is open; seeded with the committed ones on open
     * and emptied on OK or Cancel.
     */
    private var surahSelectedItem: ArrayList<SelectionItemModel> = ArrayList()
    /**
     * Every surah as a SelectionItemModel whose id is the asset Id and whose name is "English
     * (Arabic)".
     */
    private var allSurahList: ArrayList<SelectionItemModel> = ArrayList()

    private var translationSelectedItem: ArrayList<SelectionItemModel> = ArrayList()
    /**
     * Every translator with its language and its zero-based row in translators.json, kept as a
     * string for the request.
     */
    private var allTranslationItem: ArrayList<SelectionItemModel> = ArrayList()

    /**
     * Translators of selectedLanguage only. It holds the same objects as allTranslationItem, so
     * flags set here show there too.
     */
    private val translatorShowList = ArrayList<SelectionItemModel>()

    /**
     * Inflates the search layout; all wiring waits for onViewCreated, when the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_quran_search,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.quran_search))
        (activity as MainActivity).hideBottomBar()
        // The asset lists must be loaded before the dialogs and the chip adapter use allSurahList
        // and languageSelectionList.
        surahModelList = readSurahList()
        translationModelList = readTranslationList()
        // The adapter receives filterString itself, which is why later code mutates that list and
        // then calls notifyDataSetChanged.
        filterAdapter = QuranSearchFilterAdapter(requireActivity(),filterString,this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.quran_search_recyclerview)
        // Chips are laid out two per row in a vertical staggered grid.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = filterAdapter

        requireView().findViewById<TextView>(R.id.language_filter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.translator_filter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.surah_filter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.search_quran_text).setOnClickListener(this)

    }

    /**
     * Undoes the toolbar, drawer, left-container and bottom-bar changes made in onViewCreated and
     * sets the title back to the Quran one.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_quran))
        (activity as MainActivity).showBottomBar()
    }

    /**
     * Handles this screen's four buttons. The translator dialog needs a language first because its
     * rows are the translators of selectedLanguage.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.language_filter->{
                openLanguageDialogNew()
            }
            R.id.surah_filter->{
                openSurahDialogNew(allSurahList)
            }
            R.id.translator_filter->{
                if (selectedLanguage != ""){
                    openTranslatorDialogNew()
                }else{
                    toast(requireContext(),"Please select language first")
                }

            }
            R.id.search_quran_text->{
                // Only an exactly empty field is rejected; text made only of spaces still starts a
                // search.
                if (requireView().findViewById<AutoCompleteTextView>(R.id.search_quran).text.toString()!=""){
                    searchQuran()
                }else{
                    toast(requireContext(),"Search field cannot be empty")
                }
            }
        }
    }

    /**
     * Chip removal: the chip's text is matched against the language, the translators and the
     * surahs, so each kind of choice is undone in its model flags before the chip is dropped from
     * filterString.
     */
    override fun onClick(p0: View?, position: Int) {
        when(p0!!.id){
            R.id.cell_quran_search_main_container->{
                // Removing the language chip also drops every translator chip, because the
                // translator list depends on the language.
                if (selectedLanguage != ""){
                    if (selectedLanguage == p0.findViewById<TextView>(R.id.cell_filter_text).text) {
                        selectedLanguage = ""
                        // Collects chip texts that name a shown translator. single throws when no
                        // item or several items have that name, and the empty catch treats that
                        // text as not a translator chip.
                        val toBeRemoved: HashSet<String> = HashSet()
                        filterString.forEach { langString ->
                            try {
                                val model = translatorShowList.single {
                                    it.selectionItemName == langString
                                }
                                toBeRemoved.add(model.selectionItemName)
                            } catch (e: Exception) {
                            }

                        }
                        // Committed and pending flags of all translators and languages are reset,
                        // so no translator stays chosen without a language.
                        allTranslationItem.forEach {
                            it.isTempSelected = false
                            it.selectionItemIsSelected = false
                        }
                        translatorShowList.clear()
                        languageSelectionList.forEach {
                            it.isTempSelected = false
                            it.selectionItemIsSelected = false
                        }
                        // combineFilterString appends translator chips after the language chip, so
                        // removing them leaves position still pointing at the language chip.
                        filterString.removeAll(toBeRemoved)
                    }
                }
                // For any other chip, the translator or surah with the same name loses both flags,
                // so reopening its dialog shows it unchecked.
                translatorShowList.forEach {
                    if (it.selectionItemName == p0.findViewById<TextView>(R.id.cell_filter_text).text){
                        it.selectionItemIsSelected = false
                        it.isTempSelected = false
                    }
                }
                allSurahList.forEach {
                    if (it.selectionItemName == p0.findViewById<TextView>(R.id.cell_filter_text).text){
                        it.selectionItemIsSelected = false
                        it.isTempSelected = false
                    }
                }
                // position is the adapter row, which equals the filterString index because the
                // adapter is backed by this list.
                filterString.removeAt(position)
                filterAdapter?.notifyDataSetChanged()
            }

        }

    }

    /**
     * Row callback for the three dialogs, keyed by the type string each adapter was given. It
     * changes only pending flags and staging lists and leaves committed flags to the OK handlers.
     */
    override fun onClick(p0: View?, position: Int, type: String) {
        when(p0?.id){
            R.id.radioButton->{
                when(type){
                    "SearchSurah"->{
                        // Toggle: a surah not yet staged is marked and added, a staged one is
                        // unmarked and removed. contains and indexOf use the model's equals, and
                        // the staging list was seeded with the committed surahs when the dialog
                        // opened.
                        if (!surahSelectedItem.contains(allSurahList[position])){
                            allSurahList[position].isTempSelected = true
                            surahSelectedItem.add(allSurahList[position])
                        }else{
                            val selectedSurahModel = surahSelectedItem[surahSelectedItem.indexOf(allSurahList[position])]
                            selectedSurahModel.isTempSelected = false
                            surahSelectedItem.remove(selectedSurahModel)
                        }
                        // Only the tapped row is rebound.
                        dialogSelectionItemsAdapter.notifyItemChanged(position)
                    }
                    "SearchTranslator"->{
                        Log.d(
                            "TestingDev",
                            "name -> " + allTranslationItem[position].selectionItemName + "  fullLanguageName -> " + allTranslationItem[position].fullLanguageName
                        )
                        // position indexes translatorShowList, the list this dialog's adapter
                        // shows.
                        if (!translationSelectedItem.contains(translatorShowList[position])){
                            translatorShowList[position].isTempSelected = true
                            translationSelectedItem.add(translatorShowList[position])
                        }else{
                            val selectedSurahModel = translationSelectedItem[translationSelectedItem.indexOf(translatorShowList[position])]
                            selectedSurahModel.isTempSelected = false
                            translationSelectedItem.remove(selectedSurahModel)
                        }
                        dialogTranslatorSelectionAdapter.notifyItemChanged(position)
                    }
                    "SearchLanguage"->{
                        // Single choice: tapping the marked language clears every pending flag and
                        // the staged item; tapping another clears all and stages only that one, so
                        // languageSelectedItem never holds more than one entry.
                        if (languageSelectionList[position].isTempSelected){
                            languageSelectionList.forEach {
                                it.isTempSelected = false
                            }
                            languageSelectedItem.clear()
                        }else{
                            languageSelectionList.forEach {
                                it.isTempSelected = false
                            }
                            languageSelectedItem.clear()
                            languageSelectionList[position].isTempSelected = true
                            languageSelectedItem.add(languageSelectionList[position])
                        }
                        // The whole list is rebound because the previously marked row may be
                        // anywhere.
                        dialogLanguageSelectionAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * String-based translator picker that lists the names whose language_full equals
     * selectedLanguage. On OK, whatever translationSelection holds moves into
     * translatorSecondSelected before the chips are rebuilt.
     */
    private fun openTranslatorDialog() {
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_manual_correction, null)
        translatorArrayList.clear()
        // translatorArrayList is cleared first, so reopening the dialog does not repeat names.
        for (i in 0 until translationModelList.count()) {
            if (selectedLanguage == translationModelList[i].language_full) {
                translatorArrayList.add(translationModelList[i].name)
            }
        }
        val dialog = AlertDialog.Builder(context).setView(dialogLayout).create()
        dialog.setCancelable(false)
        dialogLayout.findViewById<TextView>(R.id.dialog_title).text = "Select Translator"
        val recyclerView = dialogLayout.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        translationAdapter = DialogManualCorrectionAdapter(
            requireActivity(),
            translatorArrayList,
            this,
            "SearchTranslator",
            true,
            translationSelection
        )
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = translationAdapter
        dialogLayout.findViewById<TextView>(R.id.ok_label).setOnClickListener {
            translatorSecondSelected.clear()
            translatorSecondSelected.addAll(translationSelection)
            translationSelection.clear()
            combineFilterString()
            dialog.dismiss()
        }
        dialogLayout.findViewById<TextView>(R.id.cancel_label).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * String-based language picker that passes the current selectedLanguage to the adapter; OK
     * empties translatorShowList and rebuilds the chips.
     */
    private fun openLanguageDialog(list:ArrayList<String>) {
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_selection_items, null)
        val dialog = AlertDialog.Builder(context).setView(dialogLayout).create()
        dialog.setCancelable(false)
        dialogLayout.findViewById<TextView>(R.id.dialog_title).text = "Select Language"
        val recyclerView = dialogLayout.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        translationAdapter = DialogManualCorrectionAdapter(
            requireActivity(),
            list,
            this,
            "SearchLanguage",
            false,
            null,
            selectedLanguage,
            true
        )
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = translationAdapter
        dialogLayout.findViewById<TextView>(R.id.ok_label).setOnClickListener {
            translatorShowList.clear()
            combineFilterString()
            dialog.dismiss()
        }
        dialogLayout.findViewById<TextView>(R.id.cancel_label).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * String-based surah picker. OK moves surahSelection into surahSecondSelected, which
     * combineFilterString puts at the front of the chips, and Cancel discards surahSelection.
     */
    private fun openSurahDialog(list:ArrayList<String>) {
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_manual_correction, null)
        val dialog = AlertDialog.Builder(context).setView(dialogLayout).create()
        dialog.setCancelable(false)
        dialogLayout.findViewById<TextView>(R.id.dialog_title).text = "Select Surah"
        val recyclerView = dialogLayout.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        translationAdapter = DialogManualCorrectionAdapter(
            requireActivity(),
            list,
            this,
            "SearchLanguage",
            false,
            null
        )
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = translationAdapter
        dialogLayout.findViewById<TextView>(R.id.ok_label).setOnClickListener {
            for(string in surahSelection){
                Log.d(searchTag,"surah name = $string")
            }
            surahSecondSelected.clear()
            surahSecondSelected.addAll(surahSelection)
            surahSelection.clear()
            combineFilterString()
            dialog.dismiss()
        }
        dialogLayout.findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            surahSelection.clear()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Parses Surah.json and fills allSurahList and surahList as side effects. When surahList is
     * already filled, nothing is read and an empty list is returned.
     */
    private fun readSurahList(): ArrayList<SurahModel> {
        val arrayList: ArrayList<SurahModel> = ArrayList()
        if (surahList.size == 0) {
            val inputStream = requireContext().assets.open("Surah.json")
            // use closes the reader, and with it the asset stream, after the whole file has been
            // read.
            val json = inputStream.bufferedReader().use { it.readText() }
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                val surahModel = SurahModel()
                val jsonObject = jsonArray.getJSONObject(i)
                // getString throws JSONException when a key is missing, so one incomplete entry
                // stops the whole load, and nothing here catches it.
                surahModel.arabic_Name = jsonObject.getString("Arabic_Name")
                surahModel.chapter = jsonObject.getString("Chapter")
                surahModel.english_Name = jsonObject.getString("English_Name")
                surahModel.id = jsonObject.getString("Id")
                surahModel.index = jsonObject.getString("Index")
                surahModel.meaning = jsonObject.getString("Meaning")
                surahModel.type_Arabic = jsonObject.getString("Type_Arabic")
                surahModel.type_English = jsonObject.getString("Type_English")
                surahModel.verse = jsonObject.getString("Verse")
                arrayList.add(surahModel)
                // The display name joins both names; for example, English_Name A and Arabic_Name B
                // give "A (B)".
                allSurahList.add(SelectionItemModel(surahModel.id, "${surahModel.english_Name} (${surahModel.arabic_Name})"))
                surahList.add("${jsonObject.getString("English_Name")} (${jsonObject.getString("Arabic_Name")})")
            }
        }
        return arrayList
    }

    /**
     * Parses translators.json only while allTranslationItem is empty. It returns the full records
     * and fills the language and translator selection lists as side effects.
     */
    private fun readTranslationList(): ArrayList<TranslatorsModel> {
        val arrayList: ArrayList<TranslatorsModel> = ArrayList()
        if (allTranslationItem.size == 0) {
            val inputStream = requireContext().assets.open("translators.json")
            val json = inputStream.bufferedReader().use { it.readText() }
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                val surahModel = TranslatorsModel()
                val jsonObject = jsonArray.getJSONObject(i)
                surahModel.id = jsonObject.getString("Id")
                surahModel.name = jsonObject.getString("name")
                surahModel.local_name = jsonObject.getString("localName")
                surahModel.file = jsonObject.getString("file")
                surahModel.language = jsonObject.getString("language")
                surahModel.language_full = jsonObject.getString("languageFull")
                surahModel.Country = jsonObject.getString("Country")
                surahModel.flag_code = jsonObject.getString("flagcode")
                arrayList.add(surahModel)
                // Languages are deduplicated by languageFull, so each language gets one
                // SelectionItemModel whose id is that of its first translator in the file.
                if (!translatorList.contains(jsonObject.getString("languageFull"))){
                    translatorList.add(jsonObject.getString("languageFull"))
                    languageSelectionList.add(SelectionItemModel(surahModel.id, jsonObject.getString("languageFull")))
                }
                // i is the entry's position in the file; searchQuran sends it plus one, so the
                // first translator goes out as 1.
                allTranslationItem.add(SelectionItemModel(surahModel.id, surahModel.name, surahModel.language_full,i.toString()))
            }
            // Only the two language lists are sorted; allTranslationItem keeps file order.
            languageSelectionList.sortWith { o1, o2 -> o1.selectionItemName.compareTo(o2.selectionItemName,ignoreCase = true) }
            translatorList.sortWith { o1, o2 -> o1.compareTo(o2,ignoreCase = true) }
        }
        return arrayList
    }

    /**
     * Rebuilds filterString in place in this order: confirmed surah strings, the language,
     * confirmed translator strings, committed translators of the current language, then committed
     * surahs.
     */
    private fun combineFilterString(){
        // found is taken before the clear below and tells whether the current language was already
        // a chip. Example: chips ["English", …] with selectedLanguage English give found true and
        // keep translatorSecondSelected; switching to Urdu gives false and drops them.
        val found = filterString.contains(selectedLanguage)
        Log.d(
            searchTag,
            "selected ${(selectedLanguage != "")} && ${!filterString.contains(selectedLanguage)}"
        )
        Log.d(
            searchTag,
            "surahSelection ${surahSelection.size} translationSelection ${translationSelection.size} selectedLanguage $selectedLanguage"
        )
        filterString.clear()
        filterString.addAll(surahSecondSelected)
        if (selectedLanguage != ""){
            if (found){
                filterString.add(selectedLanguage)
            }else{
                translatorSecondSelected.clear()
                filterString.add(selectedLanguage)
            }
        }
        filterString.addAll(translatorSecondSelected)
        translatorShowList.filter { it.selectionItemIsSelected }.forEach { filterString.add(it.selectionItemName) }
        allSurahList.filter { it.selectionItemIsSelected }.forEach { filterString.add(it.selectionItemName) }
        // The ?. call skips the refresh while filterAdapter is still null.
        filterAdapter?.notifyDataSetChanged()
    }

    /**
     * Sends the typed text with the committed surah ids and translator numbers to
     * getSearchQuranData. A successful reply with a body stacks QuranSearchResultFragment over the
     * main layout.
     */
    private fun searchQuran(){
        // The search starts only when the device has an active network connection. Any other
        // state shows the internet error snackbar.
        if (NetworkHelper.isWiFiConnected(requireContext())){
            (activity as MainActivity).showProgressContainer(true)
            // Surahs are sent as their asset Id values.
            val surahArrayList: ArrayList<String> = ArrayList()
            allSurahList.filter { it.selectionItemIsSelected }.forEach { surahArrayList.add(it.selectionId) }
            val translatorArrayList: ArrayList<String> = ArrayList()
            // Translators are sent as one-based positions in translators.json: indexForTranslator
            // "0" becomes "1".
            translatorShowList.filter { it.selectionItemIsSelected }.forEach { translatorArrayList.add((it.indexForTranslator.toInt()+1).toString()) }
            // The search text is quoted and escaped so that quotes typed by the user keep the body well-formed
            val paramJson =
                "{SearchText: ${JSONObject.quote(requireView().findViewById<AutoCompleteTextView>(R.id.search_quran).text.toString())}, Translators: $translatorArrayList, SurahNo: $surahArrayList, AyaNo: []}"
            // With text mercy, translator strings 3 and 7 and surah id 1, the body reads
            // {SearchText: "mercy", Translators: [3, 7], SurahNo: [1], AyaNo: []}, since
            // ArrayList.toString prints the elements without quotes.
            Log.d("DevTesting","paramJson-----> $paramJson")
            // With level NONE the interceptor logs nothing.
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            // Read and connect timeouts are both 60 seconds.
            val client =
                OkHttpClient.Builder().addInterceptor(interceptor).readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS).build()
            // A new client and Retrofit instance are built for each search. The scalars converter
            // comes first so the String body is sent as plain text, and Gson turns the reply into
            // a list of QuranSearch.
            Retrofit
                .Builder()
                .baseUrl(MasterPOJO.base_Url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(IGlobalQuranApi::class.java)
                .getSearchQuranData(paramJson)
                .enqueue(object : Callback<ArrayList<QuranSearch>?> {
                    override fun onResponse(
                        call: Call<ArrayList<QuranSearch>?>,
                        response: Response<ArrayList<QuranSearch>?>
                    ) {
                        // The reply can arrive after the fragment was removed; requireView and
                        // requireContext would then throw, so the callback stops here.
                        if (!isAdded) return
                        if (response.isSuccessful && response.body() != null) {
                            val quranSearchList = response.body()!!
                            // The result screen gets the list, the search text and the translator
                            // numbers that were sent.
                            val searchQuranFragment = QuranSearchResultFragment.newInstance(quranSearchList,requireView().findViewById<AutoCompleteTextView>(R.id.search_quran).text.toString(),translatorArrayList)
                            // add with addToBackStack keeps this screen underneath, so Back
                            // returns to it with its chips. commitAllowingStateLoss avoids an
                            // exception when the state was already saved.
                            requireActivity().supportFragmentManager
                                .beginTransaction()
                                .add(R.id.mainLayout,searchQuranFragment,"QuranSearchResultFragment")
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                            (activity as MainActivity).hideProgressContainer()
                        } else {
                            (activity as MainActivity).hideProgressContainer()
                            // A failed status and an empty body both show the same response error.
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.response_error)
                            )
                        }
                    }

                    // Network errors and failures to parse the reply both land here.
                    override fun onFailure(call: Call<ArrayList<QuranSearch>?>, t: Throwable) {
                        Log.d("error response", "" + t)
                        if (!isAdded) return
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.error_something_wrong)
                        )
                    }
                })
        }else{
            (activity as MainActivity).hideProgressContainer()
            // The progress container is hidden here too, though nothing was shown; the snackbar is
            // attached to fragmentView.
            utils.showSnackBarWithButton(
                fragmentView,
                requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Logs the committed surahs, translators and language to the TestingDev tag; it sends nothing.
     */
    private fun testQuranSearch(){
        Log.d("TestingDev","surahArrayList "+allSurahList.filter { it.selectionItemIsSelected })
        Log.d("TestingDev","translatorArrayList "+ translatorShowList.filter { it.selectionItemIsSelected })
        Log.d("TestingDev","selectedLanguage $selectedLanguage")
    }

    /**
     * Surah picker over allSurahList that works on pending flags and commits them only on OK.
     */
    private fun openSurahDialogNew(list:ArrayList<SelectionItemModel>) {
        // Committed surahs are staged first, so the toggle in onClick sees them as chosen and can
        // turn them off.
        surahSelectedItem.addAll(allSurahList.filter { it.selectionItemIsSelected })
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_manual_correction, null)
        val dialog = AlertDialog.Builder(context).setView(dialogLayout).create()
        dialog.setCancelable(false)
        dialogLayout.findViewById<TextView>(R.id.dialog_title).text = "Select Surah"
        val recyclerView = dialogLayout.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        dialogSelectionItemsAdapter = DialogSelectionItemsAdapter(
            list, "SearchSurah",this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = dialogSelectionItemsAdapter
        dialogLayout.findViewById<TextView>(R.id.ok_label).setOnClickListener {
            // OK commits: every committed flag is cleared, then set again for each staged item
            // found by name and id. single throws on zero or several matches, and the empty catch
            // skips that item.
            allSurahList.forEach { selectionItemModel ->  selectionItemModel.selectionItemIsSelected = false }
            surahSelectedItem.forEach { selected ->
                try {
                    val model = allSurahList.single { it.selectionItemName == selected.selectionItemName && it.selectionId == selected.selectionId }
                    model.selectionItemIsSelected = true
                }catch (e:Exception){}
            }
            surahSelectedItem.clear()
            combineFilterString()
            dialog.dismiss()
        }
        dialogLayout.findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            // Cancel copies committed flags back into pending ones, which discards toggles made
            // since the dialog opened.
            allSurahList.forEach { selectionItemModel ->  selectionItemModel.isTempSelected = selectionItemModel.selectionItemIsSelected }
            surahSelectedItem.clear()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Returns the live list itself, so callers see and change the same objects.
     */
    fun getTranslatorShowList(): ArrayList<SelectionItemModel>{
        return translatorShowList
    }

    /**
     * Translator picker limited to selectedLanguage; translatorShowList is rebuilt from
     * allTranslationItem each time the dialog opens.
     */
    private fun openTranslatorDialogNew() {
        // Committed translators of every language are staged, but only those in the rebuilt
        // translatorShowList can be matched on OK.
        translationSelectedItem.addAll(allTranslationItem.filter { it.selectionItemIsSelected })
        translatorShowList.clear()
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_manual_correction, null)
        translatorShowList.addAll(allTranslationItem.filter { it.fullLanguageName == selectedLanguage })
        val dialog = AlertDialog.Builder(context).setView(dialogLayout).create()
        dialog.setCancelable(false)
        dialogLayout.findViewById<TextView>(R.id.dialog_title).text = "Select Translator"
        val recyclerView = dialogLayout.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        dialogTranslatorSelectionAdapter = DialogSelectionItemsAdapter(
            translatorShowList, "SearchTranslator",this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = dialogTranslatorSelectionAdapter
        dialogLayout.findViewById<TextView>(R.id.ok_label).setOnClickListener {
            // Clears the committed flags of the shown translators only, then re-commits each
            // staged one that matches by name and id.
            translatorShowList.forEach { selectionItemModel ->  selectionItemModel.selectionItemIsSelected = false }
            translationSelectedItem.forEach { selected ->
                try {
                    val model = translatorShowList.single { it.selectionItemName == selected.selectionItemName && it.selectionId == selected.selectionId }
                    model.selectionItemIsSelected = true
                }catch (e:Exception){}
            }
            translationSelectedItem.clear()
            combineFilterString()
            dialog.dismiss()
        }
        dialogLayout.findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            // Cancel restores pending flags from committed ones.
            translatorShowList.forEach { selectionItemModel ->  selectionItemModel.isTempSelected = selectionItemModel.selectionItemIsSelected }
            translationSelectedItem.clear()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Single-choice language picker. OK sets selectedLanguage from the staged item, or empties it
     * when nothing is staged, then empties translatorShowList before rebuilding the chips.
     */
    private fun openLanguageDialogNew() {
        // The committed language is staged first; with the one-entry rule in onClick, this list
        // holds at most one model.
        languageSelectedItem.addAll(languageSelectionList.filter { it.selectionItemIsSelected })
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_selection_items, null)
        val dialog = AlertDialog.Builder(context).setView(dialogLayout).create()
        dialog.setCancelable(false)
        dialogLayout.findViewById<TextView>(R.id.dialog_title).text = "Select Language"
        val recyclerView = dialogLayout.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        dialogLanguageSelectionAdapter = DialogSelectionItemsAdapter(
            languageSelectionList, "SearchLanguage",this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = dialogLanguageSelectionAdapter
        dialogLayout.findViewById<TextView>(R.id.ok_label).setOnClickListener {
            languageSelectionList.forEach { selectionItemModel ->  selectionItemModel.selectionItemIsSelected = false }
            // Nothing staged means the choice was cleared, so the language is emptied.
            if (languageSelectedItem.size == 0){
                selectedLanguage = ""
            }
            languageSelectedItem.forEach { selected ->
                try {
                    val model = languageSelectionList.single { it.selectionItemName == selected.selectionItemName && it.selectionId == selected.selectionId }
                    model.selectionItemIsSelected = true
                    // With one staged item this loop runs once; a failed match leaves
                    // selectedLanguage as it was.
                    selectedLanguage = model.selectionItemName
                }catch (e:Exception){}
            }
            Log.d(
                "TestingDev",
                "languageSelectedItem -> " + languageSelectedItem.size
            )
            // Emptying translatorShowList keeps combineFilterString from adding translator chips
            // until the translator dialog is opened again.
            translatorShowList.clear()
            languageSelectedItem.clear()
            combineFilterString()
            dialog.dismiss()
        }
        dialogLayout.findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            Log.d(
                "TestingDev",
                "languageSelectedItem -> " + languageSelectedItem.size
            )
            // Cancel restores pending flags from committed ones, discarding the toggles made in
            // this dialog.
            languageSelectionList.forEach { selectionItemModel ->  selectionItemModel.isTempSelected = selectionItemModel.selectionItemIsSelected }
            languageSelectedItem.clear()
            dialog.dismiss()
        }
        dialog.show()
    }
}
