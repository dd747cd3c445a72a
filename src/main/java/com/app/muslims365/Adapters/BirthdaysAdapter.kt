/*
 * Shows birthday records in a RecyclerView, one cell_birthdays row per record, with the name, a
 * reformatted Gregorian date and the Islamic date. The adapter keeps the activity, the list and an
 * optional listener, and passes all three to each holder on bind. The holder stores the listener
 * and reports taps on the row's menu icon with the row's adapter position.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.utils.Utils
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView

class BirthdaysAdapter(
    activity: Activity,
    list: List<MasterPOJO.InsertBirthdayPOJO>,
    listener: InterfaceHelper.RecyclerViewInterface?
) : RecyclerView.Adapter<BirthdaysAdapter.RestaurantViewHolder>() {
    private var context: Activity
    private var restaurantsList: List<MasterPOJO.InsertBirthdayPOJO>
    private var clickListener: InterfaceHelper.RecyclerViewInterface?
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_birthdays, parent, false)
        return RestaurantViewHolder(v)
    }

    override fun getItemCount(): Int {
        return restaurantsList.size
    }

    override fun onBindViewHolder(holder: RestaurantViewHolder, position: Int) {
        holder.bind(context, restaurantsList[position], clickListener)
    }

    class RestaurantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        override fun onClick(v: View?) {
            if (v != null) {
                // adapterPosition is read when the tap happens, so the index reflects the row's
                // current place in the adapter rather than the position it was bound at.
                mListener?.onClick(v, adapterPosition)
            }
        }

        fun bind(context: Activity, data: MasterPOJO.InsertBirthdayPOJO, listener: InterfaceHelper.RecyclerViewInterface?) {
            mListener = listener
            val utils = Utils
            itemView.findViewById<MaterialTextView>(R.id.text_name).text = data.name
            // Only the text before the first "T" is converted from yyyy-MM-dd to MMMM dd yyyy, so
            // 2020-03-05T10:00 is cut to 2020-03-05 first, and a null gregorianDate throws here.
            itemView.findViewById<MaterialTextView>(R.id.text_eng_date).text =
                utils.changeDateFormat(
                    "yyyy-MM-dd",
                    "MMMM dd yyyy",
                    data.gregorianDate!!.split("T").toTypedArray()[0]
                )
            itemView.findViewById<MaterialTextView>(R.id.text_islamic_date).text = data.islamicDate
            // Only the menu icon gets the click listener, so a tap elsewhere on the row is not
            // reported.
            itemView.findViewById<ShapeableImageView>(R.id.iv_menu).setOnClickListener(this)
        }
    }

    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    init {
        context = activity
        restaurantsList = list
        context = activity
        clickListener = listener
    }
}
