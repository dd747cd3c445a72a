// Stands in for com.github.eltohamy.materialhijricalendarview.CalendarDay (Hijri calendar view, not
// served here): named only in OnDateSelectedListener; no code of the app reads one.
package com.github.eltohamy.materialhijricalendarview;

public final class CalendarDay {
}
