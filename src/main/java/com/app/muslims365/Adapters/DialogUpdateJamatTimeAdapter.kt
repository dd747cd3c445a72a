/*
 * Lists jamaat time changes, one row per namaz with its name, old time and new time, or a removed
 * label in both time fields. The adapter holds the caller's list and context. Each row is inflated
 * from cell_update_jamaat_time and filled by the holder's bind for the item at that position.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.POJO.JamaatTimePOJO
import com.app.muslims365.R

class DialogUpdateJamatTimeAdapter(activity: Context, jamaatTimeList:ArrayList<JamaatTimePOJO>):RecyclerView.Adapter<DialogUpdateJamatTimeAdapter.UpdateJamaatTimeViewHolder>() {
    private var jamaatTimeArrayList: java.util.ArrayList<JamaatTimePOJO> = java.util.ArrayList<JamaatTimePOJO>()
    private var context: Context

    init {
        this.context=activity
        this.jamaatTimeArrayList=jamaatTimeList
        this.context=activity

    }

    class UpdateJamaatTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView.rootView) {



        /**
         * All three text views are set on every call, so a reused holder never shows a previous
         * row's values.
         */
        fun bind(context: Context, jamaatTimePOJO: JamaatTimePOJO) {
            Log.d("JamatFragment", " namaTime = " + jamaatTimePOJO.namazTime)

            // A false flag means the time was removed, so both time columns show the removed label
            // instead of times. Every item must have the flag set, because the !! throws on null.
            if(!jamaatTimePOJO.isJamaatTimeUpdated!!){
                itemView.findViewById<TextView>(R.id.updated_time).text =context.resources.getString(R.string.removed)
                itemView.findViewById<TextView>(R.id.old_time).text=context.resources.getString(R.string.removed)
            }else{
                itemView.findViewById<TextView>(R.id.updated_time).text =jamaatTimePOJO.namazTime
                itemView.findViewById<TextView>(R.id.old_time).text=jamaatTimePOJO.namazTimeOld
            }
            // The name is set the same way in both branches.
            itemView.findViewById<TextView>(R.id.namaz_name).text = jamaatTimePOJO.namazTimeName

        }




    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateJamaatTimeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_update_jamaat_time, parent, false)
        return UpdateJamaatTimeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return jamaatTimeArrayList.size
    }

    override fun onBindViewHolder(holder: UpdateJamaatTimeViewHolder, position: Int) {
        holder.bind(context,jamaatTimeArrayList[position])
    }


}
