// Stand-in for the Baidu map 2.x engine manager (not rebuilt): init succeeds at once; no key or
// network check runs, so the listener is never called.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
