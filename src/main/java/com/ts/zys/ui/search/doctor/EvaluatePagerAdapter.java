package com.ts.zys.ui.search.doctor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ts.zys.ui.search.fragment.DoctorCommentFragment;

/**
 * 服务点评的四页：全部、好评、中评、差评，建好的页记在 DoctorEvaluateActivity 上
 */
class EvaluatePagerAdapter extends FragmentPagerAdapter {
    private final DoctorEvaluateActivity activity;

    EvaluatePagerAdapter(DoctorEvaluateActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The page position doubles as the comment level: 0 all, 1 good, 2 medium, 3 bad.
        DoctorCommentFragment fragment = DoctorCommentFragment.newInstance(activity.docId, position);
        switch (position) {
        case 0:
            activity.fragmentAll = fragment;
            break;
        case 1:
            activity.fragmentGood = fragment;
            break;
        case 2:
            activity.fragmentMedium = fragment;
            break;
        // getCount keeps positions to 0 to 3, so only position 3 reaches here.
        default:
            activity.fragmentBad = fragment;
            break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
