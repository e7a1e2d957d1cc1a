package com.ts.zys.adapter.search;

import android.content.Context;

import com.ts.zys.bean.index.RelatedDoctor;

import java.util.List;

/**
 * 相关医生（type 6）：姓名、医院职称，科室和擅长
 */
public class RelatedDoctorAdapter extends TwoLineAdapter<RelatedDoctor> {

    public RelatedDoctorAdapter(Context context, List<RelatedDoctor> data) {
        super(context, data);
    }

    @Override
    CharSequence title(RelatedDoctor item) {
        // With no clinic, the name alone; otherwise name, two spaces and clinic. Keep in step with
        // SearchDoctorAdapter.
        return item.clinic == null ? item.realname : item.realname + "  " + item.clinic;
    }

    @Override
    CharSequence detail(RelatedDoctor item) {
        // Dept X and good_at Y give "X: Y"; with a null dept only good_at shows.
        return item.dept == null ? item.good_at : item.dept + ": " + item.good_at;
    }
}
