// Stand-in for GrowingIO's analytics client (not rebuilt): events and page names are dropped.
package com.growingio.android.sdk.collection;


import org.json.JSONObject;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void track(String event, JSONObject properties) {
    }

    public GrowingIO setPageName(Object page, String name) {
        return this;
    }
}
