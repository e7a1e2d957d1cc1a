/*
 * Shows a paged list of the user's consultation orders, filtered by an order-state number passed
 * in through the fragment arguments. The base refresh fragment drives the flow: loadData starts
 * the first load, reloadData and loadMoreData post the same endpoint with request codes 1 and 2,
 * and parseRefreshData or parseLoadMoreData turns the returned JSON into records. The base page
 * field picks which page is fetched, and orderType, read from the arguments in initViews, is sent
 * as the filter on every request. Tapping a record opens its order details only when the record
 * carries a doctor id.
 */
package com.ts.zys.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.libs.tools.ObjectUtils;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.adapter.mine.InterrogationOrderAdapter;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.advisory.AdvisoryRecord;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 问诊订单
 */
public class InterrogationOrderFragment extends BaseRefreshFragment<AdvisoryRecord> {

    /**
     * Order state sent as the "type" parameter; it stays 0 when the fragment has no arguments.
     */
    private int orderType;

    public static InterrogationOrderFragment newInstance(int order_state) {
        Bundle args = new Bundle();
        // Stored under "type", the key initViews reads back.
        args.putInt("type", order_state);
        InterrogationOrderFragment fragment = new InterrogationOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        if (getArguments() != null) {
            orderType = getArguments().getInt("type");
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Grey background while the list loads; onEmptyData switches it to white when no records
        // come back.
        refreshLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        showLoadingPrompt("正在请求...");
        reloadData();
    }

    @Override
    protected BaseRecyclerAdapter<AdvisoryRecord> createAdapter() {
        return new InterrogationOrderAdapter(activity, null);
    }

    @Override
    protected void reloadData() {
        // The request is sent only when beginRequest returns true; code 1 is the reqCode given to
        // the post call, so its response is read as a refresh.
        if (beginRequest(1, false, "")) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("pagesize", 20);
            params.put("type", orderType);
            HttpClient2.post("https://api.example/v8/ask/my_ask_doctor", params, 1, this);
        }
    }

    @Override
    protected void loadMoreData() {
        // Same parameters as reloadData but with code 2, so the response is read by
        // parseLoadMoreData and appended.
        if (beginRequest(2, false, "")) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("pagesize", 20);
            params.put("type", orderType);
            HttpClient2.post("https://api.example/v8/ask/my_ask_doctor", params, 2, this);
        }
    }

    @Override
    protected List<AdvisoryRecord> parseRefreshData(String dataJson) {
        // Both parse methods do the same thing: they return null when the body parses to null, and
        // otherwise the response's list.
        ListResponse<AdvisoryRecord> response = JSONObject.parseObject(dataJson, new TypeReference<ListResponse<AdvisoryRecord>>() {
        });
        if (response != null) {
            return response.getList();
        }
        return null;
    }

    @Override
    protected List<AdvisoryRecord> parseLoadMoreData(String dataJson) {
        ListResponse<AdvisoryRecord> response = JSONObject.parseObject(dataJson, new TypeReference<ListResponse<AdvisoryRecord>>() {
        });
        if (response != null) {
            return response.getList();
        }
        return null;
    }

    @Override
    protected void onEmptyData() {
        refreshLayout.setBackgroundResource(R.color.color_white_ffffff);
    }

    @Override
    public void onItemClick(View view, int position, AdvisoryRecord advisoryRecord) {
        super.onItemClick(view, position, advisoryRecord);
        // Each link in the chain must be present and the doctor id non-empty before navigating;
        // otherwise the tap only reaches the base handler.
        if (advisoryRecord != null && advisoryRecord.getDoc_info() != null && ObjectUtils.noEmpty(advisoryRecord.getDoc_info().getDoc_id())) {
            Navigator.toInterrogationOrderDetails(activity, advisoryRecord.getOrder_id(), advisoryRecord.getType());
        }
    }
}
