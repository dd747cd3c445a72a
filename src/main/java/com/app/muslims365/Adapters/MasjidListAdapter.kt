/*
 * Shows a list of masjids in a RecyclerView with one cell_masjid row per entry, giving each one's
 * name, next jamaat, travel time, distance and a favourite marker. The adapter holds the list, the
 * click listener and a unit string, and passes all three to each row's bind. bind fills the texts,
 * then changeLayout picks the favourite icon and converts the distance according to the unit. Taps
 * on the favourite icon or the card go back through the shared listener with the row's position.
 */
package com.app.muslims365.Adapters

import android.content.Context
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

class MasjidListAdapter(
    context: Context,
    list: ArrayList<MasterPOJO.Table>,
    listener: InterfaceHelper.RecyclerViewInterface?,
    unit: String
) : RecyclerView.Adapter<MasjidListAdapter.MasjidViewHolder>() {
    private lateinit var masjidList: ArrayList<MasterPOJO.Table>
    private lateinit var context: Context
    private var clickListener: InterfaceHelper.RecyclerViewInterface? = null
    /**
     * Read on every bind, so a change made through changeUnit only reaches rows bound after it.
     */
    private lateinit var unit: String

    init {
        masjidList = list
        this.context=context
        this.clickListener = listener
        this.unit=unit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasjidViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_masjid, parent, false)
        return MasjidViewHolder(view)
    }

    override fun getItemCount(): Int {
        return masjidList.size
    }

    override fun onBindViewHolder(holder: MasjidViewHolder, position: Int) {
        holder.bind(context, masjidList[position], clickListener, unit)
    }

    class MasjidViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var mListener : InterfaceHelper.RecyclerViewInterface? = null
        private val utils = Utils
        fun bind(
            context: Context,
            masjid: MasterPOJO.Table,
            listener: InterfaceHelper.RecyclerViewInterface?,
            unit : String
        ) {
            mListener=listener
            itemView.findViewById<TextView>(R.id.text_masjid_mame).text = masjid.masjidName
            val jamaatTime = masjid.nextJamat + " " + masjid.nextJamatTime
            itemView.findViewById<TextView>(R.id.text_next_jamaat).text = jamaatTime
            // changeLayout later replaces this raw value with the text from getTimeText, so the
            // label ends up showing the formatted time.
            itemView.findViewById<TextView>(R.id.text_eta).text = masjid.eTA.toString()
            // The label beside the distance shows the unit string as given, while text_distance
            // gets the converted number.
            itemView.findViewById<TextView>(R.id.distance_text).text = unit

            changeLayout(masjid, unit)
            // The holder itself handles both clicks, and setting the listener again on each bind
            // replaces the old one rather than adding a second one.
            itemView.findViewById<ImageView>(R.id.chk_is_favt).setOnClickListener(this)
            itemView.findViewById<MaterialCardView>(R.id.masjid_container).setOnClickListener(this)
        }

        private fun changeLayout(masjid: MasterPOJO.Table, unit: String) {
            // isFavourite, distance and eTA must be non-null here, because the !! operator throws
            // on null.
            if (!masjid.isFavourite!!) {
                itemView.findViewById<ImageView>(R.id.chk_is_favt)
                    .setImageResource(R.drawable.ic_favourite_unmarked)
            } else {
                itemView.findViewById<ImageView>(R.id.chk_is_favt)
                    .setImageResource(R.drawable.ic_favourite_marked)
            }
            // The settings row starts with 'miles' and the unit sheet writes "Miles", so the case is
            // ignored. Any other unit string falls back to kilometres.
            if (unit.equals("Miles", ignoreCase = true)) {
                itemView.findViewById<TextView>(R.id.text_distance).text =
                    utils.meterToMiles(masjid.distance!!)
                        .toString()

            } else {
                itemView.findViewById<TextView>(R.id.text_distance).text =
                    utils.meterToKM(masjid.distance!!)
                        .toString()
            }
            itemView.findViewById<TextView>(R.id.text_eta).text = utils.getTimeText(masjid.eTA!!)
        }

        /**
         * adapterPosition is read at click time, and the clicked view is passed on so the receiver
         * can tell the favourite icon from the card.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                this.mListener?.onClick(v, adapterPosition)
            }
        }
    }

    /**
     * Only stores the new unit, so rows already on screen keep the old one until the caller makes
     * them bind again, for example with notifyDataSetChanged.
     */
    fun changeUnit(unit: String) {
        this.unit = unit
    }
}
