// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served): the app only hands it video
// URLs to play while caching; this plain proxy caches nothing and returns the URL unchanged.
package com.danikula.videocache;

public class HttpProxyCacheServer {

    /**
     * Gives the URL unchanged; the library gives a local proxy URL.
     */
    public String getProxyUrl(String url) {
        return url;
    }
}
