/*
 * Shows the user's health-value balance with sign-in and spending histories, and handles the daily
 * sign-in. requestPart is the single entry point for both requests: action 0 loads user_info on
 * create and action 1 calls sign_add. Each request is guarded by requestingFlags and redirected to
 * LoginActivity when logged out, and onActivityResult then retries with the request code minus
 * 100. Action 0 builds the expandable list adapter and decides whether sign-in is still open.
 * Action 1 plays a float-up animation, stores sign markers in preferences and prepends a record to
 * signList. signResult from action 0 is read later by the invite button and the failure path.
 */
package com.ts.zys.ui.jf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e.a.b;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.integral.ExchangeListAdapter;
import com.ts.zys.bean.UserInfo2;
import com.ts.zys.bean.integral.ExchangeInfo;
import com.ts.zys.bean.integral.IntegralRecord;
import com.ts.zys.parser.integral.ExchangeDataParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.alipay.AlipayActivity;
import com.ts.zys.ui.jf.exchange.ExchangeMainActivity;
import com.ts.zys.utils.EncryptUtil;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity {
	protected TextView hintText, totalText,
			inviteValueText, signButtonText, signScoreText, signAnimText,
			emptyText;
	private TextView inviteButton, alipayButton;
	protected ExpandableListView expandList;
	protected ExchangeInfo signResult;
	private AnimationSet signAnimation = null;
	protected LinearLayout inviteLayout, signLayout;
	/**
	 * Holds the action id of the last errored request rather than an error code, so the retry
	 * button repeats that same request.
	 */
	int lastErrorCode = 0;
	/**
	 * currentList is handed to the adapter, and both response branches point it at signList.
	 */
	List<IntegralRecord> signList, costList, currentList = new ArrayList<IntegralRecord>();
	Handler handler = new IntegralHandler(this);

	/**
	 * Marks today as signed by disabling the button, showing the earned value and storing the date
	 * through saveSignDate.
	 */
	private void onSignSuccess(String value) {
		signLayout.setEnabled(false);
		signButtonText.setText("明天签到");
		signScoreText.setText(value);
		saveSignDate();
	}

	@Override
	protected final void onRequestError(int actionId, int errorCode) {
		super.onRequestError(actionId, errorCode);
		lastErrorCode = actionId;
	}

	@Override
	protected final void onRequestSuccess(int actionId, String response) {
		super.onRequestSuccess(actionId, response);
		try {
			if (actionId == 0) {// 进入该页面时的请求返回结果
				ExchangeDataParser.getInstance();
				signResult = ExchangeDataParser.parse(response, 1);
				dataLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				costList = signResult.getCostList();
				signList = signResult.getSignList();
				currentList = signList;
				expandList.setAdapter(new ExchangeListAdapter(
						getApplicationContext(), emptyText, null, signList,
						costList, currentList));
				expandList.expandGroup(0);
				totalText.setText(signResult.getTotalScore() + "  [1元=1000健康值]");
				inviteValueText.setText("+" + signResult.getInviteValue());
				// Sign state 0 means today's sign-in is already done, so the button is disabled at
				// once. Any other value leaves it open and shows the reward.
				if (signResult.getSignState() == 0) {
					onSignSuccess("+" + signResult.getSignScore());
				} else {
					signButtonText.setText("每日签到");
					signScoreText.setText("+" + signResult.getSignScore());
					signAnimText.setText("+" + signResult.getSignScore());
				}
			} else {// 签到请求结果
				// The button is disabled immediately so another tap during the 2-second animation
				// cannot send a second sign request.
				signLayout.setEnabled(false);
				signAnimText.setVisibility(View.VISIBLE);
				signAnimation = new AnimationSet(false);
				// The three animations run together for 2 seconds: the text rises by its own
				// height, fades from opaque to transparent and doubles in size around its centre.
				Animation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, // fromXValue
						Animation.RELATIVE_TO_SELF, 0.0f, // toXValue
						Animation.RELATIVE_TO_SELF, 0.0f, // fromYValue
						Animation.RELATIVE_TO_SELF, -1f); // toYValue
				Animation alphaAnimation = new AlphaAnimation(1, 0);
				Animation scaleAnimation = new ScaleAnimation(1, 2, 1, 2,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				signAnimation.addAnimation(translateAnimation);
				signAnimation.addAnimation(alphaAnimation);
				signAnimation.addAnimation(scaleAnimation);
				signAnimation.setFillEnabled(true);
				translateAnimation.setDuration(2000);
				alphaAnimation.setDuration(2000);
				scaleAnimation.setDuration(2000);
				signAnimation.setAnimationListener(new SignAnimationListener(this));
				signAnimText.startAnimation(signAnimation);
				// Skipped when action 0 never succeeded, since then there is no list to prepend
				// to.
				if (signList != null) {
					try {
						// Stores a true flag keyed by "sign", the encoded current time in seconds
						// and the user id.
						long time = System.currentTimeMillis() / 1000;
						String encodeTime = EncryptUtil
								.encode(time + "");
						PreferenceHelper.getInstance(this).put(
								"sign" + encodeTime + application.userInfo.getUid(), true);
						JSONObject json = new JSONObject(response);
						IntegralRecord bean = new IntegralRecord();
						String value = json.optString("msg_score");
						onSignSuccess(value);
						// The new record's score is msg_score minus 5, so "15" becomes "10". It is
						// inserted at index 0 so it shows first.
						bean.setScore((NumberUtils.toInt(value) - 5) + "");
						bean.setTitle("连续签到");
						bean.setTime(EncryptUtil.convert(json.optString("time")));
						signList.add(0, bean);
						currentList = signList;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both requests send these same parameters: user id, part "cost_list", count 10 and page 1.
	 */
	private b buildParams() {
		b params = new b();
		params.a("userid", application.userInfo.getUid());
		params.a("part", "cost_list");
		params.a("count", "10");
		params.a("page", "1");
		return params;
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onRequestFailed(int actionId, String message) {
		// A failed action 0 only reveals the data layout. Any other failure is taken to mean the
		// user already signed today, and the button is marked signed with the reward from the
		// earlier action 0 result.
		dataLayout.setVisibility(View.VISIBLE);
		if (actionId == 0) {
			return;
		}
		showToast("今天您已经签到了一次，请明天再试");
		onSignSuccess("+" + signResult.getSignScore());
		saveSignDate();
	}

	@Override
	protected final void onViewClick(int id) {
		switch (id) {
		case R.id.view_neterror_tv_btn:
			// Retry is ignored while either request is in flight.
			if (requestingFlags[0] || requestingFlags[1]) {
				break;
			}
			if (lastErrorCode == 0) {
				requestPart(0);
			} else {
				requestPart(1);
			}
			break;
		case R.id.title_iv_right:
			PreferenceHelper.getInstance(getApplicationContext()).put(
					"read_myintegral_rule", true);
			startActivity(new Intent(this, AboutDollarsActivity.class));
			break;
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.myintegral_sign_button:
			if (requestingFlags[0] || requestingFlags[1]) {
				break;
			}
			// Moves the animated text onto the reward label, shifted right by the JFTJdip8
			// dimension, before the sign request starts.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) signAnimText
					.getLayoutParams();
			param.leftMargin = (int) (signScoreText.getLeft() + getResources()
					.getDimension(R.dimen.JFTJdip8));
			param.topMargin = signScoreText.getTop();
			signAnimText.setLayoutParams(param);
			requestPart(1);
			break;
		case R.id.myintegral_invite_button:
			Intent intent = new Intent(this, InviteFriendActivity.class);
			String inviteValue = signResult.getInviteValue();
			intent.putExtra("invite_value", inviteValue);
			startActivity(intent);
			break;
		case R.id.myintegral_alipay:
			startActivity(new Intent(this, AlipayActivity.class));
			break;
		case R.id.myintegral_exchange:
			startActivity(new Intent(this, ExchangeMainActivity.class));
			break;
		}
		// The base class sees every click after the local switch.
		super.onViewClick(id);
	}

	@Override
	protected final void initTitle() {
		titleText.setText("我的健康值");
	}

	private void requestPart(int actionId) {
		// Returns at once if a request for this action is already marked in flight.
		if (requestingFlags[actionId]) {
			return;
		}
		if (application.userInfo == null || !application.loggedIn) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			// The request code carries the action as actionId + 100, so 100 resumes user_info and
			// 101 resumes sign-in after login.
			startActivityForResult(intent, actionId + 100);
		} else {
			requestingFlags[actionId] = true;
			showLoading();
						if (actionId == 0) {
				httpClient.get("http://api.health.example/v4/credit/user_info", buildParams(),
						responseHandler, actionId);
			} else {
				httpClient.get("http://api.health.example/v4/credit/sign_add", buildParams(), responseHandler,
						actionId);
			}
		}
	}

	private void saveSignDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 5 March is stored as "2_5" under the user id plus
		// "_sign_date".
		String date = c.get(Calendar.MONTH) + "_" + c.get(Calendar.DATE);
		PreferenceHelper.getInstance(getApplicationContext()).put(
				application.userInfo.getUid() + "_sign_date", date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Retries only once login has produced a logged-in user, and request codes below 100 are
		// ignored.
		if (requestCode >= 100 && application.userInfo != null
				&& application.loggedIn) {
			requestPart(requestCode - 100);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the user from saved state before requestPart(0) at the end of onCreate reads
		// it.
		if (savedInstanceState != null) {
			application.userInfo = (UserInfo2) savedInstanceState
					.getSerializable("user");
		}
		setContentLayout(R.layout.myintegral);
		expandList = (ExpandableListView) findViewById(R.id.my_integral_list);
		expandList.setCacheColorHint(0x00000000);
		emptyText = (TextView) findViewById(R.id.my_integral_empty);
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.myintegral_header, null);
		inviteLayout = (LinearLayout) v
				.findViewById(R.id.myintegral_invite_button);
		inviteLayout.setOnClickListener(this);
		totalText = (TextView) v.findViewById(R.id.myintegral_total);
		hintText = (TextView) v.findViewById(R.id.myintegral_gift_hint);
		inviteValueText = (TextView) v.findViewById(R.id.myintegral_invite_num);
		signLayout = (LinearLayout) v.findViewById(R.id.myintegral_sign_button);
		signLayout.setOnClickListener(this);
		signScoreText = (TextView) v.findViewById(R.id.myintegral_sign_num);
		signAnimText = (TextView) v.findViewById(R.id.myintegral_sign_anim);
		signButtonText = (TextView) v
				.findViewById(R.id.myintegral_sign_button_text);
		inviteButton = (TextView) v.findViewById(R.id.myintegral_invite);
		inviteButton.setVisibility(View.GONE);
		v.findViewById(R.id.myintegral_exchange).setOnClickListener(this);
		alipayButton = (TextView) v.findViewById(R.id.myintegral_alipay);
		inviteButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		expandList.setSelector(android.R.color.transparent);
		// The inflated header holds the balance, invite and sign controls, and it scrolls with the
		// list.
		expandList.addHeaderView(v);
		expandList.setOnGroupClickListener(new IntegralGroupClickListener(this));
		requestPart(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("user", application.userInfo);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		application.userInfo = (UserInfo2) savedInstanceState.getSerializable("user");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The right title icon switches to its read variant once the rules screen has been opened,
		// because that click stores read_myintegral_rule.
		if (PreferenceHelper.getInstance(getApplicationContext()).getBoolean(
				"read_myintegral_rule", false)) {
			titleRightIcon.setImageResource(R.drawable.title_sgin_read_usr_icon);
		} else {
			titleRightIcon.setImageResource(R.drawable.title_sgin_usr_icon);
		}
	}
}
