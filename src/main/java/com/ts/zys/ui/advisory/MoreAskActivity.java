/*
 * Lets the user post a follow-up question with up to three photos on a doctor's answer, and rate
 * that answer. initData reads the thread ids, reward amount and reply from the intent, and
 * initListeners, called from onCreate, uses that reply to show the doctor and the answer, so
 * initData must already have run. Chosen photos are kept in imagePaths and localMedias at matching
 * indexes. On submit, the photos upload one at a time (api 2), each returned path is added to
 * imageJson, and the question then posts (api 0). handleJson and handleResult400 route each
 * response by the api id given to HttpClient2.post; ids 3 and 4 are the comment and the
 * useful/not-useful rating.
 */
package com.ts.zys.ui.advisory;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyimage.zoomable.photopager.OnDeleteListener;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ts.zys.utils.BitmapUtils;
import com.ixvivel.libs.tools.FileUtils;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.SpanUtils;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.dialog.BaseDialog;
import com.ts.zys.ui.dialog.CommentDialog;
import com.ts.zys.ui.dialog.MoreAskTipsDialog;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.utils.market.MarketUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MoreAskActivity extends BaseActivity {
    /**
     * tid comes from the intent and pid from replyInfo; both are sent with the follow-up question
     * and the rating, and they go with authorId into the reward payload.
     */
    private String tid, pid, authorId;
    private TextView likeView;
    private TextView unlikeView;
    private AdvisoryFreeAskDetailsBean.ReplyInfoBean.UserinfoBean doctorInfo;
    private EditText questionEdit;

    private CommentDialog commentDialog;
    /**
     * showDialog opens the tips dialog on start; isCommented stops the comment dialog once a
     * comment exists; evaluateGood holds which rating is in flight until the api 4 response
     * applies it.
     */
    private boolean showDialog, isCommented, evaluateGood;
    /**
     * Reward amount from the intent, passed unchanged as "money" in the reward payment payload.
     */
    private String reward;
    private AdvisoryFreeAskDetailsBean.ReplyInfoBean replyInfo;

    ImageView addImageView; // 照片
    LinearLayout imageLayout;
    private Dialog picDialog;
    /**
     * Local paths of the chosen photos, at most 3. Their order is the upload order and the
     * thumbnail order.
     */
    ArrayList<String> imagePaths;
    /**
     * Upload progress as JSON array text: empty when not started, open while uploading, closed
     * with "]" when done. For two uploads returning a and b it goes "[" then "[\"a\"," then
     * "[\"a\",\"b\"]".
     */
    private String imageJson = "";
    /**
     * Index into imagePaths of the photo whose upload is in flight.
     */
    private int uploadIndex;

    private TextView addImageTips;

    List<LocalMedia> localMedias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content goes into the base layout's dataLayout before any view is looked up, because
        // initListeners finds its views in it.
        layoutInflater.inflate(R.layout.act_advisory_more_ask, dataLayout);
        initListeners();
    }

    @Override
    protected final void initData() {
        // replyInfo must be in the intent: pid and doctorInfo are read from it directly, and later
        // views depend on both.
        final Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        reward = intent.getStringExtra("reward");
        authorId = intent.getStringExtra("authorid");
        showDialog = intent.getBooleanExtra("showDialog", false);
        isCommented = intent.getBooleanExtra("isCommented", false);
        replyInfo = intent.getParcelableExtra("replyInfo");
        pid = replyInfo.getPid();
        doctorInfo = replyInfo.getUserinfo();
        imagePaths = new ArrayList<>();
    }

    @Override
    protected final void initViews() {
        titleText.setText("追问");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        baseLayout.setBackgroundColor(0XFFF4F4F4);
        questionEdit = findViewById(R.id.act_advisory_more_ask_et);
        {
            // 点击按钮
            findViewById(R.id.act_advisory_more_ask_btn).setOnClickListener(this);
            // 照片
            addImageView = (ImageView) find(R.id.act_more_ask_add_image);
            imageLayout = (LinearLayout) find(R.id.act_more_ask_image_layout);
            addImageTips = (TextView) find(R.id.act_more_ask_add_image_tips);
            click(addImageView);
            // The range 0 to 8 covers exactly the heading "添加照片（可选）". It gets the dark color here
            // and the f30 size next, so the hint after the line break keeps the TextView's own
            // style.
            SpannableStringBuilder ssb = SpanUtils.getString("添加照片（可选）\n添加患处、检查报告或其他辅助诊疗的照片资料，最多3张",
                    0, 8, 0xFF333333);
            ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f30)), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addImageTips.setText(ssb);
        }
        // 设置医生信息
        // 头像和姓名
        JImageView faceView = (JImageView) find(R.id.act_advisory_more_ask_doctor_face);
        TextView infoView = (TextView) find(R.id.act_advisory_more_ask_doctor_info);
        faceView.setGifFirstFrame(true).display(doctorInfo.getPhoto());
        infoView.setText(doctorInfo.getUser_real_name());
        // 科室和头衔
        TextView clinicTitleView = (TextView) find(R.id.act_advisory_more_ask_doctor_clinic);
        // The department and title are joined with a full-width ideographic space.
        String cml = String.format(Locale.CHINA, "%s\u3000%s",
                doctorInfo.getDept_show(), doctorInfo.getTitle_name());
        clinicTitleView.setText(cml);
        // 医院等级
        TextView levelView = (TextView) find(R.id.act_advisory_more_ask_doctor_level);
        // The level badge is removed from layout, not just hidden, when the doctor has no hospital
        // level.
        if (TextUtils.isEmpty(doctorInfo.getHos_level())) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            levelView.setText(doctorInfo.getHos_level());
        }
        // 有主页地址时头像和姓名才可点击
        if (!TextUtils.isEmpty(doctorInfo.getApp_url())) {
            click(faceView);
            click(infoView);
        } else {
            faceView.setClickable(false);
            infoView.setClickable(false);
        }
        click(R.id.act_advisory_more_ask_doctor_one_to_one);
        // 回答时间
        TextView timeView = (TextView) find(R.id.act_advisory_more_ask_doctor_time);
        timeView.setText(replyInfo.getDateandtime());
        // 点赞
        {
            // 有用
            likeView = (TextView) find(R.id.act_advisory_more_ask_doctor_like);
            // 没用
            unlikeView = (TextView) find(R.id.act_advisory_more_ask_doctor_unlike);
            // 赋默认值
            updateEvaluateIcons();
            click(likeView);
            click(unlikeView);
        }
        // 回答内容
        TextView answerView = (TextView) find(R.id.act_advisory_more_ask_doctor_content_tv);
        AdvisoryFreeAskDetailsBean.ReplyInfoBean.FlvArr flvArr = replyInfo.getFlvArr();
        // A reply with a video URL shows only its description text, whatever analysis fields it
        // has.
        if (flvArr != null && ObjectUtils.noEmpty(flvArr.getFlvUrl())) {
            answerView.setText(replyInfo.getContent_format().getDes());
        } else {
            AdvisoryFreeAskDetailsBean.ReplyInfoBean.ContentFormatBeanX content = replyInfo.getContent_format();
            // The two-part layout needs both the analysis and the advice; if either is empty, the
            // plain description is shown.
            if (TextUtils.isEmpty(content.getFenxi()) || TextUtils.isEmpty(content.getYijian())) {
                answerView.setText(content.getDes());
            } else {
                SpannableStringBuilder ss = new SpannableStringBuilder("问题分析：");
                // start is the offset of the second heading. "问题分析：" is 5 chars, so with an
                // analysis of 10 chars, 5 + 1 + 10 + 1 = 17, and the bold span covers 17 to 22,
                // which is "指导意见：".
                final int start = ss.append("\n").append(content.getFenxi()).append("\n").length();
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                ss.append("指导意见：").append("\n").append(content.getYijian());
                ss.setSpan(boldSpan, 0, 5, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                // A span object set a second time would only move, so the second heading gets a
                // wrapped copy of the bold style.
                ss.setSpan(CharacterStyle.wrap(boldSpan), start, start + 5, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                answerView.setText(ss);
            }
        }
        // 悬赏
        click(R.id.act_advisory_more_ask_doctor_reward);
        // 根据传入参数自动弹出提示框
        if (showDialog) {
            // The tips dialog reports clicks to this activity, and its buy-now button arrives in
            // doClickAction as dialog_more_ask_tips_buy_now.
            BaseDialog tipsDialog = new MoreAskTipsDialog(this, doctorInfo).setClickListener(this);
            tipsDialog.show();
            // Reports the shown dialog to the GrowingIO agent. Every dialog shown here is paired
            // with this call.
            VdsAgent.showDialog((Dialog) tipsDialog);
        }
    }

    /**
     * evaluate_status 1 selects the useful icon and 2 the not-useful icon; any other value leaves
     * both normal.
     */
    private void updateEvaluateIcons() {
        int likeRes = doctorInfo.getEvaluate_status() == 1 ? R.drawable.ic_freeask_like_selected : R.drawable.ic_freeask_like_normal;
        likeView.setCompoundDrawablesWithIntrinsicBounds(likeRes, 0, 0, 0);
        int unikeRes = doctorInfo.getEvaluate_status() == 2 ? R.drawable.ic_freeask_unlike_selected : R.drawable.ic_freeask_unlike_normal;
        unlikeView.setCompoundDrawablesWithIntrinsicBounds(unikeRes, 0, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 图片选择
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 188 is the request code given by both the camera and the gallery pickers.
            if (requestCode == 188) {
                if (imagePaths == null) imagePaths = new ArrayList<>();
                // The pickers ask only for the remaining slots, so the picks are added to those
                // already chosen. localMedias is kept index-aligned with imagePaths; removals
                // below delete the same index from both lists.
                for (LocalMedia localMedia : SuperPictureSelector.obtainMultipleResult(data)) {
                    localMedias.add(localMedia);
                    imagePaths.add(localMedia.getPath());
                }
                updateAddImageVisibility();
                refreshImageViews();
            }

        }

    }

    /**
     * Rebuilds every thumbnail from imagePaths. Each image and its delete button carry their path
     * as a tag, so handlers find the index again with indexOf.
     */
    private void refreshImageViews() {
        imageLayout.removeAllViews();
        for (final String path : imagePaths) {
            LinearLayout parentView = imageLayout;
            View view = View.inflate(this, R.layout.layout_fast_ask_image, null);
            JImageView jiv = (JImageView) find(view, R.id.layout_fast_ask_image_jiv);
            jiv.displayFile(path);
            jiv.setTag(path);
            jiv.setOnClickListener(v -> openImagePreview(v));
            ImageView del = view.findViewById(R.id.layout_fast_ask_image_del);
            del.setTag(path);
            del.setOnClickListener(v -> removeImage(v));
            parentView.addView(view);
        }
    }

    /**
     * Called by the photo pager with the position deleted there. The size check ignores a position
     * that is no longer in the list.
     */
    private OnDeleteListener photoListener = new OnDeleteListener() {
        @Override
        public void delete(int position) {
            if (imagePaths.size() > position) {
                imagePaths.remove(position);
                localMedias.remove(position);
                refreshImageViews();
                updateAddImageVisibility();
            }
        }
    };

    final void openImagePreview(View view) {
        // The index is found by path, so if one path was picked twice, the first copy is the one
        // opened.
        int start = imagePaths.indexOf((String) view.getTag());
        new PhotoPager(this)
                .setCurrent(start)
                .setDelete(photoListener)
                .open(imagePaths);
    }

    /**
     * Removes the same index from both lists and from imageLayout without rebuilding. This relies
     * on refreshImageViews having added a child for each path in list order.
     */
    final void removeImage(View view) {
        String path = (String) view.getTag();
        int index = imagePaths.indexOf(path);
        imagePaths.remove(index);
        localMedias.remove(index);
        imageLayout.removeViewAt(index);
        addImageView.setVisibility(View.VISIBLE);
        updateAddImageVisibility();
    }

    /**
     * Three photos hide the add button. Any photo hides the hint; for example, with 2 photos the
     * hint is gone and the button stays.
     */
    final void updateAddImageVisibility() {
        if (imagePaths.size() >= 3) {
            addImageView.setVisibility(View.GONE);
            addImageTips.setVisibility(View.GONE);
        } else if (imagePaths.size() > 0) {
            addImageTips.setVisibility(View.GONE);
            addImageView.setVisibility(View.VISIBLE);
        } else {
            addImageTips.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        switch (id) {
            case R.id.act_more_ask_add_image:
                // Only the first tap, when the picker dialog is created, also starts a new
                // imagePaths list; later taps keep the photos already chosen.
                if (picDialog == null) {
                    imagePaths = new ArrayList<>();
                    picDialog = DialogUtils.makeDialogForGetPic(this, this);
                }
                picDialog.show();
                VdsAgent.showDialog(picDialog);
                break;
            case R.id.dialog_for_getpic_btn_camera:
                picDialog.cancel();
                // The camera opens only while a slot is free, and only when the permission
                // callback reports 0. maxSelectNum asks for the free slots, so with 1 photo chosen
                // it is 2.
                if (imagePaths.size() < 3) {
                    PermissionUtils.hiPermissionCamera(this, "拍照", i -> {
                        if (i != 0) return;
                        SuperPictureSelector
                                .create(MoreAskActivity.this)
                                .openCamera(SuperPictureSelector.ofImage())
                                .compress(true)
                                .maxSelectNum(3 - imagePaths.size())
                                .forResult(188);
                    });
                }
                break;
            case R.id.dialog_for_getpic_btn_photos:
                picDialog.cancel();
                // Multiple selection in the gallery, also limited to 3 minus the photos already
                // chosen.
                PermissionUtils.hiPermissionSelectPicture(this, "选择图片", i -> {
                    SuperPictureSelector
                            .create(MoreAskActivity.this)
                            .openGallery(SuperPictureSelector.ofImage())
                            .selectionMode(SuperPictureSelector.MODE_MULTIPLE)
                            .compress(true)
                            .maxSelectNum(3 - imagePaths.size())
                            .forResult(188);
                });
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                picDialog.cancel();
                break;
            case R.id.act_advisory_more_ask_btn:
                //提交追问
                String question = questionEdit.getText().toString().trim();
                if (TextUtils.isEmpty(question)) {
                    showToast("请输入您的追问内容");
                    return;
                }
                // Length is counted in Java chars after trimming, so "你好" fails and any 5 Chinese
                // characters pass.
                if (question.length() < 5) {
                    showToast("追问不得少于5个字");
                    return;
                }
                if (imagePaths != null && imagePaths.size() > 0) {
                    // An imageJson closed with "]" means every image has already been uploaded, so a
                    // second tap submits without uploading again. It is not reset when the images
                    // change after that. An open imageJson means a chain is still running, so the
                    // tap is ignored; a failed upload clears it.
                    if (imageJson.endsWith("]")) {
                        submitQuestion();
                    } else if (TextUtils.isEmpty(imageJson)) {
                        uploadIndex = 0;
                        imageJson = "[";
                        uploadImage(imagePaths.get(0));
                    }
                } else {
                    // With no photos imageJson is cleared, so submitQuestion leaves the imgs field
                    // out.
                    imageJson = "";
                    submitQuestion();
                }
                break;
            case R.id.act_advisory_more_ask_doctor_face:
            case R.id.act_advisory_more_ask_doctor_info: //进入个人空间
                Navigator.toAPPWeb(this, doctorInfo.getApp_url(), doctorInfo.getUser_real_name());
                break;
            // A tap on the rating that is already selected sends nothing.
            case R.id.act_advisory_more_ask_doctor_like: // 有用
                if (doctorInfo.getEvaluate_status() != 1) {
                    submitEvaluate(true);
                }
                break;
            case R.id.act_advisory_more_ask_doctor_unlike: // 没有用
                if (doctorInfo.getEvaluate_status() != 2) {
                    submitEvaluate(false);
                }
                break;
            // The inline consult button and the tips dialog's buy-now button share this branch.
            // With no homepage the screen closes after the notice. If the doctor is offline, the
            // screen closes only when the user confirms.
            case R.id.act_advisory_more_ask_doctor_one_to_one: // 立即咨询
            case R.id.dialog_more_ask_tips_buy_now: // 立即咨询
                if (TextUtils.isEmpty(doctorInfo.getApp_url())) {
                    DialogUtils.showConfirmDialog(this, "该医生暂未开通私人医生服务", "咨询其他专科医生", null, ret -> finish());
                } else {
                    if (TextUtils.equals("offline", doctorInfo.getServer_status())) {
                        DialogUtils.showConfirmDialog(this, "该医生不在线，您可以咨询其他医生", "确定", "取消", ret -> {
                            if (ret) finish();
                        });
                    } else {
                        Navigator.toAPPWeb(this, doctorInfo.getApp_url(), doctorInfo.getUser_real_name());
                    }
                }
                break;
            case R.id.act_advisory_more_ask_doctor_reward: // 悬赏
                // The reward details go to the unified payment screen as one JSON string. Its
                // callback closes this screen in every case and shows the thanks toast only when
                // extData is not empty.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pid", pid);
                jsonObject.put("money", reward);
                jsonObject.put("uid", application.userInfo.getUid());
                jsonObject.put("tid", tid);
                jsonObject.put("type", "app");
                jsonObject.put("authorid", authorId);
                Navigator.toUnitePay(this, "askreward", doctorInfo.getUserid(), jsonObject.toJSONString(), null, extData -> {
                    if (!TextUtils.isEmpty(extData)) {
                        showToast("打赏成功");
                    }
                    finish();
                });
                break;
        }
    }

    final void openClassPage() {
        // Opens the doctor's class URL in the in-app web page, titled with the doctor's name.
        Navigator.toAPPWeb(this, doctorInfo.getClass_url(), doctorInfo.getUser_real_name());
    }

    private void submitQuestion() {
        // requestingFlags[0] matches api id 0. It is set before the post, so a second call while
        // the question is pending returns at once.
        if (requestingFlags[0]) return;
        String question = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            showToast("请输入您的追问内容");
            return;
        }
        if (question.length() < 5) {
            showToast("追问不得少于5个字");
            return;
        }
        requestingFlags[0] = true;
        showLoading();
        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("tid", tid);
        params.put("pid", pid);
        params.put("content", question);
        // In the upload chain this is the closed array of server paths, for example
        // "[\"a\",\"b\"]".
        if (!TextUtils.isEmpty(imageJson)) params.put("imgs", imageJson);
        HttpClient2.post("https://api.example/v8/ask/questions_again", params, 0, this);
    }

    private void uploadImage(String path) {
        // No photo uploads while the question post is pending, and a second upload call is dropped
        // while flag 2 is set.
        if (requestingFlags[0]) {
            showToast("问题正在提交，请稍候");
            return;
        }
        if (requestingFlags[2]) return;
        showLoading();
        HttpParams params = new HttpParams();
        try {
            // The re-encoded copy is written to appDir under the source file's name;
            // "/x/DCIM/p.jpg" becomes appDir + "p.jpg".
            params.put("img", FileUtils.Stream2File(BitmapUtils.BitmapToStream(2000, 2000, path),
                    application.appDir + path.substring(path.lastIndexOf("/") + 1)));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片上传失败");
            dismissLoading();
        }
        HttpClient2.post("https://api.example/v8/upload", params, 2, this);
    }

    private void submitEvaluate(boolean value) {
        // evaluateGood is stored only when the request starts, so handleJson knows which rating to
        // apply.
        if (beginRequestWithLoading(4)) {
            this.evaluateGood = value;
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.uniqueId);
            params.put("tid", tid);
            params.put("pid", replyInfo.getPid());
            params.put("evaluate", value ? "good" : "bad");
            params.put("source", "app");
            HttpClient2.post("https://api.example/v8/ask/adddocpraise", params, 4, this);
        }
    }

    @Override
    protected void handleJson(int api, String data) {
        super.handleJson(api, data);
        // A successful follow-up returns RESULT_OK to the caller and closes the screen.
        if (api == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (api == 2) {
            JSONObject json = JSONObject.parseObject(data);
            // The server's "img" field is the stored path that goes into imageJson.
            final String filePath = json.getString("img");
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
                showToast("图片上传失败");
                return;
            } else {
                // The last photo closes the array and submits. Any other photo adds a comma, moves
                // to the next index and uploads it; with 3 photos, indexes 0 and 1 add commas and
                // index 2 closes.
                if (uploadIndex == imagePaths.size() - 1) {
                    imageJson = imageJson + "\"" + filePath + "\"]";
                    submitQuestion();
                } else {
                    uploadIndex++;
                    imageJson = imageJson + "\"" + filePath + "\",";
                    uploadImage(imagePaths.get(uploadIndex));
                }
            }
        } else if (api == 3) { // 提交评论
            // After a comment posts, no more comment prompts appear and the app store page opens.
            isCommented = true;
            MarketUtils.gotoMarket(this);
        } else if (api == 4) { // 评价
            setResult(RESULT_OK);
            // The new rating is stored locally, so the icons and the like/unlike checks update
            // without a reload.
            doctorInfo.setEvaluate_status(evaluateGood ? 1 : 2);
            updateEvaluateIcons();
            // The comment prompt follows only a useful rating when no comment exists yet. It is
            // built once and reused.
            if (evaluateGood && !isCommented) {
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(this, (score, comment) -> {
                        // The star score is sent as its decimal string.
                        String rate = String.valueOf(score);
                        if (beginRequestWithLoading(3)) {
                            HttpParams params = new HttpParams();
                            params.put("unique_id", application.userInfo.uniqueId);
                            params.put("tid", tid);
                            params.put("type", "2");
                            params.put("comment_star", rate);
                            if (ObjectUtils.noEmpty(comment)) {
                                params.put("comment_content", comment);
                            }
                            HttpClient2.post("https://api.example/v8/ask/askcomment", params, 3, this);
                        }
                    });
                }
                commentDialog.show();
                VdsAgent.showDialog((Dialog) commentDialog);
            }
        }
    }

    @Override
    protected void handleResult400(int api, String data) {
        super.handleResult400(api, data);
        if (api == 0) {
            // This exact message means the follow-up was accepted for moderation, so the screen
            // closes as if it had succeeded.
            if ("追问成功，您的追问正在审核中".equals(data)) {
                finish();
            }
        } else if (api == 2) {
            // Clearing imageJson lets the next submit tap restart uploading from the first photo.
            imageJson = "";
        }
    }


    @Override
    public void onAfter(String response, Exception e, int api) {
        super.onAfter(response, e, api);
        // The comment dialog closes once its request completes.
        if (api == 3 && commentDialog != null) commentDialog.dismiss();
        // A failed upload ends the chain, so the next tap starts it again from the first image.
        if (api == 2 && e != null) imageJson = "";
    }
}
