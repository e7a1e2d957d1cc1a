/*
 * Shows every review of one drug as a scrolling list loaded ten at a time. loadPage uses its index
 * both as the requestingFlags slot and as the request code: 0 loads a fresh first page and 1 loads
 * the next page. onRequestSuccess appends parsed items to the list the adapter shares and sets
 * noMoreData at the end. Scrolling to the bottom or tapping the footer asks for more until that
 * flag is set.
 */
package com.ts.zys.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.CommentAdapter;
import com.ts.zys.bean.search.CommentItem;
import com.ts.zys.bean.search.ListResult;
import com.ts.zys.parser.search.JsonParser2;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 全部点评
 */
public class MedicineCommentListActivity extends BaseActivity implements AbsListView.OnScrollListener {

	WaderListView listView = null;
	private CommentAdapter adapter = null;
	private List<CommentItem> comments = null;
	int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.layout_list_view);
		listView = (WaderListView) findViewById(R.id.list_view);
		listView.initLoadingViews(R.layout.waderlistview_footer,
				R.id.footer_pb, R.id.footer_tv);
		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {

			@Override
			public void loadMore(WaderListView list, int where) {
				loadPage(1, false);
			}
		});
		// adapter is created in initData, so that must already have run for the list to get a
		// non-null adapter.
		listView.setAdapter(adapter);
		loadPage(0, true);
	}

	@Override
	protected final void initData() {
		drugId = this.getIntent().getStringExtra("id");
		comments = new ArrayList<CommentItem>();
		adapter = new CommentAdapter(this, comments);
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.view_neterror_tv_btn:
			netErrorLayout.setVisibility(View.GONE);
			loadPage(0, true);
			break;
		default:
			super.finishWithAnim();
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("全部点评");
	}

	private boolean atListBottom = false;
	private boolean noMoreData = false;
	private String drugId = "";

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// More rows load only once scrolling stops with the last row visible, and never for an
		// empty list or after the end is reached.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListBottom) {
			if (comments.size() > 0 
					&& !noMoreData) {
				listView.showFooterView(1);
				loadPage(1, false);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is on screen, e.g. with 8 rows visible from row 12 out of 20, 12
		// + 8 >= 20.
		atListBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	private void loadPage(int index, boolean loading) {
		// A request of the same kind already in flight makes this call a no-op.
		if (requestingFlags[index]) {
			return;
		}
		requestingFlags[index] = true;
		if (loading) {
			showLoading();
		}
		if (index == 0) {
			hintText.setVisibility(View.GONE);
			page = 1;
		} else {
			// The counter advances before the request; the error and parse-failure paths step it
			// back, so a retry asks for the same page.
			page++;
		}
		HttpParams params = new HttpParams();
		params.put("id", drugId);
		params.put("page",
				String.valueOf(page));
		params.put("count",
				String.valueOf(10));
		httpClient.get(
				"http://api.example/v4/drug/iiy_comment_list",
				params, responseHandler, index);
	}

	@Override
	public final void onRequestSuccess(int useCode, String content) {
		super.onRequestSuccess(useCode, content);
		try {
			JsonParser2.getInstance();
			ListResult<CommentItem> result = JsonParser2
					.parseCommentList(content);
			comments.addAll(result.list);
			// Detects the end on a short page or when the loaded count reaches total, e.g. with
			// total 25 the pages return 10, 10 and 5, and the 5 stops further loads.
			if (result.list.size() < 10
					|| comments.size() == result.total) {
				noMoreData = true;
				listView.showFooterView(3);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			if (useCode == 0) {
				showHint(getString(R.string.no_data));
			} else {
				page--;
			}
		}
	}

	@Override
	public final void onRequestError(int useCode, int code) {
		if (useCode == 0) {
			super.onRequestError(useCode, code);
		} else {
			page--;
			listView.showFooterView(2);
		}
	}
}
