/*
 * Shows a list of zakat records in a RecyclerView, one inflated cell per record. The adapter keeps
 * the list and the click listener it is given at construction. onBindViewHolder passes both to the
 * holder's bind, which fills five text views. bind also sends taps on the card and on the delete
 * icon to that same listener with the holder's position, so the receiver must tell the two apart
 * by the clicked view.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.utils.Utils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

import java.util.ArrayList

/**
 * The list argument is dereferenced with !! in init, so passing null throws NullPointerException
 * at construction. The list is kept by reference, so changes made to it elsewhere appear only
 * after the adapter is notified. A null listener makes taps do nothing.
 */
class ZakatListAdapter(
    activity: Activity,
    restaurantsArrayList: ArrayList<MasterPOJO.zakatListPOJO>?,
     // which is your custom interface
    listener: InterfaceHelper.RecyclerViewInterface?
    ) : RecyclerView.Adapter<ZakatListAdapter.VideosViewHolder>() {
    private var context: Activity = activity

    private var zakatList: ArrayList<MasterPOJO.zakatListPOJO> = ArrayList()

    private var clickListener: InterfaceHelper.RecyclerViewInterface? = null

init {
    this.zakatList = restaurantsArrayList!!
    this.context = activity
    this.clickListener = listener
}

    class VideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val utils = Utils


          /**
           * Reassigned on every bind because a recycled holder can be rebound. While it is null,
           * onClick does nothing.
           */
          private var mListener: InterfaceHelper.RecyclerViewInterface? = null

        fun bind(
            context: Activity, zakat: MasterPOJO.zakatListPOJO?,listener: InterfaceHelper.RecyclerViewInterface?,
        ) {
            this.mListener = listener

            itemView.findViewById<TextView>(R.id.text_id).text =
                zakat!!.id.toString()
            itemView.findViewById<MaterialTextView>(R.id.text_name).text =
                zakat.name
            itemView.findViewById<MaterialTextView>(R.id.text_date).text =
                zakat.date
            itemView.findViewById<MaterialTextView>(R.id.text_assets).text =
                zakat.assets
            itemView.findViewById<MaterialTextView>(R.id.text_due).text =
                zakat.zakatDue


            // The card and the delete icon share this holder as their listener. The View passed on
            // to the interface lets the receiver distinguish them by id.
            itemView.findViewById<MaterialCardView>(R.id.cl_zakat_list).setOnClickListener(this )

            itemView.findViewById<ImageView>(R.id.deleteZakatData).setOnClickListener(this )



        }



        /**
         * adapterPosition is read at tap time, not at bind time, so it reflects the item's current
         * place. It can be RecyclerView.NO_POSITION (-1) while the holder is being removed.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                mListener?.onClick(v,adapterPosition)
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_zakat_list, parent, false)
        return VideosViewHolder(view)
    }

    override fun getItemCount(): Int {
        return zakatList.size
    }

    override fun onBindViewHolder(holder: VideosViewHolder, position: Int) {
        holder.bind(
            context,
            zakatList[position], clickListener
        )
    }


}
