package com.ts.zys.adapter.ask;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.bean.ask.ClinicPrice;

import java.util.List;

/**
 * 价格格子：前freeCount档为免费档，其余显示科室和价格；选中的一档高亮
 */
public class PriceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ClinicPrice> prices;
    /**
     * This is the number of leading entries shown as free, whatever their price. 0 means none are
     * free; a value at or above the list size makes every entry free.
     */
    private final int freeCount;

    public PriceAdapter(Context context, List<ClinicPrice> prices, int freeCount) {
        this.context = context;
        this.prices = prices;
        this.freeCount = freeCount;
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public ClinicPrice getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(8, 24, 8, 24);
        }
        ClinicPrice price = prices.get(position);
        // Free entries show only "免费". Others show the clinic and a space when the clinic is
        // non-null, then ¥ and the price, e.g. "内科 ¥20".
        view.setText(position < freeCount ? "免费" : (price.getClinic() == null ? "" : price.getClinic() + " ") + "¥" + price.getPrice());
        // Colours follow isSel on every bind, so a recycled cell never keeps another entry's
        // highlight.
        view.setBackgroundColor(price.isSel() ? 0xFF3DBB28 : 0xFFF4F4F4);
        view.setTextColor(price.isSel() ? 0xFFFFFFFF : 0xFF333333);
        return view;
    }
}
