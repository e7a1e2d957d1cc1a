package com.ts.zys.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.advisory.FreeAskCouponInfo;
import com.ts.zys.ui.message.FastAskDocProfileA;

import java.text.DecimalFormat;

/**
 * 我的咨询页的优惠券弹窗：优惠金额和推荐的医生，点医生进入其极速咨询主页
 */
public class FreeAskCouponDialog extends Dialog {

    public FreeAskCouponDialog(final Context context, FreeAskCouponInfo info) {
        super(context, R.style.DialogStyleNoFullBGChange);
        setContentView(R.layout.dialog_free_ask_coupon);
        // quan_money is divided by 100, and #.## drops trailing zeros: 1050 shows as 10.5, 1000 as
        // 10.
        DecimalFormat format = new DecimalFormat("#.##");
        ((TextView) findViewById(R.id.dialog_free_ask_coupon_money))
                .setText(String.format("送您%s元咨询券", format.format(info.getQuan_money() / 100f)));
        LinearLayout doctors = (LinearLayout) findViewById(R.id.dialog_free_ask_coupon_doctors);
        // info and its list must be non-null; an empty list shows no doctors.
        for (final FreeAskCouponInfo.Doctor doctor : info.getList()) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_free_ask_coupon_doctor, doctors, false);
            row.setText(String.format("%s %s %s", doctor.getRealname(), doctor.getDept_show(), doctor.getClinic_name()));
            row.setOnClickListener(v -> {
                dismiss();
                // Dismisses before launching. appoint_price is cast to int, dropping any fraction,
                // e.g. 29.9 gives 29.
                FastAskDocProfileA.launch(context, doctor.getDoctorid(), doctor.getAppoint_id(),
                        (int) doctor.getAppoint_price(), "doctor_center");
            });
            doctors.addView(row);
        }
        findViewById(R.id.dialog_free_ask_coupon_close).setOnClickListener(v -> dismiss());
    }
}
