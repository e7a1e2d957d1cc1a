package com.ts.zys.utils.party3.wx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开微信公众号：用公众号的二维码链接打开微信
 */
public class WeChatHelper {
    private final Context context;

    private WeChatHelper(Context context) {
        this.context = context;
    }

    public static WeChatHelper getInstance(Context context) {
        // Creates a new helper on every call. Nothing is cached.
        return new WeChatHelper(context);
    }

    /**
     * Opens qrUrl in any app that handles it. Without one, startActivity throws to the caller.
     */
    public void openAccount(String qrUrl, String account) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qrUrl)));
    }
}
