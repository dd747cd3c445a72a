/*
 * Lists the Quran translations read from a bundled translators.json asset and scrolls to the one
 * whose Id matches the TranslationId stored in the settings table. Tapping a row starts a download
 * over Wi-Fi through FileHelper, with this fragment as the listener. When index is 2, a
 * confirmation dialog comes first. The result arrives in QuranTranslationLanguage, which on
 * success with a new translation writes it to the settings table, reloads the cached settings,
 * notifies the flag-code callback and pops the back stack. The index argument decides which
 * MainActivity chrome is changed in onViewCreated and restored in onDestroy.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.TranslatorsAdapter
import com.app.muslims365.Adapters.TranslatorsModel
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.Utils
import org.json.JSONArray

/**
 * A simple [Fragment] subclass.
 * Use the [TranslatorsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TranslatorsFragment : Fragment(), InterfaceHelper.RecyclerViewInterface,
    InterfaceHelper.QuranTranslationLanguageListener {

    private lateinit var fragmentView: View

    private var translator_List: ListView? = null
    /**
     * Holds the toolbar title captured before this screen replaces it, so onDestroy can put it
     * back.
     */
    private var toolbarName = ""
    private val utils: Utils = Utils
    public override fun onClick(v: View) {}
    /**
     * Set by the host through setFragmentCallback; if it is never set, the safe call in
     * QuranTranslationLanguage skips the notification.
     */
    private var fragmentCallback: InterfaceHelper.GetQuranFlagCode? = null

    fun setFragmentCallback(callback: InterfaceHelper.GetQuranFlagCode) {
        fragmentCallback = callback
    }

    private lateinit var translatorsModel: TranslatorsModel
    private lateinit var DAL: DataLayerHelper
    private var translatorsListItems: ArrayList<TranslatorsModel>
    /**
     * Set in fetchTranslationFile before the download begins, so the download result handler knows
     * which row to save.
     */
    private var selectedTranslatorsModel: TranslatorsModel

    /**
     * Read from the arguments in onAttach; it stays null without arguments, and then no index
     * branch below applies.
     */
    var index: Int? = null
    /**
     * Filled from the settings table in onViewCreated and passed to the adapter to mark the
     * current translation.
     */
    private var defaultTranslationId = ""

    init {
        translatorsListItems = ArrayList<TranslatorsModel>()
        translatorsModel = TranslatorsModel()
        selectedTranslatorsModel = TranslatorsModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DAL = DataLayerHelper(context)
        arguments?.let {
            // getInt returns 0 when the bundle has no "index" key, which matches none of the 1/2/3
            // branches.
            index = requireArguments().getInt("index")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_bar_translator_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragmentView = view
        // The current title is read before changeToolbarTitle overwrites it.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.quran_translation_lanugage))
        (activity as MainActivity).hideBottomBar()

        (activity as MainActivity).getToolbarTextView().setOnClickListener(null)

        (activity as MainActivity).getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
        if (index == 1 || index == 2 || index == 3) {
            (activity as MainActivity).showLeftContainer()
            (activity as MainActivity).lockDrawer()
        }
        // Only the row that the first moveToNext lands on is read, so the settings table is
        // treated as a single row.
        DAL.open()
        val tableQuery =
            "SELECT TranslationId FROM " + SQLiteHelper.SETTINGS_TABLE
        val cur = DAL!!.getQuery(tableQuery)
        cur!!.moveToNext()
        defaultTranslationId = cur!!.getString(0)
        cur.close()
        DAL.close()

        // Stays 0 when no record matches the stored Id, so the list then scrolls to the top.
        var selectedPosition: Int = 0;
        val asset = requireContext().assets.open("translators.json")

        // Read the content of the file as a string
        val jsonInput = asset.bufferedReader()
            .use { it.readText() }

        val jsonArray = JSONArray(jsonInput)

        //Get the length of the array
        val jsonArrayLength = jsonArray.length()

        // Loop to get the object at particular position
        for (i in 0 until jsonArrayLength) {
            // A fresh model is made on each pass; reusing one object would fill the list with
            // references to the same item holding the last record's values.
            translatorsModel = TranslatorsModel()
            val rec = jsonArray.getJSONObject(i)
            translatorsModel.id = rec.getString("Id")
            translatorsModel.name = rec.getString("name")
            translatorsModel.local_name = rec.getString("localName")
            translatorsModel.file = rec.getString("file")
            translatorsModel.language = rec.getString("language")
            translatorsModel.language_full = rec.getString("languageFull")
            translatorsModel.Country = rec.getString("Country")
            translatorsModel.flag_code = rec.getString("flagcode")
            translatorsListItems.add(translatorsModel)

            // For example, if the stored Id equals the Id of the third record (i = 2), the list
            // scrolls to position 2.
            if (defaultTranslationId == rec.getString("Id")) {
                selectedPosition = i;
            }
        }


        val layoutManager = LinearLayoutManager(requireActivity())
        val mAdapterPortion = TranslatorsAdapter(
            requireActivity(),
            translatorsListItems,
            defaultTranslationId,
            this
        )

        requireView().findViewById<RecyclerView>(R.id.translatorsingleayatrecycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.translatorsingleayatrecycler).adapter = mAdapterPortion
        // Posting defers the scroll until the RecyclerView has laid out with its new adapter.
        requireView().findViewById<RecyclerView>(R.id.translatorsingleayatrecycler).post {
            requireView().findViewById<RecyclerView>(R.id.translatorsingleayatrecycler)
                .smoothScrollToPosition(selectedPosition)
        }


    }

    public override fun onClick(v: View?, position: Int) {

        if ((v?.id == R.id.translatorsContainerView)) {
            // Index 2 needs confirmation before downloading; the negative button only dismisses
            // the dialog.
            if (index == 2) {
                AlertDialog.Builder(requireActivity()).setTitle(requireContext().resources.getString(R.string.alert))
                    .setMessage(requireContext().resources.getString(R.string.translation_alert_message))
                    .setPositiveButton(
                        requireContext().resources.getString(R.string.continue_text),
                        { dialogInterface: DialogInterface, i: Int -> fetchTranslationFile(position) })
                    .setNegativeButton(requireContext().resources.getString(R.string.cancel)
                    ) { dialog, which ->
                    }
                    .show()
            } else {
                fetchTranslationFile(position);
            }

        }
    }

    private fun fetchTranslationFile(position: Int) {
        // Downloads start only on Wi-Fi; on other connections only a snackbar is shown.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (activity as MainActivity).showProgressContainer(true)
            // Stored before the asynchronous download so the result callback can read the chosen
            // translator.
            selectedTranslatorsModel = translatorsListItems[position]
            FileHelper.downloadingTranslationFile(
                requireContext(),
                translatorsListItems[position].id,
                this
            )
        } else {
            utils.showSnackBarWithButton(fragmentView, "Check your internet connection", "ok")
        }

    }

    // Receives the result of the downloading translation file
    override fun QuranTranslationLanguage(isDownload: Boolean, isAlreadyDownload: Boolean) {
        if (isDownload) {
            // Picking the translation already in use skips the database writes and the callback,
            // but the screen still closes below.
            if (!defaultTranslationId.equals(selectedTranslatorsModel.id)) {
                // None of the three UPDATE statements has a WHERE clause, so each sets its column
                // on every row of the settings table.
                DAL.open()
                // Single quotes are doubled so the values stay inside the SQL string literals
                DAL.executeQuery(
                    "UPDATE "
                            + SQLiteHelper.SETTINGS_TABLE
                            + " SET TranslationId = '"
                            + selectedTranslatorsModel.id?.replace("'", "''") + "'"
                )
                DAL.executeQuery(
                    "UPDATE "
                            + SQLiteHelper.SETTINGS_TABLE
                            + " SET TranslationName = '"
                            + selectedTranslatorsModel.name?.replace("'", "''") + "'"
                )
                DAL.executeQuery(
                    "UPDATE "
                            + SQLiteHelper.SETTINGS_TABLE
                            + " SET TranslationFlagCode = '"
                            + selectedTranslatorsModel.flag_code?.replace("'", "''") + "'"
                )

                // Update the locally saved settings from database
                val settingsQuery = "SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE
                // Only the first row is passed to CommonHelper.setSettingsData; the break ends the
                // loop after it.
                val cur = DAL!!.getQuery(settingsQuery)
                if (cur!!.count > 0) {
                    while (cur!!.moveToNext()) {
                        CommonHelper.setSettingsData(cur)
                        break
                    }
                }

                DAL.close()
                // Passes the new flag code, a fixed 0, and whether this screen was opened with
                // index 2.
                fragmentCallback?.getFlagCode(
                    selectedTranslatorsModel.flag_code,
                    0,
                    index == 2
                )
            }

            // With index 2 the progress container is not hidden here.
            if (index != 2) {
                (activity as MainActivity).hideProgressContainer()
            }
            // Popping removes this fragment, and its onDestroy then restores the toolbar and
            // drawer state.
            activity?.supportFragmentManager?.popBackStack()
        } else {
            (activity as MainActivity).hideProgressContainer()
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.error_something_wrong)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(toolbarName)

        // Index 1 undoes the left container, drawer lock and hidden bottom bar from onViewCreated.
        // Indices 2 and 3 get back the toolbar click handler and dropdown arrow that onViewCreated
        // removed.
        if (index == 1) {
            (activity as MainActivity).unlockDrawer()
            (activity as MainActivity).showBottomBar()
            (activity as MainActivity).hideLeftContainer()
        } else if (index == 2 || index == 3) {
            (activity as MainActivity).assignToolbarClick()
            (activity as MainActivity).getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_arrow_drop_down_white_24dp,
                0
            )
            (activity as MainActivity).unlockDrawer()
        }
    }


    companion object {

        /**
         * Both "id" and "index" are put in the arguments, but this class reads only "index".
         */
        @JvmStatic
        fun newInstance(surahId: String, index: Int) =
            TranslatorsFragment().apply {
                arguments = Bundle().apply {
                    putString("id", surahId)
                    putInt("index", index)
                }
            }
    }
}
