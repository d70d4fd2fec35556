/*
 * Rating bar that snaps each rating change to a whole number of at least 1.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class GenRatingBar extends RatingBar {

    OnRatingBarChangeListener changeListener = new OnRatingBarChangeListener() {
        
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // e.g. 0.5 becomes 1 and 3.7 becomes 3. If setRating notifies again, the whole value
            // maps to itself, so the cycle stops.
            int ratingTemp;
            if( rating < 1.0 )
                ratingTemp = 1;
            else
                ratingTemp = (int)rating;
            ratingBar.setRating( ratingTemp );
        }
    };

    public GenRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting another listener on this bar replaces the snapping one.
        setOnRatingBarChangeListener(changeListener);
    }

    public GenRatingBar(Context context) {
        super(context);
        setOnRatingBarChangeListener(changeListener);
    }
}
