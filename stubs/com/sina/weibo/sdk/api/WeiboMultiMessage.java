// Stand-in for the Weibo SDK's multi-object message (not rebuilt): text, image and media object
// under the 4.x names and the old SDK's a, b, c.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
    public TextObject a;
    public ImageObject b;
    public BaseMediaObject c;
}
