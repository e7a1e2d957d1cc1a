/*
 * Lists the user's coupons under an ad banner, both in one RecyclerView built from two delegate
 * adapters. Two requests feed it: code 0 fetches the banner ads once, and code 1 fetches one page
 * of coupons. pageNo is increased before each coupon request and decreased when one fails, so it
 * always matches the last page that loaded. Pull-to-refresh is off and only manual load-more adds
 * pages, appending to the coupons list the adapter shares. A user who is not logged in gets a
 * toast and the screen closes before any request is sent.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSONArray;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.libs.tools.ObjectUtils;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.ad.banner.AdBannerAdapter;
import com.ts.zys.adapter.mine.MyCouponAdapter;
import com.ts.zys.bean.findhealth.TgItem;
import com.ts.zys.bean.coupon.CouponBean;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class MyCouponListActiviy extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private TextView emptyText;
    private ImageView emptyImageView;
    private AdBannerAdapter couponAdRecyclerAdapter;
    private MyCouponAdapter couponListAdapter;
    private List<CouponBean> coupons;
    /**
     * Last requested coupon page, 0 before the first load. Because loadCoupons increases it before
     * sending, the first request asks for page 1.
     */
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initListeners looks up its views.
        inflateDataLayout(R.layout.act_my_coupon_list_layout);
        initListeners();
        dataLayout.setVisibility(View.GONE);

        // Checked after the views exist but before any request; the return skips both the coupon
        // and the ad request.
        if(!application.loggedIn){
            showToast("请先登录");
            finish();
            return;
        }

        loadCoupons(true);

        if (beginRequestWithLoading(0)) {
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.getUnique_id());
            params.put("type", "9");
            // The ad response (code 0) is handled in the first branch of handleJson.
            HttpClient2.post("https://api.example/v9/ad/appads", params, 0, this, application);
        }
    }

    @Override
    protected void initViews() {
        titleText.setText("我的优惠券");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        refreshLayout = (SmartRefreshLayout) find(R.id.act_coupon_list_layout_refresh);
        emptyText = (TextView) find(R.id.act_coupon_list_tv_empty);
        emptyImageView = (ImageView) find(R.id.act_coupon_list_iv_empty);
        JRecyclerView recyclerView = (JRecyclerView) refreshLayout.findViewById(R.id.act_coupon_list_layout_recyclerview);
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        couponAdRecyclerAdapter = new AdBannerAdapter(this, true);
        couponAdRecyclerAdapter.setHWRadio(0.48f);
        adapters.add(couponAdRecyclerAdapter);
        coupons = new ArrayList<>();
        // The adapter gets the same list instance that handleJson appends to, so
        // notifyDataSetChanged shows the new rows.
        couponListAdapter = new MyCouponAdapter(this,coupons);
        adapters.add(couponListAdapter);
        recyclerView.setAdapters(adapters);
        // Load-more runs only when the user pulls, and not while the content is shorter than the
        // screen. Refresh is disabled, so the empty onRefresh is not triggered.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCoupons(false);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (couponAdRecyclerAdapter != null) {
            // The banner's start and stop are paired with resume and pause.
            couponAdRecyclerAdapter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (couponAdRecyclerAdapter != null) {
            couponAdRecyclerAdapter.stop();
        }
    }

    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);
        // Retry from the hint view; failures have rolled pageNo back to 0 by then, so the retry
        // asks for page 1 again.
        if (resId == R.id.page_tv_hint) {
            loadCoupons(true);
        }
    }

    private void loadCoupons(boolean isRefresh) {
        if (!requestingFlags[1]) {
            // Marks request code 1 as in flight in the base class flags.
            requestingFlags[1] = true;
        }
        if (isRefresh) {
            showLoading();
        }
        // For example, pageNo 0 sends page "1", and after page 1 loads the next load-more sends
        // "2".
        pageNo++;
        HttpParams saveParams = new HttpParams();
        saveParams.put("uid", application.userInfo.getUid());
        saveParams.put("page", String.valueOf(pageNo));
        saveParams.put("unique_id", application.userInfo.getUnique_id());
        HttpClient2.post("https://api.example/kuaiwen/coupon/mine", saveParams, 1, this, application);
    }

    @Override
    public void onAfter(String dataJson, Exception error, int reqCode) {
        super.onAfter(dataJson, error, reqCode);
        if (reqCode == 1) {
            // Ends the load-more footer for coupon requests; ad responses (code 0) leave it alone.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void handleJson(int reqCode, String dataJson) {
        super.handleJson(reqCode, dataJson);
        if(reqCode == 0){
            try {
                JSONObject jsonObject = new JSONObject(dataJson);
                String strList = jsonObject.optString("adslist");
                List<TgItem> ads = com.alibaba.fastjson.JSONObject.parseArray(strList, TgItem.class);
                // A non-empty ad list fills the banner. An empty list or a parse error stops the
                // banner and clears it.
                if (ObjectUtils.noEmptyList(ads)) {
                    couponAdRecyclerAdapter.setData(ads);
                } else {
                    couponAdRecyclerAdapter.stop();
                    couponAdRecyclerAdapter.setData(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                couponAdRecyclerAdapter.stop();
                couponAdRecyclerAdapter.setData(null);
            }
        }else if(reqCode == 1){
            try {
                JSONObject jsonObject = new JSONObject(dataJson);
                String strList = jsonObject.optString("list");
                // New rows are appended, so page 2 adds to page 1. The empty-state views appear
                // only when the whole list is still empty.
                coupons.addAll(JSONArray.parseArray(strList, CouponBean.class));
                if (coupons.size() > 0) {
                    couponListAdapter.notifyDataSetChanged();
                    emptyText.setVisibility(View.GONE);
                    emptyImageView.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyImageView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error on the first page closes the screen after a toast; on later pages,
                // rows already shown stay.
                if (pageNo == 1) {
                    showToast("数据异常，请联系客服");
                    finish();
                }
            }
        }
    }

    @Override
    protected void handleResult400(int reqCode, String dataJson) {
        // Only coupon failures are handled here. The page is rolled back, and if the first page
        // failed (pageNo back to 0) the screen closes.
        if (reqCode == 1) {
            super.handleResult400(reqCode, dataJson);
            pageNo--;
            if (pageNo == 0) {
                finish();
            }
        }
    }

    @Override
    public void handleNetError(okhttp3.Response call, int reqCode) {
        if (reqCode == 1) {
            super.handleNetError(call, reqCode);
            pageNo--;
            // A network failure on the first page (pageNo 1 back to 0) replaces the list with a
            // retry hint; later-page failures only roll back the counter.
            if (pageNo == 0) {
                showHintView();
                hintText.setText("网络加载错误，请设置网络后重试");
            }
        }
    }
}
