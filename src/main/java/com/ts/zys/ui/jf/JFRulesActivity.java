/*
 * Rules screen. It fetches a title and body from the server with one POST (request id 1) and shows
 * them. If the reply is empty or not valid JSON, it shows an error hint and hides the content. The
 * net-error retry button sends the request again.
 */
package com.ts.zys.ui.jf;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.config.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class JFRulesActivity extends BaseActivity {

	/**
	 * These shadow the base class's titleText, so initTitle reaches the header title through
	 * super.
	 */
	private TextView titleText, contentText;

	private void loadRules() {
		showLoading();
		hintText.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		HttpParams rp = new HttpParams();
		httpClient.post(ApiConstants.JF_GET_RULES, rp,
				responseHandler, 1);
	}

	@Override
	protected final void onRequestSuccess(final int index, final String result) {
		super.onRequestSuccess(index, result);
		dataLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				titleText.setText(json.optString("title"));
				contentText.setText(json.optString("content"));
				// Returning here skips the shared error handling below, which only runs for an
				// empty reply or a JSON parse failure.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		hintText.setText(2131230753);
		hintText.setVisibility(View.VISIBLE);
		dataLayout.setVisibility(View.GONE);
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onViewClick(final int id) {
		super.onViewClick(id);
		switch (id) {

		case R.id.view_neterror_tv_btn:
			loadRules();
			break;

		// 关闭
		case R.id.title_iv_left:
			finish();
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleLeftIcon.setVisibility(View.VISIBLE);
		titleRightIcon.setVisibility(View.INVISIBLE);
		super.titleText.setText("规则");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(2130903097);
		// The content stays hidden until a reply fills it in.
		dataLayout.setVisibility(View.GONE);
		loadRules();
		titleText = (TextView) findViewById(R.id.jf_rule_activity_title_text);
		contentText = (TextView) findViewById(R.id.jf_rule_activity_content_text);
	}
}
