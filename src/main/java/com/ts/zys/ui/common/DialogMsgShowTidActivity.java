/*
 * Shows a two-button push dialog whose content, title and tid come from a clicked XGPush
 * notification or, when "passthrough" is true, from intent extras. For notifications, the "data"
 * string is Base64-decoded JSON whose inner "data" object holds the three values. onResume gathers
 * them first, then builds the dialog, and both buttons finish the screen.
 */
package com.ts.zys.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.codec.Base64Util;

import org.json.JSONObject;

/**
 * Push dialog with a 查阅 button. A tid containing "http" opens in the app's web page; any other
 * tid opens as a topic (post details).
 */
public class DialogMsgShowTidActivity extends Activity {

	private Button btnOk;
	private Button btnCancel;
	private TextView tvMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceHelper.getInstance(DialogMsgShowTidActivity.this).putString("unReadNoticeInfo", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String content;
		String title;
		String tId;
		if (!getIntent().getBooleanExtra("passthrough", false)) {
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);

			// Without a click result the method returns before setting any layout.
			if (click == null)
				return;

			try {
				JSONObject json = new JSONObject(click.getCustomContent());
				String msgText = json.optString("data");

				msgText = msgText.replaceAll(" ", "+");

				msgText = Base64Util.decode(msgText);
				String log = "msg = " + msgText;

				json = new JSONObject(msgText);
				JSONObject data = json.optJSONObject("data");

				content = data.optString("content");
				title = data.optString("title");
				tId = data.optString("tid");
			} catch (Exception e) {
				// Any decode or parse failure closes the screen without showing a dialog.
				e.printStackTrace();
				finish();
				return;
			}
		} else {
			content = getIntent().getStringExtra("content");
			title = getIntent().getStringExtra("title");
			tId = getIntent().getStringExtra("tid");
		}

		// Unlike DialogMsgShowActivity, empty content does not close this screen, and the title is
		// set even when it is empty.
		setContentView(R.layout.app_widget_layout_alert);
		((TextView) findViewById(R.id.alertTitle)).setText(title);
		tvMsg = (TextView) findViewById(R.id.viewMsg);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk.setText("查阅");
		btnCancel.setText("取消");

		tvMsg.setText(content);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Copied to a final local so the anonymous click listener can capture it.
		final String tid = tId;
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tid.contains("http")) {
					Navigator.toAPPWeb(DialogMsgShowTidActivity.this, tid, null);
				} else {
					Navigator.toMotherPostDetails(DialogMsgShowTidActivity.this, tid);
				}
				finish();
			}
		});
	}
}
