/*
 * Shows strings as radio buttons in a dialog and reports taps through a
 * DialogRecyclerViewInterface together with the adapter's type string. Checked state is set in
 * bind in two ways. When checkIfSelected is true, a row is checked if its value is in the
 * already-selected list. When valueSelected is true, a row is checked if its displayed text equals
 * selectedValue, and that row's button is recorded on the adapter for getSelectedRadio.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R

import java.util.ArrayList

class DialogManualCorrectionAdapter(
    private val activity: Activity,
    stringList: ArrayList<String>,
    private val clickListener: InterfaceHelper.DialogRecyclerViewInterface?,
    private val type: String?,
    private val checkIfSelected: Boolean,
    alredySelected: ArrayList<String>?,
    private val selectedValue: String ="",
    private val valueSelected: Boolean = false
) : RecyclerView.Adapter<DialogManualCorrectionAdapter.DialogManualCorrectionHolder>() {
    /**
     * This is null until a row matching selectedValue is bound with valueSelected on, and after
     * that it holds the last such row's radio button.
     */
    private var radioButtonSelected: RadioButton? = null
    private var stringArrayList: ArrayList<String>
    /**
     * The field starts empty so the contains() call in onBindViewHolder still works when null is
     * passed for alredySelected.
     */
    private var alreadySelectedList: ArrayList<String> = arrayListOf()

    init {
        stringArrayList = stringList
        if (alredySelected != null) {
            this.alreadySelectedList = alredySelected
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogManualCorrectionHolder {
        return DialogManualCorrectionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_manual_correction, parent, false)
           )
    }

    override fun onBindViewHolder(holder: DialogManualCorrectionHolder, position: Int) {
        holder.bind(activity,stringArrayList[position], clickListener, type, checkIfSelected,
            if (alreadySelectedList.contains(stringArrayList[position])) stringArrayList[position] else "",
            selectedValue, valueSelected, this)
    }

    override fun getItemCount(): Int {
        return stringArrayList.size
    }

    fun getSelectedRadio(): RadioButton? {
        return radioButtonSelected
    }

    fun setSelectedRadio(radioButton: RadioButton) {
        radioButtonSelected = radioButton
    }

    /**
     * Returning the position gives every row its own view type, so holders are pooled per position
     * rather than shared across rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    class DialogManualCorrectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private var mListener: InterfaceHelper.DialogRecyclerViewInterface? = null
        private var typeNames: String? = null
        private var isSelected = false
        private var lastCheckPosition = -1
        private var radioButtonAlreadySelect: RadioButton? = null

        fun bind(
            activity: Activity,
            value: String,
            listener: InterfaceHelper.DialogRecyclerViewInterface?,
            typeNames: String?,
            checkIfSelected: Boolean,
            alreadySelected: String,
            selectedValue: String,
            valueSelected: Boolean,
            dialogManualCorrectionAdapter: DialogManualCorrectionAdapter
        ) {
            mListener = listener
            this.typeNames = typeNames
                // For type hijri the label becomes, for example, "7 Days", and selectedValue below
                // is compared with this displayed text, not with the raw value.
                if (typeNames == "hijri") {
                    itemView.findViewById<RadioButton>(R.id.radioButton).text = "$value Days"
                } else {
                    itemView.findViewById<RadioButton>(R.id.radioButton).text = value
                }
            // If both flags are true, the valueSelected block runs afterwards and its isChecked
            // value is the one that stays.
            if(checkIfSelected) {
                itemView.findViewById<RadioButton>(R.id.radioButton).isChecked =
                    alreadySelected == value
            }
            if(valueSelected) {
                if (selectedValue == itemView.findViewById<RadioButton>(R.id.radioButton).text)
                    dialogManualCorrectionAdapter.setSelectedRadio(itemView.findViewById(R.id.radioButton))
                itemView.findViewById<RadioButton>(R.id.radioButton).isChecked =
                    selectedValue == itemView.findViewById<RadioButton>(R.id.radioButton).text
            }
            Log.d("TestingRobin", "type -> $typeNames")
            itemView.findViewById<RadioButton>(R.id.radioButton).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            if (view != null) {
                lastCheckPosition = adapterPosition
                    // typeNames is force-unwrapped, so a null type passed to the adapter makes a
                    // tap throw.
                    mListener?.onClick(view, adapterPosition, typeNames!!)
            }
        }


    }

}
