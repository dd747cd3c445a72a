/*
 * On a click, sets the language holder to "ar", checks the Arabic radio button and unchecks
 * English, so tapping the attached view selects Arabic.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import com.app.muslims365.R
import kotlin.jvm.internal.Ref

class SelectArabicClickListener(
        private val lang:Ref.ObjectRef<String>,
        private val dialogView: View
):View.OnClickListener {
    override fun onClick(v: View?) {
        lang.element = "ar"
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioArabic).isChecked = true
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioEnglish).isChecked = false
    }
}
