package com.ts.zys.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean;

/**
 * 追问页提示：推荐向回答的医生一对一咨询，"立即咨询"交给页面
 */
public class MoreAskTipsDialog extends BaseDialog {
    /**
     * Doctor whose name the tips show. It must be non-null, because show() reads it without a
     * check.
     */
    private final AdvisoryFreeAskDetailsBean.ReplyInfoBean.UserinfoBean doctor;

    public MoreAskTipsDialog(Context context, AdvisoryFreeAskDetailsBean.ReplyInfoBean.UserinfoBean doctor) {
        super(context);
        this.doctor = doctor;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_ask_tips);
    }

    /**
     * The name and the button are bound on each show, so the doctor is read when shown, not when
     * constructed.
     */
    @Override
    public void show() {
        ((TextView) findViewById(R.id.dialog_more_ask_tips_doctor)).setText(doctor.getUser_real_name());
        findViewById(R.id.dialog_more_ask_tips_buy_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and it closes even if no page listener is set.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        super.show();
    }
}
