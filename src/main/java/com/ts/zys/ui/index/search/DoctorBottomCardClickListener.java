package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.bean.index.SearchDoctor;
import com.ts.zys.ui.Navigator;
import java.util.List;

/**
 * 私人医生卡片下半部：打开显示中的医生的页面
 */
final class DoctorBottomCardClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final List<SearchDoctor> doctors;

    DoctorBottomCardClickListener(SearchActivity activity, List<SearchDoctor> doctors) {
        this.activity = activity;
        this.doctors = doctors;
    }

    @Override
    public void onClick(View v) {
        // The same index as the top card and the ask button. An out-of-range index or a null URL
        // does nothing.
        if (activity.doctorIndex < doctors.size() && doctors.get(activity.doctorIndex).getUrl() != null) {
            Navigator.toAPPWeb(activity, doctors.get(activity.doctorIndex).getUrl(),
                    doctors.get(activity.doctorIndex).getRealname());
        }
    }
}
