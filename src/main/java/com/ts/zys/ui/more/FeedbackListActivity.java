package com.ts.zys.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.more.FeedbackListAdapter;
import com.ts.zys.bean.more.FeedbackItem;
import com.ts.zys.bean.more.FeedbackListResponse;
import com.ts.zys.parser.feedback.JsonParser;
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
        errorLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        showLoading(); // 展示加载状态
        HttpParams params = new HttpParams();
        if (application.loggedIn && application.userInfo != null) {
            params.put("userid", application.userInfo.uid);
        }
        httpClient.get("http://api.app.example/common/feedback/lists", params, responseHandler, 0);
    }

    @Override
    protected final void onResponse(int requestCode, String result) {
        super.onResponse(requestCode, result);
        try {
            JsonParser.getInstance();
            response = JsonParser.parseFeedbackList(result);
            feedbackItems = response.getList();
            if (response.getTotal() == 0) {
                emptyText.setText("暂无您的反馈意见");
                emptyText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                adapter = new FeedbackListAdapter(this, feedbackItems);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            emptyText.setText("暂无您的反馈意见");
            emptyText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void readArguments() {
    }

    @Override
    protected final void handleClick(int id) {
        super.handleClick(id);
        switch (id) {
            case R.id.titlebar_back:
            case R.id.titlebar_session:
                goBack();
                break;
            case R.id.error_retry: // 重试
                loadFeedbackList();
                break;
        }
    }

    @Override
    protected final void setupTitleBar() {
        titleText.setText("意见反馈");
        titleRight.setImageResource(R.drawable.feedback_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.feedback_list_layout);
        listView = (ListView) findViewById(R.id.feedback_list);
        NumberUtils.initListView(listView);
        loadFeedbackList();
    }

}
