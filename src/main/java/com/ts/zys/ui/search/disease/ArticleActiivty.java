/*
 * Shows a paged list of articles related to the disease whose id the parent
 * DiseaseDetailActivityGroup holds, ten per request. loadArticles sends the request.
 * onRequestSuccess appends each parsed page to articles and decides from the page size and the
 * reported total whether more pages exist. The scroll callbacks fetch the next page when the list
 * settles at its end. pageNumber, noMoreData and reachedEnd are the state these paths share.
 */
package com.ts.zys.ui.search.disease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.RelatedArticleAdapter;
import com.ts.zys.bean.search.RelatedArticle;
import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ArticleActiivty extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	WaderListView articleList = null;
	RelatedArticleAdapter adapter = null;
	List<RelatedArticle> articles = null;
	int pageNumber = 0;
	/**
	 * Set by onScroll when the last visible row is the last row of the list, and read once
	 * scrolling stops.
	 */
	private boolean reachedEnd = false;
	/**
	 * Once set, no more next-page loads are triggered; nothing in this class clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * First visible position from the previous onScroll call, used to tell the scroll direction.
	 */
	private int lastFirstVisibleItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_disease_articles);
		articleList = (WaderListView) findViewById(R.id.activity_article_view);
		NumberUtils.setupListView(articleList);
		articleList.initLoadingViews(R.layout.common_consult_bottom_view,
				R.id.text_progress_view, R.id.text_footer_text_view);
		articleList.setOnItemClickListener(this);
		articleList.setOnScrollListener(this);
		articleList.setOnFooterClicklistener(new FooterClickListener(this));
		// Binds the adapter created in initData, so that method must already have run for the list
		// to show articles.
		articleList.setAdapter(adapter);
	}

	@Override
	protected final void initData() {
		articles = new ArrayList<>();
		adapter = new RelatedArticleAdapter(this, articles);
	}

	@Override
	protected final void onViewClick(int viewid) {
		super.onViewClick(viewid);
		switch (viewid) {
		case R.id.view_neterror_tv_btn:
			netErrorLayout.setVisibility(View.GONE);
			loadArticles(0, true);
			break;
		}
	}

	// type 0 loads the first page, type 1 the next page
	void loadArticles(int type, boolean showProgress) {
		// requestingFlags[type] stays set after this call, so a second request of the same type is
		// dropped until the base class clears the flag; duplicate scroll or retry events never
		// send two requests.
		if (!requestingFlags[type]) {
			requestingFlags[type] = true;
			if (showProgress) {
				showLoading();
			}
			if (type == 0) {
				pageNumber = 1;
			} else {
				// Rolled back by onRequestError and by the parse error path, so a failed next-page
				// request retries the same page.
				pageNumber++;
			}
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			params.a("disease_id",
					((DiseaseDetailActivityGroup) getParent()).diseaseId);
			params.a("page", String.valueOf(pageNumber));
			// The page size of 10 must match the check in onRequestSuccess that treats a shorter page
			// as the last one.
			params.a("count", String.valueOf(10));
			httpClient.post("http://api.example/v4/disease/relate_article", params,
					responseHandler, type);
		}
	}
	
	/**
	 * Loads the first page only while no article is held, so calls made after data has arrived do
	 * nothing.
	 */
	public final void loadIfEmpty() {
		if(articles.size() <= 0) {
			loadArticles(0, true);
		}
	}

	protected final void hideProgress() {
		dismissLoading();
	}

	@Override
	protected final void onRequestSuccess(int type, String result) {
		super.onRequestSuccess(type, result);
		hintText.setVisibility(View.GONE);
		articleList.setVisibility(View.VISIBLE);
		try {
			List<RelatedArticle> data = new ArrayList<RelatedArticle>();
			int totalCount = ProblemDataParser.getInstance().parseArticles(data, result);
			articles.addAll(data);
			// The list has ended when a page is shorter than 10 or the total is reached. Example:
			// total 23 and the third page returns 3 items, so the end footer shows. An empty first
			// page shows the no-articles hint instead.
			if (data.size() < 10
					|| articles.size() == totalCount) {
				if (articles.size() == 0) {
					hintText.setVisibility(View.VISIBLE);
					hintText.setText("没有相关文章");
					articleList.setVisibility(View.GONE);
				} else {
					noMoreData = true;
					articleList.showFooterView(3);
				}
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			pageNumber--;
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.text_error_darafile);
			articleList.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onRequestError(int type, int errorCode) {
		// First-page errors go to the base class handling. Next-page errors roll back pageNumber
		// and switch the footer so the same page can be retried.
		if (type == 0) {
			super.onRequestError(type, errorCode);
		} else {
			pageNumber--;
			articleList.showFooterView(2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not an article. Positions 1 to size map to index position - 1, so position
		// 1 opens articles.get(0).
		if (position > 0 && position <= articles.size()) {
			Intent intent = new Intent(this, SearchWebViewActivity.class);
			intent.putExtra("link", articles.get(position - 1).link);
			intent.putExtra("title", articles.get(position - 1).title);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		reachedEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Scrolling back toward earlier rows shows the parent's bottom bar and scrolling forward
		// hides it. An unchanged first position leaves the bar as it is.
		if (lastFirstVisibleItem > firstVisibleItem) {
			((DiseaseDetailActivityGroup) getParent()).showBottomBar();
		} else if (lastFirstVisibleItem < firstVisibleItem) {
			((DiseaseDetailActivityGroup) getParent()).hideBottomBar();
		}
		lastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling stops at the end of a non-empty list that
		// has not reached its last page. The footer shows progress instead of the full loading
		// view.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && reachedEnd
				&& articles.size() > 0 && !noMoreData) {
			articleList.showFooterView(1);
			loadArticles(1, false);
		}
	}
}
