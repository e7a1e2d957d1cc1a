/*
 * Shows the password-protection settings screen, where the toggle and modify buttons both open
 * InputPasswordActivity with a numeric "type" extra and request code 10086. The lock flag is
 * re-read from the "app_is_locked" preference on every resume and sets the toggle label, whether
 * modify is enabled, and which type a toggle click sends. A RESULT_OK reply to that request closes
 * this screen.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.PreferenceHelper;

public class SettingPasswordActivity extends BaseActivity {
	Button toggleButton = null;
	/**
	 * Mirrors the "app_is_locked" preference, refreshed in onResume, so the type a toggle click
	 * sends matches the label on screen: 2 when locked, 3 when unlocked.
	 */
	boolean passwordLocked = false;

	@Override
	protected final void initData() {

	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		if (viewId == R.id.btnBack) {
			finishWithAnim();
			return;
		} else if (viewId == R.id.viewToggleSetting) {
			Intent intent = new Intent(this, InputPasswordActivity.class);
			if (passwordLocked) {
				intent.putExtra("type", 2);
			} else {
				intent.putExtra("type", 3);
			}
			startActivityForResult(intent, 10086);
		} else if (viewId == R.id.viewModifyPassword) {
			Intent intent = new Intent(this, InputPasswordActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 10086);
		}
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to 10086 closes the screen; on a cancel it stays open and
		// onResume re-reads the preference.
		if (requestCode == 10086 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting_password);
		toggleButton = (Button) findViewById(R.id.viewToggleSetting);
		toggleButton.setOnClickListener(this);
		findViewById(R.id.viewModifyPassword).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		passwordLocked = PreferenceHelper.getInstance(getApplicationContext()).getBoolean("app_is_locked", false);
		if (passwordLocked) {
			toggleButton.setText("关闭“密码保护”");
			findViewById(R.id.viewModifyPassword).setEnabled(true);
		} else {
			toggleButton.setText("打开“密码保护”");
			findViewById(R.id.viewModifyPassword).setBackgroundResource(R.drawable.click_color_bg_white_radius_rectangle);
			// Modify is enabled only while the lock flag is set.
			findViewById(R.id.viewModifyPassword).setEnabled(false);
		}
	}

}
