/*
 * Fetches the user's past feedback with a GET and shows it in a ListView. When the total is zero
 * or the response cannot be parsed, it shows a hint and hides the data area instead. The
 * network-error retry button calls loadFeedbackList again.
 */
package com.ts.zys.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.more.FeedbackListAdapter;
import com.ts.zys.bean.more.FeedbackItem;
import com.ts.zys.bean.more.FeedbackListResponse;
import com.ts.zys.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示我反馈的内容列表
 */
public class FeedbackListActivity extends BaseActivity {
    /** 展示反馈的列表 */
    private ListView listView;
    /** 反馈内容列表适配器 */
    private FeedbackListAdapter adapter;
    /** 我反馈的列表内容 */
    private FeedbackListResponse response;
    /** 反馈内容列表 */
    private List<FeedbackItem> feedbackItems = new ArrayList<FeedbackItem>();

    /**
     * 加载我的反馈列表内容
     */
    private void loadFeedbackList() {
        showLoading();
        // The error and hint views are hidden at the start of each load, so a retry does not keep
        // a stale message on screen.
        netErrorLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        showLoading(); // 展示加载状态
        HttpParams params = new HttpParams();
        // The id is sent only when logged in and userInfo is non-null; otherwise the request goes
        // out without one.
        if (application.loggedIn && application.userInfo != null) {
            params.put("userid", application.userInfo.uid);
        }
        httpClient.get("http://api.app.example/common/feedback/lists", params, responseHandler, 0);
    }

    @Override
    protected final void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        try {
            response = JSON.parseObject(result, FeedbackListResponse.class);
            feedbackItems = response.getList();
            // The empty case is decided by the response's total, not the list size. If parsing
            // yields null, getList throws and the catch shows the same hint.
            if (response.getTotal() == 0) {
                hintText.setText("暂无您的反馈意见");
                hintText.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            } else {
                // A new adapter is built on each successful load rather than the old one being
                // refreshed.
                adapter = new FeedbackListAdapter(this, feedbackItems);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hintText.setText("暂无您的反馈意见");
            hintText.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            case R.id.title_iv_left:
            // Both title icons simply close this screen.
            case R.id.title_iv_right:
                finishWithAnim();
                break;
            case R.id.view_neterror_tv_btn: // 重试
                loadFeedbackList();
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("意见反馈");
        titleRightIcon.setImageResource(R.drawable.feedback_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.feedback_list_layout);
        listView = (ListView) findViewById(R.id.feedback_list);
        NumberUtils.initListView(listView);
        loadFeedbackList();
    }

}
