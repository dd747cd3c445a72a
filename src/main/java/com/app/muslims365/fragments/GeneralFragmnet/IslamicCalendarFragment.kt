/*
 * Runs the Islamic calendar screen. It shows the signed-in user's own birthday, a list of friend
 * and family birthdays and the Islamic holidays of one Gregorian year, and lets the user add,
 * rename, redate and delete birthdays. Opening the view starts a chain of three requests: own
 * birthdays, then friend and family birthdays, then holidays. On the success path the progress
 * overlay stays up until the holiday reply arrives, because isFirstTime keeps refreshData from
 * hiding it. Every birthday change sends JSON built by utils.getParamJson through the
 * IIslamicCalendar Retrofit client, and each reply list is split on isFriendsAndFamily between
 * refreshPersonalData and refreshData.
 */
package com.app.muslims365.fragments.GeneralFragmnet

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.AnualHolidayAdapter
import com.app.muslims365.Adapters.BirthdaysAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.Calendar.CalendarViewCustom
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DateHijri
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.github.eltohamy.materialhijricalendarview.CalendarDay
import com.github.eltohamy.materialhijricalendarview.MaterialHijriCalendarView
import com.github.eltohamy.materialhijricalendarview.OnDateSelectedListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as its own listener for view clicks, for birthday row menu taps (the two-argument onClick)
 * and for bottom sheet picks (the three-argument onClick). The host activity must be MainActivity,
 * since nearly every step casts activity to it.
 */
class IslamicCalendarFragment : Fragment() , OnDateSelectedListener,
    View.OnClickListener, InterfaceHelper.RecyclerViewInterface, InterfaceHelper.RecyclerViewBottomSheetInterface,
    DialogInterface.OnClickListener
{
    private var fragmentView : View? = null
    // Created once in onViewCreated over birthdayList, so refreshData only has to refill that list
    // and notify.
    private var birthdayAdapter : BirthdaysAdapter? = null
    // Null until the first successful holiday reply; each later success replaces it with a new
    // adapter over the reply list.
    private var holidayAdapter : AnualHolidayAdapter? = null
    var utils : Utils = Utils
    // Friend and family birthdays. Row positions from the adapter index into this list, and
    // refreshData clears and refills this same instance rather than assigning a new one.
    private var birthdayList = ArrayList<MasterPOJO.InsertBirthdayPOJO>()
    // The user's own birthday records. The own-birthday menu options act on element 0, so they
    // require this list to be non-empty.
    private var myBirthdayList = ArrayList<MasterPOJO.InsertBirthdayPOJO>()
    var calendar : Calendar = Calendar.getInstance()
    // Gregorian year whose holidays are requested. It starts at the current year and is moved by
    // one before each next or previous request.
    var year = calendar[Calendar.YEAR]
    // Last year whose holidays were shown. A failed or unsuccessful holiday request puts year back
    // to this value, so paging steps from the year on screen: with shownYear Y, tapping next sets
    // year to Y+1, and a failure restores Y.
    private var shownYear = year
    // Assigned in onViewCreated and passed to DatePickerDialog by both showCalendar overloads, so
    // those must not run before the view is created. date adds a new birthday; date2 changes the
    // date of an existing one.
    private lateinit var date : DatePickerDialog.OnDateSetListener
    private lateinit var date2 : DatePickerDialog.OnDateSetListener
    // Holds the last picked date, so each new picker opens on the date chosen before; before any
    // pick it holds the moment the fragment was created.
    private  var myCalendar = Calendar.getInstance()
    // Name sent with a new birthday: the text typed in showDialog for a friend, or two fields of
    // the user's data for the user.
    private var labelText = ""
    // Same object as this; given to BirthdaysAdapter as its click target.
    var cInstance : IslamicCalendarFragment = this
    // Options for a friend row. Their order is the position mapping in the three-argument onClick:
    // 0 renames, 1 redates, 2 deletes.
    private var firstKitList = ArrayList<String>()
    // Options for the user's own birthday: position 0 redates and 1 deletes.
    private var firstKitUser = ArrayList<String>()
    // Kept so the pick handler can dismiss the sheet after acting.
    private var bottomSheetDialog : BottomSheetDialog? = null
    // True until the first holiday reply or failure. While it is true, refreshData leaves the
    // progress overlay up, and a failing birthday request still goes on to load holidays.
    private var isFirstTime = true
    // Toolbar title the activity had before this screen; onDestroy puts it back.
    private var toolbarName = ""
    // Sent as IsFriendsAndFamily with a new birthday: 1 from the friend add button, 0 from the
    // user's own add button.
    private var isFriendAndFamily = "0"
    // Chooses which option set a bottom sheet position refers to: true for a friend row, false for
    // the user's own birthday.
    private var isFriendAndFamilyBool = false
    // Index into birthdayList of the friend row whose menu was opened. It is reset to 0 for the
    // user's own menu, where it is not read.
    private var currentPosition = 0
    // Record ID that the date2 picker updates. showCalendar(String) sets it just before the picker
    // opens, and editBirthdayDate sends it as ID to editDate.
    private var userIdForUpdatingDate = ""


    // Only inflates the layout; all wiring is in onViewCreated, which relies on requireView.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_islamic_calendar, container, false)
    }

    // Sets up the activity's toolbar and drawer for this screen, fills the option lists, attaches
    // the birthday list, wires the click listeners and both date listeners, and starts the loading
    // chain.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        // Read before changeToolbarTitle below replaces it, so that onDestroy can restore it.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_islamic_calendar))
        (activity as MainActivity).hideBottomBar()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).islamicCalendarIcon().visibility = View.VISIBLE


        firstKitList.add("Edit Name")
        firstKitList.add("Edit Date of Birth")
        firstKitList.add("Delete")
        firstKitUser.add("Edit Date of Birth")
        firstKitUser.add("Delete")

        // cInstance as listener sends row menu taps to the two-argument onClick.
        birthdayAdapter = BirthdaysAdapter(requireActivity(), birthdayList,cInstance)
        requireView().findViewById<RecyclerView>(R.id.rv_birthdays).apply {
            layoutManager = LinearLayoutManager(requireActivity() as Context)
            adapter = birthdayAdapter
        }

        (activity as MainActivity).showProgressContainer(true)
        // Starts the chain of getBirthdays, then getBirthdaysFriendAndFamily, then
        // getAnualHolidays. The overlay shown just above is hidden when the holiday reply or
        // failure arrives.
        getBirthdays()

        // All of these clicks go to the one-argument onClick, which branches on view id.
        requireView().findViewById<ImageView>(R.id.img_previous).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_next).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.btn_add).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.addFriendBirthday).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout3).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_menu).setOnClickListener(this)
        (activity as MainActivity).islamicCalendarIcon().setOnClickListener(this)


        // Handles a new birthday: stores the pick in myCalendar, builds a separate Calendar for
        // the Hijri conversion and calls addBirthday with the type set by the button that opened
        // the picker.
        date = object: DatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker?, mYear: Int, mMonth: Int, p3: Int) {
                myCalendar.set(Calendar.YEAR, mYear)
                myCalendar.set(Calendar.MONTH, mMonth)
                myCalendar.set(Calendar.DAY_OF_MONTH, p3)
                Log.d("IslamicCalendar","year ${mYear} month ${mMonth} , day ${p3} ")
                val calendar : Calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR,mYear)
                calendar.set(Calendar.MONTH,mMonth)
                calendar.set(Calendar.DAY_OF_MONTH,p3)
                // DatePicker months are zero based, so one is added, and no zero padding is done:
                // picking the third month (index 2) on day 7 gives the text year-3-7.
                addBirthday(isFriendAndFamily,"${mYear}-${mMonth+1}-${p3}",calendar)

            }
        }

        // Handles a date change of an existing record. It uses the same conversion as date, but
        // shows the overlay itself and sends the record ID stored by showCalendar(String).
        date2 = object: DatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker?, mYear: Int, mMonth: Int, p3: Int) {
                myCalendar.set(Calendar.YEAR, mYear)
                myCalendar.set(Calendar.MONTH, mMonth)
                myCalendar.set(Calendar.DAY_OF_MONTH, p3)

                (activity as MainActivity).showProgressContainer(true)

                val calendar : Calendar = Calendar.getInstance()
                Log.d("ISlamicCalendar","year ${mYear} month ${mMonth} , day ${p3} ")
                calendar.set(Calendar.YEAR,mYear)
                calendar.set(Calendar.MONTH,mMonth)
                calendar.set(Calendar.DAY_OF_MONTH,p3)

                editBirthdayDate("${mYear}-${mMonth+1}-${p3}",calendar,userIdForUpdatingDate)

            }
        }

        // Shows the starting year before any holiday data arrives; getAnualHolidays updates the
        // label after each successful reply.
        requireView().findViewById<TextView>(R.id.current_year_muslims_holiday).text = year.toString()

    }

    // Reverses each change made to MainActivity in onViewCreated, including detaching this
    // fragment from the calendar type icon so the activity no longer calls back into it.
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).islamicCalendarIcon().visibility = View.GONE
        (activity as MainActivity).islamicCalendarIcon().setOnClickListener(null)
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
        (activity as MainActivity).enableToolBarScrolling()
    }

    override fun onClick(v: View) {

        when (v.id) {

            // Menu of the user's own birthday: uses the two-option list and marks the pick as not
            // coming from a friend row.
            R.id.iv_menu -> {
                isFriendAndFamilyBool = false
                currentPosition = 0
                bottomSheetDialog = utils.showBottomSheet(requireActivity(), "Select Option", firstKitUser, this)
            }


            //friend and family add birthday
            R.id.addFriendBirthday ->{


                // A user id of -9999 is handled as not signed in: instead of adding, a dialog
                // offers sign-in and the handler returns.
                if (CommonHelper.getUserId().equals("-9999")) {
                    AlertDialog.Builder(requireActivity() as Context)
                        .setTitle(requireContext().resources.getString(R.string.sign_in))
                        .setMessage(requireContext().resources.getString(R.string.sign_in_note))
                        .setPositiveButton(
                            requireContext().resources.getString(R.string.sign_in),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    val intent =
                                        Intent(requireActivity() as Context, LoginActivity::class.java)
                                    requireActivity().startActivity(intent)
                                    // The current activity is finished after LoginActivity starts,
                                    // so this screen does not stay behind it.
                                    requireActivity().finish()
                                }
                            })
                        .setNegativeButton(requireContext().resources.getString(R.string.close),
                            DialogInterface.OnClickListener { p0, p1 ->


                            })
                        .show()
                    return
                }


                // Marks the new record as friend or family, then asks for a name; the date picker
                // opens only after a name is entered.
                isFriendAndFamily = "1"
                showDialog()

            }

            //user add his own birthday or update birthday
           R.id.btn_add ->{

               if (CommonHelper.getUserId().equals("-9999")) {
                   AlertDialog.Builder(requireActivity() as Context)
                       .setTitle(requireContext().resources.getString(R.string.sign_in))
                       .setMessage(requireContext().resources.getString(R.string.sign_in_note))
                       .setPositiveButton(
                           requireContext().resources.getString(R.string.sign_in),
                           object : DialogInterface.OnClickListener {
                               override fun onClick(p0: DialogInterface?, p1: Int) {
                                   val intent =
                                       Intent(requireActivity() as Context, LoginActivity::class.java)
                                   requireActivity().startActivity(intent)
                                   requireActivity().finish()
                               }
                           })
                       .setNegativeButton(requireContext().resources.getString(R.string.close),
                           DialogInterface.OnClickListener { p0, p1 ->


                           })
                       .show()
                   return
               }

               isFriendAndFamily = "0"

               // The user's own birthday takes its name from fields 2 and 3 of the stored user
               // data, joined by a space. If getUserData returns null, each part becomes the text
               // null.
               labelText = "${CommonHelper.getUserData()?.getString(2)} ${CommonHelper.getUserData()?.getString(3)}"
               showCalendar()

           }

           R.id.img_next ->{
               // Year paging runs only when NetworkHelper reports Wi-Fi; otherwise a toast is
               // shown and year stays as it is.
               if (NetworkHelper.isWiFiConnected(requireContext())){
                   // year moves before the request; getAnualHolidays puts it back to shownYear if
                   // the request does not succeed.
                   year += 1
                   getAnualHolidays()
               }else{
                   utils.showLongToast(requireContext(), requireContext().resources.getString(R.string.internet_error))
               }

           }

           R.id.img_previous ->{

               if (NetworkHelper.isWiFiConnected(requireContext())){
                   year -= 1
                   getAnualHolidays()
               }else{
                   utils.showLongToast(requireContext(), requireContext().resources.getString(R.string.internet_error))
               }

           }


            // Collapses or expands the holiday list, animated by TransitionManager, and flips the
            // arrow iv_ud_2 to match.
            R.id.constraintLayout2 ->{
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.rv_holidays))
            if (requireView().findViewById<RecyclerView>(R.id.rv_holidays).visibility == View.VISIBLE){
                requireView().findViewById<RecyclerView>(R.id.rv_holidays).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_ud_2).setImageResource(R.drawable.ic_arrow_drop_down_white_24dp)
            }else{
                requireView().findViewById<RecyclerView>(R.id.rv_holidays).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_ud_2).setImageResource(R.drawable.ic_arrow_drop_up_white_24dp)
            }
           }

            // Same toggle for constraintLayout4, with its arrow iv_ud_1.
            R.id.constraintLayout3 ->{
                TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.constraintLayout4))
                if (requireView().findViewById<ConstraintLayout>(R.id.constraintLayout4).visibility == View.VISIBLE){
                    requireView().findViewById<ConstraintLayout>(R.id.constraintLayout4).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_ud_1).setImageResource(R.drawable.ic_arrow_drop_down_white_24dp)
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.constraintLayout4).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_ud_1).setImageResource(R.drawable.ic_arrow_drop_up_white_24dp)
                }

            }

            // Switches the custom calendar between Hijri and the other type. Leaving Hijri sets
            // the hijri icon and entering Hijri sets the western icon; the return keeps the second
            // switch from undoing the first.
            R.id.islamic_calendar_icon ->{
                if (requireView().findViewById<CalendarViewCustom>(R.id.calendar_view_new).isHijri){
                    (activity as MainActivity).islamicCalendarIcon().setImageResource(R.drawable.ic_hijri_icon_new)
                    requireView().findViewById<CalendarViewCustom>(R.id.calendar_view_new).changeCalendarType(false)
                    return

                }
                (activity as MainActivity).islamicCalendarIcon().setImageResource(R.drawable.ic_western_icon_new)
                requireView().findViewById<CalendarViewCustom>(R.id.calendar_view_new).changeCalendarType(true)

            }

        }

    }

    override fun onClick(p0: DialogInterface?, p1: Int) {}


    // Menu tap on a friend row: records the row index and opens the three-option sheet.
    override fun onClick(view: View?, position: Int) {
        if (view != null) {
            if (view.id == R.id.iv_menu){
                isFriendAndFamilyBool = true
                currentPosition = position
                bottomSheetDialog = utils.showBottomSheet(requireActivity(), "Select Option", firstKitList, this)
            }
        }

    }

    // Handles a tap on a bottom sheet item. position is the option index, read against the list
    // chosen by isFriendAndFamilyBool: for example, position 1 redates
    // birthdayList[currentPosition] for a friend row but deletes myBirthdayList[0] for the user's
    // own birthday.
    override fun onClick(view: View?, position: Int, recyclerViewCellPosition: Int) {
        if (view != null) {
            if (view.id == R.id.recycler_view_item_text){
                val view = view as TextView
                when(position){
                    0 ->{
                        if (isFriendAndFamilyBool){
                            showDialog(birthdayList[currentPosition].iD.toString())
                        }else{
                            showCalendar(myBirthdayList[0].iD.toString())
                        }

                    }

                    1 ->{
                        if (isFriendAndFamilyBool){
                            showCalendar(birthdayList[currentPosition].iD.toString())
                        }else{
                            deleteBirthday(myBirthdayList[0].iD.toString())
                        }

                    }

                    2 ->{
                        deleteBirthday(birthdayList[currentPosition].iD.toString())
                    }

                }
                // Closed in every branch once the chosen dialog or picker has been opened.
                bottomSheetDialog!!.dismiss()

            }
        }

    }


    // Requests holidays for the current value of year and, on success, shows them and commits year
    // to shownYear. Every path in both callbacks clears isFirstTime and hides the progress
    // overlay.
    private fun getAnualHolidays(){
        (activity as MainActivity).showProgressContainer(true)
        val paramModelList = listOf<ParamModel>(
            ParamModel("GregorianYear",year.toString())
        )

        val paramsJson = utils.getParamJson(paramModelList)

        Log.d("IslamicHolidays","paramJson ${paramsJson}")

        //retrofit call
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IIslamicCalendar::class.java)
        val callAPI = api.getAnualHolidays(paramsJson)

        callAPI.enqueue(object : retrofit2.Callback<List<MasterPOJO.AnualHolidayPOJO>>{
            override fun onResponse(call: Call<List<MasterPOJO.AnualHolidayPOJO>>, response: Response<List<MasterPOJO.AnualHolidayPOJO>>?) {
                isFirstTime = false
                // If the fragment's view is gone by the time the reply arrives, only the overlay
                // is hidden and nothing is drawn.
                if (view == null) {
                    (activity as? MainActivity)?.hideProgressContainer()
                    return
                }
                if (response?.isSuccessful!! && response.body() != null){

                    if (holidayAdapter != null){
                        holidayAdapter!!.notifyDataSetChanged()
                    }
                    // A new adapter is built over each reply list and set on the RecyclerView
                    // together with a layout manager.
                    holidayAdapter = AnualHolidayAdapter(requireActivity(), response.body()!!)
                    requireView().findViewById<RecyclerView>(R.id.rv_holidays).apply {
                        layoutManager = LinearLayoutManager(requireActivity() as Context)
                        adapter = holidayAdapter
                    }
                    if (holidayAdapter != null){
                        holidayAdapter!!.notifyDataSetChanged()
                    }

                    requireView().findViewById<TextView>(R.id.current_year_muslims_holiday).text = year.toString()
                    shownYear = year
                    (activity as MainActivity).hideProgressContainer()

                }else{
                    // On an unsuccessful reply, year is put back so the label and the next paging
                    // step stay with the year on screen.
                    year = shownYear
                    (activity as MainActivity).hideProgressContainer()
                }
            }

            // A failure also restores the shown year; as? keeps the overlay call from throwing
            // when the fragment is no longer attached to MainActivity.
            override fun onFailure(call: Call<List<MasterPOJO.AnualHolidayPOJO>>, t: Throwable) {
                isFirstTime = false
                year = shownYear

                (activity as? MainActivity)?.hideProgressContainer()
            }


        })
    }
    // Asks for a friend's name. OK does nothing while the field is empty; otherwise it stores the
    // name in labelText and opens the add-date picker.
    fun showDialog(){
        val mBuilder = AlertDialog.Builder(requireContext())
        val mInflater = layoutInflater
        val mView = mInflater.inflate(R.layout.custom_input_dialog_box,null)
        mBuilder.setView(mView)
        val btnOk = mView.findViewById<View>(R.id.btn_ok) as Button
        val btnCancel = mView.findViewById<View>(R.id.btn_cancel) as Button
        val textTitle = mView.findViewById<View>(R.id.text_title) as EditText
        val textHead = mView.findViewById<TextView>(R.id.txt_head)
        textHead.text = requireActivity().getString(R.string.add_birthday)
        textTitle.setHint(R.string.birthday_text_hint_second)
        val dialog = mBuilder.create()
        btnOk.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(!textTitle.text.toString().equals("")) {

                    labelText = textTitle.text.toString()
                    showCalendar()
                    dialog.dismiss()
                }
            }
        })
        btnCancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()

    }

    // Edit Name dialog for record id. OK with an empty field does nothing; otherwise the overlay
    // is shown and editBirthdayName sends the new name.
    fun showDialog(id : String){
        val mBuilder = AlertDialog.Builder(requireContext())
        val mInflater = layoutInflater
        val mView = mInflater.inflate(R.layout.custom_input_dialog_box,null)
        mBuilder.setView(mView)
        val btnOk = mView.findViewById<View>(R.id.btn_ok) as Button
        val btnCancel = mView.findViewById<View>(R.id.btn_cancel) as Button
        val textTitle = mView.findViewById<View>(R.id.text_title) as EditText
        val textHead = mView.findViewById<TextView>(R.id.txt_head)
        textHead.text = "Edit Name"
        textTitle.setHint(R.string.birthday_text_hint_second)
        val dialog = mBuilder.create()
        btnOk.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(textTitle.text.toString() != "") {
                    (activity as MainActivity).showProgressContainer(true)
                    editBirthdayName(id,textTitle.text.toString())
                    dialog.dismiss()
                }
            }
        })
        btnCancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()

    }

    // Opens the picker for a new birthday, starting at myCalendar; its result goes to date and
    // then to addBirthday.
    private fun showCalendar(){

        DatePickerDialog(requireContext(), date, myCalendar.get(Calendar.YEAR),
            myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)).apply {
                // Future days cannot be picked, because the latest selectable time is now.
                datePicker.maxDate = System.currentTimeMillis()
            }.show()

    }

    // Stores the record id first, because date2 reads it from the field when the date is set.
    private fun showCalendar(userIdForUpdatingDate: String){
        this.userIdForUpdatingDate = userIdForUpdatingDate
        DatePickerDialog(requireContext(), date2, myCalendar.get(Calendar.YEAR),
            myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)).apply {
                datePicker.maxDate = System.currentTimeMillis()
            }.show()

    }

    // First step of the loading chain: fetches the user's own birthdays by UserId and, on success,
    // shows them and moves on to the friend and family request.
    private fun getBirthdays(){
        val paramModelList = listOf<ParamModel>(
            ParamModel("UserId",CommonHelper.getUserId())
        )

        val paramsJson = utils.getParamJson(paramModelList)

        Log.d("IslamicHolidays","getBirthday ${paramsJson}")

        //retrofit call
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IIslamicCalendar::class.java)
        val callAPI = api.getBirthdays(paramsJson)

        callAPI.enqueue(object : retrofit2.Callback<List<MasterPOJO.InsertBirthdayPOJO>>{
            override fun onResponse(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, response: Response<List<MasterPOJO.InsertBirthdayPOJO>>?) {
                if (response?.isSuccessful!! && response.body() != null){

                    refreshPersonalData(response.body() as List<MasterPOJO.InsertBirthdayPOJO>)

                    getBirthdaysFriendAndFamily()

                }else{
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))
                    // An unsuccessful reply still loads holidays on the first pass, so the year
                    // list appears without the birthdays.
                    if (isFirstTime) getAnualHolidays()

                }

            }

            // On the first pass a failure goes straight to holidays, whose callback hides the
            // overlay; later failures hide it and show a toast.
            override fun onFailure(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, t: Throwable) {
                if (isFirstTime){
                    getAnualHolidays()
                }else{
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                }

            }


        })
    }

    // Second step: fetches friend and family birthdays for the same UserId and refills
    // birthdayList.
    private fun getBirthdaysFriendAndFamily(){
        val paramModelList = listOf<ParamModel>(
            ParamModel("UserId",CommonHelper.getUserId())
        )

        val paramsJson = utils.getParamJson(paramModelList)

        Log.d("IslamicHolidays","getBirthday ${paramsJson}")

        //retrofit call
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IIslamicCalendar::class.java)
        val callAPI = api.getBirthdaysFriendAndFamily(paramsJson)

        callAPI.enqueue(object : retrofit2.Callback<List<MasterPOJO.InsertBirthdayPOJO>>{
            override fun onResponse(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, response: Response<List<MasterPOJO.InsertBirthdayPOJO>>?) {
                if (response?.isSuccessful!! && response.body() != null){

                    refreshData(response.body() as List<MasterPOJO.InsertBirthdayPOJO>)


                }else{
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                }

                // Runs after success and after an unsuccessful reply, so holidays load whenever
                // this request gets any reply; getAnualHolidays then hides the overlay.
                getAnualHolidays()

            }

            // A failure continues to holidays only on the first pass; otherwise the chain stops
            // here.
            override fun onFailure(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, t: Throwable) {
                if (isFirstTime){
                    getAnualHolidays()
                }else{
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                }

            }


        })
    }

    // Adds a birthday with the given IsFriendsAndFamily type and Gregorian date text. The Hijri
    // date is worked out locally from calendar and sent as text.
    private fun addBirthday(type : String,date : String,calendar: Calendar){
        (activity as MainActivity).showProgressContainer(true)

        val islamicDate = utils.getCurrentIslamicDate(calendar)

        // Builds the Islamic date text from the three parts returned by getCurrentIslamicDate;
        // DateHijri turns the middle part into a month name.
        val islamicFullDate = "${islamicDate[0].toInt()}-${DateHijri.getIslamicMonthName(islamicDate[1].toInt())}-${islamicDate[2].toInt()}"

        // ID is sent empty for a new record, and Name comes from labelText as it was set before
        // the picker opened.
        val paramModelList = listOf<ParamModel>(
            ParamModel("ID",""),
            ParamModel("Name",labelText),
            ParamModel("UserId",CommonHelper.getUserId()),
            ParamModel("GregorianDate",date),
            ParamModel("IslamicDate",islamicFullDate),
            ParamModel("IsFriendsAndFamily",type),
            ParamModel("Email",""),
            ParamModel("DeviceId",""),

            )

        val paramsJson = utils.getParamJson(paramModelList)

        //retrofit call
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IIslamicCalendar::class.java)
        val callAPI = api.addBirthday(paramsJson)

        callAPI.enqueue(object : retrofit2.Callback<List<MasterPOJO.InsertBirthdayPOJO>>{
            override fun onResponse(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, response: Response<List<MasterPOJO.InsertBirthdayPOJO>>?) {

                if (response?.isSuccessful!! && response.body() != null){

                    // An empty reply only hides the overlay, leaving both lists as they were.
                    if (!(response.body() as List<*>).isEmpty()){

                        val dataOne = ArrayList<MasterPOJO.InsertBirthdayPOJO>()
                        val dataTwo = ArrayList<MasterPOJO.InsertBirthdayPOJO>()

                        // The reply is taken as the full set of records: flagged items replace the
                        // friend list and the others replace the user's own. refreshData hides the
                        // overlay once isFirstTime is false.
                        for( item in response.body() as List<MasterPOJO.InsertBirthdayPOJO>){
                            if (item.isFriendsAndFamily!!) dataOne.add(item) else dataTwo.add(item)
                        }
                        refreshPersonalData(dataTwo)
                        refreshData(dataOne)

                    }else{
                        (activity as MainActivity).hideProgressContainer()
                    }

                }else{
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                }

            }


            override fun onFailure(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, t: Throwable) {
                (activity as MainActivity).hideProgressContainer()
                utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

            }


        })
    }
    // Sends a new name for record id; the reply is handled the same way as in addBirthday. The
    // caller, showDialog(String), shows the overlay.
    private fun editBirthdayName(id : String,name : String){

        val paramModelList = listOf<ParamModel>(
            ParamModel("UserId",CommonHelper.getUserId()),
            ParamModel("Name",name),
            ParamModel("ID",id)

        )

        val paramsJson = utils.getParamJson(paramModelList)

        Log.d("IslamicHolidays","edit name paramsJson ${paramsJson}")

        //retrofit call
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IIslamicCalendar::class.java)
        val callAPI = api.editName(paramsJson)

        callAPI.enqueue(object : retrofit2.Callback<List<MasterPOJO.InsertBirthdayPOJO>>{
            override fun onResponse(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, response: Response<List<MasterPOJO.InsertBirthdayPOJO>>?) {

                if (response?.isSuccessful!! && response.body() != null){

                    if (!(response.body() as List<*>).isEmpty()){

                        val dataOne = ArrayList<MasterPOJO.InsertBirthdayPOJO>()
                        val dataTwo = ArrayList<MasterPOJO.InsertBirthdayPOJO>()

                        for( item in response.body() as List<MasterPOJO.InsertBirthdayPOJO>){
                            if (item.isFriendsAndFamily!!) dataOne.add(item) else dataTwo.add(item)
                        }
                        refreshPersonalData(dataTwo)
                        refreshData(dataOne)

                    }else{
                        (activity as MainActivity).hideProgressContainer()
                    }

                }else{
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                }

            }


            override fun onFailure(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, t: Throwable) {
                (activity as MainActivity).hideProgressContainer()
                utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

            }


        })
    }
    // Sends a new Gregorian date and its Hijri text for record idUser, using the same conversion
    // as addBirthday. The caller, date2, has already shown the overlay.
    private fun editBirthdayDate(date : String,calendar: Calendar,idUser : String){


        val islamicDate = utils.getCurrentIslamicDate(calendar)

        val islamicFullDate = "${islamicDate[0].toInt()}-${DateHijri.getIslamicMonthName(islamicDate[1].toInt())}-${islamicDate[2].toInt()}"

        val paramModelList = listOf<ParamModel>(
            ParamModel("UserId",CommonHelper.getUserId()),
            ParamModel("GregorianDate",date),
            ParamModel("IslamicDate",islamicFullDate),
            ParamModel("ID",idUser)

        )

        val paramsJson = utils.getParamJson(paramModelList)

        Log.d("IslamicHolidays","edit date paramsJson ${paramsJson}")

        //retrofit call
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IIslamicCalendar::class.java)
        val callAPI = api.editDate(paramsJson)

        callAPI.enqueue(object : retrofit2.Callback<List<MasterPOJO.InsertBirthdayPOJO>>{
            override fun onResponse(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, response: Response<List<MasterPOJO.InsertBirthdayPOJO>>?) {

                if (response?.isSuccessful!! && response.body() != null){

                    // Same handling as addBirthday: an empty reply only hides the overlay.
                    if (!(response.body() as List<*>).isEmpty()){

                        val dataOne = ArrayList<MasterPOJO.InsertBirthdayPOJO>()
                        val dataTwo = ArrayList<MasterPOJO.InsertBirthdayPOJO>()

                        for( item in response.body() as List<MasterPOJO.InsertBirthdayPOJO>){
                            if (item.isFriendsAndFamily!!) dataOne.add(item) else dataTwo.add(item)
                        }
                        refreshPersonalData(dataTwo)
                        refreshData(dataOne)

                    }else{
                        (activity as MainActivity).hideProgressContainer()
                    }

                }else{
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                }

            }


            override fun onFailure(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, t: Throwable) {
                (activity as MainActivity).hideProgressContainer()
                utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

            }


        })
    }

    // Asks for confirmation before deleting record userId; only Yes sends the request.
    private fun deleteBirthday(userId : String){
        val dialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        dialog.setTitle(requireContext().resources.getString(R.string.confirmation))
        dialog.setMessage(requireContext().resources.getString(R.string.birhtday_delete_note))
        dialog.setPositiveButton(requireContext().resources.getString(R.string.yes),object : DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface?, p1: Int) {
                // The dialog closes before the request, and the overlay covers the screen until
                // the reply is handled.
                p0?.dismiss()
                (activity as MainActivity).showProgressContainer(true)

                val paramModelList = listOf<ParamModel>(
                    ParamModel("UserId",CommonHelper.getUserId()),
                    ParamModel("ID",userId)

                )

                val paramsJson = utils.getParamJson(paramModelList)

                Log.d("IslamicHolidays","delete paramsJson ${paramsJson}")

                //retrofit call
                val api = RetrofitHelper.getClient(false).create(IMasterAPI.IIslamicCalendar::class.java)
                val callAPI = api.deleteBirthday(paramsJson)

                callAPI.enqueue(object : retrofit2.Callback<List<MasterPOJO.InsertBirthdayPOJO>>{
                    override fun onResponse(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, response: Response<List<MasterPOJO.InsertBirthdayPOJO>>?) {

                        if (response?.isSuccessful!! && response.body() != null){

                                val dataOne = ArrayList<MasterPOJO.InsertBirthdayPOJO>()
                                val dataTwo = ArrayList<MasterPOJO.InsertBirthdayPOJO>()

                                // Same split as after adding: flagged items are friends and
                                // family, the others belong to the user. After the last one is
                                // deleted the list is empty, and both are emptied.
                                for( item in response.body() as List<MasterPOJO.InsertBirthdayPOJO>){
                                    if (item.isFriendsAndFamily!!) dataOne.add(item) else dataTwo.add(item)
                                }
                                refreshPersonalData(dataTwo)
                                refreshData(dataOne)

                        }else{
                            (activity as MainActivity).hideProgressContainer()
                            utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                        }

                    }


                    override fun onFailure(call: Call<List<MasterPOJO.InsertBirthdayPOJO>>, t: Throwable) {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(requireContext(),resources.getString(R.string.error_something_wrong))

                    }


                })

            }

        })

        dialog.setNegativeButton(requireContext().resources.getString(R.string.no),object : DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface?, p1: Int) {
                p0?.dismiss()

            }
        })

        dialog.create().show()
    }

    // Replaces the friend and family list with data and redraws both lists.
    fun refreshData(data: List<MasterPOJO.InsertBirthdayPOJO>) {
        birthdayList.clear()
        birthdayList.addAll(data)

        if (birthdayAdapter != null)
            birthdayAdapter!!.notifyDataSetChanged()

        if (holidayAdapter != null)
            holidayAdapter!!.notifyDataSetChanged()

        // During the first loading pass the overlay stays up, because getAnualHolidays will hide
        // it.
        if (!isFirstTime) (activity as MainActivity).hideProgressContainer()

    }

    // Shows the user's own birthday from element 0 of data, or the add button when data is empty.
    // Any further elements are kept in myBirthdayList but are not drawn here.
    fun refreshPersonalData(data: List<MasterPOJO.InsertBirthdayPOJO>) {
        myBirthdayList.clear()

        if (data.isNotEmpty()){
            myBirthdayList.addAll(data)
            // With an own birthday saved, the own add button is hidden, and the friend add
            // container and the birthday card are shown.
            requireView().findViewById<ConstraintLayout>(R.id.add_my_friend_birthday_container).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.add_my_birthday_container).visibility = View.GONE
            requireView().findViewById<MaterialCardView>(R.id.show_my_birthday_container).visibility = View.VISIBLE

            val item = data[0]

            // The text before the first T of gregorianDate is parsed as yyyy-MM-dd and shown by
            // utils.changeDateFormat with the full month name, day and year.
            requireView().findViewById<MaterialTextView>(R.id.text_eng_date).text = utils.changeDateFormat("yyyy-MM-dd","MMMM dd yyyy",item.gregorianDate!!.split("T")[0])
            requireView().findViewById<MaterialTextView>(R.id.text_islamic_date).text = item.islamicDate

            return
        }

        // No own birthday: only the add button is shown.
        requireView().findViewById<ConstraintLayout>(R.id.add_my_birthday_container).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.add_my_friend_birthday_container).visibility = View.GONE
        requireView().findViewById<MaterialCardView>(R.id.show_my_birthday_container).visibility = View.GONE

    }

    override fun onDateSelected(
        widget: MaterialHijriCalendarView,
        date: CalendarDay,
        selected: Boolean
    ) {

    }

}
