/*
 * Base screen for a paged list with pull-to-refresh and pull-up load-more. Subclasses build the
 * adapter, send requests from reloadData and loadMoreData, and parse both response kinds.
 * handleJson replaces the list for request code 1 and appends for code 2, and onAfter stops the
 * matching animation. The shared page counter is set to 1 before a refresh, raised before a
 * load-more and lowered when a load-more fails, so subclasses should read it inside their request
 * methods. An empty list after an error shows a tappable hint that restarts from page 1.
 */
package com.ts.zys.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

import java.util.List;

/**
 * 带有下拉刷新和上拉加载的Activity
 */
public abstract class BaseRefreshActivity<T> extends BaseActivity implements OnChildBeanClickListener<T>, OnItemBeanClickListener<T> {
    protected JRecyclerView recyclerView;
    /**
     * Next page number for the subclass to request. Refresh and retry reset it to 1, pull-up
     * raises it, and a failed load-more lowers it.
     */
    protected int page = 1;
    protected BaseRecyclerAdapter<T> adapter;
    protected SmartRefreshLayout refreshLayout;

	protected abstract List<T> parseRefreshData(String result);

	protected abstract List<T> parseLoadMoreData(String result);

    /**
     * 创建列表的adapter
     */
    protected abstract BaseRecyclerAdapter<T> createAdapter();

    protected abstract void reloadData();

    protected abstract void loadMoreData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initListeners, because that method looks up the
        // refresh view and recycler view inside it.
        inflateDataLayout(R.layout.view_base_refresh_recyclerview_layout);
        initListeners();
    }

    @Override
    protected void initListeners() {
        refreshLayout = (SmartRefreshLayout) find(R.id.common_refresh_view);
        recyclerView = (JRecyclerView) find(R.id.common_refresh_rv);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is created once here, and the click wiring, handleJson and the error checks
        // all use this same instance.
        adapter = createAdapter();
        recyclerView.addAdapters(adapter);
        adapter.setOnChildBeanClickListener(this);
        adapter.setOnItemBeanClickListener(this);
        // Load-more fires only on an explicit pull-up and not while the list is too short to fill
        // the screen, so a one-page result does not trigger a second request at once.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised before the call so loadMoreData sees the next page. From page 1 it
                // requests 2, and a failure returns it to 1 in handleLoadError.
                page++;
                loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                reloadData();
            }
        });
    }

	@Override
	public void onClick(View childVew,int position,T data){

	}

	@Override
	public void onItemClick(View childVew,int position,T data){

	}

    @Override
    public void handleJson(int what, String s) {
        super.handleJson(what, s);
        // Request code 1 carries refresh results and 2 carries load-more results, so subclasses
        // must tag their requests with these codes for either branch to run.
        switch (what) {
            case 1:
                try {
                    List<T> data = parseRefreshData(s);
                    // Old rows are cleared first, so a refresh replaces the list instead of
                    // appending to it.
                    adapter.clear();
                    adapter.setData(data);
                    ObjectUtils.isEmptyList(adapter.getDatas());
                } catch (Exception e) {
	                // A parse or adapter error goes to the shared handler, which shows a retry
	                // hint only when the list is still empty.
	                handleBaseJsonException();
                }
                break;
            case 2:
                try {
                    List<T> loadMoreData = parseLoadMoreData(s);
                    // A null or empty page means the end of the data. The footer switches to its
                    // no-more state and a toast tells the user everything is loaded.
                    if (loadMoreData == null || loadMoreData.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        showToast("已全部加载完毕");
                    } else {
                        // New rows are inserted at the current size, so they follow the existing
                        // ones; with 20 rows shown they start at index 20.
                        adapter.addAll(adapter.getDatas().size(), loadMoreData);
                    }
                } catch (Exception e) {
	                handleBaseJsonException();
                }
                break;
        }
    }

    @Override
    public void onAfter(String s, Exception e, int what) {
        super.onAfter(s, e, what);
        if (what == 1) {
            // Stops the header or footer animation for the matching request code after 500 ms, on
            // success as well as failure.
            refreshLayout.finishRefresh(500);
        } else if (what == 2) {
            refreshLayout.finishLoadMore(500);
        }
    }

	@Override
    public void handleBaseJsonException() {
        super.handleBaseJsonException();
        // The adapter is still null if this runs before initListeners. Rows already on screen are
        // kept, and no prompt covers them.
        if (adapter != null && ObjectUtils.isEmptyList(adapter.getDatas())) {
            showRetryPrompt("数据解析错误,请点击重试");
        }
    }

    @Override
    public void handleResult400(int type, String s) {
        super.handleResult400(type, s);
	    handleLoadError(type);
    }

    @Override
    public void handleNetErr(okhttp3.Call logicHttp, okhttp3.Response call, Exception e, int what) {
        super.handleNetErr(logicHttp, call, e, what);
	    handleLoadError(what);
    }

	/**
	 * 处理网络请求或者服务器返回错误的问题
	 * @param what 请求类型
	 */
	private void handleLoadError(int what){
		// A failed refresh prompts only when nothing is shown yet. A failed load-more undoes the
		// earlier page++ so the next pull asks for the same page; page 2 became 3 on pull-up and
		// returns to 2.
		if(what==1){
			if(adapter!=null && ObjectUtils.isEmptyList(adapter.getDatas())){
				showRetryPrompt("网络连接失败,请点击重试");
			}
		}else if(what==2){
			page--;
		}
	}

	/**
	 * Making the hint clickable is what lets doClickAction receive the retry tap.
	 */
	private void showRetryPrompt(String hint) {
        showHint(hint);
        hintText.setClickable(true);
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // Tapping the retry hint restarts from page 1 and makes the hint unclickable while
        // loading, so repeated taps do not send more reloads.
        if (id == R.id.page_tv_hint) {
            page = 1;
            reloadData();
            showHint("正在加载，请稍候…");
            hintText.setClickable(false);
        }
    }
}
