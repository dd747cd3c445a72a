/*
 * Holds nullable references to three text views for one row.
 */
package com.app.muslims365.Adapters

import android.widget.TextView

class ViewHolder {
    var arabic: TextView? = null
    var translitration: TextView? = null
    var translation: TextView? = null
}
