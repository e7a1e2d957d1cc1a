/*
 * Builds the parenting home screen as one refreshable list stacked from several adapters: a
 * banner, a tool grid, an article section and a paged list of mother posts. setViews wires the
 * adapters and calls loadData, which asks for page 1 with request type 0, and handleJson fills
 * every section from that reply. loadMore asks for later pages with request type 1, and those
 * posts are appended. The page counter is shared between these calls and the error handlers, which
 * step it back when a type 1 request fails. Taps on banners, tools, articles and posts each lead
 * to another screen through Navigator.
 */
package com.ts.zys.ui.mother;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.findhealth.home.HomeArticleAdapter;
import com.ts.zys.adapter.findhealth.home.SectionTitleAdapter;
import com.ts.zys.adapter.mother.HomeArticleHeaderAdapter;
import com.ts.zys.adapter.mother.HomeBabyAdapter;
import com.ts.zys.adapter.mother.HomeBannerAdapter;
import com.ts.zys.adapter.mother.HomeToolAdapter;
import com.ts.zys.bean.findhealth.HealthTool;
import com.ts.zys.bean.findhealth.ScienceArticle;
import com.ts.zys.bean.mother.BannerAd;
import com.ts.zys.bean.mother.DiaryPost;
import com.ts.zys.bean.mother.MotherHomeData;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿首页
 */

public class MotherHomeActivity extends BaseActivity implements
        OnChildClickListener,
        OnItemBeanClickListener<DiaryPost>,
        com.supercwn.banner.a.a_2 {

    private SmartRefreshLayout refreshLayout;

    private HomeBannerAdapter bannerAdapter;
    private List<BannerAd> banners;

    private HomeToolAdapter toolAdapter;
    private List<HealthTool> tools;
    /**
     * Key under which the first-page reply is cached; loadData and the error handlers check it to
     * tell whether content is already on screen.
     */
    private final String cacheKey = "mother_home_v1020";

    private SectionTitleAdapter titleAdapter;

    private HomeArticleAdapter articleAdapter;
    private HomeArticleHeaderAdapter articleHeaderAdapter;

    private SectionTitleAdapter babyTitleAdapter;
    private HomeBabyAdapter babyAdapter;
    /**
     * Last page requested for the post list; loadData resets it to 1, loadMore raises it, and it
     * is lowered again when a load-more request fails.
     */
    int page;
    /**
     * Posts per page, and also the threshold for enabling load-more after the first page.
     */
    int pageSize = 10;

    /**
     * 页面是否已创建且未销毁
     */
    public static boolean isActive;

    private View publishButton;
    private PublishMenuPopup publishPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater.inflate(R.layout.act_mother_home, dataLayout);
        // Stays true until onDestroy clears it, so other code can tell whether an instance of this
        // screen is alive.
        isActive = true;
        setViews();
        if (application.loggedIn) {
            // Counts logged-in visits up to two. The first visit only records 1. The second shows
            // the hint when no mother status exists and records 2. Later visits do nothing, so the
            // hint appears at most once.
            if (cacheHelper.getIntData("enter_mother_circle_homde_times", 0) == 0) {
                cacheHelper.setIntData("enter_mother_circle_homde_times", 1);
            } else if (cacheHelper.getIntData("enter_mother_circle_homde_times", 0) == 1) {
                if (!application.loggedIn || application.messageItems.size() == 0) {
                    ToastUtils.showToastLong(MotherHomeActivity.this, "您暂未设置宝妈状态，如需设置，请返回首页，在“我”，“个人资料”里设置");

                }
                cacheHelper.setIntData("enter_mother_circle_homde_times", 2);
            }

        }
    }

    @Override
    protected final void initData() {

    }

    @Override
    protected final void initTitle() {
        // Swaps the standard title bar for this screen's own title layout, inserted at index 0 so
        // it stays on top.
        baseLayout.removeView(titleLayout);
        baseLayout.addView(layoutInflater.inflate(R.layout.layout_mother_home_title, baseLayout, false), 0);
    }

    final void setViews() {
        baseLayout.setBackgroundColor(0xfff5f5f5);
        refreshLayout = (SmartRefreshLayout) find(R.id.act_mother_home_refresh);
        JRecyclerView recyclerView = (JRecyclerView) refreshLayout.findViewById(R.id.
                act_mother_home_rv);
        publishButton = find(R.id.act_mother_home_publish);

        click(R.id.act_mother_home_return);
        click(R.id.act_mother_home_search);
        click(publishButton);
        // 设置广告栏
        List<DelegateAdapter.Adapter> list = new ArrayList<>();
        // The order of this list is the order in which the sections are handed to the recycler
        // view, so a new section's place is chosen here.
        list.add(bannerAdapter = new HomeBannerAdapter(this));
        bannerAdapter.setBannerListener(this);
        bannerAdapter.setOnChildClickListener(this);
        //设置工具
        list.add(toolAdapter = new HomeToolAdapter(this));
        // Tool taps go through openHealthTool, which tells the appended more entry apart from a
        // real tool.
        toolAdapter.setOnItemBeanClickListener(toolClickListener);
        list.add(titleAdapter = new SectionTitleAdapter(this));

        // 设置文章
        list.add(articleAdapter = new HomeArticleAdapter(this));
        articleAdapter.setOnItemBeanClickListener(articleClickListener);
        list.add(articleHeaderAdapter = new HomeArticleHeaderAdapter(this));
        articleHeaderAdapter.setOnChildClickListener(this);

        // 设置宝妈帖子
        list.add(babyTitleAdapter = new SectionTitleAdapter(this));
        list.add(babyAdapter = new HomeBabyAdapter(this));
        babyAdapter.setOnItemBeanClickListener(this);
        babyAdapter.setOnChildClickListener(this);

        recyclerView.setAdapters(list);

        // Pull-to-refresh and load-more are delegated to HomeRefreshListener, which is given this
        // activity.
        refreshLayout.setOnRefreshLoadMoreListener(new HomeRefreshListener(this));
        loadData();
    }

    @Override
    protected void doClickAction(int id) {
        if (id == R.id.act_mother_home_return) {
            finish();
            ActivityAnim.pushRightInAndOut(this);
        } else if (id == R.id.act_mother_home_search) {
            Navigator.toMotherSearch(this);
        } else if (id == R.id.act_mother_home_publish) {
            // The popup is created once and reused. The login flag is refreshed on each show so it
            // matches the current session, and the popup is shifted up by the dp_twelve dimension
            // relative to the button.
            if (publishPopup == null) {
                publishPopup = new PublishMenuPopup(this, false);
            }
            if (!publishPopup.isShowing()) {
                publishPopup.setIslogin(application.loggedIn);
                publishPopup.showAsDropDown(publishButton, 0, -getResources().getDimensionPixelSize(R.dimen.dp_twelve));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bannerAdapter != null) {
            bannerAdapter.startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 通知Adapter, Activity停止了
        if (bannerAdapter != null) {
            bannerAdapter.stopPlay();
        }
    }

    @Override
    protected void handleJson(int requestType, String string) {
        super.handleJson(requestType, string);
        // Type 0 is the first page from loadData. With the FIRST_CACHE_THEN_REQUEST mode, a cached
        // copy and the fresh reply can both arrive here, and each one rebuilds the sections.
        if (requestType == 0) {
            try {
                MotherHomeData data = JSONObject.parseObject(string, MotherHomeData.class);
                //banner列表
                banners = data.getBanner();
                tools = data.getTool();
                // 设置Banner广告栏
                bannerAdapter.setData(banners);
                // 设置工具
                if (ObjectUtils.noEmptyList(data.getIndex_tool())) {
                    // A synthetic entry with type_weight -1 is appended as the last tool. For
                    // example, seven index tools become eight, and tapping the eighth opens the
                    // full tool list held in tools.
                    HealthTool tool = new HealthTool();
                    tool.setType_weight(-1);
                    tool.setName("更多");
                    data.getIndex_tool().add(tool);
                    toolAdapter.setData(data.getIndex_tool());
                }
                // 设置文章
                articleAdapter.setData(data.getArticle());
                // Without articles, the section title and the article header are switched off;
                // otherwise both are shown.
                if (ObjectUtils.isEmptyList(data.getArticle())) {
                    titleAdapter.setData(-1);
                    articleHeaderAdapter.setShow(false);
                } else {
                    titleAdapter.setData(3);
                    articleHeaderAdapter.setShow(true);
                }
                // 宝妈帖子
                MotherHomeData.BabaIndexList list = data.getBaoma_list();
                if (list != null) {
                    List<DiaryPost> posts = list.getIndexList();
                    if (ObjectUtils.noEmptyList(posts)) {
                        babyAdapter.setData(posts);
                        // Load-more is enabled only when the server reports at least a full page.
                        // For example, an index count of 10 with pageSize 10 enables it, and 9
                        // disables it.
                        refreshLayout.setEnableLoadMore(list.getIndexCount() >= pageSize);
                        babyTitleAdapter.setData(4);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                        babyTitleAdapter.setData(-1);
                    }
                } else {
                    refreshLayout.setEnableLoadMore(false);
                    babyTitleAdapter.setData(-1);
                }
            } catch (Exception e) {
                // Any parse or binding failure leaves the sections as they are and shows a hint.
                showHint("数据加载失败，请稍后再试");
            }
        } else if (requestType == 1) {
            try {
                MotherHomeData.BabaIndexList list = JSONObject.parseObject(string, MotherHomeData.BabaIndexList.class);
                if (list != null) {
                    List<DiaryPost> posts = list.getIndexList();
                    if (posts != null && posts.size() > 0) {
                        // Type 1 appends the next page after the posts already shown; an empty or
                        // missing list ends paging.
                        babyAdapter.addAll(babyAdapter.getItemCount(), posts);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Exception e) {
                // A parse failure reports the load-more as unsuccessful.
                refreshLayout.finishLoadMore(false);
            }
        }
    }

    @Override
    public void handleNetErr(okhttp3.Call call, okhttp3.Response response, Exception e, int requestType) {
        super.handleNetErr(call, response, e, requestType);
        if (requestType == 0) {
            // For the first page, the hint appears only when nothing is cached, since a cached
            // copy is already on screen.
            if (com.lzy.okgo.cache.CacheManager.INSTANCE.get(cacheKey) == null) {
                showHint("网络加载失败，请稍后重试");
            }
        } else if (requestType == 1) {
            // Undoes the increment from loadMore so the next load-more asks for the same page
            // again. For example, a failed page 3 leaves page at 2, and the retry requests 3.
            page -= 1;
        }
    }

    @Override
    protected void handleResult400(int requestType, String msg) {
        // Same per-type handling as handleNetErr.
        super.handleResult400(requestType, msg);
        if (requestType == 0) {
            if (com.lzy.okgo.cache.CacheManager.INSTANCE.get(cacheKey) == null) {
                showHint(msg);
            }
        } else if (requestType == 1) {
            page -= 1;
        }
    }

    @Override
    protected void handleBaseJsonException(int requestType) {
        // Same per-type handling as handleNetErr.
        super.handleBaseJsonException(requestType);
        if (requestType == 0) {
            if (com.lzy.okgo.cache.CacheManager.INSTANCE.get(cacheKey) == null) {
                showHint("网络加载失败，请稍后重试");
            }
        } else if (requestType == 1) {
            page -= 1;
        }
    }

    @Override
    public void onAfter(String json, Exception e, int tag) {
        super.onAfter(json, e, tag);
        // The tag matches the request type, so each request stops only its own indicator.
        if (tag == 0) {
            refreshLayout.finishRefresh();
        } else if (tag == 1) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 宝妈帖子点击条目响应
     */
    @Override
    public void onItemClick(View itemView, int position, DiaryPost data) {
        Navigator.toMotherPostDetails(this, data.getId());
    }

    /**
     * Banner点击响应
     */
    @Override
    public void OnBannerClick(int position) {
        // Checks the position against the current banners so a click never indexes past the list.
        if (banners != null && position < banners.size()) {
            Navigator.toAPPWeb(this, banners.get(position).getGotourl(), "");
        }
    }

    /**
     * 更多按钮点击响应
     */
    @Override
    public void onClick(View view, int position) {
        // Only the more button of the hot posts block is handled; other child clicks from the
        // banner, article header and post adapters do nothing here.
        if (view.getId() == R.id.adapter_mother_home_baby_hot_more_layout) {
            Navigator.toScienceActivity(this, "847");
        }
    }

    private OnItemBeanClickListener<HealthTool> toolClickListener = new OnItemBeanClickListener<HealthTool>() {
        @Override
        public void onItemClick(View itemView, int position, HealthTool data) {
            openHealthTool(data);
        }
    };

    private OnItemBeanClickListener<ScienceArticle> articleClickListener =
            new OnItemBeanClickListener<ScienceArticle>() {
                @Override
                public void onItemClick(View itemView, int position, ScienceArticle article) {
                    if (article != null) {
                        Navigator.toScienceDetail(MotherHomeActivity.this, article);
                    }
                }
            };

    final void loadData() {
        // The loading hint shows only when no first page is cached.
        if (com.lzy.okgo.cache.CacheManager.INSTANCE.get(cacheKey) == null) {
            showHint("正在加载，请稍候…");
        }
        page = 1;
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("page", page);
        params.put("pagesize", pageSize);
        // Request type 0 is cached under cacheKey, so handleJson and the cache checks in the error
        // handlers refer to the same entry.
        HttpClient2.post("https://api.example/v8/abaoma/baoma_index", params, 0, com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST, cacheKey, this);
    }

    /**
     * 加载下一页
     */
    static void loadMore(MotherHomeActivity activity) {
        // Static and given the activity explicitly. page is raised before sending, and request
        // type 1 routes the reply to the append branch of handleJson.
        activity.page++;
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("page", activity.page);
        params.put("pagesize", activity.pageSize);
        HttpClient2.post("https://api.example/v8/abaoma/baoma_index", params, 1, activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    final void openHealthTool(HealthTool tool) {
        // -1 marks the synthetic more entry added in handleJson; it opens the full tool list only
        // when one was loaded. Any other tool opens its link in the in-app web view, titled with
        // its name.
        if (tool.getType_weight() == -1) {
            if (ObjectUtils.noEmptyList(tools)) {
                Navigator.toHealthTools(this,
                        (ArrayList<HealthTool>) tools, "育儿小工具");
            }
        } else {
            Navigator.toAPPWeb(this, tool.getLink(), tool.getName());
        }
    }
}
