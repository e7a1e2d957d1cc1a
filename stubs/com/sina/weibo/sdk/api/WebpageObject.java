// Stand-in for the Weibo SDK's web page object (not rebuilt): default text as defaultText or old g.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
    public String g;
}
