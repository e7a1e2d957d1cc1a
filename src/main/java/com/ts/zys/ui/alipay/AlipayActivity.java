/*
 * Shows the user's current health-value balance, takes a purchase amount and previews how much
 * health value it buys, then opens AlipayWapActivity to pay. requestScore posts the user id, and
 * onRequestSuccess reads the balance and the conversion rate into convertRate, which formatAmount
 * then uses for the preview. Returning from payment with RESULT_OK requests the balance again.
 */
package com.ts.zys.ui.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;

import org.json.JSONObject;

public class AlipayActivity extends BaseActivity {
	private ZYSApplication application;
	private Button buyButton;
	private String needAmount;
	private TextView scoreView;
	TextView infoView;
	EditText amountEdit;
	/**
	 * Health value granted per yuan. It starts at 1000 and is replaced by the server's "convert"
	 * value on each successful score response.
	 */
	int convertRate = 1000;

	/**
	 * Turns an entered amount into the displayed health value as a string; empty input counts as
	 * 0. Under 10, it multiplies by convertRate and truncates: "5" at a rate of 1000 gives
	 * (int)(5*1000*100)/100 = 5000. From 10 up, it shifts the decimal point three places by
	 * editing the string, a fixed factor of 1000 not taken from convertRate: "12.5" gives
	 * "12500.0". Above 9999, the fraction is dropped and "000.0" appended, so "12345" gives
	 * "12345000.0".
	 */
	String formatAmount(String temp) {
		String str = "str = " + temp;
		float str1 = NumberUtils.parseFloat(TextUtils.isEmpty(temp) ? "0" : temp);
		String total = str1 + "";
		int index = total.indexOf(".");
		if (str1 > 9999.0F) { // 大于9999，去掉小数部分，后面加000.0
			if (index > 0) {
				total = total.substring(0, index).replace(".", "");
			}
			total = total + "000.0";
		} else if (str1 >= 10.0F) { // 10-9999，小数点去掉，小数点后面变成一位
			if (index <= 0) {
				total = total + "000.0";
			} else {
				String tailStr = total.substring(index + 1);
				if (tailStr != null) {
					int len = tailStr.length();
					// Each case pads the fraction to three digits before the point is removed. For
					// example, "10.09" becomes "1009" + "0.0" = "10090.0".
					if (len == 3) { // 类似10.009,已经有三位
						total = total.replace(".", "") + ".0";
					} else if (len == 2) { // 类似10.09
						total = total.replace(".", "") + "0.0";
					} else if (len == 1) { // 类似10.1
						total = total.replace(".", "") + "00.0";
					} else {
						total = total + "000.0";
					}
				} else if (total.endsWith(".")) { // 类似10.
					total = total.replace(".", "") + "000.0";
				}
			}
		} else { // 0-10
			String totalInt = (int) (str1 * convertRate * 100) / 100 + "";
			total = totalInt;
		}
		String str3 = "total = " + total;
		return total;
	}

	private void requestScore() {
		if (!application.loggedIn) {
			ToastUtils2.showShort(getApplicationContext(), "请先登录");
			return;
		}
		// requestingFlags[0] blocks a second score request while one is marked in progress; this
		// method sets the flag but does not clear it.
		if (!requestingFlags[0]) {
			requestingFlags[0] = true;
			showLoading();
			hintText.setVisibility(View.GONE);
			HttpParams params = new HttpParams();
			params.put("userid", application.userInfo.uid);
			String url = ApiConstants.SCORE_URL;
			httpClient.post(url, params, responseHandler, 0);
		}
	}

	@Override
	protected final void onRequestSuccess(int what, String response) {
		super.onRequestSuccess(what, response);
		switch (what) {
		case 0:
			try {
				JSONObject json = new JSONObject(response);
				String totalScore = json.optString("total_score");
				scoreView.setText(totalScore);
				String convert = json.optString("convert");
				// The rate is updated before formatAmount runs below, since the preview for
				// amounts under 10 depends on it.
				convertRate = NumberUtils.parseInt(convert);
				String amountText = AlipayActivity.this
						.formatAmount(amountEdit.getText().toString());
				String buf = "<html><head>注："
						+ "1元="
						+ convertRate
						+ "健康值，共计可以获得"
						+ " <font color=\"#ff7800\">"
						+ amountText + "健康值</font>" + "</body></html>";
				infoView.setText(Html.fromHtml(buf));
			} catch (Exception e) {
				e.printStackTrace();
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(R.string.msg_fetch_failed);
				netErrorLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void initData() {
		this.application = ((ZYSApplication) getApplication());
		this.needAmount = getIntent().getStringExtra("need");
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.left_menu_item_back:
		case R.id.left_menu_item_exit:
			finish();
			break;
		case R.id.left_menu_item_buy:
			String amountText = amountEdit.getText().toString();
			if (TextUtils.isEmpty(amountText)) {
				ToastUtils2.showShort(getApplicationContext(), "请输入购买额度");
				return;
			}
			float amount = NumberUtils.parseFloat(amountText);
			// Amounts under 0.01 are refused. An accepted value is passed on as its float text, so
			// "5" travels as "5.0".
			if (amount < 0.01) {
				ToastUtils2.showShort(getApplicationContext(), "购买额度不能小于0.01");
				return;
			}
			if (amount > 0) {
				Intent i = new Intent(this, AlipayWapActivity.class);
				i.putExtra("number", amount + "");
				// Request code 0. onActivityResult checks only resultCode, refreshing the balance
				// on RESULT_OK.
				startActivityForResult(i, 0);
			} else {
				ToastUtils2.showShort(getApplicationContext(), "请输入购买额度");
			}
			break;
		case R.id.left_menu_item_refresh:
			requestScore();
			break;
		case R.id.left_menu_item_to_register:
			startActivity(new Intent(this, AlipayRulesActivity.class));
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleLeftIcon.setImageResource(R.drawable.selector_icon_exit);
		titleText.setText("购买健康值");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			requestScore();
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Without a login, the screen closes right away and sets up no layout and no request.
		if (!application.loggedIn) {
			ToastUtils2.showShort(this, "请先登录");
			finish();
		} else {
			setContentLayout(R.layout.activity_alipay);
			this.scoreView = ((TextView) findViewById(R.id.left_menu_item_current_score));
			this.infoView = ((TextView) findViewById(R.id.left_menu_item_info));
			this.amountEdit = ((EditText) findViewById(R.id.left_menu_item_amount));
			this.buyButton = ((Button) findViewById(R.id.left_menu_item_buy));
			this.buyButton.setOnClickListener(this);
			this.amountEdit.addTextChangedListener(new AmountTextWatcher(this));
			requestScore();
			// A "need" amount from the launcher pre-fills the field after the score request has
			// been started.
			if (!TextUtils.isEmpty(this.needAmount)) {
				this.amountEdit.setText(this.needAmount);
			}
		}
	}
}
