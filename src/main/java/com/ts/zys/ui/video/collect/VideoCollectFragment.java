/*
 * Lists one kind of collected item, chosen by the type argument. Type 1 uses the video adapter and
 * opens the player; any other type uses the doctor adapter and opens details. Refresh, load-more
 * and delete requests use codes 1, 2 and 3, and a response to code 3 scrolls to the top and
 * refreshes. A receiver for the collection-update action is registered in loadData and removed in
 * onDestroy.
 */
package com.ts.zys.ui.video.collect;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.adapter.video.collect.VideoCollectDoctorAdapter;
import com.ts.zys.adapter.video.collect.VideoCollectVideoAdapter;
import com.ts.zys.bean.video.CollectItem;
import com.ts.zys.bean.video.CollectListResponse;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.ui.BaseRefreshFragment;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectFragment extends BaseRefreshFragment<CollectItem> {

    /**
     * Read from the arguments in initViews, defaulting to 1 when the key is missing. It stays 0
     * when there are no arguments, which createAdapter treats as the doctor list.
     */
    int collectType;


    public static VideoCollectFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        VideoCollectFragment fragment = new VideoCollectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void initViews() {
        if (getArguments() != null) {
            collectType = getArguments().getInt("type", 1);
        }
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        // page is reset to 1 before the first request; both requests send the current page value
        // unchanged.
        showLoadingPrompt("正在加载，请稍候...");
        page = 1;
        reloadData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_video_update_collect");
        // Unregistered in onDestroy, where the try absorbs the IllegalArgumentException thrown for
        // a receiver that was never registered.
        activity.registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    protected final BaseRecyclerAdapter<CollectItem> createAdapter() {
        BaseRecyclerAdapter<CollectItem> adapter = null;
        if (collectType == 1) {
            adapter = new VideoCollectVideoAdapter(activity);
        } else {
            adapter = new VideoCollectDoctorAdapter(activity);
        }
        return adapter;
    }

    @Override
    protected final void reloadData() {
        // A refresh is skipped while code 1 is still marked loading; load-more checks code 2 the
        // same way.
        if (requestLoading[1]) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("type", collectType);
        params.put("unique_id", app.userInfo.uniqueId);
        params.put("page", page);

        HttpClient2.post("https://app.health.example/v8/video/collectlist", params, 1, this);
    }

    @Override
    protected final void loadMoreData() {
        if (requestLoading[2]) return;

        HttpParams params = new HttpParams();
        params.put("type", collectType);
        params.put("unique_id", app.userInfo.uniqueId);
        params.put("page", page);

        HttpClient2.post("https://app.health.example/v8/video/collectlist", params, 2, this);
    }

    @Override
    public void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);

        // Code 3 is the delete call. Its response reloads the list from the top when both views
        // exist.
        if (requestCode == 3) {
            if (refreshLayout != null && recyclerView != null) {
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
        }

    }

    @Override
    protected final List<CollectItem> parseRefreshData(String json) {
        List<CollectItem> list = null;
        // Refresh and load-more parse the same response shape and return its list field.
        CollectListResponse response = com.alibaba.fastjson.JSONObject.parseObject(json, CollectListResponse.class);
        list = response.getList();
        return list;
    }

    @Override
    protected final List<CollectItem> parseLoadMoreData(String json) {
        List<CollectItem> list = null;
        CollectListResponse response = com.alibaba.fastjson.JSONObject.parseObject(json, CollectListResponse.class);
        list = response.getList();
        return list;
    }

    @Override
    public void onClick(View view, int position, CollectItem object) {
        // Either delete icon asks for confirmation first; DeleteCollectListener receives this
        // fragment and the tapped item.
        if (view.getId() == R.id.adapter_video_search_zhiliao_doctor_iv_delete
                || view.getId() == R.id.adapter_video_search_more_result_micro_and_live_iv_delete) {
            DialogUtils.showDialog(activity, "是否删除该收藏？", "确定", "取消", new DeleteCollectListener(this, object));
        } else if (view.getId() == R.id.adapter_video_search_more_result_micro_and_live_tv_dept) {
            if (object.getInfo() != null) Navigator.toVideoType(activity, object.getInfo().getClasstype());
        }
    }

    @Override
    public void onItemClick(View view, int position, CollectItem object) {
        if (object.getInfo() == null) return;
        if (collectType == 1) {
            List<VideoBean> list = new ArrayList<>();
            for (CollectItem collectItem : adapter.getDatas()) {
                list.add(collectItem.getInfo());
            }
            // The player gets every loaded item's info in order, plus the tapped position and the
            // current page.
            Navigator.toVideoPlayerActivity(activity, list, 2, position, page, true);

        } else {
            Navigator.toVideoDetailsActivity(activity, object.getInfo().getId(), object.getInfo().getType());
        }
    }

    /**
     * Created as a field initializer with this fragment, so it exists before loadData registers
     * it.
     */
    private BroadcastReceiver updateReceiver = new CollectUpdateReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (updateReceiver != null) {
                activity.unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消收藏
     */
    static void deleteCollect(VideoCollectFragment fragment, String vid) {
        // Posted only when beginRequestWithLoading(3) returns true. It sends the item id with op 2
        // under code 3, whose response handleJson turns into a refresh.
        if (fragment.beginRequestWithLoading(3)) {
            HttpParams params = new HttpParams();
            params.put("unique_id", fragment.app.userInfo.uniqueId);
            params.put("vid", vid);
            params.put("op", 2);
            HttpClient2.post("https://app.health.example/v8/video/opcollect", params, 3, fragment);
        }
    }
}
