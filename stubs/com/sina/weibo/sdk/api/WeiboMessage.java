// Stand-in for the Weibo SDK's single-object message (not rebuilt): the object in field a.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject a;
}
