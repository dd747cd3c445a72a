/*
 * Lists plain filter strings, one per row, and reports a tap on a row's main container to an
 * optional listener along with the row position. The strings and the listener are stored once in
 * init. Each bind writes one string into the row's text view and routes the container's click to
 * the holder, which passes the view and its current adapter position on.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import java.util.ArrayList

class QuranSearchFilterAdapter(activity: Activity, filterString: ArrayList<String>, listener: InterfaceHelper.RecyclerViewInterface?) : RecyclerView.Adapter<QuranSearchFilterAdapter.QuranSearchFilterViewHolder>() {


    private var filterString = ArrayList<String>()
    private var clickListener: InterfaceHelper.RecyclerViewInterface?
    private var context: Activity

    init {
        context = activity
        clickListener = listener
        // The this. qualifier picks the field, because the constructor parameter with the same
        // name would otherwise shadow it.
        this.filterString = filterString
    }

    class QuranSearchFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        fun bind(context: Activity, value: String, listener: InterfaceHelper.RecyclerViewInterface?) {

            mListener = listener
            itemView.findViewById<TextView>(R.id.cell_filter_text).text = value
            // The whole container is the tap target, so a touch anywhere inside it that no child
            // consumes reaches onClick.
            itemView.findViewById<ConstraintLayout>(R.id.cell_quran_search_main_container).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (v != null) {
                // As in the other adapters, the position may be RecyclerView.NO_POSITION if the
                // row is leaving the list.
                mListener?.onClick(v, adapterPosition)
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuranSearchFilterViewHolder {

        var cell_quran_search = R.layout.cell_quran_search_filter

        val itemView = LayoutInflater.from(parent.context).inflate(cell_quran_search, parent, false)
        return QuranSearchFilterViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return filterString.size
    }

    override fun onBindViewHolder(holder: QuranSearchFilterViewHolder, position: Int) {
        holder.bind(context, filterString[position], clickListener)
    }
}
