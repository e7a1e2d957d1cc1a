package com.ts.zys.ui.index.search;

import android.view.View;
import android.widget.AdapterView;
import com.ts.zys.bean.index.HospitalRankResult;
import com.ts.zys.ui.Navigator;

/**
 * 医院排行中其他医院的详情
 */
final class OtherRankItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchActivity activity;

    OtherRankItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hospitalRank.others directly, so the list bound to this view must be
        // that same list in the same order.
        HospitalRankResult.Hospital hospital = activity.hospitalRank.others.get(position);
        Navigator.toAPPWeb(activity, hospital.url, hospital.name);
    }
}
