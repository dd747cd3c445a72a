/*
 * Lists juz entries as cards in a RecyclerView, each showing the para and surah names in English
 * and Arabic plus an aya label. The adapter hands the context, the entry at the bound position and
 * an optional listener to the holder. The holder fills the card and makes the whole card
 * clickable. A tap is reported to the listener with the card view and the row position.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.google.android.material.card.MaterialCardView

import java.util.ArrayList

class JuzAdapter(activity: Context, list:ArrayList<JuzModel>, listener: InterfaceHelper.RecyclerViewInterface?) :
    RecyclerView.Adapter<JuzAdapter.JuzViewHolder>() {

    /**
     * May be null, in which case taps are ignored, because the holder calls it through a safe
     * call.
     */
    private var clickListener: InterfaceHelper.RecyclerViewInterface?
    private var context = activity
    private var juzList: ArrayList<JuzModel> = ArrayList()

    init {
        this.context = activity
        this.clickListener = listener
        this.juzList = list
    }

    class JuzViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null

        fun bind(context: Context, juzModel: JuzModel, listener: InterfaceHelper.RecyclerViewInterface?) {
            mListener = listener


            // Numbers the English name with the juz id, so id "3" and name "Abc" give "3. Abc".
            val paraNameEnglish:String = juzModel.juz_id+". "+juzModel.para_name_english
            itemView.findViewById<TextView>(R.id.text_para_name_english).text = paraNameEnglish
            itemView.findViewById<TextView>(R.id.text_para_name_arabic).text = juzModel.para_name_arabic
            itemView.findViewById<TextView>(R.id.text_surah_english).text = juzModel.surah_english
            itemView.findViewById<TextView>(R.id.text_surah_arabic).text = juzModel.surah_arabic

            // Prefixes the aya with a dash, so "5" is shown as " - 5".
            val aya : String = " - "+ juzModel.aya
            itemView.findViewById<TextView>(R.id.text_aya).text = aya

            itemView.findViewById<MaterialCardView>(R.id.juzCellMainContainer).setOnClickListener(this)
        }

        override fun onClick(p0: View?) {
            p0?.apply {
                mListener?.onClick(this,adapterPosition)
            }

        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JuzViewHolder {
        val viewMessage:View = LayoutInflater.from(parent.context).inflate(R.layout.custom_juz_card_item, parent,false)

        return JuzViewHolder(viewMessage)
    }

    override fun getItemCount(): Int {
        return juzList.size
    }

    override fun onBindViewHolder(holder: JuzViewHolder, position: Int) {
        holder.bind(context,juzList[position],clickListener)
    }
}
