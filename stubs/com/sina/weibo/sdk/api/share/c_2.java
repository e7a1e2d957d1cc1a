// Stand-in for the old Weibo SDK's share response under its obfuscated name (not rebuilt).
package com.sina.weibo.sdk.api.share;

public class c_2 extends BaseResponse {
}
