/*
 * Lists favourite halal places, each row showing the place name and address. The constructor keeps
 * the activity, the list and an optional click listener. onBindViewHolder passes the item at that
 * position to the holder's bind. A tap on a row's container is sent to the listener with that
 * row's position.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R

class FavouriteRestaurantAdapter( activity: Activity, favouriteArrayList: ArrayList<MasterPOJO.HalalPlacesFavourite>?, listener: InterfaceHelper.RecyclerViewInterface? ):RecyclerView.Adapter<FavouriteRestaurantAdapter.FavouriteRestaurantViewHolder>() {
    private var context: Activity
    private var favouriteList: ArrayList<MasterPOJO.HalalPlacesFavourite> = ArrayList()
    private var clickListener: InterfaceHelper.RecyclerViewInterface?



    init {
        context = activity
        // The parameter is nullable, but a null list throws here through !!, so callers must pass
        // a list.
        favouriteList = favouriteArrayList!!
        context = activity
        this.clickListener = listener
    }

    class FavouriteRestaurantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var mListener: InterfaceHelper.RecyclerViewInterface?=null

        fun bind(
            context: Activity,
            favourite: MasterPOJO.HalalPlacesFavourite?,
            listener: InterfaceHelper.RecyclerViewInterface?
        ) {
            this.mListener = listener

            // Safe calls let a null item reach the views as null text, which a TextView shows as
            // empty.
            itemView.findViewById<TextView>(R.id.favouritePlaceName).text = favourite?.placeName

            itemView.findViewById<TextView>(R.id.favouritePlaceAddress).text =
                favourite?.addressName

            itemView.findViewById<ConstraintLayout>(R.id.cell_favourite_container)
                .setOnClickListener(this)
        }

        /**
         * Forwards the tap with the position read at click time; with no listener set, nothing
         * happens.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                mListener?.onClick(v, adapterPosition)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteRestaurantViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_favourite_restaurant, parent, false)
        return FavouriteRestaurantViewHolder(view)
    }



    override fun getItemCount(): Int {
        return favouriteList.size
    }

    override fun onBindViewHolder(holder: FavouriteRestaurantViewHolder, position: Int) {
        holder.bind(context,favouriteList.get(position),clickListener)

    }




}
