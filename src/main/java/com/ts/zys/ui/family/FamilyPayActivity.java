/*
 * Runs the purchase screen for a family-doctor service: it loads or receives a doctor, shows the
 * doctor's profile and week, month and quarter prices, takes a phone number, and opens a bottom
 * payment dialog. Network calls are numbered 0 to 4: 0 pays or starts SMS payment, 1 and 2 load
 * the doctor list, 3 reports the buy source, and 4 submits the SMS code. Replies come back by that
 * id through onRequestSuccess, onRequestFailed and onRequestError. SMS payment is two-step:
 * verifyMode moves from 0 to 1 once request 0 returns an order id and number. orderInfo and the
 * "verifySecond" preference time let the code-entry step resume. Direct payment uses health score
 * alone (request 0) or goes to an Alipay page (openAlipay) and reloads the doctor on return.
 */
package com.ts.zys.ui.family;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.family.DoctorInfo;
import com.ts.zys.bean.family.DoctorListResult;
import com.ts.zys.parser.family.DoctorListParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.alipay.AlipayForFamilyActivity;
import com.ts.zys.utils.ChannelUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PhoneUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import com.ts.zys.ui.search.SearchWebViewActivity;

/** 支付页面 */
public class FamilyPayActivity extends BaseActivity {

	private TextView discountView;
	private TextView monthlyPriceView;
	private TextView weekPriceView;// 周，月，季租文本
	private TextView monthPriceView;
	private TextView quarterPriceView;
	private TextView bindTipView;
	private TextView doctorNameView;// 医生名字
	private TextView doctorHospitalView;// 医院职称
	private TextView doctorDepartmentView;// 医院科室
	private TextView doctorIntroView;// 医生详情
	private TextView consultButton;// 立即聘请
	/** 链式支付步骤 */
	private TextView verifyOption;
	private TextView directPayOption;// 直接付费
	private TextView dialogTitle;
	private TextView dialogTip;
	private EditText phoneEdit;// 绑定手机号
	private EditText codeEdit;// 输入短信验证码
	private ImageView avatarView;// 医生头像
	private LinearLayout optionsLayout;// 周，月，季租布局
	private LinearLayout buyLayout;
	private Dialog payDialog;
	private View dialogView;
	private CheckBox healthCheckBox;

	private String healthScore = "0";// 健康值
	private DoctorInfo doctor;// 需聘请医生
	private String levelId;// 医生等级
	private String buyPath;// 购买来源
	private ImageLoader imageLoader;// 图片显示
	private String mobile;// 绑定手机
	private String payMobile;// 支付手机号
	private String verifyTip;
	/**
	 * Bit sum of the offered options, built in showDoctorInfo. For example, week and quarter give
	 * 1 + 4 = 5, and updatePriceSelection decodes it.
	 */
	private int availableTypes;// 可选服务类型之和：1周，2月，4季
	/**
	 * 0 means no option is selected, which happens when the user taps the selected option again;
	 * getSelectedPrice then returns 0.
	 */
	private int priceType;// 1周，2月，3季
	private int payType;// 1健康值支付，2支付宝支付，3链式支付，4健康值＋支付宝
	private int verifyMode;// 链式支付:0第一步(短信验证)，1第二步(输入验证码)
	private int refreshFlag;// 刷新医生标记
	String callNum;// 专属医生电话号码
	/**
	 * Filled from the step-one reply of request 0 and sent back by request 4. A non-null id also
	 * lets a reloaded doctor list reopen the code dialog.
	 */
	private String[] orderInfo = new String[2]; // 链式步骤提交[0] id, [1] no

	/**
	 * Passed to the success dialogs shown after payment by health score or by SMS code.
	 */
	private final View.OnClickListener clickListener = new BuySuccessClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_family_pay);
		bindTipView = (TextView) findViewById(R.id.tv_bind_tip);
		doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);
		doctorHospitalView = (TextView) findViewById(R.id.tv_doctor_hospital);
		doctorDepartmentView = (TextView) findViewById(R.id.tv_doctor_department);
		doctorIntroView = (TextView) findViewById(R.id.tv_doctor_intro);
		monthlyPriceView = (TextView) findViewById(R.id.tv_monthly_price);
		weekPriceView = (TextView) findViewById(R.id.tv_buy_week);
		monthPriceView = (TextView) findViewById(R.id.tv_buy_month);
		quarterPriceView = (TextView) findViewById(R.id.tv_buy_quarter);
		consultButton = (TextView) findViewById(R.id.consult_text);
		discountView = (TextView) findViewById(R.id.tv_discount);
		optionsLayout = (LinearLayout) findViewById(R.id.layout_options);
		buyLayout = (LinearLayout) findViewById(R.id.consult_button);
		avatarView = (ImageView) findViewById(R.id.iv_doctor_avatar);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		weekPriceView.setOnClickListener(this);
		monthPriceView.setOnClickListener(this);
		quarterPriceView.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
		// Login is requested with code 1, and onActivityResult starts loading only if the user is
		// then logged in, otherwise it closes the screen.
		if (!application.loggedIn) {
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
		} else {
			MobclickAgent.onEvent(this, "HomeDoctorBuy495");
			// A doctor passed in the intent is shown at once and only the buy-source call (3) is
			// made. With only a level id, the list (1) must load first; with neither, the hint
			// text is shown.
			if (doctor != null) {
				showDoctorInfo();
				requestData(3);
			} else if (levelId != null && !"".equals(levelId)) {
				showLoading();
				requestData(1);
				requestData(3);
			} else {
				hintText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		imageLoader.resume();
		super.onResume();
	}

	@Override
	protected final void initData() {
		this.imageLoader = ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_small");
		this.levelId = getIntent().getStringExtra("lv_id");
		this.doctor = (DoctorInfo) getIntent().getSerializableExtra(
				"doctorItem");
		this.callNum = getIntent().getStringExtra("callNum");
		// Going through an int and back leaves healthScore as a plain integer string, which the
		// later Integer.valueOf calls parse.
		this.healthScore = String.valueOf(NumberUtils.toInt(getIntent().getStringExtra("score")));
		this.buyPath = getIntent().getStringExtra("buy_path");
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setImageResource(R.drawable.title_help);
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void finishWithAnim() {
		Intent result = new Intent();
		// is_pay is added only when the doctor is already hired with days left, so the caller can
		// tell an active service from a plain close.
		if (doctor != null && doctor.isPay == 1 && doctor.validDays > 0) {
			result.putExtra("is_pay", doctor.isPay);
		}
		setResult(RESULT_OK, result);
		super.finishWithAnim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request codes: 1 is login, 2 is the dialer from dialPhone, and any other code
			// (openAlipay uses 3) is a return from the Alipay page.
			if (requestCode == 1) {// 登录返回
				if (application.loggedIn) {
					showLoading();
					requestData(1);
					requestData(3);
				} else {
					FamilyPayActivity.this.finish();
				}
			} else if (requestCode == 2) {// 拨打电话返回
				Intent result = new Intent();
				result.putExtra("is_pay", 1);
				setResult(RESULT_OK, result);
				finish();
			} else {
				// Marks the reload so the list reply only refreshes the bind tip instead of
				// redrawing prices, which would add to availableTypes again.
				this.refreshFlag = RESULT_OK;
				showLoading();
				requestData(1);
			}
			// Reached only when resultCode is RESULT_OK; other results are not passed to the base
			// class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected final void onRequestFailed(int requestId, String message) {
		if (requestId == 0) {
			showToast(message);
		} else if (requestId == 4) {
			// Resetting verifyMode sends the next dialog back to choosing a payment method instead
			// of code entry.
			showToast(message);
			this.verifyMode = 0;
		} else if (requestId != 3) {
			super.onRequestFailed(requestId, message);
		}
	}

	@Override
	protected final void onRequestError(int requestId, int message) {
		switch (requestId) {
		case 0:
			showToast("你的网路不给力！");
			break;
		case 1:
			super.onRequestError(requestId, message);
			break;
		case 4:
			showToast("你的网路不给力！");
			// Step two is kept only within 59 s of the code being sent. For example, an error 30 s
			// after sending keeps code entry, while one at 61 s returns to step one.
			if (System.currentTimeMillis()
					- PreferenceHelper.getInstance(this).getLong("verifySecond",
							Long.valueOf(0L)) > 59000L) {
				this.verifyMode = 0;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(int requestId, String response) {
		DoctorListResult result;
		switch (requestId) {
		case 0:// 支付成功的结果
			// payType 1 means the health score covered the whole price, so request 0 completes the
			// purchase.
			if (this.payType == 1) {
				DialogUtils.showDialog(this, "购买成功", "你已经支付成功，现在可以立即咨询该医生",
						"立即咨询", "确定", clickListener);
				MobclickAgent.onEvent(this, "HomeDBuySuccess495");
			} else if (this.payType == 3) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					orderInfo[0] = jsonObject.optString("id");
					orderInfo[1] = jsonObject.optString("no");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("解析有误,请重新获取验证码");
					break;
				}
				PreferenceHelper.getInstance(this).putLong("verifySecond",
						System.currentTimeMillis());
				this.verifyMode = 1;
				showPayDialog();
			}
			break;
		case 1:
			// No break: after the base handling, request 1 continues into the same list parsing as
			// request 2.
			super.onRequestSuccess(requestId, response);
		case 2:// 显示医生相关信息
			try {
				DoctorListParser.getInstance();
				result = DoctorListParser.parse(response, false);
			} catch (Exception e) {
				showToast("糟糕！数据解析有误");
				e.printStackTrace();
				break;
			}

			// Only a non-empty list replaces doctor, callNum, score and tip; an empty list keeps
			// any doctor passed in the intent.
			if (result.doctors.size() != 0) {
				callNum = result.callNum;
				healthScore = result.score;
				doctor = result.doctors.get(0);
				verifyTip = result.verifyTip;
				if (this.refreshFlag == RESULT_OK) {// 支付宝支付返回后刷新
					showBindTip();
					MobclickAgent.onEvent(this, "HomeDBuySuccess495");
					break;
				}
				showDoctorInfo();
			}
			if (doctor == null) {
				showToast("糟糕！数据有误");
				finish();
			} else if (orderInfo[0] != null && System.currentTimeMillis()
					- PreferenceHelper.getInstance(this).getLong("verifySecond",
							Long.valueOf(0L)) <= 240000L) {
				this.verifyMode = 1;
				showPayDialog();// 拉起验证码输入dialog
			}
			break;
		case 4:// 验证码支付结果
			MobclickAgent.onEvent(this, "HomeDBuySuccess495");
			DialogUtils.showDialog(this, "购买成功", "你已经支付成功，现在可以立即咨询该医生",
					"立即咨询", "确定", clickListener);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onViewClick(int id) {
		switch (id) {
		case R.id.title_iv_left:// 返回
			finish();
			break;
		case R.id.title_iv_right:// 服务说明
			Intent introIntent = new Intent(FamilyPayActivity.this, SearchWebViewActivity.class);
			introIntent.putExtra("link",
					"http://zys.iapp.120.net/common/web/family_help");
			introIntent.putExtra("title", "服务说明");
			startActivity(introIntent);
			break;
		case R.id.view_neterror_tv_btn:// 重新获取
			// Ignored while a list request is still in flight, so taps cannot start duplicate
			// reloads.
			if (!requestingFlags[1]) {
				netErrorLayout.setVisibility(View.GONE);
				showLoading();
				requestData(1);
				requestData(3);
			}
			break;
		case R.id.tv_buy_week:// 周租
			// When week is the only option (sum 1) taps are ignored, so the sole option cannot be
			// deselected. The month and quarter cases do the same with 2 and 4.
			if (availableTypes != 1) {
				if (weekPriceView.isSelected()) {
					this.priceType = 0;
					weekPriceView.setSelected(false);
				} else {
					this.priceType = 1;
					weekPriceView.setSelected(true);
					monthPriceView.setSelected(false);
					quarterPriceView.setSelected(false);
				}
			}
			break;
		case R.id.tv_buy_month:
			if (availableTypes != 2) {
				if (monthPriceView.isSelected()) {
					this.priceType = 0;
					monthPriceView.setSelected(false);
				} else {
					this.priceType = 2;
					weekPriceView.setSelected(false);
					monthPriceView.setSelected(true);
					quarterPriceView.setSelected(false);
				}
			}
			break;
		case R.id.tv_buy_quarter:
			if (availableTypes != 4) {
				if (quarterPriceView.isSelected()) {
					this.priceType = 0;
					quarterPriceView.setSelected(false);
				} else {
					this.priceType = 3;
					weekPriceView.setSelected(false);
					monthPriceView.setSelected(false);
					quarterPriceView.setSelected(true);
				}
			}
			break;
		case R.id.consult_button:// 立即购买
			// Blocked while a payment request (0 or 4) is pending. A doctor already hired with
			// days left is called instead of paid for again.
			if (!requestingFlags[0]
					&& !requestingFlags[4] && doctor != null) {
				if (doctor.isPay == 1 && doctor.validDays > 0) {
					dialPhone(callNum);
				} else {
					mobile = phoneEdit.getText().toString().trim();
					if ("".equals(mobile)) {
						showToast("电话号码不能为空");
					} else if (mobile.length() >= 11
							&& PhoneUtils.isPhoneNumber(mobile)) {
						if (this.priceType == 0) {
							showToast("请选择一种服务类型");
							// Reapplies the default option so the user sees a selection after the
							// warning.
							updatePriceSelection();
						} else {
							MobclickAgent.onEvent(this, "HomeDBuyClick495");
							showPayDialog();// 支付页面
						}
					} else {
						showToast("电话号码有误");
					}
				}
			}
			break;
		case R.id.verify_tv:// 选择短信验证支付
			payType = 3;
			// SMS payment is chosen either way; the tip is shown only when msgPayEnabled is
			// exactly 1.
			if (doctor.msgPayEnabled == 1) {
				dialogTip.setVisibility(View.VISIBLE);
				dialogTip.setText(verifyTip);// 获取验证提示
			} else {
				dialogTip.setVisibility(View.GONE);
			}
			verifyOption.setSelected(true);
			directPayOption.setSelected(false);
			healthCheckBox.setVisibility(View.GONE);
			codeEdit.setVisibility(View.VISIBLE);
			break;
		case R.id.direct_pay_tv:// 直接支付
			payType = 2;
			dialogTip.setVisibility(View.GONE);
			verifyOption.setSelected(false);
			directPayOption.setSelected(true);
			// The health option appears only with at least 1000 points, which showPayDialog
			// presents as 1 yuan.
			if (Integer.valueOf(healthScore) < 1000) {
				healthCheckBox.setVisibility(View.GONE);
			} else {
				healthCheckBox.setVisibility(View.VISIBLE);
			}
			codeEdit.setVisibility(View.GONE);
			break;
		case R.id.pay_bt:
			// Three cases: submit the code (step two), request an SMS code (step one of payType
			// 3), or pay directly.
			if (this.verifyMode == 1) {// 完成验证
				if ("".equals(codeEdit.getText().toString().trim())) {
					showToast("请输入验证码");
				} else {
					payDialog.cancel();
					showLoading();
					requestData(4);
				}
			} else if (payType == 3) {// 获取短信验证码
				// In step one the code field holds the paying phone number, and an empty field
				// falls back to its hint, which showPayDialog set to the number entered on the
				// page.
				String obj = codeEdit.getText().toString().trim();
				if ("".equals(obj)) {
					obj = codeEdit.getHint().toString().trim();
				}
				if ("".equals(obj)) {
					showToast("电话号码不能为空");
					break;
				} else if (obj.length() < 11 || !PhoneUtils.isPhoneNumber(obj)) {
					showToast("电话号码有误");
					break;
				} else {
					payMobile = obj;
					payDialog.cancel();
					showLoading();
					requestData(0);
					break;
				}
			} else {
				payDialog.cancel();
				// Score and price are compared in the same units. For example, price 30000 (shown
				// as ￥30) with score 45000 gives payType 1 and request 0; score 20000 gives
				// payType 4 and Alipay.
				int score = Integer.valueOf(healthScore);
				int price = getSelectedPrice();
				if (healthCheckBox.isChecked()) {
					if (score >= price) {// 健康值足够
						payType = 1;
						showLoading();
						requestData(0);
					} else {
						payType = 4;// 健康值＋支付宝
						openAlipay();
					}
				} else {
					payType = 2;// 支付宝支付
					openAlipay();
				}
			}
			break;
		default:
			break;
		}
	}

	private void dialPhone(String number) {
		try {
			// An empty number or "0" means the doctor has no phone service.
			if (!TextUtils.isEmpty(number) && !"0".equals(number)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + number));
				// Code 2 makes onActivityResult finish this screen with is_pay set to 1 when the
				// dialer returns RESULT_OK.
				startActivityForResult(intent, 2);
			} else {
				showToast("该医生没有开通电话服务");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestData(int request) {
		// Marks the request as in flight; the click handlers check these flags to block repeat
		// taps.
		this.requestingFlags[request] = true;
		HttpParams params = new HttpParams();
		String connUrl = null;

		switch (request) {
		case 0:// 购买家庭医生
			connUrl = "http://zys.iapp.120.net/v5/family/pay";
			if (this.application.userInfo != null) {
				params.put("userid", this.application.userInfo.getUid());
			}
			params.put("pay_type", new StringBuilder(String.valueOf(payType))
					.toString());
			params.put("price_type", new StringBuilder(String.valueOf(priceType))
					.toString());
			// Reads doctor, so request 0 is only sent after a doctor is loaded; the consult button
			// checks this.
			params.put("lv_id", doctor.lvId);
			params.put("mobile", mobile);
			params.put("pay_mobile", payMobile);
			params.put("channel", ChannelUtils.getChannel(getApplicationContext()));
			if (buyPath != null) {
				params.put("from", buyPath);
			} else {
				// "2_1" is the buy source used whenever no buy_path extra was given, here and in
				// requests 3 and 0's Alipay form.
				params.put("from", "2_1");
			}
			httpClient.post(connUrl, params, responseHandler, request);
			break;
		case 1:// 加载对应的家庭医生信息
		// Ids 1 and 2 hit the same endpoint; the id only selects how onRequestSuccess handles the
		// reply.
		case 2:
			connUrl = "http://zys.iapp.120.net/v4/family/doctor_list";
			if (this.application.userInfo != null) {
				params.put("userid", this.application.userInfo.getUid());
			}
			params.put("lv_id", this.levelId);
			httpClient.post(connUrl, params, responseHandler, request);
			break;
		case 3:
			connUrl = "http://zys.iapp.120.net/v4/family/buy_path";
			if (this.application.userInfo != null) {
				params.put("userid", this.application.userInfo.getUid());
				// Without a level id the doctor from the intent supplies it, which is the case
				// where onCreate calls request 3 right after showDoctorInfo.
				if (this.levelId == null) {
					params.put("lv_id", doctor.lvId);
				} else {
					params.put("lv_id", this.levelId);
				}
				if (buyPath != null) {
					params.put("from", buyPath);
				} else {
					params.put("from", "2_1");
				}
				httpClient.post(connUrl, params, responseHandler, request);
			}
			break;
		case 4:// 进入支付步骤二，输验证码支付
			connUrl = "http://zys.iapp.120.net/v5/family/msg_pay";
			// Uses the order id and number stored from the step-one reply of request 0.
			params.put("id", orderInfo[0]);
			params.put("no", orderInfo[1]);
			params.put("code", codeEdit.getText().toString().trim());
			httpClient.post(connUrl, params, responseHandler, request);
			break;
		default:
			break;
		}
	}

	private void showDoctorInfo() {
		titleRightIcon.setVisibility(View.VISIBLE);
		titleText.setText("家庭医生" + doctor.name);
		doctorNameView.setText(doctor.name);
		doctorHospitalView.setText(doctor.hospital);
		doctorDepartmentView.setText(doctor.department);
		doctorIntroView.setText(doctor.intro);
		imageLoader.displayImage(avatarView, doctor.avatar);

		// A price of 0 hides that option; other prices are shown divided by 1000 using integer
		// division, so 29900 displays as ￥29.
		if (doctor.weekPrice == 0) {
			weekPriceView.setVisibility(View.GONE);
		} else {
			availableTypes++;
			weekPriceView.setText("￥" + doctor.weekPrice / 1000 + "/周");
		}
		if (doctor.monthPrice == 0) {
			monthPriceView.setVisibility(View.GONE);
		} else {
			availableTypes += 2;
			monthPriceView.setText("￥" + doctor.monthPrice / 1000 + "/月");
		}
		if (doctor.quarterPrice == 0) {
			quarterPriceView.setVisibility(View.GONE);
		} else {
			availableTypes += 4;
			quarterPriceView.setText("￥" + doctor.quarterPrice / 1000 + "/季");
		}

		// Exactly one option is selected through updatePriceSelection; any other sum marks month
		// as selected with priceType 2.
		if (availableTypes == 1 || availableTypes == 2 || availableTypes == 4) {
			updatePriceSelection();
		} else {
			this.priceType = 2;
			monthPriceView.setSelected(true);
		}

		showBindTip();// 用户是否购买过该医生
	}

	/** 显示是否聘请过 */
	private void showBindTip() {
		// An active hire hides the phone field, prices and options, and turns the buy button into
		// a consult button, which onViewClick routes to dialPhone.
		if (doctor.isPay == 1 && doctor.validDays > 0) {
			phoneEdit.setVisibility(View.GONE);
			discountView.setVisibility(View.GONE);
			consultButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_submit, 0, 0, 0);
			consultButton.setText("立即咨询");
			monthlyPriceView.setVisibility(View.GONE);
			optionsLayout.setVisibility(View.GONE);
			NumberUtils
					.setTextColorSpan(bindTipView, "您已聘请" + doctor.name + "医生为家庭医生", 4,
							getResources().getColor(R.color.ss_red), 7);
		} else {
			NumberUtils.setTextColorSpan(bindTipView, "您正在聘请" + doctor.name + "医生为家庭医生",
					5, getResources().getColor(R.color.ss_red), 7);
		}
	}

	/** 默认选中服务 */
	private void updatePriceSelection() {
		// Odd sums include week, so week wins; 2 and 6 pick month; 4 picks quarter. A sum of 0
		// leaves priceType unchanged.
		switch (this.availableTypes) {
		case 7:
		case 5:
		case 3:
		case 1:
			priceType = 1;
			weekPriceView.setSelected(true);
			break;
		case 2:
		case 6:
			priceType = 2;
			monthPriceView.setSelected(true);
			break;
		case 4:
			priceType = 3;
			quarterPriceView.setSelected(true);
			break;
		default:
			break;
		}
	}

	private void openAlipay() {
		String from = "2_1";
		if (buyPath != null) {
			from = buyPath;
		}
		// Direct payment skips step one, so the page number is used as the paying number.
		if (payMobile == null) {
			payMobile = mobile;
		}

		final HttpParams params = new HttpParams();
		params.put("pay_type", new StringBuilder(String.valueOf(payType))
				.toString());
		params.put("price_type", new StringBuilder(String.valueOf(priceType))
				.toString());
		params.put("userid", application.userInfo.getUid());
		params.put("lv_id", doctor.lvId);
		params.put("mobile", mobile);
		params.put("pay_mobile", payMobile);
		params.put("from", from);

		// The parameters go through the HTTP client's builder and are appended as a query string,
		// so the Alipay page loads the same pay endpoint with GET.
		HttpParams requestParams = httpClient.buildParams(params);
		String url = new StringBuilder(String.valueOf(
				"http://zys.iapp.120.net/v5/family/pay")).append("?")
				.append(requestParams.getParamString()).toString();
		Intent intent = new Intent(this, AlipayForFamilyActivity.class);
		intent.putExtra("url", url);
		// The return with code 3 reaches the else branch of onActivityResult, which reloads the
		// doctor to show the new hire.
		startActivityForResult(intent, 3);
	}

	/** 当前选中价格 */
	private int getSelectedPrice() {
		switch (this.priceType) {
		case 1:
			return doctor.weekPrice;
		case 2:
			return doctor.monthPrice;
		case 3:
			return doctor.quarterPrice;
		default:
			// Returned when no option is selected, so a health score of 0 or more counts as enough
			// in onViewClick.
			return 0;
		}
	}

	/** 支付对话框 */
	private void showPayDialog() {
		// The dialog and its views are built once and reused. The hint and the health-score text
		// are set only here, from the values at first display.
		if (this.payDialog == null) {
			dialogView = getLayoutInflater().inflate(R.layout.dialog_for_pay,
					null);
			dialogTitle = (TextView) dialogView
					.findViewById(R.id.verify_title_tv);
			dialogTip = (TextView) dialogView
					.findViewById(R.id.verify_message_tv);
			verifyOption = (TextView) dialogView.findViewById(R.id.verify_tv);
			verifyOption.setOnClickListener(this);

			directPayOption = (TextView) dialogView
					.findViewById(R.id.direct_pay_tv);
			directPayOption.setOnClickListener(this);
			codeEdit = (EditText) dialogView
					.findViewById(R.id.verify_code_edit);
			healthCheckBox = (CheckBox) dialogView
					.findViewById(R.id.do_use_health);
			dialogView.findViewById(R.id.pay_bt).setOnClickListener(this);
			payDialog = new Dialog(FamilyPayActivity.this,
					R.style.family_dialog_style);
			payDialog.setCanceledOnTouchOutside(true);
			payDialog.setContentView(dialogView);
			Window window = payDialog.getWindow();
			window.setWindowAnimations(R.style.dialog_animation);
			WindowManager.LayoutParams params = window.getAttributes();
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width sheet sized to its
			// content at the bottom of the screen.
			params.width = -1;
			params.height = -2;
			params.gravity = Gravity.BOTTOM;

			codeEdit.setHint(mobile);
			int scores = Integer.valueOf(healthScore);
			// Integer division: 2500 points reads as 2 yuan.
			String money = scores / 1000 + "元";
			healthCheckBox.setText("可用" + healthScore + "健康值抵用" + money);
		}
		if (this.verifyMode == 0) {// 链式支付第一步
			dialogTitle.setText("选择支付方式: ");
			// SMS payment is offered only when the server enables it and the price is at most 100
			// yuan. For example, a quarter price of 150000 is 150, so only direct payment appears.
			if (doctor.msgPayEnabled != 0 && getSelectedPrice() / 1000 <= 100) {
				payType = 3;// 1健康值支付，2支付宝支付，3链式支付，4健康值＋支付宝
				dialogTip.setVisibility(View.VISIBLE);
				dialogTip.setText(verifyTip);
				verifyOption.setVisibility(View.VISIBLE);
				directPayOption.setVisibility(View.VISIBLE);
				verifyOption.setSelected(true);
				directPayOption.setSelected(false);
				healthCheckBox.setVisibility(View.GONE);
				codeEdit.setVisibility(View.VISIBLE);
			} else {
				verifyOption.setVisibility(View.GONE);// 服务器关闭链式环节
				payType = 2;
				directPayOption.setSelected(true);
				if (Integer.valueOf(healthScore) < 1000) {
					healthCheckBox.setVisibility(View.GONE);
				} else {
					healthCheckBox.setVisibility(View.VISIBLE);
				}
				codeEdit.setVisibility(View.GONE);
				dialogTip.setVisibility(View.GONE);
			}
		} else {// 验证码输入
			dialogTitle.setText("请输入验证码: ");
			dialogTip.setText("验证码以短信发到手机，请注意查收");
			// Clears the phone number left from step one so the field takes only the code.
			codeEdit.setHint("");
			codeEdit.setText("");
			verifyOption.setVisibility(View.GONE);
			directPayOption.setVisibility(View.GONE);
		}
		payDialog.show();
	}

} // end class
