// Stands in for the old request-params class of the obfuscated xUtils-like HTTP library
// (com.a.a.e.a.b, .a(key, value) = put). It is okgo's HttpParams, so the old requester
// (com.ixvivel.http.LegacyHttpClient) sends it through the one HTTP core.
package com.a.a.e.a;

import com.lzy.okgo.model.HttpParams;

public class b extends HttpParams {

    public b() {
    }

    public b(String key, String value) {
        super(key, value);
    }

    /** put */
    public void a(String key, String value) {
        put(key, value);
    }

    /** put a file; the file must exist */
    public void a(String key, java.io.File file) throws java.io.FileNotFoundException {
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(file.getPath());
        }
        put(key, file);
    }
}
