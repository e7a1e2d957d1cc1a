package com.ts.zys.wxapi;

import com.ixvivel.libs.share.wechat.BaseWXEntryActivity;

/**
 * 微信回调页（微信客户端按 包名.wxapi.WXEntryActivity 打开）
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
