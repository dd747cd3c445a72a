/*
 * Shows the adhan settings screen: it reads the settings row from SQLite and fills the Asr method,
 * calculation method and day-light text views from it, then builds the manual-correction summary
 * from a JSON file in the app's external files folder. Each setting is edited in its own dialog. A
 * confirmed choice is written straight back to the settings table with an UPDATE, and half a
 * second later MainActivity is told to reload its settings and recompute location-based data. The
 * list dialogs report taps through onClick(view, position, type), which keeps the pick in shared
 * fields until OK or Cancel clears them. Save and Skip both just leave the screen, because each
 * dialog has already stored its change.
 */
package com.app.muslims365.fragments.AdhanFragments

import android.app.AlertDialog
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.GeneralFragmnet.ManualCorrectionFragment
import com.app.muslims365.fragments.GeneralFragmnet.RingtonesFragment
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for its own rows, as the list-dialog callback and as the receiver of
 * manual-correction updates. All of its UI work goes through requireView(), so callbacks must
 * arrive while the view exists.
 */
class AdhanSettingFragment : Fragment(), View.OnClickListener, InterfaceHelper.GetManualCorrection,
    InterfaceHelper.DialogRecyclerViewInterface {
    /**
     * Radio button of the last tapped entry in the method dialog, kept so the previous one can be
     * unchecked when another is tapped.
     */
    private var radio: RadioButton? = null
    private var toolbarName = ""
    /**
     * Assigned but not read anywhere in this class.
     */
    private var utils = Utils
    /**
     * Created in onViewCreated and opened and closed around each single query, so every dialog
     * handler reopens it before writing.
     */
    private lateinit var dataLayerHelper: DataLayerHelper
    /**
     * Index of the last pick from either list dialog. It is only ever written here.
     */
    private var valuePosition = 0
    /**
     * Text of the pending pick, shared by both list dialogs. An empty string means nothing has
     * been chosen, and the OK handlers test for exactly that.
     */
    var value = ""
    /**
     * Index into PrayTime.adhanMethodsList of the picked method, stored as defaultMethodId when
     * the method dialog is confirmed.
     */
    private var defaultMethodID = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_adhan_setting, container, false)
    }

    /**
     * Replaced each time a list dialog opens, so it always refers to the most recently shown list.
     */
    private var dialogAdapter: DialogManualCorrectionAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured before the title is changed below, so onDestroy can put the previous title
        // back.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_adhan_timings))
        (activity as MainActivity).hideBottomBar()
        dataLayerHelper = DataLayerHelper(requireContext())
        dataLayerHelper.open()
        // The columns are read by position in getAdhaanValues, so this SELECT * relies on the
        // table's column order.
        val cursor = dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        // Moves to the first row. Only that row is read, so the table must hold at least one.
        cursor.moveToNext()
        getAdhaanValues(cursor)
        cursor.close()
        dataLayerHelper.close()
        // The listeners are attached only after the texts are filled, so no click can see the
        // views before they are loaded.
        requireView().findViewById<MaterialButton>(R.id.adhan_setting_save).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.adhan_skip_setting).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_asr_calculation)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_methods).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_day_light_saving_selector)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_manual_correction)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_ringtones)
            .setOnClickListener(this)
    }

    /**
     * Undoes the toolbar, drawer and bottom-bar changes from onViewCreated and sets the SharedPref
     * flag "AdhanSettingFragment" to true each time the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        SharedPref.write("AdhanSettingFragment", true)
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Save and Skip behave the same way, because every dialog in this screen writes its
            // value when it is confirmed.
            R.id.adhan_setting_save -> {
                val fragment = requireActivity()
                fragment.supportFragmentManager.popBackStack()
            }
            R.id.adhan_skip_setting -> {
                val fragment = requireActivity()
                fragment.supportFragmentManager.popBackStack()
            }
            R.id.adhan_asr_calculation -> {
                val view = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                val dialog = BottomSheetDialog(requireContext())

                dialog.setContentView(view)
                dialog.show()

                val bottomSheetTitle = view.findViewById<TextView>(R.id.bottom_sheet_title)
                bottomSheetTitle.text = resources.getString(R.string.asr_calculation)

                val radioShafi = view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
                radioShafi.text = resources.getString(R.string.asr_option_one)

                // The current option is chosen by comparing the displayed text with the option
                // strings. A stored type that matches neither string leaves both buttons
                // unchecked.
                if (requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text == resources.getString(
                        R.string.asr_option_one
                    )
                ) {
                    radioShafi.isChecked = true
                }

                val radioHanafi = view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
                radioHanafi.text = resources.getString(R.string.asr_option_two)

                if (requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text == resources.getString(
                        R.string.asr_option_two
                    )
                ) {
                    radioHanafi.isChecked = true
                }

                val radioArabic = view.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
                // The listener is attached after the initial check above, so preselecting a button
                // does not trigger a database write. Only a real change in the user's choice
                // reaches the UPDATE.
                radioArabic.setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text =
                            resources.getString(R.string.asr_option_one)
                        // cancel the dialog
                        dialog.cancel()
                    } else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text =
                            resources.getString(R.string.asr_option_two)
                        // cancel the dialog
                        dialog.cancel()
                    }
                    // This comes after the text update because the UPDATE stores the displayed
                    // text as AsarCalculationType. The id is 1 for the second option and 0
                    // otherwise; for example, picking the second option writes id 1 with that
                    // option's string.
                    dataLayerHelper.open()
                    // The result is not acted on, and the helper is closed on both branches.
                    if (dataLayerHelper.executeQuery(
                            "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET AsarCalculationId = " + (if (checkedId == R.id.bottom_sheet_radio_button2) 1 else 0) + ", AsarCalculationType = '"
                                    + requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text + "'"
                        )
                    ) {
                        dataLayerHelper.close()
                    } else {
                        dataLayerHelper.close()
                    }

                    // The activity is captured now so the delayed block does not look up activity
                    // again after the fragment may have detached.
                    val mainActivity = activity as MainActivity
                    mainActivity.showProgressContainer(true)
                    Handler().postDelayed({
                        // Recreated meanwhile: the new activity reads the saved row itself, and
                        // the old one's fragments have no views left.
                        if (mainActivity.isFinishing || mainActivity.isDestroyed) return@postDelayed
                        mainActivity.refreshStaticSettingVariable()
                        mainActivity.locationChange()
                        mainActivity.hideProgressContainer()
                    }, 500)

                }

                // Cancel only closes the sheet, and nothing is written.
                val cancelButton = view.findViewById<Button>(R.id.bottom_sheet_cancel)
                cancelButton.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(p0: View?) {
                        dialog.cancel()
                    }
                })
            }
            R.id.adhan_methods -> {
                val adhanMethodList = ArrayList<String>()
                // The list is copied into a fresh ArrayList so the adapter works on its own list
                // rather than on PrayTime's.
                adhanMethodList.addAll(PrayTime.adhanMethodsList)
                openAdhanMethodDialog(adhanMethodList)
            }
            R.id.adhan_day_light_saving_selector -> {
                val dayLightSaving = ArrayList<String>()
                dayLightSaving.addAll(PrayTime.dayLightSavingList)
                openDayLightDialog(dayLightSaving)
            }
            R.id.adhan_manual_correction -> {
                // The fragment is registered as the callback, so ManualCorrectionFragment can push
                // the new summary text back through getManualCorrectionUpdateData.
                val fragment = ManualCorrectionFragment.newInstance(3)
                fragment.setFragmentCallback(this)
                (activity as MainActivity).changeFragment("ManualCorrectionFragment", fragment)
            }
            R.id.adhan_ringtones -> {
                val fragment = RingtonesFragment.newInstance(3)
                (activity as MainActivity).changeFragment("RingtonesFragment", fragment)
            }
        }
    }

    /**
     * The type strings must match the ones passed to DialogManualCorrectionAdapter ("Adhan",
     * "DayLight"). Clicks from views other than radioButton are ignored.
     */
    override fun onClick(view: View?, position: Int, type: String) {

        // For "DayLight", no radio reference is tracked here. For "Adhan", the previously tapped
        // button is unchecked by hand.
        if (view != null && view.id == R.id.radioButton) {

            when (type) {
                "DayLight" -> {
                    value = PrayTime.dayLightSavingList[position]
                    valuePosition = position
                }
                "Adhan" -> {

                    // The buttons are compared by reference. For example, tapping row 2 after row
                    // 0 unchecks row 0's button, then records position 2 as both valuePosition and
                    // defaultMethodID.
                    if (radio != null && radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                        radio!!.isChecked = false
                    }
                    radio = view.findViewById(R.id.radioButton)

                    value = PrayTime.adhanMethodsList[position]
                    valuePosition = position
                    defaultMethodID = position
                }
            }
        }
    }

    /**
     * Called back from ManualCorrectionFragment. requireView() throws if this fragment's view has
     * already been destroyed.
     */
    override fun getManualCorrectionUpdateData(data: String) {
        requireView().findViewById<TextView>(R.id.manual_correction_text).text = data
    }

    /**
     * Column 7 (manualTiming) feeds the day-light text and column 23 feeds the method text.
     * Columns 2 and 22 are only logged.
     */
    private fun getAdhaanValues(settings_tbl: Cursor) {

        val adhanCalculationId = settings_tbl.getString(2)
        val adhanCalculationType = settings_tbl.getString(3)
        val manualTiming = settings_tbl.getString(7)
        val defaultMethodId = settings_tbl.getString(22)
        val defaultMethod = settings_tbl.getString(23)


        requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text =
            adhanCalculationType
        requireView().findViewById<TextView>(R.id.adhan_methods_text).text = defaultMethod
        requireView().findViewById<TextView>(R.id.day_light_text).text = manualTiming

        getAndSetManualCorrectionData()
        Log.d(
            "SettingFragment",
            "adhanCalculationId $adhanCalculationId adhanCalculationType $adhanCalculationType manualTiming $manualTiming defaultMethodId $defaultMethodId defaultMethod $defaultMethod"
        )
    }

    /**
     * Each entry is an object with "Azan" and "Timing". Names outside the six listed are skipped,
     * and an entry missing a key is logged and skipped without stopping the loop.
     */
    private fun getAndSetManualCorrectionData() {
        val filePath =
            requireContext().getExternalFilesDir(null).toString() + "/Adhan/AdhanNotification/ManualCorrection.json"
        val parseArray = FileHelper.readFromJsonArrayFile(filePath, requireContext(), true)
        // Pieces are appended in the file's order, with a comma after each prayer but none after
        // Imsak. For example, entries Fajr 2, Dhuhr 0 and Imsak 1 give "2,0,1".
        var times = ""
        if (parseArray != null) {
            for (i in 0 until parseArray.length()) {
                try {
                    val itemObject = JSONObject(parseArray.get(i).toString())
                    Log.d("ManualFragment", "Timings " + itemObject.getInt("Timing"))
                    Log.d("ManualFragment", "Timings " + itemObject.getString("Azan"))
                    when (itemObject.getString("Azan")) {
                        "Imsak" -> times += itemObject.getInt("Timing").toString()
                        "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha" -> times += itemObject.getInt(
                            "Timing"
                        ).toString() + ","
                    }

                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }

            }
        }
        // When the file cannot be read, the summary is set to an empty string.
        requireView().findViewById<TextView>(R.id.manual_correction_text).text = times

    }

    private fun openAdhanMethodDialog(adhanMethodList: ArrayList<String>) {
        val view = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val dialog = builder.create()
        // The dialog cannot be dismissed by tapping outside it, so only OK and Cancel close it,
        // and both clear value.
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.dialog_title).text =
            requireContext().resources.getString(R.string.menu_adhan_method)
        val dialogRecyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        // The current method text is passed to the adapter so it can mark the matching row as
        // selected.
        dialogAdapter = DialogManualCorrectionAdapter(
            requireActivity(),
            adhanMethodList,
            this,
            "Adhan",
            false,
            null,
            requireView().findViewById<TextView>(R.id.adhan_methods_text).text.toString(),
            true
        )
        dialogRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        dialogRecyclerView.adapter = dialogAdapter
        // The selected radio is read after a short delay rather than at once, giving the list time
        // to bind its rows. This lets the first tap in onClick uncheck the preselected button.
        Handler().postDelayed({
            radio = dialogAdapter?.getSelectedRadio()
        }, 100)
        view.findViewById<TextView>(R.id.ok_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // If no row has been tapped since the dialog opened, OK does nothing and the
                // dialog stays open.
                if (value != "") {
                    requireView().findViewById<TextView>(R.id.adhan_methods_text).text = value
                    dataLayerHelper.open()
                    // The position index and the displayed text are stored together as
                    // defaultMethodId and defaultMethod.
                    if (dataLayerHelper.executeQuery(
                            "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET defaultMethodId = "
                                    + defaultMethodID + ", defaultMethod = '"
                                    + requireView().findViewById<TextView>(R.id.adhan_methods_text).text + "'"
                        )
                    ) {
                        dataLayerHelper.close()
                    } else {
                        dataLayerHelper.close()
                    }
                    val mainActivity = activity as MainActivity
                    mainActivity.showProgressContainer(true)
                    Handler().postDelayed({
                        if (mainActivity.isFinishing || mainActivity.isDestroyed) return@postDelayed
                        mainActivity.refreshStaticSettingVariable()
                        mainActivity.locationChange()
                        mainActivity.hideProgressContainer()
                    }, 500)
                    // value is cleared so a pick here cannot carry over into the day-light dialog.
                    value = ""
                    dialog.dismiss()
                }

            }
        })
        view.findViewById<TextView>(R.id.cancel_label)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    value = ""
                    dialog.dismiss()
                }
            })
        dialog.show()
    }

    private fun openDayLightDialog(dayLightSaving: ArrayList<String>) {
        val view = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val dialog = builder.create()
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.dialog_title).text =
            requireContext().resources.getString(R.string.menu_adhan_day_light)
        val dialogRecyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        // The same adapter and layout are reused with the type "DayLight", which onClick(view,
        // position, type) uses to pick the right list.
        dialogAdapter = DialogManualCorrectionAdapter(
            requireActivity(),
            dayLightSaving,
            this,
            "DayLight",
            false,
            null,
            requireView().findViewById<TextView>(R.id.day_light_text).text.toString(),
            true
        )
        dialogRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        dialogRecyclerView.adapter = dialogAdapter

        view.findViewById<TextView>(R.id.ok_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Unlike the method dialog, OK closes this dialog even when nothing was picked. In
                // that case no write happens.
                if (value != "") {
                    requireView().findViewById<TextView>(R.id.day_light_text).text = value
                    dataLayerHelper.open()
                    // The chosen entry goes through toInt() before being written as manualTiming,
                    // so every entry in dayLightSavingList must parse as an integer or this
                    // throws.
                    if (dataLayerHelper.executeQuery(
                            "UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET manualTiming = '"
                                    + requireView().findViewById<TextView>(R.id.day_light_text).text.toString()
                                .toInt() + "'"
                        )
                    ) {
                        dataLayerHelper.close()
                    } else {
                        dataLayerHelper.close()
                    }
                    val mainActivity = activity as MainActivity
                    mainActivity.showProgressContainer(true)
                    Handler().postDelayed({
                        if (mainActivity.isFinishing || mainActivity.isDestroyed) return@postDelayed
                        mainActivity.refreshStaticSettingVariable()
                        mainActivity.locationChange()
                        mainActivity.hideProgressContainer()
                    }, 500)
                    // Reset for the same reason as in the method dialog, so a pending pick does
                    // not reach the other dialog.
                    value = ""
                }
                dialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.cancel_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                value = ""
                dialog.dismiss()
            }
        })

        dialog.show()
    }
}
