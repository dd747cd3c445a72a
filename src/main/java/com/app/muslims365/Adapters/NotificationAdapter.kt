/*
 * Shows either verse notifications or general notifications in one RecyclerView, using
 * cell_notification rows. The adapter receives both lists and uses the verse list whenever it has
 * entries, otherwise the general list. The item count and the binding both follow that same
 * choice. Each row's look shows whether it has been read, its title shows the creation date, and
 * its tag carries a type that the click listener can read from the clicked view.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.utils.Utils

class NotificationAdapter(
    activity: Activity,
    notificationArrayList: ArrayList<MasterPOJO.NotificationTable1>?,
    verseArrayList : ArrayList<MasterPOJO.NotificationTable>?,
    listener: InterfaceHelper.RecyclerViewInterface?
) :
    RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {
    /**
     * Starts empty, so a null argument leaves an empty list rather than a null field.
     */
    private var notificationList = ArrayList<MasterPOJO.NotificationTable1>()
    private var verseList = ArrayList<MasterPOJO.NotificationTable>()
    private var context : Activity
    private var clickListener : InterfaceHelper.RecyclerViewInterface?

    init{
        this.context=activity
        if (notificationArrayList != null) {
            notificationList=notificationArrayList
        }
        this.context=activity
        this.clickListener= listener
        if (verseArrayList != null) {
            verseList=verseArrayList
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_notification, parent, false)
        return NotificationViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Must match the choice in onBindViewHolder, where a non-empty verse list hides the
        // general list entirely.
        if(verseList!=null && verseList.size>0){
            return verseList.size
        }
        else{
            return notificationList.size
        }
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        if(verseList.size > 0){
            holder.bind(context,verseList[position],clickListener)
        }
        else{
            holder.bind(context,notificationList[position],clickListener)
        }

    }

    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        private val utils = Utils
        /**
         * Binds a general notification. A status of true gives the stroked grey box with a grey
         * separator, and any other value, including null, gives the square box with a red
         * separator.
         */
        fun bind(
            context: Activity,
            notification: MasterPOJO.NotificationTable1,
            listener: InterfaceHelper.RecyclerViewInterface?
        ) {
            mListener = listener
            if (notification.status==true) {
                itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container)
                    .setBackgroundResource(R.drawable.background_grey_rectangle_with_stroke)
                itemView.findViewById<View>(R.id.view_seperator)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.Gray))
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container)
                    .setBackgroundResource(R.drawable.background_grey_rectangle_no_rounded)
                itemView.findViewById<View>(R.id.view_seperator)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.Red))
            }
            // Converts dateCreated from the yyyy-MM-dd'T'HH:mm:ss pattern to dd-MMMM-yyyy, that is
            // day, full month name and year, through Utils.changeDateFormat. dateCreated must not
            // be null.
            itemView.findViewById<TextView>(R.id.notification_title).text = utils.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss","dd-MMMM-yyyy",notification.dateCreated!!)
            // The tag carries the notification type, so the click receiver can tell kinds apart
            // from the view alone.
            itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container).tag =
                notification.notificationType
            itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container)
                .setOnClickListener(this)

        }

        /**
         * Binds a verse notification in the same layout. Here status 2 selects the read look and
         * any other value selects the unread one.
         */
        fun bind(
            context: Activity,
            verse: MasterPOJO.NotificationTable,
            listener: InterfaceHelper.RecyclerViewInterface?
        ){
            mListener=listener
            if (verse.status==2) {
                itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container)
                    .setBackgroundResource(R.drawable.background_grey_rectangle_with_stroke)
                itemView.findViewById<View>(R.id.view_seperator)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.Gray))
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container)
                    .setBackgroundResource(R.drawable.background_grey_rectangle_no_rounded)
                itemView.findViewById<View>(R.id.view_seperator)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.Red))
            }
            itemView.findViewById<TextView>(R.id.notification_title).text = utils.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss","dd-MMMM-yyyy",verse.dateCreated!!)
            // Verse rows always carry tag 1 instead of a type read from the item.
            itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container).tag =
                1
            itemView.findViewById<ConstraintLayout>(R.id.notification_cell_container)
                .setOnClickListener(this)
        }

        /**
         * Passes the container view, with its tag, and the holder's current adapter position to
         * the listener, and does nothing when no listener was given.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                this.mListener?.onClick(v, adapterPosition)
            }
        }
    }
}
