/*
 * Hosts a baby diary screen: a banner of ads above two tabbed post lists, newest and featured,
 * inside a scrollable layout that must always know which tab's fragment currently scrolls. One
 * home request (code 0) is posted with a cache mode that delivers a cached copy first and then the
 * network reply, so handleSuccessData may run twice; each run refills the banner and pushes both
 * post lists into the fragments. Every error path for that request shows a message only when no
 * cached copy exists. The fragments list is created in initData, read by the pager adapter and the
 * page listener, and rewritten when the fragment manager hands back restored fragments.
 */
package com.ts.zys.ui.mother;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ixvivel.http.HttpClient2;
import com.supercwn.banner.SuperBanner;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.bean.mother.BabyDiaryIndex;
import com.ts.zys.bean.mother.BannerAd;
import com.ts.zys.ui.Navigator;
import com.ts.zys.views.scrollablelayout.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝日记
 */
public class BabyDiaryActivity extends BaseFragmentActivity implements com.supercwn.banner.a.a_2 {
    ScrollableLayout scrollableLayout;

    /**
     * The tab fragment whose list the scrollable layout currently follows; updated on page
     * selection and when the adapter instantiates the visible page.
     */
    BabyDiaryFragment currentFragment;
    private View publishButton;
    /**
     * Index 0 is the newest list and index 1 the featured list; handleSuccessData, the pager
     * titles and the page listener all rely on this order.
     */
    List<BabyDiaryFragment> fragments;
    /**
     * Created lazily on the first publish tap and then reused.
     */
    private PublishMenuPopup publishPopup;

    //======================== super banner ==============================
    private final String cacheKey = "mother_baby_diary";
    private SuperBanner banner;
    private List<BannerAd> adList;
    /**
     * Each call creates a new BannerViewHolder bound to this activity.
     */
    private com.supercwn.banner.b.b_2<com.supercwn.banner.b.a_2> bannerHolder = () -> new BannerViewHolder(this);
    //======================== super banner ==============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentLayout runs initData (the fragments) and initView before initListener uses them.
        setContentLayout(R.layout.act_mother_baby_diary);
        initListener();

        // The loading hint appears only when no cached response exists, as on a first visit.
        if (CacheManager.INSTANCE.get(cacheKey) == null)
            showHint("正在加载，请稍候…");

        HttpParams params = new HttpParams();
        params.put("page",  "1", new boolean[0]);
        params.put("pagesize",  "10", new boolean[0]);
        // Request code 0 ties this call to the branches in handleSuccessData and the error
        // handlers; page and page size are sent as strings.
        HttpClient2.post("https://api.example/v8/abaoma/baobaoindex", params, 0, com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST, cacheKey, this);
    }

    @Override
    protected final void initData() {
        fragments = new ArrayList<>();
        fragments.add(BabyDiaryFragment.newInstance(true));
        fragments.add(BabyDiaryFragment.newInstance(false));
    }

    @Override
    protected final void initView() {
        titleText.setText("宝宝日记");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListener() {
        scrollableLayout = (ScrollableLayout) find(R.id.act_baby_diary_scrollablelayout);
        banner = (SuperBanner) find(R.id.act_baby_diary_banner);
        publishButton = find(R.id.act_baby_diary_publish);
        JkySlidingTabLayout stl = (JkySlidingTabLayout) find(R.id.act_baby_diary_tab);
        ViewPager viewPager = (ViewPager) find(R.id.act_baby_diary_viewpager);

        click(publishButton);

        viewPager.setAdapter(new BabyDiaryPagerAdapter(getSupportFragmentManager()));

        int screenWidth = DeviceUtil.getInstance(this).screenWidth;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Banner height is 48% of screen width: a 1080 px wide screen gives 1080 × 0.48 = 518.4,
        // truncated to 518 px.
        layoutParams.height = (int) (screenWidth * 0.48);
        banner.setLayoutParams(layoutParams);

        stl.setViewPager(viewPager);
        // Each tab switch hands the newly selected fragment to the scrollable layout's helper, so
        // the outer layout follows the list on screen.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
                scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment);
            }
        });
        // Starts with the first tab, which is the pager's default page.
        currentFragment = fragments.get(0);
        scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment);
    }

    @Override
    protected final void handleSuccessData(int requestCode, String result) {
        super.handleSuccessData(requestCode, result);
        if (requestCode == 0) {
            try {
                // Any exception while parsing or applying the response, including a null bdi,
                // lands in the catch and shows one failure hint.
                BabyDiaryIndex bdi = JSONObject.parseObject(result, BabyDiaryIndex.class);
                //======================== super banner ==============================
                adList = bdi.getAdlist();
                // A missing or empty ad list leaves the banner as it was.
                if (adList != null && adList.size() > 0)
                    banner.setPages(adList, bannerHolder).setOnBannerListener(this).setBannerStyle(0).start();
                //======================== super banner ==============================
                BabyDiaryIndex.BabyWzInfo baobaoWzinfo = bdi.getBaobao_wzinfo();
                if (baobaoWzinfo != null) {
                    // Positions 0 and 1 receive the newest and featured lists; a fragment whose
                    // views are not built yet keeps the list until it creates its adapter.
                    fragments.get(0).notifyData(baobaoWzinfo.getNewList());
                    fragments.get(1).notifyData(baobaoWzinfo.getJingList());
                }
            } catch (Exception e) {
                showHint("数据加载失败，请稍后再试");
            }
        }
    }

    @Override
    public void handleNetErr(okhttp3.Call t, okhttp3.Response call, Exception e, int requestCode) {
        super.handleNetErr(t, call, e, requestCode);
        if (requestCode == 0) {
            // A network failure stays silent when a cached copy exists.
            if (CacheManager.INSTANCE.get(cacheKey) == null)
                showHint("网络加载失败，请稍后重试");
        }
    }

    @Override
    protected final void showResultError(int requstCode, String message) {
        super.showResultError(requstCode, message);
        if (requstCode == 0) {
            if (CacheManager.INSTANCE.get(cacheKey) == null)
                showHint(message);
        }
    }

    @Override
    protected final void showNetworkError(int requstCode) {
        super.showNetworkError(requstCode);
        if (requstCode == 0) {
            if (CacheManager.INSTANCE.get(cacheKey) == null)
                showHint("网络加载失败，请稍后重试");
        }
    }

    @Override
    protected final void handleViewClick(int v) {
        super.handleViewClick(v);
        if (v == R.id.act_baby_diary_publish) {
            // Built once, with isDown() called at creation; later taps reuse the same popup.
            if (publishPopup == null) {
                publishPopup = new PublishMenuPopup(this, true);
                publishPopup.isDown();
            }
            if (!publishPopup.isShowing()) {
                // The login flag is refreshed on every show, so a login made after the popup was
                // first built is picked up.
                publishPopup.setIslogin(app.loggedIn);
                publishPopup.showAtLocation(publishButton);
            }
        }
    }

    //======================== super banner ==============================
    @Override
    public void OnBannerClick(int position) {
        // Positions at or beyond the ad list size are ignored.
        if (adList != null && adList.size() > position)
            Navigator.toAPPWeb(this, adList.get(position).getGotourl(), adList.get(position).getTitle());
    }
    //======================== super banner ==============================

    //======================== super banner ==============================
    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only between onStart and onStop, paired with the stop below.
        if (banner != null) banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) banner.stopAutoPlay();
    }
    //======================== super banner ==============================

    public final class BabyDiaryPagerAdapter extends FragmentPagerAdapter {

        BabyDiaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a fragment restored with the activity; keep the list on it.
            BabyDiaryFragment fragment = (BabyDiaryFragment) super.instantiateItem(container, position);
            // Writing the instance back keeps fragments pointing at the fragment actually
            // attached, so notifyData and page selection reach it rather than an unattached new
            // instance.
            fragments.set(position, fragment);
            if (position == ((ViewPager) container).getCurrentItem()) {
                currentFragment = fragment;
                // The visible page also becomes the scroll container at once, since a restore may
                // not be followed by a page-selected event.
                scrollableLayout.getHelper().setCurrentScrollableContainer(fragment);
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the featured title.
            return position == 0 ? "最新" : "精帖";
        }
    }
}
