/*
 * Manages the services the user has subscribed to. onCreate binds a swipe-menu list, registers a
 * receiver for "intent_add_direct_service" and calls loadServiceList, whose reply as action 0
 * replaces the list. A swipe-menu click records the row and sends an unsubscribe as action 1. Its
 * success broadcasts the removed contact id for logged-in users and then drops the row. Row taps
 * open a page chosen by the service type, and the title icon opens the page for adding services.
 */
package com.ts.zys.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ixvivel.libs.views.swipemenulistview.SwipeMenu;
import com.ixvivel.libs.views.swipemenulistview.SwipeMenuListView;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.discover.DirectServiceAdapter;
import com.ts.zys.bean.discover.DirectService;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的直达号页面
 */
public class DirectServiceActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, PullableViewListener {

    private SwipeMenuListView listView;
    /**
     * Stays -1 until a menu item is clicked; the unsubscribe reply reads it, so that reply must
     * follow a menu click.
     */
    private int selectedPosition = -1;

    private DirectServiceAdapter adapter;
    private List<DirectService> services = new ArrayList<>();

    private BroadcastReceiver receiver = new DirectServiceReceiver(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_direct_service_layout);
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
     * 加载服务号列表
     */
    final void loadServiceList() {
        // While flag 0 is set a second call does nothing; this class sets it but never clears it.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;

            showLoading();

            HttpParams params = new HttpParams();
            params.put("openid", "app" + application.userInfo.getUid());
            params.put("prov", cacheHelper.getStringData("province", null));
            params.put("city", cacheHelper.getStringData("myCity", null));
            // The reply comes back as action 0 in handleSuccessData.
            HttpClient2.post("https://api.example/v8/service/list_mine", params, 0, this);
        }
    }

    @Override
    protected final void initData() {
        // Built on the empty list before any data arrives.
        adapter = new DirectServiceAdapter(this, services, false);
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case R.id.title_iv_right://进入添加服务页面
                Navigator.toAddDirectServiceActivity(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected final void handleSuccessData(int action, String data, String msg) {
        super.handleSuccessData(action, data, msg);
        switch (action) {
            case 0:
                Logger.d("我的直达号:" + data);
                listView.onFinishRefresh();
                listView.onFinishLoadMore();
                // Replaces the field; onItemClick and onMenuItemClick index this new list.
                services = JSONArray.parseArray(data, DirectService.class);
                adapter.setData(services);
                break;
            case 1:// 删除我的直达号
                showToast("已取消关注");
                if (application.loggedIn) {
                    //通知联系人列表界面同步更新
                    Intent intent = new Intent("intent_action_del_contact");
                    // The id is read before the row is removed, since removal would shift every
                    // later index.
                    intent.putExtra("contactid", services.get(selectedPosition).getOpenid());
                    sendBroadcast(intent);
                }
                // The row is removed locally rather than by reloading the list.
                services.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("服务直达");
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.ic_title_more);
    }

    @Override
    protected final void initViews() {
        // 基类 onCreate 先调一次，那时还没有内容布局
        if (dataContent == null) {
            return;
        }
        listView = (SwipeMenuListView) findViewById(R.id.view_listview_pull2refresh);
        listView.setAdapter(adapter);
        // Load-more is switched off because the list arrives whole.
        listView.setPullLoadEnable(false);
        listView.setPullableViewListener(this);

        DirectServiceMenuCreator creator = new DirectServiceMenuCreator(this);
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position != 0) {
            // Row 0 is not a data row, hence position minus one. Type "general" opens details with
            // a fixed title, and "local_service" with no id opens the unsigned page. Otherwise it
            // opens details with its name, and any other type does nothing.
            if (services.get(position - 1).getType().equals("general")) {
                // 进入普通的聊天界面
                Navigator.toDirectServiceDetailsActivity(this, services.get(position - 1).getOpenid(), false, "服务直达");
            } else if (services.get(position - 1).getType().equals("local_service")) {

                 if (TextUtils.isEmpty(services.get(position-1).getOpenid())) {
                     Navigator.toUnSignedLocalDoctorActivity(this);
                     }
                 else  Navigator.toDirectServiceDetailsActivity(this, services.get(position - 1).getOpenid(), true, services.get(position-1).getName());
            }
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The menu position is used directly as the list index, with no offset.
        selectedPosition = position;
        // Flag 1 blocks a second unsubscribe while one is pending; the position above is stored
        // either way.
        if (!requestingFlags[1]) {
            requestingFlags[1] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("openid", "app" + application.userInfo.getUid());
            params.put("service_openid", services.get(position).getOpenid());
            HttpClient2.post("https://api.example/v8/service/unsubscribe", params, 1,
                    DirectServiceActivity.this);
        }
        return false;
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        // The refresh task runs on the UI thread after a 2000 ms delay.
        handler.postDelayed(new DirectServiceRefreshTask(this), 2000);
    }

    @Override
    public void onLoadMore() {
    }
}
