/*
 * Shows the user's case records as a paged list, which reloads from page 1 whenever the add or
 * edit screen broadcasts its refresh action. loadRecords and loadMoreRecords share request code 0
 * and the requestLoading[0] guard. handleJson replaces the list on page 1 and appends on later
 * pages, then sets the footer and the empty view. Tapping a row opens the case in a web page built
 * from the user's identifiers, and both add buttons start BingliAddActivity.
 */
package com.ts.zys.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.utils.codec.Base64Util;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.AppVersionUtil;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.view.WaderListView;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.mine.CaseListAdapter;
import com.ts.zys.bean.mine.CaseBean;
import com.ts.zys.ui.APPWebActivity;

import java.util.ArrayList;
import java.util.List;

public class BingliListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * records holds every page loaded so far in list order; newRecords holds only the latest
     * response.
     */
    private List<CaseBean> records = new ArrayList<>();
    private List<CaseBean> newRecords = new ArrayList<>();

    private CaseListAdapter adapter;

    WaderListView listView;
    /**
     * Page number of the last request. loadRecords resets it to 1 and loadMoreRecords advances it
     * before sending.
     */
    int page = 1;
    private View rootView5;//fragment的view
    private LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView5 = super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.frag_my_bingli_list_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_editor_bingli_intent_wechat_cancle");
        // Registered on the host activity, so onDestroy unregisters it there.
        activity.registerReceiver(refreshReceiver,intentFilter);
        loadData();
        return rootView5;
    }

    @Override
    protected final void initViews() {
        // The first page is requested before the adapter exists. The reply fills records, the same
        // list the adapter is built over.
        loadRecords();
        adapter = new CaseListAdapter(records, activity);
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        rootView5.findViewById(R.id.frag_my_bingli_list_add).setOnClickListener(this);
        rootView5.findViewById(R.id.frag_bingli_empty_btn_add).setOnClickListener(this);
        listView = (WaderListView) rootView5.findViewById(R.id.fragment_my_bingli_list_lv);
        listView.setAdapter(adapter);
        listView.initLoadingViews(R.layout.view_listview_loading_more_layout, R.id.view_listview_loading_progressbar,
                R.id.view_listview_loading_textview);
        emptyLayout=(LinearLayout)rootView5.findViewById(R.id.bingli_list_empty);
        listView.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {

            @Override
            public void loadMore(WaderListView listView, int status) {
                // Only footer status 5 triggers another page.
                if (status == 5) {
                    loadMoreRecords();
                }
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void doClickAction(int clickid) {
        super.doClickAction(clickid);
        switch (clickid) {
            case R.id.frag_my_bingli_list_add:
            case R.id.frag_bingli_empty_btn_add:
                // Both add buttons open the same screen, using request code 6 on the host
                // activity.
                Intent i = new Intent(activity, BingliAddActivity.class);
                activity.startActivityForResult(i, 6);
                break;
        }
    }

    final void loadRecords() {
        // A load already in flight makes this call a no-op.
        if (requestLoading[0]) {
            return;
        }
        requestLoading[0] = true;

        showLoading();
        page = 1;
        HttpParams params = new HttpParams();
        params.put("user_code", app.userInfo.userCode);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(pageSize));
        if (app.loggedIn) {
            params.put("uid", app.userInfo.uid);
        } else {
            params.put("uid", "0");
        }
        HttpClient2.get("https://api.example/v8/center/my_case", params, 0, this);
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);

        if (requestCode == 0) {
            Logger.i("病历列表返回的数据" + json);
            JSONObject result = JSONObject.parseObject(json);
            JSONArray array = result.getJSONArray("list");

            // A page-1 reply replaces the list; later pages append.
            if (page == 1) {
                records.clear();
            }

            newRecords.clear();
            newRecords = JSONArray.parseArray(array.toJSONString(), CaseBean.class);
            // The empty view and the add button are toggled by the size of this response's list
            // alone.
            if (newRecords.size()==0){
                emptyLayout.setVisibility(View.VISIBLE);
                rootView5.findViewById(R.id.frag_my_bingli_list_add).setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.GONE);
                rootView5.findViewById(R.id.frag_my_bingli_list_add).setVisibility(View.VISIBLE);
            }
            records.addAll(newRecords);
            adapter.setDatas(records);
            // A reply with fewer than 20 records sets footer state 3 and a full one sets state 4.
            // The cutoff is the literal 20, not pageSize.
            if (newRecords.size() < 20) {
                listView.showFooterView(3);
            } else {
                listView.showFooterView(4);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver!=null){
            activity.unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * 刷新广播接收器
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
                // Reloading from page 1 picks up a case that was just added or edited.
                if (intent.getAction().equals("intent_editor_bingli_intent_wechat_cancle")){
                    loadRecords();
                }
        }
    };
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this,parent,view,position,id);
        // Rows are numbered from 1, so position 1 maps to records[0]. Position 0 and anything past
        // the last record are ignored.
        if (position < 1 || position > records.size()) {
            return;
        }

        Intent i = new Intent(activity, APPWebActivity.class);
        i.putExtra("link", "http://mobile.example/kuaiwen/site/zllm/case_detail?" + linkContent(records.get(position - 1)));
        i.putExtra("title", "病历详情");
        // The full-size image list is passed along with the link.
        i.putStringArrayListExtra("original_images", (ArrayList<String>) records.get(position - 1).getOriginal_images());
        activity.startActivity(i);
        ActivityAnim.pushLeftInAndOut(activity);
    }

    /**
     * Builds the detail query string. openid is the Base64 of app followed by the uid (uid 42
     * encodes app42) and is left empty if encoding throws.
     */
    private String linkContent(CaseBean record) {

        String openid = "";
        try {
            openid = Base64Util.encode("app" + app.userInfo.uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "openid=" + openid + "&wechat_id=android&id=" +
                record.getId() + "&uuid=" + app.uuid + "&version=" + AppVersionUtil.getCurrentVersionName(app);
    }

    private void loadMoreRecords() {
        if (requestLoading[0]) {
            return;
        }
        requestLoading[0] = true;

        listView.showFooterView(1);
        HttpParams params = new HttpParams();
        params.put("user_code", app.userInfo.userCode);
        // The page is advanced before the request is sent.
        page++;
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(pageSize));
        if (app.loggedIn) {
            params.put("uid", app.userInfo.uid);
        } else {
            params.put("uid", "0");
        }
        HttpClient2.get("https://api.example/v8/center/my_case", params, 0, this);
    }

}
