/*
 * Shows video posts as rows with a YouTube thumbnail, counters and like and bookmark state, using
 * the cell_home_videos layout. The adapter passes the activity, the item and an optional listener
 * into VideosViewHolder.bind for each position. bind writes the texts, picks the like and bookmark
 * icons from isLiked and isSaved, turns mediaLink into a thumbnail URL through
 * getYoutubeVideoIdFromUrl, loads it with Picasso, and registers the holder for five tappable
 * areas. Every tap goes to the listener with the tapped view and the adapter position. No view
 * type is overridden, so all rows share one type and holders are recycled across positions.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.utils.Utils
import com.squareup.picasso.Picasso

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class HomeVideosAdapter(
    activity: Activity,
    private var homeVideosList: ArrayList<MasterPOJO.homeVideosPOJO>,
    listener: InterfaceHelper.RecyclerViewInterface?
) :
    RecyclerView.Adapter<HomeVideosAdapter.VideosViewHolder>() {

    private val context: Activity = activity
    private val clickListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosViewHolder {
        val cell: View =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_home_videos, parent, false)
        return VideosViewHolder(cell)
    }

    override fun onBindViewHolder(holder: VideosViewHolder, position: Int) {
        holder.bind(
            context,
            homeVideosList[position],
            clickListener
        )
    }




    override fun getItemCount(): Int {
        return homeVideosList.size
    }

    class VideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private var mListener: InterfaceHelper.RecyclerViewInterface? = null


        private val utils = Utils


        fun bind(
            context: Activity,
            DramaHome: MasterPOJO.homeVideosPOJO,
            listener: InterfaceHelper.RecyclerViewInterface?
        ) {

            this.mListener = listener



            itemView.findViewById<TextView>(R.id.text_title).text = DramaHome.title
            itemView.findViewById<TextView>(R.id.text_description).text =
                DramaHome.description
            // Like, comment and share counts are shown as plain numbers through toString.
            itemView.findViewById<TextView>(R.id.ib_video_like_text).text =
                DramaHome.likeCount.toString()
            itemView.findViewById<TextView>(R.id.ib_video_comment_text).text =
                DramaHome.commentsCount.toString()
            itemView.findViewById<TextView>(R.id.ib_video_share_text).text =
                DramaHome.shareCount.toString()
            itemView.findViewById<TextView>(R.id.text_id).text =
                DramaHome.postIDPK.toString()

            // Only an isSaved of exactly 1 shows the filled bookmark, and every other value shows
            // the grey icon. A null isSaved throws at the !!.
            if (DramaHome.isSaved!! == 1) {
                itemView.findViewById<ImageView>(R.id.ib_video_bookmark_image)
                    .setImageResource(R.drawable.ic_video_saved)
            } else {
                itemView.findViewById<ImageView>(R.id.ib_video_bookmark_image)
                    .setImageResource(R.drawable.ic_video_saved_grey)
            }

            // Same rule for isLiked: 1 shows the like icon and anything else the grey one. A null
            // value throws.
            if (DramaHome.isLiked!! == 1) {
                itemView.findViewById<ImageView>(R.id.ib_video_like_image)
                    .setImageResource(R.drawable.ic_video_like)
            } else {
                itemView.findViewById<ImageView>(R.id.ib_video_like_image)
                    .setImageResource(R.drawable.ic_video_like_grey)
            }



            // The extracted id is placed between the thumbnail path and /0.jpg. For example, a
            // short link ending in youtu.be/abc123 yields .../vi/abc123/0.jpg. A null mediaLink
            // throws at the !!, and a null id is concatenated as the text null.
            val url = "http://img.youtube.com/vi/" + getYoutubeVideoIdFromUrl(
                DramaHome.mediaLink!!
            ) + "/0.jpg"



            // Picasso loads asynchronously into the view. Loading into the same ImageView again
            // replaces any earlier pending request for that view.
            Picasso.get().load(url).into(itemView.findViewById<ImageView>(R.id.iv_video_thumbnail))

            // The like, play, comment, share and bookmark areas all route to the same onClick, and
            // the listener distinguishes them by the view it receives.
            itemView.findViewById<ConstraintLayout>(R.id.ib_video_like).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.iv_play_video).setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.ib_video_comment).setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.ib_video_share).setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.ib_video_bookmark).setOnClickListener(this)


        }


        // Extracts the video id from youtu.be, watch?v=, /videos/ or embed/ links
        fun getYoutubeVideoIdFromUrl(inUrl: String): String? {
            var inUrl = inUrl
            // This suffix is removed first because a watch?v= link carrying it contains youtu.be.
            // Without the removal, such a link would take the short-link branch and return
            // "watch?v=..." instead of the id.
            inUrl = inUrl.replace("&feature=youtu.be", "")
            // The check is case-insensitive. A short link returns everything after the last slash,
            // e.g. youtu.be/abc123 gives abc123; any query after the id is kept.
            if (inUrl.lowercase(Locale.ROOT).contains("youtu.be")) {
                return inUrl.substring(inUrl.lastIndexOf("/") + 1)
            }
            // The lookbehind starts the match right after watch?v=, /videos/ or embed/ and stops
            // at #, & or ?. For example, watch?v=abc123&t=5 yields abc123.
            val pattern: Pattern = Pattern.compile(
                "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
            )
            val matcher: Matcher = pattern.matcher(inUrl)
            // The first match is returned, or null when none of the three markers appear.
            return if (matcher.find()) matcher.group() else null
        }


        /**
         * Null views are ignored. The position is read when the tap happens rather than when the
         * row was bound.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                mListener?.onClick(v, adapterPosition)
            }
        }


    }

}
