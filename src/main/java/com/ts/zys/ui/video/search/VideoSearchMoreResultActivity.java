/*
 * Runs the more-results page for one result kind, with paged loading. initData takes the kind and
 * the keyword from the intent, and initListeners, called from onCreate, relies on both: it fills
 * the search box, turns off pull-to-refresh while allowing manual load-more, picks a header and an
 * adapter for kind 1, 2 or 5, and requests page 1. Request id 1 loads a first page and replaces
 * the list; id 2 loads a further page and appends it. The shared page field is sent with every
 * request, reset to 1 for a new search, and stepped back when a next page fails.
 */
package com.ts.zys.ui.video.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.video.VideoTitleAdapter;
import com.ts.zys.adapter.video.search.VideoLiveResultAdapter;
import com.ts.zys.adapter.video.search.VideoMicroResultAdapter;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.bean.video.VideoListResponse;
import com.ts.zys.ui.Navigator;
import com.ts.zys.views.TipsEditText;

import java.util.List;

/**
 * 更多搜索结果页面
 */
public class VideoSearchMoreResultActivity extends BaseActivity
        implements OnItemBeanClickListener<VideoBean>, OnChildBeanClickListener<VideoBean> {

    TipsEditText searchEditText;
    int searchType;
    private String keyword;
    private JRecyclerView resultList;
    private SmartRefreshLayout refreshLayout;
    private BaseRecyclerAdapter<VideoBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.view_base_refresh_recyclerview_layout);
        initListeners();
    }

    @Override
    protected final void initViews() {
        baseLayout.removeView(titleLayout);
        View titleSearchLayout = layoutInflater.inflate(R.layout.view_video_search_title_layout,
                baseLayout, false);
        baseLayout.addView(titleSearchLayout, 0);
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("type", 0);
            keyword = getIntent().getStringExtra("key_word");
        }
    }

    @Override
    protected final void initListeners() {
        searchEditText = find(R.id.view_video_search_et_search_text);
        searchEditText.setText(keyword);
        // Puts the cursor after the keyword filled in above.
        searchEditText.setSelection(searchEditText.getText().length());
        click(R.id.view_video_search_tv_cancel);

        refreshLayout = find(R.id.common_refresh_view);
        // Load-more needs a pull-up gesture rather than starting at the end of the list, and
        // pull-to-refresh is turned off.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        resultList = find(R.id.common_refresh_rv);

        // Kind 1 uses the micro-result adapter; kinds 2 and 5 share the live-result adapter and
        // differ only in the header's title and number.
        if (searchType == 1) {
            resultList.addAdapters(new VideoTitleAdapter(this, 1, "漫画健康",
                    false, true, true));
            adapter = new VideoMicroResultAdapter(this);
        } else if (searchType == 2) {
            resultList.addAdapters(new VideoTitleAdapter(this, 2, "医生微视",
                    false, true, true));
            adapter = new VideoLiveResultAdapter(this);
        } else if (searchType == 5) {
            resultList.addAdapters(new VideoTitleAdapter(this, 5, "健康讲座",
                    false, true, true));
            adapter = new VideoLiveResultAdapter(this);
        }

        // Both listeners are set on the chosen adapter, so one must have been picked above.
        adapter.setOnChildBeanClickListener(this);
        adapter.setOnItemBeanClickListener(this);
        resultList.addAdapters(adapter);
        searchEditText.setOnEditorActionListener(new VideoSearchMoreEditorListener(this));
        refreshLayout.setOnRefreshLoadMoreListener(new VideoSearchMoreRefreshListener(this));
        // A fresh search always starts from page 1.
        page = 1;
        doSearch(searchEditText.getText().toString().trim(), true);
    }

    /**
     * Page number sent with both requests; handleLoadError lowers it by one after a failed
     * next-page load, so that the same page can be requested again.
     */
    protected int page = 1;

    final void doSearch(String s, boolean showLoading) {
        // The post goes out only when tryBeginRequest(1, ...) agrees, with showLoading passed
        // through to it.
        if (tryBeginRequest(1, showLoading, "")) {
            HttpParams params = new HttpParams();
            params.put("kw", s);
            params.put("type", searchType);
            params.put("page", page);
            HttpClient2.post("https://app.video-host.example/v8/video/sosolist", params, 1, this);
        }
    }

    @Override
    public void handleJson(int requestId, String result) {
        super.handleJson(requestId, result);
        switch (requestId) {
            case 1:
                try {
                    VideoListResponse resultData = JSONObject.parseObject(result, VideoListResponse.class);

                    // Only the list for this page's kind is taken from the reply; the other lists
                    // are ignored.
                    List<VideoBean> list = null;
                    if (searchType == 1) {
                        list = resultData.getZlysList();
                    } else if (searchType == 2) {
                        list = resultData.getWspList();
                    } else if (searchType == 5) {
                        list = resultData.getJkjzList();
                    }
                    // A first page replaces what was shown: the adapter is cleared even when the
                    // reply holds no list.
                    adapter.clear();
                    if (list != null) {
                        adapter.setData(list);
                    }

                    // For example, a reply with a null list for this kind leaves zero items and
                    // shows the no-data hint, disabled so that it cannot be tapped.
                    if (adapter.getItemCount() == 0) {
                        showMessageDisable("暂无搜索数据");
                    }
                } catch (Exception e) {
                    // Any failure while parsing the reply or filling the list goes to the
                    // no-argument error handler.
                    handleBaseJsonException();
                }
                break;
            case 2:
                try {
                    VideoListResponse resultData = JSONObject.parseObject(result, VideoListResponse.class);
                    List<VideoBean> list = null;
                    if (searchType == 1) {
                        list = resultData.getZlysList();
                    } else if (searchType == 2) {
                        list = resultData.getWspList();
                    } else if (searchType == 5) {
                        list = resultData.getJkjzList();
                    }
                    // An empty or missing page ends paging: the footer is set to no more data, and
                    // a toast says everything has been loaded.
                    if (list != null && list.size() != 0) {
                        // New items are inserted at the current item count, which places them
                        // after the last row.
                        adapter.addAll(adapter.getItemCount(), list);
                    } else {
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
    public void onAfter(String t, Exception e, int requestId) {
        super.onAfter(t, e, requestId);
        if (requestId == 1) {
            // Each request ends its own indicator after a 500 ms delay; id 1 ends the refresh
            // state and id 2 ends the load-more state.
            refreshLayout.finishRefresh(500);
        } else if (requestId == 2) {
            refreshLayout.finishLoadMore(500);
        }
    }

    @Override
    public void handleBaseJsonException() {
        super.handleBaseJsonException();
        // The retry hint appears only when nothing is listed, so a failed later page leaves the
        // results already shown in place.
        if (adapter != null && adapter.getItemCount() == 0) {
            showMessageEnable("数据解析错误,请点击重试");
        }
    }

    @Override
    public void handleResult400(int requestId, String resultData) {
        super.handleResult400(requestId, resultData);
        handleLoadError(requestId);
    }

    @Override
    public void handleNetErr(Call call, Response ocall, Exception e, int requestId) {
        super.handleNetErr(call, ocall, e, requestId);
        handleLoadError(requestId);
    }

    private void handleLoadError(int requestId) {
        // A failed first page shows a retry hint only if the list is empty; for example, a failed
        // page 3 sets page back to 2.
        if (requestId == 1) {
            if (adapter != null && adapter.getItemCount() == 0) {
                showMessageEnable("网络连接失败,请点击重试");
            }
        } else if (requestId == 2) {
            page--;
        }
    }

    /**
     * The two helpers differ only in whether the hint view is enabled, and so whether it accepts
     * taps.
     */
    private void showMessageEnable(String message) {
        showHint(message);
        hintText.setEnabled(true);
    }

    private void showMessageDisable(String message) {
        showHint(message);
        hintText.setEnabled(false);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.page_tv_hint) {
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                showToast("你还没有输入搜索关键词喔");
                return;
            }
            // A retry from the hint restarts at page 1.
            page = 1;
            doSearch(searchEditText.getText().toString().trim(), true);
            showMessageDisable("正在加载，请稍候...");
        } else if (id == R.id.view_video_search_tv_cancel) {
            finish();
        }
    }

    @Override
    public void onItemClick(View v, int position, VideoBean bean) {
        // Kind 1 opens the player with the whole loaded list and the tapped position; kind 2 opens
        // details by id and the bean's own type; kind 5 opens the bean's link in a web page.
        if (searchType == 1) {
            Navigator.toVideoPlayerActivity(this, adapter.getDatas(), 3, position,
                    0, false);
        } else if (searchType == 2) {
            Navigator.toVideoDetailsActivity(this, bean.getId(), bean.getType());
        } else if (searchType == 5) {
            Navigator.toAPPWeb(this, bean.getLink(), bean.getTitle());
        }
    }

    @Override
    public void onClick(View view, int position, VideoBean bean) {
        // The department label opens the category list for the bean's classtype.
        if (view.getId() == R.id.adapter_video_search_more_result_micro_and_live_tv_dept) {
            Navigator.toVideoType(this, bean.getClasstype());
        }
    }

    // 加载下一页，不显示加载提示
    final void loadMore(String s) {
        // Uses id 2, so handleJson appends the reply and onAfter ends the load-more state.
        if (tryBeginRequest(2, false, "")) {
            HttpParams params = new HttpParams();
            params.put("kw", s);
            params.put("type", searchType);
            params.put("page", page);
            HttpClient2.post("https://app.video-host.example/v8/video/sosolist", params, 2, this);
        }
    }
}
