/*
 * A click anywhere on the attached view selects English: "en" goes into the language holder,
 * English is checked and Arabic cleared.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import com.app.muslims365.R
import kotlin.jvm.internal.Ref

class SelectEnglishClickListener(
        private val lang:Ref.ObjectRef<String>,
        private val dialogView: View
):View.OnClickListener {
    override fun onClick(v: View?) {
        lang.element = "en";
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioEnglish).isChecked = true
        dialogView.findViewById<AppCompatRadioButton>(R.id.radioArabic).isChecked = false
    }

}
