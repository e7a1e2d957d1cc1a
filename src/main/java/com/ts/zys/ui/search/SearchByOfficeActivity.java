/*
 * Department-picker screen that puts two fragments into two containers of one layout and passes
 * department lists on to the second of them. onCreate creates both fragments and commits them,
 * then starts a one-shot timer task with this activity. setDepartments only works after onCreate,
 * because that is where secondFragment is assigned.
 */
package com.ts.zys.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.bean.search.OfficeItem;
import com.ts.zys.ui.search.fragment.SearchDeptment1Fragment;
import com.ts.zys.ui.search.fragment.SearchDeptment2Fragment;
import com.ts.zys.utils.ActivityTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SearchByOfficeActivity extends BaseFragmentActivity {
    Handler handler = new SearchByOfficeHandler(this);
    SearchDeptment1Fragment firstFragment;
    private SearchDeptment2Fragment secondFragment;
    List<OfficeItem> departments;

    public final void setDepartments(List<OfficeItem> departments2) {
        // secondFragment is null until onCreate runs, so calling this earlier throws a
        // NullPointerException.
        this.secondFragment.setDepartments(departments2);
    }

    @Override
    protected final void handleViewClick(int viewId) {
        // The base class gets the click first; only the one id below finishes the screen, and
        // every other id returns without doing anything here.
        super.handleViewClick(viewId);
        switch (viewId) {
            case 2131362255:
                finish();
                ActivityTransition.finishTransition(this);
                return;
            default:
                return;
        }
    }

    @Override
    protected final void initData() {
        this.departments = new ArrayList();
    }

    @Override
    protected final void initView() {
        this.titleLeftIcon.setVisibility(View.VISIBLE);
        this.titleRightIcon.setVisibility(View.INVISIBLE);
        this.titleText.setText("选择科室");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2130903125);
        this.firstFragment = new SearchDeptment1Fragment();
        this.secondFragment = new SearchDeptment2Fragment();
        // Each fragment gets its own transaction into its own container, so the two fragments sit
        // side by side and neither replaces the other.
        getSupportFragmentManager().beginTransaction().replace(2131362324, this.firstFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(2131362325, this.secondFragment).commit();
        // With a delay of 0 the task runs once, right away, on the Timer's own background thread
        // and not on the main thread.
        new Timer().schedule(new SearchByOfficeTimerTask(this), 0);
    }
}
