/*
 * Lists translators, each with a flag, local name and full language name, and tints the card whose
 * id matches a selected id given at construction. onBindViewHolder passes the item, that id and an
 * optional listener to the holder. bind sets the tint, loads the flag image from app assets, fills
 * the text and makes the card forward taps with the holder's position. The selected id has no
 * setter here, so it stays as passed in.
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
import com.app.muslims365.Interfaces.InterfaceHelper.RecyclerViewInterface
import com.app.muslims365.R
import com.google.android.material.card.MaterialCardView
import java.io.InputStream

class TranslatorsAdapter(
    activity: Context,
    list: ArrayList<TranslatorsModel>,
    selectedId: String,
    listener: RecyclerViewInterface?
) : RecyclerView.Adapter<TranslatorsAdapter.TranslatorsViewHolder>() {

    private var translatorsList: ArrayList<TranslatorsModel> = arrayListOf<TranslatorsModel>()
    private var context: Context
    /**
     * May be null; mListener?.onClick then makes taps do nothing.
     */
    private var clickListener: RecyclerViewInterface?
    private var selectedTranslatorId: String

    init {
        context = activity
        translatorsList = list
        context = activity
        clickListener = listener
        selectedTranslatorId = selectedId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TranslatorsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_translators, parent, false)
        return TranslatorsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return translatorsList.size
    }

    override fun onBindViewHolder(holder: TranslatorsViewHolder, position: Int) {
        holder.bind(context, translatorsList[position], selectedTranslatorId, clickListener)
    }

    class TranslatorsViewHolder
        (
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var mListener: RecyclerViewInterface? = null

        fun bind(
            context: Context,
            translatorsModel: TranslatorsModel,
            selectedTranslatorId: String,
            listener: RecyclerViewInterface?
        ) {

            mListener = listener

            // Both branches set the tint, so a recycled card that was once selected turns white
            // again. For example, with a selected id of "3", the item with id "3" is blue and the
            // item with id "5" is white.
            if (selectedTranslatorId == translatorsModel.id) {
                val containerSelected = itemView.findViewById<MaterialCardView>(R.id.translatorsContainerView)
                containerSelected.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.colorAdhanBlue)
            } else {
                val containerNormal = itemView.findViewById<MaterialCardView>(R.id.translatorsContainerView)
                containerNormal.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.colorWhite)
            }

            // set country flag
            val inputstream: InputStream = context.assets.open("flags/"+translatorsModel.flag_code+".png")
            // use closes the asset stream after decoding. createFromStream yields null if the
            // bytes do not decode, and setImageDrawable(null) then clears the image. If
            // flags/<flag_code>.png is missing, assets.open throws an IOException before this
            // line.
            val drawable: Drawable? = inputstream.use { Drawable.createFromStream(it, null) }
            val imageView = itemView.findViewById<ImageView>(R.id.img_flag)
            imageView.setImageDrawable(drawable)

            val translator = itemView.findViewById<TextView>(R.id.text_translator)
            translator.text = translatorsModel.local_name

            val language = itemView.findViewById<TextView>(R.id.text_language)
            language.text = translatorsModel.language_full

            // This is the same card that takes the tint, so the whole card is the tap area.
            val button = itemView.findViewById<MaterialCardView>(R.id.translatorsContainerView)
            button.setOnClickListener(this)  // bind listener

        }

        override fun onClick(v: View?) {
            if (v != null) {
                // The position is RecyclerView.NO_POSITION (-1) if the item left the adapter
                // before the tap was handled.
                mListener?.onClick(v, adapterPosition)
            }
        }

    }
}
