/*
 * Shows a RecyclerView list of academy menu entries, each row showing the entry's name and an SVG
 * icon loaded by GlideToVectorYou from a URL built from the server base and that name. The adapter
 * keeps the list, context and optional listener given at construction. onBindViewHolder hands all
 * three to the holder's bind, which fills the row and registers the holder as click handler on the
 * row's card. A tap passes the card view and the holder's adapter position to the listener, when
 * one is set.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.google.android.material.card.MaterialCardView

class AcademyMenuAdapter(
    context: Context,
    list: ArrayList<AcademyMenuModel>,
    listener: InterfaceHelper.RecyclerViewInterface?,
) : RecyclerView.Adapter<AcademyMenuAdapter.AcademyMenuViewHolder>() {

    /**
     * The empty default is replaced in init by the list passed in, so the adapter reads the
     * caller's list rather than a copy.
     */
    private var academyMenuList: ArrayList<AcademyMenuModel> = ArrayList()
    private var context: Context
    private var listener: InterfaceHelper.RecyclerViewInterface?

    init {
        academyMenuList = list
        this.context = context
        this.listener = listener
    }

    class AcademyMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * Set again on every bind, so a tap reports to the listener from the most recent bind of
         * this holder.
         */
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null

        fun bind(
            context: Context,
            academyMenu: AcademyMenuModel,
            listener: InterfaceHelper.RecyclerViewInterface?,
        ) {
            mListener = listener
            itemView.findViewById<TextView>(R.id.text_academy_menu_name).text = academyMenu.name
            // Example: name "Fiqh" gives base_Url followed by "/Images/Section Icons/Fiqh.svg",
            // passed unchanged to Uri.parse.
            val svgImagePath =
                MasterPOJO.base_Url + "/Images/Section Icons/" + academyMenu.name + ".svg";
            fetchSvg(context, svgImagePath, itemView.findViewById<ImageView>(R.id.img_academy_menu));
            // Only the card carries the click handler, so onClick receives the card as its view.
            itemView.findViewById<MaterialCardView>(R.id.academyMainContainer)
                .setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A null view is ignored; the position is read at tap time, so it reflects where the
            // holder sits then.
            v?.let { mListener?.onClick(v, adapterPosition) }
        }

        private fun fetchSvg(context: Context, url: String, target: ImageView) {
            GlideToVectorYou.init()
                .with(context)
                .load(Uri.parse(url), target)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AcademyMenuViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_academy_menu, parent, false)
        return AcademyMenuViewHolder(view)
    }

    override fun getItemCount(): Int = academyMenuList.size

    override fun onBindViewHolder(holder: AcademyMenuViewHolder, position: Int) =
        holder.bind(context, academyMenuList[position], listener)
}
