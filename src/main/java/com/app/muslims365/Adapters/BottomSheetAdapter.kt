/*
 * Lists plain strings in a RecyclerView, one recycler_view_item text per entry, and forwards taps
 * on that text to a RecyclerViewBottomSheetInterface. An extra index, recyclerViewCellPosition, is
 * fixed per adapter and copied into every holder on bind. When that index is not -1, the listener
 * receives it as a third argument.
 */
package com.app.muslims365.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R

import java.util.ArrayList

class BottomSheetAdapter(
    private val myDataset: ArrayList<String>,
    private val listener: InterfaceHelper.RecyclerViewBottomSheetInterface,
    var recyclerViewCellPosition: Int = -1
) :
    RecyclerView.Adapter<BottomSheetAdapter.MyViewHolder>() {


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var recyclerViewCellPosition = -1
        private var mListener: InterfaceHelper.RecyclerViewBottomSheetInterface? = null
        fun bind(
            listener: InterfaceHelper.RecyclerViewBottomSheetInterface?,
            text: String,
            recyclerViewCellPosition: Int
        ) {
            this.recyclerViewCellPosition = recyclerViewCellPosition
            mListener = listener
            itemView.findViewById<TextView>(R.id.recycler_view_item_text).text = text
            itemView.findViewById<TextView>(R.id.recycler_view_item_text).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (v != null) {
                // With -1 the two-argument onClick is called, and any other value goes out through
                // the three-argument form alongside the adapter position.
                if (recyclerViewCellPosition != -1) {
                    this.mListener?.onClick(v, this.adapterPosition, recyclerViewCellPosition)
                } else {
                    this.mListener?.onClick(v, this.adapterPosition)
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder: MyViewHolder
        val view = (LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_view_item, parent, false))
        holder = MyViewHolder(view)
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(listener,myDataset[position], recyclerViewCellPosition)
    }

    override fun getItemCount() = myDataset.size
}
