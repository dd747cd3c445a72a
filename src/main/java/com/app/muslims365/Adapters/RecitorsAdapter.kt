/*
 * Shows reciters as cards with a flag image, a name and a language. It highlights the card whose
 * id equals the selected id given to the constructor, and passes card taps with their position to
 * an optional listener. The selected id has no setter, so moving the highlight takes a new adapter
 * built with the new id. Each bind sets the tint, flag, texts, opacity and click handler again,
 * because recycled card views keep whatever the previous row set.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.google.android.material.card.MaterialCardView
import java.io.InputStream
import java.util.ArrayList

class RecitorsAdapter(activity: Context, list: ArrayList<RecitorsModel>, selectedId: String, listener: InterfaceHelper.RecyclerViewInterface?) : RecyclerView.Adapter<RecitorsAdapter.RecitorsViewHolder>() {


    private var recitorsList = ArrayList<RecitorsModel>()
    private var clickListener: InterfaceHelper.RecyclerViewInterface?
    private var context: Context
    /**
     * Compared with each RecitorsModel.id during bind; a card is highlighted only if the two
     * strings match exactly.
     */
    private var selectedTranslatorId: String

    init {
        context = activity
        clickListener = listener
        recitorsList = list
        selectedTranslatorId = selectedId
    }

    class RecitorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        fun bind(context: Context, recitorsModel: RecitorsModel, selectedTranslatorId: String, listener: InterfaceHelper.RecyclerViewInterface?) {

            mListener = listener
            // Both branches set a tint because a recycled card may still carry the blue tint left
            // by the previously selected row.
            if (selectedTranslatorId.equals(recitorsModel.id)) {
                itemView.findViewById<MaterialCardView>(R.id.recitorsContainerView).setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorAdhanBlue));
            } else {
                itemView.findViewById<MaterialCardView>(R.id.recitorsContainerView).setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorWhite));
            }

            // Flag images come from assets at flags/<flag_code>.png, so flag_code "xx" opens
            // flags/xx.png. AssetManager.open throws IOException when that file is missing, and
            // the exception escapes bind.
            val ims: InputStream = context.getAssets().open("flags/" + recitorsModel.flag_code + ".png")
            // use closes the asset stream once the drawable is decoded, even if decoding throws.
            val d = ims.use { Drawable.createFromStream(it, null) }
            itemView.findViewById<ImageView>(R.id.img_flag).setImageDrawable(d)
            if (recitorsModel.is_gapeless() == 1) {
                itemView.findViewById<TextView>(R.id.text_recitor).text = recitorsModel.name
            } else {
                itemView.findViewById<TextView>(R.id.text_recitor).text = recitorsModel.name
            }
            itemView.findViewById<TextView>(R.id.text_language).text = recitorsModel.language_full
            // Only the card with this exact id is drawn at half opacity. The else branch restores
            // full opacity, which recycled cards need.
            if (recitorsModel.id.equals("Yasser_Ad-Dussary_32kbps")) {
                itemView.findViewById<MaterialCardView>(R.id.recitorsContainerView).alpha = .5f
            } else {
                itemView.findViewById<MaterialCardView>(R.id.recitorsContainerView).alpha = 1f
            }


            // The click is set on the card itself, so the view passed to the listener is the
            // MaterialCardView.
            itemView.findViewById<MaterialCardView>(R.id.recitorsContainerView).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (v != null) {
                mListener?.onClick(v, adapterPosition)
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecitorsViewHolder {

        var layout_recitors = R.layout.layout_recitors

        val itemView = LayoutInflater.from(parent.context).inflate(layout_recitors, parent, false)
        return RecitorsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return recitorsList.size
    }

    override fun onBindViewHolder(holder: RecitorsViewHolder, position: Int) {
        holder.bind(context, recitorsList[position], selectedTranslatorId, clickListener)
    }
}
