// Stand-in for the old, obfuscated Weibo SDK's request parameters (not rebuilt): a(key, value)
// puts a parameter.
package com.sina.weibo.sdk.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class h {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void a(String key, String value) {
        params.put(key, value);
    }
}
