/*
 * Lets a user write or edit a post with a title, a rich-text body and either images or one video,
 * send it to the server, and hand the resulting post back to the calling page. Intent extras
 * decide whether an existing post is being edited; otherwise a cached draft may be restored, and
 * saveDraftAndFinish writes drafts under the same user-specific key. Publishing first checks the
 * text. It then either asks the server to create a video upload (request 1, refreshed by request
 * 2) or gives the editor to an EditDataFetcher; submitPost sends the publish call as request 0.
 * Every server reply comes back through handleSuccessData, which branches on the request type.
 * After a successful edit it reads the post back as request 3 before finishing.
 */
package com.ts.zys.ui.mother;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.SpanUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.post.VideoUploadInfo;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.ContentUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.views.richtext.EditDataFetcher;
import com.ts.zys.views.richtext.RichTextEditor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MotherPublishPostActivity extends BaseActivity {

    /**
     * Body as HTML-like text from the editor: filled from the intent or draft, replaced by the
     * editor's data on publish and on finish, and sent as the "content" parameter.
     */
    String content;
    private EditText titleEdit;
    RichTextEditor contentEditor;
    /**
     * Non-empty only when an existing post is opened; sent as "artid" and used as the fallback id
     * of the returned post.
     */
    String postId;
    private ImageButton extButton;
    TextView imageNumText;
    String title;
    private View publishButton;
    private String authorName;
    boolean babyDiary;
    /**
     * Video mode changes the picker, the counter text, the draft key and the post type sent to the
     * server, and is the only mode that creates a PostHandler.
     */
    boolean isVideo;
    private View rulesCheck;
    private boolean agreedRules;
    View anonymousToggle;
    /**
     * Created lazily on the first guarded finish and then reused for later exits.
     */
    private com.ts.zys.ui.dialog.PublishExitDialog exitDialog;
    /**
     * True exactly when the intent carried a non-empty "id"; in that case no draft is read.
     */
    boolean isEditing;
    boolean hasDraft;
    /**
     * Set once the server accepts the post, so finish() stops offering the exit dialog.
     */
    boolean published;
    String videoId;
    String videoSourceUrl;
    /**
     * Starts as an empty list in initData.
     */
    List<String> pendingImages;
    /**
     * Image URLs sent as the JSON "img_list" when not posting a video; the first entry also
     * becomes the cover of the locally built result post.
     */
    List<String> imageUrls;
    boolean isSubmitting;
    Disposable publishDisposable;
    PostHandler handler;
    /**
     * True only while a local video path is chosen but not yet uploaded; publish uses it to decide
     * whether a video upload must be created first.
     */
    boolean hasVideoSelected;
    /**
     * Created anew for each video-upload task (request 1) and reused by request 2 to resume with a
     * new credential.
     */
    VODUploadClient vodClient;

    /**
     * Must match the forResult code in openVideoSelector so onActivityResult can tell video picks
     * apart.
     */
    private final int requestVideo = 199;//视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up in initListeners, so the layout must be inflated before it is
        // called.
        inflateDataLayout(R.layout.act_mother_publish_post);
        initListeners();
    }

    @Override
    protected final void initData() {
        Intent intent = getIntent();
        // Extras read here: isBabyDiary, isVideo and id always; title, content, uname, videoid and
        // source_url only when id is present.
        babyDiary = intent.getBooleanExtra("isBabyDiary", false);
        isVideo = intent.getBooleanExtra("isVideo", false);
        postId = intent.getStringExtra("id");
        if (!TextUtils.isEmpty(postId)) {
            isEditing = true;
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            authorName = intent.getStringExtra("uname");
            videoId = intent.getStringExtra("videoid");
            videoSourceUrl=intent.getStringExtra("source_url");
        } else {
            com.ts.zys.bean.post.PostDraft draft = null;
            // Draft key pattern: a video post that is not a baby diary, for user id 42, gives
            // "save_post_true_false_42", the same key that saveDraftAndFinish and a successful
            // publish use.
            com.lzy.okgo.cache.CacheEntity entry = com.lzy.okgo.cache.CacheManager.INSTANCE
                    .get("save_post_" + isVideo + "_" + babyDiary + "_" + application.userInfo.uid, com.ts.zys.bean.post.PostDraft.class);
            if (entry != null) {
                draft = (com.ts.zys.bean.post.PostDraft) entry.getData();
            }
            if (draft != null) {
                hasDraft = true;
                title = draft.getTitle();
                content = draft.getContent();
                videoId = draft.getVideoId();
                videoSourceUrl = draft.getVideoPath();
                // A picked video that never got an upload id still has to be uploaded on publish.
                hasVideoSelected = isVideo && TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(videoSourceUrl);
                // Only the anonymous flag survives in a draft, so any other author name is dropped
                // and the toggle starts off.
                authorName = draft.isAnonymity() ? "匿名" : null;
            }
        }

        if (isVideo) {
            handler = new PostHandler(this);
        }
        // The rules agreement is kept across sessions under "abid_by_rules"; the rules toggle
        // rewrites it.
        agreedRules = cacheHelper.getBooleanData("abid_by_rules", false);
        pendingImages = new ArrayList<>();
    }

    @Override
    protected final void initViews() {
        titleText.setText("发布帖子");
        showRightText("发帖规范");
    }

    @Override
    protected final void initListeners() {
        // Depends on initData having set isVideo, agreedRules, title and authorName, since the
        // view state below is built from them.
        baseLayout.setBackgroundColor(Color.WHITE);
        titleEdit = (EditText) find(R.id.act_mother_publish_post_title);
        contentEditor = (RichTextEditor) find(R.id.act_mother_publish_post_rich_editor);
        anonymousToggle = find(R.id.act_mother_publish_post_isanonymity);
        rulesCheck = find(R.id.act_mother_publish_post_rules);
        publishButton = find(R.id.act_mother_publish_post_publish);
        extButton = (ImageButton) find(R.id.act_mother_publish_post_ext);
        imageNumText = (TextView) find(R.id.act_mother_publish_post_image_num);
        click(extButton);
        click(anonymousToggle);
        click(rulesCheck);
        click(publishButton);

        SpannableStringBuilder spanString = SpanUtils.getString("在此输入标题（不少于5个字）", 6, 14, 0xffbbbbbb);
        titleEdit.setHint(spanString);

        extButton.setImageResource(isVideo ? R.drawable.ic_mother_publish_post_video : R.drawable.ic_mother_publish_post_image);
        imageNumText.setText(isVideo ? "0/1" : "0/12（默认第一张为封面图）");

        // The publish button stays disabled until the rules are agreed; the rules click handler
        // repeats the same two view states.
        if (agreedRules) {
            rulesCheck.setSelected(true);
            publishButton.setBackgroundResource(R.drawable.bg_green_3dbb28_rectangle_btn_click);
            publishButton.setEnabled(true);
        } else {
            rulesCheck.setSelected(false);
            publishButton.setBackgroundColor(0xffd0d0d0);
            publishButton.setEnabled(false);
        }

        contentEditor.setOnRtImageDeleteListener(new RtImageDeleteListener(this));

        if (isEditing || hasDraft) {
            titleEdit.setText(title);
            // Anonymity is stored as the author name "匿名", both in drafts and in the edit extras.
            if ("匿名".equals(authorName)) {
                anonymousToggle.setSelected(true);
            }
            // Deferred with post so the body is restored on a later pass of the main loop, after
            // the editor view is set up.
            contentEditor.post(new RestoreDraftRunnable(this));
        }
    }

    @Override
    protected void doClickAction(int clickId) {
        super.doClickAction(clickId);
        // Flips the agreement, updates the checkbox and publish button to match, and saves the new
        // value.
        Runnable action_rules = new Runnable() {
            @Override
            public void run() {
                agreedRules = !agreedRules;
                if (agreedRules) {
                    rulesCheck.setSelected(true);
                    publishButton.setBackgroundResource(R.drawable.bg_green_3dbb28_rectangle_btn_click);
                    publishButton.setEnabled(true);
                } else {
                    rulesCheck.setSelected(false);
                    publishButton.setBackgroundColor(0xffd0d0d0);
                    publishButton.setEnabled(false);
                }
                cacheHelper.setBooleanData("abid_by_rules", agreedRules);
            }
        };
        Runnable action_anonymous = new Runnable() {
            @Override
            public void run() {
                anonymousToggle.setSelected(!anonymousToggle.isSelected());
            }
        };
        Runnable action_publish = new Runnable() {
            @Override
            public void run() {
                // Checks run in this order and each failure stops with a toast: empty title, fewer
                // than 5 characters, no Chinese in the title, empty filtered body, body without
                // Chinese when the editor requires it, and then the text length.
                title = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showToast("标题不能为空哦");
                    return;
                }

                if (title.length() < 5) {
                    showToast("请输入不少于5个字的标题");
                    return;
                }

                if (!ContentUtils.hasChinese(title)) {
                    showToast("标题不能发纯符号或纯数字哦");
                    return;
                }

                content = contentEditor.getEditData();

                if (TextUtils.isEmpty(ContentUtils.getFilterText(content.trim()))) {
                    showToast("帖子内容不能为空");
                    return;
                }

                if (contentEditor.requireChinese) {
                    if (!ContentUtils.hasChinese(content)) {
                        showToast("内容不能发纯符号或纯数字哦");
                        return;
                    }
                }

                // Only plain text pieces are counted, so images and tags do not add length. For
                // example, pieces of 1500 and 700 characters give 2200, and the toast reports 200
                // characters too many.
                List<String> stringList = ContentUtils.getTextFromHtml(content, false);
                int length = 0;
                for (String s : stringList) {
                    length += s.length();
                }

                if (length > 2000) {
                    ToastUtils.showToastLong(MotherPublishPostActivity.this, "请发布2000字以内文章\n目前已超过" + (length - 2000) + "个字");
                    return;
                }

                // Newlines become <br/> only after the length check, so the added tags are not
                // counted.
                content = content.replaceAll("\n", "<br/>");

                // When a newly picked video exists, the post is not sent here; the server is asked
                // to create an upload task (request 1), and handleSuccessData continues from the
                // reply.
                if (hasVideoSelected && isVideo && !TextUtils.isEmpty(videoSourceUrl)) {
                    //发布视频
                    String title = MotherPublishPostActivity.this.title;
                    // File name after the last slash: "/sdcard/DCIM/a.mp4" gives "a.mp4", and a
                    // path without a slash gives lastIndexOf -1 plus 1 = 0, so the whole path.
                    String videoName = videoSourceUrl.substring(videoSourceUrl.lastIndexOf("/") + 1);
                    if (beginRequestWithLoading(1)) {
                        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                        params.put("title", title);//标题
                        params.put("filename", videoName);
                        HttpClient2.post("https://api.example/v8/upload/ali_vod_create", params, 1, MotherPublishPostActivity.this);
                    }
                    return;
                }
                //无新选视频，直接发布
                new EditDataFetcher(contentEditor).start(new EditDataCallback(MotherPublishPostActivity.this));
            }
        };

        Runnable action_title = new Runnable() {
            @Override
            public void run() {
                Navigator.toAPPWeb(MotherPublishPostActivity.this, "http://web.example/article/guize", "发帖规范");

            }
        };
        Runnable action_add_post = new Runnable() {
            @Override
            public void run() {
                // The soft keyboard is hidden first; the focus check avoids calling getWindowToken
                // on a null view when nothing has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive() && getCurrentFocus()!=null){
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Picking media needs the camera permission grant; what happens after the grant is
                // decided by AddMediaPermissionCallback.
                PermissionUtils.hiPermissionCamera(MotherPublishPostActivity.this, isVideo ? "添加视频" : "添加图片", new AddMediaPermissionCallback(MotherPublishPostActivity.this));
            }
        };
        // Click ids not listed here do nothing beyond the base class handling above.
        switch (clickId) {
            case R.id.title_tv_right:
                action_title.run();
                break;
            case R.id.act_mother_publish_post_publish:
                action_publish.run();
                break;
            case R.id.act_mother_publish_post_isanonymity:
                action_anonymous.run();
                break;

            case R.id.act_mother_publish_post_rules:
                action_rules.run();
                break;

            case R.id.act_mother_publish_post_ext:
                action_add_post.run();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results returned with RESULT_OK (-1) are handled; cancelled picks leave all state
        // unchanged.
        if (resultCode == -1) {
            // Request code 188 is the image pick, as the branch comment states.
            if (requestCode == 188) {
                //图片
                showLoading();
                // Selected images are uploaded on the io scheduler and their URLs are delivered on
                // the main thread. The loading shown here must be dismissed by the consumer, or by
                // the failure, which inserts no image.
                uploadDisposable = Observable.create(new ImageSelectionSource(MotherPublishPostActivity.this, intent))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PublishResultConsumer(MotherPublishPostActivity.this), e -> {
                            dismissLoading();
                            showToast("图片上传失败");
                        });
            } else if (requestCode == requestVideo) {
                //视频
                List<LocalMedia> result = SuperPictureSelector.obtainMultipleResult(intent);
                if (result.size() > 0) {
                    LocalMedia localMedia = result.get(0);
                    //如果是压缩过的，压缩地址为压缩后地址
                    String pathPlay=result.get(0).isCompressed()?result.get(0).getCompressPath():result.get(0).getPath();

                    int localMediaType = localMedia.getMimeType();

                    // Only a mime type of 2 is accepted; any other type is ignored silently and
                    // the earlier selection stays.
                    if (localMediaType == 2) {

                        // The path is recorded now, but uploading waits until publish.
                        videoSourceUrl = pathPlay;

                        hasVideoSelected = true;
                        imageNumText.setText("1/1");
                    }
                }
            }
        }
    }

    @Override
    protected final void handleSuccessData(int reqType, String jsonString, String errmsg) {
        super.handleSuccessData(reqType, jsonString, errmsg);
        // Request types: 0 is the publish call, 1 creates a video upload, 2 refreshes upload
        // credentials, 3 reads an edited post back. Loading is dismissed here only for type 0.
        if (reqType == 0) {
            dismissLoading();
        }
        if (reqType == 0) {
            JSONObject object = JSONObject.parseObject(jsonString);
            int status = object.getIntValue("code");
            // A positive code is success: the draft for this mode and user is removed, published
            // is set, and the page closes with a result.
            if (status > 0) {
                com.lzy.okgo.cache.CacheManager.INSTANCE.remove("save_post_" + isVideo + "_" + babyDiary + "_" + application.userInfo.uid);
                published = true;
                showToast("发布成功");
                // An edited post goes back to the details page as the server now has it, with its
                // counts (request type 3).
                if (isEditing && beginRequestWithLoading(3)) {
                    com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams("tid", postId);
                    params.put("unique_id", application.userInfo.uniqueId);
                    HttpClient2.post("https://api.example/v8/abaoma/getartinfo", params, 3, this);
                    return;
                }
                // 回给调用方的 "post"：回复里的帖子，回复没有时用发出的字段
                com.ts.zys.bean.mother.PostInfo post = object.toJavaObject(com.ts.zys.bean.mother.PostInfo.class);
                // The reply's id wins; when it is empty the id of the edited post is used, which
                // stays null for a new post.
                post.setId(TextUtils.isEmpty(post.getId()) ? postId : post.getId());
                if (post.getTitle() == null) {
                    post.setTitle(title);
                    post.setContent(content);
                    post.setVideoid(videoId);
                    // Type mapping: a video post with an upload id gives "6" for a baby diary and
                    // "2" otherwise; every other post gives "5" for a diary and "1" otherwise, the
                    // same values submitPost sent.
                    post.setType(isVideo && !TextUtils.isEmpty(videoId) ? (babyDiary ? "6" : "2") : (babyDiary ? "5" : "1"));
                    post.setUname(anonymousToggle.isSelected() ? "匿名" : authorName);
                    post.setUnique_id(application.userInfo.uniqueId);
                    post.setImg_url(imageUrls != null && imageUrls.size() > 0 ? imageUrls.get(0) : null);
                }
                setResult(RESULT_OK, new Intent().putExtra("post", post));
                finish();
            } else if (status == 0) {
                DialogUtils.showDialog(this, "提示", errmsg, "确定", null, new DialogCallback(this));
            } else {
                DialogUtils.showDialog(this, "提示", errmsg, "确定", null, null);
            }
        } else if (reqType == 1) {
            //请求创建视频上传任务
            VideoUploadInfo uploadInfo = JSONObject.parseObject(jsonString, VideoUploadInfo.class);
            // A null parse result means no upload is started and no message is shown.
            if (uploadInfo != null) {
                // The upload id is stored before the upload starts, so a later submitPost sends it
                // as "videoid".
                videoId = uploadInfo.getVideoId();
                vodClient = new VODUploadClientImpl(getApplicationContext());
                vodClient.init(new VodInitListener(this, uploadInfo));
                String videoPath = videoSourceUrl;
                // Parts are 1048576 bytes, that is 1 MiB each.
                vodClient.setPartSize(1048576);
                VodInfo vodInfo = new VodInfo();
                vodClient.addFile(videoPath, vodInfo);
                vodClient.start();
            }
        } else if (reqType == 2) {
            //刷新上传凭证
            VideoUploadInfo uploadInfo = JSONObject.parseObject(jsonString, VideoUploadInfo.class);
            // Ignored when no upload client exists, for example when the reply arrives after the
            // page was recreated.
            if (uploadInfo != null && vodClient != null) {
                vodClient.resumeWithAuth(uploadInfo.getUploadAuth());
            }
        } else if (reqType == 3) {
            //改后的帖子，仍是自己的
            com.ts.zys.bean.mother.PostInfo post = JSONObject.parseObject(jsonString).getObject("artInfo", com.ts.zys.bean.mother.PostInfo.class);
            // setMine is called only for a non-null post; a missing "artInfo" still finishes with
            // a null "post" extra.
            if (post != null) post.setMine();
            setResult(RESULT_OK, new Intent().putExtra("post", post));
            finish();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Failures while disposing are swallowed so stopping the page cannot crash.
        try {
            if (publishDisposable != null && !publishDisposable.isDisposed()) {
                publishDisposable.dispose();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running image upload is kept across stops and released only when the page is destroyed.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
    }

    Disposable uploadDisposable;

    /**
     * Splits one piece of content at image tags and emits each part in order before completing. An
     * exception reports an error on the emitter, and any parts already emitted have still been
     * delivered.
     */
    protected static void emitImageSegments(ObservableEmitter<String> emitter, String item) {
        try {
            List<String> list = ContentUtils.cutStringByImgTag(item);
            for (int j = 0; j < list.size(); j++) {
                emitter.onNext(list.get(j));
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    @Override
    public void finish() {
        // While unpublished, a non-empty title or a body with non-empty filtered text opens the
        // exit dialog instead of closing; an empty page closes at once.
        if (!published) {
            title = titleEdit.getText().toString().trim();
            content = contentEditor.getEditData();
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(ContentUtils.getFilterText(content.trim()))) {
                if (null == exitDialog) {
                    exitDialog = new com.ts.zys.ui.dialog.PublishExitDialog(this);
                    exitDialog.setListener(new ExitDialogListener(this));
                }
                exitDialog.show();
                // Reports the dialog display to the analytics agent after it is shown.
                VdsAgent.showDialog((Dialog) exitDialog);
                return;
            }
        }
        super.finish();
    }

    /** Closes the page without asking to keep the draft. */
    void finishDirectly() {
        // Calls the base finish directly, skipping this class's draft prompt; the draft and dialog
        // paths must close through here, or they would reopen the dialog.
        super.finish();
    }

    /** Opens the gallery to pick a single video. */
    void openVideoSelector() {
        try {
            // Gallery limited to videos, with one selection and preview enabled; the result comes
            // back to onActivityResult under requestVideo.
            SuperPictureSelector.create(this).openGallery(PictureMimeType.ofVideo()).selectionMode(2)
                    .maxSelectNum(1).previewVideo(true).forResult(requestVideo);
        } catch (Exception e) {
            e.printStackTrace();
            // A launch failure is logged and shown as a toast; no selection state changes.
            showToast("视频选择程序启动失败");
        }
    }

    /** Sends the post; only one submission runs at a time. */
    void submitPost() {
        // The requestingFlags[0] flag stops a second submission while one is in flight.
        if (requestingFlags[0]) {
            showToast("正在发布，请稍候...");
            return;
        }
        requestingFlags[0] = true;
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        // New posts send no "artid"; its presence is what makes the server call an edit.
        if (isEditing) {
            params.put("artid", postId);
        }
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("title", title);
        params.put("content", content);
        params.put("anonymous", anonymousToggle.isSelected() ? "1" : "0");
        // A video id makes this a video post and no image list is sent; without one it is sent as
        // an image or text post, even in video mode.
        if (isVideo && !TextUtils.isEmpty(videoId)) {
            params.put("videoid", videoId);
            params.put("type", babyDiary ? "6" : "2");
        } else {
            params.put("type", babyDiary ? "5" : "1");
            // The image list is left out entirely when there are no URLs, rather than sent as an
            // empty array.
            if (imageUrls != null && imageUrls.size() > 0) {
                params.put("img_list", JSONArray.toJSONString(imageUrls));
            }
        }
        HttpClient2.post("https://api.example/v8/abaoma/addrticle", params, 0, this);
    }

    /** Requests a fresh upload credential for the given video. */
    void refreshUploadAuth(String videoId) {
        // Request type 2; the reply resumes the existing upload client in handleSuccessData.
        if (beginRequestWithLoading(2)) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("videoId", videoId);
            HttpClient2.post("https://api.example/v8/upload/ali_vod_refresh", params, 2, this);
        }
    }

    /**
     * Processes the given text on the io scheduler through ContentSegmentSource and delivers the
     * results to ContentSegmentObserver on the main thread. The subscription is not stored, so
     * pausing or destroying the page does not dispose it.
     */
    void processContentSegments(String text) {
        Observable.create(new ContentSegmentSource(this, text)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContentSegmentObserver(this));
    }

    /** Stores the unfinished post as a draft, then closes the page. */
    void saveDraftAndFinish() {
        // Same key pattern as initData and the publish success path, so one draft is kept per
        // video flag, diary flag and user.
        String key = "save_post_" + isVideo + "_" + babyDiary + "_" + application.userInfo.uid;
        com.lzy.okgo.cache.CacheEntity entry = new com.lzy.okgo.cache.CacheEntity<>();
        entry.setKey(key);
        // Stores the local video path and any upload id, so a reopened draft can tell whether the
        // video still has to be uploaded.
        entry.setData(new com.ts.zys.bean.post.PostDraft(title, content, videoSourceUrl, videoId, anonymousToggle.isSelected()));
        entry.setLocalExpire(System.currentTimeMillis());
        // replace overwrites any earlier draft under this key.
        com.lzy.okgo.cache.CacheManager.INSTANCE.replace(key, entry);
        // Closes through finishDirectly so the exit dialog is not shown again for the content just
        // saved.
        finishDirectly();
    }

    /**
     * Runs on the looper of the thread that creates it. It holds the page only weakly, so queued
     * messages do not keep a closed page alive.
     */
    static final class PostHandler extends Handler {
        private final WeakReference<MotherPublishPostActivity> activityRef;

        PostHandler(MotherPublishPostActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            MotherPublishPostActivity activity = activityRef.get();
            // Messages that arrive after the page is gone or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // What 0 hides the loading and shows the message text in msg.obj as a toast; what 1
            // shows the loading; any other value is ignored.
            if (msg.what == 0) {
                activity.dismissLoading();
                activity.showToast((String) msg.obj);
            } else if (msg.what == 1) {
                activity.showLoading();
            }
        }
    }
}
