/*
 * Lets the user create a tasbih chain by picking a public or private type, choosing a tasbih from
 * a list fetched from the server, and entering a target count, a reason and an expiry date, then
 * posting it. Each click arrives in onClick, which sends it to the list fetch, the date picker, or
 * validation followed by the create request. The fetched list opens a TasbihListFragment on top,
 * with this fragment registered as its callback, and getTasbihData stores the chosen item in
 * tasbih. createTasbih reads every form field plus tasbih and tasbihTypeCode, so validate runs
 * first, and a successful post notifies the back-press listener and pops this screen.
 */
package com.app.muslims365.fragments.TasbihFragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.model.TasbihModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateTasbihChainFragment : Fragment(),  View.OnClickListener,
    InterfaceHelper.TasbihData {

    /**
     * The chosen tasbih, set only by getTasbihData; it stays null until the user picks one, and
     * validate blocks creation while it is null.
     */
    private var tasbih: TasbihModel? = null
    /**
     * Listener supplied by the host; it is invoked only after a successful create, just before
     * this fragment is popped.
     */
    private var onBackPressListener: InterfaceHelper.FragmentCallBack? = null
    // 0 = public, 1 = private
    private var tasbihTypeCode: Int = 0

    /**
     * If this is never called, the ?. call in createTasbih skips the notification and the pop
     * still happens.
     */
    fun setListenerForBackPress(listener: InterfaceHelper.FragmentCallBack){
        this.onBackPressListener=listener
    }
    private lateinit var fragmentView: View
    private val utils=Utils
    /**
     * Labels for the type spinner; onItemSelected compares the selection against the literal
     * "Public", so renaming that entry changes which code is sent.
     */
    private val type_values = arrayOf(
        "Public",
        "Private")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):  View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.app_bar_create_tasbih_chain_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Kept so hideKeyboard and the snackbar in parseTasbihList have a view to use from click
        // handlers and callbacks.
        fragmentView=view

        // Entry 0 is "Public", which matches the default tasbihTypeCode of 0 before any selection
        // event arrives.
        val dateAdapter = ArrayAdapter( context!!, android.R.layout.simple_spinner_item, type_values)
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
       (requireView()!!.findViewById<Spinner>(R.id.spinner_tasbih_type)).setAdapter(dateAdapter)
        (requireView()!!.findViewById<Spinner>(R.id.spinner_tasbih_type)).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Any label other than exactly "Public" maps to 1; for example, position 1,
                // "Private", sets code 1 and the private icon.
                if(parent.getItemAtPosition(position).equals("Public")){
                    tasbihTypeCode=0
                    (requireView()!!.findViewById<ImageView>(R.id.tasbih_type_image)).setImageResource(R.drawable.ic_public)
                }else{
                    tasbihTypeCode=1
                    (requireView()!!.findViewById<ImageView>(R.id.tasbih_type_image)).setImageResource(R.drawable.ic_private)
                }
            }

            // No action, so tasbihTypeCode keeps its last value.
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })

        (requireView()!!.findViewById<ConstraintLayout>(R.id.cmd_select_tasbih)).setOnClickListener(this)
        (requireView()!!.findViewById<MaterialButton>(R.id.cmd_cancel))!!.setOnClickListener(this)
        (requireView()!!.findViewById<ConstraintLayout>(R.id.cmd_select_tasbih))!!.setOnClickListener(this)
        (requireView()!!.findViewById<TextView>(R.id.text_expiry_date))!!.setOnClickListener(this)
        (requireView()!!.findViewById<MaterialButton>(R.id.cmd_create))!!.setOnClickListener(this)

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Single click router for the four views registered in onViewCreated; a null view is ignored.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.cmd_cancel -> {
                    utils.hideKeyboard(fragmentView,requireActivity())
                   // Leaves without posting, and nothing typed on this screen is saved.
                   activity!!.supportFragmentManager.popBackStack()
                }

                R.id.cmd_select_tasbih -> {
                    utils.hideKeyboard(fragmentView,requireActivity())
                    getTasbihFromServer()

                }

                R.id.text_expiry_date -> {
                    // Opens on myCalendar's date, which is the current day until a date is picked
                    // and the last picked date afterwards.
                    var dialog= DatePickerDialog( requireContext(), date, myCalendar.get(
                        Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH))
                    (dialog.datePicker).minDate = System.currentTimeMillis()
                 // minDate is set to the current time, so days before today cannot be chosen.
                 dialog.show()
                }
                R.id.cmd_create -> {
                    // validate shows its own error dialog, so nothing else happens here when it
                    // fails.
                    if(validate()) {
                        utils.hideKeyboard(fragmentView,requireActivity())
                        createTasbih()
                    }
                }

            }
        }
    }


    /**
     * Holds the chosen expiry date, shared by the picker's initial values, the date listener and
     * updateLabel.
     */
    private val myCalendar = Calendar.getInstance()
    private fun updateLabel() {
        // Must stay in step with the first pattern createTasbih passes to changeDateFormat,
        // because the request date is read back from this label's text.
        val myFormat = "dd MMM, yyyy"
        // A fixed English locale keeps month abbreviations the same on every device, so the label
        // can be parsed with the same pattern.
        val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
        requireView()!!.findViewById<TextView>(R.id.text_expiry_date).text= sdf.format(myCalendar.time)

    }
    private val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        myCalendar[Calendar.YEAR] = year
        // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored without adjustment.
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        updateLabel()
    }



    /**
     * Fetches all tasbihs and shows the progress container until either callback ends the request.
     */
    private fun getTasbihFromServer() {
        val mainActivity = activity as MainActivity
        mainActivity.showProgressContainer(true)
        val retfitInterface = RetrofitHelper.getClient(showWholeJson = false).create(
            IMasterAPI.ITasbihApi::class.java)
        retfitInterface.getTasbihFromServer()
            .enqueue(object : Callback<List<TasbihModel>?> {
                override fun onResponse(
                    call: Call<List<TasbihModel>?>,
                    response: Response<List<TasbihModel>?>
                ) {
                    // The fragment may have been detached while the request was in flight; only
                    // the progress container is cleared, since context and views are no longer
                    // usable.
                    if (!isAdded) {
                        mainActivity.hideProgressContainer()
                        return
                    }
                    // Success needs both a successful status and a non-null body; an empty list
                    // still goes on to parseTasbihList.
                    if (response!!.isSuccessful && response?.body() != null) {
                        val tasbihArrayList = ArrayList<TasbihModel>()
                        val data = response.body()

                        tasbihArrayList.addAll(
                            data as Collection<TasbihModel>
                        )
                        parseTasbihList(tasbihArrayList)

                    }
                    else {
                        utils.showShortToast(
                            context!!,
                            context!!.resources.getString(R.string.error_something_wrong)
                        )
                    }
                    // Runs after both branches, so the progress container is always hidden on a
                    // response.
                    mainActivity.hideProgressContainer()

                }

                override fun onFailure(call: Call<List<TasbihModel>?>, t: Throwable) {
                    mainActivity.hideProgressContainer()
                    // The container is hidden before this check because mainActivity was captured
                    // before the call, but the toast needs an attached context.
                    if (!isAdded) return

                    utils.showShortToast(
                        context!!,
                        context!!.resources.getString(R.string.error_something_wrong)
                    )
                }
            })
    }

    /**
     * Uses add rather than replace, so this fragment's view and entered values remain beneath the
     * list, and back navigation returns here.
     */
    private fun parseTasbihList(tasbihArrayList:ArrayList<TasbihModel>) {
        try {
            val findThisFragment: Fragment =
                TasbihListFragment.newInstance(tasbihArrayList, true)
            (findThisFragment as TasbihListFragment).setFragmentCallback(this)
            activity!!.supportFragmentManager.beginTransaction()
                .add(R.id.mainLayout, findThisFragment, "findThisFragment")
                .addToBackStack("HomeFragment").commit()
        }catch (ex:Exception){
            // Any exception while creating or committing the list fragment becomes a snackbar
            // instead of a crash.
            utils.showSnackBarWithButton(fragmentView,context!!.resources.getString(R.string.error_something_wrong),context!!.resources.getString(R.string.ok))
        }

    }

    /**
     * Callback from the list fragment that records the chosen tasbih and shows its english name on
     * the select button.
     */
    override fun getTasbihData(tasbihModel: TasbihModel) {
        tasbih=tasbihModel
        (requireView()!!.findViewById<TextView>(R.id.select_tasbih_buton)).text = tasbihModel.english
    }

    /**
     * Reads each form field as text at call time, so validate must have run first; the date label
     * is converted from the display pattern to yyyy-MM-dd.
     */
    private fun createTasbih(){
        (activity as MainActivity).showProgressContainer(true)
        val params = utils.getParamJson(
            listOf(
                ParamModel("ChainId_PK", "0"),
                ParamModel("TasbihId", tasbih?.id),
                ParamModel("UserId", CommonHelper.getUserId()),
                ParamModel(
                    "TotalCount",
                    (requireView()!!.findViewById<EditText?>(R.id.text_max_count)).text.toString()
                ),
                ParamModel("ExpiryDate",
                    utils.changeDateFormat(
                        "dd MMM, yyyy",
                        "yyyy-MM-dd",
                        (requireView()!!.findViewById<TextView?>(R.id.text_expiry_date)).text.toString()
                    )
                ),
                ParamModel(
                    "Description",
                    (requireView()!!.findViewById<EditText?>(R.id.text_reason)).text.toString()
                ),
                ParamModel(
                    "TasbihType",
                    "$tasbihTypeCode"
                )
            )
        )
        Log.d("CreateTasbih"," parseJson "+params);
        val retfitInterface = RetrofitHelper.getClient(showWholeJson = false).create(
            IMasterAPI.ITasbihApi::class.java)
        // The progress container shown above is hidden in both callbacks.
        retfitInterface.createTasbih(params)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    (activity as MainActivity).hideProgressContainer()

                    // Any successful status counts as created, and the response body is not read.
                    if (response!!.isSuccessful) {

                        // The host listener runs before the toast and the pop.
                        onBackPressListener?.performFuntionalityOnBackPress()
                        utils.showShortToast(
                            context!!,
                           "Post success"
                        )
                        activity!!.supportFragmentManager.popBackStack()
                    }
                    else {
                        utils.showShortToast(
                            context!!,
                            context!!.resources.getString(R.string.error_something_wrong)
                        )
                    }

                }

                // Network or conversion failures get the same generic toast as an unsuccessful
                // status.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        context!!,
                        context!!.resources.getString(R.string.error_something_wrong)
                    )
                }
            })
    }

    /**
     * Checks run in order: reason, count, expiry date, then tasbih. It stops at the first failure,
     * shows a single dialog for it and returns false.
     */
    private fun  validate():Boolean{
        // The trimmed check also rejects whitespace-only input such as "   ", which the plain
        // empty check alone would let through.
        if ((requireView()!!.findViewById<EditText>(R.id.text_reason)).text.toString()==""||
            (requireView()!!.findViewById<EditText>(R.id.text_reason)).text.toString().trim().equals("")){
            utils.showDialog(
                activity!!,
                context!!.resources.getString(R.string.error),
                context!!.resources.getString(R.string.enter_reason_note),
                context!!.resources.getString(R.string.ok),
                ""
            )
            return false
        }

        // Only emptiness is checked here, and the count's numeric value is passed on as typed.
        if ((requireView()!!.findViewById<EditText>(R.id.text_max_count)).text.toString()==""){
            utils.showDialog(
                activity!!,
                context!!.resources.getString(R.string.error),
                context!!.resources.getString(R.string.invalid_count_note),
                context!!.resources.getString(R.string.ok),
                ""
            )
            return false
        }

        if ((requireView()!!.findViewById<TextView>(R.id.text_expiry_date)).text.toString()==""){
            utils.showDialog(
                activity!!,
                context!!.resources.getString(R.string.error),
                context!!.resources.getString(R.string.select_expiry_note),
                context!!.resources.getString(R.string.ok),
                ""
            )
            return false
        }
        // Checked last, so form-field errors are reported before a missing tasbih.
        if(tasbih==null){
            utils.showDialog(
                activity!!,
                context!!.resources.getString(R.string.error),
                context!!.resources.getString(R.string.select_tasbih_note),
                context!!.resources.getString(R.string.ok),
                ""
            )
            return false
        }

        return true
    }
}
