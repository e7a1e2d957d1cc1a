/*
 * One tab of the science screen: a pull-to-refresh list of articles for a single category, paged
 * ten at a time. A refresh (request type 0) resets to page 1 and replays any cached first page
 * before the network reply arrives. Load-more (type 1) advances pageIndex. Type 2 is a
 * share-statistics report whose replies and errors are ignored. The reply handlers roll pageIndex
 * back when a load-more fails and drop the cache when a refresh fails. Category "850" switches the
 * list to share mode, where rows carry a share callback instead of opening the article.
 */
package com.ts.zys.ui.science;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ts.zys.R;
import com.ts.zys.adapter.science.ScienceListAdapter;
import com.ts.zys.bean.findhealth.ScienceArticle;
import com.ts.zys.bean.findhealth.ScienceClass;
import com.ts.zys.bean.findhealth.ScienceList;
import com.ts.zys.ui.index.search.ScrollAbleFragment;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 科普列表 Fragment。科普主页Tab中的一个Item
 */
public class ScienceListFragment extends ScrollAbleFragment implements AdapterView.OnItemClickListener {

    JKYRefreshListView listView;
    ScienceClass category;
    ScienceListAdapter listAdapter;

    List<ScienceArticle> articles;
    /**
     * The page last requested: a refresh sets it to 1, and each load-more adds 1 before sending.
     */
    int pageIndex;
    // 标志：是否在接口处就加在成功了数据，true时失败就不用显示错误信息重试布局
    private boolean hasLoaded;
    // 是否是可分享的科普列表
    private boolean isShareList;

    /**
     * The category is stored in the arguments bundle rather than a field, so it survives when the
     * framework recreates the fragment.
     */
    public static ScienceListFragment newInstance(ScienceClass clazz) {
        ScienceListFragment fragment = new ScienceListFragment();
        Bundle args = new Bundle();
        args.putSerializable("clazz", clazz);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            category = (ScienceClass) bundle.getSerializable("clazz");

            if (category != null) {
                // Only the category whose id equals "850" turns on share mode. A missing argument
                // leaves category null and isShareList false.
                isShareList = TextUtils.equals(category.getId(), "850");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.frag_science_list);

        // Sets up the list and fires the first request every time the view is created.
        loadData();
        return rootView;
    }

    @Override
    protected final void initViews() {
        articles = new ArrayList<>();
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }
    @Override
    protected final void loadData() {
        listView = contentLayout.findViewById(R.id.frag_science_list_lv);
        listView.setPullToRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listAdapter = new ScienceListAdapter(activity, articles, isShareList);
        listView.setAdapter(listAdapter);

        // In share mode, rows get a share callback and item clicks are left unset; otherwise
        // tapping a row opens the article.
        if (isShareList) {
            listAdapter.setShareCallback(new ScienceShareCallback(this));
        } else {
            listView.setOnItemClickListener(this);
        }
        listView.setPullableViewListener(new ScienceListPullListener(this));

        showEmptyHint("正在加载，请稍候…");
        loadList();
    }

    final void loadList() {
        // requestLoading[0] guards the refresh. It is set here before posting, so any further call
        // returns immediately while it stays true; slot 1 guards load-more.
        if (requestLoading[0]) return;
        requestLoading[0] = true;
        pageIndex = 1;
        HttpParams params = new HttpParams();
        params.put("type", category.getId());
        params.put("page", pageIndex);
        params.put("count", 10);                // 获取的数量
        params.put("tishi", 1);
        // Request type 0 uses cache mode FIRST_CACHE_THEN_REQUEST under the key "science_list_"
        // plus the category id. This key must match the removals in the error handlers.
        HttpClient2.post("https://api.example/v8/launch/article", params, 0, CacheMode.FIRST_CACHE_THEN_REQUEST, "science_list_" + category.getId(), this);
    }

    @Override
    protected void handleJson(int t, String json) {
        super.handleJson(t, json);
        // Type 2 is the share report, and its reply carries no list.
        if (t == 2) {
            Logger.i("辟谣分享统计上报成功");
            return;
        }
        try {
            ScienceList list = JSONObject.parseObject(json, ScienceList.class);

            // A refresh replaces the list. A page with fewer than 10 items means there are no
            // further pages: 7 items turns load-more off, while exactly 10 keeps it on. If the
            // reply has no list, the old items are still cleared.
            if (t == 0) { // 下拉刷新
                articles.clear();
                if (list != null && list.getScienceList() != null) {
                    // Once this is set, later failures keep the current list and skip the retry
                    // hint.
                    hasLoaded = true;
                    if (list.getScienceList().size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    articles.addAll(list.getScienceList());
                }
            } else if (t == 1) { // 上拉加载更多
                if (list != null && list.getScienceList() != null) {
                    if (list.getScienceList().size() < 10) {
                        listView.setPullLoadEnable(false);
                    }
                    articles.addAll(list.getScienceList());
                } else { // 没有返回数据或者为空
                    listView.setPullLoadEnable(false);
                }
            }
            // Also reached after a successful refresh that returned nothing.
            if (articles.size() <= 0) {
                showEmptyHint("暂无相关的数据");
            }
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Calls the base class handler, not this class's override.
            super.handleBaseJsonException();
            if (t == 0) {   // 出错时删除该缓存数据
                // Removing the cached page stops an unparseable reply from being shown first on
                // the next refresh.
                CacheManager.INSTANCE.remove("science_list_" + category.getId());
            }
            if (t == 1) {// 上拉加载失败时回退页码
                // Undoes loadMore's increment so the next pull asks for the same page again. For
                // example, if page 3 fails, pageIndex returns to 2 and the next loadMore requests
                // 3.
                pageIndex--;
            }
        }
    }
    @Override
    public void onCacheSuccess(String json, Call request, int t) {
        // Cached text goes through the base onSuccess, the same route as a network reply, with the
        // request type it was cached under.
        super.onSuccess(json,t);
    }

    @Override
    protected void handleResult400(int t, String message) {
        // Failures of the share report are silent.
        if (t == 2) {
            return;
        }
        super.handleResult400(t,message);
        showRetryHint(message);
        if (t == 0) {   // 出错时删除该缓存数据
            CacheManager.INSTANCE.remove("science_list_" + category.getId());
        }

        if (t == 1) {// 上拉加载失败时回退页码
            pageIndex--;
        }
    }

    @Override
    protected final void showRequestError(Response call, int t) {
        if (t == 2) {
            return;
        }
        // A network failure does not remove the cache, unlike the 400 and parse-failure paths.
        super.showRequestError(call, t);
        showRetryHint("网络连接失败,请点击重试");
        if (t == 1) {// 上拉加载失败时回退页码
            pageIndex--;
        }
    }

    @Override
    protected void handleBaseJsonException() {
        super.handleBaseJsonException();
        showRetryHint("数据解析失败，请点击重试");
    }

    private void showRetryHint(String hint) {
        // Acts only before any successful refresh. The enabled hint is clickable and leads to
        // doClickAction, which reloads.
        if (!hasLoaded) {
            showHint(hint);
            hintText.setEnabled(true);
        }
    }

    private void showEmptyHint(String hint) {
        showHint(hint);
        // Disabled so the loading or empty hint cannot trigger a reload.
        hintText.setEnabled(false);
    }

    @Override
    public void onAfter(String result, Exception e, int t) {
        super.onAfter(result, e, t);

        // Ends the refresh or load-more animation that matches the request type; type 2 touches
        // neither.
        if (t == 0) {
            listView.onFinishRefresh();
        } else if (t == 1) {
            listView.onFinishLoadMore();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Row 0 is skipped and row n maps to article index n - 1, so row 3 opens articles.get(2).
        // Share mode ignores taps entirely.
        if (position == 0 || isShareList) return;
        if (articles != null && position <= articles.size()) {
            ScienceArticle article = articles.get(position - 1);

            Navigator.toAPPWeb(activity, article.getUrl(), article.getTitle(),
                    false, app.webTaskPending);
        }
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.page_tv_hint) {
            // The retry hint reloads the list starting from page 1.
            loadList();
        }
    }

    /*
     * 返回该Fragment中可滚动的view
     */
    @Override
    public View getScrollableView() {
        // Null until loadData has run.
        return listView;
    }

    public void setRefreshEnable(boolean enable) {
        // Needs listView to exist, so it must not be called before loadData.
        listView.setPullToRefreshEnable(enable);
    }

    /**
     * 滚动到顶部并自动刷新列表数据
     */
    public void autoRefresh() {
        if (listView != null) {
            listView.setSelection(0);
            // Waits 100 ms after scrolling to the top before running the refresh task, which is
            // given this fragment.
            listView.postDelayed(new ScienceListRefreshTask(this), 100);
        }
    }

    /**
     * 上报辟谣分享统计
     */
    void reportShare(String pid) {
        // An empty or null pid sends nothing.
        if (!TextUtils.isEmpty(pid)) {
            HttpParams params = new HttpParams();
            params.put("pid", pid);
            // Type 2 bypasses the requestLoading guards and uses no cache.
            HttpClient2.post("https://api.example/v3/health/piyao_share", params, 2, this);
        }
    }

    /**
     * 上拉加载下一页
     */
    void loadMore() {
        // Unlike a refresh, load-more sends no "tishi" parameter and uses no cache key.
        if (!requestLoading[1]) {
            requestLoading[1] = true;
            pageIndex++;
            HttpParams params = new HttpParams();
            params.put("type", category.getId());
            params.put("page", pageIndex);
            params.put("count", 10);
            HttpClient2.post("https://api.example/v8/launch/article", params, 1, this);
        }
    }
}
