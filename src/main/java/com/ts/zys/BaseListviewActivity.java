package com.ts.zys;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import okhttp3.Response;

import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表页面的基类：createListView 生成带加载底部的列表，子类在 showLoadingView 中
 * 以请求 0 请求第 ++currentPage 页，把本页放进 pageItems、加到 loadedItems 后调用
 * super.handleJson：首页为空时显示 emptyText，之后的空页显示"已是最后"；
 * 滑到底部加载下一页，网络错误时底部可点击重试。
 */
public abstract class BaseListviewActivity<T> extends BaseActivity
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        WaderListView.OnFooterClickListener {

    /** 分页请求的 id */
    protected static final int PAGE_REQUEST = 0;

    protected WaderListView listView;
    /** 无数据时的提示 */
    protected TextView emptyText;
    /** 已加载的全部条目 */
    protected final List<T> loadedItems = new ArrayList<T>();
    /** 最近一页的条目 */
    protected final List<T> pageItems = new ArrayList<T>();
    /** 已请求的页数，请求前加一 */
    protected int currentPage = 0;
    /** 每页条数 */
    protected int pageSize = 20;
    /** 已加载的条目数 */
    protected int pageCount = 0;
    /** 已到最后一页 */
    protected boolean noMoreData;

    /** 生成列表和空提示的布局，交给 setDataView */
    protected View createListView() {
        FrameLayout layout = new FrameLayout(this);
        listView = new WaderListView(this);
        listView.initLoadingViews(R.layout.list_loading_footer, R.id.loading_progress,
                R.id.loading_text);
        // The footer stays hidden until later pages are requested.
        listView.hideFooter();
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnFooterClicklistener((WaderListView.OnFooterClickListener) this);
        emptyText = new TextView(this);
        emptyText.setText(R.string.list_empty_text);
        emptyText.setVisibility(View.GONE);
        layout.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(emptyText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        return layout;
    }

    /** 加载下一页：首页之后显示底部的加载中，子类随后发出请求 */
    protected void showLoadingView() {
        // The footer appears only once a page has already been requested, so the first load shows
        // none.
        if (listView != null && currentPage > 0) {
            listView.showFooterView(1);
        }
    }

    @Override
    protected void handleJson(int id, String contentData) {
        // The base handling runs for every request. Paging logic applies only to PAGE_REQUEST.
        super.handleJson(id, contentData);
        if (id != PAGE_REQUEST) {
            return;
        }
        // An empty first page shows emptyText in place of the list. An empty later page marks the
        // end and shows footer 3.
        if (currentPage == 1 && pageItems.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (pageItems.isEmpty()) {
            noMoreData = true;
            listView.showFooterView(3);
        } else {
            listView.hideFooter();
        }
    }

    @Override
    public void handleNetError(Response response, int id) {
        if (id == PAGE_REQUEST && currentPage > 0) {
            // 本页未取到，重试时仍请求这一页
            currentPage--;
            // Example: page 3 fails, so currentPage becomes 2 and footer 2 offers a retry. If page
            // 1 fails, currentPage becomes 0 and the base error handling runs.
            if (currentPage > 0) {
                listView.showFooterView(2);
                return;
            }
        }
        super.handleNetError(response, id);
    }

    @Override
    public void loadMore(WaderListView view, int status) {
        // Status 2 is the retry footer shown after a network error. Tapping it requests the same
        // page again.
        if (status == 2) {
            showLoadingView();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 滑到底部时加载下一页
        if (currentPage > 0 && !noMoreData && !requestingFlags[PAGE_REQUEST]
                && listView.getFooterType() == 0 && pageCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Loads more only if the first page is in, the end has not been reached, no page
            // request is running, the footer is idle (0), and pageCount is above 0. Subclasses
            // must update pageCount, or scrolling never loads more.
            showLoadingView();
        }
    }
}
