// Stands in for cn.iwgang.simplifyspan.unit.SpecialClickableUnit (simplifyspan, not served here):
// makes a text unit clickable in its text view, with its tag and colours. The text view gets a link
// movement method, and the press colour is its highlight colour.
package cn.iwgang.simplifyspan.unit;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

public class SpecialClickableUnit {

    private final TextView mCurTextView;
    private final OnClickableSpanListener mListener;
    private Object mTag;
    private int mNormalTextColor;
    private int mNormalBgColor;
    private int mPressBgColor = Color.TRANSPARENT;
    private boolean mShowUnderline;

    public SpecialClickableUnit(TextView curTextView, OnClickableSpanListener onClickListener) {
        mCurTextView = curTextView;
        mListener = onClickListener;
    }

    public SpecialClickableUnit setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public SpecialClickableUnit setNormalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
        return this;
    }

    public SpecialClickableUnit setNormalBgColor(int normalBgColor) {
        mNormalBgColor = normalBgColor;
        return this;
    }

    public SpecialClickableUnit setPressBgColor(int pressBgColor) {
        mPressBgColor = pressBgColor;
        return this;
    }

    public SpecialClickableUnit showUnderline() {
        mShowUnderline = true;
        return this;
    }

    /** Spans start..end of the builder; textColor is the text unit's colour, used unless a normal text colour is set. */
    void applyTo(SpannableStringBuilder builder, int start, int end, int textColor) {
        builder.setSpan(new CustomClickableSpan(mCurTextView, mListener, mTag,
                        mNormalTextColor != 0 ? mNormalTextColor : textColor, mNormalBgColor, mShowUnderline),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCurTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mCurTextView.setHighlightColor(mPressBgColor);
    }
}
