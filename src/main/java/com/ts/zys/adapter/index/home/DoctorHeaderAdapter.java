package com.ts.zys.adapter.index.home;

import android.content.Context;

/**
 * 在线医生的标题：show(true) 显示
 */
public class DoctorHeaderAdapter extends SectionTitleAdapter {

    public DoctorHeaderAdapter(Context context) {
        super(context);
    }

    public void show(boolean show) {
        // 3 is the index of the online doctors title; -1 hides it.
        setData(show ? 3 : -1);
    }
}
