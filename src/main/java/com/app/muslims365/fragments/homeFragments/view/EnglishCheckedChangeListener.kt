/*
 * Once the English radio button is checked, stores "en" in the language holder and unchecks the
 * Arabic button.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatRadioButton
import com.app.muslims365.R
import kotlin.jvm.internal.Ref

class EnglishCheckedChangeListener(
        private val  lang: Ref.ObjectRef<String>,
        private val dialogView: View

):CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            lang.element = "en";
            // If the Arabic listener is attached, this uncheck reaches it with false, which it
            // ignores.
            dialogView.findViewById<AppCompatRadioButton>(R.id.radioArabic).isChecked = false
        }
    }

}
