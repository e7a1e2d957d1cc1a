// Stand-in for the Weibo SDK's share request base (not rebuilt): the transaction id in field a.
package com.sina.weibo.sdk.api.share;

public class BaseRequest {
    public String a;
}
