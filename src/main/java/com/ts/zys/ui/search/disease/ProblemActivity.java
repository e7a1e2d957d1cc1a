/*
 * A paged list of questions for the group's disease. Each page of 10 is requested with the group's
 * title as keyword and its diseaseId, then appended to items, which the adapter displays. The
 * group calls ensureLoaded() on the tab's first selection. When scrolling stops at the end of the
 * list, the next page is requested, and tapping a row opens that question's detail. pageNumber is
 * raised before each request and lowered again when the request fails or its response cannot be
 * parsed.
 */
package com.ts.zys.ui.search.disease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.ProblemAdapter;
import com.ts.zys.bean.search.ProblemItem;
import com.ts.zys.bean.search.ProblemListResult;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.ts.zys.ui.ask.QuestionInforActivity;

public class ProblemActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    protected WaderListView listView = null;
    /**
     * The page of the latest request. It starts at 1 on a fresh load and is raised for each
     * further page.
     */
    protected int pageNumber = 0;
    protected int totalCount;
    protected ProblemAdapter adapter;
    protected List<ProblemItem> items = null;
    /**
     * Set true once items holds at least totalCount entries, or when a page comes back empty.
     * onScrollStateChanged() requests another page only while it is false.
     */
    protected boolean hasMore;
    protected boolean reachedEnd = false;
    protected LinearLayout emptyLayout;
    protected TextView emptyText;

    private int lastScrollY = 0;
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_problem);

        listView = (WaderListView) this.findViewById(R.id.activity_problem_listview_pull_refresh);
        NumberUtils.setupListView(listView);
        listView.initLoadingViews(R.layout.wader_list_view_foot_layout, R.id.wader_list_view_foot_layout_progressbar, R.id.wader_list_view_foot_layout_text);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        emptyLayout = (LinearLayout) findViewById(R.id.activity_default_data_empty_layout);
        emptyText = (TextView) findViewById(R.id.activity_default_data_empty_layout_text);

        listView.setOnFooterClicklistener(new ProblemFooterClickListener(this));
        // Binds the adapter built in initData(); if initData() has not run yet, adapter is still
        // null at this point.
        listView.setAdapter(adapter);
    }

    @Override
    protected final void initData() {
        items = new ArrayList<ProblemItem>();
        adapter = new ProblemAdapter(this, ((DiseaseDetailActivityGroup) getParent()).getImageCache() , items);
        // The keyword is read once here, so a later change to the group's title does not reach
        // this list.
        keyword = ((DiseaseDetailActivityGroup) getParent()).title;
    }

    @Override
    protected final void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void onViewClick(int i) {
        super.onViewClick(i);
        switch (i) {
            case R.id.view_neterror_tv_btn: {
                netErrorLayout.setVisibility(View.GONE);
                // Retrying after a network error restarts from page 1.
                loadPage(0, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads only when the list is still empty, so a later call after data has arrived sends no
     * request.
     */
    public final void ensureLoaded() {
        if (items.size() <= 0) {
            loadPage(0, true);
        }
    }

    @Override
    protected final void onRequestSuccess(int requestId, String jsonResponseString) {
        super.onRequestSuccess(requestId, jsonResponseString);

        try {
            ProblemListResult result = ProblemDataParser.getInstance().parseProblemList(jsonResponseString);

            // New rows are appended, so items accumulates across pages.
            items.addAll(result.getItems());

            totalCount = Integer.parseInt(result.getTotal());

            // With a total of 25 and pages of 10, items grows to 10, then 20, then 25. hasMore
            // stays false until the third page, when 25 >= 25 makes it true.
            if (items.size() >= totalCount) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            // An empty page also sets the flag, which stops further page requests.
            if (result.getItems().size() == 0) {
                hasMore = true;
            }

            adapter.notifyDataSetChanged();

            if (items.size() <= 0) {
                showEmptyState(true);
            } else {
                showEmptyState(false);

                if (hasMore) {
                    listView.showFooterView(3);
                } else {
                    listView.showFooterView(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Undoes the increment made by loadPage(), so the next request asks for the same page
            // again.
            pageNumber--;
            listView.hideFooter();
            showNetError();
        }
    }

    private void showEmptyState(boolean empty) {
        if (empty) {// 显示提示条
            String empty_tip = "没有找到 “" + keyword + "” 相关的内容！您可以直接 咨询医生";
            // The last four characters of the tip are colored orange.
            NumberUtils.setTextColorFrom(emptyText, empty_tip, empty_tip.length() - 4,
                    getResources().getColor(R.color.apply_orange));
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {// 隐藏提示条
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    protected final void loadPage(int index, boolean hideFooter) {
        // requestingFlags[index] guards against a duplicate request per slot. Index 0 is the first-page
        // load and 1 is the next page.
        if (!requestingFlags[index]) {
            requestingFlags[index] = true;

            if (hideFooter) {
                showLoading();
            }

            // Index 0 resets to page 1; any other index advances by one, so after page 3 an
            // index-1 call asks for page 4.
            if (index == 0) {
                pageNumber = 1;
            } else {
                pageNumber++;
            }
            HttpParams params = new HttpParams();
            params.put("keywords", keyword);
            params.put("count", "10");
            params.put("id", ((DiseaseDetailActivityGroup) getParent()).diseaseId);
            params.put("page", "" + pageNumber);
            httpClient.post(ApiConstants.DISEASE_PROBLEM_LIST, params, responseHandler, index);
        }
    }

    @Override
    protected final void onRequestError(int requestId, int errorType) {
        // Rolls back loadPage()'s increment. A failed first-page request uses the base error
        // handling, while a failed later page only changes the footer.
        pageNumber--;

        if (requestId == 0) {
            super.onRequestError(requestId, errorType);
        } else {
            listView.showFooterView(2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one: position 0 is skipped, and position p maps to
        // items.get(p - 1), so position 1 opens the first question.
        if (position > 0 && position <= items.size()) {
            Intent intent = new Intent(this, QuestionInforActivity.class);
            intent.putExtra("title", items.get(position - 1).getTitle());
            intent.putExtra("questionId", items.get(position - 1).getId());
            intent.putExtra("type", "1");
            this.startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // With firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21, 15 + 6 >= 21, so the
        // end has been reached.
        reachedEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        
        if (lastScrollY > firstVisibleItem) {
            ((DiseaseDetailActivityGroup) getParent()).showBottomBar();
        } else if (lastScrollY < firstVisibleItem) {
            ((DiseaseDetailActivityGroup) getParent()).hideBottomBar();
        }

        lastScrollY = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only after scrolling stops at the end of a non-empty list; loadPage()'s request
        // flags keep repeated stops from sending duplicate requests.
        if (scrollState == SCROLL_STATE_IDLE && reachedEnd && items.size() > 0) {
            if (!hasMore) {
                listView.showFooterView(1);
                loadPage(1, false);
            } else {
                listView.showFooterView(3);
            }
        }
    }

}
