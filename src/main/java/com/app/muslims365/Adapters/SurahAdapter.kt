/*
 * Shows the surah list in a RecyclerView, one custom_surah_card_item row per SurahModel. Each bind
 * sets the title, verse count, Arabic name, meaning and the Makkah or Madina icon pair. An entry
 * flagged as the last position also shows a last-read card. Taps on that card and on the row
 * container both reach the shared listener with the clicked view and the row position.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.google.android.material.card.MaterialCardView

import java.util.ArrayList

class SurahAdapter(
    activity: Context,
    list: ArrayList<SurahModel>,
    listener: InterfaceHelper.RecyclerViewInterface?
) : RecyclerView.Adapter<SurahAdapter.SurahViewHolder>() {
    private var context = activity
    /**
     * The adapter keeps this reference and copies nothing, so changes to the list show only after
     * the adapter is notified.
     */
    private var surahList = list
    private var clickListener: InterfaceHelper.RecyclerViewInterface? = listener

    class SurahViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Reassigned on every bind, so a recycled holder reports to its latest listener.
         */
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        fun bind(
            context: Context,
            surahModel: SurahModel,
            listener: InterfaceHelper.RecyclerViewInterface?
        ) {
            mListener = listener

            // The last-read card appears only on entries with isLastPosition. Other entries get
            // GONE so a recycled row does not keep the card.
            if (surahModel.isLastPosition) {
                itemView.findViewById<MaterialCardView>(R.id.lastReadPositionContainer).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.surahmeaning1).text = surahModel.lastEnglishName
                itemView.findViewById<TextView>(R.id.surahnamearabic1).text = surahModel.lastArabicName
            } else {
                itemView.findViewById<MaterialCardView>(R.id.lastReadPositionContainer).visibility =
                    View.GONE
            }

            // Joins id and English name, so id 1 with english_Name "X" shows "1. X".
            itemView.findViewById<TextView>(R.id.surahnameeng).text = surahModel.id.toString() + ". " + surahModel.english_Name

            // A verse value of 7 shows "( Verses 7 )".
            itemView.findViewById<TextView>(R.id.versecount).text = "( Verses " + surahModel.verse + " )"

            itemView.findViewById<TextView>(R.id.surahnamearabic).text = surahModel.arabic_Name
            itemView.findViewById<TextView>(R.id.surahmeaning).text = surahModel.meaning
            // This is an exact, case-sensitive match. Any other value, null included, marks Madina
            // as active.
            if (surahModel.type_English == "Makkiyah") {

                // The safe call skips the icon if the layout has no view with this id.
                itemView.findViewById<ImageView>(R.id.makkahicon)
                    ?.setImageResource(R.drawable.makkah_active)
                itemView.findViewById<ImageView>(R.id.madniicon)
                    ?.setImageResource(R.drawable.madina_inactive)
            } else {

                itemView.findViewById<ImageView>(R.id.makkahicon)
                    ?.setImageResource(R.drawable.makkah_inactive)
                itemView.findViewById<ImageView>(R.id.madniicon)
                    ?.setImageResource(R.drawable.madina_active)
            }
            // Both views share this handler and report the same row position. The listener can
            // tell the last-read card from the row only by the view it receives.
            itemView.findViewById<MaterialCardView>(R.id.lastReadPositionContainer).setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.surahCellMainContianer).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            if (view != null)
                mListener?.onClick(view, adapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurahViewHolder {
        return SurahViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.custom_surah_card_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return surahList.size
    }

    override fun onBindViewHolder(holder: SurahViewHolder, position: Int) {
        holder.bind(context, surahList[position],clickListener)
    }


}
