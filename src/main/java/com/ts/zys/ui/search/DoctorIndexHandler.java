package com.ts.zys.ui.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 家庭医生主页：详情到达后（消息 0）显示医生信息与页面内容
 */
class DoctorIndexHandler extends Handler {

	private final DoctorIndexActivity activity;

	DoctorIndexHandler(DoctorIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and nothing is shown once the page is finishing.
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.contentView.setVisibility(View.VISIBLE);
			activity.showDoctorInfo();
		}
	}
}
