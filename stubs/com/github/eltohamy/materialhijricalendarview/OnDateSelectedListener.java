// Stands in for com.github.eltohamy.materialhijricalendarview.OnDateSelectedListener (Hijri calendar
// view, not served here): IslamicCalendarFragment implements it; no code of the app places the view
// or registers the listener.
package com.github.eltohamy.materialhijricalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialHijriCalendarView widget, CalendarDay date, boolean selected);
}
