/*
 * Runs the quick-consult screen: the user picks a patient record, writes a description of at least
 * 20 characters, attaches up to four images and chooses one of two service options, then pays if
 * needed and is sent into a team chat. Startup fires requests 0, 1 and 3 in parallel, plus request
 * 7 or 2 depending on whether a group id is cached for this uid. All network replies arrive in
 * handleSuccessData, handleNetError, handleResult400 and onAfter, and are told apart by the
 * integer request type. A draft of the description, images and service choice is cached and
 * restored on the next visit. A pending unfinished order can be resumed or refunded through a
 * shared dialog.
 */
package com.ts.zys.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.views.TitleView;
import com.lzy.okgo.model.HttpParams;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseWhiteActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.ask.FastAskShowListAdapter;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.bean.ask.AskCache;
import com.ts.zys.bean.ask.AskPriceInfo;
import com.ts.zys.common.dict.GenderHelper;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.dialog.ArchivesSelectDialog;
import com.ts.zys.utils.AgeHelper;
import com.ts.zys.utils.AskCacheStore;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.GroupHelper;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.utils.YunxinUtils;
import com.ts.zys.views.marquee.VerticalMarqueeView;
import com.ts.zys.views.voicewave.BottomVoiceView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastAskActivity extends BaseWhiteActivity implements OnChildBeanClickListener<PatientInfo> {

    EditText descriptionEdit;
    /**
     * Null until a patient is chosen; the ask-now click stops with a toast while this is null.
     */
    private PatientInfo selectedArchive;
    private TextView whoText;
    TextView needInputText;
    private TextView addImageTips, priceText, askNowText;
    ImageView addImageView;
    LinearLayout imageLayout;
    private LinearLayout imageLayoutParent;
    List<PatientInfo> archiveList;
    /**
     * Index of the chosen record in archiveList, passed to the selection dialog; -1 means the
     * record is not one of the list rows, as with one picked from history.
     */
    private int selectedPosition;
    ArchivesSelectDialog selectArchivesDialog;
    private View znSelectView, zdySelectView;
    private VerticalMarqueeView showListView;
    private Dialog picDialog;
    /**
     * Created lazily on the first image-button click or when a cached draft or picker result
     * supplies images; kept index-aligned with localMedia and with the child views of imageLayout.
     */
    ArrayList<String> imagePaths;
    /**
     * True for the option behind znSelectView, which maps to order type "1"; false maps to "2".
     */
    private boolean isZn;
    /**
     * normalPrice is the listed price of the chosen option; firstPrice is the price shown in bold,
     * which equals normalPrice unless a first-order price applies.
     */
    private float firstPrice, normalPrice;
    /**
     * Counts how many of requests 0, 1 and 3 have finished by success, network error or 400; the
     * base class success and after hooks run only when it reaches 3.
     */
    private int loadCount;
    private AskPriceInfo priceInfo;
    /**
     * When true, ask-now passes couponCode and price "0" to goPay, which skips payment, and
     * selectService leaves priceText untouched.
     */
    private boolean priceFree;
    private String groupId, couponCode, genderText, ageText;
    /**
     * Set by openChatAndFinish so onDestroy does not write back the draft that was just cleared.
     */
    private boolean skipCacheSave;
    /**
     * content holds the validated description of the current submission; lastContent and
     * lastImages hold the pending order's text and "_###_"-joined image paths for resuming or
     * re-caching it.
     */
    private String content, lastContent, lastImages;

    @Override
    protected final void setupTitle(TitleView titleView) {
        titleView.addLeftImg().setTitle("极速咨询");
    }

    @Override
    protected final void showLoadingView() {
        baseLayout.setBackgroundColor(0xfff1f1f1);
        descriptionEdit = (EditText) find(R.id.act_fast_ask_description);
        whoText = (TextView) find(R.id.act_fast_ask_for_who);
        needInputText = (TextView) find(R.id.act_fast_ask_need_input);
        addImageTips = (TextView) find(R.id.act_fast_ask_add_image_tips);
        priceText = (TextView) find(R.id.act_fast_ask_price);
        addImageView = (ImageView) find(R.id.act_fast_ask_add_image);
        imageLayout = (LinearLayout) find(R.id.act_fast_ask_image_layout);
        imageLayoutParent = (LinearLayout) find(R.id.act_fast_ask_image_layout_parent);
        znSelectView = find(R.id.act_fast_ask_service_select_zn);
        zdySelectView = find(R.id.act_fast_ask_service_select_zdy);
        askNowText = (TextView) find(R.id.act_fast_ask_ask_now);
        showListView = (VerticalMarqueeView) find(R.id.act_fast_ask_show_list_vmv);
        click(R.id.act_fast_ask_import_history);
        click(R.id.act_fast_ask_voice);
        click(askNowText);
        click(whoText);
        click(addImageView);
        click(addImageTips);
        click(znSelectView);
        click(zdySelectView);
        // The text is 34 characters: two 11-character lines, each followed by a newline, then a
        // 10-character line, so range 24 to 34 styles exactly the third line in grey and a smaller
        // size.
        SpannableString ss = new SpannableString("添加患处照片、检查报告\n或者其他辅助诊疗的资料\n照片仅自己和医生可见");
        ss.setSpan(new ForegroundColorSpan(0xff888888), 24, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f22)), 24, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addImageTips.setText(ss);

        descriptionEdit.setHint(hintText2);
        // The hint shows only while the field is unfocused; the text watcher below clears it again
        // on any edit.
        descriptionEdit.setOnFocusChangeListener((v, hasFocus) -> setDescriptionHint(hasFocus));
        showLoading();
        showHint("", false);
        // These three calls are requests 0, 1 and 3, the ones loadCount waits for before the base
        // success and after hooks run.
        loadPatientInfo();
        loadCoupon();
        loadServiceInfo();
        // The group id is cached per uid; without it request 7 fetches one and then checks the
        // conversation status, otherwise the status check (request 2) runs at once.
        groupId = cacheHelper.getStringData("jswz_groupid_" + application.userInfo.getUid(), null);
        if (TextUtils.isEmpty(groupId)) {
            requestGroupId(7);
        } else {
            loadConversationStatus();
        }
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the hint after every edit, so even deleting all text while focused leaves
                // no hint.
                setDescriptionHint(true);
            }
        });
        voiceView = (BottomVoiceView) findViewById(R.id.act_fastask_bottomvoice);
        voiceView.setStartReadyText("你说，我听");
        // Inserts recognized speech at the cursor; for example "abc" with the cursor at 1 and
        // result "XY" gives "aXYbc" with the cursor at 3. With no cursor (-1) the text is
        // appended.
        voiceView.setOnRecognitionResultListener(text -> {
            int index = descriptionEdit.getSelectionStart();
            StringBuffer stringBuffer = new StringBuffer(descriptionEdit.getText().toString());
            if (index != -1) {
                stringBuffer.insert(index, text);
            } else {
                stringBuffer.append(text);
                index = 0;
            }
            descriptionEdit.setText(stringBuffer);
            descriptionEdit.setSelection(index + text.length());
            descriptionEdit.requestFocus();
        });
    }

    /**
     * Shown as the description hint at start and whenever the field loses focus.
     */
    private String hintText2 = "请描述发病时间，主要症状，病情变化，治疗经过以及想要获得的帮助，我们将为你接通专科医生进行回复，并确保隐私安全";

    final void setDescriptionHint(boolean show) {
        descriptionEdit.setHint(show ? "" : hintText2);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent, then uses the same id switch as the base class
        // flow.
        VdsAgent.onClick(this, view);
        doClickAction(view.getId());
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.act_fast_ask_import_history:
                // A record picked from history becomes a selection holding only its jkdaid as id,
                // at position -1; a jkdaid of 0 or less clears the selection.
                Navigator.toAskRecord(this, (record) -> setSelectedArchive(record.getJkdaid() <= 0 ? null : new PatientInfo(String.valueOf(record.getJkdaid())), -1));
                break;
            case R.id.title_tv_right:
                showToast("还不知道分享什么");
                break;
            case R.id.act_fast_ask_service_select_zn:
                selectService(true);
                break;
            case R.id.act_fast_ask_service_select_zdy:
                selectService(false);
                break;
            case R.id.act_fast_ask_voice:
                // The voice panel opens only after the audio recording permission is granted.
                PermissionUtils.hiPermissionRecordAudio(FastAskActivity.this, "语音功能", () -> voiceView.show(true));
                break;
            case R.id.act_fast_ask_for_who:
                // The dialog is built once and refreshed with the current list and position on
                // each open.
                if (selectArchivesDialog == null) {
                    selectArchivesDialog = new ArchivesSelectDialog(this, this);
                }
                selectArchivesDialog.setData(archiveList);
                selectArchivesDialog.setSelectPosition(selectedPosition);
                selectArchivesDialog.show();
                VdsAgent.showDialog((Dialog) selectArchivesDialog);
                break;
            case R.id.act_fast_ask_add_image:
            case R.id.act_fast_ask_add_image_tips:
                // The picture dialog is created with this activity as its click listener, so its
                // cancel, camera and gallery buttons come back through this switch; imagePaths is
                // ensured non-null before either picker can run.
                if (picDialog == null) {
                    if (imagePaths == null) {
                        imagePaths = new ArrayList<>();
                    }
                    picDialog = DialogUtils.makeDialogForGetPic(this, this);
                }
                picDialog.show();
                VdsAgent.showDialog(picDialog);
                break;
            case R.id.act_fast_ask_ask_now:
                // Checks run in order: a patient must be chosen, the trimmed text must be
                // non-empty, then at least 20 characters long; for example a 19-character
                // description stops at the length toast.
                if (selectedArchive == null) {
                    showToast("请选择问诊对象");
                    return;
                }
                String content = descriptionEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入病情描述");
                    return;
                }
                if (content.length() < 20) {
                    showToast("请输入大于20字的病情描述，描述过于简单可能影响医生判断");
                    return;
                }
                this.content = content;
                // With priceFree the coupon code is sent as the order type at price "0"; otherwise
                // the order type is "1" or "2" and the price is normalPrice formatted with "#.##",
                // so 0.0 becomes "0" and goPay skips payment.
                if (priceFree) {
                    goPay(couponCode, "0");
                } else {
                    goPay(isZn ? "1" : "2", priceFormat.format(normalPrice));
                }
                // Saves the draft under the selected patient's id so it can be restored if the
                // user comes back.
                AskCacheStore.setCache(cacheHelper, selectedArchive.getId(), content, couponCode, imagePaths);
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                picDialog.cancel();
                break;
            case R.id.dialog_for_getpic_btn_camera:
                picDialog.cancel();
                // The camera opens only while fewer than four images are attached; the result
                // arrives in onActivityResult under request code 188.
                if (imagePaths.size() < 4) {
                    PermissionUtils.hiPermissionCamera(FastAskActivity.this, "拍照", () -> SuperPictureSelector.create(FastAskActivity.this).openCamera()
                            .forResult(188));
                }
                break;
            case R.id.dialog_for_getpic_btn_photos:
                picDialog.cancel();
                // The gallery allows only the remaining slots, 4 minus the current count, and
                // pre-checks the media already chosen so the returned list holds the full
                // selection.
                PermissionUtils.hiPermissionSelectPicture(FastAskActivity.this, "选择图片", () -> SuperPictureSelector.create(FastAskActivity.this).openGallery()
                        .maxSelectNum(4 - imagePaths.size())           // 最大图片选择数量
                        .checkedList(localMedia)
                        .forResult(188));
                break;
            case R.id.view_neterror_tv_btn:
                // Retry from the network error view resets the counter so the three reloads again
                // gather to 3 before the base hooks run.
                loadCount = 0;
                showHint("正在加载服务", false);
                loadPatientInfo();
                loadCoupon();
                loadServiceInfo();
                break;
        }
    }

    /**
     * Picker entries matching imagePaths one to one; it is passed back to the gallery as the
     * checked list.
     */
    List<LocalMedia> localMedia = new ArrayList<>();

    private void goPay(String orderType, String price) {
        // An empty price or exactly "0" skips payment and goes straight to submission.
        if (TextUtils.isEmpty(price) || price.equals("0")) {
            submitLater();
            return;
        }
        // Gender and age text are kept in fields because a failed submission and the chat opening
        // both build the "[gender,age]description" prefix from them.
        genderText = GenderHelper.getInstance().getGenderString(selectedArchive.getGender());
        ageText = AgeHelper.getAgeOrDayByBirth(selectedArchive.getBirth_date());
        // Ordered so the keys keep their order; values are escaped by the serializer
        JSONObject payInfo = new JSONObject(true);
        payInfo.put("uid", String.valueOf(application.userInfo.getUid()));
        payInfo.put("unique_id", String.valueOf(application.userInfo.getUnique_id()));
        payInfo.put("price", price);
        payInfo.put("jkdaid", String.valueOf(selectedArchive.getId()));
        payInfo.put("age", String.valueOf(ageText));
        payInfo.put("sex", String.valueOf(genderText));
        payInfo.put("nickname", String.valueOf(selectedArchive.getName()));
        payInfo.put("from_id", "kwapp_jszx");
        // Newlines in the description are sent as "<br>" in the payment payload.
        payInfo.put("content", content.replaceAll("\n", "<br>"));
        // Only a RESULT_OK payment result leads to order submission; any other result leaves the
        // user on this screen.
        Navigator.toUnitePay(this, "jszx", orderType, payInfo.toJSONString(), null, (code, msg, orderId) -> {
            if (code == RESULT_OK) {
                submitLater();
            }
        });
    }

    @Override
    protected final void handleSuccessData(int type, String content, String message) {
        // Type 0 is the patient record list from loadPatientInfo.
        if (type == 0) {
            // The counter is raised before parsing, so a malformed reply still counts toward the
            // three startup loads.
            ++loadCount;
            if (loadCount == 3) {
                super.handleSuccessData(type, content, message);
            }
            try {
                ListResponse<PatientInfo> response = JSONObject.parseObject(content, new TypeReference<ListResponse<PatientInfo>>() {
                });
                if (response == null) {
                    return;
                }
                archiveList = response.getList();
                if (ObjectUtils.isEmptyList(archiveList)) {
                    setSelectedArchive(null, 0);
                    return;
                }
                boolean findArchive = false;
                // The record id last cached by the draft store is preferred if it is still in the
                // list.
                String archiveId = AskCacheStore.getSelectArchives(cacheHelper);
                if (ObjectUtils.noEmpty(archiveId)) {
                    for (int i = 0; i < archiveList.size(); i++) {
                        if (TextUtils.equals(archiveList.get(i).getId(), archiveId)) {
                            findArchive = true;
                            setSelectedArchive(archiveList.get(i), i);
                            break;
                        }
                    }
                }
                // Without a cached match, a single record is picked automatically; with several,
                // nothing is selected and position is -1.
                if (!findArchive) {
                    if (archiveList.size() == 1) {
                        setSelectedArchive(archiveList.get(0), 0);
                    } else {
                        setSelectedArchive(null, -1);
                    }
                }
            } catch (Exception e) {
                handleBaseJsonException();
            }
        } else if (type == 1) {
            ++loadCount;
            if (loadCount == 3) {
                super.handleSuccessData(type, content, message);
            }
            try {
                // Type 1 is the reply to loadCoupon, parsed as the price info for both service
                // options and the showcase list.
                priceInfo = JSONObject.parseObject(content, AskPriceInfo.class);
                ((TextView) find(R.id.act_fast_ask_zdy_price)).setText(String.format("\u00a5 %s", priceFormat.format(priceInfo.getZdyzxtwojin())));
                ((TextView) find(R.id.act_fast_ask_zdy_msg1)).setText(priceInfo.getZdyzxmsg1());
                ((TextView) find(R.id.act_fast_ask_zdy_msg2)).setText(priceInfo.getZdyzxmsg2());
                ((TextView) find(R.id.act_fast_ask_zn_price)).setText(String.format("\u00a5 %s", priceFormat.format(priceInfo.getZnzxtwojin())));
                ((TextView) find(R.id.act_fast_ask_zn_msg1)).setText(priceInfo.getZnzxmsg1());
                ((TextView) find(R.id.act_fast_ask_zn_msg2)).setText(priceInfo.getZnzxmsg2());
                ((TextView) find(R.id.act_fast_ask_show_list_title)).setText(priceInfo.getJszxshowtitle1());
                ((TextView) find(R.id.act_fast_ask_service_number)).setText(priceInfo.getJszxshowtitle2());
                showListView.setAdapter(new FastAskShowListAdapter(priceInfo.getJszxshowlist()));

                // Restores a saved draft: its text, its service option (order type "1" means
                // isZn), and only those cached image paths whose files still exist.
                AskCache cache = AskCacheStore.getCache(cacheHelper);
                if (cache != null) {
                    descriptionEdit.setText(cache.content);
                    isZn = TextUtils.equals(cache.orderType, "1");
                    if (ObjectUtils.noEmptyList(cache.picFilePath)) {
                        for (String path : cache.picFilePath) {
                            // Missing files are skipped, so a draft with three paths of which one
                            // was deleted restores two images.
                            if (!new File(path).exists()) {
                                continue;
                            }
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setChecked(true);
                            localMedia.setPath(path);
                            this.localMedia.add(localMedia);
                        }
                        if (ObjectUtils.noEmptyList(this.localMedia)) {
                            imagePaths = new ArrayList<>();
                            for (LocalMedia media : this.localMedia) {
                                imagePaths.add(media.getPath());
                            }
                            updateImageAddVisibility();
                            refreshImageViews();
                        }
                    }
                }
                // Must run after priceInfo is set, since selectService returns early while
                // priceInfo is null; with no cache it selects the option isZn already holds, false
                // by default.
                selectService(isZn);
            } catch (Exception e) {
                handleBaseJsonException();
            }
        } else if (type == 2) {
            try {
                // Type 2 is the conversation status for the cached group; any status other than
                // "close", including an empty one, counts as a consultation in progress.
                org.json.JSONObject jsonObject = new org.json.JSONObject(content);
                String status = jsonObject.optString("status");
                if (!"close".equals(status)) {
                    showToast("正在极速咨询中，请继续与医生沟通");
                    // Tells any open chat to close before this screen opens the team chat in its
                    // place and finishes.
                    sendBroadcast(new Intent("intent_action_newask2close_curchat"));
                    Intent intent = new Intent(this, ImChatActivity.class);
                    intent.putExtra("account", groupId);
                    intent.putExtra("title", "极速咨询");
                    intent.putExtra("can_input", true);
                    intent.putExtra("type", SessionTypeEnum.Team);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            ++loadCount;
            if (loadCount == 3) {
                super.handleSuccessData(type, content, message);
            }
            try {
                // Type 3 is the reply to loadServiceInfo; the literal "[]" means there is nothing
                // to act on.
                if (!TextUtils.equals("[]", content)) {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    String status = jsonObject.getString("status");
                    // Status "2" marks an order that was paid but never reached a chat, so the
                    // user is asked to continue or refund it.
                    if ("2".equals(status)) {
                        String orderId = jsonObject.getString("id");
                        lastContent = cacheHelper.getStringData("jswz_content_" + orderId, null);
                        String lastDes = jsonObject.getString("content");
                        // Without cached text for this order, the prompt shows "[sex,age]content"
                        // built from the reply; with cached text, the order's cached images are
                        // also loaded for resuming.
                        if (TextUtils.isEmpty(lastContent)) {
                            String age = jsonObject.getString("age");
                            lastContent = "[" + jsonObject.getString("sex") + "," + age + "]" + lastDes;
                        } else {
                            lastImages = cacheHelper.getStringData("jswz_imgs_" + orderId, null);
                        }
                        // The order id is passed as the refund button's tag so onRefundClick can
                        // send it.
                        showCancelDialog("您上次咨询的问题：", lastContent, "尚未咨询成功，是否继续咨询？", orderId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 4) {
            try {
                // Type 4 is the result of resuming the pending order from the dialog.
                org.json.JSONObject jsonObject = new org.json.JSONObject(content);
                String status = jsonObject.optString("status");
                String orderId = jsonObject.optString("id");
                if ("success".equals(status)) {
                    // On success the draft and this order's cached text and images are cleared
                    // before the chat opens with the earlier content.
                    AskCacheStore.clear(cacheHelper);
                    cacheHelper.setStringData("jswz_content_" + orderId, "");
                    cacheHelper.setStringData("jswz_imgs_" + orderId, "");
                    sendBroadcast(new Intent("intent_action_newask2close_curchat"));
                    Intent intent = new Intent(this, ImChatActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    if (lastImages != null) {
                        // Cached paths are joined with "_###_" and a trailing separator; for
                        // example "a.jpg_###_b.jpg_###_" yields two images, and empty pieces are
                        // skipped.
                        String[] arr = lastImages.split("_###_");
                        for (String ss : arr) {
                            if (!TextUtils.isEmpty(ss)) {
                                images.add(ss);
                            }
                        }
                    }
                    intent.putStringArrayListExtra("images", images);
                    intent.putExtra("content", lastContent);
                    intent.putExtra("account", cacheHelper.getStringData("jswz_groupid_" + application.userInfo.getUid(), null));
                    intent.putExtra("title", "极速咨询");
                    intent.putExtra("can_input", true);
                    intent.putExtra("type", SessionTypeEnum.Team);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the order's text and images are written back so the resume prompt
                    // can show them again on a later visit.
                    showToast(jsonObject.optString("msg"));
                    cacheHelper.setStringData("jswz_content_" + orderId, lastContent);
                    cacheHelper.setStringData("jswz_imgs_" + orderId, lastImages);
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 5) {
            try {
                // Type 5 is the refund result; the dialog opens in single-button mode, with the
                // server message as body and a title chosen by status.
                org.json.JSONObject jsonObject = new org.json.JSONObject(content);
                String status = jsonObject.optString("status");
                showCancelDialog(jsonObject.optString("msg"), null, null, "success".equals(status) ? "申请退款成功" : "申请退款失败");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 6) {
            try {
                // Type 6 is the result of submitOrder after payment or a free order.
                org.json.JSONObject jsonObject = new org.json.JSONObject(content);
                String status = jsonObject.optString("status");
                String orderId = jsonObject.optString("id");
                if ("success".equals(status)) {
                    cacheHelper.setStringData("jswz_content_" + orderId, "");
                    cacheHelper.setStringData("jswz_imgs_" + orderId, "");
                    // Without a group id, request 8 fetches one and its success handler opens the
                    // chat.
                    if (TextUtils.isEmpty(groupId)) {
                        requestGroupId(8);
                        return;
                    }
                    openChatAndFinish();
                } else {
                    showToast(jsonObject.optString("msg"));
                    // On failure the text and images are stored under the order id in the same
                    // format the resume prompt reads, then the order list opens.
                    String cacheContent = "[" + genderText + "," + ageText + "]" + this.content;
                    cacheHelper.setStringData("jswz_content_" + orderId, cacheContent);
                    if (imagePaths != null) {
                        // Paths are joined with a trailing separator; for example ["a","b"]
                        // becomes "a_###_b_###_".
                        String imgs = "";
                        for (String img : imagePaths) {
                            imgs += img + "_###_";
                        }
                        cacheHelper.setStringData("jswz_imgs_" + orderId, imgs);
                    }
                    Navigator.toInterrogationOrder(this, 1);
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 7) {
            // Type 7 is the startup group id fetch; the id is cached per uid, passed to
            // GroupHelper, and followed by the conversation status check.
            groupId = content;
            cacheHelper.setStringData("jswz_groupid_" + application.userInfo.getUid(), groupId);
            new GroupHelper(application).get(groupId, "group");
            loadConversationStatus();
        } else if (type == 8) {
            // Type 8 is the group id fetched after a successful submission; it is cached the same
            // way and then the chat opens.
            groupId = content;
            cacheHelper.setStringData("jswz_groupid_" + application.userInfo.getUid(), groupId);
            new GroupHelper(application).get(groupId, "group");
            openChatAndFinish();
        }
    }

    @Override
    public void onAfter(String url, Exception e, int requestType) {
        // Clearing the flag for every request type is what lets tryBeginRequest accept the same
        // type again; the base hook runs only once all three startup loads are counted.
        requestingFlags[requestType] = false;
        if (loadCount == 3) {
            super.onAfter(url, e, requestType);
        }
    }

    @Override
    public final void handleNetError(okhttp3.Response call, int requestType) {
        super.handleNetError(call, requestType);
        // Only the three startup loads feed the counter; other request types never change it.
        if (requestType == 0 || requestType == 1 || requestType == 3) {
            ++loadCount;
        }
        // A network error on submission logs an analytics event with the uid and request, then
        // offers retry or cancel.
        if (requestType == 6) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("info", application.userInfo.getUid() + "<--neterror-->" + call.request().toString());
                MobclickAgent.onEvent(getApplicationContext(), "v1020_fastask_openchat_error", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtils.showDialog(this, "咨询医生功能打开失败，请重试进入或联系客服", "重试", "取消", (view) -> onPromptClick(view));
        }
        // Loading is dismissed on every network error, whatever the type.
        dismissLoading();
    }

    /**
     * The retry button sends the submission again without paying again; any other button closes
     * the screen.
     */
    final void onPromptClick(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            submitOrder();
        } else {
            finish();
        }
    }

    @Override
    protected void handleResult400(int type, String message) {
        // The counter is raised here too, so a 400 on a startup load still lets the count reach 3.
        if (type == 0 || type == 1 || type == 3) {
            ++loadCount;
        }
        // A 400 on price info leaves the screen unusable, so its message is shown and confirming
        // it closes the screen.
        if (type == 1) {
            DialogUtils.showDialog(this, "", message, "确定", null, (v) -> {
                finish();
            }, false, false);
        } else if (type == 6) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("info", application.userInfo.getUid() + "<--net400-->" + message);
                MobclickAgent.onEvent(getApplicationContext(), "v1020_fastask_openchat_error", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtils.showDialog(this, "咨询医生功能打开失败，请重试进入或联系客服，错误信息：" + message, "重试", "取消", (v) -> onPromptOk(v));
        } else {
            // For other types the base handling runs and the message is shown as the page hint.
            super.handleResult400(type, message);
            showHint(message, false);
        }
    }

    /**
     * Same behavior as onPromptClick: retry resubmits, any other button finishes.
     */
    final void onPromptOk(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            submitOrder();
        } else {
            finish();
        }
    }

    @Override
    protected void handleBaseJsonException() {
        super.handleBaseJsonException();
        showHint("服务数据解析失败，请稍后再试", false);
    }

    private Dialog cancelDialog;
    private TextView cancelTitleText, cancelTopText, cancelMiddleText, cancelBottomText, cancelOkText, cancelCancelText;

    /**
     * One dialog serves two modes: with middleText null it is a single "ok" notice whose title is
     * the last argument; otherwise it is the resume prompt whose refund button is tagged with the
     * order id from the last argument.
     */
    private void showCancelDialog(String topText, String middleText, String bottomText, String orderIdOrTitle) {
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            View view = layoutInflater.inflate(R.layout.dialog_fast_order_cancel, null);
            cancelTitleText = view.findViewById(R.id.dialog_fast_order_cancel_tv_title);
            cancelTopText = view.findViewById(R.id.dialog_fast_order_cancel_tv_top_content);
            cancelMiddleText = view.findViewById(R.id.dialog_fast_order_cancel_tv_middle_content);
            cancelBottomText = view.findViewById(R.id.dialog_fast_order_cancel_tv_bottom_content);
            cancelOkText = view.findViewById(R.id.dialog_fast_order_cancel_tv_ok);
            cancelCancelText = view.findViewById(R.id.dialog_fast_order_cancel_tv_cancel);
            cancelOkText.setOnClickListener(v -> onContinueClick(v));
            cancelCancelText.setOnClickListener(v -> onRefundClick(v));
            cancelDialog.setContentView(view);
            cancelDialog.setCancelable(false);
        }
        cancelTopText.setText(topText);
        // The ok button's tag tells onContinueClick whether to resume; "ok" only closes the
        // dialog.
        if (middleText == null) {
            cancelTitleText.setText(orderIdOrTitle);
            cancelTopText.setGravity(Gravity.CENTER);
            cancelMiddleText.setVisibility(View.GONE);
            cancelBottomText.setVisibility(View.GONE);
            cancelCancelText.setVisibility(View.GONE);
            cancelOkText.setTag("ok");
            cancelOkText.setText("好的");
        } else {
            // Prompt mode restores the views and texts that notice mode may have hidden on the
            // reused dialog.
            cancelTitleText.setText("温馨提示");
            cancelMiddleText.setText(middleText);
            cancelBottomText.setText(bottomText);
            cancelMiddleText.setVisibility(View.VISIBLE);
            cancelBottomText.setVisibility(View.VISIBLE);
            cancelCancelText.setVisibility(View.VISIBLE);
            cancelOkText.setTag("continue");
            cancelOkText.setText("是，继续咨询");
            cancelCancelText.setTag(orderIdOrTitle);
        }
        WindowManager.LayoutParams attributes = cancelDialog.getWindow().getAttributes();
        // The dialog is four fifths of the screen width; for example 1080 pixels gives 864.
        attributes.width = (int) (DeviceUtil.getInstance(this).screenWidth * 4 / 5f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Showing a dialog while the activity is finishing is avoided.
        if (!isFinishing()) {
            cancelDialog.show();
            VdsAgent.showDialog(cancelDialog);
        }
    }

    /**
     * Only the "continue" tag sends request 4; the notice-mode "ok" tag just closes the dialog.
     */
    final void onContinueClick(View v) {
        String reason = (String) v.getTag();
        cancelDialog.cancel();
        if ("continue".equals(reason)) {
            showLoading();
            HttpClient2.post("https://api.example/v8/ask/imjszxopen", new HttpParams("unique_id", application.userInfo.uniqueId), 4, this);
        }
    }

    /**
     * Sends request 5 with the order id taken from the button tag set by showCancelDialog.
     */
    final void onRefundClick(View v) {
        cancelDialog.cancel();
        String orderId = (String) v.getTag();
        showLoading();
        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("id", orderId);
        HttpClient2.post("https://api.example/v8/ask/jszxorefund", params, 5, this);
    }

    /**
     * Posts submission to the current thread's looper so it runs after the click handler or
     * payment callback has returned.
     */
    final void submitLater() {
        new Handler().post(() -> {
            submitOrder();
        });
    }

    /**
     * Nothing is sent unless the user is logged in and the IM login is active, and tryBeginRequest(6, false, null)
     * keeps a second submission from going out while one is pending.
     */
    private void submitOrder() {
        if (!application.loggedIn) {
            Navigator.toLogin(this);
            showToast("此操作需要登录后才能执行");
            return;
        }
        if (!YunxinUtils.isYunxinStatusLogined(this)) {
            return;
        }
        if (!tryBeginRequest(6, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.getUnique_id());
        HttpClient2.post("https://api.example/v8/ask/imjszxopen", params, 6, this);
    }

    /**
     * Clears the draft, closes any other open chat via broadcast, opens the team chat with the
     * images and the "[gender,age]description" text, and finishes with RESULT_OK.
     */
    private void openChatAndFinish() {
        // Must be set before finish so onDestroy does not cache the draft again.
        skipCacheSave = true;
        AskCacheStore.clear(cacheHelper);
        sendBroadcast(new Intent("intent_action_newask2close_curchat"));
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putStringArrayListExtra("images", imagePaths);
        intent.putExtra("content", "[" + genderText + "," + ageText + "]" + content);
        intent.putExtra("account", groupId);
        intent.putExtra("title", "极速咨询");
        intent.putExtra("can_input", true);
        intent.putExtra("type", SessionTypeEnum.Team);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 188, used by both camera and gallery, are
        // handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            // The picker result replaces the current list, keeping imagePaths and localMedia in
            // the same order.
            imagePaths.clear();
            localMedia = SuperPictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : localMedia) {
                imagePaths.add(media.getPath());
            }
            updateImageAddVisibility();
            refreshImageViews();
        }
    }

    /**
     * Rebuilds every thumbnail; each image view and delete button is tagged with its path so the
     * handlers can find its index.
     */
    private void refreshImageViews() {
        imageLayout.removeAllViews();
        View itemView;
        JImageView imageView;
        ImageView delView;
        for (String path : imagePaths) {
            itemView = View.inflate(this, R.layout.layout_fast_ask_image, null);
            imageView = (JImageView) find(itemView, R.id.layout_fast_ask_image_jiv);
            imageView.displayFile(path);
            imageView.setTag(path);
            imageView.setOnClickListener(v -> onImagePreviewClick(v));
            delView = itemView.findViewById(R.id.layout_fast_ask_image_del);
            delView.setTag(path);
            delView.setOnClickListener(v -> onImageDelete(v));
            imageLayout.addView(itemView);
        }
    }

    final void onImagePreviewClick(View v) {
        PhotoPager pager = new PhotoPager(this);
        // The preview opens at the tapped path's index; deleting inside the preview removes the
        // same index from the paths, the media list and the thumbnail row.
        pager.setCurrent(imagePaths.indexOf((String) v.getTag())).setDelete((title, originalUrl, isUrl) -> {
            int index = imagePaths.indexOf(originalUrl);
            if (index >= 0) {
                imagePaths.remove(index);
                localMedia.remove(index);
                imageLayout.removeViewAt(index);
                updateImageAddVisibility();
            }
        }).open(imagePaths);
    }

    /**
     * Relies on imagePaths, localMedia and imageLayout children sharing one order, so one index
     * removes the same image from all three.
     */
    final void onImageDelete(View v) {
        String imgPath = (String) v.getTag();
        int index = imagePaths.indexOf(imgPath);
        imagePaths.remove(index);
        localMedia.remove(index);
        imageLayout.removeViewAt(index);
        addImageView.setVisibility(View.VISIBLE);
        updateImageAddVisibility();
    }

    /**
     * Four images hide both the add button and the tips; one to three show only the add button,
     * left-aligned; zero shows both, centered.
     */
    final void updateImageAddVisibility() {
        if (imagePaths.size() >= 4) {
            addImageView.setVisibility(View.GONE);
            addImageTips.setVisibility(View.GONE);
            return;
        }
        if (imagePaths.size() > 0) {
            addImageTips.setVisibility(View.GONE);
            addImageView.setVisibility(View.VISIBLE);
            imageLayoutParent.setGravity(Gravity.START);
        } else {
            addImageTips.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.VISIBLE);
            imageLayoutParent.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Updates both option views' selected state and the price line; nothing happens before price
     * info has loaded.
     */
    private void selectService(boolean zn) {
        if (priceInfo == null) {
            return;
        }
        isZn = zn;
        znSelectView.setSelected(zn);
        zdySelectView.setSelected(!zn);
        // A first-order price applies only when the reply marks a first order (firstorder == 1)
        // and the chosen option's count is 0 or less.
        firstPrice = 0;
        if (isZn) {
            normalPrice = priceInfo.getZnzxtwojin();
            if (priceInfo.getFirstorder() == 1 && priceInfo.getZnzxsum() <= 0) {
                firstPrice = priceInfo.getZnzxshoujin();
            }
        } else {
            normalPrice = priceInfo.getZdyzxtwojin();
            if (priceInfo.getFirstorder() == 1 && priceInfo.getZdyzxsum() <= 0) {
                firstPrice = priceInfo.getZdyzxshoujin();
            }
        }
        // The prefix is six characters, so index 5 is the yuan sign and the bold red span from 5
        // covers the sign and the first price.
        SpannableStringBuilder builder = new SpannableStringBuilder("极速咨询 \uffe5");
        // A first-order price of 0 cannot be told apart from none, so the normal price is shown.
        if (firstPrice == 0) {
            firstPrice = normalPrice;
        }
        builder.append(priceFormat.format(firstPrice));
        int index2 = builder.length();
        builder.setSpan(new ForegroundColorSpan(0xffe04354), 5, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 5, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (firstPrice != normalPrice) {
            builder.append("\u3000");
            builder.append(priceFormat.format(normalPrice));
            StrikethroughSpan span = new StrikethroughSpan();
            builder.setSpan(span, index2 + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff888888);
            builder.setSpan(colorSpan, index2 + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The option and prices are still recorded when priceFree is set; only the displayed text
        // is left alone.
        if (!priceFree) {
            priceText.setText(builder);
        }
    }

    /**
     * Updates the selection and its label; the label shows name, gender and age, or the
     * add-patient text when null.
     */
    private void setSelectedArchive(PatientInfo selectedArchive, int position) {
        this.selectedPosition = position;
        this.selectedArchive = selectedArchive;
        if (selectedArchive == null) {
            whoText.setText("添加问诊人");
        } else {
            whoText.setText(String.format("%s，%s，%s", selectedArchive.getName(),
                    GenderHelper.getInstance().getGenderString(selectedArchive.getGender()), AgeHelper.getAgeOrDayByBirth(selectedArchive.getBirth_date())));
        }
    }

    /**
     * Request 0; its callback reselects a record and is also re-run after the archive editor
     * returns.
     */
    private void loadPatientInfo() {
        HttpParams params = new HttpParams("uid", application.userInfo.uniqueId);
        params.put("has_ext", "1");
        params.put("has_history", "1");
        HttpClient2.post("https://api.example/kuaiwen/patientinfo/ls", params, 0, this, application);
    }

    /**
     * Request 1, whose reply handleSuccessData parses as the price info.
     */
    private void loadCoupon() {
        HttpClient2.post("https://api.example/v8/ask/get_jisu_coupon", new HttpParams("unique_id", application.userInfo.uniqueId), 1, this);
    }

    /**
     * Request 2, checking whether the cached group already has an open consultation.
     */
    private void loadConversationStatus() {
        HttpParams params = new HttpParams();
        params.put("conv_id", groupId);
        params.put("show_btn", "1");
        params.put("unique_id", application.userInfo.getUnique_id());
        HttpClient2.post("https://api.example/kuaiwen/consult/get_conversation_status", params, 2, this, application);
    }

    /**
     * Fetches the group id under the given request type, 7 at startup or 8 after submission;
     * nothing is sent when logged out or when that type is already in flight.
     */
    private void requestGroupId(int type) {
        if (!application.loggedIn) {
            Navigator.toLogin(this);
            showToast("此操作需要登录后才能执行");
            return;
        }
        if (!tryBeginRequest(type, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.getUnique_id());
        params.put("openid", "app" + application.userInfo.getUid());
        params.put("type", "jszx");
        HttpClient2.post("https://api.example/v8/im/get_groupid", params, type, this);
    }

    /**
     * Request 3, whose reply handleSuccessData checks for a pending unfinished order.
     */
    private void loadServiceInfo() {
        HttpClient2.post("https://api.example/v8/ask/imserjszxinfo", new HttpParams("unique_id", application.userInfo.uniqueId), 3, this);
    }

    private Rect tmpRect = new Rect();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With the voice panel open, Back is consumed and hides the panel, unless the
        // click-interval check within 1000 ms rejects the press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (voiceView.isShow()) {
                if (!ClickUtils.invalidClickInterval(1000)) {
                    voiceView.hide();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Prints at most two decimals and no trailing zeros; for example 10.0 prints "10" and 9.5
     * prints "9.5".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    BottomVoiceView voiceView;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the voice panel whenever the screen is paused.
        voiceView.onStop();
    }

    /**
     * Item callbacks from the record selection dialog; editing (1001) or adding (1000) opens the
     * archive editor with the current record count and reloads the list when it returns.
     */
    @Override
    public void onClick(View view, int position, PatientInfo patientInfo) {
        int id = view.getId();
        if (id == R.id.adapter_dialog_archives_select_item_edit) {
            selectArchivesDialog.dismiss();
            Navigator.toHealthArchives(this, 1001, patientInfo, ObjectUtils.isEmptyList(archiveList) ? 0 : archiveList.size(),
                    (success, requestType, result, message, extra) -> loadPatientInfo());
        } else if (id == R.id.adapter_dialog_archives_select_item_info) {
            selectArchivesDialog.dismiss();
            // Picking a row selects that record and its list position.
            setSelectedArchive(patientInfo, position);
        } else if (id == R.id.adapter_dialog_archives_select_new_tv) {
            selectArchivesDialog.dismiss();
            Navigator.toHealthArchives(this, 1000, patientInfo, ObjectUtils.isEmptyList(archiveList) ? 0 : archiveList.size(),
                    (success, requestType, result, message, extra) -> loadPatientInfo());
        }
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final int getContentLayoutId() {
        return R.layout.act_fast_ask;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the current text, images, option and patient as the draft on every exit except
        // after the chat opened.
        if (!skipCacheSave) {
            AskCacheStore.setCache(cacheHelper, selectedArchive == null ? "" : selectedArchive.getId(), descriptionEdit.getText().toString(), isZn ? "1" : "2", imagePaths);
        }
    }
}
