// Stand-in for GrowingIO's analytics client (not rebuilt): events and page names are dropped.
package com.growingio.android.sdk.collection;

import android.app.Activity;

import org.json.JSONObject;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void track(String event, JSONObject properties) {
    }

    public GrowingIO setPageName(Activity activity, String name) {
        return this;
    }
}
