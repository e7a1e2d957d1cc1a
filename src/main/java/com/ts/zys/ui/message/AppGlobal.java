package com.ts.zys.ui.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvivel.libs.tools.ToastUtils;

/**
 * 打开QQ与客服会话；没有装QQ时提示
 */
class AppGlobal {
    static void startQQ(Context context, String qq) {
        try {
            // ActivityNotFoundException means no app handles the mqqwpa scheme, so a toast is
            // shown instead of a crash.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "请先安装QQ");
        }
    }
}
