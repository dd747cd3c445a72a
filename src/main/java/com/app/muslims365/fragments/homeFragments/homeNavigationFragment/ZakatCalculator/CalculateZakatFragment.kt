/*
 * Screen where the user enters asset and liability amounts into the EditTexts placed directly
 * inside cl_zakat_main. It works out the zakat due as 2.5% of net assets and saves every field to
 * the zakat table. Each EditText's tag drives all of this: its first two characters pick asset or
 * liability for the sum, and its second space-separated word names the table column used for
 * saving and loading. When a record id is passed in, the stored row is loaded into the fields
 * first, and a save updates that row instead of inserting a new one. The shared assetValue carries
 * the truncated net assets from Calculate or from the loaded row into the saved Assets column.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.ZakatCalculator

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Bundle key that newInstance writes and onCreate reads back into id_2.
 */
private const val ARG_PARAM1 = "id"

class CalculateZakatFragment : Fragment() {
    /**
     * Created in onAttach, so it exists before onViewCreated and the click handlers use it; every
     * use opens it and closes it again.
     */
    private lateinit var DAL: DataLayerHelper
    /**
     * Called after a successful save and before the back stack is popped; if it is never set,
     * saving still pops without notifying anyone.
     */
    private var onBackPressListener : InterfaceHelper.FragmentCallBack? = null
    var utils: Utils = Utils
    /**
     * Starts at 0 and is replaced by Calculate or by getZakatData; the save branches write it into
     * the Assets column.
     */
    private var assetValue = 0
    fun setFragmentBackPressCallBack(listener : InterfaceHelper.FragmentCallBack) {
        onBackPressListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DAL = DataLayerHelper(context)
    }

    /**
     * Null means a new record and a save inserts; otherwise it is the CalculationId used unquoted
     * in the SELECT and UPDATE clauses.
     */
    private var id_2: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built without newInstance, and id_2 then stays
        // null.
        arguments?.let {
            id_2 = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calculate_zakat, container, false)
    }

    /**
     * Sets the toolbar title, fills the fields in edit mode, then wires the Reset, Calculate and
     * Save buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity?)!!.changeToolbarTitle(
            resources.getString(R.string.title_zakat_calculator)
        )
        // This runs here and not in onCreate because getZakatData needs the inflated view through
        // requireView.
        if (id_2 != null) {
            getZakatData()
        }
        // Reset clears only the EditTexts that are direct children of cl_zakat_main; text_due and
        // assetValue are cleared only if they are among them.
        requireView().findViewById<MaterialButton>(R.id.cmd_reset).setOnClickListener {
            val childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).childCount
            for (i in 0 until childCount) {
                if (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).getChildAt(i) is EditText){
                    (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).getChildAt(i) as EditText).setText("")
                }
            }
        }

        // Field tags: a "+n" / "-n" prefix marks assets / liabilities, the second word is the column name
        requireView().findViewById<MaterialButton>(R.id.cmd_calculate).setOnClickListener {
            val childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).childCount
            var assetsSum = 0.0
            var liabilitiesSum = 0.0
            for (i in 0 until childCount) {
                if (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).getChildAt(i) is EditText){
                    val tag = requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).getChildAt(i).tag
                    var amount = 0.0
                    // Every direct EditText child needs a tag of at least two characters, or
                    // substring throws; a tag with any other prefix is skipped in the sum.
                    if (tag.toString().substring(0, 2) == "-n") {
                        // Blank or non-numeric text throws NumberFormatException and is counted as
                        // 0, so an empty field never stops the calculation.
                        try {
                            amount = (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).getChildAt(i) as EditText).text.toString()
                                .toDouble()
                        }catch (ex: NumberFormatException){}
                        liabilitiesSum += amount
                    }else if (tag.toString().substring(0, 2) == "+n"){
                        try {
                            amount = (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).getChildAt(i) as EditText).text.toString()
                                .toDouble()
                        }catch (ex: NumberFormatException){}
                        assetsSum += amount
                    }
                }
            }
            // Example: assets 10000 and 2000 with liabilities 4000 give 8000, and the due field
            // shows 8000 * 2.5 / 100 = 200.0; a negative net gives a negative due.
            val netAssets = assetsSum - liabilitiesSum
            // toInt truncates toward zero, so 8000.75 is stored as 8000.
            assetValue = netAssets.toInt()
            requireView().findViewById<EditText>(R.id.text_due).setText(((netAssets * 2.5)/100).toString())
        }

        requireView().findViewById<MaterialButton>(R.id.cmd_save).setOnClickListener {
            // The name is checked first and then the due amount; each failure shows a dialog and
            // leaves without touching the database.
            if(requireView().findViewById<EditText>(R.id.text_name).text.toString() == ""){
                utils.showDialog(requireActivity(),
                    requireContext().resources.getString(R.string.validation),
                    requireContext().resources.getString(R.string.please_input_title),
                    requireContext().resources.getString(R.string.ok),"")
                return@setOnClickListener
            }
            if(requireView().findViewById<EditText>(R.id.text_due).text.toString() == ""){
                utils.showDialog(requireActivity(),
                    requireContext().resources.getString(R.string.validation),
                    requireContext().resources.getString(R.string.please_calculate_zakat_note),
                    requireContext().resources.getString(R.string.ok),"")
                return@setOnClickListener
            }



            if(id_2 == null) {
                val childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).childCount
                var columnNames = ""
                var columnValues = ""
                for (i in 0 until childCount) {
                    if (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                            .getChildAt(i) is EditText
                    ) {
                        // A tag such as "+n Gold" gives the column Gold; a tag with no space makes
                        // split(" ")[1] throw.
                        columnNames = if (columnNames == "") {
                            "$columnNames${requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                                .getChildAt(i).tag.toString()
                                .split(" ")[1]}"
                        } else {
                            "$columnNames, ${requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                                .getChildAt(i).tag.toString()
                                .split(" ")[1]}"
                        }
                        // Names and values are appended in the same pass, so the two lists stay in
                        // the same order. Empty fields are stored as '0', and other text is
                        // single-quoted with embedded quotes doubled, e.g. O'Brien becomes
                        // 'O''Brien'.
                        if ((requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                                .getChildAt(i) as EditText).text.toString() == ""
                        ) {
                            columnValues = "${
                                columnValues + if (columnValues == "") {
                                    "'0'"
                                } else {
                                    ", '0'"
                                }
                            }"
                        } else {
                            columnValues = "${
                                columnValues + if (columnValues == "") {
                                    "'"
                                } else {
                                    ", '"
                                }
                            }${(requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                                .getChildAt(i) as EditText).text.toString().replace("'", "''")}'"
                        }
                    }
                }

                // The English locale keeps the date digits ASCII whatever the device locale is.
                val date = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())
                // The fixed columns go after the field columns, and Currency is always 'USD'.
                columnNames = "$columnNames,Date, Assets, Currency"
                columnValues = "$columnValues,'$date', '$assetValue', 'USD'"

                DAL.open()
                val response = DAL.executeQuery("INSERT INTO ${SQLiteHelper.ZAKAT_TABLE} ($columnNames) VALUES($columnValues)")
                // On success the listener runs before the pop; on failure the screen stays open
                // with the entered values.
                if (response) {
                    DAL.close()
                    onBackPressListener?.performFuntionalityOnBackPress()
                    requireActivity().supportFragmentManager.popBackStack()
                } else {
                    Toast.makeText(this.context, "DATABASE not UPDATED", Toast.LENGTH_LONG).show()
                    DAL.close()
                }
            }else{
                // Builds a SET list of "Column = 'value'" pairs from the same tags and quoting
                // rules as the insert.
                val childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).childCount
                var columnNames = ""
                for (i in 0 until childCount) {
                    if (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                            .getChildAt(i) is EditText
                    ) {
                        val columnName = requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                            .getChildAt(i).tag.toString().split(" ")[1]
                        // The comma comes only from this step, because both arms of the value step
                        // below add the same text; e.g. "Gold = '100', Debts = '0'".
                        columnNames = if (columnNames == "") {
                            "$columnNames$columnName = "
                        } else {
                            "$columnNames, $columnName = "
                        }
                        if ((requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                                .getChildAt(i) as EditText).text.toString() == ""
                        ) {
                            columnNames = "${
                                columnNames + if (columnNames == "") {
                                    "'0'"
                                } else {
                                    "'0'"
                                }
                            }"
                        } else {
                            columnNames = "${
                                columnNames + if (columnNames == "") {
                                    "'"
                                } else {
                                    "'"
                                }
                            }${(requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                                .getChildAt(i) as EditText).text.toString().replace("'", "''")}'"
                        }
                    }
                }

                val date = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())
                // Currency is not rewritten on update, so the row keeps the value it was inserted
                // with.
                columnNames = "$columnNames, Date = '$date', Assets = '$assetValue'"

                DAL.open()
                // Targets the single row loaded in getZakatData; the result is handled like the
                // insert branch.
                val response = DAL.executeQuery("UPDATE ${SQLiteHelper.ZAKAT_TABLE} SET $columnNames WHERE CalculationId = $id_2")
                if (response) {
                    DAL.close()
                    onBackPressListener?.performFuntionalityOnBackPress()
                    requireActivity().supportFragmentManager.popBackStack()
                } else {
                    Toast.makeText(this.context, "DATABASE not UPDATED", Toast.LENGTH_LONG).show()
                    DAL.close()
                }
            }

        }
    }

    companion object {
        /**
         * Pass null to create a record or a CalculationId to edit one.
         */
        @JvmStatic
        fun newInstance(param1: String?) =
            CalculateZakatFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }

    /**
     * Restores the zakat title when the fragment is destroyed; the cast requires the host activity
     * to be a MainActivity.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity?)!!.changeToolbarTitle(
            resources.getString(R.string.zakat)
        )
    }

    /**
     * Fills each direct EditText child from the column named by the second word of its tag, using
     * only the first row returned for id_2.
     */
    fun getZakatData() {
        DAL.open()
        val zakatData: Cursor = DAL.getQuery("SELECT * FROM ${SQLiteHelper.ZAKAT_TABLE} WHERE CalculationId = $id_2")
        try {
        // An empty result leaves the fields unchanged and assetValue at its current value.
        if(zakatData.count > 0) {
            // A fresh cursor sits before the first row, so this step is needed before any
            // getString call.
            zakatData.moveToNext()
            val childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main).childCount
            for (i in 0 until childCount) {
                if (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                        .getChildAt(i) is EditText
                ) {
                    val columnName = requireView().findViewById<ConstraintLayout>(
                        R.id.cl_zakat_main
                    ).getChildAt(i).tag.toString().split(" ")[1]
                    (requireView().findViewById<ConstraintLayout>(R.id.cl_zakat_main)
                        .getChildAt(i) as EditText).setText(
                        zakatData.getString(
                            zakatData.getColumnIndex(
                                columnName
                            )
                        ))
                }
            }
            // Reads column position 15 of SELECT *, so it depends on the table's column order; the
            // stored text must parse as an Int.
            assetValue = zakatData.getString(15).toInt()
        }
        } finally {
            // The finally block closes the cursor and the database even when filling the fields
            // throws.
            zakatData.close()
            DAL.close()
        }
    }
}
