// Stands in for androidx.databinding.adapters.TextViewBindingAdapter (data binding adapters, not
// served here): only setText, which the checked-in binding classes call for each bound text.
package androidx.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
