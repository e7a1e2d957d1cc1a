/*
 * Shows a one-button message dialog for a push notice. The text comes from a clicked XGPush
 * notification, or from intent extras when "passthrough" is true. onCreate only clears the stored
 * unReadNoticeInfo, and onResume builds the layout. The screen closes itself when the message has
 * no content or cannot be parsed.
 */
package com.ts.zys.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.ts.zys.R;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.codec.Base64Util;

import org.json.JSONObject;

public class DialogMsgShowActivity extends Activity {

	private Button btnOk;
	private Button btnCancel;
	private TextView tvCancle;
	private TextView tvMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceHelper.getInstance(this).putString("unReadNoticeInfo", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For notification clicks, the custom content holds a "data" string; that string is Base64
		// text of a JSON object whose own "data" object carries content and title.
		if (!getIntent().getBooleanExtra("passthrough", false)) {
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);

			// Without a click result the method returns before any layout is set.
			if (click == null)
				return;

			try {
				JSONObject json = new JSONObject(click.getCustomContent());
				String msgText = json.optString("data");

				// Spaces are turned back into '+' before decoding, because a '+' in Base64 text
				// can arrive as a space.
				msgText = msgText.replaceAll(" ", "+");

				String log = "msg = " + Base64Util.decode(msgText);

				// Parses the decoded text. Non-JSON input goes to the catch and closes.
				json = new JSONObject(String.valueOf(Base64Util.decode(msgText)));
				// When the inner "data" object is missing, data is null; the optString call then
				// throws and the catch closes the screen.
				JSONObject data = json.optJSONObject("data");

				String content = data.optString("content");
				String title = data.optString("title");

				if (TextUtils.isEmpty(content)) {
					finish();
					return;
				}
				setContentView(R.layout.app_widget_layout_alert);

				if (!TextUtils.isEmpty(title))
					((TextView) findViewById(R.id.alertTitle)).setText(title);

				tvMsg = (TextView) findViewById(R.id.viewMsg);
				tvMsg.setAutoLinkMask(Linkify.ALL);

				btnOk = (Button) findViewById(R.id.btnOk);
				tvCancle = (TextView) findViewById(R.id.viewMsgDesc);
				btnCancel = (Button) findViewById(R.id.btnCancel);

				// Hides the secondary text and the cancel button so only OK remains, and OK just
				// closes the screen.
				tvCancle.setVisibility(View.INVISIBLE);
				btnCancel.setVisibility(View.GONE);

				btnOk.setText("确定");
				tvMsg.setText(content);

				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {

			// The passthrough path reads content and title straight from the extras and builds the
			// same one-button dialog.
			String content = getIntent().getStringExtra("content");

			if (TextUtils.isEmpty(content)) {
				finish();
				return;
			}
			setContentView(R.layout.app_widget_layout_alert);

			String title = getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title))
				((TextView) findViewById(R.id.alertTitle)).setText(title);

			tvMsg = (TextView) findViewById(R.id.viewMsg);
			tvMsg.setAutoLinkMask(Linkify.ALL);

			btnOk = (Button) findViewById(R.id.btnOk);
			tvCancle = (TextView) findViewById(R.id.viewMsgDesc);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			tvCancle.setVisibility(View.INVISIBLE);
			btnCancel.setVisibility(View.GONE);

			btnOk.setText("确定");
			tvMsg.setText(content);

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
