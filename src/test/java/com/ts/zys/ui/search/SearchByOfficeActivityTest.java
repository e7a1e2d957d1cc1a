package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ts.zys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 选择科室：科室表在计时器线程读出，选科室再选下级科室，打开该科室的家庭医生列表。 */
@RunWith(RobolectricTestRunner.class)
public class SearchByOfficeActivityTest {

    @Test
    public void picksADepartmentAndSubDepartmentThenListsItsFamilyDoctors() {
        SearchByOfficeActivity activity = Robolectric.buildActivity(SearchByOfficeActivity.class).setup().get();
        // The department table fills off the main thread. The loop yields and drains the main
        // looper until it arrives, capped at 10000 rounds so a failed load ends at the assertions
        // rather than hanging.
        for (int i = 0; i < 10000 && activity.departments.isEmpty(); i++) {
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("选择科室", activity.titleText.getText().toString());
        // Each column's ListView is the first child of its container.
        ListView first = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.search_office_first)).getChildAt(0);
        ListView second = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.search_office_second)).getChildAt(0);
        assertEquals("内科", first.getAdapter().getItem(0));
        // the first department's sub-departments show at once
        assertEquals("心血管内科", second.getAdapter().getItem(0));

        // Choosing the second department replaces the sub-department column with that department's
        // children.
        first.performItemClick(null, 1, 1);
        assertEquals("骨科", second.getAdapter().getItem(1));
        // This sub-department opens the family-doctor list in department mode (from 2) with its
        // ids, matching the extras the department test feeds in.
        second.performItemClick(null, 1, 1);
        Intent doctors = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchByDiseaseActivity.class.getName(), doctors.getComponent().getClassName());
        assertEquals(2, doctors.getIntExtra("from", 0));
        assertEquals("2", doctors.getStringExtra("id"));
        assertEquals("202", doctors.getStringExtra("cid"));
    }
}
