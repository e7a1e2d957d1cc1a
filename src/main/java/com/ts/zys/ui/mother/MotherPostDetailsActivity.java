/*
 * Shows one post and its comments: it loads the post by id, puts it in the adapter's header, and
 * then loads comment pages into the list below it. Posts of type "2" or "6" also get the video
 * player set up. Every request goes through HttpClient2.post with an integer code, and
 * handleSuccessData, onAfter and the error hooks branch on that code: 0 post, 1 post like, 2
 * report, 3 collect, 4 first comment page, 5 next page, 6 comment or reply, 7 comment like, 8
 * comment delete, 9 share count. The comment box also serves as the reply box, and its tag holds
 * the id of the comment being answered. The page, postInfo and selectedComment fields carry state
 * from the click handlers that start requests to the callbacks that use the results.
 */
package com.ts.zys.ui.mother;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.SoftKeyboardObserver;
import com.ixvivel.videoplayer.model.VideoDataSource;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.mother.PostDetailsAdapter;
import com.ts.zys.bean.mother.PostCommentResponse;
import com.ts.zys.bean.mother.PostInfo;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.popup.CommentMenuDialog;
import com.ts.zys.ui.video.videoplayer.ZysVideoPlayer;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberFormatUtils;
import com.ts.zys.utils.ShareHelper;
import com.ts.zys.views.ButtonEnableListenerEditText;
import com.ts.zys.views.richtext.RichTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：帖子详情
 */
public class MotherPostDetailsActivity extends BaseActivity implements OnChildBeanClickListener<PostCommentResponse.PostComment>, OnChildClickListener,
        OnItemBeanClickListener<PostCommentResponse.PostComment>, RichTextView.OnRtImageClickListener {

    /**
     * Looked up from the layout in initListeners, but only made visible and given a source when
     * the post is a video.
     */
    ZysVideoPlayer videoPlayer;
    LinearLayoutManager layoutManager;
    /**
     * postId comes from the "tid" extra and is sent with every request. pageSize is sent as
     * "pagesize", while response 4 compares the page length with the literal 10, so the two values
     * must change together.
     */
    String postId, pageSize = "10";
    /**
     * Comment id from the "cid" extra. While it is set, the first comment request adds it as "pid"
     * and the list shows single mode. It is cleared after the first non-empty response, so later
     * loads are normal.
     */
    private String targetCommentId;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PostDetailsAdapter adapter;
    private ButtonEnableListenerEditText commentEditText;
    private TextView commentSendButton;
    private ImageButton collectionButton;
    /**
     * 监听软键盘显示隐藏
     */
    private SoftKeyboardObserver keyboardObserver;
    /**
     * page is the comment page last requested. requestComments resets it to 1, loadMoreComments
     * increments it before sending, and every failure hook for code 5 decrements it, so the next
     * scroll asks for the same page again.
     */
    int page, lastPage;
    private CommentMenuDialog commentMenuDialog;
    boolean isVideo;
    /**
     * Stays null until response 0 succeeds; handlers for codes 1, 6 and 8 and the report click
     * read it without a null check.
     */
    PostInfo postInfo;
    /**
     * The comment whose deletion was confirmed. Response 8 looks it up again to find which row to
     * remove.
     */
    private PostCommentResponse.PostComment selectedComment;


    /**
     * initListeners is called here, after the inflate, because it looks up views inside
     * act_mother_post_details and starts the post request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseLayout.setBackgroundColor(Color.WHITE);
        layoutInflater.inflate(R.layout.act_mother_post_details, dataLayout);

        initListeners();
    }

    /**
     * Reads the post and target comment ids. Without a post id the screen shows a toast and closes
     * with a slide animation.
     */
    @Override
    protected final void initData() {
        postId = getIntent().getStringExtra("tid");
        targetCommentId = getIntent().getStringExtra("cid");
        if (TextUtils.isEmpty(postId)) {
            showToast("帖子详情获取失败，请稍后再试");
            finish();
            ActivityAnim.pushRightInAndOut(this);
        }
    }

    @Override
    protected final void initViews() {
        titleLeftIcon.setImageResource(R.drawable.ic_return_black);
        titleRightIcon.setVisibility(View.GONE);
        titleText.setText("");
    }

    /**
     * Binds the views and routes adapter child, bean and image clicks back to this activity. Last,
     * it sends the detail request with code 0, adding unique_id only when a user is logged in.
     */
    @Override
    protected final void initListeners() {
        videoPlayer = (ZysVideoPlayer) find(R.id.act_mother_post_details_player);
        refreshLayout = (SmartRefreshLayout) find(R.id.act_mother_post_details_refresh);
        recyclerView = (RecyclerView) find(R.id.act_mother_post_details_rv);
        collectionButton = (ImageButton) find(R.id.act_mother_post_details_collection);
        commentEditText = (ButtonEnableListenerEditText) find(R.id.act_mother_post_details_comment_et);
        commentSendButton = (TextView) find(R.id.act_mother_post_details_comment_send);

        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        click(commentSendButton);
        click(collectionButton);
        click(R.id.act_mother_post_details_share);
        recyclerView.setAdapter(adapter = new PostDetailsAdapter(this));
        adapter.setOnChildClickListener(this);
        adapter.setOnChildBeanClickListener(this);
        adapter.setOnItemBeanClickListener(this);
        adapter.setOnImageClickListener(this);

        // Only load-more is used, so onRefresh does nothing.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreComments();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
            }
        });

        // A positive dy shows the send button and a negative dy hides it; a dy of 0 leaves it as
        // it was.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {// 向下滑
                    setSendVisible(true);
                } else if (dy < 0) {
                    setSendVisible(false);
                }
            }
        });

        commentEditText.setViewBtn(commentSendButton);
        keyboardObserver = new SoftKeyboardObserver();
        // The send button follows the soft keyboard: it shows when the keyboard opens and hides
        // when it closes.
        keyboardObserver.observeSoftKeyboard(this, new SoftKeyboardObserver.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                setSendVisible(visible);
            }
        });

        showHint("正在获取帖子内容", false);
        HttpParams params = new HttpParams("tid", postId);
        if (application.loggedIn && application.userInfo != null) {
            params.put("unique_id", application.userInfo.uniqueId);
        }
        HttpClient2.post("https://api.example/v8/abaoma/getartinfo", params, 0, this);
    }

    /**
     * Hiding the button while the input is empty also drops any reply target, so a reply that was
     * started but left empty turns back into a new comment. Any text that was typed is kept.
     */
    void setSendVisible(boolean visible) {
        commentSendButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && TextUtils.isEmpty(commentEditText.getText())) {
            resetCommentInput();
        }
    }

    /**
     * Clearing the tag makes the next send a new top-level comment (op "1").
     */
    private void resetCommentInput() {
        commentEditText.setText("");
        commentEditText.setHint("你怎么看呢？");
        commentEditText.setTag(null);
    }

    /**
     * Branches on the request code. The detail response counts code >= 0 as success, while the
     * comment response needs code > 0.
     */
    @Override
    protected final void handleSuccessData(int requestCode, String data, String msg) {
        super.handleSuccessData(requestCode, data, msg);
        if (requestCode == 0) {// 详情
            try {
                JSONObject json = JSONObject.parseObject(data);
                if (json.getIntValue("code") >= 0) {
                    postInfo = json.getObject("artInfo", PostInfo.class);

                    // Type strings "2" and "6" are the ones treated as video.
                    if (TextUtils.equals("2", postInfo.getType()) || TextUtils.equals("6", postInfo.getType())) {// 视频
                        isVideo = true;
                        videoPlayer.setVisibility(View.VISIBLE);
                        ZysVideoPlayer.setVideoImageDisplayType(0);
                        ZysVideoPlayer.globalFlag = false;
                        // The source URL goes through the application's proxy before reaching the
                        // player, and the post title is used as the video title.
                        VideoDataSource source = new VideoDataSource(ZYSApplication.getProxy(this).getProxyUrl(postInfo.getSource_url()));
                        source.title = postInfo.getTitle();
                        videoPlayer.setUp(source, 1);
                        Glide.with(this)
                                .load(postInfo.getImg_url())
                                .apply(new RequestOptions().placeholder(R.color.color_gray_bcbbbb)
                                        .error(R.drawable.ic_loading_failure)
                                        .transform(new com.bumptech.glide.c.i(new com.bumptech.glide.c.d.a.h())))
                                .into((ImageView) videoPlayer.getCoverImageView());
                    }

                    // Any collect status other than 0 shows the collect button as selected.
                    collectionButton.setSelected(postInfo.getCollect_status() != 0);
                    // When the logged-in user wrote the post it is marked as mine, which turns the
                    // header's report button into an edit action in onClick.
                    if (application.loggedIn && TextUtils.equals(application.userInfo.uniqueId, postInfo.getUnique_id())) {// 是我的
                        postInfo.setMine();
                    }
                    adapter.setHeadData(postInfo);
                    // Comments are requested only after the post is parsed, so postInfo is set
                    // when response 4 writes the comment count.
                    requestComments();
                } else {
                    showHint("该帖子已经被删除啦！", false);
                }
            } catch (Exception e) {
                showHint("内容失败，请稍后再试", false);
            }
        } else if (requestCode == 1) {// 赞
            // The like state and count flip only after the server confirms. For example, status 0
            // with count 5 becomes status 1 with count 6, and status 1 with count 6 becomes status
            // 0 with count 5.
            postInfo.setDianzan_status(postInfo.getDianzan_status() == 0 ? 1 : 0);
            postInfo.setDianzan_num(postInfo.getDianzan_status() == 0 ? postInfo.getDianzan_num() - 1 : postInfo.getDianzan_num() + 1);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 2) {// 举报成功
            showToast("举报成功");
        } else if (requestCode == 3) {// 收藏
            // The op sent with code 3 came from the state before this flip, so the button now
            // matches the server.
            collectionButton.setSelected(!collectionButton.isSelected());
        } else if (requestCode == 4) {// 评论列表
            try {
                PostCommentResponse response = JSONObject.parseObject(data, PostCommentResponse.class);
                if (postInfo != null)
                    postInfo.setPlCount(response.getPlcount());
                if (response.getPllist() == null || response.getPllist().size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    // In targeted mode only the returned comments are shown and load-more stays
                    // off. Position 1 is the first comment, because the header holds position 0,
                    // and the scroll waits 500 ms so the list has laid out.
                    if (!TextUtils.isEmpty(targetCommentId)) {// 定位评论
                        refreshLayout.setEnableLoadMore(false);
                        adapter.setSingle(true);
                        adapter.setData(response.getPllist());
                        targetCommentId = null;
                        recyclerView.postDelayed(() -> recyclerView.scrollToPosition(1), 500);
                    } else {
                        adapter.setSingle(false);
                        adapter.setData(response.getPllist());
                        // A page shorter than 10 is treated as the last one. For example, 7
                        // comments disable load-more and 10 keep it on.
                        refreshLayout.setEnableLoadMore(!(response.getPllist().size() < 10));
                    }
                }
            } catch (Exception e) {
                refreshLayout.setEnableLoadMore(false);
            }
        } else if (requestCode == 5) {// 加载更多
            try {
                PostCommentResponse commentResponse = JSONObject.parseObject(data, PostCommentResponse.class);
                // An empty or unparsable page ends paging; the footer is stopped through onAfter.
                if (commentResponse == null || commentResponse.getPllist() == null || commentResponse.getPllist().size() <= 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    adapter.getDatas().addAll(commentResponse.getPllist());
                    // getItemCount() is read after addAll, so the new items start that many back.
                    adapter.notifyItemRangeInserted(adapter.getItemCount() - commentResponse.getPllist().size(), commentResponse.getPllist().size());
                }
            } catch (Exception e) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (requestCode == 6) {// 回复
            try {
                JSONObject json = JSONObject.parseObject(data);
                int code = json.getIntValue("code");
                // The new comment is built from "plinfo" and "plhuifu". When it answers someone,
                // its display name line is prefixed with the person it replies to.
                if (code > 0) {
                    PostCommentResponse.PostComment comment = new PostCommentResponse.PostComment();
                    comment.setPlinfo(json.getObject("plinfo", PostCommentResponse.PostComment.CommentInfo.class));
                    comment.setPlhuifu(json.getObject("plhuifu", PostCommentResponse.PostComment.ReplyInfo.class));
                    if (comment.getPlhuifu() != null) {
                        comment.getPlinfo().setStr_to_uname("回复了 " + comment.getPlhuifu().getUname());
                    }

                    // With no list yet, a new one is created and the count is set to exactly 1.
                    if (adapter.getDatas() == null) {
                        List<PostCommentResponse.PostComment> list = new ArrayList<>();
                        list.add(0, comment);
                        postInfo.setPlCount(1);
                        adapter.setData(list);
                    } else {
                        // Data index 0 shows at adapter position 1, below the header. The header
                        // is refreshed with the new count as the payload.
                        adapter.getDatas().add(0, comment);
                        postInfo.setPlCount(postInfo.getPlCount() + 1);
                        adapter.notifyItemChanged(0, postInfo.getPlCount());
                        adapter.notifyItemInserted(1);
                    }
                    resetCommentInput();
                } else {
                    // A code of 0 also clears the input, while a negative code keeps the text so
                    // it can be sent again. Both show the server's message.
                    if (code == 0) {
                        resetCommentInput();
                    }
                    DialogUtils.showDialog(this, "提示", msg, "确定", null, null);
                }
            } catch (Exception e) {

            }
        } else if (requestCode == 7) {// 点赞评论

        } else if (requestCode == 8) {// 删除评论
            // Adapter positions are one more than data indexes because of the header, which is why
            // the removal below is notified at index + 1.
            int index = adapter.getDatas().indexOf(selectedComment);
            postInfo.setPlCount(postInfo.getPlCount() - 1);
            adapter.notifyItemChanged(0, postInfo.getPlCount());
            adapter.getDatas().remove(index);
            adapter.notifyItemRemoved(index + 1);
            adapter.notifyItemRangeChanged(index, adapter.getDatas().size());
        }
    }

    /**
     * Handles clicks on views registered with click(), plus the report dialog's confirm button.
     */
    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_mother_post_details_collection) {// 收藏
            // The request is sent only when tryBeginRequest returns true for this code. The op is
            // "0" when the post is already collected and "1" otherwise.
            if (checkLogin() && tryBeginRequest(3, false, null)) {
                HttpParams params = new HttpParams("id", postId);
                params.put("unique_id", application.userInfo.uniqueId);
                params.put("op", collectionButton.isSelected() ? "0" : "1");
                HttpClient2.post("https://api.example/v8/abaoma/opcollect", params, 3, this);
            }
        } else if (id == R.id.act_mother_post_details_comment_send) {// 评论
            if (checkLogin()) {
                String content = commentEditText.getText().toString().trim();
                // The tag is set in onItemClick to the id of the comment being answered.
                String commentId = commentEditText.getTag() == null ? null : (String) commentEditText.getTag();
                if (TextUtils.isEmpty(content)) {
                    showToast(commentId == null ? "请输入评论内容" : "请输入回复内容");
                    return;
                }
                // An empty tag sends op "1", a new comment. Otherwise op "2" is sent with the
                // comment's id. The same endpoint handles op "3", deletion, under code 8.
                boolean isNewComment = TextUtils.isEmpty(commentId);
                if (tryBeginRequest(6, false, null)) {
                    HttpParams params = new HttpParams("tid", postId);
                    params.put("unique_id", application.userInfo.uniqueId);
                    if (isNewComment) {
                        params.put("op", "1");
                    } else {
                        params.put("op", "2");
                        params.put("id", commentId);
                    }
                    params.put("content", content);
                    HttpClient2.post("https://api.example/v8/abaoma/artopcomment", params, 6, this);
                }
            }
        } else if (id == R.id.act_mother_post_details_share) {// 分享
            // Sharing needs a share URL. A missing share image is passed as an empty string, and a
            // completed share triggers uploadShare.
            if (postInfo == null || TextUtils.isEmpty(postInfo.getShare_url())) {
                showToast("这个帖子暂时无法分享哦");
            } else {
                ShareHelper.getInstance().setDefaultShareType().showShareDialog(this, postInfo.getShare_url()
                        , postInfo.getShare_title(), postInfo.getShare_content(),
                        TextUtils.isEmpty(postInfo.getShare_url_img()) ? "" : postInfo.getShare_url_img(), "",
                        "", "", new ShareHelper.ShareListener() {
                            @Override
                            public void onComplete(String type) {
                                uploadShare();
                            }
                        });
            }
        } else if (id == R.id.dialog_prompt_btn_ok) {
            // This is the confirm button of the report dialog opened in onClick, with this
            // activity as its listener. That dialog only opens after checkLogin passes.
            if (tryBeginRequest(2, false, null)) {
                HttpParams params = new HttpParams("tid", postId);
                params.put("unique_id", application.userInfo.uniqueId);
                params.put("op", "1");
                HttpClient2.post("https://api.example/v8/abaoma/opreport", params, 2, this);
            }
        }
    }

    /**
     * Always loads page 1 with code 4. It also runs from "check more", which after a targeted load
     * fetches the full list, since targetCommentId is then null.
     */
    final void requestComments() {
        page = 1;
        HttpParams params = new HttpParams("tid", postId);
        if (application.loggedIn && application.userInfo != null) {
            params.put("unique_id", application.userInfo.uniqueId);
        }
        params.put("page", page);
        params.put("pagesize", pageSize);
        if (!TextUtils.isEmpty(targetCommentId)) {
            params.put("pid", targetCommentId);
        }
        HttpClient2.post("https://api.example/v8/abaoma/artpllist", params, 4, this);
    }

    /**
     * The page is incremented before the request, and the failure hooks for code 5 undo it.
     */
    private void loadMoreComments() {
        page++;
        HttpParams params = new HttpParams("tid", postId);
        if (application.loggedIn && application.userInfo != null) {
            params.put("unique_id", application.userInfo.uniqueId);
        }
        params.put("page", page);
        params.put("pagesize", pageSize);
        HttpClient2.post("https://api.example/v8/abaoma/artpllist", params, 5, this);
    }

    /**
     * Reports a finished share with code 9. The error hooks below skip the base handling for this
     * code.
     */
    private void uploadShare() {
        HttpClient2.post("https://api.example/v8/abaoma/upartshare", new HttpParams("tid", postId), 9, this);
    }

    /**
     * Stops the load-more footer for code 5.
     */
    @Override
    public void onAfter(String data, Exception e, int requestCode) {
        super.onAfter(data, e, requestCode);
        if (requestCode == 5) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Errors for code 9 are not shown. For code 5 the page rolls back, so with page 3 failing the
     * next load-more asks for 3 again. The next two hooks follow the same pattern.
     */
    @Override
    public void handleNetErr(okhttp3.Call httpCall, okhttp3.Response call, Exception e, int requestCode) {
        if (requestCode != 9) {
            super.handleNetErr(httpCall, call, e, requestCode);
        }
        if (requestCode == 5) {
            page--;
        }
    }

    @Override
    protected void handleResult400(int requestCode, String data) {
        if (requestCode != 9) {
            super.handleResult400(requestCode, data);
        }
        if (requestCode == 5) {
            page--;
        }
    }

    @Override
    protected void handleBaseJsonException(int requestCode) {
        if (requestCode != 9) {
            super.handleBaseJsonException(requestCode);
        }
        if (requestCode == 5) {
            page--;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the adapter react to the screen stopping.
        adapter.onStop();
    }

    /**
     * When no one is logged in, the user gets a toast and is sent to the login screen, and the
     * action is dropped.
     */
    private boolean checkLogin() {
        if (application.loggedIn)
            return true;
        showToast("登录后才能操作哦");
        Navigator.toLogin(this);
        return false;
    }

    /**
     * Handles clicks inside the header row: like, report or edit, and "check more".
     */
    @Override
    public void onClick(View v, int position) {
        int id = v.getId();
        if (id == R.id.act_mother_post_details_praise) {// 点赞
            if (checkLogin() && tryBeginRequest(1, false, null)) {
                HttpParams params = new HttpParams("tid", postId);
                params.put("unique_id", application.userInfo.uniqueId);
                // The op comes from the like view's selected state, so "0" undoes a like. The
                // count changes only in response 1.
                params.put("op", v.isSelected() ? "0" : "1");
                HttpClient2.post("https://api.example/v8/abaoma/opdianzan", params, 1, this);
            }
        } else if (id == R.id.act_mother_post_details_report) {// 举报
            if (checkLogin()) {
                // Your own post opens the editor instead of a report. The result replaces postInfo
                // when one is returned, and the screen closes when the result has no post or its
                // deleted flag is nonzero.
                if (postInfo.isMine()) {
                    Navigator.toMotherEditPost(this, postInfo.getId(),
                            ApkInstaller.string2int(postInfo.getType()), postInfo.getTitle(), postInfo.getContent()
                            , postInfo.getUname(), postInfo.getVideoid(), postInfo.getSource_url(), new ActivityResultListener() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (data != null && data.getExtras() != null) {
                                        PostInfo info = (PostInfo) data.getExtras().getSerializable("post");
                                        adapter.setHeadData(info);
                                        if (info != null) {
                                            postInfo = info;
                                        }
                                        if (info == null || info.getDeleted() != 0) {// 被删除了
                                            finish();
                                        }
                                    }
                                }
                            });
                } else {
                    DialogUtils.showDialog(this, "举报", "确定举报此帖子吗？", "确定", "再想想", this);
                }
            }
        } else if (id == R.id.adapter_mother_post_details_check_more) {// 点击查看所有评论
            // Shows the loading animation, then reloads the first comment page.
            showLoading(); // 开始动画
            requestComments();
        }
    }

    /**
     * Likes or unlikes a comment. The view and count change right away rather than in response 7,
     * which does nothing. For example, an unselected count of 3 becomes selected with 4, and op 1
     * is sent. Undoing a like sends op 2.
     */
    @Override
    public void onClick(View v, int position, PostCommentResponse.PostComment bean) {
        if (v.getId() == R.id.adapter_mother_post_comment_praise) {// 评论的赞
            if (checkLogin()) {
                boolean isSelected = !v.isSelected();
                String commentId = bean.getPlinfo().getId();
                if (tryBeginRequest(7, false, null)) {
                    HttpParams params = new HttpParams("comment_id", commentId);
                    params.put("unique_id", application.userInfo.uniqueId);
                    params.put("op", isSelected ? 1 : 2);
                    HttpClient2.post("https://api.example/v8/abaoma/oppldianzan", params, 7, this);
                }
                v.setSelected(isSelected);
                bean.getPlinfo().setZan_all_nums(isSelected ? bean.getPlinfo().getZan_all_nums() + 1 : bean.getPlinfo().getZan_all_nums() - 1);
                ((TextView) v).setText(NumberFormatUtils.valueOfNumber(bean.getPlinfo().getZan_all_nums()));
            }
        }
    }

    /**
     * Tapping your own comment opens a menu that deletes it. Tapping anyone else's comment starts
     * a reply to it.
     */
    @Override
    public void onItemClick(View v, int position, PostCommentResponse.PostComment bean) {
        if (checkLogin()) {
            if (TextUtils.equals(bean.getPlinfo().getUnique_id(), application.userInfo.uniqueId)) {// 我的评论，弹框确定后删除
                if (commentMenuDialog == null) {
                    commentMenuDialog = new CommentMenuDialog(this);
                }
                // The listener is set again on every tap, so it always captures the comment that
                // was just tapped, even though the dialog is reused.
                commentMenuDialog.setListener(() -> {
                    selectedComment = bean;
                    if (tryBeginRequest(8, true, "正在删除评论")) {
                        HttpParams params = new HttpParams("tid", postId);
                        params.put("unique_id", application.userInfo.uniqueId);
                        params.put("op", "3");
                        params.put("id", selectedComment.getPlinfo().getId());
                        HttpClient2.post("https://api.example/v8/abaoma/artopcomment", params, 8, this);
                    }
                });
                commentMenuDialog.showAtLocation(Gravity.BOTTOM, 0, 0);
            } else {
                // Tapping the comment already being answered keeps the typed text. Tapping a
                // different comment clears the text and retargets the reply.
                if (commentEditText.getTag() == null || !TextUtils.equals(bean.getPlinfo().getId(), (String) commentEditText.getTag())) {
                    commentEditText.setText("");
                    commentEditText.setHint("回复：" + bean.getPlinfo().getUname());
                    commentEditText.setTag(bean.getPlinfo().getId());
                }
                ApkInstaller.showKeyBoard(this, this.commentEditText);
                commentEditText.requestFocus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player's static backPress gets the first chance to handle the back press, and the
        // activity stays open when it returns true.
        if (videoPlayer != null && ZysVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Releases the videos and removes the layout listener that the keyboard observer registered in
     * initListeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null)
            ZysVideoPlayer.releaseAllVideos();
        keyboardObserver.removeGlobalOnLayoutListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // When currentState is 3 or 5, playback is paused so it can resume later; any other
            // state releases all videos.
            if (videoPlayer.currentState == 3 ||
                    videoPlayer.currentState == 5) {
                ZysVideoPlayer.goOnPlayOnPause();
            } else {
                ZysVideoPlayer.releaseAllVideos();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // Resumes what goOnPlayOnPause paused in onPause.
            ZysVideoPlayer.goOnPlayOnResume();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On a back key down the player gets the first chance. Returning true consumes the event,
        // so onBackPressed is not reached. Other keys and actions go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//监听返回键
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (videoPlayer != null && ZysVideoPlayer.backPress()) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onRtImageClick(String url) {
        Intent intent = new Intent(this, PostImageZoomActivity.class);
        intent.putExtra("image", url);
        startActivity(intent);
        ActivityAnim.alphaInAndOut(this);
    }
}
