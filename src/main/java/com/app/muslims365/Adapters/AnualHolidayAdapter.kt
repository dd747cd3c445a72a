/*
 * Shows annual holidays in a RecyclerView, one row per holiday with its name and a reformatted
 * Gregorian date. The adapter keeps the list and activity given at construction. onBindViewHolder
 * passes them with the item at the position to the holder's bind, which looks up the row's two
 * text views and fills them.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.utils.Utils
import com.google.android.material.textview.MaterialTextView

class AnualHolidayAdapter(
    activity: Activity,
    list: List<MasterPOJO.AnualHolidayPOJO>
) :
    RecyclerView.Adapter<AnualHolidayAdapter.RestaurantViewHolder>() {
    private var restaurantsList: List<MasterPOJO.AnualHolidayPOJO>
    private var context = activity

    init {
        // The list is kept by reference, so getItemCount and binding always read this same list
        // object.
        this.restaurantsList = list
        this.context = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_anual_holiday, parent, false)
        return RestaurantViewHolder(view)
    }

    override fun getItemCount(): Int {
        return restaurantsList.size
    }

    override fun onBindViewHolder(holder: RestaurantViewHolder, position: Int) {
        holder.bind(context, restaurantsList[position])
    }

    class RestaurantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(context: Activity, data: MasterPOJO.AnualHolidayPOJO) {
            val textColor = itemView.findViewById<MaterialTextView>(R.id.text_name)
            textColor.text = data.holidayName

            val textDate = itemView.findViewById<MaterialTextView>(R.id.text_date)
            // greGorianFullDate must be non-null or the !! throws; only the part before the first
            // "T" is parsed as yyyy-MM-dd, so a value shaped like yyyy-MM-ddTHH:mm:ss is cut to
            // its date and shown as weekday, short month, day and year, while a value with no "T"
            // is passed whole.
            textDate.text = Utils.changeDateFormat(
                "yyyy-MM-dd",
                "E MMM dd yyyy",
                data.greGorianFullDate!!.split("T")[0]
            )
        }
    }
}
