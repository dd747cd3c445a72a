/*
 * Shows a list of TasbihModel rows, each with English, Arabic and meaning text, and reports row
 * taps to a RecyclerViewInterface. The adapter keeps the caller's list and listener.
 * onBindViewHolder hands both to the holder's bind, which fills the three text views and registers
 * the holder as the row container's click listener. The holder's onClick then forwards the tapped
 * view and the row position to that listener.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Interfaces.InterfaceHelper.RecyclerViewInterface
import com.app.muslims365.R
import com.app.muslims365.model.TasbihModel

class TasbihListAdapter(
    activity: Activity,
    tasbihArrayList: ArrayList<TasbihModel>,
    listener: RecyclerViewInterface

) : RecyclerView.Adapter<TasbihListAdapter.TasbihViewHolder>(){

    private var tasbihAdapterTAG = "TasbihListAdapter"

    /**
     * The list is kept by reference, so the caller's later changes appear only after the caller
     * notifies the adapter.
     */
    private var tasbihList: ArrayList<TasbihModel> = arrayListOf<TasbihModel>()
    private var context: Activity
    private var clickListener: RecyclerViewInterface

    init {
        context = activity
        tasbihList = tasbihArrayList
        context = activity
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TasbihViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.cell_tasbih_list, parent, false)
        return TasbihViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tasbihList.size
    }

    override fun onBindViewHolder(holder: TasbihViewHolder, position: Int) {
        holder.bind(context, tasbihList[position], clickListener)
    }

    class TasbihViewHolder
        (
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        // Overwritten on each bind, so a recycled holder reports to the listener from its latest
        // binding.
        private var mListener: RecyclerViewInterface? = null

        fun bind(context: Activity, tasbihModel: TasbihModel, listener: RecyclerViewInterface) {
            mListener = listener

            val tasbihEnglish = itemView.findViewById<TextView>(R.id.tasbih_english)
            tasbihEnglish.text = tasbihModel.english

            val tasbihArabic = itemView.findViewById<TextView>(R.id.tasbih_arabic)
            tasbihArabic.text = tasbihModel.arabic

            val tasbihMeaning = itemView.findViewById<TextView>(R.id.tasbih_meaning)
            tasbihMeaning.text = tasbihModel.meaning

            val containerView = itemView.findViewById<ConstraintLayout>(R.id.cell_tasbih_container)
            // Only the container gets this listener, so the v that onClick receives is that
            // container.
            containerView.setOnClickListener(this) // bind the listener

        }

        override fun onClick(v: View?) {
            if (v != null) {
                // adapterPosition is the holder's current place in the adapter, or
                // RecyclerView.NO_POSITION (-1) if its item has been removed; it is passed on as
                // is.
                mListener?.onClick(v, adapterPosition)
            }
        }

    }
}
