// Stands in for cn.iwgang.simplifyspan.customspan.CustomClickableSpan (simplifyspan, not served
// here): the span of a clickable text unit; draws it in its colours and hands a tap on to the unit's
// listener with the text view it lies in.
package cn.iwgang.simplifyspan.customspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

public class CustomClickableSpan extends ClickableSpan {

    private final TextView mTextView;
    private final OnClickableSpanListener mListener;
    private final Object mTag;
    private final int mTextColor;
    private final int mBgColor;
    private final boolean mShowUnderline;

    public CustomClickableSpan(TextView textView, OnClickableSpanListener listener, Object tag,
            int textColor, int bgColor, boolean showUnderline) {
        mTextView = textView;
        mListener = listener;
        mTag = tag;
        mTextColor = textColor;
        mBgColor = bgColor;
        mShowUnderline = showUnderline;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(mTextView, this);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (mTextColor != 0) {
            ds.setColor(mTextColor);
        }
        if (mBgColor != 0) {
            ds.bgColor = mBgColor;
        }
        ds.setUnderlineText(mShowUnderline);
    }
}
