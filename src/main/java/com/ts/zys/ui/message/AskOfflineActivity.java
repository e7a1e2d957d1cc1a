/*
 * Collects a question for the on-duty doctor (symptom text, typed or dictated, plus gender, age
 * and up to four photos) and hands it to ImChatActivity as a team-session chat. On creation it
 * posts a conversation-status request and a price-list request, and handleJson sorts the replies
 * by request type 0, 1 and 2. A reply showing an open conversation skips the form and goes
 * straight to the chat. Submitting checks the inputs, then sends at once when the chosen price is
 * "0", or else opens a pay-method dialog that creates an order and starts a payment. Gender and
 * age are kept in the cache under keys ending in the user uid, and speech results arrive as
 * messages on VoiceHandler.
 */
package com.ts.zys.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPagerListener;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.wave.WaveDrawer;
import com.ts.zys.adapter.ask.PriceAdapter;
import com.ts.zys.bean.ask.ClinicPrice;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.utils.VoiceRecorderView;
import com.ts.zys.utils.alipay.AliPayManager;
import com.ts.zys.utils.voice.VoiceRecognizer;
import com.ts.zys.wxapi.WxPayManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen that registers itself as click listener for its own views and for the pay, photo and
 * voice dialogs it builds, so one switch in doClickAction handles all of their ids.
 */
public class AskOfflineActivity extends BaseActivity {

    private TextView nurseNameView;
    private ImageView nurseHeadView;
    private EditText contentInput;
    private ImageView voiceToTextButton;
    TextView leftInputNumberView;
    private TextView manButton;
    private TextView womanButton;
    TextView ageView;
    private ViewStub picViewStub;
    private ViewGroup picLayout;    // 布局
    private RelativeLayout[] picItemLayouts;
    ImageView[] picImageViews;
    ImageView[] picDeleteViews;
    /**
     * Local paths of the chosen images, in slot order. The list is created on the first
     * showPhotoDialog call, replaced by each picker result and passed on as the "images" extra.
     */
    ArrayList<String> picPaths;

    private TextView picSelectTipView;

    private String gender;
    /**
     * Age text as restored from the per-user cache, or empty; submit is refused while it is empty.
     */
    String age;

    WaveDrawer voicePlayer;
    SurfaceView voiceSurfaceView;
    ImageView voiceProgressView;
    ImageView voiceButton;
    int[] colorIds;
    Animation progressAnimation;
    VoiceRecognizer voiceEngine;
    VoiceHandler recordHandler;

    /**
     * Set once the conversation-status reply arrives; sendAsk then tells the chat screen not to
     * check the server again.
     */
    private boolean serverChecked;

    private GridView answerGridView;
    PriceAdapter priceAdapter;
    private LinearLayout tipsLayout;
    /**
     * "wzf" or "zfb", set by the pay dialog buttons; handleJson uses it to decide which fields of
     * the order reply to read.
     */
    private String payType;

    private Dialog payDialog;
    private String askContent;

    Dialog voiceDialog;
    private Dialog photoDialog;

    ArrayList<String> ageOptions;
    ArrayList<String> ageUnits;
    com.bigkoo.pickerview.view.OptionsPickerView optionsPicker;

    /**
     * Media from the last picker result; its paths are copied into picPaths.
     */
    List<LocalMedia> selectedMedia = new ArrayList<>();
    VoiceRecorderView voiceRecorderView = null;
    boolean voiceInputActive = false;
    /**
     * Price of the selected option as a string; "0" means a free ask that needs no payment.
     */
    String price = "0";
    List<ClinicPrice> priceList = new ArrayList<>();
    long timestamp;

    private View.OnClickListener picClickListener = new PicClickListener(this);
    private View.OnClickListener picDeleteListener = new PicDeleteListener(this);
    PhotoPagerListener photoPagerListener = new PhotoPagerCallback(this);
    /**
     * Given to AliPayManager together with the pay info, so the payment result is delivered here.
     */
    Handler payHandler = new PayHandler(this);
    /**
     * Registered for the pay-result action only when the "wzf" order reply is handled, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver payResultReceiver = new PayResultReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound by initListeners right after the layout is inflated, because every
        // later step in onCreate touches them.
        inflateDataLayout(R.layout.act_askoffline_layout);
        initListeners();

        // The login check shows a toast and opens the login screen, and onCreate then carries on
        // with the requests below.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            ToastUtils.showToastLong(this, "登录状态异常，请重新登录");
            Navigator.toLogin(this);
        }

        nurseHeadView.setImageResource(R.drawable.ic_head_nurse);
        nurseNameView.setText("医助");

        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        // Request type 0 asks for the status of the user's group conversation; its reply may close
        // this screen and open the chat.
        params.put("conv_id", application.userInfo.groupId, new boolean[0]);
        params.put("unique_id", application.userInfo.getUnique_id(), new boolean[0]);
        HttpClient2.post("https://api.example/kuaiwen/consult/get_conversation_status", params, 0, this, application);

        // gender and age hold whatever initData read from the per-user cache, so a returning user
        // sees the previous choices highlighted.
        if (!TextUtils.isEmpty(gender)) {
            setGender(gender);
        }

        if (!TextUtils.isEmpty(age)) {
            ageView.setText(age);
            ageView.setTextColor(getResources().getColor(R.color.color_black_333333));
        }

        // Slot 1 of requestingFlags guards the price-list request (type 1) against being posted
        // twice while one is pending.
        if (!requestingFlags[1]) {
            requestingFlags[1] = true;
            showLoading();
            HttpClient2.post("https://api.example/v8/im/ask_type", new com.lzy.okgo.model.HttpParams(), 1, this);
        }

    }

    @Override
    protected final void initData() {
        // Keys end in the user uid, so each account keeps its own last gender and age; an empty
        // default means nothing is restored.
        gender = cacheHelper.getStringData("ask_offline_gender" + application.userInfo.uid, "");
        age = cacheHelper.getStringData("ask_offline_age" + application.userInfo.uid, "");
    }

    @Override
    protected final void initViews() {
        titleText.setText("值班医生");
        titleRightIcon.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("咨询记录");
    }

    /**
     * Despite the name, this also finds all views and builds the age picker, which is why onCreate
     * calls it before using any view.
     */
    @Override
    protected final void initListeners() {
        nurseNameView = (TextView) findViewById(R.id.act_askoffline_tv_nurse_name);
        nurseHeadView = (ImageView) findViewById(R.id.act_askoffline_iv_nurse_head);
        contentInput = (EditText) findViewById(R.id.act_askoffline_et_content);
        voiceToTextButton = (ImageView) findViewById(R.id.act_askoffline_iv_voice2text);
        leftInputNumberView = (TextView) findViewById(R.id.act_askoffline_tv_left_input_text_number);
        manButton = (TextView) findViewById(R.id.act_askoffline_tv_gender_man);
        womanButton = (TextView) findViewById(R.id.act_askoffline_tv_gender_woman);
        ageView = (TextView) findViewById(R.id.act_askoffline_tv_age);
        answerGridView = (GridView) findViewById(R.id.act_askoffline_gridview);
        tipsLayout = (LinearLayout) findViewById(R.id.act_askoffline_tips);
        picSelectTipView = (TextView) findViewById(R.id.act_askoffline_tv_pic_selet);
        picViewStub = (ViewStub) findViewById(R.id.view_chat_layout_pic_voices_show);

        voiceToTextButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        ageView.setOnClickListener(this);
        picSelectTipView.setOnClickListener(this);
        findViewById(R.id.act_askoffline_tv_submit).setOnClickListener(this);

        answerGridView.setOnItemClickListener(new PriceItemClickListener(this));
        contentInput.addTextChangedListener(new ContentTextWatcher(this));

        // 年龄选择器做处理
        ageOptions = new ArrayList<>();
        ageUnits = new ArrayList<>();
        // The first column holds "1" to "100"; the second holds the two units, so a choice pairs a
        // number with a unit.
        for (int i = 1; i < 101; i++) {
            ageOptions.add(String.valueOf(i));
        }

        ageUnits.add("岁");
        ageUnits.add("月");
        int color = getResources().getColor(R.color.color_green_3dbb28);
        // The initial selection (22, 0) points at index 22 of the number column, which is "23",
        // with the first unit.
        optionsPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OptionsSelectListener(this))
                .setLayoutRes(R.layout.pickerview_custom_health_archives_options, new CustomLayoutListener(this, color))
                .setDividerColor(color)
                .setTextColorCenter(color)
                .setLineSpacingMultiplier(2.5f)
                .setTextColorOut(getResources().getColor(R.color.color_gray_a0a0a0))
                .setSelectOptions(22, 0)
                .build();
        // Both columns are independent lists, and the third is null, so the picker shows two
        // columns only.
        optionsPicker.setNPicker(ageOptions, ageUnits, null);

    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);

        // Ids come from this screen and from the pay, photo and voice dialogs, which all use this
        // activity as their click listener.
        switch (viewId) {
            case R.id.act_askoffline_iv_voice2text://语音转文字
                PermissionUtils.hiPermissionRecordAudio(this, "语音功能", new RecordPermissionCallback(this));
                break;
            case R.id.title_tv_right://  咨询记录
                // Opens the group chat read-only (only_read) to show past consultations; without a
                // logged-in NIMClient it goes to login instead.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    Intent intent = new Intent(this, ImChatActivity.class);
                    intent.putExtra("account", application.userInfo.groupId);
                    intent.putExtra("type", SessionTypeEnum.Team);
                    intent.putExtra("only_read",true);
                    startActivity(intent);
                    ActivityAnim.pushLeftInAndOut(this);
                } else {
                    ToastUtils.showToastLong(this, "登录状态异常，请重新登录");
                    Navigator.toLogin(this);
                }
                break;
            case R.id.act_askoffline_tv_gender_man://  性别：男
                setGender("男");
                break;
            case R.id.act_askoffline_tv_gender_woman:// 性别：女
                setGender("女");
                break;
            case R.id.act_askoffline_tv_age://年龄
                optionsPicker.show();
                break;
            case R.id.act_askoffline_tv_pic_selet:// 图片添加
                showPhotoDialog();
                break;
            case R.id.act_askoffline_tv_submit: {
                // The text is trimmed first, so leading and trailing spaces count neither as
                // content nor toward the minimum length.
                String content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请描述症状、发病时间、部位和用药情况等");
                    return;
                }

                // 判断输入字数
                if (20 - content.length() > 0) {
                    showToast("请输入至少20个字的描述");
                    return;
                }

                // 检查性别
                if (TextUtils.isEmpty(gender)) {
                    showToast("请选择性别");
                    return;
                }

                // 检查年龄
                if (TextUtils.isEmpty(age)) {
                    showToast("请选择年龄");
                    return;
                }

                // The message sent to the chat starts with gender and age, joined by full-width
                // punctuation, before the description.
                askContent = gender + "，" + age + "。" + content;
                // A price of "0" (the free entry or an empty price list) skips payment entirely
                // and goes straight to the chat.
                if ("0".equals(price)) {
                    sendAsk();
                } else {
                    // The pay dialog is built once and reused; its three buttons report back to
                    // this switch through the activity's click handling.
                    if (payDialog == null) {
                        View view = layoutInflater.inflate(R.layout.dialog_pay_select, null);
                        view.findViewById(R.id.dialog_pay_select_layout_wechat).setOnClickListener(this);
                        view.findViewById(R.id.dialog_pay_select_layout_alipay).setOnClickListener(this);
                        view.findViewById(R.id.dialog_pay_select_tv_cancel).setOnClickListener(this);
                        payDialog = new Dialog(this, R.style.CustomDialog);
                        payDialog.setCanceledOnTouchOutside(true);
                        payDialog.setContentView(view);
                        Window window = payDialog.getWindow();
                        window.setWindowAnimations(R.style.anim_downup_style);
                        // The live attributes are edited so the dialog spans the screen width and
                        // sits at the bottom, matching the slide-up animation.
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.BOTTOM;
                    }
                    payDialog.show();
                }
                break;
            }
            // Each pay button closes the dialog, records the pay type and then creates the order,
            // because createOrder and the order reply both read payType.
            case R.id.dialog_pay_select_layout_wechat:
                payDialog.dismiss();
                payType = "wzf";
                createOrder();
                break;
            case R.id.dialog_pay_select_layout_alipay:
                payDialog.dismiss();
                payType = "zfb";
                createOrder();
                break;

            case R.id.dialog_pay_select_tv_cancel:
                payDialog.dismiss();
                break;

            case R.id.dialog_for_getpic_btn_photos:// 从相册选取
                // The photo cases are reachable only after showPhotoDialog has created both
                // photoDialog and picPaths.
                photoDialog.cancel();
                PermissionUtils.hiPermissionSelectPicture(this, "选取图片", new PickPhotoPermissionCallback(this));
                break;
            case R.id.dialog_for_getpic_btn_camera:// 拍照
                photoDialog.cancel();
                // Taking a photo is offered only while fewer than four images are chosen, since
                // refreshPicViews has four slots.
                if (picPaths.size() < 4) {
                    PermissionUtils.hiPermissionCamera(this, "拍照", new CameraPermissionCallback(this));
                }
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                photoDialog.cancel();
                break;
            case R.id.dialog_voice2text_input_down2dismiss:
                voiceDialog.dismiss();
                break;
            case R.id.dialog_voice2text_input_keybord:
            case R.id.dialog_voice2text_input_top_layout:
                voiceDialog.dismiss();
                // Leaving the voice dialog by the keyboard button or the top area returns focus to
                // the text field with the soft keyboard.
                ApkInstaller.showKeyBoard(this, contentInput);
                break;
            case R.id.dialog_voice2text_input_del: {
                String originContent = contentInput.getText().toString();
                // Acts like a backspace at the cursor: with text "abcde" and the cursor at 3, the
                // result is "abde" and the cursor moves to 2.
                int start = contentInput.getSelectionStart();

                Logger.i("start = " + contentInput.getSelectionStart());

                // At position 0 there is nothing before the cursor, so the text is set back
                // unchanged.
                if (start > 0) {
                    originContent = originContent.substring(0, start - 1) + originContent.substring(start, originContent.length());
                }
                contentInput.setText(originContent);
                if (start > 0) {
                    contentInput.setSelection(start - 1);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Highlights the chosen button and greys the other; any value other than "男" or "女" changes no
     * button but is still stored and cached.
     */
    private void setGender(String gender) {
        this.gender = gender;
        if ("男".equals(this.gender)) {
            manButton.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            womanButton.setTextColor(getResources().getColor(R.color.color_gray_text_888888));
            manButton.setBackgroundResource(R.drawable.bg_sex_select_man);
            womanButton.setBackgroundResource(R.drawable.bg_sex_normal);
        } else if ("女".equals(this.gender)) {
            womanButton.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            manButton.setTextColor(getResources().getColor(R.color.color_gray_text_888888));
            womanButton.setBackgroundResource(R.drawable.bg_sex_select_woman);
            manButton.setBackgroundResource(R.drawable.bg_sex_normal);
        }

        // Cached under the per-user key that initData reads, so the choice survives to the next
        // visit.
        cacheHelper.setStringData("ask_offline_gender" + application.userInfo.uid, this.gender);
    }

    /**
     * Shows the chosen images in four fixed slots, with an add-photo slot after the last image
     * while there is room. Needs picPaths to be non-null.
     */
    final void refreshPicViews() {
        // The ViewStub can be inflated only once, so slot views are looked up and wired on the
        // first call and reused afterwards.
        if (picLayout == null) {
            picLayout = (ViewGroup) picViewStub.inflate();

            picItemLayouts = new RelativeLayout[4];
            picItemLayouts[0] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv1);
            picItemLayouts[1] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv2);
            picItemLayouts[2] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv3);
            picItemLayouts[3] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv4);

            picImageViews = new ImageView[4];
            picImageViews[0] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv1);
            picImageViews[1] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv2);
            picImageViews[2] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv3);
            picImageViews[3] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv4);

            picDeleteViews = new ImageView[4];
            picDeleteViews[0] = (ImageView) findViewById(R.id.view_chat_layout_edit_del1);
            picDeleteViews[1] = (ImageView) findViewById(R.id.view_chat_layout_edit_del2);
            picDeleteViews[2] = (ImageView) findViewById(R.id.view_chat_layout_edit_del3);
            picDeleteViews[3] = (ImageView) findViewById(R.id.view_chat_layout_edit_del4);

            for (int i = 0; i < picImageViews.length; i++) {
                picImageViews[i].setOnClickListener(picClickListener);
                picDeleteViews[i].setOnClickListener(picDeleteListener);
            }
        }

        int count = picPaths.size();
        // With no images, the text tip replaces the whole grid, so the empty state shows a prompt
        // rather than an empty add slot.
        if (count > 0) {
            picSelectTipView.setVisibility(View.GONE);
            picLayout.setVisibility(View.VISIBLE);
        } else {
            picSelectTipView.setVisibility(View.VISIBLE);
            picLayout.setVisibility(View.GONE);
        }

        for (int i = 0; i < count; i++) {
            picItemLayouts[i].setVisibility(View.VISIBLE);
            // Thumbnails are decoded at 400 by 400 from the file path on every refresh rather than
            // kept between calls.
            picImageViews[i].setImageBitmap(BitmapUtils.decodeFile(400, 400, picPaths.get(i)));
            picImageViews[i].setVisibility(View.VISIBLE);
            picDeleteViews[i].setVisibility(View.VISIBLE);
        }
        for (int i = count; i < 4; i++) {
            // Unused slots are INVISIBLE rather than GONE, so the four slots keep their positions
            // in the row.
            picItemLayouts[i].setVisibility(View.INVISIBLE);
            picImageViews[i].setVisibility(View.INVISIBLE);
            picDeleteViews[i].setVisibility(View.INVISIBLE);
        }
        // The slot just after the last image becomes the add button without a delete icon. With
        // two images, slots 0 and 1 show them, slot 2 shows the add icon and slot 3 stays hidden.
        // With four images there is no add slot.
        if (count < 4) {
            picItemLayouts[count].setVisibility(View.VISIBLE);
            picImageViews[count].setVisibility(View.VISIBLE);
            picDeleteViews[count].setVisibility(View.INVISIBLE);
            picImageViews[count].setImageResource(R.drawable.ic_askoffline_select_photo);
        }
    }

    final void showPhotoDialog() {
        // picPaths is created together with the dialog, so every path that adds images must first
        // pass through here.
        if (photoDialog == null) {
            picPaths = new ArrayList<>();
            photoDialog = DialogUtils.makeDialogForGetPic(this, this);
        }
        photoDialog.show();
    }

    /**
     * Hands the question, the image paths and the group account to the chat screen, which is
     * expected to send them, then closes this screen.
     */
    final void sendAsk() {
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putStringArrayListExtra("images", picPaths);
        intent.putExtra("content", askContent);
        intent.putExtra("account", application.userInfo.groupId);
        intent.putExtra("can_input", true);
        // check_server is set only when the status reply has already been handled; otherwise the
        // extra is left out.
        if (serverChecked) {
            intent.putExtra("check_server", false);
        }

        // Counts asks per user per day. The key ends in the date as yyyy.MM.dd, so a third ask on
        // the same day stores 3 and a new date starts again from 0.
        String currentTime = ClickUtils.getCurrentTime("yyyy.MM.dd");
        int times = cacheHelper.getIntData("system_ask_doctor_today_times_" + application.userInfo.getUid() + "_" + currentTime, 0);
        cacheHelper.setIntData("system_ask_doctor_today_times_" + application.userInfo.getUid() + "_" + currentTime, times + 1);

        // Broadcast before the new chat starts, so a chat screen already open for the previous
        // question can close itself.
        sendBroadcast(new Intent("intent_action_newask2close_curchat"));
        intent.putExtra("type", SessionTypeEnum.Team);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ActivityAnim.pushLeftInAndOut(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 188 is the picture picker's result; a new selection replaces the earlier
        // images rather than adding to them.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            picPaths.clear();
            selectedMedia = SuperPictureSelector.obtainMultipleResult(data);
            for (final LocalMedia media : selectedMedia) {
                picPaths.add(media.getPath());
            }
            refreshPicViews();
        }
    }

    private void createOrder() {
        // Slot 2 of requestingFlags keeps a second tap from creating a duplicate order while one
        // request is pending.
        if (requestingFlags[2]) {
            return;
        }

        requestingFlags[2] = true;
        showLoading();
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        // The order is priced from the currently selected price string and the pay type chosen in
        // the dialog.
        params.put("price", price, new boolean[0]);
        params.put("pay_type", payType, new boolean[0]);
        HttpClient2.post("https://api.example/v8/im/ask_createorder", params, 2, this);
    }

    @Override
    protected void handleJson(int reqType, String jsondata) {
        super.handleJson(reqType, jsondata);
        Logger.i("imchat jsondata = " + jsondata);
        //会话状态
        if (reqType == 0) {
            // Marked before the status is read, so sendAsk knows the server was checked even when
            // no redirect follows.
            serverChecked = true;
            // "wait" or "accept" in the reply's status means a conversation is already open. In
            // that case this screen hands over to it and closes instead of letting a new question
            // be written.
            String status = jsondata.startsWith("{") ? JSON.parseObject(jsondata).getString("status") : jsondata;
            if ("wait".equals(status) || "accept".equals(status)) {
                Intent intent = new Intent(this, ImChatActivity.class);
                intent.putExtra("account", application.userInfo.groupId);
                intent.putExtra("type", SessionTypeEnum.Team);
                intent.putExtra("title", "值班医生");
                intent.putExtra("can_input", true);
                startActivity(intent);
                ActivityAnim.pushLeftInAndOut(this);
                finish();
            }
        }
        //获得价格
        else if (reqType == 1) {
            // The reply is a JSON array of price entries.
            priceList = JSON.parseArray(jsondata, ClinicPrice.class);
            // The first server entry is preselected and its price becomes current before the free
            // entry is put in front of it. Server entries [A, B] become [free, A, B], with A
            // selected, so the default is the paid option and not the free one.
            if (priceList.size() > 0) {
                priceList.get(0).setSel(true);
                price = priceList.get(0).getPrice();

                // The free entry has empty clinic fields and price "0", so choosing it leads
                // sendAsk to skip payment.
                ClinicPrice freeAsk = new ClinicPrice();
                freeAsk.setClinic("");
                freeAsk.setClinicid("");
                freeAsk.setPrice("0");
                priceList.add(0, freeAsk);

                priceAdapter = new PriceAdapter(this, priceList, 1);
                answerGridView.setAdapter(priceAdapter);
                // The grid and its tips appear only when the server returns at least one price;
                // with an empty list both stay hidden and price stays "0".
                tipsLayout.setVisibility(View.VISIBLE);
                answerGridView.setVisibility(View.VISIBLE);
            }
        }
        // 创建订单
        else if (reqType == 2) {
            // Any parse or payment-start failure is only printed, so the user gets no message and
            // the screen stays as it was.
            try {
                JSONObject object = new JSONObject(jsondata);
                //微信
                if ("wzf".equals(payType)) {
                    String prepayid = object.optString("prepay_id");
                    // This local timestamp, taken from add_time, is what wxPay receives; the field
                    // of the same name is not changed here.
                    String timestamp = object.optString("add_time");
                    // 注册支付结果广播
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
                    LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("intent_action_weixin_pay"));
                    WxPayManager.getInstance(this).wxPay(prepayid, timestamp);
                }
                //支付宝
                else if ("zfb".equals(payType)) {
                    // The pay info string goes to AliPayManager unchanged, and the result comes
                    // back through payHandler.
                    String payinfo = object.optString("payinfo");
                    AliPayManager.getInstance(this).pay(payinfo, payHandler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty and without a super call, so network failures get no handling on this screen.
     */
    @Override
    public final void handleNetError(okhttp3.Response call, int reqType) {
    }

    /**
     * Empty and without a super call, so 400 replies are dropped for every request type.
     */
    @Override
    protected void handleResult400(int reqType, String jsondata) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause的时候要关闭各种状态
        if (voiceEngine != null) {
            voiceEngine.cancel();
        }

        if (voicePlayer != null && voiceSurfaceView != null) {
            voicePlayer.stop(voiceSurfaceView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (voiceRecorderView != null) {
            voiceRecorderView.releaseResource();
        }

        try {
            // Wrapped because the receiver may never have been registered when no order was paid
            // this way.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helpers that take the activity as argument; they need voiceProgressView, which exists
     * only after showVoiceDialog.
     */
    static void showVoiceProgress(AskOfflineActivity activity) {
        activity.voiceProgressView.setVisibility(View.VISIBLE);
        activity.voiceProgressView.setAnimation(activity.progressAnimation);
    }

    static void hideVoiceProgress(AskOfflineActivity activity) {
        activity.voiceProgressView.setVisibility(View.GONE);
        activity.voiceProgressView.clearAnimation();
    }

    // 语音输入对话框，首次显示时创建
    static void showVoiceDialog(AskOfflineActivity activity) {
        if (activity.voiceDialog == null) {
            // Everything needed for dictation is created here together with the dialog, so the
            // voice fields stay null until the first voice-to-text use.
            activity.voiceDialog = new Dialog(activity, R.style.DialogStyleNoFullBGNoChange);
            View view = activity.layoutInflater.inflate(R.layout.dialog_voice2text_input_layout, null);
            activity.voiceButton = (ImageView) view.findViewById(R.id.dialog_voice2text_input_button);
            activity.voiceProgressView = (ImageView) view.findViewById(R.id.dialog_voice2text_input_progress);
            activity.voiceSurfaceView = (SurfaceView) view.findViewById(R.id.dialog_voice2text_input_surface);
            activity.voiceRecorderView = new VoiceRecorderView((TextView) view.findViewById(R.id.dialog_voice2text_input_tips));
            view.findViewById(R.id.dialog_voice2text_input_down2dismiss).setOnClickListener(activity);
            view.findViewById(R.id.dialog_voice2text_input_keybord).setOnClickListener(activity);
            view.findViewById(R.id.dialog_voice2text_input_del).setOnClickListener(activity);
            view.findViewById(R.id.dialog_voice2text_input_top_layout).setOnClickListener(activity);
            activity.voicePlayer = new WaveDrawer();
            // Placing the surface on top with a transparent format lets the wave drawing show over
            // the dialog without a black background.
            activity.voiceSurfaceView.setZOrderOnTop(true);
            activity.voiceSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            activity.recordHandler = new VoiceHandler(activity);
            // The recognizer comes from a shared holder rather than being created for each dialog.
            activity.voiceEngine = VoiceRecognizer.Holder.INSTANCE.getInstance();
            // Pressing and releasing the voice button is handled by VoiceTouchListener, which
            // drives recording.
            activity.voiceButton.setOnTouchListener(new VoiceTouchListener(activity));
            activity.voiceDialog.setContentView(view);
            Window window = activity.voiceDialog.getWindow();
            window.setWindowAnimations(R.style.anim_downup_style);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        activity.voiceDialog.show();
    }

    /**
     * Receives speech-recognition events by message code and updates the wave view, progress
     * spinner and text field.
     */
    final static class VoiceHandler extends Handler {
        /**
         * Holds the activity weakly so pending messages do not keep a finished screen in memory; a
         * collected activity makes each message a no-op.
         */
        private WeakReference<AskOfflineActivity> activityRef;

        VoiceHandler(AskOfflineActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            AskOfflineActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Codes: 3 listening started, 4 ignored, 5 recognizing, 7 text recognized, 8 stop or
            // failure with tips, 9 volume level.
            switch (msg.what) {
                case 3://语音转化文字开始
                    activity.voicePlayer.start(activity.voiceSurfaceView);
                    activity.voiceRecorderView.setInfoVisible("可以开始说话了");
                    activity.voiceProgressView.setVisibility(View.GONE);
                    activity.voiceProgressView.clearAnimation();
                    break;
                case 4:
                    break;
                case 5:// 显示识别进度
                    activity.voiceProgressView.setVisibility(View.VISIBLE);
                    activity.voiceProgressView.setAnimation(activity.progressAnimation);
                    break;
                case 7: {// 在光标处插入识别出的文字
                    activity.voiceRecorderView.startStopRecorderHandler();

                    // msg.obj carries the recognized text, which is inserted at the cursor or
                    // appended when there is no cursor position.
                    String content = msg.obj.toString();

                    int start = activity.contentInput.getSelectionStart();
                    StringBuffer stringBuffer = new StringBuffer(activity.contentInput.getText().toString());
                    if (start != -1) {
                        // With text "abc", the cursor at 1 and a result of "XY", the text becomes
                        // "aXYbc" and the cursor lands at 3, just after the insert.
                        stringBuffer.insert(start, content);
                    } else {
                        stringBuffer.append(content);
                        start = 0;
                    }
                    activity.contentInput.setText(stringBuffer);
                    activity.contentInput.setSelection(start + content.length());

                    activity.voiceRecorderView.startStopRecorderHandler();
                    activity.voiceProgressView.setVisibility(View.GONE);
                    activity.voiceProgressView.clearAnimation();
                    break;
                }
                case 8: {
                    activity.voicePlayer.stop(activity.voiceSurfaceView);
                    activity.voicePlayer.returnBg(activity.voiceSurfaceView);

                    // msg.obj may be null; when present, its first string is shown as the tip.
                    String[] strings = (String[]) msg.obj;

                    if (strings != null) {
                        activity.voiceRecorderView.setTipsVisible(strings[0]);
                    }
                    activity.voiceRecorderView.startStopRecorderHandler();
                    activity.voiceProgressView.setVisibility(View.GONE);
                    activity.voiceProgressView.clearAnimation();
                    break;
                }
                case 9:
                    // Integer division by 200: an arg1 of 350 sets volume 1, and any value below
                    // 200 sets 0.
                    activity.voicePlayer.setVolumn(msg.arg1 / 200);
                    break;
            }
        }
    }

}
