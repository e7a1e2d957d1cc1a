/*
 * Builds the science tab screen from one find_health response: an ad banner, a grid of health
 * tools, and a tab strip over a ViewPager of article-list pages. onCreateView inflates the layout,
 * wires listeners in loadData, then posts request code 0. handleJson splits the reply into banner
 * items, tools and article types, and finishes by calling setupTabs. listFragments and
 * currentFragment are shared by the pager listener, the adapter and the scroll handlers.
 * ScrollableLayout is kept pointed at the current page so outer and inner scrolling can hand off.
 * A prefs flag makes the visible fragment jump to the first page and refresh it.
 */
package com.ts.zys.ui.tabfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import okhttp3.Response;
import okhttp3.Call;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.views.NOScrollGridView;
import com.ixvivel.libs.views.jkyrefresh.ZysRefreshHeader;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.health.HealthToolAdapter;
import com.ts.zys.bean.findhealth.HealthTool;
import com.ts.zys.bean.findhealth.ScienceClass;
import com.ts.zys.bean.findhealth.TgItem;
import com.ts.zys.ui.MainActivity;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.science.ScienceListFragment;
import com.ts.zys.views.JKYSlidingTabLayout1;
import com.ts.zys.views.banner.BannerViewHolder;
import com.ts.zys.views.convenientbanner.ConvenientBanner;
import com.ts.zys.views.scrollablelayout.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发现-科普
 */
public class ScienceFragment extends BaseFragment {

    /**
     * One page per article type, rebuilt by setupTabs. The adapter reads its page count and pages
     * from this list, so it stays null until the first successful response.
     */
    List<ScienceListFragment> listFragments;

    private ViewPager viewPager;
    private JKYSlidingTabLayout1 tabLayout;
    private ConvenientBanner banner;
    ImageButton nextButton;

    private NOScrollGridView toolsGrid;

    ScrollableLayout scrollableLayout;

    /**
     * The page now shown. The outer scroll listener and updateListScroll read its scrollable view.
     */
    ScienceListFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.frag_science_layout);
        // Views are bound and listeners attached before the request goes out, because handleJson
        // later writes into the banner, the grid and the pager.
        loadData();
        requestHealthData();
        return rootView;
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final void loadData() {
        // Only binds views and attaches listeners; the content itself arrives later through
        // handleJson.
        tabLayout = (JKYSlidingTabLayout1) rootView.findViewById(R.id.act_science_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.act_science_viewpager);
        scrollableLayout = (ScrollableLayout) rootView.findViewById(R.id.frag_science_scrollablelayout);
        banner = (ConvenientBanner) rootView.findViewById(R.id.frag_science_cb_ad);
        nextButton = (ImageButton) rootView.findViewById(R.id.act_science_tab_next);
        toolsGrid = (NOScrollGridView) rootView.findViewById(R.id.frag_science_gv_health_tools);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching page makes the new page the ScrollableLayout's inner container, then
                // resyncs the outer scroll lock and pull-to-refresh for it.
                currentFragment = listFragments.get(position);
                scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment);
                updateListScroll(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                if (currentY <= 0) {
                    currentY = 0;
                }

                if (currentFragment != null && currentFragment.getScrollableView() instanceof JKYRefreshListView) {
                    // 想要改变状态就必须改变当前对象中的headView
                    JKYRefreshListView listView = (JKYRefreshListView) currentFragment.getScrollableView();
                    ZysRefreshHeader head = (ZysRefreshHeader) (listView).getHeadView();
                    // currentY从0到maxY时offset在0～1之间变化
                    float offset = (float) currentY / maxY;
                    float refresDistance = 0.3f;

                    // Only the middle band of the collapse range, 0.3 to 0.7, moves the refresh
                    // header.
                    if (offset >= refresDistance && offset <= (1 - refresDistance)) {
                        head.setOffset(0, offset);
                    }
                }
            }
        });
        tabLayout.setOnScrollChangedListener(new JKYSlidingTabLayout1.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int index) {
                // 在左右滑动监听里面设置button的可用状态
                if (index == 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });

    }

    /**
     * 首先必须判断当下切换的fragment是不是JKYRefreshListView子类对象，若是则继续，不是则跳过；
     * 其次判断当下的JKYRefreshListView的HeadView的visibleHeight是否大于0，是则代表实在下拉（不允许滑动）、否则是上拉（允许滑动）
     */
    final void updateListScroll(int position) {
        // Runs on each page change and replaces that page's list scroll listener, so the most
        // recent call's listener is the one in force.
        if (currentFragment.getScrollableView() instanceof JKYRefreshListView) {
            final JKYRefreshListView mRefreshListView = (JKYRefreshListView) currentFragment.getScrollableView();
            mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Once the list is past its first row the outer layout is locked. It unlocks
                    // only when the first row is back, with its top at or below the list's top.
                    if (firstVisibleItem > 0) {
                        scrollableLayout.setScroll(false);
                    } else {
                        View child = mRefreshListView.getChildAt(0);
                        if (child != null && child.getTop() >= 0) {
                            scrollableLayout.setScroll(true);
                        }
                    }
                }
            });
            // head的visibleheight大于0代表正在下拉，此时外层不允许滑动；否则允许滑动
            if (mRefreshListView.getHeadView().getVisibleHeight() <= 0) {
                // Each selection turns pull-to-refresh on for position 0 and off for every other
                // page.
                currentFragment.setRefreshEnable((position <= 0) ? true : false);// 只有第一个分类允许下拉刷新
                scrollableLayout.setScroll(true);
            } else {
                scrollableLayout.setScroll(false);
            }
        }
    }

    private void requestHealthData() {
        // The request is posted only when beginRequestWithLoading(0) returns true; unique_id is
        // added only for a logged-in user.
        if (beginRequestWithLoading(0)) {
            HttpParams params = new HttpParams();
            if (app.loggedIn) {
                params.put("unique_id", app.userInfo.getUnique_id());
            }
            HttpClient2.post("https://app.health.example/v8/launch/find_health", params, 0, this);
        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        // Code 0 is the find_health call. Any exception while parsing or binding, including a list
        // that parsed to null, goes to handleBaseJsonException.
        if (requestCode == 0) {
            try {
                JSONObject response = new JSONObject(json);
                String ad = response.optString("banner");
                String health = response.optString("tool");
                String type = response.optString("article_type");

                List<TgItem> list_ad = com.alibaba.fastjson.JSONObject.parseArray(ad, TgItem.class);
                List<HealthTool> list_health = com.alibaba.fastjson.JSONObject.parseArray(health, HealthTool.class);
                List<ScienceClass> list_type = com.alibaba.fastjson.JSONObject.parseArray(type, ScienceClass.class);

                int screenWidth = DeviceUtil.getInstance(activity).screenWidth;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (list_ad != null && list_ad.size() > 0) {
                    // Keeps a 2.08:1 banner: a 1080 px wide screen gives 1080 / 2.08 = 519 px
                    // height.
                    layoutParams.height = (int) (screenWidth / 2.08f);

                    // A single ad neither loops nor shows page dots.
                    if (list_ad.size() == 1) {
                        banner.setCanLoop(false);
                        banner.setPointViewVisible(false);
                    } else {
                        banner.setCanLoop(true);
                        banner.setPointViewVisible(true);
                    }

                    banner.setPages(BannerViewHolder::new, list_ad)
                            .setPageIndicator(new int[]{R.drawable.ic_index_recommend_doctor_banner_unselect, R.drawable.ic_index_recommend_doctor_banner_selected_white})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                            .setOnItemClickListener(position -> {
                                // Ads with an empty url do nothing when tapped.
                                String link = list_ad.get(position).getUrl();
                                if (!TextUtils.isEmpty(link)) {
                                    Navigator.toAPPWeb(activity, link, "", false, app.webTaskPending);

                                }
                            });
                } else {
                    // With no ads the banner collapses to zero height; turning is still started
                    // below.
                    layoutParams.height = 0;
                }
                banner.setLayoutParams(layoutParams);
                banner.startTurning(3000);

                // Keeps the full tool list for the "more" page, copied before the list is cut. If
                // the tool list parsed to null, this copy throws and the catch handles it.
                final ArrayList<HealthTool> finalTools = new ArrayList<>(list_health);
                // With more than eight tools, the grid shows the first seven plus a local "更多"
                // tile: 12 tools become 8 cells, and the tile opens all 12. Exactly eight tools
                // are shown as they are.
                if (list_health.size() > 8) {
                    // Adding to the subList inserts into the parsed list behind it at index 7;
                    // list_health then views those eight entries.
                    list_health = list_health.subList(0, 7);
                    HealthTool more = new HealthTool();
                    more.setName("更多");
                    more.setImg("local_health_tool_more");
                    more.setLink("local_health_tool_more");
                    list_health.add(more);
                }
                HealthToolAdapter adapter = new HealthToolAdapter(activity, new ArrayList<HealthTool>(list_health));
                adapter.setMoreClickListener(new HealthToolAdapter.OnMoreClickListener() {
                    @Override
                    public void onMoreClick() {
                        openHealthTools(finalTools);
                    }
                });
                toolsGrid.setAdapter(adapter);

                // Tabs are built last, from the article types of the same response.
                setupTabs(list_type);
            } catch (Exception e) {
                super.handleBaseJsonException();
            }
        }
    }

    /**
     * 跳转到 全部工具 页面
     */
    final void openHealthTools(ArrayList tools) {
        Navigator.toHealthTools(activity, tools);
    }

    private void setupTabs(List<ScienceClass> list_type) {
        // Each call replaces all pages with new fragments. A null type list makes the loop throw,
        // and an empty one makes get(0) throw; handleJson's catch receives either.
        listFragments = new ArrayList<>();
        for (ScienceClass scienceClass : list_type) {
            listFragments.add(ScienceListFragment.newInstance(scienceClass));
        }

        // Keeps up to three pages alive on each side of the current one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new SciencePagerAdapter(getChildFragmentManager(), list_type));
        viewPager.setCurrentItem(0);

        // Also set here so the scroll handlers have a target before the user switches pages.
        currentFragment = listFragments.get(0);
        scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);

        // page_tv_hint reissues the find_health request. title_iv_right clears webTaskPending,
        // then opens messages when logged in and login otherwise.
        switch (resId) {
            case R.id.page_tv_hint:
                requestHealthData();
                break;
            case R.id.title_iv_right:
                app.webTaskPending = false;
                if (app.loggedIn) {
                    Navigator.toMessageActivity(activity);
                } else {
                    Navigator.toLogin(activity);
                }
                break;
        }
    }

    @Override
    public void handleNetErr(Call call, Response call1, Exception e, int requestCode) {
        super.handleNetErr(call, call1, e, requestCode);
        ensureHintView();
        // Both error paths show hintText: a fixed network message here, and the server's result
        // text for a 400.
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("网络加载异常，请设置网络\n\n点击刷新");
    }

    @Override
    protected void handleResult400(int requestCode, String result) {
        super.handleResult400(requestCode, result);
        ensureHintView();
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner turning restarts at a 3000 ms interval here and when shown, and stops in onPause
        // and when hidden; banner is null-checked each time.
        refreshIfNewScience();
        if (banner != null) {
            banner.startTurning(3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopTurning();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        refreshIfNewScience();
        if (!hidden) {
            if (banner != null) {
                banner.startTurning(3000);
            }
        } else {
            if (banner != null) {
                banner.stopTurning();
            }
        }
    }

    /**
     * Starts true and changes only in onHiddenChanged, so refreshIfNewScience does nothing until
     * onHiddenChanged(false) has run once.
     */
    private boolean hidden = true;

    private void refreshIfNewScience() {
        // Acts only when the views and pages exist, is_science_new is true and the fragment is
        // visible. It then scrolls to the top, selects page 0, auto-refreshes it and clears the
        // flag, so it runs once per flag set.
        if (prefs != null && scrollableLayout != null && viewPager != null && ObjectUtils.noEmptyList(listFragments)
                && prefs.getBooleanData("is_science_new", false)
                && !hidden) {
            scrollableLayout.scrollTo(0, 0);
            viewPager.setCurrentItem(0);
            listFragments.get(0).autoRefresh();
            prefs.setBooleanData("is_science_new", false);

            // The main activity is told to drop its new-science marker too.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setShowScienceNew(false);
            }
        }
    }

    public final class SciencePagerAdapter extends FragmentPagerAdapter {
        List<ScienceClass> items;

        public SciencePagerAdapter(FragmentManager fm, List<ScienceClass> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public final Fragment getItem(int position) {
            // Pages come from listFragments and titles from items; both are built from the same
            // type list, so positions match.
            return listFragments.get(position);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a fragment restored with this one, or kept from the last
            // response; keep the list on it.
            ScienceListFragment fragment = (ScienceListFragment) super.instantiateItem(container, position);
            listFragments.set(position, fragment);
            // Only the page at the pager's current position becomes the current fragment and
            // scroll container here.
            if (position == viewPager.getCurrentItem()) {
                currentFragment = fragment;
                scrollableLayout.getHelper().setCurrentScrollableContainer(fragment);
            }
            return fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return items.get(position).getName();
        }

        @Override
        public final int getCount() {
            return listFragments.size();
        }
    }
}
