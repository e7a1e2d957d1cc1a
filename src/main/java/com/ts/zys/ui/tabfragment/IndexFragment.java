/*
 * Builds the home tab as one scrolling list of eleven section adapters, filled from four
 * endpoints, with pull-to-refresh and load-more for the article list. loadData wires the list and
 * refresh layout and starts the top-data, banner and first-article-page requests, and ads follow
 * after a short delay. Every reply reaches onDataLoaded keyed by request code (0 top data, 1 ads,
 * 2 banner list, 3 first article page, 4 next article page), which fills or empties the matching
 * adapters. Failures of code 0 show an error only when no cached top data exists, and failures of
 * code 4 roll back articlePage. Login and logout broadcasts run loadData again.
 */
package com.ts.zys.ui.tabfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Response;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.codec.CodecUtil;
import com.ixvivel.libs.tools.ObjectUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.index.home.AdsAdapter;
import com.ts.zys.adapter.index.home.BannerAdapter;
import com.ts.zys.adapter.index.home.BannerTitleAdapter;
import com.ts.zys.adapter.index.home.BlockAdapter;
import com.ts.zys.adapter.index.home.DoctorHeaderAdapter;
import com.ts.zys.adapter.index.home.DoctorsOnlineAdapter;
import com.ts.zys.adapter.index.home.HomeArticleAdapter;
import com.ts.zys.adapter.index.home.SectionTitleAdapter;
import com.ts.zys.adapter.index.home.TopBlockAdapter;
import com.ts.zys.adapter.index.home.TopTagAdapter;
import com.ts.zys.bean.AdInfo;
import com.ts.zys.bean.findhealth.ScienceArticle;
import com.ts.zys.bean.findhealth.ScienceList;
import com.ts.zys.bean.index.IndexBanner;
import com.ts.zys.bean.index.IndexTop;
import com.ts.zys.ui.MainActivity;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.views.HighLightGuideView;

import java.util.LinkedList;
import java.util.List;

/**
 * Also acts as the child click listener of the top block adapter, handled in onClick.
 */
public class IndexFragment extends BaseFragment implements OnChildClickListener {

	private DoctorHeaderAdapter doctorHeaderAdapter;
	private DoctorsOnlineAdapter doctorsOnlineAdapter;
	private BlockAdapter blockAdapter;
	private HomeArticleAdapter scienceAdapter;
	private AdsAdapter adsAdapter;
	private TopBlockAdapter mTopTagAdapter;
	private TopTagAdapter topTagAdapter;
	private BannerAdapter bannerAdapter;
	private BannerTitleAdapter babnnerTitleAdapter;
	private SectionTitleAdapter science_title_adapter, block_title_adapter;
	/**
	 * Page size sent as "count" with every article request, both first page and load-more.
	 */
	String pageSize3 = "20";
	View rootView;
	SmartRefreshLayout refreshLayout;
	private List<DelegateAdapter.Adapter> adapters;
	long lastRefreshTime;//最后一次刷新时间
	/**
	 * Reset to 1 by loadScienceList, raised before each load-more request and lowered again when
	 * that request fails.
	 */
	int articlePage;//精选科普页数
	/**
	 * Set by loadTopData for the current user; the error handlers use it to test whether a cached
	 * copy of the top data exists.
	 */
	private String topCacheKey = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		// The content must be inflated before loadData, which looks up the list and refresh views
		// inside rootView.
		inflateContent(R.layout.frag_tab_index);
		loadData();
		try {
			activity.unregisterReceiver(suspendReceiver);
		} catch (Exception e) {//防止该广播被销毁后取消注册异常
			e.printStackTrace();
		}
		// Both login and logout broadcasts go to loginReceiver, which is unregistered in
		// onDestroyView.
		activity.registerReceiver(loginReceiver,new IntentFilter("intent_action_login_out_for_look_doctor"));
		activity.registerReceiver(loginReceiver,new IntentFilter("intent_action_login_for_look_doctor"));
		return rootView;
	}

	@Override
	protected final void initViews() {
		// The order the adapters are added here is the order the sections appear on screen, top to
		// bottom.
		adapters = new LinkedList<>();
		mTopTagAdapter = new TopBlockAdapter(activity);
		mTopTagAdapter.setOnChildClickListener(this);

		adsAdapter = new AdsAdapter(activity);
		topTagAdapter = new TopTagAdapter(activity);
		topTagAdapter.setOnItemBeanClickListener(new TopTagClickListener());

		doctorHeaderAdapter = new DoctorHeaderAdapter(activity);
		doctorsOnlineAdapter = new DoctorsOnlineAdapter(activity);
		doctorsOnlineAdapter.setOnItemBeanClickListener(new TopBlockClickListener());

		babnnerTitleAdapter = new BannerTitleAdapter(activity);
		bannerAdapter = new BannerAdapter(activity);

		block_title_adapter = new SectionTitleAdapter(activity);
		blockAdapter = new BlockAdapter(activity);
		blockAdapter.setOnItemBeanClickListener(new HotItemClickListener());

		science_title_adapter =  new SectionTitleAdapter(activity);
		scienceAdapter = new HomeArticleAdapter(activity);
		scienceAdapter.setOnItemBeanClickListener(new ScienceItemClickListener());

		adapters.add(mTopTagAdapter);
		adapters.add(adsAdapter);
		adapters.add(topTagAdapter);
		adapters.add(doctorHeaderAdapter);
		adapters.add(doctorsOnlineAdapter);
		adapters.add(babnnerTitleAdapter);
		adapters.add(bannerAdapter);
		adapters.add(block_title_adapter);
		adapters.add(blockAdapter);
		adapters.add(science_title_adapter);
		adapters.add(scienceAdapter);
	}

	@Override
	protected final void initData() {
		// The home tab has no title bar, so the inherited one is removed.
		baseLayout.removeView(titleLayout);
	}

	@Override
	protected final void loadData() {
		baseLayout.setBackgroundColor(0xFFF6F6F6);
		baseLayout.setFitsSystemWindows(false);
		JRecyclerView jrecyclerView = (JRecyclerView) rootView.findViewById(R.id.frag_tab_index_recyclerview);
		((MainActivity) activity).checkNewNumber();//检测新消息数量
		jrecyclerView.setAdapters(adapters);

		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.frag_tab_index_refresh);
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				loadMoreScienceList();
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// A pull-down refresh reruns the same three requests as the initial load and
				// resets the article list to page 1.
				lastRefreshTime = System.currentTimeMillis();
				loadTopData();
				loadDoctorsOnline();
				loadScienceList();
			}
		});

		lastRefreshTime = System.currentTimeMillis();
		loadTopData();
		loadDoctorsOnline();
		loadScienceList();
		// Ads are requested 500 ms later, and if a guide view is still showing, only once its
		// listener fires.
		new Handler().postDelayed(() -> {
			//保证在广告页的引导页显示完全进入app才请求广告图片（如果引导页已经执行过了，该页面为null））
			HighLightGuideView guideView = ((MainActivity) activity).getHighLightGuideView();
			if(guideView == null) {
				loadAds();
			} else  {
				guideView.setListener(() -> {
					loadAds();
				});
			}
		},500);
	}

	@Override
	protected void doClickAction(int viewId) {
		if (viewId == R.id.page_tv_hint) {
			refreshLayout.autoRefresh();
		}
	}

	/**
	 * 加载广告
	 */
	private void loadAds() {
		com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
		// The user id is sent only when logged in; guests get the ads for type 6 without it.
		if (app.loggedIn) {
			params.put("unique_id", app.userInfo.uniqueId);
		}
		params.put("type", "6");
		HttpClient2.post("https://api.clinic.example/v9/ad/appads", params, 1, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the ad and banner carousels while the fragment is not visible; onResume and
		// onHiddenChanged start them again.
		if (adsAdapter != null)
			adsAdapter.stop();
		if (bannerAdapter != null)
			bannerAdapter.stopPlay();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adsAdapter != null)
			adsAdapter.start();
		if (bannerAdapter != null)
			bannerAdapter.startPlay();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restart playback only when the tab becomes visible and app is set; in every other case
		// playback is stopped.
		if (!hidden && app != null) {
			if (adsAdapter != null)
				adsAdapter.start();
			if (bannerAdapter != null)
				bannerAdapter.startPlay();
		} else {
			if (adsAdapter != null)
				adsAdapter.stop();
			if (bannerAdapter != null)
				bannerAdapter.stopPlay();
		}
	}

	@Override
	protected final void onDataLoaded(int requestCode, String result, boolean isCache) {
		super.onDataLoaded(requestCode, result, isCache);
		if (requestCode == 0) {
			try {
				// Cache-then-request mode can deliver the top data twice, first cached with
				// isCache true and then from the network, so this branch must handle both.
				IndexTop top = JSONObject.parseObject(result, IndexTop.class);
				mTopTagAdapter.setData(top.getTopblock());

				if (ObjectUtils.noEmptyList(top.getTg())) {
					adsAdapter.setData(top.getTg());
				} else {
					// With no ads the carousel is stopped before its data is cleared, so it does
					// not keep cycling an empty list.
					adsAdapter.stop();
					adsAdapter.setData(null);
				}

				topTagAdapter.setData(top.getTg_first());

				if (ObjectUtils.noEmptyList(top.getTg_doctors_online())) {
					doctorHeaderAdapter.show(true);
					doctorsOnlineAdapter.setData(top.getTg_doctors_online());
				} else {
					doctorHeaderAdapter.show(false);
					doctorsOnlineAdapter.setData(null);
				}

				if (ObjectUtils.noEmptyList(top.getBlock())) {
					// The title adapters get -1 when their section is empty, as with the banner
					// and article titles.
					block_title_adapter.setData(1);
					blockAdapter.setData(top.getBlock());
				} else {
					block_title_adapter.setData(-1);
					blockAdapter.setData(null);
				}

				prefs.setBooleanData("is_science_new", top.getIs_topic() == 1);//设置精选科普new图标状态
				if (ObjectUtils.noEmptyList(top.getScienceClass())) {
					prefs.setStringData("science_class", JSON.toJSONString(top.getScienceClass()));
				}

				// Cached replays skip the badge update and coupon actions, so these run once per
				// network reply instead of also on stale data.
				if (!isCache) {//非缓存才处理
					if (activity instanceof MainActivity)
						((MainActivity) activity).setShowScienceNew(top.getIs_topic() == 1);
					if (app.loggedIn) {//用户已登录
						// get_status 1 opens the coupon page with a signed URL built from uid, an
						// encoded openid and "android"; 2 shows a dialog; any other value does
						// nothing.
						if (top.getGet_status() == 1) {//弹出跳转
							try {
								com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
								params.put("uid", app.userInfo.uid);
								params.put("openid", CodecUtil.encode("app" + app.userInfo.uid));
								params.put("wechat_id", "android");
								com.lzy.okgo.model.HttpParams requestParams = HttpClient2.customSignRequestParams(params, 1);
								Navigator.toAPPWeb(activity, com.lzy.okgo.utils.HttpUtils.createUrlFromParams("https://api.clinic.example/v8/center/my_coupon", requestParams.urlParamsMap), "我的代金券");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (top.getGet_status() == 2) {
							DialogUtils.showDialog(activity, "很抱歉，您已经购买过医生服务，不满足领取优惠券条件");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The error view replaces the list only when the failed parse was network data and
				// no cached copy exists, so a cached page stays on screen.
				if (com.lzy.okgo.cache.CacheManager.INSTANCE.get(topCacheKey) == null && !isCache) {
					dataLayout.setVisibility(View.GONE);
					ensureHintView();
					hintText.setVisibility(View.VISIBLE);
					hintText.setText("数据解析错误，请稍后再试");
				}
			}
		} else if (requestCode == 1) {
			try {
				JSONObject jsonObject = JSONObject.parseObject(result);
				// Only the first ad's image is prefetched into the bitmap cache; the full list
				// goes to AdImagePrefetchListener, and any parse error here is dropped without a
				// message.
				List<AdInfo> adsList = JSONArray.parseArray(jsonObject.getString("adslist"), AdInfo.class);
				if (ObjectUtils.noEmptyList(adsList)) {
					com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(
							com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(adsList.get(0).getImg())).setRequestListener(new AdImagePrefetchListener(this, adsList)).build(), null);
				}
			} catch (Exception e) {
			}
		} else if (requestCode == 2) {
			try {
				JSONObject jsonObject = JSONObject.parseObject(result);
				// The reply of the request sent with code 2 fills the banner title and banner
				// adapters; on an empty list or parse error both are hidden.
				List<IndexBanner> bannerList = jsonObject.getJSONArray("list").toJavaList(IndexBanner.class);
				if (ObjectUtils.noEmptyList(bannerList)) {
					babnnerTitleAdapter.setData(0);
					bannerAdapter.setData(bannerList);
				} else {
					babnnerTitleAdapter.setData(-1);
					bannerAdapter.setData(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				babnnerTitleAdapter.setData(-1);
				bannerAdapter.setData(null);
			}
		} else if (requestCode == 3 || requestCode == 4) {
			try {
				ScienceList scienceList = JSONObject.parseObject(result,ScienceList.class);
				// Code 3 replaces the list and enables load-more only when items came back; code 4
				// appends at the end, so with 20 items shown a second page of 20 is inserted at
				// index 20, and an empty page turns load-more off.
				if (requestCode == 3) {
					if (scienceList != null && ObjectUtils.noEmptyList(scienceList.getScienceList())) {
						scienceAdapter.setData(scienceList.getScienceList());
						science_title_adapter.setData(2);
						refreshLayout.setEnableLoadMore(true);
					} else {
						scienceAdapter.setData(null);
						science_title_adapter.setData(-1);
						refreshLayout.setEnableLoadMore(false);
					}
				} else {
					if (scienceList != null && ObjectUtils.noEmptyList(scienceList.getScienceList())) {
						scienceAdapter.addAll(scienceAdapter.getItemCount(), scienceList.getScienceList());
					} else {
						refreshLayout.setEnableLoadMore(false);
					}
				}
			} catch (Exception e) {
				// Parse failures go to handleBaseJsonException, which also clears the bad cache
				// entry or rolls back the page.
				handleBaseJsonException(requestCode);
			}
		}
	}

	@Override
	protected void handleResult400(int requestCode, String result) {
		// The condition holds only for code 0 with no cached top data, so only then is the
		// inherited error shown; other codes never show it.
		if ((requestCode != 0 || com.lzy.okgo.cache.CacheManager.INSTANCE.get(topCacheKey) == null) && requestCode == 0)
			super.handleResult400(requestCode,result);//首页接口无缓存时才显示错误
		// Undo the load-more increment so the next attempt asks for the same page: page 1 shown,
		// load-more asks for 2, fails, back to 1, next try asks for 2 again.
		if (requestCode == 4)
			articlePage--;
	}

	@Override
	protected final void showRequestError(Response call, int requestCode) {
		if ((requestCode != 0 || com.lzy.okgo.cache.CacheManager.INSTANCE.get(topCacheKey) == null) && requestCode == 0)
			super.showRequestError(call,requestCode);//首页接口无缓存时才显示错误
		if (requestCode == 4)
			articlePage--;
	}

	@Override
	protected void handleBaseJsonException(int requestCode) {
		// Removing the cache entry after a parse failure keeps the next cache-then-request call
		// from replaying the same unreadable data.
		super.handleBaseJsonException(requestCode);
		if(requestCode == 0){
			com.lzy.okgo.cache.CacheManager.INSTANCE.remove(topCacheKey);
		}
		if(requestCode == 3){
			com.lzy.okgo.cache.CacheManager.INSTANCE.remove("science_list_846");
		}
		if(requestCode == 4)
			articlePage--;
	}

	@Override
	public void onAfter(String type, Exception e, int requestCode) {
		super.onAfter(type, e, requestCode);
		// Only the top-data request ends the refresh animation and only load-more ends the
		// load-more animation; the other requests do not touch them.
		if (requestCode == 0) {
			refreshLayout.finishRefresh();
		} else if (requestCode == 4) {
			refreshLayout.finishLoadMore();
		}
	}

	final void loadTopData() {
		com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
		if (app.loggedIn && app.userInfo != null) {
			// The cache key includes the user id so one user's cached home data is not shown to
			// another user or to a guest.
			topCacheKey = "index_top_970" + app.userInfo.uniqueId;
			params.put("unique_id", app.userInfo.uniqueId);
		} else {
			topCacheKey = "index_top_970";
		}
		// With cached data present the cache is shown at once, so the loading view is skipped.
		if (com.lzy.okgo.cache.CacheManager.INSTANCE.get(topCacheKey) == null) {
			showLoading();//如果没有缓存 先显示loading
		}
		HttpClient2.post("https://api.clinic.example/v8/launch/home_v5",
				params, 0,
				com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST, topCacheKey, this);
	}

	/**
	 * 推荐医生
	 */
	final void loadDoctorsOnline() {
		com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
		if (app.loggedIn && app.userInfo != null) {
			params.put("unique_id", app.userInfo.uniqueId);
		}
		// Sent with code 2, so its reply is handled by the banner branch of onDataLoaded.
		HttpClient2.post("https://api.clinic.example/v8/launch/home_v5_tjdoctor", params, 2, this);
	}

	/**
	 * 精选科普
	 */
	final void loadScienceList() {
		articlePage = 1;
		com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
		params.put("type", "846");
		params.put("page", articlePage);
		params.put("count", pageSize3);
		params.put("is_ad", "1");
		// Cached under a fixed key, which handleBaseJsonException removes when the cached list
		// cannot be parsed.
		HttpClient2.post("https://api.clinic.example/v8/launch/article", params, 3, com.lzy.okgo.cache.CacheMode.FIRST_CACHE_THEN_REQUEST, "science_list_846", this);
	}

	/**
	 * 加载更多精选科普
	 */
	private void loadMoreScienceList() {
		articlePage++;
		com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
		params.put("type", "846");
		params.put("page", articlePage);
		params.put("count", pageSize3);
		params.put("is_ad", "1");
		// Later pages use no cache, so load-more always reflects the server.
		HttpClient2.post("https://api.clinic.example/v8/launch/article", params, 4, this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering can throw if the receiver is not registered, so the exception is caught
		// and logged.
		try {
			if (loginReceiver != null)
				activity.unregisterReceiver(loginReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the tag's URL in the in-app web view with its name as title; null items are ignored.
	 */
	private final class TopTagClickListener implements OnItemBeanClickListener<IndexTop.TgFirst> {

		@Override
		public final void onItemClick(View v, int position, IndexTop.TgFirst data) {
			if (data != null)
				Navigator.toAPPWeb(activity, data.getUrl(), data.getName());
		}
	}
	/**
	 * Opens the doctor item's URL in the in-app web view titled with its name; null items are
	 * ignored.
	 */
	private final class TopBlockClickListener implements OnItemBeanClickListener<IndexTop.DoctorOnline> {
		@Override
		public final void onItemClick(View v, int position, IndexTop.DoctorOnline data) {
			if (data != null)
				Navigator.toAPPWeb(activity, data.getUrl(), data.getName());
		}
	}
	/**
	 * Every article opens with the same fixed title instead of its own name.
	 */
	private final class ScienceItemClickListener implements OnItemBeanClickListener<ScienceArticle> {
		@Override
		public final void onItemClick(View v, int position, ScienceArticle data) {
			if (data != null)
				Navigator.toAPPWeb(activity, data.getUrl(), "精选科普");
		}
	}
	private final class HotItemClickListener implements OnItemBeanClickListener<IndexTop.IndexBlock> {
		@Override
		public final void onItemClick(View v, int position, IndexTop.IndexBlock data) {
			if(data != null) {
				// A tracking failure is swallowed so the navigation below still runs.
				try {
					org.json.JSONObject json = new org.json.JSONObject();
					json.put("index_hot_name",data.getName());
					GrowingIO.getInstance().track("v970_index_hot",json);
				} catch (Exception e) {
				}
				Navigator.toAPPWeb(activity, data.getUrl(), data.getName());
			}
		}
	}
	/**
	 * 首页顶部模块的点击事件
	 */
	@Override
	public void onClick(View v, int pos) {
		int viewId = v.getId();
		if (viewId == R.id.adapter_index_top_block_fast_ask
				|| viewId == R.id.adapter_index_top_block_free_ask
				|| viewId == R.id.adapter_index_top_block_zys) {
			// The target URL travels in the view's tag; clicks whose tag is not a String do
			// nothing.
			if (v.getTag() instanceof String) {
				Navigator.toAPPWeb(activity, (String) v.getTag(),null);
			}
		}
	}

	/**
	 * Running loadData again after login or logout rebuilds the list and re-requests all data,
	 * which picks a new cache key for the new user state.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {//监听登录和退出登录的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();//重新加载数据
		}
	};


}
