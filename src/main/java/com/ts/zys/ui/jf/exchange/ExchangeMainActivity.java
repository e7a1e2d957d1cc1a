/*
 * Shows the user's credit and the gifts they can exchange in an expandable list, under a header
 * with entries for gift exchange, exchange history and earning points. loadSection posts either
 * the user-info request (index 0) or the sign-in request (any other index), with requestingFlags
 * guarding each index. When no user is logged in, it sends the user to login instead, and a login
 * that returns on request code 1 retries index 0. Successful responses are parsed into
 * exchangeInfo, which fills the list and the header. A failed sign-in is shown as already signed
 * in today, and onResume reloads whenever the shared AppState change flags are set.
 */
package com.ts.zys.ui.jf.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.credit.ExchangeDataParser;
import com.ts.zys.adapter.integral.ExchangeListAdapter;
import com.ts.zys.bean.credit.ExchangeInfo;
import com.ts.zys.bean.credit.ExchangeItem;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.jf.JfMainActivity;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * 兑换礼品页面
 */
public class ExchangeMainActivity extends BaseActivity {

	/**
	 * Set by onTabChanged; the retry button reloads section 0 when this is 0 and section 1
	 * otherwise.
	 */
	int currentIndex = 0;

	protected ZYSApplication app;
	protected ExpandableListView exchangeList;
	protected TextView emptyText;
	/**
	 * Null until the first successful response; the points-entry click and the sign-in failure
	 * path both read it.
	 */
	protected ExchangeInfo exchangeInfo;
	
	protected TextView leftTotalText;
	protected LinearLayout exchangeEntry;
	
	protected TextView headerTitle;
	protected TextView helpText;
	
	protected LinearLayout integralEntry;
	protected TextView priceText;
	protected TextView signHintText;
	protected TextView lotteryText;
	protected TextView lotteryHint;

	/**
	 * 请求指定索引的数据，未登录时先跳转登录
	 * 
	 * @param index
	 *            索引
	 */
	private void loadSection(int index) {
		if (!requestingFlags[index]) {
			// When logged out, the login result comes back as request code 1, which calls
			// loadSection(0) again once the user is logged in.
			if (app.userInfo == null || !app.loggedIn) {
				ToastUtils2.show(getApplicationContext(), "请先登录");
				startActivityForResult(
						new Intent(ExchangeMainActivity.this, LoginActivity.class), 1);
				return;
			}
			// The flag is set before posting, so calls repeated while a request is in flight are
			// ignored; the index travels with the request and comes back to onRequestSuccess or
			// onRequestFailed.
			requestingFlags[index] = true;
			showLoading();
			// Index 0 fetches the user's credit info, and any other index posts a sign-in; both
			// use the same parameters.
			if (index == 0) {
				String url = "http://app.example/v4/credit/user_info";
				httpClient.post(url, buildRequestParams(),
						responseHandler, index);
			} else {
				httpClient.post("http://app.example/v4/credit/sign_add", buildRequestParams(),
						responseHandler, index);
			}
		}
	}

	/**
	 * 记录签到日期
	 */
	private void saveSignDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 5 March is stored as "2_5" under the key uid +
		// "_sign_date".
		String date = calendar.get(Calendar.MONTH) + "_"
				+ calendar.get(Calendar.DATE);
		PreferenceHelper.getInstance(getApplicationContext()).put(
				app.userInfo.getUid() + "_sign_date", date);
	}
	
	/**
	 * 构建请求参数
	 * 
	 * @return 请求参数
	 */
	private com.a.a.e.a.b buildRequestParams() {
		com.a.a.e.a.b params = new com.a.a.e.a.b();
		// Needs app.userInfo to be non-null. loadSection only calls this after its login check.
		params.a("userid", app.userInfo.getUid());
		// Every request asks for the first page of 10 dynamic_list entries.
		params.a("part", "dynamic_list");
		params.a("count", "10");
		params.a("page", "1");
		return params;
	}
	
	protected final void onTabChanged(int index, int count) {
		currentIndex = index;
	}
	
	protected final void onBeforeLoad() {
	}
	
	@Override
	protected final void onRequestSuccess(int index, String data) {
		super.onRequestSuccess(index, data);
		try {
			ExchangeDataParser.init();
			// Every response, whatever its index, is parsed with type 0 into exchangeInfo and
			// replaces the earlier data.
			exchangeInfo = ExchangeDataParser.parse(data, 0);
			dataLayout.setVisibility(View.VISIBLE);
			exchangeList.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			List<ExchangeItem> items = exchangeInfo.getItems();
			// A new adapter is built on each response, and the first group is opened right away.
			exchangeList.setAdapter(new ExchangeListAdapter(getApplicationContext(), emptyText, items, null, null, null));
			exchangeList.expandGroup(0);
			leftTotalText.setText(exchangeInfo.getLeftTotal() + "");
			priceText.setText(exchangeInfo.getPrice());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onRequestFailed(int index, String data) {
		dataLayout.setVisibility(View.VISIBLE);
		// A failed user-info request only reveals the content area; the sign-in handling below
		// applies to the other indices.
		if (index == 0) {
			return;
		}
		// Any sign-in error is treated as the user having already signed in today. If exchangeInfo is
		// still null, the exception is caught and only the message and content show.
		showToast("今天您已经签到了一次，请明天再试");
		try {
			// For example, a sign score of 5 shows as "+5"; the entry is then disabled and
			// relabelled for tomorrow.
			String signText = "+" + exchangeInfo.getSignScore();
			integralEntry.setBackgroundResource(2130837834);
			integralEntry.setEnabled(false);
			lotteryText.setText("明天签到");
			priceText.setText(signText);
			saveSignDate();
			saveSignDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void onViewClick(int viewId) {
		Intent intent = null;
		switch (viewId) {
		case R.id.title_iv_left:
			// 返回键
			finish();
			break;
		case R.id.view_neterror_tv_btn:
			// Retry is ignored while either request is in flight.
			if (!(requestingFlags[0] || requestingFlags[1])) {
				if (currentIndex == 0) {
					loadSection(0);
				} else {
					loadSection(1);
				}
			}
			break;
		case R.id.top_history_layout:
			// 兑换记录入口
			intent = new Intent(this, MyGiftActivity.class);
			startActivity(intent);
			break;
		case R.id.top_exchange_gift_layout:
			// 兑换礼品入口
			if (!requestingFlags[0]) {
				intent = new Intent(this, ExchangeGiftActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.top_entry_integral:
			if (!requestingFlags[0]) {
				// 获取积分入口
				intent = new Intent(this, JfMainActivity.class);
				intent.putExtra("left_total", exchangeInfo.getLeftTotal());
				// Integer.valueOf parses the price text, so a price that is not an integer throws
				// NumberFormatException here.
				intent.putExtra("price", Integer.valueOf(exchangeInfo.getPrice()));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected final void initTitle() {
		titleText.setText("兑换礼品");
		titleRightIcon.setImageResource(2130838718);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Retries only when login actually produced a logged-in user; any other request code or a
		// cancelled login does nothing.
		if (requestCode == 1 && app.userInfo != null && app.loggedIn) {
			loadSection(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(2130903110);
		app = (ZYSApplication) getApplication();
		exchangeList = (ExpandableListView) findViewById(R.id.exchange_list);
		// A cache color hint of 0 makes the list's scrolling cache transparent.
		exchangeList.setCacheColorHint(0);
		emptyText = (TextView) findViewById(R.id.exchange_empty_text);
		View header = LayoutInflater.from(getApplicationContext()).inflate(2130903267, null);
		exchangeEntry = (LinearLayout) header.findViewById(R.id.top_exchange_gift_layout);
		exchangeEntry.setOnClickListener(this);
		leftTotalText = (TextView) header.findViewById(R.id.exchange_points_text);
		headerTitle = (TextView) header.findViewById(R.id.exchange_title_text);
		helpText = (TextView) header.findViewById(R.id.exchange_help_text);
		integralEntry = (LinearLayout) header.findViewById(R.id.top_entry_integral);
		integralEntry.setOnClickListener(this);
		priceText = (TextView) header.findViewById(R.id.lottery_price_text);
		signHintText = (TextView) header.findViewById(R.id.top_sign_hint_text);
		lotteryText = (TextView) header.findViewById(R.id.lottery_title_text);
		lotteryHint = (TextView) header.findViewById(R.id.lottery_hint_text);
		// The header is added here, before onRequestSuccess sets any adapter, because older
		// Android versions require that order.
		exchangeList.addHeaderView(header);
		exchangeList.setOnGroupClickListener(new GroupClickListener(this));
		// 设置背景
		integralEntry.setBackgroundResource(2130837698);
		signHintText.setVisibility(View.GONE);
		helpText.setVisibility(View.GONE);
		lotteryHint.setVisibility(View.VISIBLE);
		headerTitle.setText("兑换奖品");
		priceText.setTextColor(getResources().getColor(2131099753));
		lotteryText.setText("摇一摇抽奖");
		lotteryText.setTextColor(getResources().getColor(2131099753));
		// The first load happens at creation, and the login redirect applies here too when nobody
		// is logged in.
		loadSection(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are cleared before the reload, so one change causes exactly one refresh; the
		// gift exchange screen sets them after an exchange.
		if (AppState.creditChanged || AppState.giftChanged) {
			// 兑换成功后刷新
			AppState.creditChanged = false;
			AppState.giftChanged = false;
			loadSection(0);
		}
	}
	
	
	
}
