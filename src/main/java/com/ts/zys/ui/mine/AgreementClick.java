package com.ts.zys.ui.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixvivel.libs.tools.ToastUtils;

/**
 * 订单详情"QQ客服"：打开QQ与客服会话；没有QQ时把号码复制到剪切板
 */
class AgreementClick extends ClickableSpan {
    private final Activity activity;
    private final String qq;

    AgreementClick(Activity activity, String qq) {
        this.activity = activity;
        this.qq = qq;
    }

    /**
     * Any failure to open the QQ chat, such as no app handling the mqqwpa scheme, falls back to
     * copying the number.
     */
    @Override
    public void onClick(View widget) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (Exception e) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service nothing is copied and no toast is shown.
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("qq", qq));
                ToastUtils.showToastLong(activity, "已复制客服QQ号到剪切板");
            }
        }
    }

    /**
     * The link is drawn in this fixed color and without the default underline of a ClickableSpan.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF2196F3);
        ds.setUnderlineText(false);
    }
}
