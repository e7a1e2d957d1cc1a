package com.ts.zys.ui.search.disease;

import com.ts.zys.view.BounceScrollView;

/**
 * 疾病详情上滑时收起分组页的底栏，下滑时再显示
 */
class DetailScrollListener implements BounceScrollView.OnScrollViewChangedListener {

    private final DiseaseDetailActivity activity;

    DetailScrollListener(DiseaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int top, int oldTop) {
        // This is only valid while the activity runs inside a DiseaseDetailActivityGroup;
        // otherwise the cast fails.
        DiseaseDetailActivityGroup group = (DiseaseDetailActivityGroup) activity.getParent();
        // Equal offsets change nothing, so a bounce that leaves top unchanged keeps the bar as it
        // is.
        if (top > oldTop) {
            group.hideBottomBar();
        } else if (top < oldTop) {
            group.showBottomBar();
        }
    }
}
