/*
 * Edits the jamaat times of one masjid and sends the changes to the server. onViewCreated builds
 * jamatTimeArrayList, a slot list in which index 6 is Jumma 2, index 7 is Jumma 3 and index 8 is
 * Taraveeh. The RecyclerView shows only the filtered view from changeArrayList, so adapter
 * positions must be mapped back to slots. Verification toggles, time picks, additions and removals
 * change those shared entries in place. Save gathers the changed entries into updatedJamatTimeList
 * for a review dialog, and updateJamatTime posts them now or for a picked date. The server reply
 * feeds showInfoDialog, whose OK writes the accepted times into masjidDetail, hands it to
 * callbackFragment and pops the fragment.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.DialogUpdateJamatInfoAdapter
import com.app.muslims365.Adapters.DialogUpdateJamatTimeAdapter
import com.app.muslims365.Adapters.JamaatTimeAdapter
import com.app.muslims365.Interfaces.IMasterAPI.IMasjidListApi
import com.app.muslims365.Interfaces.InterfaceHelper.RecyclerViewInterface
import com.app.muslims365.Interfaces.InterfaceHelper.UpdateFragment
import com.app.muslims365.POJO.JamaatTimePOJO
import com.app.muslims365.POJO.MasterPOJO.MasjidTimeUpdate
import com.app.muslims365.POJO.MasterPOJO.MasjidUpdateData
import com.app.muslims365.POJO.MasterPOJO.Table
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the adapter's RecyclerViewInterface, which receives (view, position) clicks from rows.
 * It is also the click listener for the add, cancel and save buttons, through the one-argument
 * onClick.
 */
class EditJamaatTimeFragment : Fragment(), RecyclerViewInterface {

    /**
     * Null until onViewCreated. List refreshes call changeListInAdapter with a freshly filtered
     * list and then notifyDataSetChanged; the verification toggle only calls notifyItemChanged.
     */
    private var jamatAdapter: JamaatTimeAdapter? = null
    private val jamatTag: String = "JamatFragment"

    private val utils = Utils
    private lateinit var fragmentView: View

    /**
     * Starts as an empty Table() and is replaced in onCreate by the "jamatDetail" argument.
     * updateJamatTime needs its iD, placeID, masjidName, lat and long to be non-null, because each
     * is read with !!. updateMasjidDetail writes the accepted times back into it.
     */
    private var masjidDetail: Table = Table()
    /**
     * Master slot list, rebuilt in onViewCreated. Slot indexes are fixed, so the code reaches
     * Jumma 2, Jumma 3 and Taraveeh by index 6, 7 and 8. changeArrayList passes on the same
     * objects, so an edit made through a filtered entry also reaches its slot here.
     */
    private var jamatTimeArrayList: ArrayList<JamaatTimePOJO> = arrayListOf()
    /**
     * Filled by the save button. showInfoDialog and updateMasjidDetail read it again when the
     * server replies, so it must hold the same entries from save until the info dialog's OK.
     */
    private val updatedJamatTimeList = arrayListOf<JamaatTimePOJO>()
    /**
     * Review dialog created by showDialog. datePicker dismisses it through this field with !!, so
     * showDialog must run before a date is picked.
     */
    private var dialog: Dialog? = null
    private var dialogInfo: Dialog? = null
    /**
     * lateinit, so setFragmentCallback must be called before the info dialog's OK button is
     * pressed. Otherwise reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var callbackFragment: UpdateFragment

    private var activityContext: Activity? = null
    /**
     * Add flags. Each is true while its slot holds a time other than "00:00". They decide which
     * options the add sheet offers and whether the sheet opens at all.
     */
    private var isJummah2Added = false
    private var isJummah3Added = false
    private var isTaraveehAdded = false

    fun setFragmentCallback(callback: UpdateFragment) {
        this.callbackFragment = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(jamatTag, "jamatTimeArrayList " + jamatTimeArrayList.size)
        arguments?.let {
            it.getParcelableArrayList<JamaatTimePOJO>("list")
        }

        // If "jamatDetail" is absent or null, masjidDetail keeps the empty Table() it was given at
        // construction.
        arguments?.let {
            val masjidInfoTemp = it.getParcelable<Table>("jamatDetail")
            if (masjidInfoTemp != null) {
                masjidDetail = masjidInfoTemp
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_jamaat_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for the snackbar in updateJamatTime, which needs a view to anchor to when there is
        // no connection.
        fragmentView = view
        (activity as MainActivity).apply {
            changeToolbarTitle(resources.getString(R.string.update_jamaat_time))
            hideDrawerIcon()
        }
        view.findViewById<TextView>(R.id.jamat_detail_masjid_name).apply {
            text = masjidDetail.masjidName
        }
        view.findViewById<TextView>(R.id.jamat_detail_location).apply {
            text = masjidDetail.vicinity
        }

        // Rebuilt from masjidDetail every time the view is created, so edits made before the view
        // was destroyed are not carried over.
        jamatTimeArrayList = utils.createJamaatArrayList(requireContext(), masjidDetail)

        // Sets the add flags from the optional slots. A list shorter than nine entries throws at
        // the first missing index, and the empty catch leaves that flag and any later ones false.
        // With eight entries, for example, Jumma 2 and Jumma 3 are set from their times but
        // Taraveeh stays false.
        try {
            if (jamatTimeArrayList[6].namazTime != "00:00") {
                isJummah2Added=true
            }
            if (jamatTimeArrayList[7].namazTime != "00:00") {
                isJummah3Added=true
            }
            if (jamatTimeArrayList[8].namazTime != "00:00") {
                isTaraveehAdded=true
            }
        }catch (e:Exception){

        }
        // The adapter holds the filtered list, so every position it reports indexes the output of
        // changeArrayList, not jamatTimeArrayList.
        jamatAdapter =
            JamaatTimeAdapter(requireActivity(), changeArrayList(jamatTimeArrayList), this, true)
        view.findViewById<RecyclerView>(R.id.edit_jamat_detail_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = jamatAdapter
        }


        // These three buttons route to the one-argument onClick below.
        view.findViewById<TextView>(R.id.add_jamat_time).setOnClickListener(this)
        view.findViewById<TextView>(R.id.cancel_jamat_time).setOnClickListener(this)
        view.findViewById<TextView>(R.id.save_jamat_time).setOnClickListener(this)

        Log.d(
            "TestingRobin",
            "(requireActivity() as MainActivity).isMediaPlayerShowing() " + (requireActivity() as MainActivity).isMediaPlayerShowing()
        )
        // INVISIBLE keeps the placeholder's space in the layout while the media player is showing;
        // GONE removes that space.
        if ((requireActivity() as MainActivity).isMediaPlayerShowing()) {
            view.findViewById<ConstraintLayout>(R.id.dummyControl).visibility = View.INVISIBLE
        } else {
            view.findViewById<ConstraintLayout>(R.id.dummyControl).visibility = View.GONE
        }
    }


    /**
     * Public hooks that collapse or reveal the dummyControl placeholder. requireView() throws if
     * either is called while the fragment has no view.
     */
    fun hideDummyControl() {
        requireView().findViewById<ConstraintLayout>(R.id.dummyControl).visibility = View.GONE
    }

    fun showDummyControl() {
        requireView().findViewById<ConstraintLayout>(R.id.dummyControl).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, arguments is null, so any later onCreate finds no masjid detail and keeps
        // the default Table(). Once state is saved they are kept: setting them would throw, and
        // the restored fragment needs them.
        if (!isStateSaved) {
            arguments?.clear()
            arguments = null
        }
    }

    /**
     * Undoes the toolbar changes made in onViewCreated: the drawer icon comes back and the title
     * returns to the jamat time title.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).apply {
            showDrawerIcon()
            changeToolbarTitle(resources.getString(R.string.jamat_time))
        }

    }

    /**
     * @param position , Adapter Interface handle events
     */
    override fun onClick(p0: View?, position: Int) {
        // Row clicks from the adapter. position indexes the filtered list, so each branch
        // recomputes changeArrayList to find the entry. Fixed slots 6, 7 and 8 are addressed only
        // after the entry's name has been matched.
        p0?.also {
            when (it.id) {
                R.id.remove_jamat_image -> {
                    // The removal runs only inside the positive button's callback. The log after
                    // show() runs at once, before the user answers.
                    AlertDialog.Builder(this@EditJamaatTimeFragment.activity as Context)
                        .setTitle(context!!.resources.getString(R.string.remove_alert))
                        .setMessage("")
                        .setPositiveButton(context!!.resources.getString(R.string.yes),
                            DialogInterface.OnClickListener { _, _ ->
                                if (changeArrayList(jamatTimeArrayList)[position].namazTimeName
                                        .equals(resources.getString(R.string.jumma_english_2))
                                ) {
                                    // Removing Jumma 2 also clears Jumma 3, because the add sheet
                                    // only allows Jumma 3 while Jumma 2 is present.
                                    isJummah2Added = false
                                    // "00:00" hides the slot in changeArrayList. isRemoved = true
                                    // lets save send the removal when the entry came from the
                                    // server.
                                    jamatTimeArrayList[6].namazTime = "00:00"
                                    jamatTimeArrayList[6].namazTimeOld = "00:00"
                                    jamatTimeArrayList[6].isJamaatTimeUpdated = false
                                    jamatTimeArrayList[6].isRemoved = true

                                    if (isJummah3Added) {
                                        isJummah3Added = false
                                        jamatTimeArrayList[7].namazTime = "00:00"
                                        jamatTimeArrayList[7].namazTimeOld = "00:00"
                                        jamatTimeArrayList[7].isJamaatTimeUpdated = false
                                        jamatTimeArrayList[7].isRemoved = true
                                    }

                                } else if (changeArrayList(jamatTimeArrayList)[position].namazTimeName
                                        .equals(resources.getString(R.string.jumma_english_3))
                                ) {
                                    // Removing Jumma 3 alone leaves Jumma 2 untouched.
                                    isJummah3Added = false
                                    jamatTimeArrayList[7].namazTime = "00:00"
                                    jamatTimeArrayList[7].namazTimeOld = "00:00"
                                    jamatTimeArrayList[7].isJamaatTimeUpdated = false
                                    jamatTimeArrayList[7].isRemoved = true

                                } else if (changeArrayList(jamatTimeArrayList)[position].namazTimeName
                                        .equals(resources.getString(R.string.taraveeh_english))
                                ) {
                                    isTaraveehAdded = false
                                    jamatTimeArrayList[8].namazTime = "00:00"
                                    jamatTimeArrayList[8].namazTimeOld = "00:00"
                                    jamatTimeArrayList[8].isJamaatTimeUpdated = false
                                    jamatTimeArrayList[8].isRemoved = true
                                }

                                // The adapter gets a newly filtered list, so a row whose time
                                // became "00:00" drops out and the positions of later rows shift
                                // down by one.
                                jamatAdapter?.changeListInAdapter(
                                    changeArrayList(
                                        jamatTimeArrayList
                                    )
                                )
                                jamatAdapter?.notifyDataSetChanged()
                            })
                        .setNegativeButton(context!!.resources.getString(R.string.no),
                            DialogInterface.OnClickListener { _, _ ->
                            }).show()
                    Log.d(jamatTag, "position size " + jamatTimeArrayList.size)

                }
                // Toggles verification on the shown entry, which is the same object as its slot. A
                // null or non-zero value becomes 0 and restores namazTimeOld; 0 becomes 1 and
                // keeps the current time. Either way isJamaatTimeUpdated turns true, but save only
                // sends a changed entry whose namazTimeVerified is 1.
                R.id.jamat_image -> {
                    val item = changeArrayList(jamatTimeArrayList)[position]
                    if (item.namazTimeVerified == null || item.namazTimeVerified != 0) {
                        item.namazTimeVerified = 0
                        item.namazTime = item.namazTimeOld
                        item.isJamaatTimeUpdated = true
                    } else {
                        item.namazTimeVerified = 1
                        item.isJamaatTimeUpdated = true
                    }
                    jamatAdapter?.notifyItemChanged(position)
                }
                // Opens a time picker for the shown row. isTaraveeh is taken from the row's name,
                // so clickTimePicker can find slot 8 even though the filtered position differs.
                R.id.jamat_time -> {
                    // this name is needed because when not all values are shown the position changes
                    val isTaraveeh: Boolean = changeArrayList(jamatTimeArrayList)[position].namazTimeName
                        .equals(resources.getString(R.string.taraveeh_english))
                    Log.d(jamatTag, "testing " + (changeArrayList(jamatTimeArrayList)[position].namazTimeName == resources.getString(
                        R.string.taraveeh_english)))
                    if (changeArrayList(jamatTimeArrayList)[position].namazTimeName == resources.getString(R.string.taraveeh_english)) {
                        Log.d(jamatTag, "inside isTaraveeh   ")
                    }
                    Log.d(jamatTag, "time ----->>>>>>>> " + resources.getString(R.string.taraveeh_english) + " isTaraveeh " + isTaraveeh + " " + changeArrayList(jamatTimeArrayList)[position].namazTimeName)
                    // A stored "00:00" is passed on as "12:00 AM", the same placeholder the add
                    // sheet writes. The picker and clickTimePicker's comparison therefore both see
                    // a 12-hour string.
                    val time: String =
                        if (changeArrayList(jamatTimeArrayList)[position].namazTime == "00:00") "12:00 AM" else changeArrayList(
                            jamatTimeArrayList)[position].namazTime!!
                    Log.d(jamatTag, "" + jamatTimeArrayList[position].namazTimeName + " position ------>>>>>>>> " + position)
                    Log.d(jamatTag, "time ----->>>>>>>> time " + time + " === " + jamatTimeArrayList[position].namazTime + " ")
                    Log.d(jamatTag, "time ----->>>>>>>> " + utils.convert12to24hoursENGLISH(time) + " isTaraveeh " + isTaraveeh + " ")
                    // split the 24-hour time into hour and minute parts
                    val timeAll: List<String> = utils.convert12to24hoursENGLISH(time).split(":")

                    Log.d(jamatTag, "time ----->>>>>>>> " + timeAll[0].toInt() + "  " + timeAll[1].substring(0,
                        2).toInt())
                    // The hour is the first ':' part of the converted string, and the minute is
                    // the first two characters of the second part, so anything after the minutes
                    // is dropped. A converted "19:30" would open the picker at hour 19, minute 30.
                    this@EditJamaatTimeFragment.clickTimePicker(time,
                        timeAll[0].toInt(),
                        timeAll[1].substring(0, 2).toInt(),
                        position,
                        isTaraveeh)
                }
            }
        }

    }

    /**
     * Handles the fragment's own buttons: add, cancel (which does nothing) and save.
     */
    override fun onClick(p0: View?) {
        p0?.let {
            when (it.id) {
                R.id.add_jamat_time -> {

                    // In the season, Taraveeh counts as well, so the sheet opens while any of the
                    // three slots is free. Otherwise only a free Jumma 2 or Jumma 3 opens it; out
                    // of season with both Jumma slots added, tapping add does nothing.
                    if (utils.isCurrentMonthOrShabanRamdan()) {
                        if (!isJummah2Added || !isJummah3Added || !isTaraveehAdded)
                            addJamat()
                    } else {
                        if (!isJummah2Added || !isJummah3Added)
                            addJamat()
                    }
                }

                R.id.cancel_jamat_time -> {

                }

                R.id.save_jamat_time -> {
                    // Cleared first so that repeated saves do not pile up entries from earlier
                    // saves.
                    updatedJamatTimeList.clear()
                    jamatTimeArrayList.let {
                        // An entry is sent when it was changed and is marked verified (1), or when
                        // it was removed after coming from the server. A removed entry that was
                        // only added in this session is not sent. The log and the checks apply !!
                        // to isJamaatTimeUpdated and isRemoved for every entry, and to
                        // namazTimeVerified for changed ones, so those must be non-null.
                        it.forEach { a ->
                            Log.d(jamatTag,
                                "a.isJamaatTimeUpdated!! ${a.isJamaatTimeUpdated!!} a.isRemoved!! ${a.isRemoved!!}")
                            if (a.isJamaatTimeUpdated!! && a.namazTimeVerified!! == 1) {
                                updatedJamatTimeList.add(a)
                            } else if (a.isRemoved!! && a.isUpdatedFromServer) {
                                updatedJamatTimeList.add(a)
                            }
                        }
                    }
                    // With nothing to send, the note about changing salah timings is shown instead
                    // of the review dialog.
                    if (updatedJamatTimeList.size == 0) {
                        utils.showDialog((activity),
                            context!!.resources.getString(R.string.change_salah_timings_alert),
                            context!!.resources.getString(R.string.change_salah_note),
                            "",
                            context!!.resources.getString(R.string.ok))
                    } else {
                        showDialog(updatedJamatTimeList)
                    }

                }
            }
        }

    }

    /**
     * Builds the list the adapter shows, keeping the same objects. Taraveeh is kept by name alone
     * during the season checked by isCurrentMonthOrShabanRamdan, whatever its time. Every other
     * entry is kept only when its time is not "00:00". For example, if Jumma 2 is "00:00" and
     * Jumma 3 is set, Jumma 3 appears at position 6 although it is slot 7.
     */
    private fun changeArrayList(jamatTime: ArrayList<JamaatTimePOJO>): java.util.ArrayList<JamaatTimePOJO> {
        val namaz = ArrayList<JamaatTimePOJO>()
        jamatTime.forEach {
            if (it.namazTimeName == resources.getString(R.string.taraveeh_english)) {
                if (utils.isCurrentMonthOrShabanRamdan()) {
                    namaz.add(it)
                }
            } else {
                if (it.namazTime != "00:00") {
                    namaz.add(it)
                }
            }
        }
        return namaz
    }

    /**
     * Bottom sheet offering the optional slots, with each radio button hidden once its slot is
     * added. The chosen slot gets the placeholder "12:00 AM" as both new and old time, with
     * verified 1, updated true and removed false. It therefore passes the filter and is sent on
     * save even if no time is ever picked.
     */
    private fun addJamat() {
        val view: View =
            layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd,
                null)
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(view)
        dialog.show()
        view.findViewById<TextView>(R.id.bottom_sheet_title).apply {
            text = resources.getString(R.string.add_jamat_title)
        }
        view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).apply {
            text = resources.getString(R.string.jumma_english_2)
            if (isJummah2Added)
                visibility = View.GONE
        }

        view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).apply {
            text = resources.getString(R.string.jumma_english_3)
            if (isJummah3Added)
                visibility = View.GONE
        }
        // Outside the season, the Taraveeh button keeps whatever visibility the layout gives it.
        // In season it is hidden exactly when Taraveeh is already added.
        view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button3).apply {
            text = resources.getString(R.string.taraveeh_english)
            if (utils.isCurrentMonthOrShabanRamdan()) {
                text = resources.getString(R.string.taraveeh_english)
                if (isTaraveehAdded)
                    visibility = View.GONE
                else
                    visibility = View.VISIBLE
            }
        }

        view.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    // Jumma 2 has no precondition and always takes slot 6.
                    R.id.bottom_sheet_radio_button1 -> {
                        isJummah2Added = true
                        jamatTimeArrayList[6].namazTime = ("12:00 AM") // index 6 for jumaa2
                        jamatTimeArrayList[6].namazTimeOld = ("12:00 AM") // index 6 for jumaa2
                        jamatTimeArrayList[6].namazTimeVerified = 1 // index 6 for jumaa2
                        jamatTimeArrayList[6].isJamaatTimeUpdated = true // index 6 for jumaa2
                        jamatTimeArrayList[6].isRemoved = false // index 6 for jumaa2
                        jamatAdapter?.changeListInAdapter(changeArrayList(jamatTimeArrayList))
                        jamatAdapter?.notifyDataSetChanged()
                        dialog.cancel()
                    }

                    R.id.bottom_sheet_radio_button2 -> {
                        // Jumma 3 can only be added after Jumma 2. Otherwise the sheet closes with
                        // a toast and no slot changes.
                        if (isJummah2Added){
                            isJummah3Added = true
                            jamatTimeArrayList[7].namazTime = "12:00 AM" // index 7 for jumaa3
                            jamatTimeArrayList[7].namazTimeOld = "12:00 AM" // index 7 for jumaa3
                            jamatTimeArrayList[7].namazTimeVerified = 1 // index 7 for jumaa3
                            jamatTimeArrayList[7].isJamaatTimeUpdated = true // index 7 for jumaa3
                            jamatTimeArrayList[7].isRemoved = false // index 7 for jumaa3
                            jamatAdapter?.changeListInAdapter(changeArrayList(jamatTimeArrayList))
                            jamatAdapter?.notifyDataSetChanged()
                            dialog.cancel()
                        }else{
                            dialog.cancel()
                            utils.showShortToast(context!!,"Please Add ${resources.getString(R.string.jumma_english_2)} First.")
                        }
                    }

                    R.id.bottom_sheet_radio_button3 -> {
                        Log.d("TestingAlex","jamatTimeArrayList --> "+jamatTimeArrayList.size)
                        // Slot 8 is written only when the list has a ninth entry. Otherwise the
                        // flag stays false, and the sheet just refreshes the list and closes.
                        if(jamatTimeArrayList.size>8){
                            isTaraveehAdded = true
                            jamatTimeArrayList[8].namazTime = "12:00 AM" // index 8 for tarawih
                            jamatTimeArrayList[8].namazTimeOld = "12:00 AM" // index 8 for tarawih
                            jamatTimeArrayList[8].namazTimeVerified = 1 // index 8 for tarawih
                            jamatTimeArrayList[8].isJamaatTimeUpdated = true // index 8 for tarawih
                            jamatTimeArrayList[8].isRemoved = false // index 8 for tarawih
                        }

                        jamatAdapter?.changeListInAdapter(changeArrayList(jamatTimeArrayList))
                        jamatAdapter?.notifyDataSetChanged()
                        dialog.cancel()
                    }

                }
            }
        // Closing without a choice leaves every slot unchanged.
        view.findViewById<Button>(R.id.bottom_sheet_cancel).setOnClickListener {
            dialog.cancel()
        }


    }

    /**
     * Shows a 12-hour TimePickerDialog starting at hr:min. namazTime is the string shown for the
     * row; it is the unchanged-value check and also becomes the new namazTimeOld.
     */
    private fun clickTimePicker(
        namazTime: String,
        hr: Int, min: Int,
        position: Int,
        isTaraveeh:Boolean = false) {

        val mcurrentTime = Calendar.getInstance()
        val timePicker = TimePickerDialog(activity,
            TimePickerDialog.OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                val cal = Calendar.getInstance()
                cal[Calendar.HOUR_OF_DAY] = selectedHour
                cal[Calendar.MINUTE] = selectedMinute
                // The English "hh:mm aa" pattern renders a pick of 19 h 5 min as "07:05 PM", the
                // same form as the "12:00 AM" placeholder. Picking the time already shown
                // therefore changes nothing.
                val timeFormatAmPm: DateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
                Log.d(jamatTag, "namazTime $namazTime timeFormatAmPm ${timeFormatAmPm.format(cal.time)}")
                if (namazTime != timeFormatAmPm.format(cal.time)) {
                    // The filtered list is rebuilt when the time is set, and the row is looked up
                    // in the master list by identity (===), because the filtered list holds the
                    // same objects.
                    val shown = changeArrayList(jamatTimeArrayList)[position]
                    var pos = jamatTimeArrayList.indexOfFirst { it === shown }
                    // position indexes the filtered list; pos is the shown entry's slot in
                    // jamatTimeArrayList (Taraveeh is always slot 8).
                    if (isTaraveeh) pos =  8  // index for tarawih
                    Log.d(jamatTag,"pos ---> $pos")
                    // The old value is stored first, so the verification toggle in onClick can
                    // revert to it.
                    jamatTimeArrayList[pos].namazTimeOld = namazTime
                    jamatTimeArrayList[pos].namazTime = timeFormatAmPm.format(cal.time)
                    jamatTimeArrayList[pos].namazTimeVerified = 1
                    jamatTimeArrayList[pos].isJamaatTimeUpdated = true
                    jamatAdapter?.changeListInAdapter(changeArrayList(jamatTimeArrayList))
                    jamatAdapter?.notifyDataSetChanged()
                }
            },
            hr,
            min, false
        )
        timePicker.show()

    }

    /**
     * Asks for the date of a deferred update, starting at today. The pick is formatted with the
     * English "dd-MMM-yyyy" pattern: two-digit day, short month name, four-digit year. The review
     * dialog is then dismissed, and updateJamatTime gets the string, which makes it call the
     * deferred endpoint. Cancelling the date dialog leaves the review dialog open.
     */
    private fun datePicker() {
        val myCalendar = Calendar.getInstance()
        val datePicker =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val myFormat = "dd-MMM-yyyy"
                val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
                dialog!!.dismiss()
                updateJamatTime(sdf.format(myCalendar.time).toString())

            }
        val fromDatePickerDialog = DatePickerDialog(
            requireContext(), datePicker,
            myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH],
            myCalendar[Calendar.DAY_OF_MONTH]
        )

        fromDatePickerDialog.show()

    }

    /**
     * Full-screen translucent review dialog listing the entries about to be sent. Cancel just
     * closes it. "Later" opens datePicker and leaves this dialog open until a date is set. "Now"
     * closes it and calls updateJamatTime with an empty string, which selects the immediate
     * endpoint.
     */
    private fun showDialog(
        updatedArrays: ArrayList<JamaatTimePOJO>,
    ) {
        // Stored in the field rather than a local, because datePicker dismisses it.
        dialog = Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_update_jammat_time)
        dialog!!.findViewById<RecyclerView>(R.id.updated_jamat_time).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DialogUpdateJamatTimeAdapter(context, updatedArrays)
        }
        dialog!!.findViewById<TextView>(R.id.cancel_update_time).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    dialog!!.dismiss()
                }
            })
        dialog!!.findViewById<TextView>(R.id.update_time_later).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    datePicker()
                }
            })
         
        dialog!!.findViewById<TextView>(R.id.update_time_now).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    dialog!!.dismiss()
                    updateJamatTime("")
                }
            })
         
        dialog!!.show()
    }

    /**
     * When NetworkHelper.isWiFiConnected is true, sends all slots in one request; otherwise it
     * hides the progress container and shows a snackbar on fragmentView.
     */
    private fun updateJamatTime(futureTime: String) {
        var namazTimeString: String = ""
        var timeToRemove: String = ""
        val api: IMasjidListApi
        if (NetworkHelper.isWiFiConnected(context!!)) {
            (activity as MainActivity).showProgressContainer(true)

            // namazTimeString has one comma-separated field per slot, in slot order. A changed
            // entry's field holds its converted time; other fields are empty. For example, nine
            // slots where only slot 1 changed and converts to "13:15" give ",13:15,,,,,,," with
            // eight commas. Changed entries are included whatever their verification value.
            for ((position, a) in jamatTimeArrayList.withIndex()) {


                if (a.isJamaatTimeUpdated!!) {
                    namazTimeString = namazTimeString + utils.convert12to24hoursENGLISH(a.namazTime!!)
                }
                if (position != jamatTimeArrayList.size - 1) {
                    namazTimeString = "$namazTimeString,"
                }
                // timeToRemove lists the 1-based numbers of removed slots. Slots 7 and 8 are
                // prefixed with a comma, while other slots are appended bare. Removing Jumma 2 and
                // Jumma 3 (slots 6 and 7) gives "7,8"; removing only Taraveeh gives ",9".
                if (a.isRemoved!!) {
                    if (position == 7) {
                        timeToRemove = "$timeToRemove,${position + 1}"
                    } else if (position == 8) {
                        timeToRemove = "$timeToRemove,${position + 1}"
                    } else {
                        timeToRemove += "${position + 1}"
                    }
                }
            }

            Log.d(jamatTag, "timeToRemove $timeToRemove")

            Log.d(jamatTag, "namazTimeString $namazTimeString")
            Log.d(jamatTag,
                "masjidId ${masjidDetail!!.iD!!} masjidPlaceId ${masjidDetail.placeID!!} " +
                        "masjidName ${masjidDetail.masjidName!!}  masjidLat ${masjidDetail.lat!!} " +
                        "masjidLong ${masjidDetail.long!!} namazTimeString $namazTimeString " +
                        "method 1 school 1 timeToRemove $timeToRemove futureTime $futureTime")

            api = RetrofitHelper.getClient(false).create(IMasjidListApi::class.java)
            var updateJamatTime: Call<MasjidTimeUpdate>
            // An empty futureTime selects updateJamaatTiming. A date string selects
            // updateJamaatTimingLater with the same arguments plus the date. The two "1" values
            // are what the log above labels method and school.
            if (futureTime == "") {
                updateJamatTime = api.updateJamaatTiming(masjidDetail!!.iD!!,
                    masjidDetail.placeID!!,
                    masjidDetail.masjidName!!,
                    masjidDetail.lat!!,
                    masjidDetail.long!!,
                    namazTimeString,
                    "1",
                    "1",
                    timeToRemove,
                    CommonHelper.getUserId())
            } else {
                updateJamatTime = api.updateJamaatTimingLater(masjidDetail!!.iD!!,
                    masjidDetail.placeID!!,
                    masjidDetail.masjidName!!,
                    masjidDetail.lat!!,
                    masjidDetail.long!!,
                    namazTimeString,
                    "1",
                    "1",
                    timeToRemove,
                    CommonHelper.getUserId(),
                    futureTime)
            }

            // The progress container is hidden on all three outcomes. Success needs both a 2xx
            // response and a non-null body, whose data list is cast to ArrayList for
            // showInfoDialog.
            updateJamatTime.enqueue(object : Callback<MasjidTimeUpdate> {
                override fun onResponse(
                    call: Call<MasjidTimeUpdate>,
                    response: Response<MasjidTimeUpdate>,
                ) {

                    if (response.isSuccessful && response.body() != null) {
                        Log.d(jamatTag, "Namaz time updating response ${response.body()!!}")
                        showInfoDialog(response.body()!!.data as ArrayList<MasjidUpdateData>)
                        (activity as MainActivity).hideProgressContainer()
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(context!!,
                            context!!.resources.getString(R.string.response_error))
                    }
                }

                // Network or conversion failures land here with a generic error toast; the entries
                // stay as edited, so save can be pressed again.
                override fun onFailure(call: Call<MasjidTimeUpdate>, t: Throwable) {
                    Log.d("error response", "" + t)
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(context!!,
                        context!!.resources.getString(R.string.error_something_wrong))
                }
            })
        } else {
            (activity as MainActivity).hideProgressContainer()
            utils.showSnackBarWithButton(fragmentView,
                context!!.resources.getString(R.string.internet_error),
                context!!.resources.getString(R.string.ok))
        }
    }

    /**
     * Copies the accepted results into masjidDetail. For each slot whose entry name matches one in
     * updatedJamatTimeList, listData at the same slot index decides. isValid == 1 copies the time
     * and verification into the matching field. For Jumma 2 and Jumma 3, an invalid result on a
     * removed entry resets the field to "00:00" with verification 0. listData must have an entry
     * at every slot index that was sent.
     */
    private fun updateMasjidDetail( listData: ArrayList<MasjidUpdateData>){
        jamatTimeArrayList.forEachIndexed {index, value ->
            when (index) {
                0 -> {
                    updatedJamatTimeList.forEach { a ->
                        if (a.namazTimeName == value.namazTimeName) {
                            if (listData[0].isValid ==1){
                                masjidDetail.fajar = value.namazTime!!
                                masjidDetail.isVerifiedFajar = value.namazTimeVerified
                            }

                        }
                    }
                }

                 1 -> {
                    updatedJamatTimeList.forEach { a ->
                        if (a.namazTimeName == value.namazTimeName) {
                            if (listData[1].isValid ==1){
                                masjidDetail.zuhar = value.namazTime!!
                                masjidDetail.isVerifiedZuhar = value.namazTimeVerified
                            }

                        }
                    }
            }
                2 -> {
            updatedJamatTimeList.forEach { a ->
                if (a.namazTimeName == value.namazTimeName) {
                    if (listData[2].isValid ==1){
                        masjidDetail.asr = value.namazTime!!
                        masjidDetail.isVerifiedAsr = value.namazTimeVerified
                    }

                }
            }
        }
                3 -> {
                    updatedJamatTimeList.forEach { a ->
                        if (a.namazTimeName == value.namazTimeName) {
                            if (listData[3].isValid ==1){
                                masjidDetail.maghrib = value.namazTime!!
                                masjidDetail.isVerifiedMaghrib = value.namazTimeVerified
                            }

                        }
                    }
                }
                4 -> {
                    updatedJamatTimeList.forEach { a ->
                        if (a.namazTimeName == value.namazTimeName) {
                            if (listData[4].isValid ==1){
                                masjidDetail.isha = value.namazTime!!
                                masjidDetail.isVerifiedIsha = value.namazTimeVerified
                            }

                        }
                    }
                }
                5 -> {
                    updatedJamatTimeList.forEach { a ->
                        if (a.namazTimeName == value.namazTimeName) {
                            if (listData[5].isValid ==1){
                                masjidDetail.juma = value.namazTime!!
                                masjidDetail.isVerifiedJuma = value.namazTimeVerified
                            }

                        }
                    }
                }
    6 -> {
        updatedJamatTimeList.forEach { a ->
            if (a.namazTimeName == value.namazTimeName) {

                if (listData[6].isValid ==1){
                    masjidDetail.juma2 = value.namazTime!!
                    masjidDetail.isVerifiedJuma2 = value.namazTimeVerified
                }
                else{
                    if (value.isRemoved!!){
                        masjidDetail.juma2 = "00:00"
                        masjidDetail.isVerifiedJuma2 = 0

                    }
                }

                Log.d(
                    jamatTag,
                    "value.namazTime ${value.namazTime}" +
                            "namazTimeVerified ${value.namazTimeVerified}"
                )

            }
        }
    }
    7 -> {
        updatedJamatTimeList.forEach { a ->
            if (a.namazTimeName == value.namazTimeName) {
                if (listData[7].isValid ==1){
                    masjidDetail.juma3 = value.namazTime!!
                    masjidDetail.isVerifiedJuma3 = value.namazTimeVerified
                }
                else{
                    if (value.isRemoved!!){
                        masjidDetail.juma3 = "00:00"
                        masjidDetail.isVerifiedJuma3 = 0

                    }
                }

            }
        }
    }
    // Taraveeh has no removal branch: a result that is not valid leaves masjidDetail.taraveeh as
    // it was.
    8 -> {
        updatedJamatTimeList.forEach { a ->
            if (a.namazTimeName == value.namazTimeName) {
                if (listData[8].isValid ==1){
                    masjidDetail.taraveeh = value.namazTime!!
                    masjidDetail.isVerifiedTaraveeh = value.namazTimeVerified
                }

            }
        }
    }
            }
        }
    }

    /**
     * Builds the result dialog's rows by pairing each sent entry with listData at that entry's
     * slot index, so the server data is read in slot order. timing and the entry's name and
     * isRemoved are read with !!, so each paired item must carry them. setCancelable(false) means
     * only OK closes the dialog.
     */
    private fun showInfoDialog(
        listData: ArrayList<MasjidUpdateData>,
    ) {
        var infoDataList = arrayListOf<MasjidUpdateData>()
        jamatTimeArrayList.forEachIndexed { index, value ->
                updatedJamatTimeList.forEach { a ->
                    if (a.namazTimeName == value.namazTimeName) {

                        Log.d(jamatTag, "updateTime  = ${a.namazTimeName} , ${a.isRemoved}}")
                        infoDataList.add(
                            MasjidUpdateData().apply {
                                 isValid = listData[index].isValid
                                 typeID = listData[index].typeID
                                 timing = listData[index].timing!!
                                 salahName = a.namazTimeName!!
                                 isRemoved = a.isRemoved!!
                        })
                    }
                }
        }
        dialogInfo = Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialogInfo!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogInfo!!.setContentView(R.layout.dialog_update_info)
        dialogInfo!!.setCancelable(false)
        dialogInfo!!.findViewById<RecyclerView>(R.id.updated_jamat_time_info).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DialogUpdateJamatInfoAdapter(context, infoDataList)
        }

        // Order of steps on OK: masjidDetail is updated before callbackFragment.update receives
        // it, then the dialog closes, a note is shown and popFragment removes this fragment.
        // updateMasjidDetail reads updatedJamatTimeList, so it must still hold the sent entries at
        // this point.
        dialogInfo!!.findViewById<TextView>(R.id.info_update_ok).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    updateMasjidDetail(listData)
                    callbackFragment.update(masjidDetail!!)
                    dialogInfo!!.dismiss()
                    utils.showDialog(activity,
                        context!!.resources.getString(R.string.info),
                        context!!.resources.getString(R.string.all_change_applied_note),
                        context!!.resources.getString(R.string.ok),
                        "")
                    (activity as MainActivity).popFragment()
                }
            })
         

        dialogInfo!!.show()
    }



    /**
     * Both values are stored in the arguments bundle under fixed keys. onCreate reads
     * "jamatDetail" back into masjidDetail, and onDestroyView clears the bundle unless state has
     * already been saved.
     */
    companion object {
        @JvmStatic
        fun newInstance(list: ArrayList<JamaatTimePOJO>, jamatDetail: Table) =
            EditJamaatTimeFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("list", list)
                    putParcelable("jamatDetail", jamatDetail)
                }
            }
    }
}
