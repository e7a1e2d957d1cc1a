/*
 * Shows a small confirm dialog for voice input and passes the buffered text on to
 * ZYSOfficialActivity. onCreate returns early and leaves MainTabActivity.pendingAction set to 10
 * unless the "finish" preference is true. Otherwise it wires both buttons to onClick, which reads
 * voiceBuffer and either starts the next screen or resets the buffer.
 */
package com.ts.zys.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSOfficialActivity;
import com.ts.zys.ui.MainTabActivity;
import com.ts.zys.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

public class AppWidgetVoiceActivity extends Activity implements OnClickListener
{
	private int voiceMode = 1;
	private StringBuffer voiceBuffer = new StringBuffer("");
	private boolean isRecording = true;
	private boolean isBufferClear = true;

	private TextView viewMsg;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the stored "finish" flag is false, which is also the default when it is missing, no
		// layout is set; the pending action value 10 is left for MainTabActivity and this screen
		// closes at once.
		if (!PreferenceHelper.getInstance(getApplicationContext()).getBoolean("finish", false)) {
			MainTabActivity.pendingAction = 10;
			finish();
			return;
		}
		setContentView(R.layout.app_widget_layout_alert);
		viewMsg = (TextView) findViewById(R.id.viewMsg);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		isBufferClear = true;
		voiceBuffer = new StringBuffer("");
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

	@Override
	public void onClick(View v) {
		// The buffer is read once per click. OK with text passes it under "voice" with type 10 and
		// closes, while OK on an empty buffer only resets it.
		String result = voiceBuffer.toString();
		if (v.getId() == R.id.btnOk) {
			if (!TextUtils.isEmpty(result)) {
				Intent intent = new Intent(getApplicationContext(), ZYSOfficialActivity.class);
				intent.putExtra("type", 10);
				intent.putExtra("voice", result);
				startActivity(intent);
				finish();
			} else {
				isBufferClear = true;
				voiceBuffer = new StringBuffer("");
			}
		} else if (v.getId() == R.id.btnCancel) {
			// Cancel works in two steps: with text it only clears the buffer and stays open, and
			// only an empty buffer closes the screen.
			if (TextUtils.isEmpty(result))
				finish();
			else {
				isBufferClear = true;
				voiceBuffer = new StringBuffer("");
			}
		}
	}
}
