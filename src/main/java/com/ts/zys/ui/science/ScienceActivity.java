/*
 * Screen of popular-science article categories, with one tab and one list page for each category.
 * The categories come from a JSON array stored under "science_class". The pager adapter builds one
 * ScienceListFragment per category, and the sliding tab layout is bound to that pager. An optional
 * "id" intent extra chooses the starting tab.
 */
package com.ts.zys.ui.science;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.bean.findhealth.ScienceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选科普
 */
public class ScienceActivity extends BaseFragmentActivity {

    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read by the pager adapter and by the intent lookup. It is assigned only in initData, so
     * initListener depends on initData having run first.
     */
    private List<ScienceClass> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_science_layout);

        initListener();
    }
    @Override
    protected final void initData() {
        // Starts as an empty list, so the adapter reports zero pages when nothing is stored.
        categories = new ArrayList<>();
        String str_categories = dataStore.getStringData("science_class", ""); // 科普分类
        if (!TextUtils.isEmpty(str_categories)) {
            categories = JSONArray.parseArray(str_categories, ScienceClass.class);
        }
    }

    @Override
    protected final void initView() {
        titleText.setText("精选科普");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListener() {

        tabLayout = findViewById(R.id.act_science_tab);
        viewPager = findViewById(R.id.act_science_viewpager);
        // Keeps three pages on each side of the current one alive, so up to seven category
        // fragments can exist at the same time.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);

        Intent intent = getIntent();

        if (intent != null) {
            String id = intent.getStringExtra("id");
            if (ObjectUtils.noEmpty(id)) {
                // Linear search by category id. With ids [a, b, c] and the extra "b", the pager
                // moves to index 1; if nothing matches, the first tab stays selected.
                for (int i = 0; i < categories.size(); i++) {
                    if (TextUtils.equals(id, categories.get(i).getId())) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Each position maps to the category at the same index for its fragment, title and count.
     * FragmentPagerAdapter calls getItem only for positions whose fragment it does not already
     * hold.
     */
    public final class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return ScienceListFragment.newInstance(categories.get(position));
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public final int getCount() {
            return categories.size();
        }

    }
}
