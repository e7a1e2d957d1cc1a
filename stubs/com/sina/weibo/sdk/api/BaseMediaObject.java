// Stand-in for the Weibo SDK's shared object base (not rebuilt): plain fields under the names the
// callers use, the 4.x names and the old SDK's obfuscated ones (a action url, c id, d title,
// e description).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public String a;
    public String c;
    public String d;
    public String e;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
