/*
 * Lists the current user's posts from the sum_comment endpoint, sending the user's unique_id and
 * the current page. Refreshes use request code 1 and load-more uses code 2, and the base refresh
 * activity gets both replies back. Both kinds of reply are parsed as a JSON array of SumPostBean.
 * Tapping a row opens either an article web page or a post-detail screen, depending on the item's
 * type.
 */
package com.ts.zys.ui.mine;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.divider.RecyclerDivider;
import com.ts.zys.R;
import com.ts.zys.adapter.user.SumPostAdapter;
import com.ts.zys.bean.user.SumPostBean;
import com.ts.zys.ui.BaseRefreshActivity;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 我的帖子
 */

public class MySumPostActivity extends BaseRefreshActivity<SumPostBean> {


    @Override
    protected final void initData() {

    }

    @Override
    protected final void initViews() {
        titleText.setText("我的帖子");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        super.initListeners();

        // Adds a thin inset divider between rows, using the x1 height and the e5e5e5 drawable.
        recyclerView.addItemDecoration(RecyclerDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_e5e5e5_inset_x30));

        //进入该页面即加载数据
        showLoading();
        // The first load always starts from page 1, whatever value page already holds.
        page = 1;
        // Only the first load uses the cache, so a cached list can show before the network reply
        // arrives.
        loadPosts(true);
    }

    @Override
    protected final BaseRecyclerAdapter<SumPostBean> createAdapter() {
        return new SumPostAdapter(this);
    }

    private void loadPosts(boolean useCache) {
        HttpParams params = new HttpParams("unique_id", application.userInfo.uniqueId);

        params.put("page", page);

        if (useCache) {
            // Cache mode FIRST_CACHE_THEN_REQUEST is keyed per user by appending uniqueId, so two
            // accounts on one device never share cached posts.
            HttpClient2.post("https://api.example/v3/health/sum_comment",
                    params, 1, CacheMode.FIRST_CACHE_THEN_REQUEST,
                    "my_sum_post" + application.userInfo.uniqueId, this);
        } else {
            HttpClient2.post("https://api.example/v3/health/sum_comment",
                    params, 1, this);
        }
    }

    @Override
    protected final void reloadData() {
        // A pull-to-refresh skips the cache and always goes to the network.
        loadPosts(false);
    }

    @Override
    protected final void loadMoreData() {
        // Sends whatever value page already holds; this method does not change page itself.
        HttpParams params = new HttpParams("unique_id", application.userInfo.uniqueId);
        params.put("page", page);

        // Request code 2 marks the reply as an extra page, so it goes to parseLoadMoreData rather
        // than parseRefreshData.
        HttpClient2.post("https://api.example/v3/health/sum_comment",
                params, 2, this);
    }

    @Override
    protected final List<SumPostBean> parseRefreshData(String json) {
        return JSONArray.parseArray(json, SumPostBean.class);
    }

    @Override
    protected final List<SumPostBean> parseLoadMoreData(String json) {
        return JSONArray.parseArray(json, SumPostBean.class);
    }

    @Override
    public void onItemClick(View view, int position, SumPostBean itemData) {
        // TextUtils.equals treats a null type as not equal to "3", so items with no type go to
        // post details.
        if (TextUtils.equals("3", itemData.getType())) {
            Navigator.toAPPWeb(MySumPostActivity.this, itemData.getArt_url(), null);//妈妈贴类型为3 时为文章
        } else {
            // Every type other than "3" opens the post-detail screen by its tid.
            Navigator.toMotherPostDetails(this,itemData.getTid());
        }
    }
}
