/*
 * Lists the user's mother statuses, kept in application.messageItems, and lets them be edited,
 * deleted or added. When the list is hidden, three choices for pregnancy, boy and girl are shown
 * instead, each opening the status form with type 0, 1 or 2. initData builds the status adapter
 * over the shared list and adds a footer while fewer than five statuses exist; setViews then gives
 * both to the recycler view. A delete sends a request, and the item is removed only when
 * handleJson receives the reply, using the id remembered in selectedId.
 */
package com.ts.zys.ui.mother;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemClickListener;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.mother.StatusFooterAdapter;
import com.ts.zys.adapter.mother.StatusListAdapter;
import com.ts.zys.bean.mother.MessageItem;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝妈状态设置
 */
public class MotherInfoSetStatusActivity extends BaseActivity implements
        OnChildClickListener, OnItemClickListener {
    /**
     * True when started with the add extra; together with isFirstSetting it keeps the list hidden
     * on open.
     */
    boolean isAdding;
    JRecyclerView recyclerView;
    List<DelegateAdapter.Adapter> adapters;
    StatusListAdapter statusAdapter;
    StatusFooterAdapter footerAdapter;

    private TextView tvPregnancy;
    private TextView tvBoy;
    private TextView tvGirl;
    private boolean isFirstSetting;

    static void showStatusList(MotherInfoSetStatusActivity activity) {
        activity.setListVisible(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater.inflate(R.layout.act_mother_infosetting_status, dataLayout);
        setViews();
        boolean isListVisible = false;
        // The list is shown on open only when neither first setup nor adding applies and at least
        // one status exists. In every other case the three type choices are shown.
        if (!isFirstSetting && !isAdding) {
            statusAdapter.notifyDataSetChanged();
            isListVisible = application.messageItems.size() > 0 ? true : false;
        }

        setListVisible(isListVisible);
    }

    @Override
    protected final void initData() {
        isAdding = getIntent().getBooleanExtra("add", false);
        isFirstSetting = getIntent().getBooleanExtra("first_setting_status", false);
        adapters = new ArrayList<>(2);
        // The adapter is built over application.messageItems, so positions in click callbacks
        // index that list directly, and removals from it show after notifyDataSetChanged.
        statusAdapter = new StatusListAdapter(this, application.messageItems);
        statusAdapter.setMode(com.daimajia.swipe.c.a_2.a_3.Single);
        statusAdapter.setOnItemClickListener(this);
        statusAdapter.setOnChildClickListener(this);
        footerAdapter = new StatusFooterAdapter(this, R.layout.view_listview_footer_textview_mother_status);
        footerAdapter.setOnChildClickListener(new StatusFooterClickListener(this));

        adapters.add(statusAdapter);
        // The footer is added only below five statuses; for example, four statuses get it and five
        // do not.
        if (application.messageItems.size() < 5) {
            adapters.add(footerAdapter);
        }
    }

    @Override
    protected final void initViews() {
        titleText.setText("宝妈状态");
        titleRightIcon.setVisibility(View.GONE);
    }

    final void setViews() {
        recyclerView = (JRecyclerView) find(R.id.
                act_mother_infosetting_status_recyclerview);
        tvPregnancy = (TextView) find(R.id.
                act_mother_infosetting_status_tv_pregnancy);
        tvBoy = (TextView) find(R.id.
                act_mother_infosetting_status_tv_boy);
        tvGirl = (TextView) find(R.id.
                act_mother_infosetting_status_tv_girl);


        click(tvPregnancy);
        click(tvBoy);
        click(tvGirl);

        recyclerView.setConsistItemType(true);
        // adapters is built in initData, which must have run before setViews.
        recyclerView.setAdapters(adapters);
        recyclerView.addOnScrollListener(new StatusScrollListener(this));
    }

    private void setListVisible(boolean isListVisible) {
        if (isListVisible) {
            tvPregnancy.setVisibility(View.GONE);
            tvBoy.setVisibility(View.GONE);
            tvGirl.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tvPregnancy.setVisibility(View.VISIBLE);
            tvBoy.setVisibility(View.VISIBLE);
            tvGirl.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_mother_infosetting_status_tv_pregnancy) {
            openStatusSetting(0, null);
        } else if (id == R.id.act_mother_infosetting_status_tv_boy) {
            openStatusSetting(1, null);
        } else if (id == R.id.act_mother_infosetting_status_tv_girl) {
            openStatusSetting(2, null);
        }
    }

    private void openStatusSetting(int statusType, String id) {
        Intent intent = new Intent(this, MotherInfoSetStatusSetActivity.class);
        intent.putExtra("type", statusType);
        // id is null for a new status and the existing id when editing; the first-setup flag is
        // passed on.
        intent.putExtra("id", id);
        intent.putExtra("first_setting_status", isFirstSetting);
        ActivityResultHelper.with(this)
                .setRequestCode(1)
                .startForResult(intent, new StatusResultCallback(this));
    }

    // 待删除状态的id
    private String selectedId;

    @Override
    protected void handleJson(int requestType, String string) {
        super.handleJson(requestType, string);
        if (requestType == 0) {
            showToast("删除成功");
            // Only a type 0 reply, the delete request, is handled. The loop stops right after
            // removing the item, since going on with a for-each over a list changed inside its
            // body can throw ConcurrentModificationException.
            for (MessageItem item : application.messageItems) {
                if (item.getId().equals(selectedId)) {
                    statusAdapter.closeAllItems();
                    application.messageItems.remove(item);
                    statusAdapter.notifyDataSetChanged();

                    if (application.messageItems.size() == 0) {
                        setListVisible(false);
                    } else if (application.messageItems.size() == 4) {
                        adapters.add(footerAdapter);
                        recyclerView.setAdapters(adapters);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 点击编辑
     */
    @Override
    public void onItemClick(View itemView, int position) {
        MessageItem item = application.messageItems.get(position);
        openStatusSetting(item.getType(), item.getId());
    }

    /**
     * 点击删除
     */
    @Override
    public void onClick(View view, int position) {
        MessageItem item = application.messageItems.get(position);
        if (application.loggedIn && application.userInfo != null) {
            // When tryBeginRequest returns false, nothing is sent.
            if (!tryBeginRequest(0, true, null)) {
                return;
            }
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("unique_id", application.userInfo.uniqueId);
            params.put("type", item.getType());
            params.put("birth_time", item.getBirth_time());
            params.put("op", 3);
            // The id is remembered before the request so handleJson can find which item to remove.
            selectedId = item.getId();
            params.put("id", selectedId);
            HttpClient2.get("https://api.example/v8/abaoma/baomaseting", params, 0, this);
        } else {
            // Without a login or user info no request is made, and the login screen opens instead.
            showToast("登录后才能删除状态");
            Navigator.toLogin(this);
        }
    }
}
