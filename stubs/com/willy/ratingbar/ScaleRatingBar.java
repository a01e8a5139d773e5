// Stand-in for SimpleRatingBar's ScaleRatingBar (not served here): the five-star BaseRatingBar
// under the name the app's layouts and code use.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
