package com.ts.zys.ui.index.search;

import android.view.View;
import com.ts.zys.bean.index.SearchDoctor;
import com.ts.zys.ui.Navigator;
import java.util.List;

/**
 * 私人医生卡片的“问医生”：打开显示中的医生的页面
 */
final class AskDoctorClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final List<SearchDoctor> doctors;

    AskDoctorClickListener(SearchActivity activity, List<SearchDoctor> doctors) {
        this.activity = activity;
        this.doctors = doctors;
    }

    @Override
    public void onClick(View v) {
        // doctorIndex is shared with the change button. The bounds check and the null URL check
        // turn a bad state into a no-op.
        if (activity.doctorIndex < doctors.size() && doctors.get(activity.doctorIndex).getUrl() != null) {
            Navigator.toAPPWeb(activity, doctors.get(activity.doctorIndex).getUrl(),
                    doctors.get(activity.doctorIndex).getRealname());
        }
    }
}
