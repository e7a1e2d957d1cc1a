package com.ts.zys.ui.ask;

import android.widget.RatingBar;

/**
 * 点评星级改变时记下整数星级
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    private final CommentOnTheDoctorActivity activity;

    RatingChangeListener(CommentOnTheDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Truncates, so 3.5 stars stores 3. It fires for programmatic changes as well as user
        // changes.
        activity.rating = (int) rating;
    }
}
