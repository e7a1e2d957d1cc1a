/*
 * Shows one class of videos as a paged list: it reads type, class type and class name from the
 * launching intent, posts the soclasslist request with a page number, and keeps only the group
 * whose class type equals the requested one. Request id 1 loads the first page and replaces the
 * list, and id 2 loads the next page and appends to it. The same ids route responses in
 * handleJson, end the matching animation in onAfter and choose the error handling in
 * onRequestError. The page counter is shared by both loaders, the retry hint and the error path,
 * and the refresh and load-more listener gets this activity to call back into.
 */
package com.ts.zys.ui.video.type;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.video.childlist.VideoChildListAdapter;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.bean.video.VideoClassGroup;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 微视子分类页
 */
public class VideoChildTypeActivity extends BaseActivity implements OnItemBeanClickListener<VideoBean> {

    protected JRecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * 1-based page number sent with every list request; it is reset to 1 before a first-page load
     * and stepped back by one when a next-page request fails.
     */
    protected int page = 1;
    protected BaseRecyclerAdapter<VideoBean> adapter;
    /**
     * type and classType come from the intent, with -1 when the extra is absent; a classType of -1
     * leaves the calsstype parameter out of requests.
     */
    private int type;
    private int classType;
    private String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initListeners, which looks up the refresh view and
        // recycler view by id and immediately starts the first load.
        inflateDataLayout(R.layout.view_base_refresh_recyclerview_layout);
        initListeners();
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", -1);
            classType = getIntent().getIntExtra("class_type", -1);
            className = getIntent().getStringExtra("class_name");
        }
    }

    @Override
    protected final void initViews() {
        titleText.setText(className);
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        refreshLayout = (SmartRefreshLayout)find(R.id.common_refresh_view);
        recyclerView = (JRecyclerView)find(R.id.common_refresh_rv);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new VideoChildListAdapter(this);
        recyclerView.addAdapters(adapter);
        adapter.setOnItemBeanClickListener(this);

        // Load-more only fires on an explicit pull, and not while the list is shorter than the
        // screen, so a short first page does not lead to a page 2 request.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new VideoChildRefreshListener(this));

        page = 1;
        showLoadingHint("正在加载，请稍候…");
        loadFirstPage();
    }

    protected final void loadFirstPage() {
        // The request is posted only when tryBeginRequest accepts id 1; the same id comes back as
        // statusCode in handleJson and as method in onAfter.
        if (tryBeginRequest(1, false, "")) {
            HttpParams params = new HttpParams();
            params.put("type", type);
            if(classType != -1)
                params.put("calsstype", classType);
            params.put("page", page);
            HttpClient2.post("https://app.example/v8/video/soclasslist", params, 1, this);
        }
    }

    protected final void loadNextPage() {
        // Same request as loadFirstPage but under id 2, so its response is appended instead of
        // replacing the list; page is sent as it stands and is not changed here.
        if (tryBeginRequest(2, false, "")) {
            HttpParams params = new HttpParams();
            params.put("type", type);
            if(classType != -1)
                params.put("calsstype", classType);
            params.put("page", page);
            HttpClient2.post("https://app.example/v8/video/soclasslist", params, 2, this);
        }
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.page_tv_hint) {
            // Retrying from the hint view restarts at page 1, and the response replaces whatever
            // the list held.
            page = 1;
            loadFirstPage();
            showLoadingHint("正在加载，请稍候…");
        }
    }

    @Override
    public void handleJson(int statusCode, String jsonArray) {
        super.handleJson(statusCode, jsonArray);
        switch (statusCode) {
            case 1:
                try {
                    List<VideoBean> beans = null;
                    if (!TextUtils.isEmpty(jsonArray)) {
                        JSONObject json = JSONObject.parseObject(jsonArray);
                        String listString = json.getString("list");
                        if (!TextUtils.isEmpty(listString)) {
                            List<VideoClassGroup> classGroups = JSONArray.parseArray(listString, VideoClassGroup.class);
                            for (VideoClassGroup group : classGroups) {
                                // The response can hold several class groups, and only the first
                                // whose class type equals classType supplies the items. For
                                // example, with classType 5 and groups of types 3 and 5, the type
                                // 5 group's list is shown; with no match beans stays null.
                                if (group.getClasstype() == classType) {
                                    beans = group.getClassList();
                                    break;
                                }
                            }
                        }
                    }

                    // The list is cleared even when nothing matched, so an empty or unmatched
                    // response leaves an empty list and the 暂无数据 hint.
                    adapter.clear();
                    if(beans != null)
                        adapter.setData(beans);

                    if (adapter.getItemCount() == 0) {
                        showLoadingHint("暂无数据");
                    }
                } catch (Exception e) {
                    // Any parse failure lands here, and the retry hint appears only if the list is
                    // still empty.
                    handleBaseJsonException();
                }
                break;

            case 2:
                try {
                    List<VideoBean> beans = null;
                    if (!TextUtils.isEmpty(jsonArray)) {
                        JSONObject json = JSONObject.parseObject(jsonArray);
                        String listString = json.getString("list");
                        if (!TextUtils.isEmpty(listString)) {
                            List<VideoClassGroup> classGroups = JSONArray.parseArray(listString, VideoClassGroup.class);
                            for (VideoClassGroup group : classGroups) {
                                if (group.getClasstype() == classType) {
                                    beans = group.getClassList();
                                    break;
                                }
                            }
                        }
                    }

                    // New items go after the current last position; a null or empty page ends
                    // load-more for good and a toast says everything is loaded.
                    if (beans != null && beans.size() != 0)
                        adapter.addAll(adapter.getItemCount(), beans);
                    else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        showToast("已全部加载完毕");
                    }
                } catch (Exception e) {
                    handleBaseJsonException();
                }

                break;
        }
    }

    @Override
    public void onAfter(String id, Exception e, int method) {
        super.onAfter(id, e, method);
        if (method == 1) {
            // Ends the refresh or load-more animation that belongs to the finished request id,
            // with a 500 ms delay.
            refreshLayout.finishRefresh(500);
        } else if (method == 2) {
            refreshLayout.finishLoadMore(500);
        }
    }

    @Override
    public void handleBaseJsonException() {
        super.handleBaseJsonException();
        // A parse error keeps existing items on screen and only offers a retry when there is
        // nothing to show.
        if (adapter != null && adapter.getItemCount() == 0) {
            showRetryHint("数据解析错误,请点击重试");
        }
    }

    @Override
    public void handleResult400(int status_code, String message) {
        super.handleResult400(status_code, message);
        onRequestError(status_code);
    }

    @Override
    public void handleNetErr(Call httpCall, Response call, Exception e, int status_code) {
        super.handleNetErr(httpCall, call, e, status_code);
        onRequestError(status_code);
    }

    private void onRequestError(int status_code) {
        // A failed first page shows the retry hint only when no items are shown, and a failed next
        // page takes one off the page counter.
        if (status_code == 1) {
            if (adapter != null && adapter.getItemCount() == 0) {
                showRetryHint("网络连接失败,请点击重试");
            }
        } else if (status_code == 2) {
            page -= 1;
        }
    }

    private void showRetryHint(String hint) {
        // Retry hints leave the hint view enabled so it can be tapped, while loading and empty
        // hints disable it.
        showHint(hint);
        hintText.setEnabled(true);
    }

    private void showLoadingHint(String hint) {
        showHint(hint);
        hintText.setEnabled(false);
    }

    @Override
    public void onItemClick(View v, int position, VideoBean bean) {
        //跳转至微视详情
        Navigator.toVideoDetailsActivity(this, bean.getId(), bean.getType());
    }
}
