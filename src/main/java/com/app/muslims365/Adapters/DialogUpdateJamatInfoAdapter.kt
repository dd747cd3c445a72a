/*
 * Shows the outcome of a masjid timing update as a list, one row per entry with the salah name,
 * its timing and a success or unsuccess status. The constructor keeps the caller's list and
 * context. onCreateViewHolder inflates cell_update_jamaat_time. onBindViewHolder passes the
 * context and the entry at that position to the holder's bind, which fills all three text views.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R

class DialogUpdateJamatInfoAdapter (activity: Context, jamaatInfoList:ArrayList<MasterPOJO.MasjidUpdateData>):RecyclerView.Adapter<DialogUpdateJamatInfoAdapter.UpdateJamaatInfoViewHolder>() {
    private var jamaatInfoArrayList: java.util.ArrayList<MasterPOJO.MasjidUpdateData> = java.util.ArrayList<MasterPOJO.MasjidUpdateData>()
    private var context: Context

    init {
        this.context=activity
        this.jamaatInfoArrayList=jamaatInfoList
        this.context=activity

    }

    class UpdateJamaatInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView.rootView) {



        fun bind(context: Context, jamatInfo:MasterPOJO.MasjidUpdateData) {
            itemView.findViewById<TextView>(R.id.namaz_name).text = jamatInfo.salahName
            itemView.findViewById<TextView>(R.id.old_time).text=jamatInfo.timing

            // Entries with typeID up to 6 whose isValid is anything but 1 show unsuccess whatever
            // isRemoved holds; for example typeID 3 with isValid 0 gives unsuccess.
            if(jamatInfo.typeID<=6 && jamatInfo.isValid!=1)
            {
                itemView.findViewById<TextView>(R.id.updated_time).text =context.resources.getString(R.string.unsuccess)
            }
            else if(jamatInfo.isRemoved!=null)
            {
                // Here a non-removed entry with isValid exactly 0 shows unsuccess, and everything
                // else shows success; typeID 7, isValid 0, isRemoved false gives unsuccess, while
                // isRemoved true gives success.
                if(!jamatInfo.isRemoved!! && jamatInfo.isValid==0)
                {
                    itemView.findViewById<TextView>(R.id.updated_time).text =context.resources.getString(R.string.unsuccess)
                }else{
                    itemView.findViewById<TextView>(R.id.updated_time).text =context.resources.getString(R.string.success)
                }

            }else{
                // Blanking the status matters because holders are reused and would otherwise keep
                // another row's text.
                itemView.findViewById<TextView>(R.id.updated_time).text =""
            }


        }




    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateJamaatInfoViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_update_jamaat_time, parent, false)
        return UpdateJamaatInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return jamaatInfoArrayList.size
    }

    override fun onBindViewHolder(holder: UpdateJamaatInfoViewHolder, position: Int) {
        holder.bind(context,jamaatInfoArrayList[position])
    }


}
