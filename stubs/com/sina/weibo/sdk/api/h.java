// Stand-in for the old Weibo SDK's single-object message under its obfuscated name (not rebuilt).
package com.sina.weibo.sdk.api;

public class h extends WeiboMessage {
}
