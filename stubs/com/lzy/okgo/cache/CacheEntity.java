// Stands in for okgo's CacheEntity (okgo is not served): one stored value under a key.
package com.lzy.okgo.cache;

public class CacheEntity<T> {

    private String key;
    private T data;
    private long localExpire;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getLocalExpire() {
        return localExpire;
    }

    public void setLocalExpire(long localExpire) {
        this.localExpire = localExpire;
    }
}
