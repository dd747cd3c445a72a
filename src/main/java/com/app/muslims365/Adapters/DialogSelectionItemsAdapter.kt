/*
 * Shows SelectionItemModel entries as radio buttons in a dialog, using selectionItemName as the
 * label and isTempSelected as the checked state. Taps go to a DialogRecyclerViewInterface with the
 * row's adapter position and the adapter's type string. The adapter never changes an item itself,
 * so checks move only when the caller updates isTempSelected and refreshes the list.
 */
package com.app.muslims365.Adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.model.SelectionItemModel

import java.util.ArrayList

class DialogSelectionItemsAdapter(
    stringList: ArrayList<SelectionItemModel>,
    private val type: String?,
    private val clickListener: InterfaceHelper.DialogRecyclerViewInterface?
) : RecyclerView.Adapter<DialogSelectionItemsAdapter.DialogSelectionItemsViewHolder>() {
    /**
     * This is the caller's list itself, so flag changes the caller makes show up on the next bind.
     */
    private var stringArrayList: ArrayList<SelectionItemModel>



    init {
        stringArrayList = stringList


    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DialogSelectionItemsViewHolder {
        return DialogSelectionItemsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_manual_correction, parent, false)
        )
    }

    override fun onBindViewHolder(holder: DialogSelectionItemsViewHolder, position: Int) {
        holder.bind(
            stringArrayList[position], clickListener, type,
            this
        )
    }

    override fun getItemCount(): Int {
        return stringArrayList.size
    }

    /**
     * Using the position as the view type keeps each holder pooled for its own row only.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    class DialogSelectionItemsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private var mListener: InterfaceHelper.DialogRecyclerViewInterface? = null
        private var typeNames: String? = null
        private var isSelected = false
        private var lastCheckPosition = -1
        private var radioButtonAlreadySelect: RadioButton? = null

        fun bind(
            value: SelectionItemModel,
            listener: InterfaceHelper.DialogRecyclerViewInterface?,
            typeNames: String?,
            dialogManualSelectionItemsAdapter: DialogSelectionItemsAdapter
        ) {
            mListener = listener
            this.typeNames = typeNames
          
                itemView.findViewById<RadioButton>(R.id.radioButton).text =
                    value.selectionItemName


            // The checked state is reset from the model on every bind, so a rebound row loses any
            // on-screen check that was not written back to isTempSelected.
            itemView.findViewById<RadioButton>(R.id.radioButton).isChecked = value.isTempSelected




            Log.d("TestingRobin", "type -> $typeNames")
            itemView.findViewById<RadioButton>(R.id.radioButton).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            if (view != null) {
                lastCheckPosition = adapterPosition
                // typeNames is force-unwrapped here, so an adapter built with a null type throws
                // on the first tap.
                mListener?.onClick(view, adapterPosition, typeNames!!)
            }
        }


    }

}
