// Stands in for cn.iwgang.simplifyspan.other.OnClickableSpanListener (simplifyspan, not served
// here): told of a tap on a clickable text unit.
package cn.iwgang.simplifyspan.other;

import android.widget.TextView;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

public interface OnClickableSpanListener {
    void onClick(TextView tv, CustomClickableSpan clickableSpan);
}
