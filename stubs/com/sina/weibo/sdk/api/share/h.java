// Stand-in for the old Weibo SDK's single-object share request under its obfuscated name.
package com.sina.weibo.sdk.api.share;

public class h extends SendMessageToWeiboRequest {
}
