// Stand-in for the old Weibo SDK's multi-object share request under its obfuscated name.
package com.sina.weibo.sdk.api.share;

public class j extends SendMultiMessageToWeiboRequest {
}
