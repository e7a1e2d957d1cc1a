/*
 * Shows the lecture index: a banner of BannerInfo pages, plus category tabs, each backed by a
 * LectureListFragment in a ViewPager inside a ScrollableLayout. loadData needs a logged-in user;
 * otherwise it opens LoginActivity, and onActivityResult reloads on RESULT_OK or finishes. A
 * successful response to request 0 builds the banner and one fragment per category. Errors hide
 * the content and show emptyView with a message, and tapping emptyView retries. listFragments and
 * currentFragment2 are shared with LecturePagerAdapter, which keeps both in step with the
 * fragments the manager actually uses.
 */
package com.ts.zys.ui.lecturevoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.supercwn.banner.SuperBanner;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.bean.lecture.BannerInfo;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.views.scrollablelayout.ScrollableLayout;
import com.ts.zys.views.viewpager.indicator.SuperPageIndicaor;
import com.ts.zys.views.viewpager.transformer.PageTransformer;

import java.util.List;

public class LectureVoiceIndexActivity extends BaseFragmentActivity {

    private TextView emptyView;
    ScrollableLayout scrollableLayout;
    private SuperBanner banner;
    private SuperPageIndicaor bannerIndicator;
    private JkySlidingTabLayout categoryTabLayout;
    private ViewPager contentViewPager;

    private List<com.ts.zys.bean.lecture.Category> categoryList;
    /**
     * One fragment per category, in the same order as the tab titles. It is rebuilt on each
     * successful load.
     */
    LectureListFragment[] listFragments;

    @Override
    protected final void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_lecture_voice_index_layout);
        // Views must be bound before loadData reads scrollableLayout and emptyView.
        initListener();
        loadData();
    }

    @Override
    protected final void initTitleViews() {
        titleRightIcon.setVisibility(View.GONE);
        titleText.setText("育儿讲座");
    }

    @Override
    protected final void initListener() {
        scrollableLayout = find(R.id.act_lecture_index_scrollablelayout);
        banner = find(R.id.act_lecture_index_banner);
        bannerIndicator = find(R.id.act_lecture_index_ad_indicator);
        categoryTabLayout = find(R.id.act_lecture_index_tab);
        contentViewPager = find(R.id.act_lecture_index_viewpager);
        emptyView = find(R.id.act_lecture_index_tv_empty);

        click(R.id.act_lecture_index_iv_history);
        click(emptyView);
    }

    @Override
    protected final void handleViewClick(int viewId) {
        super.handleViewClick(viewId);
        if (viewId == R.id.act_lecture_index_tv_empty)
            loadData();
    }

    private void loadData() {
        // Without a login no request is sent; the result of LoginActivity decides in
        // onActivityResult whether to reload or leave.
        if (!this.app.loggedIn) {
            ToastUtils.showToastShort(this, "登录后才能继续操作哦");
            Intent intent = new Intent(LectureVoiceIndexActivity.this, LoginActivity.class);
            startActivityForResult(intent, 0);
            return;
        }
        // Both the content and the error view stay hidden until the request succeeds or fails.
        scrollableLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (beginRequest(0)) {
            // The list is requested with the unique id as uid; the regular uid is restored afterwards
            HttpClient2.getInstance().getCommonParams().put("uid", app.userInfo.getUnique_id());
            HttpClient2.getCustomFixedParams("https://www.parenting-app.example/api/curricu/class_list", HttpClient2.customSignRequestParamsEC(new HttpParams()), 0, this);
            HttpClient2.getInstance().getCommonParams().put("uid", app.userInfo.getUid());
        }
    }

    @Override
    protected final void handleSuccessData(int which, String resultStr) {
        super.handleSuccessData(which, resultStr);
        dataLayout.setVisibility(View.VISIBLE);
        scrollableLayout.setVisibility(View.VISIBLE);
        if (which == 0) {
            JSONObject jsonObj = JSONObject.parseObject(resultStr);
            String bannerJson = jsonObj.getString("swiper");
            List<BannerInfo> bannerList = JSONArray.parseArray(bannerJson, BannerInfo.class);
            if (bannerList != null) {
                // The banner height is 40% of the screen width; for example, a 1080-pixel-wide
                // screen gives a 432-pixel banner.
                int w = DeviceUtil.getInstance(this).screenWidth;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = (int) (w * 0.4);
                banner.setLayoutParams(params);
                // The offscreen limit equals the page count, so every banner page is kept alive;
                // slides advance every 5000 ms.
                banner.setPages(bannerList, new BannerPageCreator(this)).setOnBannerListener(new BannerClickListener(this, bannerList)).setOffscreenPageLimit(bannerList.size()).setBannerAnimation(PageTransformer.class).setBannerStyle(0).setDelayTime(5000).start();
                bannerIndicator.setViewPager(banner.getViewPager(), bannerList.size());
            }
            String listJson = jsonObj.getString("data");
            // A missing or null "data" field leaves categoryList null and skips building the tabs.
            categoryList = JSONArray.parseArray(listJson, com.ts.zys.bean.lecture.Category.class);
            if (categoryList != null) {
                String[] categories = new String[categoryList.size()];
                listFragments = new LectureListFragment[categoryList.size()];
                int i = 0;
                for (com.ts.zys.bean.lecture.Category category : categoryList) {
                    categories[i] = category.getName();
                    listFragments[i] = LectureListFragment.newInstance(category.getId());
                    i++;
                }
                final LecturePagerAdapter contentPagerAdapter = new LecturePagerAdapter(getSupportFragmentManager(), categories);
                // The offscreen limit equals the category count, so every list fragment stays
                // alive while switching tabs.
                contentViewPager.setOffscreenPageLimit(categories.length);
                contentViewPager.setAdapter(contentPagerAdapter);
                contentViewPager.setCurrentItem(0);
                // Index 0 is read only when the category list has entries.
                if (listFragments.length > 0) {
                    currentFragment2 = listFragments[0];
                    // The scrollable layout needs the visible fragment as its inner scroll
                    // container for scrolling to be coordinated.
                    scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment2);
                }
                categoryTabLayout.setViewPager(contentViewPager);
                contentViewPager.addOnPageChangeListener(new PageChangeListener(this));
            }
        }
    }

    /**
     * The fragment currently registered with scrollableLayout as its scroll container. It is set
     * after loading and in instantiateItem.
     */
    LectureListFragment currentFragment2;

    @Override
    protected final void showResultError(int which, String errorMsg) {
        super.showResultError(which, errorMsg);
        Logger.i("error400 which " + which);
        // Only the list request (code 0) swaps in the error view, showing the server's message as
        // the retry text.
        if (which == 0) {
            scrollableLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(errorMsg);
        }
    }

    @Override
    public void handleNetErr(Call call, Response okhttpCall, Exception e, int which) {
        super.handleNetErr(call, okhttpCall, e, which);
        if (which == 0) {
            scrollableLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("网络加载失败，请点击重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is handled the same way: a successful login reloads, and any other
        // result, such as backing out of login, closes this screen.
        if (resultCode == RESULT_OK)
            loadData();
        else
            finish();
    }

    public final class LecturePagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        public LecturePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns the prebuilt fragment for the tab, so the pager shows the instances created
            // in handleSuccessData.
            return listFragments[position];
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a fragment restored with the activity; keep the array on it.
            LectureListFragment fragment = (LectureListFragment) super.instantiateItem(container, position);
            listFragments[position] = fragment;
            // Only the page at the current item becomes the scroll container; neighbouring pages
            // created offscreen do not.
            if (position == contentViewPager.getCurrentItem()) {
                currentFragment2 = fragment;
                scrollableLayout.getHelper().setCurrentScrollableContainer(fragment);
            }
            return fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public final int getCount() {
            // The count comes from listFragments, which has the same length as titles because both
            // are sized from categoryList.
            return listFragments.length;
        }

        /**
         * -2 is the value of PagerAdapter.POSITION_NONE.
         */
        @Override
        public final int getItemPosition(Object object) {
            // Always recreate pages when the data set changes
            return -2;
        }

    }
}
