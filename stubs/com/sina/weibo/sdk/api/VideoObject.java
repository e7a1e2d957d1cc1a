// Stand-in for the Weibo SDK's video object (not rebuilt): old obfuscated fields i data url,
// j HD data url, k duration, g_3 default text.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String i;
    public String j;
    public int k;
    public String g_3;
}
