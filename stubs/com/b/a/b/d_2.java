// Stand-in for Universal-Image-Loader's ImageLoader under the obfuscated name SearchActivity uses
// (its members are the library's real names): the same as com.b.a.b.ImageLoader, which hands
// each call to the real, served com.nostra13.universalimageloader ImageLoader.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
