/*
 * Lists the user's local doctors page by page, opens a one-to-one chat on tap and deletes a doctor
 * after a long press and confirmation. Three GET requests share one endpoint family and are told
 * apart by id, each guarded by its requestLoading slot: 0 reloads page one, 1 deletes and 2
 * fetches the next page. handleJson dispatches on that id. doctors is the list the adapter shows,
 * and newDoctors holds only the most recently parsed page. List positions are one ahead of doctors
 * indexes, because position 0 is never treated as a doctor row.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.utils.DialogHelper;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.view.WaderListView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.doctor.LocalDoctorsAdapter;
import com.ts.zys.bean.doctor.LocalDoctor;

import java.util.ArrayList;
import java.util.List;
import com.ts.zys.ui.message.ImChatActivity;

/**
 * 本地医生
 */
public class LocalDoctorsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private View rootView;


    private WaderListView listView;
    private List<LocalDoctor> doctors = new ArrayList<>();
    /**
     * Holds only the latest page; handleJson replaces it with the parsed list each time, so
     * clearing it never touches entries already copied into doctors.
     */
    private List<LocalDoctor> newDoctors = new ArrayList<>();
    private LocalDoctorsAdapter adapter;

    /**
     * An index into doctors, not a list position; set on long press and read by the confirm button
     * and by the delete reply.
     */
    private int selectedPosition;

    /**
     * Reset to 1 on every full reload and incremented before each next-page request.
     */
    int pageIndex = 1;

    @Override
    protected final void initData() {
        loadDoctors();
        // The request is only sent here, and the reply is handled later in handleJson; the adapter
        // wraps the same doctors list that those replies clear and fill.
        adapter = new LocalDoctorsAdapter(doctors, activity);

    }

    private void loadDoctors(){
        if (!requestLoading[0]) {
            requestLoading[0] = true;
            showLoading();
            pageIndex = 1;
            HttpParams params = new HttpParams();
            params.put("user_code", app.userInfo.userCode);
            params.put("page", String.valueOf(pageIndex));
            params.put("count", String.valueOf(pageSize));

            if (app.loggedIn) params.put("uid", app.userInfo.uid);
            else params.put("uid", "0");

            HttpClient2.get("https://api.app.example/v8/center/my_local_doctor", params, 0, this);
        }
    }

    // called from the list footer to fetch the next page
    void loadMoreDoctors(){
        // The page number advances as soon as the request is built, before any reply.
        if (!requestLoading[2]) {
            requestLoading[2] = true;
            HttpParams params = new HttpParams();
            pageIndex++;
            params.put("user_code", app.userInfo.userCode);
            params.put("page", String.valueOf(pageIndex));
            params.put("count", String.valueOf(pageSize));

            if (app.loggedIn) params.put("uid", app.userInfo.uid);
            else params.put("uid", "0");

            HttpClient2.get("https://api.app.example/v8/center/my_local_doctor", params, 2, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips position 0 and positions past the data, then maps position p to doctors.get(p -
        // 1); tapping position 3 opens the third doctor.
        if (position != 0 && position <= doctors.size()) {
            Intent intent = new Intent(activity, ImChatActivity.class);
            // The chat account is the doctor's uid prefixed with "doc".
            intent.putExtra("account", "doc" + doctors.get(position - 1).getUid());
            intent.putExtra("title", doctors.get(position - 1).getRealname());
            intent.putExtra("type", SessionTypeEnum.P2P);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.frag_local_doctors_layout);
        initViews();
        initEmptyView();
        return rootView;
    }



    @Override
    protected final void initViews() {
        // 基类 onCreateView 先调用一次，此时内容布局尚未加载；onCreateView 中 setContentLayout 之后再调用
        if (rootView == null) return;

        listView = (WaderListView) rootView.findViewById(R.id.fragment_local_doctors_lv);
        listView.initLoadingViews(R.layout.view_listview_loading_more_layout, R.id.view_listview_loading_progressbar, R.id.view_listview_loading_textview);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        // Footer taps go through FooterClickListener, which is given this fragment so it can
        // request the next page.
        listView.setOnFooterClicklistener(new FooterClickListener(this));
    }

    @Override
    protected final void initTitle() {
        rightImage.setVisibility(View.GONE);
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case R.id.dialog_prompt_btn_cancel:
                DialogHelper.cancelDialog();
                break;
            case R.id.dialog_prompt_btn_ok:
                DialogHelper.cancelDialog();
                // Uses the index saved at long press, since the dialog button carries no row
                // information.
                int position = selectedPosition;
                if (!requestLoading[1]) {
                    requestLoading[1] = true;
                    showLoading();
                    HttpParams params = new HttpParams();
                    params.put("user_code", app.userInfo.userCode);
                    params.put("doc_id", doctors.get(position).getUid());

                    if (app.loggedIn) params.put("uid", app.userInfo.uid);
                    else params.put("uid", "0");

                    HttpClient2.get("https://api.app.example/v8/center/local_doctor_del", params, 1, this);
                }
                break;
        }

    }

    @Override
    protected final void handleJson(int requestId, String result) {
        Logger.i("返回的数据:"+ result);
        super.handleJson(requestId,result);
        switch (requestId) {
            case 0:
                String jsonOfList = JSONObject.parseObject(result).getString("list");
                // Both lists are emptied before the reload so no old rows survive; a missing
                // "list" parses to null and is treated as an empty page.
                newDoctors.clear();
                doctors.clear();
                newDoctors = JSONArray.parseArray(jsonOfList, LocalDoctor.class);
                if (newDoctors == null) newDoctors = new ArrayList<>();
                dismissLoading();
                if(newDoctors!=null && newDoctors.size()==0){
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("您还没有添加本地医生，赶快去扫描添加吧～～～");
                }else{
                    // A page shorter than 20 entries is taken as the last one (footer state 3); a
                    // full page keeps footer state 4 for loading more.
                    if (newDoctors.size() < 20) {
                        listView.showFooterView(3);
                    } else {
                        listView.showFooterView(4);
                    }
                    doctors.addAll(newDoctors);
                    adapter.setDatas(doctors);
                    emptyText.setVisibility(View.GONE);
                }
                break;
            case 1:
                ToastUtils.showToastLong(activity, "删除成功");
                // Removes the row locally after a successful delete instead of reloading, relying
                // on selectedPosition still pointing at the same doctor.
                doctors.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // Next-page replies append to doctors without clearing it, using the same
                // page-size rule as the first page.
                String json = JSONObject.parseObject(result).getString("list");
                newDoctors.clear();
                newDoctors = JSONArray.parseArray(json, LocalDoctor.class);
                if (newDoctors == null) newDoctors = new ArrayList<>();
                if (newDoctors.size() < 20) {
                    listView.showFooterView(3);
                } else {
                    listView.showFooterView(4);
                }
                doctors.addAll(newDoctors);
                adapter.setDatas(doctors);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0 && position <= doctors.size()) {
            selectedPosition = position - 1;
            DialogHelper.showDialog(activity, "确定要删除该医生吗？", "确定", "取消", this);
        }
        // Returning true consumes the long press, so no item click follows it, even for position
        // 0.
        return true;
    }

    /**
     * Reloads from page one, replacing everything currently listed.
     */
    public void refresh() {
        loadDoctors();
    }
}
