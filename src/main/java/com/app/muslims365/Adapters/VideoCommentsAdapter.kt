/*
 * Shows video comments as rows of user name and comment text. The adapter keeps the caller's list
 * by reference and binds each entry through the holder. In this code no view is given the holder
 * as click listener, and its onClick has an empty body. The holder also has a helper that pulls a
 * YouTube video id out of a URL.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.utils.Utils
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class VideoCommentsAdapter(
    activity: Activity,
    restaurantsArrayList: ArrayList<MasterPOJO.VideoCommentsPOJO>?
) : RecyclerView.Adapter<VideoCommentsAdapter.VideosViewHolder>() {

    private var videoCommentsList: ArrayList<MasterPOJO.VideoCommentsPOJO> =
        arrayListOf<MasterPOJO.VideoCommentsPOJO>()
    private var context: Activity

    init {
        context = activity
        // The !! makes a null list throw NullPointerException when the adapter is built.
        videoCommentsList = restaurantsArrayList!!
        context = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.cell_video_comments, parent, false)
        return VideosViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoCommentsList.size
    }

    override fun onBindViewHolder(holder: VideosViewHolder, position: Int) {
        holder.bind(
            context, videoCommentsList[position]
        )
    }

    class VideosViewHolder
        (
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        // variables
        private var utils = Utils

        fun bind(
            context: Activity,
            comment: MasterPOJO.VideoCommentsPOJO?
        ) {

            val userName = itemView.findViewById<TextView>(R.id.text_name)
            // The !! throws NullPointerException for a null entry in the list.
            userName.text = comment!!.userName

            val commentText = itemView.findViewById<TextView>(R.id.text_comment)
            commentText.text = comment.comment

        }

        //region Extract the YouTube ID
        fun getYoutubeVideoIdFromUrl(inUrl: String): String? {
            var inUrl = inUrl
            // Strips the share suffix first so that it cannot end up in the id taken after the
            // last slash.
            inUrl = inUrl.replace("&feature=youtu.be", "")
            if (inUrl.lowercase(Locale.getDefault()).contains("youtu.be")) {
                return inUrl.substring(inUrl.lastIndexOf("/") + 1)
            }
            // The lookbehind finds the text after watch?v=, /videos/ or embed/ and takes
            // characters up to the first #, & or ?. For example, watch?v=abc&t=5 gives abc; a URL
            // with no match returns null.
            val pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
            val compiledPattern = Pattern.compile(pattern)
            val matcher: Matcher = compiledPattern.matcher(inUrl)
            return if (matcher.find()) {
                matcher.group()
            } else null
        }
        //endregion

        override fun onClick(v: View?) {
        }


    }
}
