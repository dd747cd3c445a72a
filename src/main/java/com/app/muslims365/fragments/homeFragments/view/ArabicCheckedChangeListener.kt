/*
 * Reacts to the Arabic radio button becoming checked by writing "ar" into a mutable language
 * holder and unchecking the English button; unchecking is ignored.
 */
package com.app.muslims365.fragments.homeFragments.view

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatRadioButton
import com.app.muslims365.R
import kotlin.jvm.internal.Ref

class ArabicCheckedChangeListener(
        private val lang:Ref.ObjectRef<String>,
        private val dialogView: View
): CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            lang.element = "ar";
            dialogView.findViewById<AppCompatRadioButton>(R.id.radioEnglish).isChecked = false
        }
    }
}
