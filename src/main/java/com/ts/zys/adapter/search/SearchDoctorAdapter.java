package com.ts.zys.adapter.search;

import android.content.Context;

import com.ts.zys.bean.index.SearchDoctor;

import java.util.List;

/**
 * 相关医生（type 3）：姓名、医院职称，科室和擅长
 */
public class SearchDoctorAdapter extends TwoLineAdapter<SearchDoctor> {

    public SearchDoctorAdapter(Context context, List<SearchDoctor> data) {
        super(context, data);
    }

    @Override
    CharSequence title(SearchDoctor item) {
        // With no clinic, the name alone; otherwise name, two spaces and clinic. Keep in step with
        // RelatedDoctorAdapter.
        return item.clinic == null ? item.realname : item.realname + "  " + item.clinic;
    }

    @Override
    CharSequence detail(SearchDoctor item) {
        // Dept X and good_at Y give "X: Y"; with a null dept only good_at shows.
        return item.dept == null ? item.good_at : item.dept + ": " + item.good_at;
    }
}
