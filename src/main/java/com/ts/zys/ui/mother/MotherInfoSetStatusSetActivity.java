/*
 * Lets the user add or update one mother-status record: a due date for pregnancy (type 0), or a
 * baby's birth date for a boy (type 1) or girl (type 2). The user picks a date with a wheel picker
 * and taps save. Save sends the type and the date, as epoch seconds, to the server, then adds or
 * replaces the returned MessageItem in the application's shared messageItems list. The edited flag
 * tracks unsaved picks, so going back asks for confirmation. On a first-time setup, a tip dialog
 * shows for two seconds before the screen closes.
 */
package com.ts.zys.ui.mother;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.Logger;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.mother.MessageItem;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 修改/添加日期
 */
public class MotherInfoSetStatusSetActivity extends BaseActivity {

	/**
	 * Built once in onCreate and shown from dateView clicks; its custom confirm button calls
	 * returnData, which fires onTimeSelect and marks the screen edited.
	 */
	TimePickerView timePicker;

	private TextView dateLabelView;
	private TextView dateView;
	private ImageView logoView;
	private TextView typeView;

	/**
	 * 0 for pregnancy, 1 for boy and 2 for girl, going by the labels and icons chosen in onCreate.
	 */
	private int statusType;
	/**
	 * Empty or null means the save adds a record (op 1); otherwise it updates this id (op 2) and
	 * replaces the matching list entry.
	 */
	private String recordId;
	private String selectedDate;
	/**
	 * Set by a picker selection and cleared after a successful save; while true, leaving the
	 * screen shows the discard prompt.
	 */
	boolean edited;

	Dialog tipDialog;
	/**
	 * Gets the delayed message sent after a first-time save; it closes the tip dialog, then leaves
	 * through finishWithAnim.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (tipDialog != null) {
				tipDialog.dismiss();
				tipDialog = null;
			}
			// This goes through confirmBack, but handleJson has already cleared edited, so the
			// screen closes without a prompt.
			finishWithAnim();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateDataLayout(R.layout.act_mother_infosetting_status_set);
		initListeners();

		// 控制时间范围
		Calendar selectedDate = Calendar.getInstance();
		// This local Calendar hides the String field; adding zero years keeps today, so the picker
		// opens on today.
		selectedDate.add(Calendar.YEAR, 0);

		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		// The allowed range depends on statusType already holding the intent's type: pregnancy
		// allows today up to one year ahead, the other types allow six years back up to today.
		if (statusType == 0) {
			startDate.add(Calendar.YEAR, 0);
			endDate.add(Calendar.YEAR, 1);
		} else {
			startDate.add(Calendar.YEAR, -6);
			endDate.add(Calendar.YEAR, 0);
		}

		// 时间选择器 ，自定义布局
		timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date, View v) {// 选中事件回调
				edited = true;
				dateView.setText(ClickUtils.getTime(date, "yyyy年MM月dd日"));
			}
		}).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

			@Override
			public void customLayout(View v) {
				// The confirm button pushes the wheel's date to onTimeSelect before closing; the
				// cancel icon only closes, so nothing changes.
				final TextView tvSubmit = (TextView) v
						.findViewById(R.id.tv_finish);
				ImageView ivCancel = (ImageView) v
						.findViewById(R.id.iv_cancel);
				tvSubmit.setText("确定");

				tvSubmit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						timePicker.returnData();
						timePicker.dismiss();
					}
				});

				ivCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						timePicker.dismiss();
					}
				});
			}
		}).setType(new boolean[] { true, true, true, false, false, false })
				.setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
				.setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK)
				.setLineSpacingMultiplier(1.5f).setDate(selectedDate)
				.setRangDate(startDate, endDate).setDecorView(null).build();

		if (statusType == 0) {
			dateLabelView.setText("请选择您的预产期");
			logoView.setImageResource(R.drawable.ic_mother_circle_status_pregnancy);
			typeView.setText("孕期");
		} else if (statusType == 1) {
			dateLabelView.setText("请选择宝宝出生日期");
			logoView.setImageResource(R.drawable.ic_mother_circle_status_boy);
			typeView.setText("男娃");
		} else if (statusType == 2) {
			dateLabelView.setText("请选择宝宝出生日期");
			logoView.setImageResource(R.drawable.ic_mother_circle_status_girl);
			typeView.setText("女娃");
		}
		// Starts as today's date, so saving without picking sends today.
		dateView.setText(ClickUtils.getCurrentTime("yyyy年MM月dd日"));
	}

	@Override
	protected final void initData() {

		recordId = getIntent().getStringExtra("id");
		statusType = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected final void initViews() {
		// 标题设置
		if (statusType == 0) {
			titleText.setText("怀孕期间");
		} else {
			titleText.setText("育儿期间");
		}

		titleRightIcon.setVisibility(View.GONE);
	}

	@Override
	protected final void initListeners() {

		dateLabelView = (TextView) find(R.id.act_mother_infosetting_status_set_tv_date_text);
		dateView = (TextView) find(R.id.act_mother_infosetting_status_set_tv_date);
		logoView = (ImageView) find(R.id.act_mother_infosetting_status_set_iv_logo);
		typeView = (TextView) find(R.id.act_mother_infosetting_status_set_tv_type);

		click(dateView);
		click(R.id.act_mother_infosetting_status_set_tv_save);
	}

	@Override
	protected void doClickAction(int id) {
		if (id == R.id.title_iv_left) {
			confirmBack();
		} else if (id == R.id.act_mother_infosetting_status_set_tv_date) {
			timePicker.show(dateView);
		} else if (id == R.id.act_mother_infosetting_status_set_tv_save) {
			// A logged-out user gets a toast that says add or modify depending on recordId, then
			// is sent to login, and nothing is sent.
			if (!application.loggedIn || application.userInfo == null) {
				if (TextUtils.isEmpty(recordId)) {
					showToast("登录后才能添加状态");
				} else {
					showToast("登录后才能修改状态");
				}
				Navigator.toLogin(this);
				return;
			}
			// When this returns false, the save stops here without a request.
			if (!tryBeginRequest(0, true, null))
				return;
			HttpParams params = new HttpParams();
			params.put("unique_id", application.userInfo.uniqueId);
			params.put("type", statusType);

			// Parses the same pattern the picker writes, at local midnight; dividing by 1000 gives
			// seconds. If parsing fails, the trace is printed and 0 is sent as birth_time.
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
			selectedDate = dateView.getText().toString();
			long timestamp = 0;
			try {
				Date d1 = df.parse(selectedDate);
				timestamp = d1.getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Logger.i("select date = " + selectedDate + "   time = " + timestamp);
			params.put("birth_time", timestamp);
			if (TextUtils.isEmpty(recordId)) {
				params.put("op", 1);// 1添加 2更新
			} else {
				params.put("op", 2);// 1添加 2更新
				params.put("id", recordId);
			}
			HttpClient2.get("https://app.example/v8/abaoma/baomaseting", params,
					0, this);

		} else if (id == R.id.dialog_prompt_btn_ok) {// 不点取消 点确定
			super.finishWithAnim();
		}
	}

	@Override
	protected final void finishWithAnim() {
		confirmBack();
	}

	private void confirmBack() {
		// While a pick is unsaved, this shows the prompt with this activity as listener and keeps
		// the screen open.
		if (edited) {// 不点取消 点返回
			DialogUtils.showDialog(this, "当前编辑暂未保存，确定返回将丢失当前编辑！", "确定",
					"取消", this);
			return;
		}
		super.finishWithAnim();
	}

	@Override
	protected void handleJson(int what, String json) {
		super.handleJson(what, json);
		// Request code 0 matches the save request sent in doClickAction.
		if (what == 0) {

			if (TextUtils.isEmpty(recordId)) {
				showToast("添加成功");
			} else {
				showToast("修改成功");
			}

			// The response body is parsed as one MessageItem; an add appends it to the shared
			// list.
			MessageItem item = JSONObject.parseObject(json, MessageItem.class);
			if (TextUtils.isEmpty(recordId)) {
				application.messageItems.add(item);
			} else {
				// Removing the first entry with recordId and inserting at the same index keeps the
				// list order; if no id matches, the list stays unchanged.
				for (int i = 0; i < application.messageItems.size(); i++) {

					MessageItem tmp = application.messageItems.get(i);
					if (recordId.equals(tmp.getId())) {
						application.messageItems.remove(tmp);
						application.messageItems.add(i, item);
						break;
					}

				}
			}

			edited = false;
			dismissLoading();

			// Returns RESULT_OK with the launching intent unchanged.
			Intent data = getIntent();
			setResult(Activity.RESULT_OK, data);
			boolean fromFigure = data.getBooleanExtra("first_setting_status",
					false);
			// For a first-time setup, the tip stays for 2000 ms before the handler closes it and
			// the screen; otherwise the activity finishes at once.
			if (fromFigure) {
				try {
					tipDialog = new Dialog(MotherInfoSetStatusSetActivity.this,
							R.style.DialogStyleNoFullBGChange);
					View dialogView = LayoutInflater.from(
							MotherInfoSetStatusSetActivity.this).inflate(
							R.layout.dialog_mother_enter_tip, null);
					TextView descView = (TextView) dialogView
							.findViewById(R.id.dialog_mother_enter_tip_tvmsg);
					descView.setText("保存成功，修改状态可从App“我”，“个人资料”进行修改。正在进入宝妈圈。");
					tipDialog.setContentView(dialogView);
					tipDialog.setCancelable(false);
					tipDialog.setCanceledOnTouchOutside(false);

					Window dialogWindow = tipDialog.getWindow();
					// Four fifths of the screen width, so a 1080-pixel screen gives 864.
					int width = (int) (DeviceUtil
							.getInstance(MotherInfoSetStatusSetActivity.this).screenWidth * 4 / 5f);
					WindowManager.LayoutParams p = dialogWindow
							.getAttributes();
					p.height = WindowManager.LayoutParams.WRAP_CONTENT;
					p.width = width;

					// Showing a dialog on a finishing activity can fail, so the tip is shown only
					// while the activity is still alive.
					if (!isFinishing()) {
						tipDialog.show();
						VdsAgent.showDialog(tipDialog);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 2秒后关闭提示并退出
				handler.sendEmptyMessageDelayed(0, 2000);

			} else {
				// Finishes directly, bypassing confirmBack and the superclass animation.
				finish();
			}

		}
	}
}
