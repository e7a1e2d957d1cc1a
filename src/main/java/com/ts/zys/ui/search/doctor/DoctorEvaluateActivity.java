/*
 * Shows patient comments on a doctor in a four-tab pager with all, good, medium and bad reviews,
 * built through ViewPagerManage. The title bar's help icon opens a service-description web page.
 * docId comes from the "docid" intent extra in initData. The four fragment fields are not assigned
 * here; the pager adapter and the page-select listener are both handed this activity.
 */
package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.os.Bundle;

import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.ui.search.fragment.DoctorCommentFragment;
import com.ts.zys.view.viewpager.ViewPagerManage;

import java.util.Arrays;

/**
 * The activity of doctor's page to show patient's evaluates and comments
 */
public class DoctorEvaluateActivity extends BaseFragmentActivity {

    DoctorCommentFragment fragmentAll;
    DoctorCommentFragment fragmentGood;
    DoctorCommentFragment fragmentMedium;
    DoctorCommentFragment fragmentBad;
    /**
     * Stays null until initData reads the "docid" extra, and is also null if the extra is missing.
     */
    String docId = null;

    @Override
    protected final void initTitleViews() {
        titleText.setText("服务点评");
        titleRightIcon.setImageResource(R.drawable.title_icon_help);
        titleRightIcon.setVisibility(android.view.View.VISIBLE);
        titleRightIcon.setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        docId = getIntent().getStringExtra("docid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_doctor_evaluate);

        // The array order sets the tab order, so index 0 is the "all" tab and index 3 the
        // bad-review tab.
        final String[] titles = {
                "全部", "好评", "中评", "差评"
        };
        ViewPagerManage viewPagerManage = new ViewPagerManage(this);
        viewPagerManage.setViewPagerTitleNames(Arrays.asList(titles), 18.0F, getResources().getColor(
                R.color.pink_theme_text_color_normal), getResources().getColor(
                R.color.pink_theme_text_color_check));
        // With four pages, an offscreen limit of 3 keeps every page alive once created, so
        // switching tabs does not rebuild the comment fragments.
        viewPagerManage.getMyViewPager().setOffscreenPageLimit(3);
        viewPagerManage.getMyViewPager().setAdapter(
                new EvaluatePagerAdapter(this, getSupportFragmentManager()));
        // 翻页监听
        viewPagerManage.setOnViewPageSelectListener(new EvaluatePageListener(this));
    }

    @Override
    protected final void handleViewClick(int viewId) {
        switch (viewId) {
        case R.id.title_iv_left:
            // The left title icon closes the screen through the base class's closeActivity rather
            // than a direct finish().
            super.closeActivity();
            break;
        case R.id.title_iv_right:
            Intent intent = new Intent(DoctorEvaluateActivity.this, SearchWebViewActivity.class);
            intent.putExtra("link", "http://api.health.example/common/web/family_help");
            intent.putExtra("title", "服务说明");
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
