package com.ts.zys.ui.message;

import android.view.View;
import android.widget.AdapterView;

import com.ts.zys.bean.ask.ClinicPrice;

/**
 * 选一档价格：只选中这一档，作为提交时的价格
 */
class PriceItemClickListener implements AdapterView.OnItemClickListener {
    private final AskOfflineActivity activity;

    PriceItemClickListener(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < activity.priceList.size(); i++) {
            activity.priceList.get(i).setSel(i == position);
        }
        ClinicPrice selected = activity.priceList.get(position);
        activity.price = selected.getPrice();
        activity.priceAdapter.notifyDataSetChanged();
    }
}
