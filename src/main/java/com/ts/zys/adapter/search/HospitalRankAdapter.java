package com.ts.zys.adapter.search;

import android.content.Context;

import com.ts.zys.bean.index.HospitalRankResult;

import java.util.List;

/**
 * 医院排行中的其他医院：名称、等级和距离
 */
public class HospitalRankAdapter extends TwoLineAdapter<HospitalRankResult.Hospital> {

    public HospitalRankAdapter(Context context, List<HospitalRankResult.Hospital> data) {
        super(context, data);
    }

    @Override
    CharSequence title(HospitalRankResult.Hospital item) {
        return item.name;
    }

    @Override
    CharSequence detail(HospitalRankResult.Hospital item) {
        // Two spaces apart; for example level A and distance 1.2km give "A  1.2km". A null field
        // prints as "null".
        return item.level + "  " + item.distance;
    }
}
