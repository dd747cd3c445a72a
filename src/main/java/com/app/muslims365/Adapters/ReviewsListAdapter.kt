/*
 * Shows reviews in a RecyclerView, one cell_review row per entry, with the author name, relative
 * time text and review body. It has no click handling, and each bind only sets text.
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

import java.util.ArrayList

class ReviewsListAdapter(
    activity: Activity,
    reviewsListAdapter: ArrayList<MasterPOJO.HalalPlaceDetailReview>?
) : RecyclerView.Adapter<ReviewsListAdapter.ReviewsViewHolder>() {
    /**
     * A null list makes !! throw at construction.
     */
    private var reviewsListAdapter = reviewsListAdapter!!
    private var context = activity

    class ReviewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Safe calls mean a null entry sets all three texts to null, which blanks any text left on
         * a recycled row.
         */
        fun bind(context: Activity, review: MasterPOJO.HalalPlaceDetailReview?) {
            itemView.findViewById<TextView>(R.id.auther_name).text = review?.autherName
            itemView.findViewById<TextView>(R.id.review_description).text = review?.relativeTimeDescription
            itemView.findViewById<TextView>(R.id.review_review).text = review?.review
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewsViewHolder {
        return ReviewsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.cell_review,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return reviewsListAdapter.size
    }

    override fun onBindViewHolder(holder: ReviewsViewHolder, position: Int) {
        holder.bind(context, reviewsListAdapter[position])
    }
}
