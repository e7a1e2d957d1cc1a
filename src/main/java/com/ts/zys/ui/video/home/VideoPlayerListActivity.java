/*
 * Full-screen vertical pager that plays one video per page from a list passed in the launching
 * intent and fetches further pages as the user nears the end. initData reads the list, position,
 * page, type and load-more flag from the intent and builds the adapter, and initListeners attaches
 * a ViewPagerLayoutManager whose page callbacks start playback and report plays. Collect, comment
 * and share taps send requests tagged with numeric ids, and handleJson updates the affected row by
 * id and broadcasts collect and comment changes to list screens such as VideoListFragment. The
 * fields position, collectPosition, page and commentContent carry state from the click handlers to
 * the responses, and players are released on pause and destroy.
 */
package com.ts.zys.ui.video.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import okhttp3.Response;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ixvivel.videoplayer.JKYVideoPlayer;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.video.PlayerListAdapter;
import com.ts.zys.bean.video.CollectItem;
import com.ts.zys.bean.video.CollectListResponse;
import com.ts.zys.bean.video.VideoBean;
import com.ts.zys.bean.video.VideoListResponse;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.video.dialog.CommentInputDialog;
import com.ts.zys.ui.video.dialog.CommentListDialog;
import com.ts.zys.ui.video.videoplayer.DouyinVideoPlayer;
import com.ts.zys.ui.video.videoplayer.ZysVideoPlayer;
import com.ts.zys.utils.ShareHelper;
import com.ts.zys.views.viewpager.OnViewPagerListener;
import com.ts.zys.views.viewpager.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerListActivity extends BaseActivity implements OnChildBeanClickListener<VideoBean>, CommentInputDialog.OnCommentActionListener {

    RecyclerView recyclerView;
    /**
     * Rows passed in through the intent and handed to the adapter, which is then appended to as
     * more pages arrive.
     */
    List<VideoBean> videoList;
    /**
     * Index of the page now on screen; it is updated by onPageSelected and read by the comment,
     * share and response handlers.
     */
    int position;
    boolean canLoadMore = false;
    PlayerListAdapter adapter;

    @Override
    protected final void setStatusBarColor() {
        // Makes the status bar translucent so the video can draw behind it.
        StatusBarUtil.setTranslucentForImageView(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player_list_layout);
        // initListeners runs after setContentView because it looks up the recycler view, and it
        // uses the adapter that initData must already have built.
        initListeners();
    }

    @Override
    protected final void initListeners() {
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView = (RecyclerView) find(R.id.act_video_player_list_recycleView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A position outside the adapter's range falls back to 0, e.g. position 7 with 5 items
        // starts at the first video.
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.scrollToPosition(position);
        } else {
            position = 0;
            recyclerView.scrollToPosition(position);
        }
        click(R.id.adapter_video_player_list_ivBack);
        // onInitComplete plays the starting page, and onPageSelected records the new page, plays
        // it and, when loading more is allowed, fetches more once within 5 items of the end, e.g.
        // from index 15 of 20.
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                playVideo(position);
            }

            @Override
            public void onPageRelease(boolean inUpDirection, int releasedPosition) {
            }

            @Override
            public void onPageSelected(int selectedPosition, boolean inUpDirection, boolean inScrollDirection) {
                position = selectedPosition;
                playVideo(selectedPosition);
                if (canLoadMore && selectedPosition >= adapter.getItemCount() - 5) {
                    getVideoList();
                }
            }
        });
        // 获取最新评论、收藏数
        if (type == 4 && videoList != null && videoList.get(position) != null) {
            String vid = videoList.get(position).getId();
            if (tryBeginRequest(4, false, "")) {
                HttpParams params = new HttpParams();
                params.put("vid", vid);
                params.put("unique_id", this.application.loggedIn ? this.application.userInfo.uniqueId : "");
                HttpClient2.post("https://api.health-app.example/v8/video/info", params, 4, this);
            }
        }

    }

    // Loads the next page of the list this player was opened from
    private void getVideoList() {
        if (tryBeginRequest(3, false, "")) {
            HttpParams params = new HttpParams();
            params.put("page", page + 1);
            params.put("type", 1);
            if (application.loggedIn) {
                params.put("unique_id", application.userInfo.getUnique_id());
            }
            if (type == 2) {
                HttpClient2.post("https://api.health-app.example/v8/video/collectlist", params, 3, this);
                return;
            }
            HttpClient2.post("https://api.health-app.example/v8/video/sosolist", params, 3, this);
        }
    }

    /**
     * Request id 5 reports a share; handleJson has no branch for its response.
     */
    private void updateShareNum(String vid) {
        if (tryBeginRequest(5, false, "")) {
            HttpParams params = new HttpParams();
            params.put("vid", vid);
            HttpClient2.post("https://api.health-app.example/v8/video/updatesharenum", params, 5, this);
        }
    }

    private ViewPagerLayoutManager layoutManager;

    // Starts the visible player and reports a play of the given item
    private void playVideo(int index) {
        final DouyinVideoPlayer player = (DouyinVideoPlayer) recyclerView.getChildAt(0).findViewById(R.id.player);
        if (player != null) {
            player.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.startVideo();
                }
            }, 50L);
        }
        if (index >= 0 && index < adapter.getItemCount() && adapter.getItemBean(index) != null) {
            String vid = ((VideoBean) adapter.getItemBean(index)).getId();
            if (tryBeginRequest(1, false, "")) {
                HttpParams params = new HttpParams();
                params.put("vid", vid);
                HttpClient2.post("https://api.health-app.example/v8/video/updateplaynum", params, 1, this);
            }
        }
    }

    @Override
    protected final void initData() {
        // The list arrives as a serialized extra and is cast unchecked to List<VideoBean>.
        videoList = (List<VideoBean>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position", 0);
        canLoadMore = getIntent().getBooleanExtra("canLoadmore", false);
        page = getIntent().getIntExtra("page", 1);
        type = getIntent().getIntExtra("type", 1);

        adapter = new PlayerListAdapter(this, videoList);
        adapter.setOnChildBeanClickListener(this);
        if (canLoadMore) {
            if (position >= videoList.size() - 5) {
                canLoadMore = true;
            }
        }

    }

    /**
     * Defaults that initData replaces with the intent's page and type extras.
     */
    int page = 1;
    int type = 1;

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        if (viewId == R.id.adapter_video_player_list_ivBack) {
            finishWithAnim();
        }
    }

    /**
     * Row whose collect button was tapped last, kept because the collect response has no position;
     * -1 means none yet.
     */
    private int collectPosition = -1;

    @Override
    public void onClick(View v, final int itemPosition, VideoBean bean) {
        switch (v.getId()) {
            // Collecting requires login; op is 1 when the row is not yet collected (status 0) and
            // 2 otherwise.
            case R.id.adapter_video_player_list_tvCollect:
                this.collectPosition = itemPosition;
                final String vid = bean.getId();
                int collectStatus = bean.getCollect_status();
                if (!this.application.loggedIn) {
                    showToast("登录后才能继续操作哦");
                    Navigator.toLogin(this);
                    return;
                }

                if (tryBeginRequest(0, false, "")) {
                    HttpParams params = new HttpParams();
                    params.put("unique_id", this.application.userInfo.uniqueId);
                    params.put("vid", vid);
                    params.put("op", collectStatus == 0 ? 1 : 2);
                    HttpClient2.post("https://api.health-app.example/v8/video/opcollect", params, 0, this);
                }

                break;
            case R.id.adapter_video_player_list_tvComment:
                if (!this.application.loggedIn) {
                    showToast("登录后才能继续操作哦");
                    Navigator.toLogin(this);
                    return;
                }
                // When the comment list closes, its total count is written into the row now on
                // screen and only the comment part is redrawn through the "comment" payload.
                final CommentListDialog dialog = new CommentListDialog(this, bean.getId());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (position >= 0 && position < adapter.getItemCount()) {
                            ((VideoBean) adapter.getItemBean(position)).setComment_num(dialog.getTotalCommentCount());
                            adapter.notifyItemChanged(position, "comment");
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.adapter_video_player_list_jtvComment:
                if (!this.application.loggedIn) {
                    showToast("登录后才能继续操作哦");
                    Navigator.toLogin(this);
                    return;
                }
                // commentContent is passed in so text from an unsent or failed comment reappears;
                // it is cleared only after a successful post.
                CommentInputDialog commentInputDialog = new CommentInputDialog(this, commentContent);
                commentInputDialog.setOnActionListener(this);
                commentInputDialog.show();
                break;
            case R.id.adapter_video_player_list_tvShare:
                // The shared text and image come from the row now on screen, while the share
                // callback reports the share for the tapped itemPosition.
                ShareHelper.getInstance().setShareType("1:2:3").showShareDialog(this,
                        ((VideoBean) adapter.getItemBean(position)).getShare_url(),
                        ((VideoBean) adapter.getItemBean(position)).getShare_title(),
                        ((VideoBean) adapter.getItemBean(position)).getShare_content(),
                        ((VideoBean) adapter.getItemBean(position)).getShare_url_img(),
                        new ShareHelper.ShareBack() {
                            @Override
                            public void shareSuccess() {

                            }

                            @Override
                            public void shareFailed() {

                            }

                            @Override
                            public void share(int shareType, Object rb) {
                                updateShareNum(((VideoBean) adapter.getItemBean(itemPosition)).getId());
                            }
                        });
                break;
        }

    }

    private String commentContent = "";

    @Override
    protected final void initViews() {

    }

    @Override
    protected void handleJson(int id, String result) {
        super.handleJson(id, result);
        // Dispatches by request id: 0 collect, 2 comment, 4 video info, 3 next page; ids 1 and 5
        // have no branch.
        switch (id) {
            case 0:
                // The server returns the new collect count, while the status is flipped locally
                // from 0 to 1 or from any other value to 0.
                final int collectCount = JSONObject.parseObject(result).getIntValue("collect_num");
                if (collectPosition < 0 || collectPosition >= adapter.getItemCount()) {
                    return;
                }
                final VideoBean item = (VideoBean) adapter.getItemBean(collectPosition);
                if (item == null) {
                    return;
                }
                if (item.getCollect_status() == 0) {
                    item.setCollect_status(1);
                    item.setCollect_num(collectCount);
                } else {
                    item.setCollect_status(0);
                    item.setCollect_num(collectCount);
                }

                adapter.notifyItemChanged(collectPosition,"collect");

                // The broadcast carries separate collectVid, collectStatus and collectNumber
                // extras, which VideoListFragment reads for its type-1 lists.
                Intent collect = new Intent("intent_action_video_update_collect");
                collect.putExtra("collectVid", item.getVideoid());
                collect.putExtra("collectStatus", item.getCollect_status());
                collect.putExtra("collectType", item.getType());
                collect.putExtra("collectNumber", item.getCollect_num());
                sendBroadcast(collect);
                break;
            case 2:
                // The draft is cleared, the returned plcount is written into the current row, and
                // that row is broadcast as currentItem for list screens to copy.
                showToast("评论成功！！！");
                commentContent = "";
                int count = JSONObject.parseObject(result).getIntValue("plcount");
                if (position >= 0 && position < adapter.getItemCount()) {
                    ((VideoBean) adapter.getItemBean(position)).setComment_num(count);
                    adapter.notifyItemChanged(position, "comment");
                    Intent comment = new Intent("intent_action_video_update_comment");
                    comment.putExtra("currentItem", (VideoBean) adapter.getItemBean(position));
                    sendBroadcast(comment);
                }
                break;
            case 4:
                // The info sits as a nested JSON string under vinfo, so it is parsed twice; it is
                // applied only if its videoid matches the row now on screen, in case the user has
                // scrolled away.
                VideoBean bean = JSONObject.parseObject(JSONObject.parseObject(result).getString("vinfo"), VideoBean.class);

                if (((VideoBean) adapter.getItemBean(position)).getVideoid().equals(bean.getVideoid())) {
                    ((VideoBean) adapter.getItemBean(position)).setComment_num(bean.getComment_num());
                    ((VideoBean) adapter.getItemBean(position)).setCollect_status(bean.getCollect_status());
                    ((VideoBean) adapter.getItemBean(position)).setCollect_num(bean.getCollect_num());
                    adapter.notifyItemChanged(position,"collect");
                    adapter.notifyItemChanged(position,"comment");
                }
                break;
            case 3:
                // For type 2 each CollectItem's info becomes a row, for type 1 the zlys list is
                // used; rows are appended at the end, page advances only for a non-empty page, and
                // a JSONException ends handling quietly.
                try {
                    if (type == 2) {
                        CollectListResponse collectListResponse = JSONObject.parseObject(result, CollectListResponse.class);
                        List<CollectItem> collectList = collectListResponse.getList();
                        List<VideoBean> list = new ArrayList<>();
                        for (CollectItem item1 : collectList) {
                            list.add(item1.getInfo());
                        }
                        if (list.size() == 0) {
                            return;
                        } else {
                            page++;
                            adapter.addAll(adapter.getItemCount(), list);
                        }
                    } else if (type == 1) {
                        VideoListResponse videoListResponse = JSONObject.parseObject(result, VideoListResponse.class);
                        List<VideoBean> list = videoListResponse.getZlysList();
                        if (list == null || list.size() == 0) {
                            return;
                        } else {
                            page++;
                            adapter.addAll(adapter.getItemCount(), list);
                        }
                    }
                } catch (JSONException e) {
                    return;
                }

                break;
        }
    }

    @Override
    protected void handleResult400(int id, String result) {
        // A failed comment post (id 2) shows a comment-specific message; other ids keep the base
        // handling, as in the two handlers below.
        if (id == 2) {
            showToast("评论失败，请稍后重试");
        } else {
            super.handleResult400(id, result);
        }
    }

    @Override
    protected void handleBaseJsonException(int id) {
        if (id == 2) {
            showToast("评论失败，请稍后重试");
        } else {
            super.handleBaseJsonException(id);
        }
    }

    @Override
    public final void handleNetError(Response call, int id) {
        if (id == 2) {
            showToast("评论失败，请稍后重试");
        } else {
            super.handleNetError(call, id);
        }
    }

    @Override
    public void onSendListener(String toWho, String content) {
        // The position is checked before the draft is stored so a comment is never posted against
        // a missing row.
        if (position < 0 || position >= adapter.getItemCount()) {
            showToast("评论失败，请稍后重试！！！");
            return;
        }
        // The text is kept as the draft before sending, so it survives a failed request and
        // reopens in the next input dialog.
        commentContent = content;
        if (tryBeginRequest(2, false, "")) {
            HttpParams params = new HttpParams();
            showLoading();
            params.put("unique_id", application.loggedIn ? application.userInfo.uniqueId : "");
            params.put("vid", ((VideoBean) adapter.getItemBean(position)).getId());
            params.put("op", "1");
            params.put("content", content);
            HttpClient2.post("https://api.health-app.example/v8/video/opcomment", params, 2, this);
        }


    }

    @Override
    public void onCloseKeyBoard(String text, String content) {

    }

    @Override
    public void onBackPressed() {
        // When JKYVideoPlayer.backPress() returns true the press is handled by the player and the
        // activity stays open.
        if (JKYVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released on destroy through JKYVideoPlayer and on pause through
        // ZysVideoPlayer, and goOnPlayOnResume resumes playback when the screen returns.
        JKYVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZysVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JKYVideoPlayer.goOnPlayOnResume();
    }

}
