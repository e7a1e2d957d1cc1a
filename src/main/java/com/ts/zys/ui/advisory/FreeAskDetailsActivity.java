/*
 * Shows the detail page of one free question, identified by the tid extra, and lets the user act
 * on the doctors' replies. initData reads tid, initListeners builds the list with its header,
 * footer and adapter, and loadData requests the detail; every HTTP reply then comes back through
 * handleJson and onAfter, routed by request code. detailsBean holds the last loaded detail and is
 * read by the reward, follow-up and payment actions, so those work only after a successful load.
 * The share dialog's avatar list and share texts are filled by the check-share reply and later
 * read by the dialog's click handlers. The resumed flag decides whether leaving the page stops
 * audio that the reply list is playing.
 */
package com.ts.zys.ui.advisory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ixvivel.jkyrecyclerview.listener.OnItemViewClickListener;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ixvivel.libs.tools.SpanUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.NOScrollGridView;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.musiclib.player.MusicPlayer;
import com.ts.zys.R;
import com.ts.zys.adapter.advisory.AskListAdapter;
import com.ts.zys.adapter.advisory.ImageGridAdapter;
import com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean;
import com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean.ReplyInfoBean;
import com.ts.zys.bean.advisory.AdvisoryFreeAskDetailsBean.TopicInfo;
import com.ts.zys.bean.store.CustomerServiceBean;
import com.ts.zys.config.AppConfig;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.dialog.CommentDialog;
import com.ts.zys.utils.ShareHelper;
import com.ts.zys.utils.market.MarketUtils;

import java.util.ArrayList;
import java.util.List;

/** 免费问详情 */
public class FreeAskDetailsActivity extends BaseAdvisoryActivity implements OnItemViewClickListener<ReplyInfoBean> {

    /**
     * Pull-to-refresh list whose header shows the question and whose rows are the replies.
     */
    private JKYRefreshListView refreshListView; // ListView
    private View headView; // 头
    private JImageView rewardImage; // 头的激励图片
    private TextView statusText; // 提问状态
    private JImageView fastAskImage; // 快速提问
    private AskListAdapter askAdapter; // 问答列表适配器

    /**
     * Set from evaluate_show on each detail load (0 gives true) and set to true after a rating is
     * sent; the rating dialog opens only on a praise while this is false.
     */
    private boolean canComment; // 为true时不弹出评论弹窗
    private boolean resumed; // 是否触发了onResume(即重新回到当前界面),用来防止第一次初始化的时候的onresume()方法，页面第一次初始化的时候是不能触发音乐停止的，否则音频视频会都无法播放
    /**
     * Question id from the launching intent; it is sent with every request here and read directly
     * by the static helpers.
     */
    String tid;

    // 这些数字对应不同的HTTP请求返回参数，不能乱定义
    private final int REQUEST_CODE_LOAD_DETAIL = 0; // 详情
    /**
     * Each code is also an index into requestingFlags, so it must stay a small distinct index;
     * checkShare uses the literal 2, which equals MOREASK_ACCEPT, and relies on that match.
     */
    private final int REQUEST_CODE_ACCEPT = 1; // 采纳
    private final int MOREASK_ACCEPT = 2; // 追问获取参数
    private final int OPEN_MARKET = 3; // 提交评分，成功后跳转应用市场
    private final int PRAISE_REPLY = 4; // 点赞医生

    /**
     * Replaced on each successful detail load; clicks that read it before the first load has
     * finished would find it null.
     */
    private AdvisoryFreeAskDetailsBean detailsBean; // 详情数据实体类实例
    /**
     * Read when the check-share reply arrives: its audio decides whether playback survives leaving
     * the page, and it is passed to the follow-up page. It must be set by then, or the reply
     * branch throws, the exception is caught and nothing opens.
     */
    ReplyInfoBean replyBean; // 续问对应的问答数据
    private AdvisoryFreeAskDetailsBean.AskAdsInfo askAds; // 快速提问的实体数据

    /**
     * Given to the adapter as the follow-up-question click handler.
     */
    private View.OnClickListener moreAskListener = new MoreAskClickListener(this);

    // 不显示加载界面，重新加载详情
    static void reloadDetail(FreeAskDetailsActivity activity) {
        // Uses the same detail request code, so the reply is parsed by the detail branch of
        // handleJson and onAfter ends any running refresh.
        activity.loadDetail(false);
    }

    @Override
    protected final void loadData() {
        // The first load shows the full loading view; later reloads pass false and keep the
        // current content visible.
        loadDetail(true);
    }

    @Override
    protected final void initData() {
        // May be null if the intent lacks the extra; it is then sent as is with every request.
        tid = getIntent().getStringExtra("tid");
    }

    @Override
    protected final void initListeners() {
        baseLayout.setBackgroundColor(0xFFF4F4F4);

        refreshListView = (JKYRefreshListView) findViewById(R.id.act_advisory_free_ask_lv);
        fastAskImage = find(R.id.act_advisory_free_ask_fast);
        click(fastAskImage);

        // Pull-to-refresh is delegated to a listener object that holds this activity.
        refreshListView.setPullableViewListener(new DetailRefreshListener(this));

        // The header is inflated once and kept in headView, since every detail load looks up its
        // child views again through it.
        refreshListView.addHeaderView(headView = View.inflate(this, R.layout.layout_advisory_free_ask_head, null));
        refreshListView.addFooterView(View.inflate(this, R.layout.layout_advisory_free_ask_footer, null));

        rewardImage = find(headView, R.id.act_advisory_free_ask_add_reward);
        statusText = find(headView, R.id.act_advisory_free_ask_status);
        click(rewardImage);

        // The adapter is created before the player observer is added, so the registration below
        // gets a non-null observer.
        refreshListView.setAdapter(askAdapter = new AskListAdapter(this, "0"));
        askAdapter.setMoreAskClickListener(moreAskListener); // 续问
        askAdapter.setListener(this);

        // Lets the adapter follow player state changes; it is removed again in onDestroy so the
        // player does not keep a reference to a finished page.
        MusicPlayer.get().addStateObservable(askAdapter);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        // The add-reward image opens a web page only when a link is present; with an empty link
        // this test fails and the same id reaches the payment branch further down, paying
        // increase_reward instead.
        if (id == R.id.act_advisory_free_ask_add_reward && !TextUtils.isEmpty(detailsBean.getReward_adsimages_link())) {
            Navigator.toAPPWeb(this, detailsBean.getReward_adsimages_link(), null);
            return;
        } else if (id == R.id.act_advisory_free_ask_fast) {
            // The quick-ask image does nothing when there is no ad or its url is empty.
            if (askAds != null && ObjectUtils.noEmpty(askAds.getUrl())) {
                Navigator.toAPPWeb(this, askAds.getUrl(), askAds.getName());
            }
            return;
        } else if (id == R.id.act_advisory_free_ask_head_no_reply_service) {// QQ联系客服
            // Reads the customer service contact; its number is used both for the chat link and
            // for the clipboard fallback.
            CustomerServiceBean customerService = AppConfig.INSTANCE.getCustomerService(this);
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + customerService.getQq();// uin 是客服的qq号码
                // If no installed app can handle the scheme, startActivity throws and the catch
                // below takes over.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // Fallback: copy the number so the user can add the contact by hand; without a
                // clipboard service nothing is shown.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (null != clipboard) {
                    ClipData clip = ClipData.newPlainText("qq", customerService.getQq());
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showToastLong(application, "抱歉，打开QQ失败，已为您复制QQ号到剪切板，您可以打开手机QQ添加客服为好友，然后联系客服");
                }
            }
            return;
        } else if (id == R.id.act_advisory_free_ask_head_reward || id == R.id.act_advisory_free_ask_add_reward) {// 开始打赏
            // Payment payload for raising the reward on the whole question, keyed by tid; the
            // per-reply reward in onClick uses reward_doctors and the doctor's user id instead.
            JSONObject jo = new JSONObject();
            jo.put("money", detailsBean.getIncrease_reward());
            jo.put("uid", application.userInfo.getUid());
            jo.put("tid", tid);
            jo.put("type", "app");
            jo.put("authorid", detailsBean.getTopic_info().getAuthorid());
            // The payment screen reports its outcome to TopicRewardCallback, which holds this
            // activity.
            Navigator.toUnitePay(this, "askreward", tid, jo.toJSONString(), null, new TopicRewardCallback(this));
            return;
        } else if (id == R.id.dialog_share_gethelp_forask_tvshare || id == R.id.dialog_share_gethelp_forask_ivclose) {
            // Both the share button and the close button dismiss the dialog first; only the share
            // button then opens the share sheet.
            shareDialog.dismiss();
            if (id == R.id.dialog_share_gethelp_forask_tvshare) {
                ShareHelper.getInstance().setShareType("1:2").showShareDialog(this, shareUrl, shareTitle, shareContent, shareImage);
            }
            return;
        } else if (id == R.id.dialog_share_gethelp_forask_ivfriend1 || id == R.id.dialog_share_gethelp_forask_ivfriend2 || id == R.id.dialog_share_gethelp_forask_ivfriend3) {
            if (id == R.id.dialog_share_gethelp_forask_ivfriend1) {
                // Each avatar slot opens the photo pager at its own index if that many avatars
                // exist; an empty slot acts as a share button. Example: with one avatar, tapping
                // the second slot dismisses the dialog and opens sharing.
                if (shareFriendAvatars.size() > 0) {
                    new PhotoPager(this).open((ArrayList<String>) shareFriendAvatars);
                } else {
                    shareDialog.dismiss();
                    ShareHelper.getInstance().setShareType("1:2").showShareDialog(this, shareUrl, shareTitle, shareContent, shareImage);
                }
            } else if (id == R.id.dialog_share_gethelp_forask_ivfriend2) {
                if (shareFriendAvatars.size() > 1) {
                    new PhotoPager(this).setCurrent(1).open((ArrayList<String>) shareFriendAvatars);
                } else {
                    shareDialog.dismiss();
                    ShareHelper.getInstance().setShareType("1:2").showShareDialog(this, shareUrl, shareTitle, shareContent, shareImage);
                }
            } else {
                if (shareFriendAvatars.size() > 2) {
                    new PhotoPager(this).setCurrent(2).open((ArrayList<String>) shareFriendAvatars);
                } else {
                    shareDialog.dismiss();
                    ShareHelper.getInstance().setShareType("1:2").showShareDialog(this, shareUrl, shareTitle, shareContent, shareImage);
                }
            }
            return;
        }
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        if (requestCode == REQUEST_CODE_LOAD_DETAIL) {
            try {
                // Any parse failure or null field in this block is caught below and handed to the
                // base class, leaving the previous content on screen.
                detailsBean = JSONObject.parseObject(json, AdvisoryFreeAskDetailsBean.class);
                askAds = detailsBean.getAsk_ads();

                List<ReplyInfoBean> reply_info = detailsBean.getReply_info();
                TopicInfo topic_info = detailsBean.getTopic_info();
                // The adapter gets the accept state and whether the offer differs from "0", which
                // it can use to show accept controls on the replies.
                askAdapter.setAccept(topic_info.getIsaccept(), !TextUtils.equals(topic_info.getOffer(), "0"));

                if (askAds != null && ObjectUtils.noEmpty(askAds.getImages())) {
                    fastAskImage.setVisibility(View.VISIBLE);
                    fastAskImage.display(askAds.getImages());
                } else {
                    fastAskImage.setVisibility(View.GONE);
                }

                // With no replies the header shows the waiting panel and status text; otherwise it
                // shows the reply panel and, when reward_adsimages is 1, the reward image.
                if (detailsBean.getReply_num() == 0) {// 没有回复
                    find(headView, R.id.act_advisory_free_ask_head_have_reply).setVisibility(View.GONE);
                    find(headView, R.id.act_advisory_free_ask_head_no_reply).setVisibility(View.VISIBLE);

                    statusText.setVisibility(View.VISIBLE);
                    rewardImage.setVisibility(View.GONE);

                    if (TextUtils.equals(detailsBean.getTopic_info().getStatus(), "1")) {//已通过
                        statusText.setText("待解答中");
                    } else {//审核中
                        statusText.setText("审核中");
                    }

                    TextView rewardButton = headView.findViewById(R.id.act_advisory_free_ask_head_reward);
                    TextView noReplyTv = headView.findViewById(R.id.act_advisory_free_ask_head_no_reply_tips);
                    // The top-up reward button is only usable when the question has no offer ("0"
                    // or empty) and has passed review (status "1"); it stays INVISIBLE, not GONE,
                    // so the header layout keeps its space.
                    if ("0".equals(topic_info.getOffer()) || TextUtils.isEmpty(topic_info.getOffer())) {
                        if (TextUtils.equals(detailsBean.getTopic_info().getStatus(), "1")) {//已通过
                            rewardButton.setVisibility(View.VISIBLE);
                            find(headView, R.id.act_advisory_free_ask_head_no_reply_tips2).setVisibility(View.VISIBLE);
                            click(rewardButton);
                            noReplyTv.setText("已将您的问题发送给医生，请耐心等待");
                        } else {
                            rewardButton.setVisibility(View.INVISIBLE);
                            find(headView, R.id.act_advisory_free_ask_head_no_reply_tips2).setVisibility(View.GONE);
                            noReplyTv.setText("人工审核问题中，请耐心等待");
                        }
                    } else {
                        rewardButton.setVisibility(View.INVISIBLE);
                        find(headView, R.id.act_advisory_free_ask_head_no_reply_tips2).setVisibility(View.GONE);
                        if (TextUtils.equals(detailsBean.getTopic_info().getStatus(), "1")) {//已通过
                            noReplyTv.setText("已将您的问题发送给医生，请耐心等待");
                        } else {
                            noReplyTv.setText("人工审核问题中，请耐心等待");
                        }
                    }

                    // The contact button is wired on every load that has no replies; setting the
                    // listener again is harmless.
                    click(headView, R.id.act_advisory_free_ask_head_no_reply_service);// QQ联系客服
                } else {// 有回复
                    find(headView, R.id.act_advisory_free_ask_head_have_reply).setVisibility(View.VISIBLE);
                    find(headView, R.id.act_advisory_free_ask_head_no_reply).setVisibility(View.GONE);

                    statusText.setVisibility(View.GONE);
                    // Only the value 1 shows the reward image; any other value hides it, even when
                    // a link exists.
                    if (detailsBean.getReward_adsimages() == 1) {
                        rewardImage.setVisibility(View.VISIBLE);
                        rewardImage.display(detailsBean.getReward_adsimages_imurl());
                    } else {
                        rewardImage.setVisibility(View.GONE);
                    }
                }

                ((TextView) headView.findViewById(R.id.act_advisory_free_ask_head_title)).setText(topic_info.getTitle());
                ((TextView) headView.findViewById(R.id.act_advisory_free_ask_content_tv)).setText(topic_info.getContent());
                ((TextView) headView.findViewById(R.id.act_advisory_free_ask_time_tv)).setText(topic_info.getDateandtime());

                // Found on the activity rather than headView; when the question has pictures,
                // tapping one opens them through ImageItemClickListener with the same url list.
                NOScrollGridView gridView = findViewById(R.id.act_advisory_free_ask_img_ngv);
                List<String> urlList = detailsBean.getTopic_info().getPicName();
                if (urlList != null && !urlList.isEmpty()) {
                    gridView.setAdapter(new ImageGridAdapter(this, urlList));
                    gridView.setOnItemClickListener(new ImageItemClickListener(this, urlList));
                } else {
                    gridView.setVisibility(View.GONE);
                }

                // The reply list is replaced only after the header is filled, so an exception
                // above leaves the old replies in place.
                askAdapter.setData(reply_info);

                loaded = true;
                // Example: evaluate_show 0 gives canComment true, so a later praise does not open
                // the rating dialog; any other value gives false and the dialog appears.
                canComment = detailsBean.getEvaluate_show() != 0 ? false : true;
            } catch (Exception e) {
                // The base class decides how a malformed detail reply is shown.
                super.handleBaseJsonException();
            }
        } else if (requestCode == REQUEST_CODE_ACCEPT) {
            // After accepting an answer the detail is reloaded silently so the list shows the new
            // accept state.
            loadDetail(false);
        } else if (requestCode == MOREASK_ACCEPT) {
            try {
                // Parsed with org.json, whose optInt and optString return 0 or an empty string for
                // missing keys instead of throwing.
                org.json.JSONObject jsonObject = new org.json.JSONObject(json);

                int is_allow_moreask = jsonObject.optInt("is_allow_moreask"); //接口中判断是否显示分享图层页面
                int needsharenums = jsonObject.optInt("needsharenums");//后台配置的值
                shareUrl = jsonObject.optString("shareurl");
                shareImage = jsonObject.optString("shareimg");
                shareTitle = jsonObject.optString("sharetitle");
                shareContent = jsonObject.optString("sharecontent");
                int remaintime = jsonObject.optInt("remaintime");
                int recommend_doctor = jsonObject.optInt("recommend_doctor");

                shareFriendAvatars = new ArrayList<>();
                // When the server neither allows the follow-up nor reports time left, nothing is
                // shown at all.
                if (is_allow_moreask == 1 || remaintime > 0) {
                    // A missing or unparsable friend list gives null, replaced by an empty list so
                    // the size checks below hold.
                    shareFriendAvatars = JSONArray.parseArray(jsonObject.optString("sharefrilist"), String.class);
                    if (shareFriendAvatars == null) {
                        shareFriendAvatars = new ArrayList<>();
                    }
                    // Example: needsharenums 3 with 3 avatars opens the follow-up page; with 1
                    // avatar the dialog shows that 2 are still missing. A missing needsharenums
                    // reads as 0, so any list passes and the follow-up page opens.
                    if (shareFriendAvatars.size() >= needsharenums) {//分享完成，弹出续问界面

                        //当前回答的音频正在播放时，离开页面不停止播放
                        if (MusicPlayer.isPlaying() && replyBean.getSongInfo() != null && MusicPlayer.isCurrMusicIsPlaying(replyBean.getSongInfo())) {
                            // Clearing resumed keeps onPause from stopping this reply's audio
                            // while the follow-up page is on top; onResume sets it back on return.
                            resumed = false;
                        }
                        // The follow-up page gets the rating state, whether a doctor is
                        // recommended (recommend_doctor 1), the reward amount and author id, and
                        // reports back through MoreAskCallback.
                        Navigator.toMoreAsk(this, tid, replyBean, canComment, recommend_doctor == 1, detailsBean.getReward_doctors(), detailsBean.getTopic_info().getAuthorid(), new MoreAskCallback(this));
                    } else {//分享未完成，弹出分享dialog
                        // The dialog and its views are built once and reused; later replies only
                        // refresh its texts, avatars and timer.
                        if (shareDialog == null) {
                            View view = View.inflate(this, R.layout.dialog_share_gethelp_forask, null);
                            timeText1 = view.findViewById(R.id.dialog_share_gethelp_forask_tvtime1);
                            timeText2 = view.findViewById(R.id.dialog_share_gethelp_forask_tvtime2);
                            timeText3 = view.findViewById(R.id.dialog_share_gethelp_forask_tvtime3);
                            timeText4 = view.findViewById(R.id.dialog_share_gethelp_forask_tvtime4);

                            friendImage1 = view.findViewById(R.id.dialog_share_gethelp_forask_ivfriend1);
                            friendImage2 = view.findViewById(R.id.dialog_share_gethelp_forask_ivfriend2);
                            friendImage3 = view.findViewById(R.id.dialog_share_gethelp_forask_ivfriend3);
                            friendImage1.setOnClickListener(this);
                            friendImage2.setOnClickListener(this);
                            friendImage3.setOnClickListener(this);
                            friendLeftText = view.findViewById(R.id.dialog_share_gethelp_forask_tvfriend_left);
                            view.findViewById(R.id.dialog_share_gethelp_forask_tvshare).setOnClickListener(this);
                            view.findViewById(R.id.dialog_share_gethelp_forask_ivclose).setOnClickListener(this);

                            shareDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
                            shareDialog.setContentView(view);
                            shareDialog.setCanceledOnTouchOutside(true);

                            Window window = shareDialog.getWindow();
                            if (window != null) {
                                window.setWindowAnimations(R.style.anim_downup_style);
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                // Width is the screen width minus 60dp; for example a 1080px
                                // screen at density 3 gives 1080 - 180 = 900px.
                                layoutParams.width = ScreenMetrics.getInstance(this).screenWidth - (int) DensityUtil.dip2px(this, 60);
                                layoutParams.gravity = Gravity.CENTER;
                            }
                        }

                        // Example: needsharenums 3 with 1 avatar gives "还差 2人 即可完成助力".
                        String text = "还差 " + (needsharenums - shareFriendAvatars.size()) + "人 即可完成助力";
                        // SpanUtils colors the range starting at index 3, just after "还差 ", where
                        // the missing count begins.
                        friendLeftText.setText(SpanUtils.getString(text, 3, 5, getResources().getColor(R.color.color_black_333333)));

                        if (shareFriendAvatars.size() > 0) {
                            friendImage1.display(shareFriendAvatars.get(0));
                        }
                        if (shareFriendAvatars.size() > 1) {
                            friendImage2.display(shareFriendAvatars.get(1));
                        }
                        if (shareFriendAvatars.size() > 2) {
                            friendImage3.display(shareFriendAvatars.get(2));
                        }

                        // Any message with what 0 still pending is removed first, so only the new
                        // remaintime is queued from here.
                        handler.removeMessages(0);
                        Message msg = new Message();
                        msg.obj = remaintime;
                        msg.what = 0;
                        handler.sendMessage(msg);
                        // The dialog is shown after its texts, avatars and timer message are set.
                        shareDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == OPEN_MARKET) {// 跳转应用市场
            // Set before opening the store so no further praise in this page reopens the rating
            // dialog.
            canComment = true;
            MarketUtils.gotoMarket(this);
        } else if (requestCode == PRAISE_REPLY) {
            // Status 1 marks the reply as praised and 2 as disliked, the same values onClick
            // checks to skip repeated taps.
            praisedUser.setEvaluate_status(!isPraise ? 2 : 1);
            askAdapter.notifyDataSetChanged();
            // Only a praise, and only while canComment is false, leads to the rating dialog; a
            // dislike just updates the row.
            if (isPraise && !canComment) {//评论弹窗

                // The dialog is created once; its callback sends the star count and the optional
                // text with the OPEN_MARKET code, whose success opens the app store.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(this, (stars, content) -> {
                        String sStars = String.valueOf(stars);

                        // Sends nothing when beginRequestWithLoading returns false.
                        if (beginRequestWithLoading(OPEN_MARKET)) {
                            HttpParams params = new HttpParams();
                            params.put("unique_id", application.userInfo.uniqueId);
                            params.put("tid", tid);
                            params.put("type", "2");
                            params.put("comment_star", sStars);
                            if (ObjectUtils.noEmpty(content)) {
                                params.put("comment_content", content);
                            }
                            // The reply lands in the OPEN_MARKET branch of handleJson, and onAfter
                            // then dismisses this dialog whether or not the request succeeded.
                            HttpClient2.post("https://api.askdoctor.example/v8/ask/askcomment", params, OPEN_MARKET, this);
                        }
                    });
                }
                commentDialog.show();
            }
        }
    }

    @Override
    public void onAfter(String json, Exception e, int requestCode) {
        super.onAfter(json, e, requestCode);
        // onAfter runs after each reply, success or failure, so the dialog is closed and the
        // refresh ended in both cases.
        if (requestCode == OPEN_MARKET) {// 提交评分
            if (commentDialog != null) {
                commentDialog.dismiss();
            }
        } else if (requestCode == REQUEST_CODE_LOAD_DETAIL || requestCode == REQUEST_CODE_ACCEPT) {
            refreshListView.onFinishRefresh();
        }
    }

    /**
     * 加载详情
     *
     * @param overlay true时显示加载界面
     */
    private void loadDetail(boolean overlay) {
        // Only the first load passes true; refresh, accept and callback reloads keep the page
        // visible.
        if (overlay) {
            showLoadingDetail();
        }
        HttpParams params = new HttpParams();
        params.put("tid", tid);
        params.put("unique_id", application.userInfo.uniqueId);
        HttpClient2.post("https://api.askdoctor.example/v8/ask/detail", params, REQUEST_CODE_LOAD_DETAIL, this);
    }

    /**
     * 采纳回答
     */
    public void sendRequest4Accept(String pid) {
        // While an accept request is in flight further taps are ignored.
        if (requestingFlags[REQUEST_CODE_ACCEPT]) {
            return;
        }
        // The flag is set before posting so a second tap during the request returns above.
        requestingFlags[REQUEST_CODE_ACCEPT] = true;
        showLoading();

        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("tid", tid);
        params.put("pid", pid);
        HttpClient2.post("https://api.askdoctor.example/v8/ask/accept", params, REQUEST_CODE_ACCEPT, FreeAskDetailsActivity.this);
    }

    //评论
    private CommentDialog commentDialog;
    private boolean isPraise;
    private ReplyInfoBean.UserinfoBean praisedUser;

    /**
     * Stores the target user and direction in fields because handleJson reads them when the reply
     * arrives; a second request started before that would overwrite them.
     */
    private void praiseReply(ReplyInfoBean item, boolean isPraise) {
        // Sends nothing when beginRequestWithLoading returns false.
        if (beginRequestWithLoading(PRAISE_REPLY)) {
            praisedUser = item.getUserinfo();
            this.isPraise = isPraise;

            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.uniqueId);
            params.put("tid", tid);
            params.put("pid", item.getPid());
            // The server receives "good" for a praise and "bad" for a dislike.
            params.put("evaluate", isPraise ? "good" : "bad");
            params.put("source", "app");
            HttpClient2.post("https://api.askdoctor.example/v8/ask/adddocpraise", params, PRAISE_REPLY, this);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler;

    {
        // Created in an instance initializer, so the handler exists before onCreate and before any
        // check-share reply posts to it.
        handler = new AskHandler(this);
    }

    //分享弹窗
    private Dialog shareDialog;
    //所差时间
    TextView timeText1, timeText2, timeText3, timeText4;
    //已分享好友头像
    private JImageView friendImage1, friendImage2, friendImage3;
    //提示信息
    private TextView friendLeftText;

    private String shareUrl;
    private String shareImage;
    private String shareTitle;
    private String shareContent;
    /**
     * Filled by the check-share reply and read by the avatar slot clicks; it is null until the
     * first such reply.
     */
    private List<String> shareFriendAvatars;

    //----------------------------------------------- 生命周期处理 ----------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped unconditionally when the page is destroyed, then the adapter stops
        // observing the player.
        MusicPlayer.get().stopMusic();
        MusicPlayer.get().deleteStateObservable(askAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks that the page has been shown, so the next onPause may stop playback.
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio is stopped when the page goes to the background, unless resumed was cleared before
        // opening the follow-up page.
        if (resumed && MusicPlayer.isPlaying()) {
            MusicPlayer.get().stopMusic();
        }
    }

    //----------------------------------回调方法-----------------------------------

    @Override
    public void onClick(View view, int position, ReplyInfoBean item) {
        switch (view.getId()) {
            case R.id.adapter_advisory_free_ask_parent_like:

                // Tapping like on a reply that is already praised (status 1) sends nothing.
                if (item.getUserinfo().getEvaluate_status() != 1) {
                    praiseReply(item, true);
                }
                break;
            case R.id.adapter_advisory_free_ask_parent_unlike:

                // Tapping dislike on a reply already disliked (status 2) sends nothing.
                if (item.getUserinfo().getEvaluate_status() != 2) {
                    praiseReply(item, false);
                }
                break;
            case R.id.adapter_advisory_free_ask_parent_reward:
                JSONObject jo = new JSONObject();
                jo.put("pid", item.getPid());
                jo.put("money", detailsBean.getReward_doctors());
                jo.put("uid", application.userInfo.getUid());
                jo.put("tid", tid);
                jo.put("type", "app");
                jo.put("authorid", detailsBean.getTopic_info().getAuthorid());
                // Pays the reply's doctor, passing the doctor's user id where the question reward
                // passes tid; the outcome goes to ReplyRewardCallback.
                Navigator.toUnitePay(this, "askreward", item.getUserinfo().getUserid(), jo.toJSONString(), null, new ReplyRewardCallback(this));
                break;
        }
    }

    // 检查续问前的分享情况
    static void checkShare(FreeAskDetailsActivity activity, String pid) {
        // Uses index 2 of requestingFlags, the MOREASK_ACCEPT slot, so taps during a pending check
        // are ignored.
        if (!activity.requestingFlags[2]) {
            activity.requestingFlags[2] = true;
            activity.showLoading();
            HttpParams params = new HttpParams();
            params.put("tid", activity.tid);
            params.put("pid", pid);
            params.put("unique_id", activity.application.userInfo.getUnique_id());
            // Posted with code 2, so the reply is handled by the MOREASK_ACCEPT branch of
            // handleJson.
            HttpClient2.post("https://api.askdoctor.example/v8/ask/checkshare", params, 2, activity);
        }
    }
}
