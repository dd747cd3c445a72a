/*
 * Lets the user pick a value from PrayTime.manualCorrectionList() for each of six prayers (Fajr,
 * Dhuhr, Asr, Maghrib, Isha, Imsak). Each choice is shown in a text view, loaded from and saved to
 * a JSON file under the app's external files directory. Tapping a row container calls openDialog,
 * which fills a RecyclerView through DialogManualCorrectionAdapter. The adapter reports each pick
 * through onClick(view, position, type), which records the chosen radio button and value in shared
 * fields. The dialog's OK label then copies that value into the matching text view. The update
 * button serialises all six text views with makeJSONArray, saves the file, sends a comma-joined
 * string to fragmentCallback, and asks MainActivity to refresh after a delay.
 */
package com.app.muslims365.fragments.GeneralFragmnet

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.PrayTime
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ManualCorrectionFragment : Fragment(), View.OnClickListener,
    InterfaceHelper.DialogRecyclerViewInterface {

    /**
     * Read from the "index" argument in onCreate; it selects which toolbar, drawer and bottom-bar
     * changes onViewCreated makes and which onDestroy undoes. Values other than 1, 2 or 3 match no
     * case in either when.
     */
    private var index = 0

    /**
     * Radio button currently checked in the open dialog, kept so the previous one can be unchecked
     * when another row is picked. It is first set from the adapter 100 ms after the dialog opens.
     */
    private var radio: RadioButton?=null
    /**
     * Entry picked in the open dialog; the empty string means no pick, so OK leaves the text view
     * unchanged. Both dialog buttons reset it to empty.
     */
    private var value = ""
    /**
     * Must be set through setFragmentCallback before the user confirms an update, or the access in
     * the confirm handler throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentCallback: InterfaceHelper.GetManualCorrection
    /**
     * Replaced by a new adapter on every openDialog call.
     */
    private var dialogAdapter: DialogManualCorrectionAdapter? = null
    var utils: Utils = Utils

    fun setFragmentCallback(callback: InterfaceHelper.GetManualCorrection) {
        fragmentCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            index = it.getInt("index")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manual_correction, container, false)
    }

    /**
     * The JSON load and listener setup both use requireView(), which is valid here because
     * onCreateView has already returned the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (index) {
            1 -> {
                val title = resources.getString(R.string.manual_correction)
                (activity as MainActivity).changeToolbarTitle(title)
            }
            // Index 2 makes the widest set of activity changes (expand, lock scrolling and drawer,
            // hide bottom title, show left container); case 2 in onDestroy reverses them, so the
            // two blocks must be edited together.
            2 -> {
                val title = resources.getString(R.string.manual_correction)
                (activity as MainActivity).changeToolbarTitle(title)
                (activity as MainActivity).expandToolbar()
                (activity as MainActivity).disableToolBarScrolling()
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).lockDrawer()
                (activity as MainActivity).showLeftContainer()
            }
            3 -> {
                val title = resources.getString(R.string.manual_correction)
                (activity as MainActivity).changeToolbarTitle(title)
                (activity as MainActivity).showLeftContainer()
            }
        }
        (activity as MainActivity).hideBottomBar()
        // Runs before any listener is attached, so saved values are already in the text views when
        // a dialog reads them through getTextView.
        getDataFromJsonFile()
        requireView().findViewById<ConstraintLayout>(R.id.imsak_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.fajr_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.dhuhr_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.asr_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.magrib_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.isha_container).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.manual_update_button)
            .setOnClickListener(this)
    }

    /**
     * Restores the activity UI changed in onViewCreated for the same index. Every branch casts
     * activity to MainActivity, so it relies on the fragment still having that activity when
     * onDestroy runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        when (index) {
            1 -> {
                val title = resources.getString(R.string.menu_home_setting)
                (activity as MainActivity).changeToolbarTitle(title)
            }
            2 -> {
                val title = "Adhan Timings"
                (activity as MainActivity).changeToolbarTitle(title)
                (activity as MainActivity).enableToolBarScrolling()
                (activity as MainActivity).hideLeftContainer()
                (activity as MainActivity).unlockDrawer()
                (activity as MainActivity).showBottomBar()
            }
            3 -> {
                val title = "Adhan Timings"
                (activity as MainActivity).changeToolbarTitle(title)
                (activity as MainActivity).hideLeftContainer()
                (activity as MainActivity).showBottomBar()
            }
        }
    }


    /**
     * Maps each container tap to a type string. These strings must match the ones handled by
     * getTextView, the adapter callback and the OK handler, because each of those dispatches on
     * them.
     */
    override fun onClick(p0: View?) {
        if (p0 != null) {
            when (p0.id) {
                R.id.fajr_container -> {
                    openDialog("Fajr")
                   }
                R.id.dhuhr_container -> {
                    openDialog("Dhuhr")
                }
                R.id.asr_container ->{
                    openDialog("Asr")
                }
                R.id.magrib_container -> {
                    openDialog("Maghrib")
                }
                R.id.isha_container -> {
                    openDialog("Isha")
                }
                R.id.imsak_container -> {
                    openDialog("Imsak")
                }
                // Shows a confirm dialog; only the positive button saves, and the negative button
                // does nothing.
                R.id.manual_update_button -> {
                    AlertDialog.Builder(activity)
                        .setTitle(
                            requireContext()
                                .resources.getString(R.string.manual_correction)
                        )
                        .setMessage(
                            requireContext()
                                .resources.getString(R.string.manual_correction_alert)
                        )
                        .setPositiveButton(
                            requireContext()
                                .resources.getString(R.string.yes)
                        ) { dialog, which ->
                            (activity as MainActivity).showProgressContainer(true)
                            // Same path as the one read in getDataFromJsonFile; the two must stay
                            // identical or saved values will not be reloaded.
                            val prefix =
                                requireContext().getExternalFilesDir(null).toString()
                            val filePath =
                                "$prefix/Adhan/AdhanNotification/ManualCorrection.json"
                            FileHelper.saveFileToExternalStorage(
                                requireContext(),
                                makeJSONArray(), filePath
                            )
                            // Order is Fajr, Dhuhr, Asr, Maghrib, Isha, Imsak, matching
                            // makeJSONArray. For example, text views showing 1, 0, 0, 2, 0, 0
                            // produce "1,0,0,2,0,0".
                            val data = requireView().findViewById<TextView>(R.id.manual_fajr_text).text
                                .toString() + "," +
                                    requireView().findViewById<TextView>(R.id.manual_dhuhr_text).text.toString() + "," +
                                    requireView().findViewById<TextView>(R.id.manual_asr_text).text.toString() + "," +
                                    requireView().findViewById<TextView>(R.id.manual_magrib_text).text.toString() + "," +
                                    requireView().findViewById<TextView>(R.id.manual_isha_text).text.toString() + "," +
                                    requireView().findViewById<TextView>(R.id.manual_imsak_text).text.toString()
                            fragmentCallback.getManualCorrectionUpdateData(data)
                            // Captured now so the delayed block can still reach the activity even
                            // if the fragment is detached by the time it runs.
                            val mainActivity = activity as MainActivity
                            // The no-argument Handler binds to the calling thread's looper, here
                            // the main thread. After 1000 ms it refreshes the activity and hides
                            // the progress container that was shown when the positive button was
                            // pressed.
                            Handler().postDelayed({
                                // Skips all refresh work if the activity is finishing or already
                                // destroyed when the delay ends.
                                if (mainActivity.isFinishing || mainActivity.isDestroyed) return@postDelayed
                                mainActivity.refreshStaticSettingVariable()
                                mainActivity.locationChange()
                                mainActivity.hideProgressContainer()
                                mainActivity.updateApplicationWidget()
                                // popBackStack after state is saved throws IllegalStateException,
                                // and requireContext below needs the fragment attached, so both
                                // are checked first.
                                if (!isAdded || isStateSaved) return@postDelayed
                                activity!!.supportFragmentManager.popBackStack()
                                utils.showDialog(activity,requireContext().resources.getString(R.string.successful),requireContext().resources.getString(R.string.successfully_updated),"",requireContext().resources.getString(R.string.ok))
                            }, 1000)
                        }
                        .setNegativeButton(
                            requireContext()
                                .resources.getString(R.string.cancel)
                        ) { dialog, which -> }
                        .show()
                }
            }
        }
    }
    /**
     * Adapter callback giving single selection across dialog rows: it unchecks the previously
     * remembered radio, remembers the tapped one, and stores manualCorrectionList()[position] in
     * value. For example, tapping position 3 sets value to the list's fourth entry. All six type
     * branches run the same code, and an unknown type does nothing.
     */
    override fun onClick(view: View?, position: Int, type: String) {
        if (view != null) {
            when (view.id) {
                R.id.radioButton -> {
                    when(type){
                        "Fajr"->{
                            // Tapping the already remembered radio again does not uncheck it; only
                            // a different radio triggers the uncheck.
                            if(radio!=null && radio!=view.findViewById<RadioButton>(R.id.radioButton))
                                radio?.isChecked = false
                            radio = view.findViewById(R.id.radioButton)
                            value = PrayTime.manualCorrectionList()[position]
                        }
                        "Dhuhr"->{
                            if(radio!=null && radio!=view.findViewById<RadioButton>(R.id.radioButton))
                                radio?.isChecked = false
                            radio = view.findViewById(R.id.radioButton)
                            value = PrayTime.manualCorrectionList()[position]

                        }
                        "Asr"->{
                            if(radio!=null && radio!=view.findViewById<RadioButton>(R.id.radioButton))
                                radio?.isChecked = false
                            radio = view.findViewById(R.id.radioButton)
                            value = PrayTime.manualCorrectionList()[position]
                        }
                        "Maghrib" ->{
                            if(radio!=null && radio!=view.findViewById<RadioButton>(R.id.radioButton))
                                radio?.isChecked = false
                            radio = view.findViewById(R.id.radioButton)
                            value = PrayTime.manualCorrectionList()[position]
                        }
                        "Isha" ->{
                            if(radio!=null && radio!=view.findViewById<RadioButton>(R.id.radioButton))
                                radio?.isChecked = false
                            radio = view.findViewById(R.id.radioButton)
                            value = PrayTime.manualCorrectionList()[position]
                        }
                        "Imsak" -> {
                            if(radio!=null && radio!=view.findViewById<RadioButton>(R.id.radioButton))
                                radio?.isChecked = false
                            radio = view.findViewById(R.id.radioButton)
                            value = PrayTime.manualCorrectionList()[position]
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds a dialog for one prayer type. The adapter receives the type's current text view
     * content, and the fragment itself as the click callback. The dialog can only be closed
     * through its OK or Cancel label, and both reset value.
     */
    private fun openDialog(type:String){
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_manual_correction,null)
        dialogBuilder.setView(dialogView)
        val alert = dialogBuilder.create()
        // With cancel disabled, back presses and outside taps cannot close the dialog without
        // clearing value.
        alert.setCancelable(false)
        val title = dialogView.findViewById<TextView>(R.id.dialog_title)
        title.text = type
        Log.d("TestingDev","lets see what the value ${getTextView(type).text.toString()}")
        dialogAdapter = DialogManualCorrectionAdapter(requireActivity(), PrayTime.manualCorrectionList() ,this,type,false,null,getTextView(type).text.toString(),true)
        val recycler = dialogView.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        recycler.layoutManager = LinearLayoutManager(requireActivity())
        recycler.adapter = dialogAdapter
        // Waits 100 ms before asking the adapter for its selected radio, giving the RecyclerView
        // time to bind its rows. A pick made before then may be overwritten by this assignment.
        Handler().postDelayed({
            radio = dialogAdapter?.getSelectedRadio()
        }, 100)

        dialogView.findViewById<TextView>(R.id.ok_label).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
              // Empty value means nothing was picked in this dialog, so the text view keeps its
              // previous content.
              if(value!="") {
                  when (type) {
                      "Fajr" -> {
                          requireView().findViewById<TextView>(R.id.manual_fajr_text).text = value
                      }
                      "Asr" -> {
                          requireView().findViewById<TextView>(R.id.manual_asr_text).text = value
                      }
                      "Dhuhr" -> {
                          requireView().findViewById<TextView>(R.id.manual_dhuhr_text).text = value
                      }
                      "Isha" -> {
                          requireView().findViewById<TextView>(R.id.manual_isha_text).text = value
                      }
                      "Maghrib" -> {
                          requireView().findViewById<TextView>(R.id.manual_magrib_text).text = value
                      }
                      "Imsak" -> {
                          requireView().findViewById<TextView>(R.id.manual_imsak_text).text = value
                      }
                      else -> {

                      }
                  }
              }
                // Cleared so the next dialog starts with no pick, whichever type it is for.
                value=""
                alert.dismiss()
            }
        })
        dialogView.findViewById<TextView>(R.id.cancel_label).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                value=""
                alert.dismiss()
            }
        })
        alert.show()
    }
    /**
     * Resolves a type string to its text view. An unrecognised type leaves textView null, and the
     * !! then throws NullPointerException. Callers here pass only the six known strings.
     */
    private fun getTextView(type:String):TextView{
        var textView:TextView ?=null
        when (type) {
            "Fajr" -> {
                textView = requireView().findViewById<TextView>(R.id.manual_fajr_text)
            }
            "Asr" -> {
                textView = requireView().findViewById<TextView>(R.id.manual_asr_text)
            }
            "Dhuhr" -> {
                textView = requireView().findViewById<TextView>(R.id.manual_dhuhr_text)
            }
            "Isha" -> {
                textView = requireView().findViewById<TextView>(R.id.manual_isha_text)

            }
            "Maghrib" -> {
                textView = requireView().findViewById<TextView>(R.id.manual_magrib_text)
            }
            "Imsak" -> {
                textView = requireView().findViewById<TextView>(R.id.manual_imsak_text)
            }
        }
        return textView!!
    }
    /**
     * Holds the array last parsed by getDataFromJsonFile; no other method reads it.
     */
    private var jsonArrayList: JSONArray? = null

    /**
     * Reads the saved array and, for each object, puts its integer "Timing" into the text view
     * chosen by its "Azan" string. Objects with an unknown Azan are ignored. A JSONException, such
     * as a missing key or a non-integer Timing, skips only that entry. If the read returns null,
     * the text views keep their layout defaults.
     */
    private fun getDataFromJsonFile(){
        val prefix =  requireContext().getExternalFilesDir(null).toString()
        val filePath = "$prefix/Adhan/AdhanNotification/ManualCorrection.json"
        jsonArrayList = FileHelper.readFromJsonArrayFile(filePath, requireContext(), true)
        if(jsonArrayList!=null){
            for(i in 0 until jsonArrayList!!.length()){
                try {
                    val object1 = JSONObject(jsonArrayList!![i].toString())
                    // This log line reads Timing before Azan, so an object lacking an integer
                    // Timing is rejected here, before the when is reached.
                    Log.d("ManualFragment","Timings ${object1.getInt("Timing")}")
                    Log.d("ManualFragment","Timings ${object1.getString("Azan")}")
                    val type = object1.getString("Azan")
                    when(type){
                        "Fajr"->{
                            requireView().findViewById<TextView>(R.id.manual_fajr_text).text = object1.getInt("Timing").toString()

                        }
                        "Asr"->{
                            requireView().findViewById<TextView>(R.id.manual_asr_text).text = object1.getInt("Timing").toString()
                        }
                        "Maghrib"->{
                            requireView().findViewById<TextView>(R.id.manual_magrib_text).text = object1.getInt("Timing").toString()
                        }
                        "Isha"->{
                            requireView().findViewById<TextView>(R.id.manual_isha_text).text = object1.getInt("Timing").toString()
                        }
                        "Dhuhr"->{
                            requireView().findViewById<TextView>(R.id.manual_dhuhr_text).text = object1.getInt("Timing").toString()
                        }
                        "Imsak" -> {
                            requireView().findViewById<TextView>(R.id.manual_imsak_text).text = object1.getInt("Timing").toString()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * Builds the JSON text by hand as six objects in the order Fajr, Dhuhr, Asr, Maghrib, Isha,
     * Imsak. Timing is appended raw, without quotes, so the text view must hold a JSON number for
     * getDataFromJsonFile to read it back with getInt. For example, text "-2" yields "Timing": -2.
     */
    fun makeJSONArray():String{
        val sb = StringBuilder()
        sb.append("[")
        //region Fajr
        sb.append("\n")
        sb.append("    {").append("\n")
        sb.append("        \"Azan\": \"Fajr\",").append("\n")
        sb.append("        \"Timing\": ").append(requireView().findViewById<TextView>(R.id.manual_fajr_text).text)
        sb.append("\n").append("    },")
        //endregion
        //region Dhuhr
        sb.append("\n")
        sb.append("    {").append("\n")
        sb.append("        \"Azan\": \"Dhuhr\",").append("\n")
        sb.append("        \"Timing\": ").append(requireView().findViewById<TextView>(R.id.manual_dhuhr_text).text)
        sb.append("\n").append("    },")
        //endregion
        //region Asr
        sb.append("\n")
        sb.append("    {").append("\n")
        sb.append("        \"Azan\": \"Asr\",").append("\n")
        sb.append("        \"Timing\": ").append(requireView().findViewById<TextView>(R.id.manual_asr_text).text)
        sb.append("\n").append("    },")
        //endregion
        //region Maghrib
        sb.append("\n")
        sb.append("    {").append("\n")
        sb.append("        \"Azan\": \"Maghrib\",").append("\n")
        sb.append("        \"Timing\": ").append(requireView().findViewById<TextView>(R.id.manual_magrib_text).text)
        sb.append("\n").append("    },")
        //endregion
        //region Isha
        sb.append("\n")
        sb.append("    {").append("\n")
        sb.append("        \"Azan\": \"Isha\",").append("\n")
        sb.append("        \"Timing\": ").append(requireView().findViewById<TextView>(R.id.manual_isha_text).text)
        sb.append("\n").append("    },")
        //endregion
        //region Imsak
        sb.append("\n")
        sb.append("    {").append("\n")
        sb.append("        \"Azan\": \"Imsak\",").append("\n")
        sb.append("        \"Timing\": ").append(requireView().findViewById<TextView>(R.id.manual_imsak_text).text)
        // The last object has no trailing comma, which keeps the array valid JSON; a new entry
        // added after it must add the comma here.
        sb.append("\n").append("    }")
        //endregion
        sb.append("\n").append("]")
        // now lets make the string
        val data = sb.toString()
        Log.d("ManualFragment","a string $data")
        return data
    }
    companion object {
        /**
         * Stores index in the arguments Bundle, which the framework keeps across fragment
         * recreation, so onCreate can read it back.
         */
        @JvmStatic
        fun newInstance(index: Int): ManualCorrectionFragment {
            return ManualCorrectionFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
        }
    }
}
