// Stand-in for Glide 4's RequestOptions (the served Glide 3.7.0 has none): the placeholder shown
// while loading, the drawable shown when loading fails, and the transformation of the shown image.
package com.bumptech.glide.request;

import com.bumptech.glide.c.i;

public class RequestOptions {
    public int placeholderId;
    public int errorId;
    public i transformation;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions transform(i transformation) {
        this.transformation = transformation;
        return this;
    }
}
