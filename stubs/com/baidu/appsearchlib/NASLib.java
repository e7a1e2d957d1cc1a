// Stand-in for Baidu's app-search link library (not rebuilt): reporting an app start does nothing.
package com.baidu.appsearchlib;

import android.content.Context;

public class NASLib {

    public static void onAppStart(Context context) {
    }
}
