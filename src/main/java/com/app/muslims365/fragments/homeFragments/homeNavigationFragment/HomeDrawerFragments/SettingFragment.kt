/*
 * Settings screen that loads the first row of the local SQLite settings table into its controls
 * and writes each change straight back. onViewCreated opens DataLayerHelper, fills the views
 * through the get…Values methods, and then wires one shared click handler and one shared switch
 * handler. Each handler opens the helper, runs an UPDATE and closes it again. The list dialogs for
 * day-light saving, adhan method and Hijri correction share the fields radio, value and
 * defaultMethodID with the adapter callback onClick(view, position, type). Changing location runs
 * LocationHelper, Geocoder and a time-zone request, then rewrites the location table and notifies
 * MainActivity.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.app.Activity
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.GeneralFragmnet.ManualCorrectionFragment
import com.app.muslims365.fragments.GeneralFragmnet.RingtonesFragment
import com.app.muslims365.fragments.QuranFragments.RecitorsFragment
import com.app.muslims365.fragments.QuranFragments.TranslatorsFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.LocationHelper
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.switchmaterial.SwitchMaterial

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own listener for every control and as the callback target for child screens.
 * Translators, recitors and manual correction report back through the interfaces listed here, and
 * ChangeLocationFragment reports back through FragmentCallBack. LocationHelper delivers its result
 * through LocationInterface. The fragment must be hosted by MainActivity, because nearly every
 * path casts activity or requireContext() to it.
 */
class SettingFragment(): Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    InterfaceHelper.DialogRecyclerViewInterface, InterfaceHelper.GetManualCorrection,
    InterfaceHelper.GetQuranFlagCode,
    InterfaceHelper.LocationInterface, InterfaceHelper.FragmentCallBack {
    /**
     * Kept from onViewCreated. The code itself reaches views through requireView() instead.
     */
    private var fragmentView: View? =null
    private var settingTag="SettingFragment"
    /**
     * Toolbar title in use before this screen replaced it. onDestroy puts it back.
     */
    private var toolbarName=""
    private var utils: Utils = Utils
    /**
     * List position of the last row tapped in the adhan-method dialog, written by the adapter
     * callback.
     */
    var defaultMethodID:Int = 0
    /**
     * One helper for the whole screen. It is opened just before each read or write and closed
     * right after, so callers must pair open() with close() on every branch.
     */
    lateinit var dataLayerHelper: DataLayerHelper
    /**
     * The RadioButton currently checked in an open list dialog. The adapter callback uses it to
     * uncheck the previous row when another row is tapped, so only one row stays selected across
     * the RecyclerView.
     */
    private var radio: RadioButton? =null

    /**
     * Created once with the fragment. getLocationCityCountry takes its time for the time-zone
     * request, so the timestamp is the moment the fragment was built, not the moment of the
     * request.
     */
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Adapter of whichever list dialog was opened last. The delayed read of its selected radio
     * depends on this field.
     */
    private var dialogAdapter: DialogManualCorrectionAdapter?=null
    /**
     * Must be set through setGlobalQuranCallBack before a translation flag arrives in getFlagCode
     * with type 0; otherwise reading this lateinit throws.
     */
    private lateinit var globalQuranCallBack: InterfaceHelper.UpdateGlobalQuranTranslation

    /**
     * Assigned anew each time showLocationDialog runs, so the button handlers dismiss the dialog
     * that is currently on screen.
     */
    private lateinit var alertLocation:AlertDialog
    /**
     * Stays null until the user asks for the current location. The permission and settings results
     * use safe calls so they do nothing before that.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Set to this fragment in onViewCreated and handed to ChangeLocationFragment. Its back press
     * then runs performFuntionalityOnBackPress here.
     */
    private lateinit var onBackPressListener: InterfaceHelper.FragmentCallBack

    /**
     * Request code that onRequestPermissionsResult compares against. Only results carrying it
     * resume the location lookup.
     */
    private val PERMISSION_ID = 421
    /**
     * Request code that onActivityResult compares against before retrying the last location.
     */
    private val REQUEST_CODE_CHECK_SETTINGS = 321
    /**
     * Label of the last row tapped in a list dialog. An empty string means nothing was picked, so
     * OK must not write. Every cancel and every successful Hijri save resets it, so a stale pick
     * from one dialog cannot be committed by the next one.
     */
    var value = ""

    /**
     * Host-side hook. getFlagCode calls it after a new translation flag is shown.
     */
    fun setGlobalQuranCallBack(callBack: InterfaceHelper.UpdateGlobalQuranTranslation){
        globalQuranCallBack=callBack
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    /**
     * Changes the activity chrome (expanded, non-scrolling toolbar, locked drawer, hidden bottom
     * bar, new title) and loads stored values before attaching listeners. The values set in the
     * get…Values methods therefore do not fire onCheckedChanged and write themselves straight back
     * to the database.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView=view
        onBackPressListener=this
        // Saved before changeToolbarTitle below overwrites it, so onDestroy can restore the
        // previous title.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.menu_home_setting))
        (activity as MainActivity).hideBottomBar()

        dataLayerHelper = DataLayerHelper(requireContext())
        dataLayerHelper.open()
        // The settings table is read with SELECT * and each loader reads columns by index. The
        // loaders depend on the table's column order.
        var cur: Cursor = dataLayerHelper.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        // Moves to the first row. The loaders below call getString on that row, so the table must
        // already hold a row; with an empty table those calls throw.
        cur.moveToNext()
        // The five loaders read from the same cursor position and only fill views. Adhan values
        // also set PrayTime.asrTime, so opening settings updates that shared value.
        getQuranValues(cur)
        getAdhaanValues(cur)
        getJamaatValues(cur)
        getHijriCalendarValues(cur)
        getOtherValues(cur)
        // Cursor and helper are closed here. Later handlers reopen the helper for each write.
        cur.close()
        dataLayerHelper.close()


        // The five section headers act as an accordion; see the heading cases in onClick.
        requireView().findViewById<ConstraintLayout>(R.id.quran_heading_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_heading_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.jamaat_heading_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_heading_containers).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.other_settings_heading_container).setOnClickListener(this)

        // Quran Click Listeners
        requireView().findViewById<CircleImageView>(R.id.quran_translation_flag_image) .setOnClickListener(this)
        // Tapping either flag opens a picker screen that reports the chosen flag back through
        // getFlagCode.
        requireView().findViewById<CircleImageView>(R.id.quran_audio_recitation_flag).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.quran_arabic_script_selector).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.quran_arabic_script_selector).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.quran_minusarabicfont).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.quran_addarabicfont).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.quran_minustranslatiofont).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.quran_addtranslatiofont).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.quran_view_selector).setOnClickListener(this)


        // The three Quran switches are attached only after getQuranValues has set their checked
        // state, so the load does not trigger an UPDATE.
        requireView().findViewById<SwitchMaterial>(R.id.quran_stay_awake_switch).setOnCheckedChangeListener(this)
        requireView().findViewById<SwitchMaterial>(R.id.quran_show_translation_switch).setOnCheckedChangeListener(this)
        requireView().findViewById<SwitchMaterial>(R.id.quran_show_phonetics_switch).setOnCheckedChangeListener(this)

        // Adhan Click Listeners
        requireView().findViewById<ConstraintLayout>(R.id.adhan_asr_calculation).setOnClickListener(this)
        // Adhan method, day-light saving and (further down) the Hijri selector open list dialogs
        // built on DialogManualCorrectionAdapter. Asr calculation uses a bottom sheet instead.
        requireView().findViewById<ConstraintLayout>(R.id.adhan_methods).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_day_light_saving_selector).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_manual_correction).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.adhan_ringtones).setOnClickListener(this)


        //Jamat Click Listeners
        requireView().findViewById<ConstraintLayout>(R.id.jamaat_distance_selector).setOnClickListener(this)

        //Hijri Calendar
        requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_selector).setOnClickListener(this)

        //other setting
        requireView().findViewById<ConstraintLayout>(R.id.others_application_setting).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.other_language_selector).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.other_notification_time).setOnClickListener(this)
        // The verse-notification switch shows a confirmation dialog when turned on; see
        // onCheckedChanged.
        requireView().findViewById<Switch>(R.id.other_verse_notification_selector).setOnCheckedChangeListener(this)
        requireView().findViewById<TextView>(R.id.other_change_location).setOnClickListener(this)

        //weather
        requireView().findViewById<ConstraintLayout>(R.id.weather_selector).setOnClickListener(this)

    }

    /**
     * Reverses each chrome change made in onViewCreated. The drawer is unlocked, scrolling and the
     * bottom bar come back, and the saved toolbarName becomes the title again.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
    }

    /**
     * Single dispatcher for every clickable view on the screen, switching on the view id. The
     * bottom-sheet branches share one layout with up to three radio buttons. Each one checks the
     * button whose label matches the current text before it attaches its change listener, so
     * preselecting does not write.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onClick(view: View?) {
        // A null view does nothing. The when below has no else, so ids it does not list are
        // ignored.
        if (view!=null)
        when(view.id) {
            // Bottom sheet as dialog
            R.id.quran_arabic_script_selector ->{
                // Arabic script sheet. The chosen label is written as QuranScriptName.
                // getQuranValues later maps the exact text "IndoPak" to the IndoPak string and any
                // other value to Uthmani.
                var dialogView: View = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                val dialog: BottomSheetDialog = BottomSheetDialog(requireContext())
                dialog.setContentView(dialogView)
                dialog.show()


                val title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
                title.text = resources.getString(R.string.arabic_script)

                // Preselection compares the shown label with the literal names, while the label is
                // written from string resources. A match depends on those resources reading
                // exactly "IndoPak" and "Uthmani".
                var dialogButton1 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
                dialogButton1.text = resources.getString(R.string.indopak)
                if (requireView().findViewById<TextView>(R.id.arabic_script_text).text.equals("IndoPak")){
                    dialogButton1.isChecked=true
                }

                var dialogButton2 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
                dialogButton2.text = resources.getString(R.string.uthmani)
                if (requireView().findViewById<TextView>(R.id.arabic_script_text).text.equals("Uthmani")){
                    dialogButton2.isChecked=true
                }

                // The sheet is cancelled first and the row written afterwards. Whichever branch
                // ran, the UPDATE stores the label as it stands at that point.
                dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        requireView().findViewById<TextView>(R.id.arabic_script_text).text = resources.getString(R.string.indopak)
                        dialog.cancel()
                    }
                    else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        requireView().findViewById<TextView>(R.id.arabic_script_text).text = resources.getString(R.string.uthmani)
                        dialog.cancel()
                    }
                    //store to database
                    dataLayerHelper.open()
                    // The UPDATE has no WHERE clause, so it sets the column on every row of the
                    // settings table; only the first row is ever read back. Both branches close
                    // the helper whether or not the statement succeeded.
                    if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET QuranScriptName = '"+requireView().findViewById<TextView>(R.id.arabic_script_text).text+"'")){
                        dataLayerHelper.close()
                    }else{
                        dataLayerHelper.close()
                    }
                }

                // Cancel only closes the sheet, so the stored value and the label stay as they
                // were.
                var dialogButtonCancel = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
                dialogButtonCancel.setOnClickListener {
                    dialog.cancel()
                }
            }
            // The translators screen is added over this one rather than replacing it. This
            // fragment's view stays alive, so getFlagCode can update the flag when the callback
            // arrives, and the back stack returns here.
            R.id.quran_translation_flag_image ->{
                var translationFragment: TranslatorsFragment = TranslatorsFragment()
                translationFragment.setFragmentCallback(this)
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, translationFragment, "TranslatorsFragment").addToBackStack(null)
                    .commit();
            }
            // Same pattern as the translator flag. The recitor screen reports back with type 1 in
            // getFlagCode.
            R.id.quran_audio_recitation_flag -> {
                var recitorFragment: RecitorsFragment = RecitorsFragment()
                recitorFragment.setFragmentCallback(this)
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, recitorFragment, "RecitorsFragment").addToBackStack(null)
                    .commit();
            }
            // Quran view sheet with three options; the third radio button is hidden in the shared
            // layout and is made visible here. The choice is stored twice, as a number in
            // QuranViewId and as the label in QuranViewType.
            R.id.quran_view_selector ->{
                var dialogView:View = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                val dialog: BottomSheetDialog = BottomSheetDialog(requireContext())
                dialog.setContentView(dialogView)
                dialog.show()

                val title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
                title.text = resources.getString(R.string.menu_home_language)

                var dialogButton1 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
                dialogButton1.text = resources.getString(R.string.ayat_by_ayat)
                if (requireView().findViewById<TextView>(R.id.quran_view_text).text== resources.getString(R.string.ayat_by_ayat)){
                    dialogButton1.isChecked=true
                }

                var dialogButton2 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
                dialogButton2.text = resources.getString(R.string.single_aya)
                if (requireView().findViewById<TextView>(R.id.quran_view_text).text== resources.getString(R.string.single_aya)){
                    dialogButton2.isChecked=true
                }

                var dialogButton3 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button3)
                dialogButton3.visibility = View.VISIBLE
                dialogButton3.text = resources.getString(R.string.full_surah)
                if (requireView().findViewById<TextView>(R.id.quran_view_text).text== resources.getString(R.string.full_surah)){
                    dialogButton3.isChecked=true
                }

                // Listener attached after preselection, as with the script sheet, so opening the
                // sheet writes nothing.
                dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        requireView().findViewById<TextView>(R.id.quran_view_text).text = resources.getString(R.string.ayat_by_ayat)
                        dialog.cancel()
                    }
                    else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        requireView().findViewById<TextView>(R.id.quran_view_text).text = resources.getString(R.string.single_aya)
                        dialog.cancel()
                    }else if (checkedId == R.id.bottom_sheet_radio_button3) {
                        requireView().findViewById<TextView>(R.id.quran_view_text).text = resources.getString(R.string.full_surah)
                        dialog.cancel()
                    }
                    //store to database
                    dataLayerHelper.open()
                    // Maps the label to its id by comparing it against the same string resources
                    // used for the buttons. For example, the single-aya label writes QuranViewId
                    // '2' and full surah writes '3'. A label matching none of them leaves
                    // QuranViewId untouched but still writes QuranViewType.
                    val value =requireView().findViewById<TextView>(R.id.quran_view_text).text.toString()
                    if (value == resources.getString(R.string.ayat_by_ayat)){
                        dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET QuranViewId = '1'")
                    }else if (value == resources.getString(R.string.single_aya)){
                        dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET QuranViewId = '2'")
                    }else if (value == resources.getString(R.string.full_surah)){
                        dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET QuranViewId = '3'")
                    }
                    // Runs after the id update on the same open helper. Both branches close it.
                    if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET QuranViewType = '"+requireView().findViewById<TextView>(
                            R.id.quran_view_text).text+"'")){
                        dataLayerHelper.close()
                    }else{
                        dataLayerHelper.close()
                    }
                }

                var dialogButtonCancel = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
                dialogButtonCancel.setOnClickListener {
                    dialog.cancel()
                }
            }
            // The static lists are copied into a fresh ArrayList before being handed to the
            // dialog. The adapter gets its own list, while the position-based lookups in the
            // adapter callback still index the PrayTime list in the same order.
            R.id.adhan_day_light_saving_selector ->{
                var dayLightList= ArrayList<String>()
                dayLightList.addAll(PrayTime.dayLightSavingList)
                openDayLightDialog(dayLightList)
            }
            // Asr sheet with two options. Preselection compares the shown label with the two
            // option strings, which getAdhaanValues loads from the stored calculation type.
            R.id.adhan_asr_calculation -> {
                var dialogView:View = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                val dialog: BottomSheetDialog = BottomSheetDialog(requireContext())
                dialog.setContentView(dialogView)
                dialog.show()


                val title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
                title.text = resources.getString(R.string.asr_calculation)

                var asrOptionOne = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
                asrOptionOne.text = resources.getString(R.string.asr_option_one)
                if (requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text== resources.getString(R.string.asr_option_one)){
                    asrOptionOne.isChecked=true
                }

                var asrOptionTwo = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
                asrOptionTwo.text = resources.getString(R.string.asr_option_two)
                if (requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text== resources.getString(R.string.asr_option_two)){
                    asrOptionTwo.isChecked=true
                }
                // Selection handling is delegated to AsrCalculationCheckedListener. It receives
                // this fragment, a fresh IntRef and the dialog, so each sheet starts with its own
                // IntRef.
                dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener(AsrCalculationCheckedListener(this, Ref.IntRef(), dialog))

                val dialogButtonCancel = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
                dialogButtonCancel.setOnClickListener {
                    dialog.cancel()
                }
            }
            // Opens the method list with the current method label passed in for preselection. The
            // commit happens in AdhanMethodConfirmListener.
            R.id.adhan_methods -> {
                var adhanMethodList= ArrayList<String>()
                adhanMethodList.addAll(PrayTime.adhanMethodsList)
                openAdhanMethodDialog(adhanMethodList)
            }
            // Manual correction is pushed through MainActivity with this fragment as its callback.
            // The updated summary comes back through getManualCorrectionUpdateData.
            R.id.adhan_manual_correction -> {
                var manualCorrectionFragment: ManualCorrectionFragment =
                    ManualCorrectionFragment.newInstance(1)
                manualCorrectionFragment.setFragmentCallback(this)
                (activity as MainActivity).changeFragment("ManualCorrectionFragment", manualCorrectionFragment)
            }
            // Ringtones screen is opened through MainActivity; nothing is expected back from it.
            R.id.adhan_ringtones -> {
                var ringTonesFragment: RingtonesFragment = RingtonesFragment.newInstance(1)
                (activity as MainActivity).changeFragment("RingtonesFragment", ringTonesFragment)
            }
            // Distance unit sheet. The label is stored as defaultDistance and then passed to
            // MainActivity.
            R.id.jamaat_distance_selector ->{
                var dialogView:View = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                val dialog: BottomSheetDialog = BottomSheetDialog(requireContext())
                dialog.setContentView(dialogView)
                dialog.show()

                val title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
                title.text = resources.getString(R.string.distance_title)

                var dialogButton1 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
                dialogButton1.text = resources.getString(R.string.miles)

                if (requireView().findViewById<TextView>(R.id.jamaat_distance_text).text== resources.getString(R.string.miles)){
                    dialogButton1.isChecked=true
                }

                var dialogButton2 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
                dialogButton2.text = resources.getString(R.string.km)

                if (requireView().findViewById<TextView>(R.id.jamaat_distance_text).text== resources.getString(R.string.km)){
                    dialogButton2.isChecked=true
                }

                // After the write, MainActivity is told to refresh its setting values and switch
                // the distance unit to the label. Both calls come after the UPDATE, so they run
                // once the new unit is in the table.
                dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        requireView().findViewById<TextView>(R.id.jamaat_distance_text).text = resources.getString(R.string.miles)
                        dialog.cancel()
                    }
                    else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        requireView().findViewById<TextView>(R.id.jamaat_distance_text).text = resources.getString(R.string.km)
                        dialog.cancel()
                    }

                    //store to database
                    dataLayerHelper.open()
                    if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET defaultDistance = '"+requireView().findViewById<TextView>(R.id.jamaat_distance_text).text+"'")){
                        dataLayerHelper.close()
                    }else{
                        dataLayerHelper.close()
                    }
                    (activity as MainActivity).refreshStaticSettingVariable()
                    (activity as MainActivity).changeDistanceUnit(requireView().findViewById<TextView>(R.id.jamaat_distance_text).text.toString())
                }

                var dialogButtonCancel = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
                dialogButtonCancel.setOnClickListener {
                    dialog.cancel()
                }
            }
            // Hijri correction list. Unlike the other two list dialogs, its OK handling is inline
            // in openHijriCalendardDialog.
            R.id.hijri_calendar_selector->{
                var hijriCalendar= ArrayList<String>()
                hijriCalendar.addAll(PrayTime.hijriCalendarList)
                openHijriCalendardDialog(hijriCalendar)
            }
            // Opens the system app-details page for this package, where the user manages
            // permissions and notifications.
            R.id.others_application_setting->{
                var intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + requireContext().getPackageName()))
                startActivity(intent)
            }
            // Language sheet with three fixed names and the third button made visible. Here a
            // choice only sets the label and closes the sheet.
            R.id.other_language_selector ->{
                var dialogView:View = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                val dialog: BottomSheetDialog = BottomSheetDialog(requireContext())
                dialog.setContentView(dialogView)
                dialog.show()

                val title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
                title.text = resources.getString(R.string.menu_home_language)

                var dialogButton1 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
                dialogButton1.text = "English"

                if (requireView().findViewById<TextView>(R.id.other_language_text).text== "English"){
                    dialogButton1.isChecked=true
                }

                var dialogButton2 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
                dialogButton2.text = "Urdu"

                if (requireView().findViewById<TextView>(R.id.other_language_text).text== "Urdu"){
                    dialogButton2.isChecked=true
                }

                var dialogButton3 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button3)
                dialogButton3.visibility = View.VISIBLE
                dialogButton3.text = "Arabic"

                if (requireView().findViewById<TextView>(R.id.other_language_text).text== "Arabic"){
                    dialogButton3.isChecked=true
                }

                dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        requireView().findViewById<TextView>(R.id.other_language_text).text = "English"
                        dialog.cancel()
                    }
                    else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        requireView().findViewById<TextView>(R.id.other_language_text).text = "Urdu"
                        dialog.cancel()
                    }else if (checkedId == R.id.bottom_sheet_radio_button3) {
                        requireView().findViewById<TextView>(R.id.other_language_text).text = "Arabic"
                        dialog.cancel()
                    }
                }

                var dialogButtonCancel = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
                dialogButtonCancel.setOnClickListener {
                    dialog.cancel()
                }
            }
            // Offers current-location lookup or manual entry; see showLocationDialog.
            R.id.other_change_location->{
                showLocationDialog()
            }

            // Font size steps are bounded to 1..5 by the two buttons. Plus acts only below 5, so 4
            // becomes 5 and 5 stays 5. The label is parsed as an Int, so it must hold a whole
            // number as loaded from column 26 of the settings table.
            R.id.quran_addtranslatiofont ->{
                if (requireView().findViewById<TextView>(R.id.quran_textViewtranslatiofont).text.toString().toInt() < 5) {

                    requireView().findViewById<TextView>(R.id.quran_textViewtranslatiofont).text = (requireView().findViewById<TextView>(
                        R.id.quran_textViewtranslatiofont).text.toString().toInt() + 1).toString()

                    //store to database
                    dataLayerHelper.open()
                    if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET TranslationFontSize = '"+requireView().findViewById<TextView>(
                            R.id.quran_textViewtranslatiofont
                        ).text+"'")){
                        dataLayerHelper.close()
                    }else{
                        dataLayerHelper.close()
                    }
                }
            }
            // Minus acts only above 1, so 2 becomes 1 and a further tap leaves 1. The new label is
            // written to TranslationFontSize.
            R.id.quran_minustranslatiofont ->{
                if (requireView().findViewById<TextView>(R.id.quran_textViewtranslatiofont).text.toString().toInt() != 1 ){
                    if (requireView().findViewById<TextView>(R.id.quran_textViewtranslatiofont).text.toString().toInt() > 1 ){
                        requireView().findViewById<TextView>(R.id.quran_textViewtranslatiofont).text = (requireView().findViewById<TextView>(R.id.quran_textViewtranslatiofont).text.toString().toInt() -1).toString()
                        //store to database
                        dataLayerHelper.open()
                        if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET TranslationFontSize = '"+requireView().findViewById<TextView>(
                                R.id.quran_textViewtranslatiofont
                            ).text+"'")){
                            dataLayerHelper.close()
                        }else{
                            dataLayerHelper.close()
                        }
                    }
                }
            }
            // Same 1..5 rule for the Arabic font size, stored as QuranFontSize. Its starting value
            // comes from column 19 in getQuranValues.
            R.id.quran_addarabicfont ->{
                if (requireView().findViewById<TextView>(R.id.quran_textViewarabicfont).text.toString().toInt() < 5 ) {

                    requireView().findViewById<TextView>(R.id.quran_textViewarabicfont).text = (requireView().findViewById<TextView>(
                        R.id.quran_textViewarabicfont).text.toString().toInt() + 1).toString()
                    //store to database
                    dataLayerHelper.open()
                    if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET QuranFontSize = '"+requireView().findViewById<TextView>(
                            R.id.quran_textViewarabicfont
                        ).text+"'")){
                        dataLayerHelper.close()
                    }else{
                        dataLayerHelper.close()
                    }
                }

            }
            // Lower bound of the Arabic font size; a value of 1 is left alone.
            R.id.quran_minusarabicfont ->{
                if (requireView().findViewById<TextView>(R.id.quran_textViewarabicfont).text.toString().toInt() != 1 ){
                    if (requireView().findViewById<TextView>(R.id.quran_textViewarabicfont).text.toString().toInt() > 1 ) {
                        requireView().findViewById<TextView>(R.id.quran_textViewarabicfont).text = (requireView().findViewById<TextView>(
                                R.id.quran_textViewarabicfont).text.toString().toInt() -1).toString()

                        //store to database
                        dataLayerHelper.open()
                        if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET QuranFontSize = '"+requireView().findViewById<TextView>(
                                R.id.quran_textViewarabicfont
                            ).text+"'")){
                            dataLayerHelper.close()
                        }else{
                            dataLayerHelper.close()
                        }
                    }
                }
            }

            // Lets the user pick the daily verse notification time; see clickTimePicker.
            R.id.other_notification_time->{
                clickTimePicker()
            }
            // Temperature unit sheet. Unlike the other sheets it stores the choice in SharedPref,
            // not in the settings table.
            R.id.weather_selector->{
                var dialogView:View = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                val dialog: BottomSheetDialog = BottomSheetDialog(requireContext())
                dialog.setContentView(dialogView)
                dialog.show()

                val title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
                title.text = resources.getString(R.string.menu_home_language)

                var dialogButton1 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
                dialogButton1.text = "Celsius"

                if (requireView().findViewById<TextView>(R.id.weather_text).text== "Celsius"){
                    dialogButton1.isChecked=true
                }

                var dialogButton2 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
                dialogButton2.text = "Fahrenheit"

                if (requireView().findViewById<TextView>(R.id.weather_text).text== "Fahrenheit"){
                    dialogButton2.isChecked=true
                }

                dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        requireView().findViewById<TextView>(R.id.weather_text).text = "Celsius"
                        // isWeatherCelsius is the same key getQuranValues reads when the screen
                        // opens. changeWeatherDegree is called right after the write.
                        SharedPref.write("isWeatherCelsius", true)
                        (requireContext() as MainActivity).changeWeatherDegree()
                        dialog.cancel()
                    }
                    else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        requireView().findViewById<TextView>(R.id.weather_text).text = "Fahrenheit"
                        SharedPref.write("isWeatherCelsius", false)
                        (requireContext() as MainActivity).changeWeatherDegree()
                        dialog.cancel()
                    }
                }

                var dialogButtonCancel = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
                dialogButtonCancel.setOnClickListener {
                    dialog.cancel()
                }
            }

            // Accordion header. A dropdown arrow at exactly 180 degrees marks its section as open.
            // Tapping an open header turns its arrow back. Tapping a closed one turns its arrow to
            // 180 and resets the other four arrows.
            R.id.quran_heading_container ->{
                if (requireView().findViewById<ImageView>(R.id.quran_dropdown_button).rotation == 180f){
                    requireView().findViewById<ImageView>(R.id.quran_dropdown_button).animate().rotation(0f).start()
                }else {
                    requireView().findViewById<ImageView>(R.id.quran_dropdown_button).animate().rotation(180f).start()
                    requireView().findViewById<ImageView>(R.id.adhan_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.jamaat_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.hijri_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.other_settings_dropdown).animate().rotation(0f).start()

                }

                (requireActivity()).runOnUiThread(object : Runnable {
                    override fun run() {
                        // beginDelayedTransition must be called before the visibility changes
                        // below so the layout change animates. On API 22 and below an explicit
                        // ChangeBounds with no start delay is used; newer versions use the default
                        // transition.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // Do something for lollipop and below versions
                            val transition: Transition = ChangeBounds()
                            transition.setStartDelay(0)
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container), transition)
                        } else {
                            // do something for phones running an SDK above lollipop
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container))
                        }
                        // Toggles this section and forces the other four closed, so at most one
                        // section is expanded. For example, with Adhan open, tapping the Quran
                        // header shows Quran and hides Adhan.
                        requireView().findViewById<ConstraintLayout>(R.id.quran_option_container).visibility =(if (requireView().findViewById<ConstraintLayout>(R.id.quran_option_container).visibility == View.VISIBLE) View.GONE else View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(R.id.adhan_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.jamaat_options_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_options_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.other_settings_options_container).visibility = View.GONE
                    }
                })
            }
            // Same accordion logic as the Quran header, with Adhan as the section being toggled.
            R.id.adhan_heading_container ->{
                if (requireView().findViewById<ImageView>(R.id.adhan_dropdown_button).rotation == 180f){
                    requireView().findViewById<ImageView>(R.id.adhan_dropdown_button).animate().rotation(0f).start()
                }else {
                    requireView().findViewById<ImageView>(R.id.adhan_dropdown_button).animate().rotation(180f).start()
                    requireView().findViewById<ImageView>(R.id.quran_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.jamaat_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.hijri_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.other_settings_dropdown).animate().rotation(0f).start()

                }

                (requireActivity()).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // Do something for lollipop and below versions
                            val transition: Transition = ChangeBounds()
                            transition.setStartDelay(0)
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container), transition)
                        } else {
                            // do something for phones running an SDK above lollipop
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container))
                        }
                        requireView().findViewById<ConstraintLayout>(R.id.adhan_option_container).visibility =(if (requireView().findViewById<ConstraintLayout>(R.id.adhan_option_container).visibility == View.VISIBLE) View.GONE else View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(R.id.quran_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.jamaat_options_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_options_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.other_settings_options_container).visibility = View.GONE
                    }
                })
            }
            R.id.jamaat_heading_container ->{
                if (requireView().findViewById<ImageView>(R.id.jamaat_dropdown_button).rotation == 180f){
                    requireView().findViewById<ImageView>(R.id.jamaat_dropdown_button).animate().rotation(0f).start()
                }else {
                    requireView().findViewById<ImageView>(R.id.jamaat_dropdown_button).animate().rotation(180f).start()
                    requireView().findViewById<ImageView>(R.id.quran_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.adhan_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.hijri_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.other_settings_dropdown).animate().rotation(0f).start()
                }

                (requireActivity()).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // Do something for lollipop and below versions
                            val transition: Transition = ChangeBounds()
                            transition.setStartDelay(0)
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container), transition)
                        } else {
                            // do something for phones running an SDK above lollipop
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container))
                        }
                        requireView().findViewById<ConstraintLayout>(R.id.jamaat_options_container).visibility =(if (requireView().findViewById<ConstraintLayout>(R.id.jamaat_options_container).visibility == View.VISIBLE) View.GONE else View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(R.id.quran_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.adhan_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_options_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.other_settings_options_container).visibility = View.GONE
                    }
                })
            }
            R.id.hijri_calendar_heading_containers ->{
                if (requireView().findViewById<ImageView>(R.id.hijri_dropdown_button).rotation == 180f){
                    requireView().findViewById<ImageView>(R.id.hijri_dropdown_button).animate().rotation(0f).start()
                }else {
                    requireView().findViewById<ImageView>(R.id.hijri_dropdown_button).animate().rotation(180f).start()
                    requireView().findViewById<ImageView>(R.id.quran_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.adhan_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.jamaat_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.other_settings_dropdown).animate().rotation(0f).start()
                }
                (requireActivity()).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // Do something for lollipop and below versions
                            val transition: Transition = ChangeBounds()
                            transition.setStartDelay(0)
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container), transition)
                        } else {
                            // do something for phones running an SDK above lollipop
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container))
                        }
                        requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_options_container).visibility =(if (requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_options_container).visibility == View.VISIBLE) View.GONE else View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(R.id.quran_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.adhan_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.jamaat_options_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.other_settings_options_container).visibility = View.GONE
                    }
                })
            }
            R.id.other_settings_heading_container ->{
                if (requireView().findViewById<ImageView>(R.id.other_settings_dropdown).rotation == 180f){
                    requireView().findViewById<ImageView>(R.id.other_settings_dropdown).animate().rotation(0f).start()
                }else {
                    requireView().findViewById<ImageView>(R.id.other_settings_dropdown).animate().rotation(180f).start()
                    requireView().findViewById<ImageView>(R.id.quran_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.adhan_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.jamaat_dropdown_button).animate().rotation(0f).start()
                    requireView().findViewById<ImageView>(R.id.hijri_dropdown_button).animate().rotation(0f).start()
                }
                (requireActivity()).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // Do something for lollipop and below versions
                            val transition: Transition = ChangeBounds()
                            transition.setStartDelay(0)
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container), transition)
                        } else {
                            // do something for phones running an SDK above lollipop
                            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.setting_main_container))
                        }
                        requireView().findViewById<ConstraintLayout>(R.id.other_settings_options_container).visibility =(if (requireView().findViewById<ConstraintLayout>(R.id.other_settings_options_container).visibility == View.VISIBLE) View.GONE else View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(R.id.quran_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.adhan_option_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.jamaat_options_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.hijri_calendar_options_container).visibility = View.GONE
                    }
                })
            }

        }
    }
    /**
     * Adapter callback for the list dialogs. It makes the RecyclerView rows behave as one radio
     * group and records the tapped label in value. The type string is the tag each open…Dialog
     * passed to DialogManualCorrectionAdapter. Only taps on a row's radioButton are handled.
     */
    override fun onClick(view: View?, position: Int, type: String) {
        if (view!=null) {
            if (view.id == R.id.radioButton) {
                when (type) {
                    "hijri" -> {
                        // Unchecks the previous row only when a different button was tapped.
                        // Tapping the same row again leaves it checked.
                        if (radio != null && radio != view.findViewById<View>(R.id.radioButton) as RadioButton) {
                            radio!!.isChecked = false
                        }
                        // The tapped button becomes the one to uncheck on the next tap.
                        radio =
                            view.findViewById<View>(R.id.radioButton) as RadioButton

                        // `position` indexes the same list that was handed to the adapter. `value`
                        // keeps the label.
                        value = PrayTime.hijriCalendarList[position]
                    }
                    "Adhan" -> {
                        if (radio != null && radio != view.findViewById<View>(R.id.radioButton) as RadioButton) {
                            radio!!.isChecked = false
                        }
                        radio =
                            view.findViewById<View>(R.id.radioButton) as RadioButton

                        // For adhan methods the position itself is also kept, as defaultMethodID.
                        // For example, tapping the third row stores index 2 and the third label of
                        // PrayTime.adhanMethodsList.
                        value = PrayTime.adhanMethodsList[position]
                        defaultMethodID = position
                    }
                    "DayLight" -> {
                        if (radio != null && radio != view.findViewById<View>(R.id.radioButton) as RadioButton) {
                            radio!!.isChecked = false
                        }
                        radio =
                            view.findViewById<View>(R.id.radioButton) as RadioButton

                        value = PrayTime.dayLightSavingList[position]
                    }
                }
            }
        }
    }

    /**
     * Shared switch handler. The three Quran switches write 1 or 0 straight into their settings
     * column. The verse-notification switch only shows or hides the time row.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(buttonView.id){
            R.id.quran_stay_awake_switch ->{
                dataLayerHelper.open()
                // Stores the switch state as 1 or 0 without quotes. getQuranValues treats only the
                // text "1" as checked.
                if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET isAwake = "+if(isChecked)1 else 0)){
                    dataLayerHelper.close()
                }else{
                    dataLayerHelper.close()
                }
            }
            R.id.quran_show_translation_switch ->{
                dataLayerHelper.open()
                if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET isTranslation = "+if(isChecked)1 else 0)){
                    dataLayerHelper.close()
                }else{
                    dataLayerHelper.close()
                }
            }
            R.id.quran_show_phonetics_switch ->{
                dataLayerHelper.open()
                if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET isPhonetics = "+if(isChecked)1 else 0)){
                    dataLayerHelper.close()
                }else{
                    dataLayerHelper.close()
                }
            }
            // Turning the switch on asks for confirmation first. Turning it off just hides the
            // notification time row.
            R.id.other_verse_notification_selector ->{
                if (isChecked){
                    val builder:AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(requireContext().resources.getString(R.string.global_quran_recitation))
                        .setMessage(requireContext().resources.getString(R.string.global_quran_recitation_note))
                        .setPositiveButton(requireContext().resources.getString(R.string.okay), object : DialogInterface.OnClickListener {
                            // OK shows the time row and opens the time picker at once, so turning
                            // the feature on ends with a time being chosen.
                            override fun onClick(di: DialogInterface, i: Int) {
                                requireView().findViewById<ConstraintLayout>(R.id.other_notification_time).visibility = View.VISIBLE
                                clickTimePicker()
                            }
                        })
                        .setNegativeButton(requireContext().resources.getString(R.string.cancel), DialogInterface.OnClickListener { di, _ ->
                            buttonView.isChecked = false
                            // Cancel sets the switch back off, which re-enters this handler with
                            // isChecked false and hides the time row.
                            di.cancel()
                        })
                        .show()
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.other_notification_time).visibility = View.GONE
                }

            }

        }
    }

    /**
     * Receives the summary text to show for manual correction; this fragment passes itself to
     * ManualCorrectionFragment as callback.
     */
    override fun getManualCorrectionUpdateData(data: String) {
        requireView().findViewById<TextView>(R.id.manual_correction_text).text = data
    }
    /**
     * Loads the flag image from assets at flags/<code>.png and shows it on the matching image.
     * Type 0 is the translation flag, type 1 the recitation flag, and any other type is ignored.
     */
    override fun getFlagCode(flagCode: String?, type: Int, isSuraOpen:Boolean) {
        if (type==0){
            var d = requireContext().assets.open("flags/$flagCode.png").use { Drawable.createFromStream(it, null) }
            requireView().findViewById<CircleImageView>(R.id.quran_translation_flag_image).setImageDrawable(d)

            // Only a translation change is forwarded to the global Quran callback, which must have
            // been set through setGlobalQuranCallBack.
            globalQuranCallBack.updateGlobalQuran(true)
        }else if(type==1){
            var d = requireContext().assets.open("flags/$flagCode.png").use { Drawable.createFromStream(it, null) }
            requireView().findViewById<CircleImageView>(R.id.quran_audio_recitation_flag).setImageDrawable(d)
        }
    }

    /**
     * Builds a non-cancelable list dialog. The only ways out are its OK and Cancel labels, so
     * value and radio are always handled through those handlers. The current day-light label is
     * passed to the adapter for preselection.
     */
    private fun openDayLightDialog(dayLightSaving: ArrayList<String>) {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val alert = AlertDialog.Builder(requireContext()).setView(view).create()
        alert.setCancelable(false)
        view.findViewById<TextView>(R.id.dialog_title).text=  requireContext().resources.getString(R.string.menu_adhan_day_light)
        val dialogRecyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        dialogAdapter = DialogManualCorrectionAdapter(requireActivity(), dayLightSaving, this, "DayLight",false,null,requireView().findViewById<TextView>(R.id.day_light_text).text.toString(),true)
        val layoutManager = LinearLayoutManager(requireActivity())
        dialogRecyclerView.layoutManager = layoutManager
        dialogRecyclerView.adapter = dialogAdapter
        // The adapter's selected radio is read after a 100 ms delay, once the list has had time to
        // lay out. radio then starts as the preselected row, and the first tap in the adapter
        // callback can uncheck it.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                radio = dialogAdapter?.getSelectedRadio()
            }
        }, 100)

        // OK is handled by DayLightConfirmListener, which receives this fragment and the dialog.
        // Cancel clears value so a pick made here is not committed later.
        view.findViewById<TextView>(R.id.ok_label).setOnClickListener(DayLightConfirmListener(this, alert))
        view. findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            value=""
            alert.dismiss()
        }
        alert.show()

    }

    /**
     * Same non-cancelable list dialog as openDayLightDialog, preselected with the current method
     * label and tagged "Adhan" so the adapter callback also records defaultMethodID.
     */
    private fun openAdhanMethodDialog(adhanMethodList: ArrayList<String>) {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val alert = AlertDialog.Builder(requireContext()).setView(view).create()
        alert.setCancelable(false)
        view.findViewById<TextView>(R.id.dialog_title).text=  requireContext().resources.getString(R.string.menu_adhan_method)
        val dialogRecyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        dialogAdapter= DialogManualCorrectionAdapter(requireActivity(), adhanMethodList, this, "Adhan",false,null,requireView().findViewById<TextView>(R.id.adhan_methods_text).text.toString(),true)
        val layoutManager = LinearLayoutManager(requireActivity())
        dialogRecyclerView.layoutManager = layoutManager
        dialogRecyclerView.adapter = dialogAdapter
        Handler().postDelayed(object : Runnable {
            override fun run() {
                radio = dialogAdapter?.getSelectedRadio()
            }
        }, 100)

        // OK is delegated to AdhanMethodConfirmListener. Cancel clears value.
        view.findViewById<TextView>(R.id.ok_label).setOnClickListener(AdhanMethodConfirmListener(this, alert))
        view. findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            value=""
            alert.dismiss()
        }
        alert.show()

    }

    /**
     * Hijri correction list, tagged "hijri". It is the only list dialog that passes true as the
     * fifth adapter argument. Its OK handler below writes the setting itself.
     */
    private fun openHijriCalendardDialog(hijriCalendar: ArrayList<String>) {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val alert = AlertDialog.Builder(requireContext()).setView(view).create()
        alert.setCancelable(false)
        view.findViewById<TextView>(R.id.dialog_title).text=  requireContext().resources.getString(R.string.manual_date_corretion)
        val dialogRecyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        dialogAdapter= DialogManualCorrectionAdapter(requireActivity(), hijriCalendar, this, "hijri",true,null,requireView().findViewById<TextView>(R.id.hijri_text).text.toString(),true)
        val layoutManager = LinearLayoutManager(requireActivity())
        dialogRecyclerView.layoutManager = layoutManager
        dialogRecyclerView.adapter = dialogAdapter
        Handler().postDelayed(object : Runnable {
            override fun run() {
                radio = dialogAdapter?.getSelectedRadio()
            }
        }, 100)

        // An empty value means no row was tapped, so OK just closes the dialog without writing.
        view.findViewById<TextView>(R.id.ok_label).setOnClickListener {
            if (value == ""){
            }else{
                // The tapped entry must be an integer string, because it is stored with toInt().
                // For example, an entry "1" shows "1 Days" and sets isConvention = 1.
                requireView().findViewById<TextView>(R.id.hijri_text).text=value+" Days"
                dataLayerHelper.open()
                // After the write, MainActivity refreshes its setting values, the current Islamic
                // date, the Ramadan widget and the adhan data, in that order, so each refresh runs
                // once the new correction is in the table.
                if(dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET isConvention = "+value.toInt()+"")){
                    dataLayerHelper.close()
                }else{
                    dataLayerHelper.close()
                }
                (activity as MainActivity).refreshStaticSettingVariable()
                (activity as MainActivity).setCurrentIslamicDate()
                (activity as MainActivity).refreshRamdanWidget()
                (activity as MainActivity).refreshAdhanData()
                // Reset so the next list dialog starts with nothing picked.
                value=""
            }
            alert.dismiss()
        }
        view. findViewById<TextView>(R.id.cancel_label).setOnClickListener {
            value=""
            alert.dismiss()
        }
        alert.show()
    }

    /**
     * Opens a 12-hour time picker starting at 12:00. The chosen time is shown, stored as
     * NotificationTime text, and MainActivity is told to reschedule the Quran recitation.
     */
    private fun clickTimePicker() {
        val c = Calendar.getInstance()
        // Inside the listener only hour and minute are set on a fresh Calendar, and the format
        // "hh:mm aa" with English locale turns them into text. For example, hour 13 and minute 5
        // become "01:05 PM", the same text written to the database.
        TimePickerDialog(requireActivity(),TimePickerDialog.OnTimeSetListener(function =
        { view, hourOfDay, minute ->
            // Create a new calendar instance to temporarily store the time
            val calendar = Calendar.getInstance()
            // Set the hour and minute values
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)

            // Define a SimpleDateFormat to format the time
            val timeFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
            // format with it
            requireView().findViewById<TextView>(R.id.user_notification_time_text).text = timeFormat.format(calendar.time)
            //store to database
            dataLayerHelper.open()
            if (dataLayerHelper.executeQuery("UPDATE "+SQLiteHelper.SETTINGS_TABLE+" SET NotificationTime = '"+requireView().findViewById<TextView>(R.id.user_notification_time_text).text+"'")){
                dataLayerHelper.close()
            }else{
                dataLayerHelper.close()
            }
            (requireContext() as MainActivity).changeGlobalQuranRecitationTime()

        }),
            12,
            0,
            false
        ).show()
    }

    /**
     * Reads the Quran columns by index from the current cursor row and fills the Quran section. It
     * also sets the weather label from SharedPref.
     */
    private fun getQuranValues(cur: Cursor){
        // Column 1 is the script name. Only the exact text "IndoPak" selects IndoPak; any other
        // value, including null, shows Uthmani.
        var quranScript=cur.getString(1)
        var isAwake=cur.getString(20)
        var isPhonetics=cur.getString(11)
        var isTranslation=cur.getString(12)
        var defaultTranslationId=cur.getString(8)
        var defaultTranslationName=cur.getString(9)
        var defaultTranslationFlag=cur.getString(10)
        var defaultRecitationId=cur.getString(13)
        var defaultRecitationName=cur.getString(14)
        var defaultRecitationFlagcode=cur.getString(15)
        var defaultRecitationStyle=cur.getString(16)
        var defaultQuranViewType=cur.getString(17)
        var defaultQuranFontId=cur.getString(18)
        var defaultQuranFontSize=cur.getString(19)
        var defaultTranslationFontSize=cur.getString(26)


        // Only the text "1" counts as on, matching the 1/0 written by onCheckedChanged.
        requireView().findViewById<SwitchMaterial>(R.id.quran_stay_awake_switch).isChecked = isAwake == "1"
        requireView().findViewById<SwitchMaterial>(R.id.quran_show_translation_switch).isChecked = isTranslation == "1"
        requireView().findViewById<SwitchMaterial>(R.id.quran_show_phonetics_switch).isChecked = isPhonetics == "1"
        requireView().findViewById<TextView>(R.id.quran_view_text).text=defaultQuranViewType
        if (quranScript == "IndoPak"){
            requireView().findViewById<TextView>(R.id.arabic_script_text).text = resources.getString(R.string.indopak)
        }else{
            requireView().findViewById<TextView>(R.id.arabic_script_text).text= resources.getString(R.string.uthmani)
        }

        // The flag codes in columns 10 and 15 name asset files. A code with no matching
        // flags/<code>.png makes open() throw while the screen is being created.
        var d = requireContext().assets.open("flags/$defaultTranslationFlag.png").use { Drawable.createFromStream(it, null) }
        requireView().findViewById<CircleImageView>(R.id.quran_translation_flag_image).setImageDrawable(d)
        d = requireContext().assets.open("flags/$defaultRecitationFlagcode.png").use { Drawable.createFromStream(it, null) }
        requireView().findViewById<CircleImageView>(R.id.quran_audio_recitation_flag).setImageDrawable(d)
        requireView().findViewById<TextView>(R.id.quran_textViewarabicfont).text=defaultQuranFontSize
        requireView().findViewById<TextView>(R.id.quran_textViewtranslatiofont).text=defaultTranslationFontSize

        // A missing isWeatherCelsius key reads as false, so Fahrenheit is shown until Celsius is
        // chosen.
        if (SharedPref.read("isWeatherCelsius", false)){
            requireView().findViewById<TextView>(R.id.weather_text).text = "Celsius"
        }else{
            requireView().findViewById<TextView>(R.id.weather_text).text = "Fahrenheit"
        }

        // Some of the values read above appear only in this log line.
        Log.d(settingTag, "defaultisPhonetics "+isPhonetics+ " defaultisTranslation "+isTranslation+" defaultisAwake "+isAwake+" "+
                " defaultTranslationName "+defaultTranslationName+" "+
                " defaultRecitationFlagcode "+defaultRecitationFlagcode+" "+
                " defaultQuranFontId "+defaultQuranFontId+
                " defaultQuranFontSize "+defaultQuranFontSize+
                " arabicScript "+quranScript+" defaultQuranViewType "+defaultQuranViewType)
    }

    /**
     * Fills the Adhan section from columns 2, 3, 7, 22 and 23, then loads the manual correction
     * summary from file.
     */
    private fun getAdhaanValues(cur: Cursor){
        var adhanCalculationId=cur.getString(2)
        // Column 2 is parsed as an Int and stored in the shared PrayTime.asrTime, so opening
        // settings also resets that value from the database.
        PrayTime.asrTime=adhanCalculationId.toInt()
        var adhanCalculationType=cur.getString(3)
        var manualTiming=cur.getString(7)
        // Read but only logged; the method dialog preselects by the label in column 23 instead.
        var defaultMethodId=cur.getString(22)
        var defaultMethod=cur.getString(23)

        // The stored Asr type label is shown as is. The Asr sheet preselects by comparing this
        // text with its two option strings.
        requireView().findViewById<TextView>(R.id.adhan_asr_calculation_text).text=adhanCalculationType
        requireView().findViewById<TextView>(R.id.adhan_methods_text).text=defaultMethod
        requireView().findViewById<TextView>(R.id.day_light_text).text=manualTiming
        getAndSetManualCorrectionData()

        Log.d(settingTag, "adhanCalculationId "+adhanCalculationId+" adhanCalculationType "+adhanCalculationType+" manualTiming "+manualTiming+" defaultMethodId "+defaultMethodId+" defaultMethod "+defaultMethod)
    }

    /**
     * Column 21 holds the distance unit label, as written by the distance sheet.
     */
    private fun getJamaatValues(cur: Cursor){
        var distanceText=cur.getString(21)
        requireView().findViewById<TextView>(R.id.jamaat_distance_text).text=distanceText
        Log.d(settingTag, "distanceText "+distanceText)
    }

    /**
     * Column 6 is the Hijri correction. The same " Days" suffix is added here as in the Hijri
     * dialog's OK handler.
     */
    private fun getHijriCalendarValues(cur: Cursor){
        var hijriCalendarValue=cur.getString(6)
        requireView().findViewById<TextView>(R.id.hijri_text).text=hijriCalendarValue+" Days"
        Log.d(settingTag, "hijriCalendarValue "+hijriCalendarValue)
    }

    /**
     * Column 25 is the notification time text written by clickTimePicker.
     */
    private fun getOtherValues(cur: Cursor){
        var notificationText=cur.getString(25)
        Log.d(settingTag, "notification "+notificationText)
        requireView().findViewById<TextView>(R.id.user_notification_time_text).text=notificationText
    }

    /**
     * Builds a comma-joined summary of the correction minutes for the prayers named in the JSON
     * array and shows it on the manual correction label.
     */
    private fun getAndSetManualCorrectionData(){
        // Reads the manual correction file from the app's external files directory; until the
        // adhan files are downloaded there is none, and no correction is shown.
        val filePath = requireContext().getExternalFilesDir(null).toString() + "/Adhan/AdhanNotification/ManualCorrection.json"

        // A null result from FileHelper becomes an empty array, so the loop does not run and the
        // label is set to an empty string.
        var jsonArrayList:JSONArray= FileHelper.readFromJsonArrayFile(filePath, requireContext(), true) ?: JSONArray()

        Log.d("ManualFragment","jsonArrayList "+jsonArrayList.length()+" ")
        // Entries are appended in file order. Fajr, Dhuhr, Asr, Maghrib and Isha each add a
        // trailing comma; Imsak adds none. For example, Fajr 2 then Imsak -1 gives "2,-1".
        var ss = ""
        for (i in 0 until jsonArrayList.length()){
            try {
                var jsonObject: JSONObject =JSONObject(jsonArrayList.get(i).toString())
                Log.d("ManualFragment","Timings "+jsonObject.getInt("Timing"))
                Log.d("ManualFragment","Timings "+jsonObject.getString("Azan"))
                // Entries whose Azan name is not listed here are skipped.
                when(jsonObject.getString("Azan")){
                    "Maghrib"->{
                        ss = ss+jsonObject.getInt("Timing").toString()+","
                    }
                    "Asr"->{
                        ss = ss+jsonObject.getInt("Timing").toString()+","
                    }
                    "Fajr"->{
                        ss = ss+jsonObject.getInt("Timing").toString()+","
                    }
                    "Isha"->{
                        ss = ss+jsonObject.getInt("Timing").toString()+","
                    }
                    "Dhuhr"->{
                        ss = ss+jsonObject.getInt("Timing").toString()+","
                    }
                    "Imsak"->{
                        ss = ss+jsonObject.getInt("Timing").toString()
                    }
                }
            }catch (ex: JSONException){
                // A malformed entry or a missing key only skips that entry; the loop continues
                // with the next one.
                ex.printStackTrace()
            }

        }

        requireView().findViewById<TextView>(R.id.manual_correction_text).text=ss

    }

    /**
     * Offers two ways to set the location. Current location runs getLocation. Manual opens
     * ChangeLocationFragment, whose back press calls performFuntionalityOnBackPress here to
     * refresh the label.
     */
    private fun showLocationDialog() {
        var view = layoutInflater.inflate(R.layout.dialog_option_selecter, null)
        // Stored in the field so both button handlers dismiss this same instance.
        alertLocation = AlertDialog.Builder(requireContext()).setView(view).create()
        view.findViewById<Button>(R.id.current_location).setOnClickListener {
            getLocation()
            alertLocation.dismiss()
        }
        view.findViewById<Button>(R.id.manual_location).setOnClickListener {
            alertLocation.dismiss()
            var changeLocationFragment= ChangeLocationFragment()
            // onBackPressListener is this fragment, set in onViewCreated.
            changeLocationFragment.setFragmentBackPressCallBack(onBackPressListener)
            (activity as MainActivity).changeFragment("ChangeLocationFragment", changeLocationFragment)
        }
        alertLocation.show()
    }



    /**
     * A new LocationHelper is made on each request with this fragment as its LocationInterface, so
     * results arrive in GetCurrentLocation. Without permission, it asks for them; the lookup
     * resumes in onRequestPermissionsResult.
     */
    private fun getLocation() {
        locationHelper= LocationHelper(requireActivity(), this)
        // The progress overlay is shown before the lookup. Every ending path of the location flow
        // hides it again.
        if (locationHelper!!.checkPermissions()) {
            (activity as MainActivity).showProgressContainer(true)
            locationHelper!!.getLastLocation()
        } else {
            locationHelper!!.requestPermissions()
        }
    }

    /**
     * A null location hides the progress overlay and shows a generic error toast. Otherwise the
     * coordinates go to getLocationCityCountry as strings.
     */
    private fun setupLocationData(location: Location?) {
        Log.d("Log", "lat $location")
        if (location != null){
            getLocationCityCountry(location.latitude.toString(), location.longitude.toString())
        }else{
            (activity as MainActivity).hideProgressContainer()
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.error_something_wrong)
            )
        }
    }

    /**
     * Turns coordinates into a city and country, fetches the time-zone offset for them, and
     * replaces the stored location with a single new row. It then updates the label and notifies
     * MainActivity.
     */
    private fun getLocationCityCountry(lat: String, lng: String) {
        var  city=""
        var country=""
        try {
            // The English locale makes the stored city and country names English regardless of
            // device language.
            var gcd: Geocoder = Geocoder(requireContext(), Locale.ENGLISH);
            // At most one address is requested. A null or empty result makes the indexing below
            // throw, which the catch turns into an error toast.
            var addresses: List<Address>? = gcd.getFromLocation(lat.toDouble(), lng.toDouble(), 1);
            city=addresses!![0].locality
            country= addresses[0].countryName

            // Seconds since the epoch, taken from the calendar field created with the fragment, as
            // the time-zone request expects a timestamp in seconds.
            var timeStamp: Long = calendar.getTimeInMillis() /1000

            // The request is asynchronous. Retrofit on Android delivers the callbacks on the main
            // thread, so they can touch views directly.
            RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java)
                .getTimeZone(
                    lat+","+lng,timeStamp.toString(),
                    CommonHelper.google_maps_api_key)
                .enqueue(object : Callback<MasterPOJO.TimeZonePOJO> {
                    override fun onResponse(
                        call: Call<MasterPOJO.TimeZonePOJO>,
                        response: Response<MasterPOJO.TimeZonePOJO>
                    ) {
                        if (response!!.isSuccessful){
                            if (response.body()!=null){
                                // Offsets come in seconds and are converted to hours. For example,
                                // rawOffset 18000 with dstOffset 0 gives 5.0, and rawOffset 19800
                                // gives 5.5. A null offset makes the !! throw.
                                var offsets = (response.body()!!.rawOffset!!+response.body()!!.dstOffset!!) / 3600.0
                                //store to database
                                dataLayerHelper.open()
                                // All old rows are deleted before the insert, so the table ends up
                                // with one location row.
                                dataLayerHelper.executeQuery("DELETE FROM "+SQLiteHelper.LOCATION_TABLE)
                                // quotes in place names are doubled so they stay inside the SQL string literals
                                if (dataLayerHelper.executeQuery("INSERT INTO "+SQLiteHelper.LOCATION_TABLE+" VALUES ("+
                                            lat+", "+
                                            lng+", "+lat+", "+lng+", '"+ city.replace("'", "''")+"', '"+country.replace("'", "''")+"', "+offsets+")")){
                                    // The new row is read back and handed to
                                    // CommonHelper.setLocationData, so the shared location values
                                    // match what was stored.
                                    var cur : Cursor = dataLayerHelper.getQuery("SELECT * FROM "+SQLiteHelper.LOCATION_TABLE)
                                    if (cur.count>0){
                                        cur.moveToNext()
                                        CommonHelper.setLocationData(cur)
                                    }

                                    dataLayerHelper.close()
                                    // The label is set before MainActivity.locationChange runs;
                                    // the progress overlay is hidden last.
                                    requireView().findViewById<TextView>(R.id.other_country_name).text=city +", "+ country
                                    (activity as MainActivity).locationChange()
                                    (activity as MainActivity).hideProgressContainer()
                                }else{
                                    (activity as MainActivity).hideProgressContainer()
                                    dataLayerHelper.close()
                                    utils.showShortToast(
                                        requireContext(),
                                        requireContext().resources.getString(R.string.error_something_wrong)
                                    )
                                }

                            }else{
                                (activity as MainActivity).hideProgressContainer()

                                dataLayerHelper.close()
                                utils.showShortToast(
                                    requireContext(),
                                    requireContext().resources.getString(R.string.error_something_wrong)
                                )
                            }
                        }else{
                            (activity as MainActivity).hideProgressContainer()

                            dataLayerHelper.close()
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.error_something_wrong)
                            )
                        }
                    }

                    // A network failure hides the overlay and shows the same generic error as the
                    // other failure paths.
                    override fun onFailure(call: Call<MasterPOJO.TimeZonePOJO>, t: Throwable) {
                        (activity as MainActivity).hideProgressContainer()

                        dataLayerHelper.close()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.error_something_wrong))
                    }
                })



        } catch (e: Exception) {
            // Any exception in the geocoding step, such as an empty address list, ends here with
            // the overlay hidden and an error toast. The time-zone request is not sent.
            city=""
            country=""
            (activity as MainActivity).hideProgressContainer()

            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.error_something_wrong)
            )

        }


    }

    /**
     * LocationHelper callback. A null location asks the helper to enable location. A successful
     * result then comes back through onActivityResult, which tries again.
     */
    override fun GetCurrentLocation(location: Location?) {
        if (location != null){
            setupLocationData(location)
        }else{
            locationHelper?.enableLocation()
        }
    }
    /**
     * Resumes the lookup only for PERMISSION_ID and only when the first permission in the result
     * was granted. A denial leaves the screen as it was.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_ID) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.d("Log", "permission granted ")
                (activity as MainActivity).showProgressContainer(true)
                locationHelper?.getLastLocation()
            }
        }
    }

    /**
     * Handles the return from the location-settings prompt. RESULT_OK shows progress and retries
     * the last location; any other result is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_CHECK_SETTINGS == requestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    (activity as MainActivity).showProgressContainer(true)
                    locationHelper?.getLastLocation()
                    Log.d("Log", "permission user")
                }
                else -> {
                    Log.d("Log", "permission user cancel")
                }
            }
        }
    }


    /**
     * Called when ChangeLocationFragment goes back. Reads city and country by column name from the
     * location table and refreshes the label.
     */
    override fun performFuntionalityOnBackPress() {
        var city=""
        var country=""
        dataLayerHelper.open()
        var cur : Cursor = dataLayerHelper.getQuery("SELECT * FROM "+SQLiteHelper.LOCATION_TABLE)
        // With an empty table both names stay empty and the label shows just ", ".
        if (cur.count>0){
            cur.moveToNext()
            city=(cur.getString(cur.getColumnIndex("city")))
            country=cur.getString(cur.getColumnIndex("country"))
        }
        cur.close()
        requireView().findViewById<TextView>(R.id.other_country_name).text=city +", "+ country
        dataLayerHelper.close()
    }
}
