/*
 * Shows the detail page for one video. The video id and a type come from the launching intent. A
 * request with tag 0 fetches the video info and a related list; on success four adapters are
 * stacked into one recycler list and a recent-play record is stored. The request tag routes the
 * base class callbacks: 0 is the info load, 1 toggles collect, 2 and 3 update the play and share
 * counts. The title bar, status view and title stay opaque while loading or on error and turn
 * transparent once content shows. Playback is kept or released through static ZysVideoPlayer calls
 * in the lifecycle and back-key handlers.
 */
package com.ts.zys.ui.video.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ixvivel.libs.views.statusbar.StatusView;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.video.VideoActionAdapter;
import com.ts.zys.adapter.video.VideoHotListAdapter;
import com.ts.zys.adapter.video.VideoInfoAdapter;
import com.ts.zys.adapter.video.VideoTitleAdapter;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.bean.video.VideoRecentBean;
import com.ts.zys.db.VideoDataManager;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.video.dialog.CommentListDialog;
import com.ts.zys.ui.video.videoplayer.ZysVideoPlayer;
import com.ts.zys.utils.ShareHelper;

import java.util.List;

/**
 * 视频详情页
 */
public class VideoDetailsActivity extends BaseFragmentActivity implements OnItemBeanClickListener<VideoBean>, OnChildClickListener, OnChildBeanClickListener<VideoBean> {

    /**
     * Read from the intent extra "videoId". It is used for the info request, the recent record,
     * the collect request and the comment dialog.
     */
    String videoId;
    /**
     * Defaults to -1 when the extra is absent. It is stored on the recent record and passed on
     * when a related video is opened.
     */
    private int type;
    private String title;
    /**
     * Stays null until the tag 0 response is parsed. The action and list clicks that read it come
     * from adapters built only after that parse.
     */
    VideoBean videoBean;

    private JRecyclerView recyclerView;
    VideoInfoAdapter infoAdapter;
    VideoActionAdapter actionAdapter;
    private VideoTitleAdapter sectionHeaderAdapter;
    private VideoHotListAdapter hotListAdapter;

    View layTitle;
    TextView tvTitle;
    StatusView statusView;
    /**
     * Set in initListener to 56% of the screen width; for example, a width of 1080 gives 604.8,
     * which truncates to 604.
     */
    int coverHeight;
    /**
     * Starts at 0; no method in this class changes it.
     */
    int scrollOffset=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_details_layout);
        // The page brings its own title bar, so it sets its content directly; setContentLayout,
        // which would read the intent through initData, is not used.
        initData();

        // Must run before initHintView and loadVideoInfo, because it finds the title, status and
        // recycler views that those methods use.
        initListener();
        initHintView();

        loadVideoInfo(videoId);
    }

    @Override
    protected final void initData() {
        videoId = getIntent().getStringExtra("videoId");
        // With no "type" extra this stays -1 and is still written to the recent record.
        type=getIntent().getIntExtra("type",-1);
    }

    @Override
    protected final void initView() {
    }

    @Override
    protected final void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected final void initListener() {
        layTitle = find(R.id.act_video_details_layTitle);
        click(layTitle);
        tvTitle = (TextView) find(R.id.act_video_details_tvTitle);
        statusView = (StatusView) find(R.id.act_video_details_statusView);

        click(R.id.act_video_details_ivBack);

        recyclerView = (JRecyclerView) find(R.id.act_video_details_recycleView);
        recyclerView.setHasFixedSize(true);

        coverHeight = (int) (DeviceUtil.getInstance(this).screenWidth * 0.56);
        recyclerView.addOnScrollListener(new VideoDetailsScrollListener(this));
        recyclerView.addOnChildAttachStateChangeListener(new VideoDetailsChildAttachListener(this));
    }

    @Override
    protected final void handleViewClick(int viewId) {
        super.handleViewClick(viewId);

        switch (viewId) {
            // Title bar clicks are registered in initListener but take no action here.
            case R.id.act_video_details_layTitle:
                break;
            case R.id.act_video_details_ivBack:
                closeActivity();
                break;
            // The retry button, registered by showError, resets to the loading state and asks
            // again for the same videoId.
            case R.id.view_neterror_tv_btn:
                initHintView();
                loadVideoInfo(videoId);
                break;
        }
    }

    private void loadVideoInfo(String dataId) {
        // The request is posted only when tryBeginRequest(0, …) returns true. The reply comes back
        // to handleSuccessData or the error callbacks with tag 0.
        if (tryBeginRequest(0, false, "")) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("vid", dataId);
            // A logged-out user sends an empty unique_id.
            params.put("unique_id", app.loggedIn ? app.userInfo.uniqueId : "");
            HttpClient2.post("https://api.app.example/v8/video/info", params, 0, this);
        }
    }

    @Override
    protected final void handleSuccessData(int requestTag, String result) {
        super.handleSuccessData(requestTag, result);
        try {
            switch (requestTag) {
                case 0:
                    // Content is shown with the bar, status view and title fully transparent, the
                    // reverse of initHintView and showError.
                    layTitle.setAlpha(0);
                    statusView.setAlpha(0);
                    tvTitle.setAlpha(0);

                    find(R.id.act_video_details_loadingView).setVisibility(View.GONE);
                    find(R.id.act_video_details_errorView).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // The whole reply is parsed twice, once here for "vinfo" and once for
                    // "hotlist". A JSONException from either parse goes to the catch below, where
                    // it is ignored.
                    videoBean = JSONObject.parseObject(JSONObject.parseObject(result).getString("vinfo"), VideoBean.class);
                    List<VideoBean> hotList = JSONArray.parseArray(JSONObject.parseObject(result).getString("hotlist"), VideoBean.class);
                    // A missing "vinfo" shows the error view instead of building the list.
                    if (videoBean == null) {
                        showError();
                        break;
                    }
                    title = videoBean.getTitle();
                    tvTitle.setText(title);
                    // The adapters are added in this order, and that order sets the sections:
                    // info, action bar, header, related list. Child clicks in the action bar reach
                    // onClick(View, int).
                    infoAdapter = new VideoInfoAdapter(this, videoBean);
                    actionAdapter = new VideoActionAdapter(this, videoBean);
                    actionAdapter.setOnChildClickListener(this);
                    sectionHeaderAdapter = new VideoTitleAdapter(this, 1, "相关推荐", false, true, true);
                    hotListAdapter = new VideoHotListAdapter(this, hotList);
                    // A tap on a related item goes to onItemClick; a tap on a child view inside it
                    // goes to onClick(View, int, VideoBean).
                    hotListAdapter.setOnItemBeanClickListener(this);
                    hotListAdapter.setOnChildBeanClickListener(this);
                    recyclerView.addAdapters(infoAdapter);
                    recyclerView.addAdapters(actionAdapter);
                    recyclerView.addAdapters(sectionHeaderAdapter);
                    recyclerView.addAdapters(hotListAdapter);

                    //播放添加播放记录
                    if (videoBean != null) {
                        // Builds the recent-play record from this video and the intent values,
                        // then hands it to VideoDataManager.
                        VideoRecentBean videoRecentItem = new VideoRecentBean();
                        videoRecentItem.setType(type);
                        videoRecentItem.setVideoid(videoId);
                        if (app.loggedIn) {
                            videoRecentItem.setUnique_id(app.userInfo.uniqueId);
                        } else {
                            videoRecentItem.setUnique_id("");
                        }
                        // Uses img_url when it is non-empty and falls back to cover otherwise;
                        // with img_url "" the cover URL is stored.
                        videoRecentItem.setVideocover(TextUtils.isEmpty(videoBean.getImg_url()) ? videoBean.getCover() : videoBean.getImg_url());
                        videoRecentItem.setVideotime(videoBean.getDuration()+ "");
                        videoRecentItem.setVideotitle(videoBean.getTitle());
                        videoRecentItem.setVideolabel(videoBean.getClassname());
                        videoRecentItem.setVideolabelid(videoBean.getClasstype());
                        // Duration and update time are stored as text; the time is the current
                        // epoch milliseconds.
                        videoRecentItem.setUpdatetime(System.currentTimeMillis() + "");
                        VideoDataManager.getInstance(this).addorUpdateVideo(videoRecentItem);
                    }

                    // The task holds this activity and runs 1000 ms later on a Handler created on
                    // the thread that handled this response.
                    new Handler().postDelayed(new VideoDetailsDelayedTask(this), 1000);
                    break;
                case 1:
                    // The reply body is not read here; the local state is flipped. For example,
                    // status 0 with 12 collects becomes status 1 with 13, and a second toggle goes
                    // back to 0 with 12.
                    if (videoBean.getCollect_status() == 0) {
                        videoBean.setCollect_status(1);
                        videoBean.setCollect_num(videoBean.getCollect_num()+1);
                        showToast("收藏成功");
                    } else {
                        videoBean.setCollect_status(0);
                        videoBean.setCollect_num(videoBean.getCollect_num()-1);
                        showToast("取消收藏");
                    }
                    // The payload "collect" asks only for a partial rebind of the action row at
                    // position 0.
                    if (actionAdapter != null) {
                        actionAdapter.notifyItemChanged(0, "collect");
                    }

                    // Other screens are told the new state. Status and count are read after the
                    // flip, so they match what the user now sees.
                    Intent intentCollect = new Intent("intent_action_video_update_collect");
                    intentCollect.putExtra("collectVid", videoBean.getVideoid());
                    intentCollect.putExtra("collectStatus", videoBean.getCollect_status());
                    intentCollect.putExtra("collectType", videoBean.getType());
                    intentCollect.putExtra("collectNumber", videoBean.getCollect_num());
                    intentCollect.putExtra("currentItem", videoBean);
                    sendBroadcast(intentCollect);
                    break;
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected final void showResultError(int requestTag, String errorMsg) {
        super.showResultError(requestTag, errorMsg);
        // Only the info load, tag 0, swaps in the error view; errors for tags 1 to 3 get only the
        // base class handling.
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
    public void onItemClick(View v, int position, VideoBean itemBean) {
        //是点击了相关推荐的某个子项（跳转播放页）
        Navigator.toVideoDetailsActivity(this, itemBean.getId(),type);
        // The new detail page replaces this one instead of stacking on top of it.
        finish();
    }

    @Override
    public void onClick(View v, int position) {
        switch (v.getId()) {
            case R.id.video_details_tvCollect:
                //是点击了收藏
                if (!app.loggedIn) {
                    showToast("登录后才能继续操作哦");
                    Navigator.toLogin(this);
                    return;
                }
                // The current status decides in collectOP whether the server is asked to add or
                // remove.
                collectOP(videoId, videoBean.getCollect_status());
                break;
            case R.id.video_details_tvComment:
                //是点击了评论
                if (!app.loggedIn) {
                    showToast("登录后才能继续操作哦");
                    Navigator.toLogin(this);
                    return;
                }
                CommentListDialog dialog = new CommentListDialog(this, videoId);
                // The dismiss listener gets both this activity and the dialog instance.
                dialog.setOnDismissListener(new CommentDialogDismissListener(this, dialog));
                dialog.show();
                break;
            // Shares the bean's share URL, title, content and image with type "1:2:3"; the
            // callback receives this activity.
            case R.id.video_details_tvShare:
                //是点击了分享
                ShareHelper.getInstance()
                        .setShareType("1:2:3")
                        .showShareDialog(this, videoBean.getShare_url(),
                                videoBean.getShare_title(), videoBean.getShare_content(),
                                videoBean.getShare_url_img(), new VideoShareCallback(this));
                break;
            // Opens an in-app web page at doc_buy_url, titled with doc_name.
            case R.id.video_details_tvAdvisory:
                //是点击了免费咨询
                Navigator.toAPPWeb(this, videoBean.getDoc_buy_url(), videoBean.getDoc_name());
                break;
        }
    }

    /**
     * 操作收藏
     */
    private void collectOP(String vId, int status) {
        // Tag 1 routes the reply to the collect case in handleSuccessData.
        if (beginRequest(1)) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("unique_id", app.userInfo.uniqueId);
            params.put("vid", vId);
            // Status 0 sends op 1; any other status sends op 2. The local flip on success follows
            // the same split.
            params.put("op", status == 0 ? 1 : 2);
            HttpClient2.post("https://api.app.example/v8/video/opcollect", params, 1, this);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the activity stays open.
        if (ZysVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZysVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // infoAdapter exists only after a successful info load, so pausing before then leaves the
        // player alone.
        if (infoAdapter != null && infoAdapter.getVideoPlayer() != null) {
            if (infoAdapter.getVideoPlayer().currentState == 3 || infoAdapter.getVideoPlayer().currentState == 5) {//播放中或暂停中时保留播放状态，否则释放视频
                ZysVideoPlayer.goOnPlayOnPause();
            } else {
                ZysVideoPlayer.releaseAllVideos();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including before any video has loaded.
        ZysVideoPlayer.goOnPlayOnResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is checked on key-down so the player can take it first. If the player does not,
        // normal dispatch continues and onBackPressed asks the player again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ZysVideoPlayer.backPress()) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void initHintView() {
        // The loading state: opaque title bar, loading view shown, error view and list hidden. It
        // runs before the first load and before every retry.
        layTitle.setAlpha(1.0f);
        statusView.setAlpha(1.0f);
        tvTitle.setAlpha(1.0f);

        find(R.id.act_video_details_loadingView).setVisibility(View.VISIBLE);
        find(R.id.act_video_details_errorView).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showError() {
        layTitle.setAlpha(1.0f);
        statusView.setAlpha(1.0f);
        tvTitle.setAlpha(1.0f);

        find(R.id.act_video_details_loadingView).setVisibility(View.GONE);
        find(R.id.act_video_details_errorView).setVisibility(View.VISIBLE);
        // The retry button's click is registered each time the error view is shown;
        // handleViewClick handles it.
        click(R.id.view_neterror_tv_btn);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v, int position, VideoBean itemBean) {
        switch (v.getId()) {
            // The department tag on a related item opens the video list for that item's classtype.
            case R.id.video_detials_tvDept:
                //是点击了科室专题
                Navigator.toVideoType(this, itemBean.getClasstype());
                break;
        }
    }

    /**
     * 更新播放次数
     */
    void updatePlayNum(String vId) {
        // Tag 2 has no case in handleSuccessData, so the reply only reaches the base class.
        if (tryBeginRequest(2, false, "")) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("vid", vId);
            HttpClient2.post("https://api.app.example/v8/video/updateplaynum", params, 2, this);
        }
    }

    /**
     * 更新分享次数
     */
    void updateShareNum(String vId) {
        // Tag 3 is likewise not handled in this class's success switch.
        if (tryBeginRequest(3, false, "")) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("vid", vId);
            HttpClient2.post("https://api.app.example/v8/video/updatesharenum", params, 3, this);
        }
    }
}
