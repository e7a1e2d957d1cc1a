// Stand-in for Glide 4's RequestManager (the served Glide 3.7.0 lacks the Glide 4 API the code
// calls): starts a RequestBuilder for a model.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** An http(s) URL or a file path. */
    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model);
    }
}
