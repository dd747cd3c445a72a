/*
 * Shows a list of image names as thumbnails in a RecyclerView, one cell_image_picker row per
 * string. The adapter passes the activity, the name and an optional listener into
 * RestaurantViewHolder.bind. bind loads the image with Picasso from a fixed remote folder and
 * makes the image itself the click target. Taps reach the listener with the view and adapter
 * position, which the caller can use to look the name up in restaurantsList.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.squareup.picasso.Picasso

class ImagePickerAdapter(
    activity: Activity,
    private var restaurantsList: ArrayList<String>,
    listener: InterfaceHelper.RecyclerViewInterface?
) :
    RecyclerView.Adapter<ImagePickerAdapter.RestaurantViewHolder>() {

    private val context: Activity = activity
    private val clickListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantViewHolder {
        val cell: View =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_image_picker, parent, false)
        return RestaurantViewHolder(cell)
    }

    override fun onBindViewHolder(holder: RestaurantViewHolder, position: Int) {
        holder.bind(
            context,
            restaurantsList[position],
            clickListener
        )
    }

    /**
     * Each position gets its own view type, so holders are only reused for the same position. The
     * type is not read when inflating.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return restaurantsList.size
    }

    class RestaurantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private var mListener: InterfaceHelper.RecyclerViewInterface? = null

        fun bind(
            context: Activity,
            image: String,
            listener: InterfaceHelper.RecyclerViewInterface?
        ) {

            this.mListener = listener


            // The image name is appended to a fixed folder path exactly as given, with no
            // encoding. The load runs asynchronously into the row's image.
            Picasso.get()
                .load("http://api.media-host.example/Images/Editor Images/Thumbnail/$image")
                .into(itemView.findViewById<ImageView>(R.id.iv_selector_image))

            itemView.findViewById<ImageView>(R.id.iv_selector_image).setOnClickListener(this)
        }


        /**
         * Null views are dropped. adapterPosition is read at tap time and can be
         * RecyclerView.NO_POSITION if the row was removed.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                mListener?.onClick(v, adapterPosition)
            }
        }


    }

}
