package com.ts.zys.adapter.doctor;

import android.content.Context;
import android.view.View;

import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.nearby.NearbyItemAdapter;
import com.ts.zys.bean.store.NearbyDoctor;

import java.util.List;

/**
 * 附近医生
 */
public class NearbyDoctorAdapter extends NearbyItemAdapter<NearbyDoctor> {
    final ZYSApplication application;

    public NearbyDoctorAdapter(ZYSApplication application, Context context, List<NearbyDoctor> items) {
        super(context, items);
        this.application = application;
    }

    @Override
    protected void bind(View view, NearbyDoctor item) {
        // The three text lines are name with clinic, hospital with department, then the good-at
        // text. The last argument is passed empty.
        show(view, item.getFace(), item.getDoctorName() + "  " + item.getClinic(),
                item.getHospitalName() + "  " + item.getDeptName(), "擅长：" + item.getGoodAt(), "");
    }
}
