package com.ts.zys.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.coupon.CouponBean;

import java.util.List;

/**
 * 支付时的优惠券列表，可用的可选中一张
 */
public class CouponAdapter extends BaseAdapter {
    /**
     * Held by reference, never copied. Must not be null, since getCount reads its size directly.
     */
    private final Context context;
    private final List<CouponBean> coupons;
    private final int layoutId;
    private final boolean usable;
    /**
     * -1 means no coupon shows the check mark.
     */
    private int checkPos = -1;

    public CouponAdapter(Context context, List<CouponBean> coupons, int layoutId, boolean usable) {
        this.context = context;
        this.coupons = coupons;
        this.layoutId = layoutId;
        this.usable = usable;
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards so the mark moves.
     */
    public void setCheckPos(int checkPos) {
        this.checkPos = checkPos;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public CouponBean getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        CouponBean coupon = getItem(position);
        ((TextView) convertView.findViewById(R.id.adapter_coupon_tv_name)).setText(coupon.getName());
        ((TextView) convertView.findViewById(R.id.adapter_coupon_tv_money)).setText(coupon.getMoney());
        // Every row gets the same enabled state, so a list of unusable coupons is disabled as a
        // whole.
        convertView.setEnabled(usable);
        // Set on every bind so a recycled row drops a mark left from another position.
        convertView.findViewById(R.id.adapter_coupon_iv_check).setVisibility(position == checkPos ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
