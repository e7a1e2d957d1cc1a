/*
 * Shows the user's free questions as a pull-to-refresh list with paging, unread markers and delete
 * by long press. Requests are told apart by flag: 2 loads page one from cache first and then the
 * network, 3 appends the next page, and 4 deletes deleteItem. The error paths undo the page
 * increment for flag 3 and drop the cached first page for flag 2. Unread state comes from the
 * app's newAdvisoryMsgs tids and from a per-uid preference of "#tid#" markers, which opening or
 * deleting an unread item strips before broadcasting the change.
 */
package com.ts.zys.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.advisory.AdvisoryFreeAdapter;
import com.ts.zys.bean.advisory.AdvisoryFreeBean;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.MessageFragment;
import com.ts.zys.utils.DialogUtils;

import java.util.List;

/**
 * <b>功能描述：</b>我的免费提问列表<br />
 */
public class FreeAdvisoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * 监听登录、免费提问成功及新消息变化的广播
     */
    private BroadcastReceiver receiver = new AdvisoryReceiver(this);
    /**
     * 咨询列表view
     */
    private JKYRefreshListView listView;
    /**
     * 适配器
     */
    private AdvisoryFreeAdapter adapter;
    /**
     * 咨询列表数据
     */
    List<AdvisoryFreeBean> advisories;
    /**
     * 记录加载的页码
     */
    int page;
    /**
     * 空数据提示view
     */
    private View emptyView;
    /**
     * 标识数据已经显示成功
     */
    private boolean dataShown;
    /**
     * 要删除的提问对象
     */
    private AdvisoryFreeBean deleteItem;
    /**
     * 空数据提示里面的跳转APP链接
     */
    private String emptyButtonUrl;

    /**
     * 初始化Fragment
     */
    public static FreeAdvisoryFragment newInstance() {
        FreeAdvisoryFragment frag = new FreeAdvisoryFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.frag_advisory_list);
        // loadData finds the list view inside the content inflated just above, so it must follow
        // inflateContent; it also starts the first refresh.
        loadData();
        // The login action is registered through the activity's global registerReceiver, while the
        // other two go through LocalBroadcastManager, so onDestroy unregisters the receiver from
        // both.
        activity.registerReceiver(receiver, new IntentFilter("intent_action_login_for_look_doctor"));
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(receiver, new IntentFilter("intent_action_free_ask_success"));
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(receiver, new IntentFilter("intent_action_advisory_msgnew_changed"));
        return view;
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void loadData() {
        listView = (JKYRefreshListView) find(R.id.frag_advisory_list_lv);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setPullableViewListener(new AdvisoryPullListener(this));
        adapter = new AdvisoryFreeAdapter(activity);
        listView.setAdapter(adapter);
        // 进入就展示第一页数据
        showHint("正在加载，请稍候…");
        // The hint is disabled while loading, so tapping it, handled as page_tv_hint in
        // doClickAction, cannot start another refresh; showLoadError re-enables it.
        hintText.setEnabled(false);
        listView.startRefresh();
    }

    @Override
    protected void handleJson(int flag, String json) {
        super.handleJson(flag, json);
        try {
            if (flag == 2) {
                JSONObject jSONObject = JSONObject.parseObject(json);
                // A flag-2 reply replaces advisories outright with the first page.
                advisories = JSONArray.parseArray(jSONObject.getString("list"), AdvisoryFreeBean.class);
                // The empty view is built and attached to the list's parent only once, so the
                // button choice from the first empty reply stays. emptyButtonUrl, however, is
                // refreshed on every empty reply.
                if (advisories == null || advisories.isEmpty()) {
                    int buttonShow = jSONObject.getIntValue("buttonshow");
                    emptyButtonUrl = jSONObject.getString("buttontourl");
                    // 无数据时显示空白页
                    if (emptyView == null) {
                        emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_advisory_empty_data, null);
                        Button btn = (Button) emptyView.findViewById(R.id.layout_advisory_empty_data_btn);
                        if (buttonShow == 1) {
                            btn.setText("马上免费提问");
                            // The button's click reaches this fragment's doClickAction, which
                            // opens emptyButtonUrl.
                            btn.setOnClickListener(this);
                        } else {
                            // 不需要显示按钮
                            btn.setVisibility(View.GONE);
                        }
                        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        listView.setEmptyView(emptyView);
                    }
                } else {
                    markUnreadAdvisories(advisories);
                    dataShown = true;
                    // A full page of 10 items, the pagesize that is sent, means more pages may
                    // exist, so load-more is enabled; a reply of 7 items disables it.
                    if (advisories.size() >= 10) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
                adapter.setData(advisories);
            } else if (flag != 3) {
                if (flag == 4) {
                    Logger.i("delItem.getStatus()=" + deleteItem.getStatus());
                    // Items in "wait_pass" are skipped here as in onItemClick. So only a reviewed
                    // unread item has its "#tid#" marker stripped from the per-uid preference,
                    // after which the count is rechecked and the change is broadcast.
                    if (!"wait_pass".equals(deleteItem.getStatus()) && deleteItem.isUnread()) {
                        String replace = prefs.getStringData("asked_ids_uid_" + app.userInfo.getUid(), "").replaceAll("#" + deleteItem.getTid() + "#", "");
                        prefs.setStringData("asked_ids_uid_" + app.userInfo.getUid(), replace);
                        app.checkMyAdvisoryNewMsgNumber();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("intent_action_advisory_msgnew_changed"));
                        deleteItem.setUnread(false);
                    }
                    // Only the first advisory with a matching tid is removed. The break right
                    // after remove leaves the for-each before its iterator sees the changed list,
                    // which would otherwise throw ConcurrentModificationException.
                    for (AdvisoryFreeBean bean : advisories) {
                        if (bean.getTid().equals(deleteItem.getTid())) {
                            advisories.remove(bean);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The cached first page is dropped so the next cache-first load cannot bring
                    // the deleted item back.
                    CacheManager.INSTANCE.remove("advisory_free" + app.userInfo.uniqueId);
                }
            } else {
                // A flag-3 reply appends the page; an empty or missing list turns load-more off.
                List<AdvisoryFreeBean> list = JSONArray.parseArray(JSONObject.parseObject(json).getString("list"), AdvisoryFreeBean.class);
                if (list == null || list.isEmpty()) {
                    listView.setPullLoadEnable(false);
                } else {
                    markUnreadAdvisories(list);
                    advisories.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Calling super runs the base handler instead of this class's override, so no
            // parse-error hint is shown from here. Flag 2 also drops its cache entry, and flag 3
            // undoes page++ so a later load asks for the same page again.
            super.handleBaseJsonException();
            if (flag == 2) {
                CacheManager.INSTANCE.remove("advisory_free" + app.userInfo.uniqueId);
            } else if (flag == 3) {
                // 恢复页码
                page--;
            }
        }
    }

    @Override
    public void onCacheSuccess(String result, okhttp3.Call call, int flag) {
        // A cached first page is passed to the base onSuccess with its flag, the same path a
        // successful network reply takes.
        super.onSuccess(result, flag);
    }

    @Override
    protected final void showRequestError(okhttp3.Response call, int flag) {
        super.showRequestError(call, flag);
        // The error hint appears only while no data has been shown, and a failed next page rolls
        // the page counter back.
        showLoadError("网络连接失败,请点击重试");
        if (flag == 3) {
            // 恢复页码
            page--;
        }
    }

    @Override
    protected void handleResult400(int flag, String jsonMsg) {
        super.handleResult400(flag, jsonMsg);
        showLoadError(jsonMsg);
        // A rejected first-page request also drops its cache entry, so the next load does not
        // replay it.
        if (flag == 2) {
            CacheManager.INSTANCE.remove("advisory_free" + app.userInfo.uniqueId);
        }
        if (flag == 3) {
            // 恢复页码
            page--;
        }
    }

    @Override
    protected void handleBaseJsonException() {
        super.handleBaseJsonException();
        showLoadError("数据解析失败，请点击重试");
    }

    /**
     * <b>描述:</b> 显示加载错误信息，如果已经有数据显示了就不显示了<br/>
     *
     * @param msg 错误信息
     */
    private void showLoadError(String msg) {
        // Once a page has been displayed, dataShown stays true, so later failures leave the list
        // in place instead of covering it with a hint.
        if (!dataShown) {
            hintText.setEnabled(true);
            showHint(msg);
        }
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.title_tv_right) {
            Navigator.toFreeAsk(activity);
        } else if (R.id.page_tv_hint == id) {
            // Tapping the hint retries the first page, using the same steps as loadData.
            showHint("正在加载，请稍候…");
            hintText.setEnabled(false);
            listView.startRefresh();
        } else if (R.id.layout_advisory_empty_data_btn == id) {
            // 跳转web页：免费提问
            Navigator.toAPPWeb(activity, emptyButtonUrl, null);
        } else if (R.id.dialog_prompt_btn_ok == id && !requestLoading[4]) {
            requestLoading[4] = true;
            HttpParams params = new HttpParams();
            params.put("unique_id", app.userInfo.uniqueId);
            params.put("tid", deleteItem.getTid());
            HttpClient2.post("https://api.example/v8/ask/delmyask", params, 4, this);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Row 0 is skipped and row n maps to advisories index n-1. With 3 items, positions 1 to 3
        // open indexes 0 to 2.
        if (position != 0) {
            if (advisories != null && position <= advisories.size()) {
                AdvisoryFreeBean item = advisories.get(position - 1);
                if (!"wait_pass".equals(item.getStatus())) {
                    Navigator.toFreeAskDetailsAdvisory(activity, item.getTid());
                    // Opening an unread item strips its "#tid#" marker from the per-uid
                    // preference, rechecks the app's new-message count, broadcasts the change and
                    // clears the item's unread flag.
                    if (item.isUnread()) {
                        String replace = prefs.getStringData("asked_ids_uid_" + app.userInfo.getUid(), "").replaceAll("#" + item.getTid() + "#", "");
                        prefs.setStringData("asked_ids_uid_" + app.userInfo.getUid(), replace);
                        app.checkMyAdvisoryNewMsgNumber();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("intent_action_advisory_msgnew_changed"));
                        item.setUnread(false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("您的咨询还在审核中，请稍后再刷新本页面查看");
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            if (advisories != null && position <= advisories.size()) {
                // deleteItem is kept until the dialog's OK sends the delete, and the flag-4 reply
                // reads it again.
                deleteItem = advisories.get(position - 1);
                DialogUtils.showDialog(activity, "确定要删除列表记录吗？", "确定", "取消", FreeAdvisoryFragment.this);
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    final void loadFirstPage() {
        // requestLoading[2] keeps a second first-page load from starting while one is marked in
        // progress.
        if (requestLoading[2]) {
            return;
        }
        requestLoading[2] = true;
        // The page resets to 1, and pagesize 10 matches the full-page threshold in handleJson.
        page = 1;
        HttpParams params = new HttpParams();
        params.put("unique_id", app.userInfo.uniqueId);
        params.put("page", page);
        params.put("pagesize", 10);
        // FIRST_CACHE_THEN_REQUEST, keyed per uniqueId, delivers a cached copy and then the
        // network reply, so flag-2 handling can run twice for a single load.
        HttpClient2.post("https://api.example/v8/ask/myask", params, 2, com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST,
                "advisory_free" + app.userInfo.uniqueId, this);
    }

    /**
     * 加载下一页数据
     */
    final void loadNextPage() {
        // The page is incremented before the request is sent, and the flag-3 failure paths
        // decrement it.
        page++;
        HttpParams params = new HttpParams();
        params.put("unique_id", app.userInfo.uniqueId);
        params.put("page", page);
        params.put("pagesize", 10);
        HttpClient2.post("https://api.example/v8/ask/myask", params, 3, this);
    }

    /**
     * <b>描述:</b> 提前加载数据<br/>
     */
    public void get() {
        // Shares loadFirstPage's requestLoading[2] guard, so an early call and the refresh cannot
        // overlap.
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static currentChatAccount holds "ext_pushdata_ask" only between onResume and
        // onPause.
        MessageFragment.currentChatAccount = "ext_pushdata_ask";
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageFragment.currentChatAccount = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Both unregister calls share one try, so an exception from the first skips the second
            // and is only printed.
            if (this.receiver != null) {
                activity.unregisterReceiver(this.receiver);
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfter(String result, Exception e, int flag) {
        super.onAfter(result, e, flag);
        // Flags 2 and 0 end the refresh animation, and flags 1 and 3 end the load-more footer.
        if (flag == 2 || flag == 0) {
            listView.onFinishRefresh();
        } else if (flag == 1 || flag == 3) {
            listView.onFinishLoadMore();
        }
    }

    /**
     * <b>描述:</b> 根据未读tid标识我的咨询列表中的未读项 {@link AdvisoryFreeBean#isUnread()}<br/>
     *
     * @param myAdvisories 我的咨询列表 {@link #advisories}
     */
    private void markUnreadAdvisories(List<AdvisoryFreeBean> myAdvisories) {
        // Nothing is marked while app is null.
        if (app == null) {
            return;
        }
        // For each new-message tid, only the first advisory with that tid is marked. Marks are
        // only set here, never cleared.
        if (ObjectUtils.noEmptyList(myAdvisories) && ObjectUtils.noEmptyList(app.newAdvisoryMsgs)) {
            for (String tid : app.newAdvisoryMsgs) {
                for (AdvisoryFreeBean advisory : myAdvisories) {
                    if (advisory.getTid().equals(tid)) {
                        advisory.setUnread(true);
                        break;
                    }
                }
            }
        }
    }
}
