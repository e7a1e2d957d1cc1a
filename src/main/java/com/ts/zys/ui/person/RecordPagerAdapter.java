package com.ts.zys.ui.person;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ts.zys.ui.person.fragment.ImageTextRecordFragment;
import com.ts.zys.ui.person.fragment.PhoneRecordFragment;

/**
 * 咨询记录的两页：图文咨询记录、电话咨询记录
 */
class RecordPagerAdapter extends FragmentPagerAdapter {

    private final ZixunJiluActivity activity;

    RecordPagerAdapter(ZixunJiluActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position; the new
        // instance is also stored on the activity.
        if (position == 0) {
            activity.imageTextRecords = ImageTextRecordFragment.newInstance(activity.docId);
            return activity.imageTextRecords;
        }
        // Every position other than 0 gives the phone page; getCount keeps positions to 0 and 1.
        activity.phoneRecords = PhoneRecordFragment.newInstance(activity.docId);
        return activity.phoneRecords;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
