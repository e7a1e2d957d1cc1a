package com.ts.zys.ui.message;

import android.view.View;
import android.widget.AdapterView;

import com.ts.zys.bean.ask.ClinicPrice;

/**
 * 选一档价格：只选中这一档，作为提交时的价格（值班医生页的咨询价，免费咨询页的悬赏金额）
 */
class PriceItemClickListener implements AdapterView.OnItemClickListener {
    private final AskOfflineActivity activity;
    private final FreeAskActivity freeAsk;

    /**
     * Exactly one of the two activities is set. freeAsk is checked first.
     */
    PriceItemClickListener(AskOfflineActivity activity) {
        this.activity = activity;
        this.freeAsk = null;
    }

    PriceItemClickListener(FreeAskActivity freeAsk) {
        this.activity = null;
        this.freeAsk = freeAsk;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (freeAsk != null) {
            // Single selection: every item is reset and only the clicked one is marked.
            for (int i = 0; i < freeAsk.priceList.size(); i++) {
                freeAsk.priceList.get(i).setSel(i == position);
            }
            // On free ask, the chosen price becomes the reward amount.
            freeAsk.rewardAmount = freeAsk.priceList.get(position).getPrice();
            freeAsk.priceAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < activity.priceList.size(); i++) {
            activity.priceList.get(i).setSel(i == position);
        }
        ClinicPrice selected = activity.priceList.get(position);
        // On the duty-doctor page, the chosen price becomes the consultation price.
        activity.price = selected.getPrice();
        activity.priceAdapter.notifyDataSetChanged();
    }
}
