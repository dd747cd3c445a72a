// Stands in for com.hedgehog.ratingbar.RatingBar (not served here): the platform's RatingBar, with
// the library's names for setting the stars and hearing of a change. Layouts set it up with the
// platform's attributes (android:numStars, android:stepSize, android:isIndicator).
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float starCount) {
        setRating(starCount);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> listener.onRatingChange(rating));
    }
}
