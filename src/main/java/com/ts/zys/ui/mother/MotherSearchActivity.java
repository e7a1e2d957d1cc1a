/*
 * Runs the mother-and-baby search screen: a search box, a row of recent keywords, live suggestions
 * while typing, and a paged list of results. Recent keywords are read from cacheHelper as a JSON
 * array in initData, reordered in doSearch, and written back or removed in onDestroy. Each request
 * goes through HttpClient2 with this activity as the callback and a request code: 0 for a first
 * search, 1 for the next page, 2 for suggestions. Every response hook switches on that code. The
 * page counter and resultList are shared between the first search and later pages, so a failed
 * page load steps page back.
 */
package com.ts.zys.ui.mother;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.RomUtil;
import com.ixvivel.libs.views.ClearEditText;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.mother.SearchResultAdapter;
import com.ts.zys.adapter.mother.SearchTipsAdapter;
import com.ts.zys.bean.mother.SearchResultBean;
import com.ts.zys.bean.mother.SearchResultBean.IndexInfo.SearchDoctorBean;
import com.ts.zys.bean.mother.SearchTipsBean;
import com.ts.zys.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity - 母婴专区 - 搜索页面
 */
public class MotherSearchActivity extends BaseActivity implements OnItemBeanClickListener<String> {
    /**
     * Current search term; doSearch and loadMore send it as kw, so it must be set before either
     * runs.
     */
    String keyword;
    /**
     * One-based page of the last result request; doSearch resets it to 1, loadMore increments it
     * before sending, and the error hooks for code 1 undo that increment.
     */
    int page;
    String pageSize = "10";

    boolean suppressTextWatch;//阻止TextWatcher，因为输入关键词后，TextView的text会改变，触发了TextWatcher

    /**
     * Recent keywords, newest first; doSearch trims it to at most five.
     */
    List<String> historyList;
    /**
     * Rows shown by resultAdapter; each first search replaces it and each later page extends it in
     * place.
     */
    private List<SearchDoctorBean> resultList;

    View historyLayout;
    ClearEditText searchEditText;
    FlexboxLayout historyTagLayout;

    private RecyclerView tipsRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private View loadingView;

    private SearchTipsAdapter tipsAdapter;
    private SearchResultAdapter resultAdapter;

    /**
     * Result taps go to this separate listener, while suggestion taps come back to onItemClick on
     * the activity itself.
     */
    private OnItemBeanClickListener<SearchDoctorBean> itemClickListener = new SearchItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseLayout.setBackgroundColor(Color.WHITE);
        layoutInflater.inflate(R.layout.act_mother_search, dataLayout);

        // Called here, right after the layout is inflated into dataLayout, because it looks up its
        // views in that layout.
        initListeners();
    }

    @Override
    protected final void setStatusBarColor() {
        super.setStatusBarColor();
        // API 22 and below lack the platform light-status-bar flag added in API 23, so these
        // devices get a gray bar instead of white with dark icons.
        if ((RomUtil.isOppo() || RomUtil.isVivo()) && Build.VERSION.SDK_INT <= 22) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_gray_eeeeee), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white_ffffff), 0);
            StatusBarUtil.setLightMode(this);
        }
    }

    @Override
    protected final void initData() {
        String strHistory = cacheHelper.getStringData("mother_search_history", null);
        // A missing or empty value, or one whose parsing throws, starts an empty list.
        if (TextUtils.isEmpty(strHistory)) {
            historyList = new ArrayList<>();
        } else {
            try {
                historyList = JSONArray.parseArray(strHistory, String.class);
            } catch (Exception e) {
                historyList = new ArrayList<>();
            }
        }
    }

    @Override
    protected final void initViews() {
        ViewGroup baseLayout = this.baseLayout;

        // The default title bar is swapped for the search bar layout, inserted as the first child
        // of baseLayout.
        baseLayout.removeView(titleLayout);
        baseLayout.addView(layoutInflater.inflate(R.layout.layout_mother_search_title, baseLayout, false), 0);
    }

    @Override
    protected final void initListeners() {
        loadingView = find(R.id.act_mother_search_loading);
        historyLayout = find(R.id.act_mother_search_history_layout);
        searchEditText = (ClearEditText) find(R.id.layout_mother_search_et);
        historyTagLayout = (FlexboxLayout) find(R.id.act_mother_search_history_tag);
        refreshLayout = (SmartRefreshLayout) find(R.id.act_mother_search_history_refresh_layout);
        tipsRecyclerView = (RecyclerView) find(R.id.act_mother_search_tips_rv);
        RecyclerView resultRecyclerView = (RecyclerView) find(R.id.act_mother_search_result_rv);

        // Clicks on these two ids are handled in doClickAction.
        click(R.id.layout_mother_search_cancel);
        click(R.id.act_mother_search_history_clear);

        tipsAdapter = new SearchTipsAdapter(this);
        tipsAdapter.setOnItemBeanClickListener(this);
        tipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tipsRecyclerView.addItemDecoration(com.ixvivel.jkyrecyclerview.divider.RecyclerDivider.newDrawableDivider(this,
                R.dimen.x1, R.drawable.divider_e5e5e5_inset_x30));
        tipsRecyclerView.setAdapter(tipsAdapter);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.divider_e5e5e5));
        resultRecyclerView.addItemDecoration(divider);
        resultAdapter = new SearchResultAdapter(this);
        resultAdapter.setOnItemBeanClickListener(itemClickListener);
        resultRecyclerView.setAdapter(resultAdapter);
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));

        searchEditText.setOnEditorActionListener(new EditorActionListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        // historyList must already be loaded by initData, since size() is called on it; an empty
        // list hides the whole history section.
        if (historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            if (historyLayout.getVisibility() == View.GONE && historyList.size() > 0)
                historyLayout.setVisibility(View.VISIBLE);

            historyTagLayout.removeAllViews();
            for (String keyword : historyList) {
                View view = layoutInflater.inflate(R.layout.layout_mother_search_history_tag, null);

                // The tag carries the keyword, because the listeners below are built from the
                // activity alone and the tag is the only per-tag value attached.
                view.setTag(keyword);
                view.setOnClickListener(new HistoryTagClickListener(this));
                ((TextView) view.findViewById(R.id.layout_mother_search_tag_tv)).setText(keyword);
                view.findViewById(R.id.layout_mother_search_delete).setOnClickListener(new HistoryDeleteClickListener(this));

                historyTagLayout.addView(view);
            }
        }
    }

    @Override
    protected void doClickAction(int widgetId) {
        switch (widgetId) {
            case R.id.layout_mother_search_cancel:
                finish();
                ActivityAnim.pushRightInAndOut(this);
                break;
            case R.id.act_mother_search_history_clear:
                // The activity is passed as the dialog listener; pressing the dialog's confirm
                // button comes back here as dialog_prompt_btn_ok.
                DialogUtils.showDialog(this, "确认删除全部历史搜索记录？", "确认", "取消", this);
                break;
            case R.id.dialog_prompt_btn_ok:
                // Only the in-memory list is cleared; onDestroy then finds it empty and removes
                // the cached key.
                historyList.clear();
                historyTagLayout.removeAllViews();
                historyLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Records keyword in the history, hides the history and suggestion panels, and requests page 1
     * under code 0.
     */
    final void doSearch() {
        //首先添加搜索记录
        for (String s : historyList) {
            // Breaking right after the remove keeps the enhanced for loop from throwing
            // ConcurrentModificationException. A repeated keyword is moved to the front rather
            // than duplicated.
            if (s.equals(keyword)) {
                historyList.remove(s);
                break;
            }
        }
        historyList.add(0, keyword);
        // Example: with [a,b,c,d,e], searching c gives [c,a,b,d,e]; searching f gives
        // [f,a,b,c,d,e], and then e at index 5 is dropped.
        while (historyList.size() > 5) {
            historyList.remove(5);
        }
        if (historyLayout != null && historyLayout.getVisibility() == View.VISIBLE) {
            historyLayout.setVisibility(View.GONE);
        }
        if (tipsRecyclerView != null && tipsRecyclerView.getVisibility() == View.VISIBLE) {
            tipsRecyclerView.setVisibility(View.GONE);
        }

        // With nothing on screen yet, the full-page loading view is shown (onAfter hides it for
        // code 0). Otherwise the base loading indicator is used and the old results stay visible.
        if (resultList == null || resultList.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            showLoading();
        }

        page = 1;
        HttpParams params = new HttpParams();
        params.put("kw", keyword);
        params.put("page", page);
        params.put("pagesize", pageSize);
        HttpClient2.post("https://api.example/v8/abaoma/sosolist", params, 0, this);
    }

    @Override
    protected void handleJson(int what, String json) {
        super.handleJson(what, json);
        switch (what) {
            case 0://搜索
                try {
                    SearchResultBean resultBean = JSONObject.parseObject(json, SearchResultBean.class);
                    // A null index_wzinfo throws here and falls to the catch, which shows a
                    // load-failure hint.
                    resultList = resultBean.getIndex_wzinfo().getIndexList();
                    SearchDoctorBean doctorBean = resultBean.getIndex_tuijian();
                    if (doctorBean != null) {
                        if (resultList == null) resultList = new ArrayList<>();
                        // The recommended doctor is flagged and put first, so the list can be
                        // created here even when the page itself had no rows.
                        doctorBean.setDoctorExplain(true);
                        resultList.add(0, doctorBean);
                    }
                    refreshLayout.setVisibility(View.VISIBLE);
                    resultAdapter.setData(resultBean.getIndex_wzinfo().getIndexCount(), resultList);
                    if (resultList == null || resultList.size() == 0) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        // setNoMoreData(false) clears a no-more-data state left by paging through
                        // an earlier keyword.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    }
                } catch (Exception e) {
                    showHint("数据加载失败，请稍后再试", false);
                }
                break;

            case 1://加载更多
                try {
                    SearchResultBean resultBean = JSONObject.parseObject(json, SearchResultBean.class);
                    List<SearchDoctorBean> moreDoctor = resultBean.getIndex_wzinfo().getIndexList();
                    // An empty or missing page ends paging; a parse failure below ends it the same
                    // way.
                    if (moreDoctor == null || moreDoctor.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // The adapter holds resultList itself, so the new rows start at the old size.
                        int start = resultList.size();
                        resultList.addAll(moreDoctor);
                        resultAdapter.notifyItemRangeInserted(start, moreDoctor.size());
                    }
                } catch (Exception e) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                break;

            case 2://关键词联想
                // Suggestions replace the history panel; this branch has no try, so a parse
                // failure is left to the caller.
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    historyLayout.setVisibility(View.GONE);
                }
                if (tipsRecyclerView.getVisibility() == View.GONE) {
                    tipsRecyclerView.setVisibility(View.VISIBLE);
                }
                SearchTipsBean tipsBean = JSONObject.parseObject(json, SearchTipsBean.class);
                tipsAdapter.setData(tipsBean);
                break;
        }
    }

    @Override
    public void onAfter(String json, Exception e, int what) {
        super.onAfter(json, e, what);
        switch (what) {
            case 0://搜索
                // Hides the full-page loading view shown by doSearch; for code 1 the footer
                // spinner is stopped instead.
                loadingView.setVisibility(View.GONE);
                break;

            case 1://加载更多
                refreshLayout.finishLoadMore();
                break;

            case 2://关键词联想
                break;
        }
    }

    @Override
    public void handleNetErr(okhttp3.Call call, okhttp3.Response response, Exception e, int what) {
        super.handleNetErr(call, response, e, what);
        switch (what) {
            case 0://搜索
                if (resultList == null || resultList.size() == 0) {
                    // The hint is shown only when no results are on screen, so a failed re-search
                    // keeps the earlier list visible.
                    showHint("网络加载失败，请稍后重试", false);
                }
                break;

            case 1://加载更多
                // Undoes loadMore's increment. Example: a failed request for page 2 sets page back
                // to 1, so the next loadMore asks for page 2 again.
                page--;
                break;

            case 2://关键词联想
                break;
        }
    }

    @Override
    protected void handleResult400(int requestCode, String hint) {
        super.handleResult400(requestCode, hint);
        switch (requestCode) {
            case 0://搜索
                if (resultList == null || resultList.size() == 0) {
                    // The server-supplied hint is shown only when no earlier results are on
                    // screen.
                    showHint(hint, false);
                }
                break;

            case 1://加载更多
                // Rolls back the page increment, as in handleNetErr.
                page--;
                break;

            case 2://关键词联想
                break;
        }
    }

    @Override
    protected void handleBaseJsonException(int what) {
        super.handleBaseJsonException(what);
        switch (what) {
            case 0://搜索
                if (resultList == null || resultList.size() == 0) {
                    showHint("网络加载失败，请稍后重试", false);
                }
                break;

            case 1://加载更多
                page--;
                break;

            case 2://关键词联想
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty list removes the cache key, so a cleared history stays cleared on the next
        // visit.
        if (historyList.size() > 0) {
            cacheHelper.setStringData("mother_search_history", JSONArray.toJSONString(historyList));
        } else {
            cacheHelper.remove("mother_search_history");
        }
    }

    /**
     * 响应搜索联想词条点击事件
     */
    @Override
    public void onItemClick(View view, int position, String bean) {
        // The tapped suggestion becomes the keyword and the search runs at once.
        keyword = bean;
        suppressTextWatch = true;//阻止触发 TextWatcher，否则 TextView 修改 text 后会重新加载联想词
        searchEditText.setText(keyword);
        suppressTextWatch = false;
        doSearch();
    }

    /**
     * 加载下一页搜索结果
     */
    static void loadMore(MotherSearchActivity activity) {
        // Increments page before sending; the error hooks for code 1 decrement it if the request
        // fails.
        activity.page++;
        HttpParams params = new HttpParams();
        params.put("kw", activity.keyword);
        params.put("page", activity.page);
        params.put("pagesize", activity.pageSize);
        HttpClient2.post("https://api.example/v8/abaoma/sosolist", params, 1, activity);
    }

    /**
     * 加载关键词联想，先取消上一次未完成的联想请求
     */
    static void loadSearchTips(MotherSearchActivity activity, String keyword) {
        // Cancels any pending request tagged searchTips, so a slow answer for an earlier keyword
        // cannot overwrite the newer suggestions.
        HttpClient2.getInstance().cancelTag("searchTips");
        HttpParams params = new HttpParams();
        params.put("kw", keyword);
        // unique_id is added only when the user is logged in and user info is present; otherwise
        // only kw is sent.
        if (activity.application.loggedIn && activity.application.userInfo != null) {
            params.put("unique_id", activity.application.userInfo.uniqueId);
        }
        HttpClient2.post("https://api.example/v8/abaoma/sohotlist", params, 2, activity, "searchTips");
    }
}
