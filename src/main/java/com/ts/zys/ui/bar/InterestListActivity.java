/*
 * Shows a grid of bars in one of two modes, chosen by the from extra. Mode 0 lists the user's
 * interest bars, lets the user toggle their follow states and returns the followed ones; mode 1
 * lists categories and returns the id of the one tapped. initData reads the mode and builds the
 * shared list and adapter before onCreate attaches them and starts the first load. Both modes use
 * request code 0 and requestingFlags[0], so only one load runs at a time. The result handlers
 * append parsed items to barList and keep a load-more footer while fewer than the server total are
 * held.
 */
package com.ts.zys.ui.bar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.bar.InterestAdapter;
import com.ts.zys.bean.bar.BarInfo;
import com.ts.zys.bean.bar.BarListResult;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.parser.bar.BarListParser;
import com.ts.zys.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兴趣小吧 / 大吧
 */
public class InterestListActivity extends BaseActivity implements
AdapterView.OnItemClickListener {

	private GridView gridView;
	private InterestAdapter adapter;
	private List<BarInfo> barList;
	/**
	 * Sent as count; pageIndex is increased before each interest request, so the first asks for
	 * page 1, and each error steps it back so a retry asks for the same page.
	 */
	private int pageSize = 100;
	private int pageIndex;
	/**
	 * 0 for the interest list, 1 for categories; read in initData from the from extra.
	 */
	private int fromType;
	private int totalCount;
	private ImageLoader imageLoader;
	private LinearLayout footerLayout;

	/**
	 * The footer holds at most one view; it is cleared before the new one is added.
	 */
	private void setFooterView(View view) {
		footerLayout.removeAllViews();
		footerLayout.addView(view);
	}

	@Override
	protected final void initTitle() {
		if (fromType == 0) { // 我的兴趣小吧
			titleText.setText("兴趣");
			titleRightIcon.setVisibility(View.VISIBLE);
			titleRightIcon.setImageResource(R.drawable.config);
		} else if (fromType == 1) { // 所有大吧
			titleText.setText("分类");
			titleRightIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.bar_activity_interest_list);
		gridView = (GridView) findViewById(R.id.interest_gridview);
		footerLayout = (LinearLayout) findViewById(R.id.interest_footer);
		// adapter and fromType come from initData, which must have run by this point.
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		if (fromType == 0) {
			loadInterestList();
		} else {
			// The category list is fetched whole, without paging parameters.
			if (!requestingFlags[0]) {
				requestingFlags[0] = true;
				showLoading();
				netErrorLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
				httpClient.get(ApiConstants.CATEGORY_LIST_URL, null, responseHandler, 0);
			}
		}

	}

	@Override
	protected final void initData() {
		Intent t = getIntent();
		fromType = t.getIntExtra("from", 0);
		imageLoader = ImageLoaderManager.getInstance(this).getLoader("img_corner");
		// Loading runs for this screen, and onPause pauses it again.
		imageLoader.resume();
		barList = new ArrayList<BarInfo>();
		adapter = new InterestAdapter(this, barList, imageLoader);
	}

	@Override
	protected final void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.view_neterror_tv_btn:
		// The network-error retry and the footer's load-more button both repeat the load for the
		// current mode.
		case R.id.base_loadmore_btn:
			if (fromType == 0) {
				loadInterestList();
			} else if (!requestingFlags[0]) {
				requestingFlags[0] = true;
				showLoading();
				netErrorLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
				httpClient.get(ApiConstants.CATEGORY_LIST_URL, null, responseHandler, 0);
			}
			break;
		case R.id.title_iv_right:
			Intent i = new Intent();
			// Walks backwards so a removal does not shift indices still to be checked, leaving
			// only items with follow state 1; the cast holds because initData creates barList as
			// an ArrayList.
			for (int j = barList.size() - 1; j >= 0; j--) {
				if (!"1".equals(barList.get(j).getFollowState())) {
					barList.remove(j);
				}
			}
			i.putParcelableArrayListExtra("all", (ArrayList<BarInfo>) barList);
			setResult(RESULT_OK, i);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fromType == 0) {
			// Removing and re-adding at the same position keeps the order while the state flips
			// between 1 and 0.
			BarInfo removeBar = barList.remove(position);
			if ("1".equals(removeBar.getFollowState())) { // 取消关注
				removeBar.setFollowState("0");
			} else {
				removeBar.setFollowState("1");
			}
			barList.add(position, removeBar);
			adapter.notifyDataSetChanged();
		} else {
			Intent i = new Intent();
			i.putExtra("fup", barList.get(position).getCategoryId()); // 返回所选择item的分类
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != imageLoader) {
			// Paired with the pause in onPause, so images load only while this screen is in front.
			imageLoader.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != imageLoader) {
			imageLoader.pause();
		}
	}

	/**
	 * 加载小吧列表方法
	 */
	final void loadInterestList() {
		if (!requestingFlags[0]) {
			requestingFlags[0] = true;
			showLoading();
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			HttpParams params = new HttpParams();
			// uid is sent only for a logged-in user.
			if (application.loggedIn && application.userInfo != null) {
				params.put("uid", application.userInfo.getUid());
			}
			params.put("page", String.valueOf(++pageIndex));
			params.put("count", String.valueOf(pageSize));
			httpClient.get(ApiConstants.INTEREST_LIST_URL, params, responseHandler, 0);
		}
	}

	@Override
	protected final void onRequestError(int requestCode, int serverCode) {
		if (requestCode == 0) {
			// Steps back so the next load repeats this page; with items already shown, a load-more
			// footer offers the retry, otherwise the base error handling runs and the footer is
			// cleared.
			pageIndex--;
			if (barList.size() > 0) {
				View lv = createLoadMoreView();
				setFooterView(lv);
			} else {
				super.onRequestError(requestCode, serverCode);
				footerLayout.removeAllViews();
			}
		}
	}

	@Override
	protected final void onRequestFailed(int requestCode, String errorMsg) {
		if (requestCode == 0) {
			pageIndex--;
			if (barList.size() > 0) {
				View lv = createLoadMoreView();
				setFooterView(lv);
			} else {
				super.onRequestFailed(requestCode, errorMsg);
				footerLayout.removeAllViews();
			}
		}
	}

	@Override
	protected final void onRequestSuccess(int requestCode, String successMsg) {
		super.onRequestSuccess(requestCode, successMsg);
		if (requestCode == 0) {
			try {
				BarListParser.getInstance();
				BarListResult newsList = BarListParser
						.parse(successMsg);
				// With a total of 250 and pages of 100, counts of 100 and 200 keep the footer and
				// 250 clears it.
				totalCount = newsList.getTotal();
				barList.addAll(newsList.getList());
				// A footer appears only while the list holds fewer than the total reported by the
				// server; otherwise it is cleared.
				if (barList.size() < totalCount) {
					View lv = createLoadMoreView();
					setFooterView(lv);
				} else {
					footerLayout.removeAllViews();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure with items already shown rolls back the page and shows a toast;
				// with none, it shows the connection hint instead.
				if (barList.size() > 0) {
					pageIndex--;
					ToastUtils2.showMessageRes(
							this, R.string.base_load_more_failed);
				} else {
					hintText.setText(R.string.base_connect_exception);
					hintText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 加载更多View
	 */
	private View createLoadMoreView() {
		View loadMoreView = layoutInflater.inflate(
				R.layout.base_load_more_layout_simple, null);
		View base_load_more_bt = loadMoreView
				.findViewById(R.id.base_loadmore_btn);
		base_load_more_bt.setOnClickListener(new HeaderClickListener(this));
		return loadMoreView;
	}

}
