/*
 * Lists drug-use guidance for a search keyword, ten per page, and opens the matching question when
 * a row is tapped. Paging works like this: loadPage's index is both the requestingFlags slot and
 * the request code, 0 for the first page and 1 for the next. onRequestSuccess appends to the list
 * shared with the adapter and marks the end. Scrolling to the bottom or tapping the footer fetches
 * the next page, and onItemClick maps list positions back to guides.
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
import com.ts.zys.adapter.search.GuideAdapter;
import com.ts.zys.bean.search.GuideItem;
import com.ts.zys.bean.search.ListResult;
import com.ts.zys.parser.search.JsonParser2;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.ts.zys.ui.ask.QuestionInforActivity;

/**
 * 全部用药指导
 */
public class MedicineGuideListActivity extends BaseActivity implements
		AbsListView.OnScrollListener ,AdapterView.OnItemClickListener{

	WaderListView listView = null;
	private GuideAdapter adapter = null;
	private List<GuideItem> guides = null;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.layout_list_view);
		listView = (WaderListView) findViewById(R.id.list_view);
		listView.initLoadingViews(R.layout.waderlistview_footer,
				R.id.footer_pb, R.id.footer_tv);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {

			@Override
			public void loadMore(WaderListView list, int where) {
				loadPage(1, false);
			}
		});
		listView.setAdapter(adapter);
		loadPage(0, true);
	}

	@Override
	protected final void initData() {
		keyword = this.getIntent().getStringExtra("keyword");
		guides = new ArrayList<GuideItem>();
		adapter = new GuideAdapter(this, guides);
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
		titleText.setText("全部用药指导");
	}

	private boolean atListBottom = false;
	private boolean noMoreData = false;
	private String keyword = "";

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Only a list resting idle at its last row triggers the next page, and only while some
		// guides are loaded and the end has not been seen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListBottom) {
			if (guides.size() > 0 && !noMoreData) {
				listView.showFooterView(1);
				loadPage(1, false);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		atListBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	private void loadPage(int index, boolean loading) {
		if (requestingFlags[index]) {
			return;
		}
		requestingFlags[index] = true;
		if (loading) {
			showLoading();
		}
		if (index == 0) {
			page = 1;
		} else {
			// The page number advances before the request; the error and parse-failure paths below
			// step it back, so the next attempt repeats the same page.
			page++;
		}
		HttpParams params = new HttpParams();
		params.put("keyword", keyword);
		params.put("page",
				String.valueOf(page));
		params.put("count",
				String.valueOf(10));
		httpClient.get(
				"http://api.example/v4/drug/drug_guide",
				params, responseHandler, index);
	}

	@Override
	public final void onRequestSuccess(int useCode, String content) {
		super.onRequestSuccess(useCode, content);
		try {
			JsonParser2.getInstance();
			ListResult<GuideItem> result = JsonParser2.parseGuideList(content);
			guides.addAll(result.list);
			// Paging stops on a short page or when the loaded count equals total, e.g. with total
			// 20 it ends after the second full page because 20 == 20.
			if (result.list.size() < 10
					|| guides.size() ==  result.total) {
				noMoreData = true;
				listView.showFooterView(3);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// A bad first-page body leaves nothing to show, so the no-data hint appears; for a
			// later page only the counter is rolled back.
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
			// First-page failures go to the base handler; next-page failures revert the page and
			// switch the footer to state 2, whose tap calls loadPage(1, false) again.
			super.onRequestError(useCode, code);
		} else {
			page--;
			listView.showFooterView(2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guide i sits at position i + 1, so position 1 opens guides.get(0); position 0 and
		// positions past the last guide, such as the footer, are ignored.
		if(position >0 && position <= guides.size()){
			GuideItem item = guides.get(position -1);
			Intent intent =new Intent(this, QuestionInforActivity.class);
			intent.putExtra("title",item.title);
			intent.putExtra("questionId",item.questionId);
			intent.putExtra("type", "1");
			startActivity(intent);
		}
	}
}
