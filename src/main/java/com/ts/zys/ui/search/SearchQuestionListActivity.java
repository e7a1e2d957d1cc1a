/*
 * Lists questions that match a search keyword in a pull-to-refresh list with paged loading.
 * loadPage sets the page for its mode and sends that mode as the request code, so the callbacks
 * know whether to finish a refresh, clear and replace, append, or roll back the page number.
 * Scrolling to the bottom and stopping triggers a load-more, and the loading flag keeps requests
 * from overlapping. Tapping a row opens the question's page in SearchWebViewActivity.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.SearchQuestion;
import com.ts.zys.bean.search.SearchResult;
import com.ts.zys.adapter.search.QuestionAdapter;
import com.ts.zys.data.parser.SearchDataManager;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderRefreshListView;
import com.ts.zys.view.WaderRefreshListView.MyOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 相关问题列表页面
 */
public class SearchQuestionListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, MyOnScrollListener {

	WaderRefreshListView listView;
	private String keyword;
	private List<SearchQuestion> questions;
	private QuestionAdapter adapter;
	public final int MODE_RESET = 0;
	public final int MODE_REFRESH = 1;
	public final int MODE_LOAD_MORE = 2;
	/**
	 * Starts at 2, but onCreate's first request is MODE_RESET, which sets it to 1 before sending.
	 */
	private int page = 2;
	private boolean atBottom = false;
	/**
	 * Set whenever a request goes out and cleared by both callbacks; onScrollStateChanged only
	 * starts a load-more while it is false.
	 */
	private boolean loading = false;

	final void loadPage(int mode) {
		switch (mode) {
		case MODE_RESET:
			showLoading();
			page = 1;
			break;
		case MODE_REFRESH:
			page = 1;
			break;
		case MODE_LOAD_MORE:
			// After page 1 is shown, load-more asks for page 2; if that fails onRequestError steps
			// back to 1, so the next attempt asks for page 2 again.
			page++;
			break;
		}
		loading = true;
		HttpParams params = new HttpParams();
		params.put("keywords", keyword);
		params.put("page", String.valueOf(page));
		// substr is always "30", whichever page or mode is sent.
		params.put("substr", "30");
		httpClient.get("http://api.example/v6/ext/search", params,
				responseHandler, mode);
	}

	@Override
	protected final void onRequestError(int mode, int statusCode) {
		loading = false;
		switch (mode) {
		case MODE_RESET:
		case MODE_REFRESH:
			// Reset and refresh errors end the pull-to-refresh animation before the base class
			// handles the error.
			listView.onRefreshComplete();
			super.onRequestError(mode, statusCode);
			break;
		case MODE_LOAD_MORE:
			// Undoes the increment made in loadPage so a failed page is not skipped.
			page--;
			listView.showFooterView(2);
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(int mode, String content) {
		super.onRequestSuccess(mode, content);
		loading = false;
		try {
			if (mode == MODE_REFRESH) {
				listView.onRefreshComplete();
				// Old rows are cleared only on a successful refresh, so a failed refresh keeps
				// them; MODE_RESET does not clear and appends to the list.
				questions.clear();
			}
			SearchDataManager.init();
			// 解析结果
			SearchResult data = SearchDataManager.parseResult(content);
			// Fewer than 10 results is taken as the last page and footer state 3 is shown; a null
			// list adds nothing.
			if (data.questions != null && data.questions.size() < 10) {
				listView.showFooterView(3);
			}
			if (data.questions != null) {
				questions.addAll(data.questions);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			showHint(getString(R.string.server_error));
		}
	}

	@Override
	protected final void initData() {
		keyword = getIntent().getStringExtra("keyword");
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.view_neterror_tv_btn:
			// The error layout is hidden before reloading from page 1.
			netErrorLayout.setVisibility(View.GONE);
			loadPage(MODE_RESET);
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("相关问题");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_question_list);

		listView = (WaderRefreshListView) findViewById(R.id.list_view);
		listView.initLoadingViews(R.layout.layout_footview, R.id.foot_progress,
				R.id.foot_more);
		listView.setCacheColorHint(0);
		NumberUtils.setup(listView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnFooterClicklistener(new FooterClickListener(this));
		listView.setonRefreshListener(new RefreshListener(this));
		questions = new ArrayList<SearchQuestion>();
		adapter = new QuestionAdapter(getApplicationContext(), questions);
		listView.setAdapter(adapter);

		loadPage(MODE_RESET);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list puts one row ahead of the adapter's items, so list position 1 is adapter item 0
		// and positions outside the items are ignored.
		if (position - 1 < 0 || position - 1 >= adapter.getCount())
			return;
		Intent intent = new Intent(getApplicationContext(),
				SearchWebViewActivity.class);
		intent.putExtra("link",
				"http://mobile.example/askg/posts_detail/"
						+ ((SearchQuestion) adapter.getItem(position - 1)).id);
		intent.putExtra("title", "问题详情");
		startActivity(intent);
		ActivityTransition.animate(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts as at the bottom when the last visible row reaches one row before the end, e.g.
		// first 5, visible 6, total 12 gives 11 >= 11.
		atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more starts only when scrolling has stopped at the bottom, some questions are
		// already shown and no request is running.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom
				&& questions.size() > 0 && !loading) {
			listView.showFooterView(1);
			listView.setFooterViewVisiable();
			loadPage(MODE_LOAD_MORE);
		}
	}
}
