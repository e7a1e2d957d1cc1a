/*
 * Lists the user's doctors for one tab type and pages through them from a single endpoint.
 * initViews reads the type from the arguments and derives a per-user, per-type cache key. loadData
 * first asks for page 1 through that cache, while reloadData and onResume with an empty list ask
 * the network directly. Both parse methods pull the "list" array out of the response. Tapping a
 * row opens its link, and the empty-state button opens the online-doctor web page.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.divider.RecyclerDivider;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.libs.tools.ObjectUtils;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.adapter.mine.MyDoctorAdapter;
import com.ts.zys.bean.mine.MyDoctorBean;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;
import com.ixvivel.http.HttpClient2;

import java.util.List;

/**
 * 我的医生
 */
public class MyDoctorFragment extends BaseRefreshFragment<MyDoctorBean> implements OnChildClickListener {

    /**
     * These values also serve as tab positions in MyDoctorActivity.
     */
    public final static int ALL = 0, CONSULT = 1, REGISTER = 2, ATT = 3;

    private int doctorType;
    /**
     * User id, a fixed infix and the type; for uniqueId "u1" and REGISTER it is
     * "u1my_sum_doctor2".
     */
    private String cacheKey;


    /**
     * Stores the type under "doctorType", the key initViews reads.
     */
    public static MyDoctorFragment INSTANCE(int doctorType) {
        MyDoctorFragment fragment = new MyDoctorFragment();
        Bundle args = new Bundle();
        args.putInt("doctorType", doctorType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter<MyDoctorBean> createAdapter() {
        // Passes the type held in the field, as read in initViews.
        return new MyDoctorAdapter(activity, doctorType);
    }

    @Override
    protected void loadData() {
        super.loadData();
        RecyclerView.ItemDecoration itemDecoration = RecyclerDivider.newDrawableDivider(activity, R.dimen.x1, R.drawable.divider_e5e5e5_inset_x25);
        recyclerView.addItemDecoration(itemDecoration);
        adapter.setOnChildClickListener(this);
        showLoading();
        // The first load goes through the cache key, so a stored copy can show before the network
        // answer.
        requestDoctors(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches from the network whenever the adapter holds no rows, for example after an
        // empty or failed first load.
        if (ObjectUtils.isEmptyList(adapter.getDatas())) {
            requestDoctors(false);
        }
    }

    @Override
    protected void reloadData() {
        requestDoctors(false);
    }

    private void requestDoctors(boolean cache) {
        // Every refresh resets to page 1, so a reload drops back to the first page.
        page = 1;
        HttpParams params = new HttpParams("unique_id", app.userInfo.uniqueId);
        // CONSULT, REGISTER and ATT send "consult", "checkin" and "attention"; ALL sends no type,
        // so the server gets an unfiltered request.
        if (doctorType == CONSULT) {
            params.put("type", "consult");
        } else if (doctorType == REGISTER) {
            params.put("type", "checkin");
        } else if (doctorType == ATT) {
            params.put("type", "attention");
        }
        params.put("page", page);

        if (cache) {
            HttpClient2.post("https://api.example/kuaiwen/doctor/mine", params, 1, this, cacheKey, app);
        } else {
            HttpClient2.post("https://api.example/kuaiwen/doctor/mine", params, 1, this, app);
        }
    }

    @Override
    protected void loadMoreData() {
        HttpParams params = new HttpParams("unique_id", app.userInfo.uniqueId);
        if (doctorType == CONSULT) {
            params.put("type", "consult");
        } else if (doctorType == REGISTER) {
            params.put("type", "checkin");
        } else if (doctorType == ATT) {
            params.put("type", "attention");
        }
        params.put("page", page);
        // Code 2 marks this as a load-more, sending the page currently held by the base class.
        HttpClient2.post("https://api.example/kuaiwen/doctor/mine", params, 2, this, app);
    }

    @Override
    protected List<MyDoctorBean> parseRefreshData(String dataJson) {
        // An empty body or an empty "list" value yields null instead of a list.
        if (!TextUtils.isEmpty(dataJson)) {
            JSONObject json = JSONObject.parseObject(dataJson);
            String list = json.getString("list");
            if (!TextUtils.isEmpty(list)){
                return JSONArray.parseArray(list, MyDoctorBean.class);
            }
        }
        return null;
    }

    @Override
    protected List<MyDoctorBean> parseLoadMoreData(String dataJson) {
        if (!TextUtils.isEmpty(dataJson)) {
            JSONObject json = JSONObject.parseObject(dataJson);
            String list = json.getString("list");
            if (!TextUtils.isEmpty(list)){
                return JSONArray.parseArray(list, MyDoctorBean.class);
            }
        }
        return null;
    }

    @Override
    protected void initViews() {
        // A missing key falls back to 0, which is ALL.
        doctorType = getArguments().getInt("doctorType", 0);
        cacheKey = app.userInfo.uniqueId + "my_sum_doctor" + doctorType;
    }

    @Override
    public void onClick(View view, int position) {
        // Only the empty-state find button is handled; other child clicks do nothing.
        if (view.getId() == R.id.adapter_my_doctor_empty_find) {
            Navigator.toAPPWeb(activity, "https://m.example/kuaiwen/site/doctor/list_online?tel_from=app_sy_srys", "在线医生-快速问医生");
        }
    }

    @Override
    public void onItemClick(View view, int position, MyDoctorBean item) {
        // Opens the item's own link in the in-app web page with no title.
        Navigator.toAPPWeb(activity, item.getLink(), null);
    }
}
