/*
 * Shows the logged-in user's video outpatient orders as a paged pull-to-refresh list. Refresh and
 * load-more post the same uid, page, 20-per-page limit and status filter to one order endpoint,
 * and differ only in request code 1 or 2, which matches the code each passes to beginRequest. The
 * refresh parser also reads a button flag for the adapter and a button link into buttonUrl, which
 * the empty-data button later opens. Every row tap opens one fixed web page.
 */
package com.ts.zys.ui.mine;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ts.zys.R;
import com.ts.zys.adapter.consult.OutpatientRecordAdapter;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.consult.OrderItem;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;
import com.ixvivel.http.HttpClient2;

import java.util.List;

public class VideoOutpatientRecordFragment extends BaseRefreshFragment<OrderItem> implements OnChildClickListener {
    /**
     * Set only by parseRefreshData from the "buttontourl" field, so it stays null until a refresh
     * response has been parsed and is passed as null to the empty-data button before then.
     */
    private String buttonUrl;

    public static VideoOutpatientRecordFragment newInstance() {
        return new VideoOutpatientRecordFragment();
    }

    /**
     * 初始化
     */
    @Override
    protected final void initViews() {
    }

    /**
     * 设置背景、加载提示及子控件点击监听
     */
    @Override
    protected final void loadData() {
        super.loadData();
        refreshLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

        showLoadingPrompt("正在请求...");
        // 列表子控件点击处理
        adapter.setOnChildClickListener(this);
    }

    /**
     * Reloads only when a user is logged in and the list holds nothing, so returning to a
     * populated list keeps its rows and page; the adapter null check covers a resume before the
     * adapter exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 已登录且列表无数据时刷新
        if (app.loggedIn && adapter != null && (adapter.getDatas() == null || adapter.getDatas().size() == 0)) {
            reloadData();
        }
    }

    /**
     * 创建视频问诊记录适配器
     */
    @Override
    protected final BaseRecyclerAdapter<OrderItem> createAdapter() {
        return new OutpatientRecordAdapter(activity);
    }

    /**
     * 下拉刷新请求数据
     */
    @Override
    protected final void reloadData() {
        if (beginRequest(1, false, "")) {
            HttpParams params = new HttpParams("uid", app.userInfo.uid);
            params.put("page", page, new boolean[0]);
            params.put("limit", 20, new boolean[0]);
            // Both requests send this same comma-separated status list, so refresh and load-more
            // pages come from one filtered set.
            params.put("status", "wait,out,normal,used,back", new boolean[0]);

            HttpClient2.post("https://api.example/hlwyy/patient/my_order", params, 1, this, app);
        }
    }

    /**
     * 上拉加载更多请求数据
     */
    @Override
    protected final void loadMoreData() {
        if (beginRequest(2, false, "")) {
            HttpParams params = new HttpParams("uid", app.userInfo.uid);
            params.put("page", page, new boolean[0]);
            params.put("limit", 20, new boolean[0]);
            params.put("status", "wait,out,normal,used,back", new boolean[0]);

            HttpClient2.post("https://api.example/hlwyy/patient/my_order", params, 2, this, app);
        }
    }

    /**
     * 下拉刷新返回数据解析
     */
    @Override
    protected final List<OrderItem> parseRefreshData(String json) {
        // Refresh responses are read field by field: "buttonshow" (0 when absent, per fastjson's
        // getIntValue) goes to the adapter, and "list" becomes the rows.
        JSONObject jo = JSONObject.parseObject(json);
        int buttonShow = jo.getIntValue("buttonshow");
        buttonUrl = jo.getString("buttontourl");
        ((OutpatientRecordAdapter) adapter).setButtonShow(buttonShow);
        return jo.getJSONArray("list").toJavaList(OrderItem.class);
    }

    /**
     * 上拉加载更多返回数据解析
     */
    @Override
    protected final List<OrderItem> parseLoadMoreData(String json) {
        // Load-more responses are mapped through ListResponse instead; a null parse result yields
        // a null list rather than an exception.
        ListResponse<OrderItem> lRes = JSONObject.parseObject(json, new TypeReference<ListResponse<OrderItem>>() {});
        return lRes != null ? lRes.getList() : null;
    }

    /**
     * 请求null数据
     */
    @Override
    protected final void onEmptyData() {
        // Switches from the grey list background set in loadData to white when no rows come back.
        refreshLayout.setBackgroundResource(R.color.color_white_ffffff);
    }

    /**
     * 常规按钮处理
     */
    @Override
    public void onClick(View view, int position) {
        // Only the empty-data button id is handled; any other child id falls through with no
        // action.
        switch (view.getId()) {
            case R.id.layout_advisory_empty_data_btn:
                Navigator.toAPPWeb(activity, buttonUrl, "视频门诊");
                break;
        }
    }

    /**
     * 列表项点击处理
     */
    @Override
    public void onItemClick(View view, int position, OrderItem orderItem) {
        // Every row opens the same inquiry page; position and orderItem are not used.
        Navigator.toAPPWeb(activity, "https://web.example/patient/inquiry", "视频门诊");
    }
}
