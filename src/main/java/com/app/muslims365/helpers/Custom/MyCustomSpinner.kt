package com.app.muslims365.helpers.Custom

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A Spinner that can also report picking the item that is already selected, which a plain
 * Spinner stays silent about.
 */
class MyCustomSpinner : AppCompatSpinner {

    private var listener: AdapterView.OnItemSelectedListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setSelection(position: Int) {
        val sameSelected = position == selectedItemPosition
        super.setSelection(position)
        if (sameSelected) listener?.onItemSelected(this, selectedView, position, selectedItemId)
    }

    override fun setSelection(position: Int, animate: Boolean) {
        val sameSelected = position == selectedItemPosition
        super.setSelection(position, animate)
        if (sameSelected) listener?.onItemSelected(this, selectedView, position, selectedItemId)
    }

    /**
     * Sets listener as the OnItemSelectedListener and also calls it when the selected item is
     * chosen again.
     */
    fun setOnItemSelectedEvenIfUnchangedListener(listener: AdapterView.OnItemSelectedListener) {
        this.listener = listener
        onItemSelectedListener = listener
    }
}
