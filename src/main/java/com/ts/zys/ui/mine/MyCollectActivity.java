/*
 * Shows the user's saved items as a paged, swipeable list and lets each one be removed. Three
 * request codes share the handlers: 1 loads the first page (optionally from cache), 2 appends the
 * next page, and 3 deletes one item. pendingDeletePosition links a delete tap to its later
 * response, and item type decides where a tap navigates.
 */
package com.ts.zys.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.divider.RecyclerDivider;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.adapter.mine.MyCollectAdapter;
import com.ts.zys.adapter.swipe.SwipeItemAdapter;
import com.ts.zys.bean.user.SumPostBean;
import com.ts.zys.ui.BaseRefreshActivity;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseRefreshActivity<SumPostBean> {

    /**
     * Row whose delete request (code 3) is in flight; set just before the request is posted and
     * read in handleJson when it succeeds. It is -1 before any delete.
     */
    private int pendingDeletePosition = -1;

    @Override
    protected void initViews() {
        titleText.setText("我的收藏");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        RecyclerView.ItemDecoration itemDecoration = RecyclerDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_e5e5e5_inset_x30);
        recyclerView.addItemDecoration(itemDecoration);
        showLoading();
        // The first load always starts at page 1.
        page = 1;
        requestList(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected BaseRecyclerAdapter<SumPostBean> createAdapter() {
        return new MyCollectAdapter(this);
    }

    /**
     * With cache true, FIRST_CACHE_THEN_REQUEST under a key built from the user's uniqueId lets a
     * stored copy show before the network answer. With cache false, the cache is bypassed. Both
     * paths use code 1, so the result is parsed as a refresh.
     */
    private void requestList(boolean cache) {
        HttpParams params = new HttpParams("unique_id", application.userInfo.uniqueId);
        params.put("page", page);
        if (cache) {
            HttpClient2.post("https://api.example/v3/health/sum_collect", params, 1, CacheMode.FIRST_CACHE_THEN_REQUEST, "my_sum_collection" + application.userInfo.uniqueId, this);
        } else {
            HttpClient2.post("https://api.example/v3/health/sum_collect", params, 1, this);
        }
    }

    @Override
    protected void reloadData() {
        requestList(false);
    }

    @Override
    protected void loadMoreData() {
        // Uses code 2 with no cache, sending the page value currently held by the base class.
        HttpParams params = new HttpParams("unique_id", application.userInfo.uniqueId);
        params.put("page", page);
        HttpClient2.post("https://api.example/v3/health/sum_collect", params, 2, this);
    }

    @Override
    protected List<SumPostBean> parseRefreshData(String dataJson) {
        // The body is expected to be a top-level JSON array of items.
        return JSONArray.parseArray(dataJson, SumPostBean.class);
    }

    @Override
    protected List<SumPostBean> parseLoadMoreData(String dataJson) {
        return JSONArray.parseArray(dataJson, SumPostBean.class);
    }

    @Override
    public void handleJson(int reqCode, String dataJson) {
        super.handleJson(reqCode, dataJson);
        // Only a successful delete (code 3) reaches here; the swiped row is closed first and then
        // removed at the stored position.
        if(reqCode == 3){
            if(adapter instanceof SwipeItemAdapter){
                ((SwipeItemAdapter) adapter).closeItem(pendingDeletePosition);
            }
            adapter.delete(pendingDeletePosition);
        }
    }

    @Override
    public void onClick(View view, int position, SumPostBean item) {
        if (view.getId() == R.id.adapter_my_sum_collect_del) {
            // The position is recorded only if the request actually starts; if
            // beginRequestWithLoading refuses, nothing changes.
            if(beginRequestWithLoading(3)){
                pendingDeletePosition = position;
                HttpParams params = new HttpParams();
                params.put("unique_id", application.userInfo.getUnique_id());
                params.put("id", item.getId());
                params.put("cid", item.getCid());
                params.put("type", item.getType());
                HttpClient2.post("https://api.example/v3/health/remove_collect", params, 3, this);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, SumPostBean item) {
        // Type "2" opens a post and "3" opens a video. Any other value, including null, opens the
        // item's article URL in the in-app web page.
        if (TextUtils.equals(item.getType(), "2")) {
            Navigator.toMotherPostDetails(this, item.getCid());
        } else if (TextUtils.equals(item.getType(), "3")) {
            Navigator.toVideoDetailsActivity(this, item.getCid(), item.getOld_type());
        } else {
            Navigator.toAPPWeb(this, item.getArt_url(), null);
        }
    }
}
