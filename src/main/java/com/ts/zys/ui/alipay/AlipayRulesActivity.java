/*
 * Fetches the health-value top-up rules from RULES_URL and shows their title and content, with a
 * refresh button to fetch them again. Responses arrive in onRequestSuccess, which either fills the
 * two text views or shows the fetch-failed hint.
 */
package com.ts.zys.ui.alipay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.config.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayRulesActivity extends BaseActivity {
	private TextView titleView;
	private TextView contentView;

	private void requestRules() {
		showLoading();
		hintText.setVisibility(View.GONE);
		String url = ApiConstants.RULES_URL;
		// No parameters are sent, and onRequestSuccess ignores the request code 0.
		httpClient.post(url, null, responseHandler, 0);
	}

	@Override
	protected final void onRequestSuccess(int what, String response) {
		super.onRequestSuccess(what, response);
		// An empty response, or one that is not valid JSON, falls through to the fetch-failed
		// hint. Missing keys show as empty text, because optString returns "" for them.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				titleView.setText(json.optString("title"));
				contentView.setText(json.optString("content"));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		hintText.setText(R.string.msg_fetch_failed);
		hintText.setVisibility(View.VISIBLE);
		netErrorLayout.setVisibility(View.GONE);
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.left_menu_item_refresh:
			requestRules();
			break;
		case R.id.left_menu_item_back:
			finish();
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleLeftIcon.setVisibility(4);
		titleText.setText("健康值充值说明");
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentLayout(R.layout.activity_alipay_rules);
		// The network error layout is hidden before the first request, so hintText is the only
		// failure message shown.
		netErrorLayout.setVisibility(View.GONE);
		requestRules();
		titleView = (TextView) findViewById(R.id.left_menu_item_title);
		contentView = (TextView) findViewById(R.id.left_menu_item_content);
	}
}
