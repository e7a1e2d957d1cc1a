/*
 * Lists drugs that match the keyword and type from the launching intent. Each page holds 10 items
 * and is appended to one list that backs the adapter. loadMedicines increments page before each
 * request, sets requestingFlags[0], and shows either the full loading view for a refresh or a
 * footer for a next page. On success the page is parsed and appended, and the end is marked once
 * the server total is reached; on error page is rolled back. Reaching the last row loads the next
 * page, and tapping a row opens the detail screen.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.common.lib.image.ImageLoaderManager;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.MedicineListAdapter;
import com.ts.zys.bean.search.MedicineDescrip;
import com.ts.zys.bean.search.MedicineListResponse;
import com.ts.zys.parser.search.JsonParser2;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchMedicineListActivity extends BaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * Index of the last visible row, updated on every scroll.
	 */
	private int lastVisibleItem;

	public List<MedicineDescrip> medicines;

	private MedicineListAdapter adapter;

	protected WaderListView listView;

	/** 当前请求的页码 **/
	private int page = 0;

	/**
	 * Set once the list holds the server total; it is never cleared in this class.
	 */
	private boolean noMoreData;

	private MedicineListResponse response;

	/** 搜索关键字 **/
	private String keyword;

	/** 查询的药品类型 **/
	private String medicineType;

	@Override
	protected final void onRequestError(int requestCode, int errorCode) {
		// 服务器返回错误的情况
		switch (requestCode) {
		case 0:
			// Rolls page back so the next load asks for the same page again. For example, a failed
			// page 3 leaves page at 2, and the retry requests 3. With items already shown, the
			// footer switches to state 2; an empty list falls back to the base error handling.
			page--;
			// 实际数据加载错误
			if (medicines.size() > 0) {
				listView.showFooterView(2);
			} else {
				super.onRequestError(requestCode, errorCode);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.view_neterror_tv_btn:
			// The error-view retry reloads with the full loading view.
			loadMedicines(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected final void initData() {
		// 读取查询关键字及药品类型
		Intent intentUp = getIntent();
		keyword = intentUp.getStringExtra("keyword");
		medicineType = intentUp.getStringExtra("type");
	}

	@Override
	public void onRequestSuccess(int actionId, String result) {
		super.onRequestSuccess(actionId, result);
		if (actionId == 0) {
			try {
				JsonParser2.getInstance();
				response = JsonParser2.parseMedicineList(result);
				// Appends rather than replaces; the adapter shares this list, so
				// notifyDataSetChanged is enough to redraw.
				medicines.addAll(response.getMedicines());
				adapter.notifyDataSetChanged();

				// 判断是否需要继续加载
				if (response.getTotal() <= medicines.size()) {
					listView.showFooterView(3);
					noMoreData = true;
				}
				if (medicines.size() == 0) {
					showHint("暂无相关药品");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only issues a refresh-style load; page and the list are not reset.
	 */
	protected void refresh() {
		loadMedicines(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.medicine_list_layout);

		listView = (WaderListView) findViewById(R.id.realtimeListView);
		listView.setPadding(0, 0, 0, 0);
		listView.initLoadingViews(R.layout.foot_loading, R.id.footer_loading, R.id.footer_error);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new MedicineListFooterListener(this));
		// The list must exist before the adapter, which is built on this same instance.
		medicines = new ArrayList<MedicineDescrip>();
		adapter = new MedicineListAdapter(
				getApplicationContext(), medicines);
		listView.setAdapter(adapter);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoaderManager.getInstance(this).getLoader("img_small").resume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are shifted by one, and position 0 is ignored; for example, position 1 opens
		// medicines[0].
		if (position > 0 && position - 1 < medicines.size()) {
			Intent intent = new Intent(this, SearchMedicineDetailActivity.class);
			intent.putExtra("id", medicines.get(position - 1).id);
			intent.putExtra("name", medicines.get(position - 1).name);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 5 with 6 visible gives 10.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every scroll-state change. It loads the next page when the last row is visible,
		// the end is not reached and no request is in flight.
		if (lastVisibleItem >= medicines.size() - 1 && !noMoreData && !requestingFlags[0]) {
			listView.showFooterView(1);
			loadMedicines(false);
		}
	}

	/**
	 * 请求数据的方法
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	public final void loadMedicines(boolean isRefresh) {
		// Incremented before use, so the first call asks for page 1.
		page = page + 1;
		requestingFlags[0] = true;
		hintText.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		HttpParams params = new HttpParams();
		params.put("keyword", keyword);
		params.put("type", medicineType);
		params.put("page", String.valueOf(page));
		params.put("count", "10");
		if (isRefresh) {
			super.showLoading();
		} else {
			listView.showFooterView(1);
		}
		httpClient.post("http://api.example/v4/drug/iiy_drug_list", params,
				responseHandler, 0);
	}
}
