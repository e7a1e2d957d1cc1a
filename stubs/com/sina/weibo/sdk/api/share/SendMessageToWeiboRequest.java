// Stand-in for the Weibo SDK's single-object share request (not rebuilt): the message in field c.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage c;
}
