/*
 * Shows prayer-request posts in a RecyclerView, one cell_prayer_request row per
 * MasterPOJO.homeVideosPOJO. The adapter keeps the list, the activity and an optional listener,
 * and hands all three to VideosViewHolder.bind each time a row is bound. bind fills the text
 * fields, switches the like button between two states according to isLiked, and registers the
 * holder as click handler for the like and share buttons. A tap is passed to the listener with the
 * tapped view and the row's adapter position, so the listener must tell the two buttons apart by
 * the view.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.utils.Utils
import com.google.android.material.textview.MaterialTextView

class HomePrayerRequestAdapter(
    activity: Activity,
    private var homeVideosList: ArrayList<MasterPOJO.homeVideosPOJO>,
    listener: InterfaceHelper.RecyclerViewInterface?
) :
    RecyclerView.Adapter<HomePrayerRequestAdapter.VideosViewHolder>() {

    private val context: Activity = activity
    private val clickListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosViewHolder {
        val cell: View =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_prayer_request, parent, false)
        return VideosViewHolder(cell)
    }

    override fun onBindViewHolder(holder: VideosViewHolder, position: Int) {
        holder.bind(
            context,
            homeVideosList[position],
            clickListener
        )
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position. onCreateViewHolder ignores the type and inflates the same layout every time.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return homeVideosList.size
    }

    class VideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * Replaced on every bind, so a recycled holder reports clicks to the listener from its
         * latest bind.
         */
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null


        private val utils = Utils


        fun bind(
            context: Activity,
            videos: MasterPOJO.homeVideosPOJO,
            listener: InterfaceHelper.RecyclerViewInterface?
        ) {

            this.mListener = listener


            itemView.findViewById<MaterialTextView>(R.id.text_post_by).text =
                videos.postBy

            itemView.findViewById<MaterialTextView>(R.id.text_description).text =
                videos.description

            // The like count is shown as a prayed-for count, e.g. a likeCount of 3 gives "3 Users
            // have prayed for this".
            itemView.findViewById<MaterialTextView>(R.id.text_title).text =
                "${videos.likeCount} Users have prayed for this"

            // The localized share label is followed by the count in brackets, e.g. a shareCount of
            // 5 appends " [5]".
            itemView.findViewById<MaterialTextView>(R.id.ib_video_share).text =
                context.resources.getString(
                    R.string.share
                ) + " [${videos.shareCount}]"
            itemView.findViewById<TextView>(R.id.text_id).text =
                "${videos.postIDPK}"




            // An isLiked of 1 shows ic_dua, made_dua and the "liked" tag, and any other value
            // shows ic_dua_select and make_dua. A null isLiked throws at the !!.
            if (videos.isLiked!! == 1) {
                itemView.findViewById<MaterialTextView>(R.id.ib_video_like)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dua, 0, 0, 0)
                itemView.findViewById<MaterialTextView>(R.id.ib_video_like).text =
                    context.resources.getString(
                        R.string.made_dua
                    )
                itemView.findViewById<MaterialTextView>(R.id.ib_video_like).tag =
                    "liked"
            } else {
                itemView.findViewById<MaterialTextView>(R.id.ib_video_like)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dua_select, 0, 0, 0)
                itemView.findViewById<MaterialTextView>(R.id.ib_video_like).text =
                    context.resources.getString(
                        R.string.make_dua
                    )
            }


            // Both buttons share this holder's onClick, and they are re-attached on every bind.
            itemView.findViewById<MaterialTextView>(R.id.ib_video_like).setOnClickListener(this)
            itemView.findViewById<MaterialTextView>(R.id.ib_video_share).setOnClickListener(this)


        }


        /**
         * Null views are dropped. adapterPosition is read at tap time, so it reflects the row's
         * current place in the adapter, or RecyclerView.NO_POSITION if the row is no longer part
         * of it.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                mListener?.onClick(v, adapterPosition)
            }
        }


    }

}
