/*
 * Shows Quran search results, one row per MasterPOJO.QuranSearch entry, and passes taps on a row's
 * detail view to an optional listener. The adapter keeps the list and listener it was given.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder hands the entry at that
 * position, plus the listener, to the holder's bind. The holder keeps that listener and reports
 * each click with its current adapter position, so the receiver must look the entry up in the same
 * list the adapter holds.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import java.util.ArrayList

class QuranSearchAdapter(activity: Activity, list: ArrayList<MasterPOJO.QuranSearch>, listener: InterfaceHelper.RecyclerViewInterface?) : RecyclerView.Adapter<QuranSearchAdapter.QuranSearchViewHolder>() {


    private var searchList = ArrayList<MasterPOJO.QuranSearch>()
    private var clickListener: InterfaceHelper.RecyclerViewInterface?
    private var context: Activity

    init {
        context = activity
        clickListener = listener
        // Keeps the caller's list object itself, not a copy, so changes the caller makes to it
        // appear here once the adapter is notified.
        searchList = list
    }

    class QuranSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        fun bind(context: Activity, quranSearch: MasterPOJO.QuranSearch, listener: InterfaceHelper.RecyclerViewInterface?) {

            mListener = listener
            itemView.findViewById<TextView>(R.id.search_surah_name).text= quranSearch.englishName
            itemView.findViewById<TextView>(R.id.search_surah_name_arabic).text = quranSearch.arabicName
            // Example: surahNo 2 and ayaNo 255 show as "Surah #: 2" and "Ayat #: 255".
            itemView.findViewById<TextView>(R.id.search_surah_no).text = "Surah #: "+quranSearch.surahNo.toString()
            itemView.findViewById<TextView>(R.id.search_ayah_no).text = "Ayat #: "+quranSearch.ayaNo.toString()
            // The suffix stays "instance" whatever the count, so a count of 3 shows "3 instance".
            itemView.findViewById<TextView>(R.id.search_instance).text = quranSearch.resultCount.toString()+" instance"

            // Only this child view is wired to the holder's onClick here.
            itemView.findViewById<TextView>(R.id.search_quran_detail).setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            if (v != null) {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or rebound, so the listener should check it before indexing the list.
                mListener?.onClick(v, adapterPosition)
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuranSearchViewHolder {

        var cell_quran_search = R.layout.cell_quran_search

        val itemView = LayoutInflater.from(parent.context).inflate(cell_quran_search, parent, false)
        return QuranSearchViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return searchList.size
    }

    override fun onBindViewHolder(holder: QuranSearchViewHolder, position: Int) {
        holder.bind(context, searchList[position], clickListener)
    }
}
