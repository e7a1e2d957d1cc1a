// Stand-in for the Weibo SDK's text object (not rebuilt): the text, as text or old field g_3.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
    public String g_3;
}
