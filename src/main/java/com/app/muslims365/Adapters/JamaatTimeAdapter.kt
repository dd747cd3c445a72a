/*
 * Binds a list of JamaatTimePOJO rows into RecyclerView cells, each showing an English name, an
 * Arabic name and a time on alternating grey backgrounds. The adapter holds the list, the
 * activity, the click listener and an editable flag, and passes all of them to the view holder on
 * every bind. The flag picks one of two layouts. The read-only layout only sets the status icon,
 * while the editable one also shows a remove icon on two Jumma rows and wires up tap handling.
 * Taps are reported to the shared listener with the tapped view and the row position.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.JamaatTimePOJO
import com.app.muslims365.R

import java.util.ArrayList

/**
 * The list is kept by reference, not copied, so the caller's later edits to it appear once the
 * adapter is notified.
 */
class JamaatTimeAdapter(activity: Activity, jamaatTimeList: ArrayList<JamaatTimePOJO>, listener: InterfaceHelper.RecyclerViewInterface, isEditable:Boolean) :
    RecyclerView.Adapter<JamaatTimeAdapter.JamaatTimeViewHolder>() {

    private var clickListener: InterfaceHelper.RecyclerViewInterface
    private var context: Activity
    private var jamaatTimeArrayList: ArrayList<JamaatTimePOJO> = ArrayList()
    /**
     * Set once at construction, so every row of one adapter uses the same layout mode.
     */
    private var isEditable: Boolean = false

    init {
        this.jamaatTimeArrayList = jamaatTimeList
        this.context = activity
        this.clickListener = listener
        this.isEditable = isEditable
    }

    /**
     * Each holder keeps the listener from its latest bind so that onClick can report to it.
     */
    class JamaatTimeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null

        fun bind(context: Activity, jamaatTimePOJO: JamaatTimePOJO, listener: InterfaceHelper.RecyclerViewInterface?, isEditable:Boolean) {
            mListener = listener

            // Alternates the background by position: rows 0, 2 and 4 get the light grey and rows
            // 1, 3 and 5 the dark grey.
            if (adapterPosition % 2 == 0) {
                itemView.findViewById<ConstraintLayout>(R.id.cell_jamat_detail_main_container)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorGreyLight))
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.cell_jamat_detail_main_container)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorGreyDark))
            }
            itemView.findViewById<TextView>(R.id.jamat_name_english).text =
                jamaatTimePOJO.namazTimeName
            itemView.findViewById<TextView>(R.id.jamat_name_arabic).text =
                jamaatTimePOJO.namazTimeNameArabic
            itemView.findViewById<TextView>(R.id.jamat_time).text = jamaatTimePOJO.namazTime

            if (!isEditable){
                changeLayoutForJamaaTime(jamaatTimePOJO)
            }else{
                changeLayoutForUpdateJamaat(context, jamaatTimePOJO)
            }

        }

        /**
         * The remove icon is visible only on rows whose name equals one of the two Jumma string
         * resources; INVISIBLE, unlike GONE, keeps its space in the layout.
         */
        private fun changeLayoutForUpdateJamaat(context: Activity, jamaatTimePOJO: JamaatTimePOJO){

            if (jamaatTimePOJO.namazTimeName.equals(context.resources.getString(R.string.jumma_english_2))) {
                itemView.findViewById<ImageView>(R.id.remove_jamat_image).visibility = View.VISIBLE
            } else if (jamaatTimePOJO.namazTimeName.equals(context.resources.getString(R.string.jumma_english_3))) {
                itemView.findViewById<ImageView>(R.id.remove_jamat_image).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.remove_jamat_image).visibility =
                    View.INVISIBLE
            }

            // Only a verification value of 0 shows the unchecked icon
            if (jamaatTimePOJO.namazTimeVerified==null || jamaatTimePOJO.namazTimeVerified!=0){
                itemView.findViewById<ImageView>(R.id.jamat_image)
                    .setImageResource(R.drawable.ic_tick_check)
            }else{
                itemView.findViewById<ImageView>(R.id.jamat_image)
                    .setImageResource(R.drawable.ic_uncheck)
            }


            // The status icon takes taps only on rows not marked as updated from the server. The
            // listener is cleared otherwise because a recycled holder may still carry one from an
            // earlier row.
            if (!jamaatTimePOJO.isUpdatedFromServer){
                itemView.findViewById<ImageView>(R.id.jamat_image).setOnClickListener(this)
            }else{
                itemView.findViewById<ImageView>(R.id.jamat_image).setOnClickListener(null)
            }

            // The time and the remove icon always report taps, so the listener tells the targets
            // apart by the view it receives.
            itemView.findViewById<TextView>(R.id.jamat_time).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.remove_jamat_image).setOnClickListener(this)
        }

        /**
         * Read-only mode sets only the status icon and leaves click listeners and the remove icon
         * as they are.
         */
        private fun changeLayoutForJamaaTime(jamaatTimePOJO: JamaatTimePOJO){
            // Only a verification value of 0 shows the unverified icon
            if (jamaatTimePOJO.namazTimeVerified==null || jamaatTimePOJO.namazTimeVerified!=0){
                itemView.findViewById<ImageView>(R.id.jamat_image)
                    .setImageResource(R.drawable.ic_tick_check)
            }else{
                itemView.findViewById<ImageView>(R.id.jamat_image)
                    .setImageResource(R.drawable.ic_tick_ai)
            }
        }

        /**
         * Passes the tapped view and the holder's current adapter position, which can be
         * RecyclerView.NO_POSITION if the row was removed before the tap was handled.
         */
        override fun onClick(p0: View?) {
            p0?.apply {
                mListener?.onClick(this, adapterPosition)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JamaatTimeViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(
                R.layout.cell_jamat_detail,
                parent,
                false
            )
        return JamaatTimeViewHolder(v)
    }

    override fun getItemCount(): Int {
        return jamaatTimeArrayList.size
    }

    override fun onBindViewHolder(holder: JamaatTimeViewHolder, position: Int) {
        holder.bind(context, jamaatTimeArrayList[position], clickListener, isEditable)
    }

    /**
     * Empties the current list, then points the adapter at the given one. No change notification
     * is sent here, so the display updates only after the caller notifies the adapter.
     */
    fun changeListInAdapter(list:ArrayList<JamaatTimePOJO>){
        jamaatTimeArrayList.clear()
        jamaatTimeArrayList = list
    }
}
