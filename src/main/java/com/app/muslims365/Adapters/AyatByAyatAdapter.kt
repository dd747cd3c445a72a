/*
 * Fills a list view with ayat, each row showing the Arabic text, transliteration and translation.
 * getView inflates layout_ayat_by_ayat once per row, keeps its three text views in a ViewHolder
 * stored in the view's tag and reuses them when a row is recycled. Items come from ayatList, the
 * same list handed to the ArrayAdapter base. The row whose position equals
 * CommonHelper.playing_ayat_index gets the primary color as background, and the adapter must be
 * notified for a new index to show.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.muslims365.R
import com.app.muslims365.helpers.CommonHelper

class AyatByAyatAdapter(context: Context, list: ArrayList<AyatByAyatModel>) :
    ArrayAdapter<AyatByAyatModel?>(context, 0, list as List<AyatByAyatModel?>) {
    private var ayatList: ArrayList<AyatByAyatModel> = ArrayList()

    init {
        ayatList = list
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Every row reports type 0, so any recycled view passed back in already has the
     * layout_ayat_by_ayat layout and a ViewHolder tag.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView: View? = convertView
        val viewHolder: ViewHolder

        // check the existing view being reused
        if (convertView == null) {
            viewHolder = ViewHolder()
            convertView =
                LayoutInflater.from(getContext()).inflate(R.layout.layout_ayat_by_ayat, parent, false)
            viewHolder.arabic =
                (convertView.findViewById<View>(R.id.text_arabic) as TextView)
            viewHolder.translation =
                (convertView.findViewById<View>(R.id.text_translation) as TextView)
            viewHolder.translitration =
                (convertView.findViewById<View>(R.id.text_translitration) as TextView)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        // get the data item for this position
        val ayatPOJO: AyatByAyatModel = ayatList[position]

        // The holder's views are nullable, so each text is set only when its view was found.
        viewHolder.arabic?.text=ayatPOJO.arabic
        viewHolder.translitration?.text=ayatPOJO.translitration
        viewHolder.translation?.text=ayatPOJO.translation


        // highlight the ayat that is currently playing
        if (position== CommonHelper.playing_ayat_index){
            val highlightColor = ContextCompat.getColor(getContext(), R.color.colorPrimary)
            viewHolder.arabic?.setBackgroundColor(highlightColor)
            viewHolder.translation?.setBackgroundColor(highlightColor)
            viewHolder.translitration?.setBackgroundColor(highlightColor)

        } else {
            // Rows are recycled, so the background must be reset here; otherwise a reused row
            // would keep the highlight of the ayat it showed before.
            viewHolder.arabic?.setBackgroundColor(Color.TRANSPARENT)
            viewHolder.translation?.setBackgroundColor(Color.TRANSPARENT)
            viewHolder.translitration?.setBackgroundColor(Color.TRANSPARENT)
        }

        return convertView
    }

    override fun getItem(position: Int): AyatByAyatModel? {
        return ayatList[position]
    }

}
