/*
 * Shows an upgrade prompt for the VersionInfo passed in the "version" extra, using DialogUtils
 * with this activity as the button listener. The update button starts UpdateService with the
 * download URL, save directory, file name and size, then closes. The later button stores the
 * current time under "lastUpdateTime" and closes.
 */
package com.ts.zys.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.version.VersionInfo;
import com.ts.zys.service.UpdateService;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ixvivel.libs.tools.StorageUtils;
import com.ts.zys.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: UpdateDialogActivity
 * @Description: 升级弹框
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener {

	private VersionInfo updateInfo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:// 立即更新
			// The save path is the application's downloadDir, so without a usable card nothing
			// starts and the activity and dialog stay open.
			if (StorageUtils.isSDCardAvailable()) {
				Bundle bundle = new Bundle();
				bundle.putString("requestUrl", updateInfo.getDownloadUrl());
				bundle.putString("savePath",
						((ZYSApplication) getApplication()).downloadDir);
				bundle.putString("saveName", updateInfo.getFileName());
				bundle.putInt("apkSize", updateInfo.getApkSize());
				Intent intent = new Intent(getApplicationContext(), UpdateService.class);
				intent.putExtras(bundle);
				startService(intent);
				finish();
			} else {
				ToastUtils2.show(UpdateDialogActivity.this, "升级失败，内存卡不可用");
			}
			break;
		case R.id.btn_cancel:// 稍后再说
			// This activity only writes the stored millisecond timestamp and never reads it back.
			PreferenceHelper.getInstance(this).put("lastUpdateTime",
					System.currentTimeMillis());
			DialogUtils.dismiss();
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is missing or not a VersionInfo the activity finishes at once with a
		// toast and no dialog is shown.
		updateInfo = (VersionInfo) getIntent().getSerializableExtra("version");
		if (updateInfo == null) {// 升级信息错误
			ToastUtils2.show(this, "升级信息获取失败，请稍后重试");
			finish();
		} else {
			// Stripping "\r" turns Windows-style "\r\n" line breaks in the description into plain
			// "\n".
			DialogUtils.show(this, "升级提示", updateInfo.getDescription().replaceAll("\r", ""),
					"立即更新", "2天后再说", this, false, true);
		}
	}

	@Override
	protected void onDestroy() {
		// The update branch calls only finish(), so dismissing here closes the dialog on that path
		// too.
		DialogUtils.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
