// Stands in for okgo's CacheMode (okgo is not served): the one mode the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** The stored reply of the cache key is handed on first, then the request runs and replaces it. */
    FIRST_CACHE_THEN_REQUEST
}
