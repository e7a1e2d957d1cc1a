/*
 * Shows a direct service's welcome details and lets the user subscribe to it. initData reads the
 * service id and title from the intent, and onCreate requests the details as action 0, which fill
 * the name, text and cover. Subscribing needs a login: a logged-out user is sent to LoginActivity
 * for a result, and on return this page reopens either the chat details or itself. A successful
 * subscribe, action 1, opens the details page and broadcasts "intent_add_direct_service" so that
 * pages registered for it can react. It then finishes this page.
 */
package com.ts.zys.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.discover.ServiceDetails;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.account.LoginActivity;

/**
 * 添加服务详情页面(服务直达号)
 */
public class AddServiceDetailsActivity extends BaseActivity {

    private TextView nameText;
    private TextView explanationText;
    private ImageView coverImage;
    private TextView addButton;
    private LinearLayout contentLayout;
    /**
     * Replaced by the "service_openid" extra in initData and sent with both requests.
     */
    private String openid = "";

    private ServiceDetails detail = null;
    /**
     * Marks the login request so onActivityResult can tell its result apart.
     */
    private final int requestCode = 10000;
    private String title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_add_service_details_layout);
        initViews();

        // Flag 0 stops a repeat detail request; the id sent must already have been read by
        // initData.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("service_openid", openid);
            HttpClient2.post("https://api.example/v8/service/welcome", params, 0,
                    this);
        }
    }

    @Override
    protected final void initData() {
        openid = getIntent().getStringExtra("service_openid");
        title = getIntent().getStringExtra("titleName");
    }

    @Override
    public final void handleNetError(okhttp3.Response response, int action) {
        // Only hands the error to the base class.
        super.handleNetError(response, action);
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case R.id.act_service_details_tv_confirm_to_add://点击确定添加
                // A logged-out user gets a toast and the login page, and the method returns before
                // any subscribe request.
                if (!application.loggedIn) {
                    showToast("使用该功能前请先登录");
                    Intent loginIntent = new Intent(
                            getApplicationContext(), LoginActivity.class);
                    startActivityForResult(loginIntent, requestCode);
                    return;
                }
                // Flag 1 stops a second subscribe request while one is in flight.
                if (!requestingFlags[1]) {
                    requestingFlags[1] = true;
                    showLoading();
                    HttpParams params = new HttpParams();
                    params.put("openid", "app" + application.userInfo.getUid());
                    params.put("service_openid", openid);
                    HttpClient2.post("https://api.example/v8/service/subscribe", params, 1,
                            this);
                }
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
                // The content is made visible on every detail reply, even when parsing gives null
                // and only the toast follows.
                contentLayout.setVisibility(View.VISIBLE);
                detail = JSONObject.parseObject(data, ServiceDetails.class);
                if (detail != null) {
                    nameText.setText(detail.getTitle());
                    explanationText.setText(detail.getContent());
                    ImageLoader.getInstance().displayImage(detail.getCover(),coverImage);
                } else {
                    showToast("数据获取失败");
                }
                break;
            case 1:// 确定添加服务直达号
                showToast("关注成功");
                Navigator.toDirectServiceDetailsActivity(this, openid, false, title);
                // List pages that registered for this action receive it.
                sendBroadcast(new Intent("intent_add_direct_service"));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleRightIcon.setVisibility(View.INVISIBLE);
        // An empty or missing title falls back to the default heading.
        if (TextUtils.isEmpty(title)) {
            titleText.setText("服务直达");
        } else {
            titleText.setText(title);
        }
    }

    @Override
    protected final void initViews() {
        // 基类 onCreate 先调一次，那时还没有内容布局
        if (dataContent == null) {
            return;
        }
        contentLayout=(LinearLayout) findViewById(R.id.lay_view_gone);
        nameText = (TextView) findViewById(R.id.act_service_details_tv_name);
        explanationText = (TextView) findViewById(R.id.act_service_details_tv_explanation);
        coverImage = (ImageView) findViewById(R.id.act_service_details_iv_image);
        if (coverImage != null) {
            int screenWidth = com.ixvivel.libs.tools.ScreenMetrics.getInstance(this).screenWidth;
            ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Cover height is half of the screen width less 30dp; for example, at 1080 px wide and
            // 3 px per dp this gives (1080 − 90) / 2 = 495 px.
            lp.height = (int) ((screenWidth - DensityUtil.dip2px(this, 30.0f)) / 2.0f);
            coverImage.setLayoutParams(lp);
        }
        addButton = (TextView) findViewById(R.id.act_service_details_tv_confirm_to_add);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // -1 is RESULT_OK, so only a finished login started with this request code is handled.
        if (arg1 == -1 && arg0 == requestCode) {
            // The lower-case id is looked up among friends; a match means the service is already
            // added and its details open. Otherwise this page reopens for the new user, and either
            // way this instance finishes.
            if (application.getMyFriendInfo(openid.toLowerCase()) != null) {
                Navigator.toDirectServiceDetailsActivity(this, openid, false, "服务直达");
            } else {
                Navigator.toAddServiceDetailsActivity(this, openid,title);
            }
            finish();
        }
    }
}
