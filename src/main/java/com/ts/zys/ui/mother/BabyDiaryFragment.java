/*
 * Shows one paged list of baby diary posts, either newest or featured depending on a flag from the
 * arguments, inside a scrollable parent that reads getScrollableView. The first page can come from
 * the host activity through notifyData even before the views exist; it is then kept in pendingList
 * until loadData builds the adapter. Pull-to-refresh posts request code 0 for page 1 and replaces
 * the rows, while load-more posts code 1 for the next page and appends. Network errors, 400
 * results and base JSON errors on code 1 step pageIndex back so the same page is requested again,
 * and onAfter ends the matching refresh or load-more animation.
 */
package com.ts.zys.ui.mother;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.jkyrecyclerview.divider.RecyclerDivider;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.http.HttpClient2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ts.zys.R;
import com.ts.zys.adapter.mother.DiaryPostAdapter;
import com.ts.zys.bean.mother.DiaryPost;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.index.search.ScrollAbleFragment;

import java.util.List;

/**
 * 宝宝日记列表
 */

public class BabyDiaryFragment extends ScrollAbleFragment implements OnItemBeanClickListener<DiaryPost> {
    private DiaryPostAdapter diaryAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds a list handed to notifyData before diaryAdapter exists; read when loadData creates the
     * adapter.
     */
    private List<DiaryPost> pendingList;
    /**
     * True for the newest tab, sent as type "0"; otherwise type "1".
     */
    boolean isNewest;
    String pageSize = "10";
    /**
     * Number of the last page requested; notifyData and refresh both set it to 1.
     */
    int pageIndex;

    public static BabyDiaryFragment newInstance(boolean isNewest) {
        BabyDiaryFragment f = new BabyDiaryFragment();
        Bundle b = new Bundle();
        b.putBoolean("isNewest", isNewest);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        baseLayout.setBackgroundColor(Color.WHITE);
        // The shared refresh layout goes into dataLayout before loadData looks up its views by id.
        layoutInflater.inflate(R.layout.layout_refresh_recyclerview, dataLayout);
        loadData();
    }

    @Override
    protected final void initViews() {
        Bundle arguments = getArguments();
        if (arguments != null) isNewest = arguments.getBoolean("isNewest");
    }

    @Override
    protected final void initData() {
        baseLayout.removeView(titleLayout);
    }

    @Override
    protected final void loadData() {
        refreshLayout = (SmartRefreshLayout) find(R.id.layout_refresh_layout);
        recyclerView = (RecyclerView) find(R.id.layout_refresh_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(RecyclerDivider.newDrawableDivider(activity, R.dimen.x1, R.drawable.divider_e5e5e5));
        // pendingList is null here unless notifyData ran before the views were built.
        recyclerView.setAdapter(diaryAdapter = new DiaryPostAdapter(activity, pendingList));
        diaryAdapter.setOnItemBeanClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refresh) {
                // Refresh always restarts from page 1, however far load-more had gone.
                pageIndex = 1;
                HttpParams params = new HttpParams();
                params.put("page", pageIndex, new boolean[0]);
                params.put("pagesize", pageSize, new boolean[0]);
                params.put("type", isNewest ? "0" : "1", new boolean[0]);
                HttpClient2.post("https://api.example/v8/abaoma/bbsosolist", params, 0, BabyDiaryFragment.this);
            }

            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // The page number is raised before the request: after the first page, load-more
                // asks for page 2, and if that fails the handlers below put pageIndex back to 1,
                // so the next attempt asks for page 2 again.
                pageIndex++;
                HttpParams params = new HttpParams();
                params.put("page", pageIndex, new boolean[0]);
                params.put("pagesize", pageSize, new boolean[0]);
                params.put("type", isNewest ? "0" : "1", new boolean[0]);
                HttpClient2.post("https://api.example/v8/abaoma/bbsosolist", params, 1, BabyDiaryFragment.this);
            }
        });
    }

    @Override
    protected void handleJson(int requestCode, String data) {
        super.handleJson(requestCode, data);
        if (requestCode == 0) {
            try {
                List<DiaryPost> baobaoList = JSONObject.parseObject(data).getJSONArray("baobaoList").toJavaList(DiaryPost.class);
                // An empty first page leaves the current rows in place and turns load-more off; a
                // non-empty page replaces the rows and turns load-more on.
                if (baobaoList != null && baobaoList.size() > 0) {
                    diaryAdapter.setData(baobaoList);
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            } catch (Exception e) {
                showHint("数据加载失败，请稍后再试", false);
            }
        } else if (requestCode == 1) {
            try {
                List<DiaryPost> baobaoList = JSONObject.parseObject(data).getJSONArray("baobaoList").toJavaList(DiaryPost.class);
                // New posts are appended after the last current row; an empty or unparsable page
                // marks the list as having no more data, without stepping pageIndex back.
                if (baobaoList != null && baobaoList.size() > 0)
                    diaryAdapter.addAll(diaryAdapter.getItemCount(), baobaoList);
                else
                    refreshLayout.finishLoadMoreWithNoMoreData();
            } catch (Exception e) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void handleNetErr(okhttp3.Call t, okhttp3.Response call, Exception e, int requestCode) {
        super.handleNetErr(t, call, e, requestCode);
        // Only load-more rolls the page back; a failed refresh leaves pageIndex at 1.
        if (requestCode == 1) pageIndex--;
    }

    @Override
    protected void handleResult400(int requestCode, String msg) {
        super.handleResult400(requestCode, msg);
        if (requestCode == 1) pageIndex--;
    }

    @Override
    protected void handleBaseJsonException(int requestCode) {
        super.handleBaseJsonException(requestCode);
        if (requestCode == 1) pageIndex--;
    }

    @Override
    public void onAfter(String url, Exception e, int requestCode) {
        super.onAfter(url, e, requestCode);
        // Stops the refresh or load-more indicator that matches the request code.
        if (requestCode == 0) refreshLayout.finishRefresh();
        else if (requestCode == 1) refreshLayout.finishLoadMore();
    }

    @Override
    public View getScrollableView() {
        // The scrollable parent reads this view; it is null until loadData has run.
        return recyclerView;
    }

    @Override
    public void onItemClick(View view, int position, DiaryPost diaryPost) {
        Navigator.toMotherPostDetails(activity, diaryPost.getId());
    }

    /**
     * Called by the host activity with a first page, and resets pageIndex so the next load-more
     * requests page 2. If the views are not built yet the list is stashed, and the load-more
     * switch is left alone because refreshLayout is still null.
     */
    public void notifyData(List<DiaryPost> data) {
        if ((data == null || data.size() == 0) && refreshLayout != null)
            refreshLayout.setEnableLoadMore(false);

        if (diaryAdapter != null)
            diaryAdapter.setData(data);
        else
            pendingList = data;

        pageIndex = 1;
    }
}
