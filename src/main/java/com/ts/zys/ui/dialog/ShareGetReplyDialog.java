package com.ts.zys.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ts.zys.R;

/**
 * 提问成功后"分享得优惠券"的提示框：点按钮交给页面去分享，随即关闭
 */
public class ShareGetReplyDialog extends BaseDialog {

    public ShareGetReplyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_getreply);
        // clickListener is read at click time, so the page may set it after construction. The
        // dialog closes even if none is set.
        findViewById(R.id.dialog_share_getreply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }
}
