package com.ts.zys.ui.index.search;

import android.view.View;
import android.widget.TextView;
import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.bean.index.SearchDoctor;
import java.util.List;

/**
 * “换一位”：在前 3 位医生间轮换
 */
final class DoctorChangeClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final List<SearchDoctor> doctors;
    private final JImageView avatar;
    private final TextView realname, clinic, price, waiting, goodAt, number, patientNum;

    DoctorChangeClickListener(SearchActivity activity, List<SearchDoctor> doctors, JImageView avatar,
                              TextView realname, TextView clinic, TextView price, TextView waiting,
                              TextView goodAt, TextView number, TextView patientNum) {
        this.activity = activity;
        this.doctors = doctors;
        this.avatar = avatar;
        this.realname = realname;
        this.clinic = clinic;
        this.price = price;
        this.waiting = waiting;
        this.goodAt = goodAt;
        this.number = number;
        this.patientNum = patientNum;
    }

    @Override
    public void onClick(View v) {
        // Cycles through at most the first 3 doctors. With 5 doctors the index goes 0,1,2,0; with
        // 2 it goes 0,1,0.
        activity.doctorIndex++;
        if (activity.doctorIndex >= doctors.size() || activity.doctorIndex >= 3)
            activity.doctorIndex = 0;
        // The same list and views are passed back each time, so the card redraws in place.
        activity.bindDoctor(doctors, avatar, realname, clinic, price, waiting, goodAt, number, patientNum);
    }
}
