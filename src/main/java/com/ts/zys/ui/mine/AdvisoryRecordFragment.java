/*
 * Lists the user's advisory records of one type, taken from the fragment arguments, with paged
 * POST requests. It also handles taps on each record's header, buttons and links. Request codes
 * pick the response path: 1 refresh, 2 load more, 3 doctor online status, 4 group id. For the
 * TYPE_EXTREME type, a group id is fetched once and cached in prefs under a key per user id. Later
 * screens read that cached value. A doctor-status check stores its record in pendingRecord so that
 * handleJson can open a chat or show a dialog once the status arrives.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ObjectUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ts.zys.R;
import com.ts.zys.adapter.advisory.AdvisoryRecordAdapter;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.advisory.AdvisoryRecord;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.tabfragment.MyAdvisoryFragment;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.GroupHelper;
import com.ts.zys.utils.YunxinUtils;

import java.util.ArrayList;
import java.util.List;
import com.ts.zys.ui.message.ImChatActivity;

/**
 * 我的咨询界面咨询记录列表界面
 */
public class AdvisoryRecordFragment extends BaseRefreshFragment<AdvisoryRecord> implements OnChildClickListener<AdvisoryRecord> {

    /**
     * 列表type
     */
    private int recordType;
    /**
     * groupId starts as the value cached in prefs and is replaced by the code-4 response.
     * buttonUrl is taken from each refresh response and opened by the empty-data button for
     * TYPE_EXTREME.
     */
    private String groupId, buttonUrl;
    /**
     * pendingRecord is set when a code-3 status request starts, and handleJson reads it when the
     * status comes back.
     */
    AdvisoryRecord pendingRecord;

    /**
     * The type is passed through the arguments bundle so initViews can read it.
     */
    public static AdvisoryRecordFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        AdvisoryRecordFragment fragment = new AdvisoryRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void initViews() {
        // Without arguments, recordType stays 0.
        if (getArguments() != null) {
            recordType = getArguments().getInt("type");
        }
        // groupId is null when nothing has been cached for this user yet.
        groupId = prefs.getStringData("jswz_groupid_" + app.userInfo.getUid(), null);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        refreshLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        showLoadingPrompt("正在请求...");
        adapter.setOnChildClickListener(this);

        // The group id is only requested for TYPE_EXTREME when none is cached. handleJson stores
        // the result, so later loads skip this request.
        if (recordType == MyAdvisoryFragment.TYPE_EXTREME && TextUtils.isEmpty(groupId)) {
            if (beginRequestWithLoading(4)) {
                HttpParams params = new HttpParams();
                params.put("unique_id", app.userInfo.getUnique_id());
                params.put("openid", "app" + app.userInfo.getUid());
                params.put("type", "jszx");
                HttpClient2.post("https://service.example/v8/im/get_groupid", params, 4, this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only for a logged-in user whose list is still empty, so coming back to a filled
        // list does not fetch it again.
        if (app.loggedIn && adapter != null && (adapter.getDatas() == null || adapter.getDatas().size() == 0)) {
            reloadData();
        }
    }

    @Override
    protected final BaseRecyclerAdapter<AdvisoryRecord> createAdapter() {

        return new AdvisoryRecordAdapter(activity);
    }

    @Override
    protected final void reloadData() {
        // Code 1 marks this as a refresh. loadMoreData sends the same parameters with code 2, and
        // page supplies the page number.
        if (beginRequest(1, false, "")) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("pagesize", 20);
            params.put("type", recordType);
            params.put("listtype", "1");
            HttpClient2.post("https://service.example/v8/ask/my_ask_doctor", params, 1, this);
        }
    }

    @Override
    protected final void loadMoreData() {
        if (beginRequest(2, false, "")) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("pagesize", 20);
            params.put("type", recordType);
            params.put("listtype", "1");
            HttpClient2.post("https://service.example/v8/ask/my_ask_doctor", params, 2, this);
        }
    }

    @Override
    protected final List<AdvisoryRecord> parseRefreshData(String json) {
        // The refresh response also carries buttonshow, passed to the adapter, and buttontourl,
        // kept for the empty-data button. The records come from its "list" array.
        JSONObject jsonData = JSONObject.parseObject(json);
        int buttonShow = jsonData.getIntValue("buttonshow");
        buttonUrl = jsonData.getString("buttontourl");
        ((AdvisoryRecordAdapter) adapter).setButtonShow(buttonShow);
        return jsonData.getJSONArray("list").toJavaList(AdvisoryRecord.class);
    }

    @Override
    protected final List<AdvisoryRecord> parseLoadMoreData(String json) {
        // Load-more responses are parsed into a ListResponse using AdvisoryRecordListType. A null
        // parse result gives null.
        ListResponse<AdvisoryRecord> listNovel = JSONObject.parseObject(json, new AdvisoryRecordListType(this));
        if (listNovel != null) {
            return listNovel.getList();
        } else {
            return null;
        }
    }

    @Override
    protected final void onEmptyData() {
        // Switches to a white background when there is no data, replacing the grey #f4f4f4 set in
        // loadData.
        refreshLayout.setBackgroundResource(R.color.color_white_ffffff);
    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layout_advisory_empty_data_btn:
                // TYPE_SINGLE and TYPE_PRIVATE_DOCTOR both open the doctor list page. TYPE_EXTREME
                // opens buttonUrl from the latest refresh. Other types do nothing.
                if (recordType == MyAdvisoryFragment.TYPE_SINGLE) {
                    Navigator.toAPPWeb(activity, "http://mobile.example/kuaiwen/site/doctor/list_doctor", null);
                } else if (recordType == MyAdvisoryFragment.TYPE_PRIVATE_DOCTOR) {
                    Navigator.toAPPWeb(activity, "http://mobile.example/kuaiwen/site/doctor/list_doctor", null);
                } else if (recordType == MyAdvisoryFragment.TYPE_EXTREME) {
                    Navigator.toAPPWeb(activity, buttonUrl, "极速咨询");
                }

                break;
        }
    }

    @Override
    public void onClick(View view, int position, AdvisoryRecord data) {
        int id = view.getId();
        switch (id) {
            case R.id.adapter_advisory_record_iv_header:
            case R.id.adapter_advisory_record_tv_doctor_name:
            case R.id.adapter_advisory_record_tv_status:
                // Tapping the header, name or status opens the doctor page only when doc_info and
                // its doctor_url are both present.
                if (data.getDoc_info() != null && ObjectUtils.noEmpty(data.getDoc_info().getDoctor_url())) {
                    Navigator.toAPPWeb(activity, data.getDoc_info().getDoctor_url(), data.getDoc_info().getDoc_name());
                }
                break;

            case R.id.adapter_advisory_record_btn_action:
                // 继续追问 按钮
                if (!YunxinUtils.isYunxinStatusLogined(activity)) {
                    return;
                }
                String orderId = data.getOrder_id();
                // The draft text and images stored for this order are read, then overwritten with
                // "" so they are handed to the chat only once.
                String content = prefs.getStringData("jswz_content_" + orderId, "");
                String imgs = prefs.getStringData("jswz_imgs_" + orderId, "");
                // 直接存储为空,即清空
                prefs.setStringData("jswz_content_" + orderId, "");
                prefs.setStringData("jswz_imgs_" + orderId, "");

                // The same broadcast is sent before each chat screen is opened from this list.
                activity.sendBroadcast(new Intent("intent_action_newask2close_curchat"));
                Intent intent = new Intent(activity, ImChatActivity.class);
                ArrayList<String> tempImags = new ArrayList<String>();
                if (imgs != null) {
                    // Stored images are joined with "_###_". Empty pieces are dropped:
                    // "_###_a.jpg" splits into "" and "a.jpg", and only "a.jpg" is kept.
                    String[] tempImgs = imgs.split("_###_");
                    for (String item : tempImgs) {
                        if (!TextUtils.isEmpty(item)) {
                            tempImags.add(item);
                        }
                    }

                }
                intent.putStringArrayListExtra("images", tempImags);
                intent.putExtra("content", content);
                // The team account is read again from prefs, which holds the group id saved by the
                // code-4 response.
                intent.putExtra("account", prefs.getStringData("jswz_groupid_" + app.userInfo.getUid(), null));
                intent.putExtra("title", "极速咨询");
                intent.putExtra("can_input", true);
                intent.putExtra("type", SessionTypeEnum.Team);
                startActivity(intent);

                // A list refresh is started after the chat screen is launched.
                refreshLayout.autoRefresh(3000);
                break;

            case R.id.adapter_advisory_record_tv_evaluate_servicing:
            case R.id.adapter_advisory_record_tv_evaluate_completed:
                // 评价 按钮
                if (data.getDoc_info() != null && ObjectUtils.noEmpty(data.getDoc_info().getGoto_url())) {
                    Navigator.toAPPWeb(activity, data.getDoc_info().getGoto_url(), data.getDoc_info().getDoc_name());
                }
                break;
            case R.id.adapter_advisory_record_tv_phone_servicing:
                // 电话 按钮
                Navigator.toCall(activity, data.getCall_tel());
                break;
            case R.id.adapter_advisory_record_tv_pic_word_servicing:
                // A record without a doctor id shows a toast and sends no status request.
                if (data.getDoc_info() == null || !ObjectUtils.noEmpty(data.getDoc_info().getDoc_id())) {
                    showToast("真正等待医生接诊，请稍后再试");
                    return;
                }
                // pendingRecord is only set when the request actually starts.
                if (beginRequest(3, true, "正在检测医生在线状态")) {
                    pendingRecord = data;
                    HttpParams params = new HttpParams();
                    params.put("docid", data.getDoc_info().getDoc_id());
                    HttpClient2.get("https://service.example/v8/im/doctor_status", params, 3, this);
                }
                break;
            case R.id.adapter_advisory_record_tv_gift_completed:
                if (data.getDoc_info() != null && ObjectUtils.noEmpty(data.getDoc_info().getSongxinyi_url())) {
                    Navigator.toAPPWeb(activity, data.getDoc_info().getSongxinyi_url(), null);
                }
                break;
            case R.id.adapter_advisory_record_tv_chat_record_servicing:
            case R.id.adapter_advisory_record_tv_chat_record_completed:
                // For TYPE_EXTREME, chat history opens the read-only team chat for groupId and
                // returns before the per-doctor path.
                if (recordType == MyAdvisoryFragment.TYPE_EXTREME) {
                    // 极速咨问
                    activity.sendBroadcast(new Intent("intent_action_newask2close_curchat"));
                    intent = new Intent(activity, ImChatActivity.class);
                    intent.putExtra("account", groupId);
                    intent.putExtra("title", "极速咨询");
                    intent.putExtra("only_read", true);
                    intent.putExtra("type", SessionTypeEnum.Team);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                // 聊天记录按钮
                AdvisoryRecord.DocInfo docInfo = data.getDoc_info();
                if (docInfo == null) {
                    break;
                }
                activity.sendBroadcast(new Intent("intent_action_newask2close_curchat"));
                intent = new Intent(activity, ImChatActivity.class);
                // Doctor chats use the account "doc" followed by the doctor id. only_read opens
                // the history without input.
                intent.putExtra("account", "doc" + docInfo.getDoc_id());
                intent.putExtra("title", docInfo.getDoc_name());
                intent.putExtra("type", SessionTypeEnum.P2P);
                intent.putExtra("only_read", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ActivityAnim.pushLeftInAndOut(activity);
                break;
        }
    }

    @Override
    public void handleJson(int reqCode, String json) {
        // The base handling runs first for every request code. Only codes 3 and 4 get extra
        // handling here.
        super.handleJson(reqCode, json);

        if (reqCode == 3) {
            // 医生在线状态检测
            try {
                String status = JSONObject.parseObject(json).getString("status");
                // "online" opens a P2P chat with the pending record's doctor. Any other status
                // shows a call-offer dialog when tel_status is "open", and a contact-support
                // dialog otherwise. Parse errors are only printed.
                if ("online".equals(status)) {
                    Intent intent = new Intent(activity, ImChatActivity.class);
                    intent.putExtra("account", "doc" + pendingRecord.getDoc_info().getDoc_id());
                    intent.putExtra("title", pendingRecord.getDoc_info().getDoc_name());
                    intent.putExtra("type", SessionTypeEnum.P2P);
                    startActivity(intent);
                    ActivityAnim.pushLeftInAndOut(activity);
                } else {
                    // 检查是否可以开放电话并弹框处理
                    String telStatus = pendingRecord.getDoc_info().getTel_status();
                    if (TextUtils.equals("open", telStatus)) {
                        DialogUtils.showDialog(activity, "医生不在线，您可以电话咨询该医生", "确定", "取消", new CallDoctorConfirmListener(this));
                    } else {
                        DialogUtils.showDialog(activity, "医生不在线，如有需要请联系客服");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (reqCode == 4) {
            // The whole response body is used as the group id. It is cached under this user's key,
            // where initViews and the follow-up button read it.
            groupId = json;
            prefs.setStringData("jswz_groupid_" + app.userInfo.getUid(), groupId);
            new GroupHelper(app).get(groupId, "group");
        }
    }

}
