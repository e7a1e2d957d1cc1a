/*
 * A four-digit PIN screen driven by the "type" extra. Mode 0 checks the PIN to enter. Mode 1
 * checks the current PIN and then switches to mode 3. Mode 2 checks it and turns the lock off.
 * Mode 3 takes a new PIN twice and saves its digest. Each digit goes into four EditText boxes and
 * into inputBuffer, and onDigitPressed acts on the mode once the buffer holds four digits.
 * onResume restores a five-minute lockout from "is_lock_time" and "lock_start_time".
 * LockCountdownHandler and tickLockCountdown then count it down until onLockExpired clears it.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ixvivel.libs.crypto.CodecUtil;
import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.utils.PreferenceHelper;

/**
 * 输入密码界面
 */
public class InputPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	EditText digitBox1 = null;// 第一位
	EditText digitBox2 = null;// 第二位
	EditText digitBox3 = null;// 第三位
	EditText digitBox4 = null;// 第四位
	TextView hintText = null;
	TextView forgotText = null;
	Button deleteButton = null;
	int colorNormal = 0;// 输入文本颜色
	int colorError = 0;// 输入错误颜色
	long lockStartTime = 0;// 锁屏时间
	/**
	 * Milliseconds left in the lockout; tickLockCountdown takes away 1000 on each call.
	 */
	long remainingLockMillis = 0;// 锁定时间剩余
	int mode = 0;// 启动模式'0'--已设置密码，密码校验模式'1'--修改密码，先校验当前密码,'2'--取消密码保护,密码校验,'3'--设置新密码
	StringBuffer inputBuffer = null;
	/**
	 * Holds the CodecUtil digest, not the digits, so input is digested before comparing.
	 */
	String savedPassword = "";// 储存的密码
	String firstEntry = "";
	int failCount = 0;// 输入错误次数
	/**
	 * Counts four-digit entries in mode 3: the first is remembered and the second must match it.
	 */
	int entryCount = 0;// 输入步骤
	boolean locked = false;// 是否处于锁定中

	/**
	 * Static forwarder that lets code outside the instance reach the private showMessage.
	 */
	static void updateMessage(InputPasswordActivity activity, String message, int color) {
		activity.showMessage(message, color);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.enter_password);
		digitBox1 = (EditText) findViewById(R.id.password_digit1);
		digitBox2 = (EditText) findViewById(R.id.password_digit2);
		digitBox3 = (EditText) findViewById(R.id.password_digit3);
		digitBox4 = (EditText) findViewById(R.id.password_digit4);
		hintText = (TextView) findViewById(R.id.password_hint);
		forgotText = (TextView) findViewById(R.id.lv_forget_pwd);

		findViewById(R.id.btn_0).setOnClickListener(this);
		findViewById(R.id.btn_1).setOnClickListener(this);
		findViewById(R.id.btn_2).setOnClickListener(this);
		findViewById(R.id.btn_3).setOnClickListener(this);
		findViewById(R.id.btn_4).setOnClickListener(this);
		findViewById(R.id.btn_5).setOnClickListener(this);
		findViewById(R.id.btn_6).setOnClickListener(this);
		findViewById(R.id.btn_7).setOnClickListener(this);
		findViewById(R.id.btn_8).setOnClickListener(this);
		findViewById(R.id.btn_9).setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
		forgotText.setOnClickListener(this);
		((Button) findViewById(R.id.btn_0)).setText(buildStyledText("0   +"));
		// "1" is styled inline because buildStyledText sets a span from index 4, which a
		// one-character string does not have.
		Button button = (Button) findViewById(R.id.btn_1);
		SpannableString spannableString = new SpannableString("1");
		spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new AbsoluteSizeSpan(DensityUtil.dip2px(this, 28)), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		button.setText(spannableString);
		((Button) findViewById(R.id.btn_2)).setText(buildStyledText("2   ABC"));
		((Button) findViewById(R.id.btn_3)).setText(buildStyledText("3   DEF"));
		((Button) findViewById(R.id.btn_4)).setText(buildStyledText("4   GHI"));
		((Button) findViewById(R.id.btn_5)).setText(buildStyledText("5   JKL"));
		((Button) findViewById(R.id.btn_6)).setText(buildStyledText("6   MNO"));
		((Button) findViewById(R.id.btn_7)).setText(buildStyledText("7   PQRS"));
		((Button) findViewById(R.id.btn_8)).setText(buildStyledText("8   TUV"));
		((Button) findViewById(R.id.btn_9)).setText(buildStyledText("9   WXYZ"));

		// mode is read from the intent in initData, so these checks rely on that having run before
		// this point.
		if (mode != 0) {
			forgotText.setVisibility(View.GONE);
		} else {
			forgotText.setVisibility(View.VISIBLE);
		}
		if (mode == 1) {
			hintText.setText("请输入当前密码");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In mode 0, Back sends the user to the home screen instead of finishing, so the screen
		// behind this one stays covered.
		if (mode == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回桌面
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 设置输入提示信息
	private void showMessage(String message, int color) {
		hintText.setText(message);
		hintText.setTextColor(color);
	}

	// 样式
	private SpannableString buildStyledText(String src) {
		SpannableString spannableString = new SpannableString(src);
		spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
				src.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new AbsoluteSizeSpan(DensityUtil.dip2px(this, 28)), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new AbsoluteSizeSpan(DensityUtil.dip2px(this, 14)), 4,
				src.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}

	// 锁定倒计时
	static void tickLockCountdown(InputPasswordActivity activity) {
		// Example: 125000 becomes 124000, giving minutes 124000/60000 = 2 and seconds 4000/1000 =
		// 4, shown as "2分4秒". A starting value of 1000 or less expires on this tick.
		activity.remainingLockMillis -= 1000L;
		if (activity.remainingLockMillis <= 0L) {
			activity.onLockExpired();
		} else {
			// The cast applies to remainingLockMillis before the division, which is fine for a
			// five-minute span.
			int minutes = (int) activity.remainingLockMillis / 60000;
			int seconds = (int) activity.remainingLockMillis % 60000 / 1000;
			if (seconds == 0 && minutes == 0) {
				activity.onLockExpired();
			} else if (minutes > 0) {
				activity.showMessage("软件正在被锁定中，将在" + minutes + "分" + seconds
						+ "秒后解除锁定", activity.colorError);
			} else {
				activity.showMessage("软件正在被锁定中，将在" + seconds
						+ "秒后解除锁定", activity.colorError);
			}
		}
	}

	/**
	 * Fills the first empty box; if the first three are full the digit goes into the fourth box.
	 */
	private void onDigitPressed(int digit) {
		if (digitBox1.getText().toString().length() == 0) {
			digitBox1.setText(String.valueOf(digit));
		} else if (digitBox2.getText().toString().length() == 0) {
			digitBox2.setText(String.valueOf(digit));
		} else if (digitBox3.getText().toString().length() == 0) {
			digitBox3.setText(String.valueOf(digit));
		} else {
			digitBox4.setText(String.valueOf(digit));
		}
		inputBuffer.append(String.valueOf(digit));
		// Reaching four digits triggers the check at once, so the fourth box is only filled while
		// that check runs.
		if (inputBuffer.length() == 4) {
			switch (mode) {
			case 2:// 取消密码保护
			case 0:// 已设置密码，正常进入保护
				// 判断密码是否输入正确
				if (CodecUtil.getMessageDigest(inputBuffer.toString())
						.equals(savedPassword)) {
					if (mode == 2) {
						// 取消密码锁定
						PreferenceHelper.getInstance(getApplicationContext()).put(
								"app_is_locked", false);
						((ZYSApplication) getApplication()).lockEnabled = false;
					} else {
						// A correct entry in mode 0 also clears any leftover lockout flag.
						PreferenceHelper.getInstance(getApplicationContext()).put(
								"is_lock_time", false);
					}
					finishWithResult();
				} else {
					showMessage("密码输入错误，请重新输入", colorError);
					scheduleReset();
				}
				break;
			case 1:// 修改密码，校验当前密码
				if (CodecUtil.getMessageDigest(inputBuffer.toString())
						.equals(savedPassword)) {
					showMessage("请输入新密码", colorNormal);
					// Switching to mode 3 means the next four digits start the new-PIN entry.
					mode = 3;
					clearInputs();
				} else {
					showMessage("密码输入错误，请重新输入", colorError);
					clearInputs();
				}
				break;
			case 3:// 设置新密码
				entryCount++;
				if (entryCount == 1) {
					firstEntry = inputBuffer.toString();
					showMessage("请再次输入密码", colorNormal);
					clearInputs();
				} else if (entryCount == 2) {
					if (firstEntry.equals(inputBuffer.toString())) {
						// 两次输入一致，保存密码

						PreferenceHelper.getInstance(getApplicationContext()).put(
								"app_lock_password", CodecUtil.getMessageDigest(firstEntry));
						// 开启锁定
						PreferenceHelper.getInstance(getApplicationContext()).put(
								"app_is_locked", true);

						showToast("设置密码成功，请牢记");
						((ZYSApplication) getApplication()).lockEnabled = true;
						finishWithResult();
					} else {
						showMessage("两次密码输入不一致，请重新输入", colorError);
						scheduleReset();
					}

				}
				break;
			default:
				break;
			}

		}
	}

	Handler handler = new Handler();
	Runnable retryRunnable = new ResetInputRunnable(this);

	// 延时清除
	private void scheduleReset() {
		// Removing first means quick repeated failures leave only one pending reset. The 200 ms
		// delay keeps the wrong entry and error text visible briefly.
		handler.removeCallbacks(retryRunnable);
		handler.postDelayed(retryRunnable, 200);
	}

	final void clearInputs() {
		digitBox1.setText("");
		digitBox2.setText("");
		digitBox3.setText("");
		digitBox4.setText("");
		// Empties the same StringBuffer in place so the instance created in initData is reused for
		// every entry.
		inputBuffer.replace(0, inputBuffer.length(), "");
	}

	// 返回
	private void finishWithResult() {
		this.setResult(RESULT_OK);
		finish();
	}

	@Override
	protected final void initData() {
		inputBuffer = new StringBuffer(4);
		// A missing "type" extra defaults to mode 0, plain verification.
		mode = getIntent().getIntExtra("type", 0);// 0--已设置密码，密码校验模式 1--修改密码，先校验当前密码 2--取消密码保护,
													// 密码校验
		savedPassword = PreferenceHelper.getInstance(getApplicationContext()).getString(
				"app_lock_password", "");
		colorNormal = Color.parseColor("#000000");
		colorError = Color.parseColor("#FF0000");
	}

	@Override
	protected final void onViewClick(int vid) {
		super.onViewClick(vid);
		// While a lockout is running, every keypad, delete and back press on this screen is
		// ignored.
		if (locked) {
			return;
		}

		switch (vid) {
		case R.id.lv_forget_pwd:// 忘记密码
		{
			Intent intent = new Intent(InputPasswordActivity.this,
					ForgetPasswordLoginActivity.class);
			intent.putExtra("type", 0);
			// Request code 10086 is matched in onActivityResult; a RESULT_OK from there finishes
			// this screen as if the PIN had been correct.
			startActivityForResult(intent, 10086);
		}
			break;
		case R.id.btn_0:
			onDigitPressed(0);
			break;
		case R.id.btn_1:
			onDigitPressed(1);
			break;
		case R.id.btn_2:
			onDigitPressed(2);
			break;
		case R.id.btn_3:
			onDigitPressed(3);
			break;
		case R.id.btn_4:
			onDigitPressed(4);
			break;
		case R.id.btn_5:
			onDigitPressed(5);
			break;
		case R.id.btn_6:
			onDigitPressed(6);
			break;
		case R.id.btn_7:
			onDigitPressed(7);
			break;
		case R.id.btn_8:
			onDigitPressed(8);
			break;
		case R.id.btn_9:
			onDigitPressed(9);
			break;
		case R.id.btn_delete:
			// Delete removes the last filled digit among boxes three, two and one, and the
			// matching character from inputBuffer. Box four never needs it because four digits are
			// processed immediately.
			if (digitBox3.getText().toString().length() == 1) {
				digitBox3.setText("");
				inputBuffer.replace(2, 3, "");
			} else if (digitBox2.getText().toString().length() == 1) {
				digitBox2.setText("");
				inputBuffer.replace(1, 2, "");
			} else if (digitBox1.getText().toString().length() == 1) {
				digitBox1.setText("");
				inputBuffer.replace(0, 1, "");
			}
			break;
		case R.id.btn_logo_back:
			finishWithAnim();
			break;
		default:
			break;
		}
	}

	Handler lockHandler = new LockCountdownHandler(this);

	// 锁定时间结束
	final void onLockExpired() {
		PreferenceHelper.getInstance(getApplicationContext()).put("is_lock_time", false);
		locked = false;
		failCount = 0;
		showMessage("输入密码", colorNormal);
		forgotText.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void initViews() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		// In mode 0 the left title icon shows a lock and is disabled.
		if (mode == 0) {
			titleLeftIcon.setImageResource(R.drawable.ic_lock);
			titleLeftIcon.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10086) {// 关闭自动锁定
			finishWithResult();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// locked is reset on pause and set again in onResume only while "is_lock_time" is still
		// stored as true.
		locked = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mode == 0) {
			((ZYSApplication) getApplication()).lockPending = false;
		}
		if (PreferenceHelper.getInstance(getApplicationContext()).getBoolean("is_lock_time",
				false)) {// 锁定时间还未过
			lockStartTime = PreferenceHelper.getInstance(getApplicationContext()).getLong(
					"lock_start_time", Long.valueOf(System.currentTimeMillis()));
			locked = true;
			// Example: locked 90 s ago gives 300000 − 90000 = 210000 ms left. A value already at
			// or below 1000 expires on the first tick.
			remainingLockMillis = 5 * 60 * 1000 // 5分钟
					- (System.currentTimeMillis() - lockStartTime);
			// Hands the first tick to LockCountdownHandler, which drives the countdown.
			lockHandler.sendEmptyMessage(0);
		}
	}
}
