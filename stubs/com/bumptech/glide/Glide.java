// Stand-in for Glide 4's Glide: the served Glide is 3.7.0, which lacks what MotherPostDetailsActivity
// calls (RequestOptions and RequestBuilder.apply), and Glide 4 is not served. with(context) gives
// a RequestManager whose load(url).apply(options).into(imageView) loads the image from its URL or
// file on a background thread into the ImageView (see RequestBuilder).
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
