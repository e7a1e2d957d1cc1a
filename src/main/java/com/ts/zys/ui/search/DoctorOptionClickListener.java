package com.ts.zys.ui.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 电话服务（回拨、预约、来电）的选择：关闭选择框，以所选套餐和接听手机号去支付
 */
class DoctorOptionClickListener implements View.OnClickListener {

	private final DoctorIndexActivity activity;

	DoctorOptionClickListener(DoctorIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.serviceDialog.dismiss();
		Intent intent = new Intent(activity, OrderDoctorAlipayActivity.class);
		intent.putExtra("data", activity.doctor);
		intent.putExtra("pay_type", 2);
		String buyPath = activity.buyPath;
		// Only a non-empty buy path starting with "2" gets the suffix, so "2_3" becomes "2_3_1_8".
		// Other paths pass unchanged.
		if (!TextUtils.isEmpty(buyPath) && buyPath.startsWith("2")) {
			buyPath += "_1_8";
		}
		intent.putExtra("buy_path", buyPath);
		// The first selected price view wins. With none selected, no service_type extra is sent.
		if (activity.weekPriceView.isSelected()) {
			intent.putExtra("service_type", 1);
		} else if (activity.monthPriceView.isSelected()) {
			intent.putExtra("service_type", 2);
		} else if (activity.quarterPriceView.isSelected()) {
			intent.putExtra("service_type", 3);
		}
		intent.putExtra("call_phone", activity.phoneEdit.getText().toString().trim());
		// The payment result comes back with request code 2.
		activity.startActivityForResult(intent, 2);
	}
}
