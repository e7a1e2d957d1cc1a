/*
 * Shows one paged list of videos in a refreshable recycler view, where the integer type given to
 * newInstance picks both the adapter and which list of the parsed response is shown. The base
 * refresh fragment drives the cycle: initViews reads the type and registers a broadcast receiver,
 * and loadData fetches page one and installs refresh and load-more handlers that reset or advance
 * the shared page counter. reloadData and loadMoreData post the request, and its response comes
 * back through parseRefreshData or parseLoadMoreData. Collect and comment broadcasts, such as
 * those sent by VideoPlayerListActivity, patch matching rows in place, and onDestroy unregisters
 * the receiver. Clicks open a player, a details screen or a web page depending on adapter and
 * type.
 */
package com.ts.zys.ui.video.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.ts.zys.R;
import com.ts.zys.adapter.video.VideoCardAdapter;
import com.ts.zys.adapter.video.VideoListAdapter;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.bean.video.VideoListResponse;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;
import com.ts.zys.views.scrollablelayout.ScrollableHelper;

import java.util.List;

public class VideoListFragment extends BaseRefreshFragment<VideoBean> implements ScrollableHelper.ScrollableContainer {

    /**
     * List kind set at creation; only 1, 2 and 5 match a branch in createAdapter,
     * parseRefreshData, parseLoadMoreData and the click handlers, and 0 is the value when no
     * arguments exist.
     */
    private int type;

    /**
     * Adapter built by createAdapter; the receiver and click handlers check whether it is a
     * VideoListAdapter or a VideoCardAdapter to choose their behaviour.
     */
    BaseRecyclerAdapter adapter2;

    /**
     * The type goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment, and initViews reads it back.
     */
    public static VideoListFragment newInstance(int type) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void initViews() {
        Bundle data = getArguments();
        if (data != null) {
            type = data.getInt("type", 0);
        }
        // The receiver is registered on the host activity, so it keeps getting both actions until
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_video_update_collect");
        intentFilter.addAction("intent_action_video_update_comment");
        activity.registerReceiver(updateReceiver, intentFilter);

    }


    @Override
    protected final void initData() {
        // The base layout's title bar is hidden because this list has no title of its own.
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        showHint("正在加载，请稍候…");
        // The page is reset before reloadData because the request sends the current value of page.
        page = 1;
        reloadData();
        // Horizontal padding uses x30 and vertical padding x35; with clipToPadding off, rows
        // scroll through the padding instead of being cut at its edge.
        int ylt = (int) activity.getResources().getDimensionPixelOffset(R.dimen.x35);
        int xlt = (int) activity.getResources().getDimensionPixelOffset(R.dimen.x30);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(xlt, ylt, xlt, ylt);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // After a 500 ms delay the page goes back to 1 and page one is requested again;
                // setNoMoreData(false) re-enables load-more in case an earlier load had reached
                // the end.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        reloadData();
                        adapter2.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is advanced before the request, so loadMoreData asks for the
                        // following page, e.g. 1 becomes 2.
                        page++;
                        loadMoreData();
                        adapter2.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });

    }

    @Override
    protected final BaseRecyclerAdapter<VideoBean> createAdapter() {
        // Type 1 gets the list adapter, type 2 the card adapter, and type 5 the card adapter built
        // with an extra argument of 5.
        if (type == 1) {
            adapter2 = new VideoListAdapter(activity, null);
        } else if (type == 2) {
            adapter2 = new VideoCardAdapter(activity, null);
        } else if (type == 5) {
            adapter2 = new VideoCardAdapter(activity, null, 5);
        }
        return adapter2;
    }


    @Override
    protected final void showHint(String hint) {
        super.showHint(hint);
        // The base hint view is moved down by the x270 dimension and centred horizontally; the
        // cast requires hintStub to sit in a FrameLayout.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) hintStub.getLayoutParams();
        param.setMargins(0, activity.getResources().getDimensionPixelSize(R.dimen.x270), 0, 0);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        hintStub.setLayoutParams(param);
    }

    @Override
    protected final void reloadData() {

        // Request id 1 marks a refresh and id 2 in loadMoreData marks a load-more, so the two
        // responses can be told apart; unique_id is sent only when a user is logged in.
        if (beginRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("type", type);
            if (app.loggedIn) {
                params.put("unique_id", app.userInfo.uniqueId);
            }
            HttpClient2.post("https://api.health-app.example/v8/video/sosolist", params, 1, this);
        }
    }

    @Override
    protected final void loadMoreData() {
        if (beginRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("type", type);
            if (app.loggedIn) {
                params.put("unique_id", app.userInfo.uniqueId);
            }
            HttpClient2.post("https://api.health-app.example/v8/video/sosolist", params, 2, this);
        }
    }

    @Override
    protected final List<VideoBean> parseRefreshData(String response) {
        // The list returned depends on type: 1 reads getZlysList, 2 reads getWspList, 5 reads
        // getJkjzList, and any other type yields null.
        VideoListResponse data = JSONObject.parseObject(response, VideoListResponse.class);
        if (type == 1) {
            return data.getZlysList();
        } else if (type == 2) {
            return data.getWspList();
        } else if (type == 5) {
            return data.getJkjzList();
        }
        return null;
    }

    @Override
    protected final List<VideoBean> parseLoadMoreData(String response) {
        // Same type-to-list mapping as parseRefreshData, applied to a load-more response.
        VideoListResponse data = JSONObject.parseObject(response, VideoListResponse.class);
        if (type == 1) {
            return data.getZlysList();
        } else if (type == 2) {
            return data.getWspList();
        } else if (type == 5) {
            return data.getJkjzList();
        }
        return null;
    }

    @Override
    public View getScrollableView() {
        // Exposes the recycler view as the scrollable child that
        // ScrollableHelper.ScrollableContainer requires.
        return recyclerView;
    }

    /**
     * Keeps rows in step with changes made on other screens by editing the matching VideoBean in
     * place and redrawing only that row.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // For type 1 the collect change comes from separate collectVid, collectStatus and
            // collectNumber extras; for type 2 it comes from the serialized currentItem, and
            // without one nothing changes.
            if ("intent_action_video_update_collect".equals(action)) {
                VideoBean currentItem = (VideoBean) intent.getSerializableExtra("currentItem");
                if (type == 1) {
                    String collectVid = intent.getStringExtra("collectVid");
                    int collectStatus = intent.getIntExtra("collectStatus", 0);
                    int collectNumber = intent.getIntExtra("collectNumber", 0);
                    if (adapter2 instanceof VideoListAdapter && adapter2 != null && adapter2.getDatas() != null && adapter2.getDatas().size() != 0) {
                        List<VideoBean> collectList = adapter2.getDatas();
                        // The loop does not stop at the first match, so a video that appears twice
                        // has both rows updated.
                        for (int i = 0; i < collectList.size(); i++) {
                            VideoBean item = collectList.get(i);
                            if (collectVid != null && collectVid.equals(item.getVideoid())) {
                                item.setCollect_status(collectStatus);
                                item.setCollect_num(collectNumber);
                                adapter2.notifyItemChanged(i);
                            }
                        }
                    }
                } else if (type == 2) {
                    if (currentItem == null) {
                        return;
                    }
                    if (adapter2 instanceof VideoCardAdapter && adapter2 != null && adapter2.getDatas() != null && adapter2.getDatas().size() != 0) {
                        List<VideoBean> collectList = adapter2.getDatas();
                        for (int i = 0; i < collectList.size(); i++) {
                            VideoBean item = collectList.get(i);
                            if (currentItem.getVideoid().equals(item.getVideoid())) {
                                item.setCollect_status(currentItem.getCollect_status());
                                item.setCollect_num(currentItem.getCollect_num());
                                adapter2.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
            // A comment change needs a serialized currentItem; its comment_num is copied to every
            // row with the same video id, and type 5 lists are not touched.
            if ("intent_action_video_update_comment".equals(action)) {
                VideoBean currentItem = (VideoBean) intent.getSerializableExtra("currentItem");
                if (currentItem == null) {
                    return;
                }
                if (type == 1) {
                    if (adapter2 instanceof VideoListAdapter && adapter2 != null && adapter2.getDatas() != null && adapter2.getDatas().size() != 0) {
                        List<VideoBean> commentList = adapter2.getDatas();
                        for (int i = 0; i < commentList.size(); i++) {
                            VideoBean item = commentList.get(i);
                            if (currentItem.getVideoid().equals(item.getVideoid())) {
                                item.setComment_num(currentItem.getComment_num());
                                adapter2.notifyItemChanged(i);
                            }
                        }
                    }
                } else if (type == 2) {
                    if (adapter2 instanceof VideoCardAdapter && adapter2 != null && adapter2.getDatas() != null && adapter2.getDatas().size() != 0) {
                        List<VideoBean> commentList = adapter2.getDatas();
                        for (int i = 0; i < commentList.size(); i++) {
                            VideoBean item = commentList.get(i);
                            if (currentItem.getVideoid().equals(item.getVideoid())) {
                                item.setComment_num(currentItem.getComment_num());
                                adapter2.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(View v, int position, VideoBean bean) {
        super.onItemClick(v, position, bean);
        if (adapter2 instanceof VideoListAdapter) {
            // A list-style row opens the player with the loaded rows, the clicked position and the
            // current page, plus the constants 1 and true.
            Navigator.toVideoPlayerActivity(activity, adapter2.getDatas(), 1, position, page, true);
        } else if (adapter2 instanceof VideoCardAdapter) {
            // Card rows open a details screen by id for type 2 and the item's link in a web page
            // for type 5.
            if (bean instanceof VideoBean) {
                if (type == 2) {
                    Navigator.toVideoDetailsActivity(activity, bean.getId(), type);
                } else if (type == 5) {
                    Navigator.toAPPWeb(activity, bean.getLink(), bean.getTitle());
                }
            }
        }

    }

    @Override
    public void onClick(View v, int position, VideoBean bean) {
        super.onClick(v, position, bean);
        // Only the label view reacts to this callback, opening the category listing for the row's
        // classtype.
        if (v.getId() == R.id.video_micro_tvLabel) {
            Navigator.toVideoType(activity, bean.getClasstype());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, e.g. when initViews never ran, so the exception is caught.
        try {
            activity.unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            // receiver was not registered
        }

    }
}
