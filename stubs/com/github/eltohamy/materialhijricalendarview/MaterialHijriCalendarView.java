// Stands in for com.github.eltohamy.materialhijricalendarview.MaterialHijriCalendarView (Hijri
// calendar view, not served here): named only in OnDateSelectedListener; the app shows its calendar
// with its own CalendarViewCustom, so this view has no members of its own.
package com.github.eltohamy.materialhijricalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaterialHijriCalendarView extends View {

    public MaterialHijriCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
