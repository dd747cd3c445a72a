/*
 * Shows the user's favourite masjids as an ordered list that can be reordered by dragging and
 * tapped or deleted per row. Rows are labelled by position: the first is home, the second work,
 * and later ones F1, F2 and so on. The fragment passed in supplies resources and starts a drag
 * when a row's move handle is touched. Clicks on the delete icon, move icon and row container go
 * to the listener with the row's position. moveItem and listRefresh change the held list, and
 * getFavMasjid hands back that same list object.
 */
package com.app.muslims365.Adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.fragments.MasjidFragments.FavouriteMasjidFragment
import com.app.muslims365.utils.Utils

class FavouriteMasjidAdapter(favouriteMasjidFragment: FavouriteMasjidFragment, list: java.util.ArrayList<MasterPOJO.FavouriteMasjid>, listener: InterfaceHelper.RecyclerViewInterface?): RecyclerView.Adapter<FavouriteMasjidAdapter.FavMasjidViewHolder>() {

    var masjidList: ArrayList<MasterPOJO.FavouriteMasjid> = ArrayList<MasterPOJO.FavouriteMasjid>()
    /**
     * This default instance is replaced in init by the fragment passed to the constructor.
     */
    private var context: FavouriteMasjidFragment = FavouriteMasjidFragment()
    private var clickListener: InterfaceHelper.RecyclerViewInterface?

    init {
        this.masjidList = list
        context = favouriteMasjidFragment
        clickListener = listener
    }


    class FavMasjidViewHolder(itemView: View) : RecyclerView.ViewHolder (itemView), View.OnClickListener {
        private var mListener: InterfaceHelper.RecyclerViewInterface?=null

        private var utils = Utils
        fun bind(context: FavouriteMasjidFragment, masjid: MasterPOJO.FavouriteMasjid, listener: InterfaceHelper.RecyclerViewInterface?) {
            mListener = listener

            // The label comes from the row's position, not from the masjid data; position 2 gives
            // "F1" and position 4 gives "F3". It is computed only at bind time, so a moved row
            // keeps its label until it is bound again.
            if (adapterPosition == 0) {
                itemView.findViewById<TextView>(R.id.fav_masjid_type).text =
                    context.resources.getString(R.string.home)
            } else if (adapterPosition == 1) {
                itemView.findViewById<TextView>(R.id.fav_masjid_type).text =
                    context.resources.getString(R.string.work)
            } else {
                itemView.findViewById<TextView>(R.id.fav_masjid_type).text = "F" + (adapterPosition - 1)

            }
            itemView.findViewById<TextView>(R.id.fav_masjid_name).text =masjid.masjidName
            itemView.findViewById<ImageView>(R.id.delete_fav_masjid).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.move_fav_masjid).setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.cell_fav_masjid_container).setOnClickListener(this)

        }

        /**
         * The listener receives the clicked view itself, so it can tell delete, move and row taps
         * apart. The position is read at click time.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                mListener?.onClick(v, adapterPosition)
            }
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteMasjidAdapter.FavMasjidViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_favourite_masjid, parent, false)
        val viewHolder= FavMasjidViewHolder(view)
        // Touching the move handle starts a drag of this row
        viewHolder.itemView.findViewById<ImageView>(R.id.move_fav_masjid).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {


                // Only ACTION_DOWN and ACTION_UP call startDragging on the fragment. Every event
                // is reported as handled by returning true.
                if (event!!.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_UP) {
                    context.startDragging(viewHolder)
                }
                return true
            }

        });
        return viewHolder
    }

    override fun getItemCount(): Int {
        return masjidList.size
    }

    override fun onBindViewHolder(holder: FavouriteMasjidAdapter.FavMasjidViewHolder, position: Int) {
        holder.bind(
            context,
            masjidList[position],
            clickListener

        )
    }

    /**
     * Removes the item and reinserts it, shifting the target back by one when moving downward; on
     * [A,B,C,D], moveItem(0,2) gives [B,A,C,D] and moveItem(3,1) gives [A,D,B,C]. Only the list
     * changes here, and the adapter is not notified.
     */
    fun moveItem(from: Int, to: Int) {
        val fromItem = masjidList[from]
        masjidList.removeAt(from)

        if (to < from) {
            masjidList.add(to, fromItem)
        } else {
            masjidList.add(to - 1, fromItem)
        }
    }










    //getter

    fun getFavMasjid(): ArrayList<MasterPOJO.FavouriteMasjid> {
        // Returns the adapter's own list rather than a copy, so it reflects any moves made so far.
        return masjidList
    }

    //setter

    fun listRefresh(list: ArrayList<MasterPOJO.FavouriteMasjid>) {
        // Swaps the list reference without notifying the adapter.
        this.masjidList=list
    }
}
