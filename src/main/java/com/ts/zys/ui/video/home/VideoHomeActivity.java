/*
 * Shows the video home page: a banner fed by a request with tag 0, above a sliding tab bar and a
 * three-page ViewPager of VideoListFragment, all inside a ScrollableLayout. While the banner
 * request is pending or has failed, the page's own title bar is opaque and the scrollable content
 * is hidden. On success the title bar turns transparent and the banner is sized, filled and
 * started. The ScrollableLayout helper is pointed at the shown fragment at startup and again in
 * instantiateItem, and a page change listener that receives this activity is added. The remaining
 * buttons open the recent, collection and search screens.
 */
package com.ts.zys.ui.video.home;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSONObject;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ixvivel.libs.views.statusbar.StatusHeight;
import com.ixvivel.libs.views.statusbar.StatusView;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.supercwn.banner.SuperBanner;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.video.VideoBannerBean;
import com.ts.zys.ui.Navigator;
import com.ts.zys.views.scrollablelayout.ScrollableLayout;
import com.ts.zys.views.viewpager.indicator.SuperPageIndicaor;
import com.ts.zys.views.viewpager.transformer.BannerPageTransformer;

import java.util.List;

/**
 * 视频首页
 */
public class VideoHomeActivity extends BaseFragmentActivity {

    private SuperBanner banner;
    private SuperPageIndicaor bannerIndicator;

    /**
     * Indexed by tab position, matching tabNames. The pager adapter replaces entries with the
     * instances the fragment manager actually returns.
     */
    VideoListFragment fragments[];
    private String[] tabNames = {"漫画健康", "医生微视", "健康讲座"};
    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The fragment whose list the ScrollableLayout currently scrolls.
     */
    VideoListFragment currentFragment;
    /**
     * Title bar height: the x88 dimension plus the status bar height. It is passed to the
     * ScrollableLayout as its status bar height.
     */
    int titleBarHeight;
    TextView titleView;
    ScrollableLayout scrollableLayout;
    ImageView backButton;
    StatusView statusView;
    LinearLayout titleLayout2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener runs after the layout is set, because every view it finds lives in that
        // layout.
        setContentLayout(R.layout.act_video_home_layout);
        initListener();
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initView() {
        // The base title bar is hidden because this page draws its own, act_video_home_layTitle.
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected final void initListener() {
        // Stops the base layout from adding system window padding, so the content can sit under
        // the translucent status bar set in setStatusBar.
        baseLayout.setFitsSystemWindows(false);
        statusView = (StatusView) find(R.id.act_video_home_statusView);
        backButton = (ImageView) find(R.id.act_video_home_ivBack);
        click(backButton);
        titleLayout2 = (LinearLayout) find(R.id.act_video_home_layTitle);
        titleLayout2.setOnClickListener(this);
        titleView = (TextView) find(R.id.act_video_home_tvTitle);

        scrollableLayout = (ScrollableLayout) find(R.id.video_home_scrollablelayout);
        banner = (SuperBanner) find(R.id.video_home_banner);
        bannerIndicator = (SuperPageIndicaor) find(R.id.video_home_banner_indicator);
        tabLayout = (JkySlidingTabLayout) find(R.id.video_home_tab);
        viewPager = (ViewPager) find(R.id.video_home_viewpager);

        click(R.id.video_home_tvRecentlyPlayed);
        click(R.id.video_home_tvCollect);
        click(R.id.video_home_tvSearch);

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.x88) + StatusHeight.getInstance().getHeight(this);
        scrollableLayout.setOnScrollListener(new VideoHomeScrollListener(this));
        scrollableLayout.setStatusBarHeight(titleBarHeight);

        // showLoading2 only switches the views; initHintView is what sends the banner request.
        showLoading2();
        initHintView();

        //初始化fragment与tab对应
        fragments = new VideoListFragment[tabNames.length];
        // The three tabs, in order, get the arguments 1, 2 and 5.
        fragments[0] = VideoListFragment.newInstance(1);
        fragments[1] = VideoListFragment.newInstance(2);
        fragments[2] = VideoListFragment.newInstance(5);
        VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager(), tabNames);
        // With three pages and a limit of 3, every tab fragment stays attached.
        viewPager.setOffscreenPageLimit(tabNames.length);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        currentFragment = fragments[0];
        // The helper must have a container before the first scroll. instantiateItem may later swap
        // it for a restored fragment.
        scrollableLayout.getHelper().setCurrentScrollableContainer(currentFragment);
        //导航条
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new VideoHomePageChangeListener(this));
    }

    @Override
    protected final void handleViewClick(int viewId) {
        super.handleViewClick(viewId);

        switch (viewId) {
            // Title bar clicks are received but do nothing.
            case R.id.act_video_home_layTitle:
                break;
            case R.id.act_video_home_ivBack://关闭
                closeActivity();
                break;
            // Retry goes back to the loading state and sends the banner request again.
            case R.id.view_neterror_tv_btn://错误视图的刷新按钮
                showLoading2();
                initHintView();
                break;
            case R.id.video_home_tvRecentlyPlayed://最近浏览
                Navigator.toVideoRecent(this);
                break;
            case R.id.video_home_tvCollect://我的收藏
                // Collections need a logged-in user; otherwise a toast is shown and the login
                // screen opens.
                if (app.loggedIn) {
                    Navigator.toVideoCollect(this);
                } else {
                    showToast("登录后才能我的收藏哦");
                    Navigator.toLogin(this);
                }
                break;
            case R.id.video_home_tvSearch://搜索
                Navigator.toVideoSearch(this);
                break;
        }
    }

    private void initHintView() {
        // The request is posted only when beginRequest(0) returns true; the reply returns with tag
        // 0.
        if (beginRequest(0)) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            HttpClient2.post("https://api.app.example/v8/video/adimages", params, 0, this);
        }
    }

    @Override
    protected final void handleSuccessData(int requestTag, String result) {
        super.handleSuccessData(requestTag, result);
        switch (requestTag) {
            case 0:
                // On success the back button keeps a faint background: Drawable alpha runs from 0
                // to 255, so 90 is about a third. The title bar itself becomes invisible.
                backButton.getBackground().setAlpha(90);
                titleLayout2.setAlpha(0);
                statusView.setAlpha(0);
                titleView.setAlpha(0);

                find(R.id.act_video_home_loadingView).setVisibility(View.GONE);
                find(R.id.act_video_home_errorView).setVisibility(View.GONE);
                scrollableLayout.setVisibility(View.VISIBLE);

                final ListResponse<VideoBannerBean> response = JSONObject.parseObject(result, new BannerListTypeReference(this));

                // A null response or a null list returns early. The scrollable content is already
                // shown by then, just without a banner.
                if (response == null)
                    return;

                final List<VideoBannerBean> dataList;
                if ((dataList = response.getList()) == null)
                    return;

                final int screenWidth = DeviceUtil.getInstance(this).screenWidth;
                // Despite its name, this is the banner height: for a width of 1080, 1080 × 0.56 =
                // 604.8, which truncates to 604.
                final int screenHeight = (int) (screenWidth * 0.56);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = screenHeight;
                banner.setLayoutParams(layoutParams);
                // Every banner page stays in memory, pages advance every 5000 ms, and clicks go to
                // a listener holding the same dataList.
                banner.setPages(dataList, new BannerHolderCreator(this, screenWidth, screenHeight))
                        .setOnBannerListener(new BannerClickListener(this, dataList))
                        .setOffscreenPageLimit(dataList.size())
                        .setBannerAnimation(BannerPageTransformer.class)
                        .setBannerStyle(0)
                        .setDelayTime(5000)
                        .start();
                // The indicator gets the banner's inner ViewPager and the real page count.
                bannerIndicator.setViewPager(banner.getViewPager(), dataList.size());
                break;
        }
    }

    @Override
    protected final void showNetworkError(int requestTag) {
        super.showNetworkError(requestTag);
        // Network error, load failure and result error all show the error view, but only for tag
        // 0.
        switch (requestTag) {
            case 0:
                showError();
                break;
        }
    }

    @Override
    protected final void showLoadFailed(Response call, int requestTag) {
        super.showLoadFailed(call, requestTag);
        switch (requestTag) {
            case 0:
                showError();
                break;
        }
    }

    @Override
    protected final void showResultError(int requestTag, String errorMsg) {
        super.showResultError(requestTag, errorMsg);
        switch (requestTag) {
            case 0:
                showError();
                break;
        }
    }

    private void showLoading2() {
        // While loading, the back button background is fully transparent and the title bar opaque;
        // the success branch does the reverse.
        backButton.getBackground().setAlpha(0);
        titleLayout2.setAlpha(1.0f);
        statusView.setAlpha(1.0f);
        titleView.setAlpha(1.0f);

        find(R.id.act_video_home_loadingView).setVisibility(View.VISIBLE);
        find(R.id.act_video_home_errorView).setVisibility(View.GONE);
        scrollableLayout.setVisibility(View.GONE);
    }

    private void showError() {
        backButton.getBackground().setAlpha(0);
        titleLayout2.setAlpha(1.0f);
        statusView.setAlpha(1.0f);
        titleView.setAlpha(1.0f);

        find(R.id.act_video_home_loadingView).setVisibility(View.GONE);
        find(R.id.act_video_home_errorView).setVisibility(View.VISIBLE);
        // The retry click is registered when the error view appears; handleViewClick handles it.
        click(R.id.view_neterror_tv_btn);
        scrollableLayout.setVisibility(View.GONE);
    }

    public void setScroll(boolean scroll) {
        // Guards calls that arrive before initListener has found the ScrollableLayout.
        if (scrollableLayout != null) {
            scrollableLayout.setScroll(scroll);
        }
    }

    /**
     * Holds a single image view, so createView must run before onBind on the same holder instance.
     */
    public final class BannerHolder implements com.supercwn.banner.b.a_2<VideoBannerBean> {
        private JImageView imageView;
        private ResizeOptions resizeOptions;

        /**
         * Built from the banner width and height so the image pipeline can resize decoded images
         * to the banner size.
         */
        BannerHolder(final int desireWidth, final int desireHeight) {
            resizeOptions = new ResizeOptions(desireWidth, desireHeight);
        }

        @Override
        public final View createView(final Context context) {
            final View view = View.inflate(context, R.layout.view_video_banner_layout, null);
            imageView = (JImageView) view.findViewById(R.id.view_video_banner_iv_image);
            imageView.setResizeOptions(resizeOptions);
            return view;
        }

        @Override
        public final void onBind(final Context context, final int position, final VideoBannerBean data) {
            // Loads the banner image from images_url into the view made by the last createView
            // call.
            imageView.display(data.getImages_url());
        }
    }

    /**
     * Serves the preset fragments array instead of creating fragments, and takes its tab titles
     * from tabNames.
     */
    public final class VideoPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public VideoPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns the fragment built in initListener; the manager calls this only when it has
            // no fragment stored for the position.
            return fragments[position];
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a fragment restored with the activity; keep the array on it.
            VideoListFragment fragment = (VideoListFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            // Only the page the pager currently shows becomes currentFragment and the
            // ScrollableLayout's container.
            if (position == viewPager.getCurrentItem()) {
                currentFragment = fragment;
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
            // Three, the size of the fragments array built from tabNames.
            return fragments.length;
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so a notifyDataSetChanged call rebuilds
            // all pages.
            return POSITION_NONE;
        }
    }
}
