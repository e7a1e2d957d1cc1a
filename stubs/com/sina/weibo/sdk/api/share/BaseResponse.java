// Stand-in for the Weibo SDK's share response (not rebuilt): b the code (0 ok, 1 cancel,
// 2 failure), c the message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int b;
    public String c;
}
