/*
 * Test screen with two buttons that each open a scanning activity, and a back key that asks for
 * confirmation instead of leaving at once.
 */
package com.ixvivel.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixvivel.R;
import com.ixvivel.libs.utils.DialogHelper;
import com.ixvivel.libs.zxing.CaptureActivity;

public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the view id picks the target: one opens
		// CapActivity, the other the library's CaptureActivity.
		if (v.getId() == R.id.btn_cap_activity) {
			this.startActivity(new Intent(MainActivity.this, CapActivity.class));
		} else if (v.getId() == R.id.btn_capture_activity) {
			this.startActivity(new Intent(MainActivity.this, CaptureActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		this.findViewById(R.id.btn_cap_activity).setOnClickListener(MainActivity.this);
		this.findViewById(R.id.btn_capture_activity).setOnClickListener(MainActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows a dialog whose OK action is an ExitClickListener; any other
		// key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogHelper.showDialog(MainActivity.this, "test exit", "OK", new ExitClickListener(MainActivity.this));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
