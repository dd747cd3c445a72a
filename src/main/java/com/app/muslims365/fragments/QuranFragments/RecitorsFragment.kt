/*
 * Shows a list of recitors loaded from a bundled JSON asset, scrolls to the one stored in the
 * settings table, and saves a tapped choice back to that table. onAttach builds the database
 * helper and reads the "index" argument. onViewCreated adjusts the host MainActivity's toolbar,
 * reads the stored recitation id, parses the asset into listItems, and gives the adapter this
 * fragment as its click listener. A tap goes through onClick to fetchRecitorsFile, which writes
 * the selection, notifies fragmentCallback and pops the back stack. The index value decides how
 * the toolbar and drawer are changed and later restored, and whether a confirmation dialog comes
 * first.
 */
package com.app.muslims365.fragments.QuranFragments

import android.app.AlertDialog
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.RecitorsAdapter
import com.app.muslims365.Adapters.RecitorsModel
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.Utils
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject

class RecitorsFragment : Fragment(), InterfaceHelper.RecyclerViewInterface {
    /**
     * Stays null when no arguments bundle is given, and then no index-specific branch in
     * onViewCreated or onDestroy runs.
     */
    private var index: Int? = null
    private var fragmentView: View? = null
    /**
     * Holds the activity's toolbar title from before this screen so that onDestroy can put it
     * back.
     */
    private var toolbarName = ""
    private lateinit var dataLayerHelper: DataLayerHelper

    private var utils: Utils = Utils
    /**
     * Reassigned for each JSON entry in onViewCreated, so each list item is a separate object.
     */
    private var recitorsModel = RecitorsModel()
    private val listItems: ArrayList<RecitorsModel> = ArrayList()
    /**
     * Filled from the settings table, passed to the adapter, and compared with each entry's Id to
     * find the scroll position.
     */
    private var defaultRecitationId = ""
    private var fragmentCallback: InterfaceHelper.GetQuranFlagCode? = null

    /**
     * If this is never set, the safe call in fetchRecitorsFile skips the notification and the
     * selection is only saved.
     */
    fun setFragmentCallback(callback: InterfaceHelper.GetQuranFlagCode) {
        fragmentCallback = callback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        dataLayerHelper = DataLayerHelper(context)
        arguments?.let {
            index = it.getInt("index")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.app_bar_recitors_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragmentView = view
        (activity as MainActivity).apply {
            toolbarName = getToolbarName()
            changeToolbarTitle(resources.getString(R.string.audio_recitation))
            hideBottomBar()
            getToolbarTextView().setOnClickListener(null)
            getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            if(index==1 || index==2){
            showLeftContainer()
            lockDrawer()
            }
        }


        dataLayerHelper.open()
        val query =
            "SELECT RecitaionId FROM " + SQLiteHelper.SETTINGS_TABLE
        val settingsCursor: Cursor = dataLayerHelper.getQuery(query)
        // Only the first row of the settings table is read, and the result of the move is not
        // checked, so a row is expected to exist.
        settingsCursor.moveToNext()
        defaultRecitationId = settingsCursor.getString(0)
        settingsCursor.close()
        dataLayerHelper.close()
        // Stays 0 when no entry matches the stored id, so the list then scrolls to the top.
        var recyclerViewScrollTo=0

        val inputStream: InputStream = context!!.assets.open("Recitors.json")

        val json: String = inputStream.bufferedReader().use { it.readText() }
        val recitorjsonArray = JSONArray(json)
        // Each entry needs Id, name, language, languageFull, Country, flagcode and isGapeLess,
        // because JSONObject's getters throw JSONException when a key is missing.
        for (i in 0 until recitorjsonArray.length()) {

            recitorsModel = RecitorsModel()
            val jsonObject: JSONObject = recitorjsonArray.getJSONObject(i)
            recitorsModel.id = jsonObject.getString("Id")
            recitorsModel.name = jsonObject.getString("name")
            recitorsModel.language = jsonObject.getString("language")
            recitorsModel.language_full = jsonObject.getString("languageFull")
            recitorsModel.Country = jsonObject.getString("Country")
            recitorsModel.flag_code = jsonObject.getString("flagcode")
            recitorsModel.set_gapeless(jsonObject.getInt("isGapeLess"))

            listItems.add(recitorsModel)

            // When several entries share the stored Id, the last one wins; for example, matches at
            // 3 and 7 give a scroll position of 7.
            if(defaultRecitationId==jsonObject.getString("Id")){
                recyclerViewScrollTo=i
            }
        }

        val linearLayoutManager = LinearLayoutManager(activity!!)
        val recitorsAdapter =
            RecitorsAdapter(activity!!, listItems, defaultRecitationId, this)
        requireView().findViewById<RecyclerView>(R.id.recitorsRecyclerView).let {

            it.layoutManager = linearLayoutManager
            it.adapter = recitorsAdapter

        }

        // Scroll to the currently selected recitor once the list is laid out
        requireView().findViewById<RecyclerView>(R.id.recitorsRecyclerView).post {
            requireView().findViewById<RecyclerView>(R.id.recitorsRecyclerView).smoothScrollToPosition(recyclerViewScrollTo)
        }


    }




    companion object {
        /**
         * Stores surahId under "id", which this fragment never reads back; only "index" is used.
         */
        @JvmStatic
        fun newInstance(surahId: String, index: Int) =
            RecitorsFragment().apply {
                arguments = Bundle().apply {

                    putString("id", surahId)
                    putInt("index", index)
                }
            }
    }

    override fun onClick(view: View?, position: Int) {
        if(view?.id==R.id.recitorsContainerView){
            // This one id shows an unavailable dialog and saves nothing.
            if(listItems[position].id == "Yasser_Ad-Dussary_32kbps"){
                AlertDialog.Builder(activity!!)
                    .setTitle("Alert")
                    .setMessage("This recitor is temporarily unavailable")
                    .setPositiveButton(
                        requireContext().resources.getString(R.string.ok)
                    ) { dialog, which -> }
                    .show()
            }else {
                // With index 2 the user confirms first, the message depends on whether
                // MainActivity reports media playing, and only Continue saves the choice.
                if (index==2){
                    val alertMessage=if ((activity as MainActivity).isMediaPlaying()){
                        context!!.resources.getString(R.string.recitor_alert_message)
                    }else{
                        context!!.resources.getString(R.string.recitor_alert_message_two)
                    }
                    AlertDialog.Builder(activity!!)
                        .setTitle(context!!.resources.getString(R.string.alert))
                        .setMessage(alertMessage)
                        .setPositiveButton(context!!.resources.getString(R.string.continue_text)) { dialog, which ->
                            fetchRecitorsFile(position)
                        }
                        .setNegativeButton(context!!.resources.getString(R.string.cancel)) { dialog, which ->

                        }
                        .show()
                } else{
                    fetchRecitorsFile(position)
                }

            }
        }
    }

    /**
     * Required by the interface; item taps arrive through the overload that takes a position.
     */
    override fun onClick(v: View?) {}

    /**
     * Restores the saved toolbar title in every case; index 1 also unlocks the drawer, shows the
     * bottom bar and hides the left container, and index 2 restores the toolbar click and dropdown
     * arrow and unlocks the drawer.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).apply {
            changeToolbarTitle(toolbarName)
            if(index==1) {
                unlockDrawer()
                showBottomBar()

                hideLeftContainer()
            }else if(index==2) {
                assignToolbarClick()
                getToolbarTextView().setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_drop_down_white_24dp,
                    0
                )
                unlockDrawer()
            }
            }
    }

    private fun fetchRecitorsFile(position: Int) {


        dataLayerHelper.open()
        // Single quotes in each value are doubled so the text stays inside its SQL string literal,
        // and the statement has no WHERE clause, so every settings row gets the new values.
        val sql = "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET RecitaionId = '" + listItems[position].id?.replace("'", "''") + "',Recitation = '" + listItems[position].name?.replace("'", "''") + "',RecitationFlagCode = '" + listItems[position].flag_code?.replace("'", "''") + "' , isGapless = '" + listItems[position].is_gapeless() + "'"
        if (dataLayerHelper.executeQuery(sql)) {
            // The caller is notified before the database is closed and the screen is popped, and
            // it receives the index==2 flag unchanged.
            fragmentCallback?.getFlagCode(listItems[position].flag_code,1,index==2)
            dataLayerHelper.close()
            if(index==2) {
                (activity as MainActivity).showProgressContainer(true)
            }
            // Leaves this screen only after a successful write.
            activity?.supportFragmentManager?.popBackStack()
        } else {
            // On failure the database is closed and a toast is shown, but the screen stays open
            // for another try.
            dataLayerHelper.close()
            utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))
        }
    }


}
