// Stands in for cn.iwgang.simplifyspan.unit.SpecialTextUnit (simplifyspan, not served here): a piece
// of text with its colours, font, size and weight, clickable when given a clickable unit.
package cn.iwgang.simplifyspan.unit;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

public class SpecialTextUnit {

    private final String mText;
    private int mTextColor;
    private String mFontName;
    private Typeface mTypeface;
    private float mTextSize;
    private boolean mBold;
    private int mBackgroundColor;
    private SpecialClickableUnit mClickableUnit;

    public SpecialTextUnit(String text, int textColor) {
        mText = text;
        mTextColor = textColor;
    }

    public SpecialTextUnit(String text, String fontName, Typeface typeface) {
        mText = text;
        mFontName = fontName;
        mTypeface = typeface;
    }

    /** textSize is in sp, as TextView.setTextSize takes it. */
    public SpecialTextUnit(String text, String fontName, Typeface typeface, float textSize, int textColor) {
        this(text, fontName, typeface);
        mTextSize = textSize;
        mTextColor = textColor;
    }

    public SpecialTextUnit useTextBold() {
        mBold = true;
        return this;
    }

    public SpecialTextUnit setTextBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public SpecialTextUnit setClickableUnit(SpecialClickableUnit clickableUnit) {
        mClickableUnit = clickableUnit;
        return this;
    }

    /** Appends the text to the builder and spans it with this unit's styles. */
    public void appendTo(SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append(mText);
        int end = builder.length();
        if (mClickableUnit != null) {
            mClickableUnit.applyTo(builder, start, end, mTextColor);
        } else if (mTextColor != 0) {
            builder.setSpan(new ForegroundColorSpan(mTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mBackgroundColor != 0) {
            builder.setSpan(new BackgroundColorSpan(mBackgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mBold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mFontName != null) {
            builder.setSpan(new FontSpan(mFontName, mTypeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mTextSize > 0) {
            builder.setSpan(new AbsoluteSizeSpan(Math.round(mTextSize), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The font family by name, drawn with the given typeface where there is one. */
    private static class FontSpan extends TypefaceSpan {
        private final Typeface mFace;

        FontSpan(String family, Typeface face) {
            super(family);
            mFace = face;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (mFace != null) ds.setTypeface(mFace); else super.updateDrawState(ds);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            if (mFace != null) paint.setTypeface(mFace); else super.updateMeasureState(paint);
        }
    }
}
