// Stand-in for the Weibo SDK's multi-object share request (not rebuilt): the message in field c.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage c;
}
