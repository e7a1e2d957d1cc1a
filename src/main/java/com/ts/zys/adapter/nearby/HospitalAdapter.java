package com.ts.zys.adapter.nearby;

import android.content.Context;
import android.view.View;

import com.ts.zys.bean.store.Hospital;

import java.util.List;

/**
 * 附近医院：type 0 为所选科室推荐的医生，1 为医院
 */
public class HospitalAdapter extends NearbyItemAdapter<Hospital> {

    public HospitalAdapter(Context context, List<Hospital> items) {
        super(context, items);
    }

    @Override
    protected void bind(View view, Hospital item) {
        // Compared as a string. Any other type, null included, is shown as a hospital row.
        if ("0".equals(item.getType())) {
            show(view, item.getFace(), item.getDoctorName() + "  " + item.getDepartment(),
                    item.getHospitalName(), "擅长：" + item.getGoodat(), "推荐");
        } else {
            // A hospital row has no image and an empty info line.
            show(view, null, item.getHospitalName(), item.getAddress(), "", item.getDistance() + "km");
        }
    }
}
