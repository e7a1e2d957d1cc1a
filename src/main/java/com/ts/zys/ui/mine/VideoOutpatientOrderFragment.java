/*
 * Lists the user's orders in a paged pull-to-refresh list built on BaseRefreshFragment. reloadData
 * and loadMoreData post the same order query, 20 per page across five statuses, under request ids
 * 1 and 2. parseRefreshData and parseLoadMoreData turn each reply into an OrderItem list. Rows are
 * drawn by NewInterrogrationOrderAdapter, and a tap opens the order details screen.
 */
package com.ts.zys.ui.mine;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.adapter.mine.NewInterrogrationOrderAdapter;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.consult.OrderItem;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;
import com.ixvivel.http.HttpClient2;

import java.util.List;

/**
 * 视频问诊
 */
public class VideoOutpatientOrderFragment extends
        BaseRefreshFragment<OrderItem> {

    public static VideoOutpatientOrderFragment newInstance() {
        VideoOutpatientOrderFragment fragment = new VideoOutpatientOrderFragment();
        return fragment;
    }

    @Override
    protected final void initViews() {

    }

    @Override protected final void loadData() {
        super.loadData();

        // Grey background while loading; onEmptyData switches it to white when no rows come back.
        refreshLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        showLoadingPrompt("正在请求...");
        reloadData();
    }

    @Override
    protected final BaseRecyclerAdapter<OrderItem> createAdapter() {
        return new NewInterrogrationOrderAdapter(activity);
    }

    @Override
    protected final void reloadData() {
        // The request is sent only when beginRequest returns true; id 1 marks a refresh and id 2 a
        // load-more.
        if (beginRequest(1, false, "")) {
            HttpParams params = new HttpParams("uid", app.userInfo.uid);
            // page comes from the base class; limit 20 sets the page size.
            params.put("page", page);
            params.put("limit", 20);
            // Both queries must use the same status list, or a later page would not continue the
            // first.
            params.put("status", "wait,out,normal,used,back");
            HttpClient2.post("https://api.service.example/hlwyy/patient/my_order", params,  1, this, app);
        }
    }

    @Override
    protected final void loadMoreData() {
        if (beginRequest(2, false, "")) {
            HttpParams params = new HttpParams("uid", app.userInfo.uid);
            params.put("page", page);
            params.put("limit", 20);
            params.put("status", "wait,out,normal,used,back");
            HttpClient2.post("https://api.service.example/hlwyy/patient/my_order", params,  2, this, app);
        }
    }

    @Override
    protected final List<OrderItem> parseRefreshData(String json) {
        ListResponse<OrderItem> data = JSONObject.parseObject(json,  new TypeReference<ListResponse<OrderItem>>() {
        });
        // A null parse result yields null rather than an empty list.
        if (data != null) {
            return data.getList();
        }
        return null;
    }

    @Override
    protected final List<OrderItem> parseLoadMoreData(String json) {
        ListResponse<OrderItem> data = JSONObject.parseObject(json,  new TypeReference<ListResponse<OrderItem>>() {
        });
        if (data != null) {
            return data.getList();
        }
        return null;
    }

    @Override
    protected final void onEmptyData() {
        refreshLayout.setBackgroundResource(R.color.color_white_ffffff);
    }

    @Override
    public void onItemClick(View view, int position, OrderItem data) {
        super.onItemClick(view, position, data);
        // Opens the details screen by the row's oid, passing "4" as the second argument.
        Navigator.toInterrogationOrderDetails(activity, data.getOid(),  "4");
    }
}
