package com.ts.zys.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.ts.zys.R;
import com.ts.zys.bean.coupon.CouponBean;

import java.util.List;

/**
 * 我的优惠券列表：金额、名称和有效期；显示页面传入的列表本身
 */
public class MyCouponAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CouponBean> coupons;

    /**
     * Keeps the caller's list itself. Changes to it show once the caller notifies this adapter.
     */
    public MyCouponAdapter(Context context, List<CouponBean> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single column, one coupon per row.
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout's root params are lost. The next
        // line puts back full width and wrapped height.
        View view = View.inflate(context, R.layout.adapter_coupon_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden once at creation. Nothing in this adapter shows it again.
        view.findViewById(R.id.adapter_coupon_iv_check).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponBean coupon = coupons.get(position);
        ((TextView) holder.itemView.findViewById(R.id.adapter_coupon_tv_money)).setText(coupon.getMoney() + "元");
        String name = coupon.getName();
        // Without an end date the name stands alone on one line.
        if (coupon.getEnd_time() != null) {
            name += "\n有效期至" + coupon.getEnd_time();
        }
        ((TextView) holder.itemView.findViewById(R.id.adapter_coupon_tv_name)).setText(name);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }
}
