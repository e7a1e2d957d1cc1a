// Stand-in for the old Weibo SDK's multi-object message under its obfuscated name (not rebuilt).
package com.sina.weibo.sdk.api;

public class i extends WeiboMultiMessage {
}
