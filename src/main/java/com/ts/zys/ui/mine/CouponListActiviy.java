/*
 * Lets the user pick a coupon from a list handed in by the caller. initData parses the "data"
 * extra into usable and unusable coupon lists and reads the currently selected coupon id, and it
 * leaves both lists non-null even when parsing fails. The lists are only assigned there, so
 * initData must have run before onCreate reaches its size checks. onCreate then shows either the
 * empty text or two non-scrolling lists, with the matching usable coupon pre-checked. Tapping a
 * usable coupon returns its id and name as the activity result.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.views.NOScrollListView;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.coupon.CouponAdapter;
import com.ts.zys.bean.coupon.CouponBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class CouponListActiviy extends BaseActivity implements AdapterView.OnItemClickListener {

    private ScrollView dataLayout;
    private TextView emptyText;
    private TextView validTitleText;
    private TextView invalidTitleText;
    private NOScrollListView validListView;
    private NOScrollListView invalidListView;
    private CouponAdapter validAdapter;
    private List<CouponBean> validCoupons;
    private List<CouponBean> invalidCoupons;
    private String selectedCouponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_coupon_list_layout);
        initListeners();
        // With both lists empty, the scroll area is hidden and the empty text is shown. Returning
        // here leaves validAdapter unset, and this state has no usable row that could reach
        // onItemClick.
        if (this.validCoupons.size() <= 0 && this.invalidCoupons.size() <= 0) {
            this.dataLayout.setVisibility(8);
            this.emptyText.setVisibility(0);
            return;
        }
        this.dataLayout.setVisibility(0);
        this.emptyText.setVisibility(8);
        this.validTitleText.setText("可用优惠券（" + this.validCoupons.size() + "张）");
        this.invalidTitleText.setText("不可用优惠券（" + this.invalidCoupons.size() + "张）");
        this.validAdapter = new CouponAdapter(this, this.validCoupons, R.layout.adapter_coupon_layout, true);
        // i tracks the position of the first coupon whose getCoupon_id equals selectedCouponId.
        // For example, a match on the third usable coupon sets check position 2. With no match,
        // nothing is pre-checked.
        int i = 0;
        Iterator<CouponBean> it = this.validCoupons.iterator();
        while (it.hasNext()) {
            if (it.next().getCoupon_id().equals(this.selectedCouponId)) {
                this.validAdapter.setCheckPos(i);
                break;
            }
            i++;
        }
        this.validListView.setAdapter(this.validAdapter);
        // Unusable coupons get an adapter with the last flag false, and their list has no item
        // click listener, so they cannot be chosen.
        this.invalidListView.setAdapter(new CouponAdapter(this, this.invalidCoupons, R.layout.adapter_coupon_layout, false));
    }

    @Override
    protected final void initData() {
        String result = getIntent().getStringExtra("data");
        this.selectedCouponId = getIntent().getStringExtra("coupon_id");
        try {
            // A missing or malformed "data" extra throws here; the exception is only printed, and
            // the null fallbacks below then supply empty lists.
            JSONObject jsonobj = new JSONObject(result);
            String useable = jsonobj.optString("useable");
            if (useable != null) {
                this.validCoupons = JSONArray.parseArray(useable, CouponBean.class);
            }
            String unuseable = jsonobj.optString("unuseable");
            if (unuseable != null) {
                this.invalidCoupons = JSONArray.parseArray(unuseable, CouponBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lists stay null if parsing threw or if parseArray returned null. Replacing them with
        // empty lists lets onCreate call size() without null checks.
        if (this.validCoupons == null) {
            this.validCoupons = new ArrayList();
        }
        if (this.invalidCoupons == null) {
            this.invalidCoupons = new ArrayList();
        }
    }

    @Override
    protected final void initViews() {
        this.titleText.setText("选择优惠券");
        this.titleRightIcon.setVisibility(8);
    }

    @Override
    protected final void initListeners() {
        this.dataLayout = (ScrollView) find(R.id.act_coupon_list_layout_data);
        this.emptyText = (TextView) find(R.id.act_coupon_list_tv_empty);
        this.validTitleText = (TextView) find(R.id.act_coupon_list_tv_valid);
        this.invalidTitleText = (TextView) find(R.id.act_coupon_list_tv_invalid);
        this.validListView = (NOScrollListView) find(R.id.act_coupon_list_lv_valid);
        this.invalidListView = (NOScrollListView) find(R.id.act_coupon_list_lv_invalid);
        this.validListView.setOnItemClickListener(this);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The check mark moves to the tapped row before the result is set and the screen closes.
        this.validAdapter.setCheckPos(position);
        this.validAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("coupon_id", this.validCoupons.get(position).getId());
        intent.putExtra("coupon_name", this.validCoupons.get(position).getName());
        // Result code -1 is Activity.RESULT_OK; the caller reads the "coupon_id" and "coupon_name"
        // extras.
        setResult(-1, intent);
        finish();
    }
}
