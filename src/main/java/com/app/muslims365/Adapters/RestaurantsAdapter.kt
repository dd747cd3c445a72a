/*
 * Shows halal places in a RecyclerView, one cell_restaurants row per entry. onBindViewHolder
 * passes the stored activity, the entry and the shared listener to the row's holder, which fills
 * name, address, rating and favourite state and then handles clicks on three views. Each click
 * reaches the one listener with the clicked view, so the listener tells the container, favourite
 * icon and navigation icon apart by view.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.content.Context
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
import com.hedgehog.ratingbar.RatingBar

import java.util.ArrayList

class RestaurantsAdapter(
    activity: Activity,
    restaurantsArrayList: ArrayList<MasterPOJO.HalalPlacesTable>?,
    listener: InterfaceHelper.RecyclerViewInterface?
) : RecyclerView.Adapter<RestaurantsAdapter.RestaurantViewHolder>() {
    /**
     * The list must not be null, because !! throws at construction. The adapter keeps this
     * reference, so changes to it show only after the adapter is notified.
     */
    private var restaurantsList = restaurantsArrayList!!
    private var context = activity
    private var clickListener: InterfaceHelper.RecyclerViewInterface? = listener

    class RestaurantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * Reassigned on every bind, so a recycled holder reports to the listener from its latest
         * bind.
         */
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        fun bind(
            context: Activity,
            restaurants: MasterPOJO.HalalPlacesTable?,
            listener: InterfaceHelper.RecyclerViewInterface?
        ) {
            mListener = listener
            val placeName = itemView.findViewById<TextView>(R.id.placeName)
            placeName.text = restaurants!!.halalPlacesName
            val placeAddress = itemView.findViewById<TextView>(R.id.placeAddress)
            placeAddress.text = restaurants.vacinity
            changeLayout(context, restaurants)
            itemView.findViewById<ConstraintLayout>(R.id.halalPlaceContainer).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.placeFavouriteIcon).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.placeNavigationIcon).setOnClickListener(this)
        }

        private fun changeLayout(context: Context, restuarant: MasterPOJO.HalalPlacesTable) {
            // A rating of exactly 0.0F means unrated, and the row shows the tap-for-reviews prompt
            // instead of stars. A null rating is unequal to 0.0F, so it enters this branch and
            // reaches the !! below.
            if (restuarant.rating != 0.0F) {
                itemView.findViewById<TextView>(R.id.tapForReviews).visibility = View.GONE
                itemView.findViewById<RatingBar>(R.id.placeRatingBar).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.placeReviewCount).visibility = View.VISIBLE
                itemView.findViewById<RatingBar>(R.id.placeRatingBar).setStar(restuarant.rating!!)
                // Appends the count in parentheses to the review string, so reviews 12 adds "
                // (12)".
                itemView.findViewById<TextView>(R.id.placeReviewCount).text =
                    context.resources.getString(R.string.review) + " ("+restuarant.reviews+")"
            } else {
                // Both branches set all three visibilities because holders are reused, and a row
                // last bound to a rated place would otherwise keep its stars.
                itemView.findViewById<TextView>(R.id.tapForReviews).visibility = View.VISIBLE
                itemView.findViewById<RatingBar>(R.id.placeRatingBar).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.placeReviewCount).visibility = View.GONE

            }
            // isFavourite must be non-null. The icon is set in both branches so a recycled row
            // never keeps another place's mark.
            if (!restuarant.isFavourite!!) {
                itemView.findViewById<ImageView>(R.id.placeFavouriteIcon).setImageResource(R.drawable.ic_favourite_unmarked)
            } else {
                itemView.findViewById<ImageView>(R.id.placeFavouriteIcon).setImageResource(R.drawable.ic_favourite_marked)
            }
        }

        /**
         * adapterPosition is read when the click happens, so it follows the row's current place in
         * the adapter, not the one it had at bind time.
         */
        override fun onClick(view: View?) {
            if (view != null)
                mListener?.onClick(view, adapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantViewHolder {
        return RestaurantViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.cell_restaurants,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return restaurantsList.size
    }

    override fun onBindViewHolder(holder: RestaurantViewHolder, position: Int) {
        holder.bind(context, restaurantsList[position],clickListener)
    }
}
