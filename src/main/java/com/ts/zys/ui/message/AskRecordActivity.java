/*
 * Shows the signed-in user's past questions in a paged list and lets the user pick one to return
 * to the caller. initListeners sets up the list and sends the first-page request as type 0. That
 * request goes through an OkGo cache keyed by "advisory_free" plus the user's unique id, which
 * answers from the stored copy first and then from the network. loadMore sends later pages as type
 * 1. handleJson fills the adapter for type 0 and appends rows for type 1, and onAfter closes the
 * load-more state. The import button puts the adapter's current selection into the result Intent
 * and finishes.
 */
package com.ts.zys.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.divider.RecyclerDivider;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.tools.ObjectUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.ask.RecordAdapter;
import com.ts.zys.bean.advisory.AdvisoryFreeBean;

import java.util.List;

public class AskRecordActivity extends BaseActivity implements OnItemBeanClickListener<AdvisoryFreeBean> {
    private SmartRefreshLayout refreshLayout;
    private RecordAdapter adapter;
    private String pageSize = "10";
    /**
     * Page number of the last requested page, starting at 1. loadMore increments it before
     * sending, and onAfter rolls it back if that request fails, so the next attempt asks for the
     * same page.
     */
    private int page;
    @Override
    protected final void initViews() {
        titleText.setText("提问记录");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater.inflate(R.layout.act_ask_record, dataLayout);
        initListeners();
    }

    @Override
    protected final void initListeners() {
        refreshLayout = (SmartRefreshLayout) find(R.id.act_ask_record_refresh);
        RecyclerView rv = (RecyclerView) find(R.id.act_ask_record_rv);
        click(R.id.act_ask_record_import);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(RecyclerDivider.newSpaceDivider(this, R.dimen.x20));
        rv.setAdapter(adapter = new RecordAdapter(this));
        adapter.setOnItemBeanClickListener(this);
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
        // The loading view is shown only when no cached first page exists for this user. With a
        // cached copy, the list can be filled from the cache right away.
        if (CacheManager.INSTANCE.get("advisory_free"+ application.userInfo.uniqueId) == null){
            showLoading();
        }
        page = 1;
        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        // Type 0 marks the first page, and handleJson and onAfter branch on this number. The cache
        // key here must match the one checked above.
        HttpClient2.post("https://api.example/v8/ask/myask", params, 0, com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST, "advisory_free" + application.userInfo.uniqueId, this);
    }

    @Override
    protected void doClickAction(int v) {
        super.doClickAction(v);
        if (v == R.id.act_ask_record_import) {
            // With nothing selected the screen still closes, but no result is set, so the caller
            // gets the default RESULT_CANCELED.
            if (adapter.getSelect() != null) {
                Intent data = new Intent();
                data.putExtra("data", adapter.getSelect());
                setResult(RESULT_OK, data);
            }
            finishWithAnim();
        }
    }

    @Override
    public void onItemClick(View view, int i, AdvisoryFreeBean advisoryFreeBean) {
        // A tap only marks the row as selected. The bean is handed back only when the import
        // button is pressed.
        adapter.setSelect(advisoryFreeBean);
    }

    @Override
    protected void handleJson(int type, String json) {
        super.handleJson(type, json);
        // Under cache-then-request this branch can run twice: once for the cached copy and once
        // for the network copy. A missing "list" key or malformed JSON lands in the catch and
        // shows the same empty hint.
        if (type == 0) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(json);
                List<AdvisoryFreeBean> list = JSONArray.parseArray(jsonObject.getString("list"), AdvisoryFreeBean.class);
                if (ObjectUtils.isEmptyList(list)) {
                    showHint("暂无提问记录");
                } else {
                    adapter.setData(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showHint("暂无提问记录");
            }
        } else if (type == 1) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            List<AdvisoryFreeBean> list = JSONArray.parseArray(jsonObject.getString("list"), AdvisoryFreeBean.class);
            if (ObjectUtils.isEmptyList(list)) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else {
                adapter.getDatas().addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAfter(String resultStr, Exception e, int type) {
        super.onAfter(resultStr, e, type);
        // Only paged requests touch the load-more footer. A failure undoes loadMore's increment,
        // e.g. if page 3 fails, page drops back to 2 and the next scroll requests 3 again.
        if (type == 1) {
            if (e != null) {
                page -= 1;
            }
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Requests the next page as type 1, without the cache mode and key used for the first page.
     */
    final void loadMore() {
        page += 1;
        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        HttpClient2.post("https://api.example/v8/ask/myask", params, 1, this);
    }

    @Override
    protected final void initData() {

    }
}
