package com.ts.zys.ui.search.doctor;

import com.ts.zys.ui.search.fragment.DoctorCommentFragment;
import com.ts.zys.view.viewpager.ViewPagerManage;

/**
 * 服务点评翻页：第一次翻到某页时加载那一页的点评
 */
class EvaluatePageListener implements ViewPagerManage.OnViewPagerSelectedListener {
    private final DoctorEvaluateActivity activity;

    EvaluatePageListener(DoctorEvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewPageSelected(int index) {
        // Indexes 0 to 3 must follow the adapter's page order. Any other index throws.
        DoctorCommentFragment[] pages = {
                activity.fragmentAll, activity.fragmentGood, activity.fragmentMedium, activity.fragmentBad
        };
        // The slot stays null until the adapter has built that page. firstLoad does nothing once a
        // page has loaded.
        if (pages[index] != null) {
            pages[index].firstLoad();
        }
    }
}
