// Stand-in for the resource class of Fresco's drawee module (Fresco is not served), under the
// short names the callers read: the GenericDraweeHierarchy attributes that res/values/widgets.xml
// declares (a = the styleable, e = failureImage, h = placeholderImage, n = retryImage).
package com.facebook.drawee;

public final class R {

    public static final class styleable {
        public static final int[] a = com.ts.zys.R.styleable.GenericDraweeHierarchy;
        public static final int e = com.ts.zys.R.styleable.GenericDraweeHierarchy_failureImage;
        public static final int h = com.ts.zys.R.styleable.GenericDraweeHierarchy_placeholderImage;
        public static final int n = com.ts.zys.R.styleable.GenericDraweeHierarchy_retryImage;
    }
}
