/*
 * Lists every direct service the user can add. onCreate sets the layout, binds the views,
 * registers a receiver for "intent_add_direct_service" and calls loadServiceList. That request is
 * guarded by requestingFlags[0], and its reply reaches handleSuccessData, which replaces the list
 * and shows or hides the empty view. Pull-to-refresh schedules AddDirectServiceRefreshTask after
 * one second. A tap on a row opens that service's detail page. The receiver is unregistered in
 * onDestroy.
 */
package com.ts.zys.ui.discover;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.discover.DirectServiceAdapter;
import com.ts.zys.bean.discover.DirectService;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的直达号页面中添加直达号的页面
 */
public class AddDirectServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullableViewListener {

    private JKYRefreshListView listView;
    private TextView emptyView;
    private DirectServiceAdapter adapter;

    private List<DirectService> services = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver outlives the page.
     */
    private BroadcastReceiver receiver = new AddDirectServiceReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.view_listview_jkyrefreshlistview_default);
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_add_direct_service");
        registerReceiver(receiver, filter);

        // 加载服务号列表数据
        loadServiceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 加载全部服务号列表
     */
    final void loadServiceList() {
        // While flag 0 is set a second call does nothing; this class sets it but never clears it.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;

            showLoading();

            HttpParams params = new HttpParams();
            params.put("openid", "app" + application.userInfo.uid);
            // Province and city come from the cache and are null when never stored.
            params.put("prov", cacheHelper.getStringData("province", null));
            params.put("city", cacheHelper.getStringData("myCity", null));
            // Action 0 routes the reply to case 0 of handleSuccessData.
            HttpClient2.post("https://api.example/v8/service/list_all", params, 0, this);
        }
    }

    @Override
    protected final void initData() {
        // The adapter starts on the empty list; initViews hands it to the list view, so it must
        // exist before initViews runs its binding part.
        adapter = new DirectServiceAdapter(this, services, true);
    }

    @Override
    public final void onAfter(String json, Exception e, int action) {
        super.onAfter(json, e, action);

        // Stops both refresh indicators on every reply, whether it succeeded or failed.
        listView.onFinishRefresh();
        listView.onFinishLoadMore();
    }

    @Override
    protected final void handleSuccessData(int action, String data, String msg) {
        super.handleSuccessData(action, data, msg);
        switch (action) {
            case 0:
                listView.onFinishRefresh();
                listView.onFinishLoadMore();
                Logger.d("数据" + data);
                // Replaces the field itself, not its contents; onItemClick reads this field, so
                // rows and taps stay on the same list.
                services = JSONArray.parseArray(data, DirectService.class);
                adapter.setData(services);
                // An empty reply shows the empty view, and a non-empty one hides it again after a
                // refresh.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("添加服务");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initViews() {
        // 基类 onCreate 先调一次，那时还没有内容布局
        if (dataContent == null) {
            return;
        }
        emptyView = (TextView) findViewById(R.id.view_listview_empty);
        listView = (JKYRefreshListView) findViewById(R.id.view_listview_pull2refresh);
        listView.setAdapter(adapter);
        listView.setPullableViewListener(this);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row 0 is not a data row, so data index is position minus one; for example, tapping
        // position 3 opens services.get(2).
        if (position != 0) {
        Navigator.toAddServiceDetailsActivity(this, services.get(position - 1).getOpenid(),services.get(position-1).getName());
            }
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        // The handler is created on the UI thread, so the refresh task runs there after 1000 ms.
        handler.postDelayed(new AddDirectServiceRefreshTask(this), 1000);
    }

    @Override
    public void onLoadMore() {
    }
}
