/*
 * Drives the fast-consultation screen: the user picks a patient profile, describes symptoms
 * (typed, imported from a past record, or dictated), attaches up to four photos, chooses one of
 * two priced service types, then pays and is sent into a team IM chat. On load it fires three
 * requests (patients, prices with draft restore, unfinished order) whose settled responses are
 * counted in responseCount, so the base loading state is released only after all three finish. A
 * separate group-id and conversation-status chain may jump straight into a running chat. Every
 * network result funnels into handleSuccessData, handleNetError or handleResult400, switched on
 * the integer flag passed to HttpClient2.post. The draft is written through AskCacheStore on
 * destroy and restored with the price response, and per-order text and images are cached under
 * keys suffixed with the order id so an interrupted consultation can be resumed.
 */
package com.ts.zys.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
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
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoPager;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.views.TitleView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.SuperPictureMimeType;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseWhiteActivity;
import com.ts.zys.R;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.advisory.AdvisoryFreeBean;
import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.bean.ask.AskCache;
import com.ts.zys.bean.ask.AskPriceInfo;
import com.ts.zys.config.AppConfig;
import com.ts.zys.common.dict.GenderHelper;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.dialog.ArchivesSelectDialog;
import com.ts.zys.utils.AgeHelper;
import com.ts.zys.utils.AskCacheStore;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.GroupHelper;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.utils.YunxinUtils;
import com.ts.zys.views.voicewave.BottomVoiceView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as the click listener for rows of the archives selection dialog, receiving the tapped
 * PatientInfo and its list position.
 */
public class FastAskActivityA extends BaseWhiteActivity
        implements OnChildBeanClickListener<PatientInfo> {

    /**
     * Reminder that a description is required; its visibility is toggled by the text watcher and
     * by the focus listener.
     */
    TextView needInputText;
    EditText descriptionInput;

    LinearLayout imageLayout;
    ImageView addImageView;
    private TextView addImageTipsText;

    private TextView forWhoText;

    private LinearLayout systemSelectLayout, hotSelectLayout;

    private TextView priceText;

    private TextView newerSystemText, newerHotText;

    private TextView askNowButton;

    /**
     * Created on the first tap of the for-who row and reused afterwards.
     */
    ArchivesSelectDialog archivesDialog;

    BottomVoiceView voiceView;

    /**
     * Price and first-order data parsed from the flag 1 response; null until then, and
     * selectServiceType does nothing while it is null.
     */
    private AskPriceInfo priceInfo;

    /**
     * Profiles from flag 0; may be null or empty, and gains entries at index 0 when a new profile
     * is added from the dialog.
     */
    List<PatientInfo> patientList;

    private PatientInfo selectedPatient;
    /**
     * -1 when no list row is selected, either because nothing is chosen or because a freshly added
     * profile was selected.
     */
    private int selectedPosition;
    /**
     * true selects the service priced by the znzx fields and sends order type "1"; false selects
     * the zdyzx service and type "2". Defaults to false unless a restored draft sets it.
     */
    private boolean systemOrder;

    /**
     * Photo source chooser, built once on the first add-image tap; its buttons route back through
     * doClickAction by id.
     */
    private Dialog picDialog;
    /**
     * Local paths of attached photos, kept in the same order as selectedMedia and the children of
     * imageLayout, capped at four; created when the add-image dialog first opens or when a cached
     * draft with existing files is restored.
     */
    ArrayList<String> imagePaths;
    List<LocalMedia> selectedMedia = new ArrayList<>();

    private String groupId;
    /**
     * price is the full price of the chosen service; firstOrderFee is the amount the label shows
     * first, equal to price unless a new-user fee applies.
     */
    private float price, firstOrderFee;

    /**
     * Continue-or-refund dialog and its views, built once by showCancelDialog and reused in both
     * of its modes.
     */
    private Dialog cancelDialog;
    private TextView titleText2, topContentText, middleContentText, bottomContentText, okText, cancelText;
    /**
     * Set on submit: description is the trimmed input, genderText and ageText come from the
     * selected patient and prefix the chat content; payChannel holds what the payment screen
     * reports on success.
     */
    private String description, genderText, ageText, payChannel;

    /**
     * Content and joined image paths of an unfinished order found by flag 3; passed to the chat
     * when continuing (flag 4) or written back to the per-order cache if that fails.
     */
    private String askContent, askImages;
    /**
     * consultStarted keeps onDestroy from saving a draft once the chat has been opened; noPayment
     * makes Ask Now take the no-payment path and leaves the price label untouched.
     */
    private boolean consultStarted, noPayment;

    /**
     * Counts settled startup responses (flags 0, 1 and 3) across the success, network-error and
     * 400 paths; the value 3 means all three have finished.
     */
    private int responseCount;
    private LinearLayout imageLayoutParent;
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 29.90 gives "29.9" and 30.0 gives
     * "30".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    @Override
    protected final void setupTitle(TitleView titleView) {
        titleView.addLeftImg().setTitle("极速咨询");
    }

    @Override
    protected final void initData() {

    }

    @Override
    protected final int getContentLayoutId() {
        return R.layout.act_fast_ask_a;
    }

    /**
     * Serves as the screen's setup step: binds views, registers clicks, wires the input, voice and
     * help widgets, and starts all loading requests.
     */
    @Override
    protected final void showLoadingView() {
        baseLayout.setBackgroundColor(0xFFF1F1F1);
        descriptionInput = (EditText) find(R.id.act_fast_ask_description);
        forWhoText = (TextView) find(R.id.act_fast_ask_for_who);
        needInputText = (TextView) find(R.id.act_fast_ask_need_input);
        addImageTipsText = (TextView) find(R.id.act_fast_ask_add_image_tips);
        newerSystemText = (TextView) find(R.id.act_fast_ask_newer_system);
        newerHotText = (TextView) find(R.id.act_fast_ask_newer_hot);
        priceText = (TextView) find(R.id.act_fast_ask_price);

        addImageView = (ImageView) find(R.id.act_fast_ask_add_image);
        imageLayout = (LinearLayout) find(R.id.act_fast_ask_image_layout);
        imageLayoutParent = (LinearLayout) find(R.id.act_fast_ask_image_layout_parent);
        systemSelectLayout = (LinearLayout) find(R.id.act_fast_ask_service_select_system);
        hotSelectLayout = (LinearLayout) find(R.id.act_fast_ask_service_select_hot);

        askNowButton = (TextView) find(R.id.act_fast_ask_ask_now);

        // Each registered view sends taps through onClick(View) into doClickAction, keyed by view
        // id.
        click(R.id.act_fast_ask_import_history);
        click(R.id.act_fast_ask_voice);
        click(askNowButton);
        click(forWhoText);
        click(addImageView);
        click(addImageTipsText);

        click(systemSelectLayout);
        click(hotSelectLayout);

        SpannableString spannableString = new SpannableString("添加患处照片、检查报告\n或者其他辅助诊疗的资料\n(照片仅自己和医生可见)");
        // The spans cover only the third line: start1 is the length of the first two lines
        // including their newlines, so just the parenthetical note turns gray and smaller.
        int start1 = "添加患处照片、检查报告\n或者其他辅助诊疗的资料\n".length();
        int end1 = start1 + "(照片仅自己和医生可见)".length();
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f24)), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        addImageTipsText.setText(spannableString);

        // The long hint is cleared while the field has focus and restored when focus leaves.
        descriptionInput.setHint(hintText3);
        descriptionInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setHintHidden(true);
            } else {
                setHintHidden(false);
                if (TextUtils.isEmpty(descriptionInput.getText().toString().trim())) {
                    needInputText.setVisibility(View.INVISIBLE);
                } else {
                    needInputText.setVisibility(View.VISIBLE);
                }
            }
        });

        // The three startup requests are counted by responseCount; the loading state stays until
        // all three have settled.
        showLoading();
        showHint("", false);
        requestPatientInfo();
        requestCoupon();
        requestFastAskInfo();

        // The IM group id is cached per user id; with a cached id the status check runs directly,
        // otherwise flag 7 fetches the id and then chains into that check.
        groupId = cacheHelper.getStringData("jswz_groupid_" + application.userInfo.getUid(), null);
        if (TextUtils.isEmpty(groupId)) {
            requestGroupId(7);
        } else {
            requestConversationStatus();
        }

        // Shows the required-input reminder whenever the trimmed text is empty and hides it
        // otherwise.
        descriptionInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String in = descriptionInput.getText().toString().trim();
                if (TextUtils.isEmpty(in)) {
                    needInputText.setVisibility(View.VISIBLE);
                } else {
                    needInputText.setVisibility(View.INVISIBLE);
                }
            }
        });

        voiceView = findViewById(R.id.act_fastask_bottomvoice);
        voiceView.setStartReadyText("你说，我听");
        // Inserts dictated text at the cursor, or appends it when there is no cursor; e.g. text
        // "abc" with cursor 1 and result "xy" becomes "axybc" with the cursor moved to 3.
        voiceView.setOnRecognitionResultListener(result -> {
            int index = descriptionInput.getSelectionStart();

            StringBuffer sb = new StringBuffer(descriptionInput.getText().toString());
            if (index != -1) {//插入到原有光标位置
                sb.insert(index, result);
            } else {
                sb.append(result);//追加到文本尾部
                index = 0;
            }

            descriptionInput.setText(sb);
            //设置语音内容到光标尾部
            descriptionInput.setSelection(index + result.length());
            //设置焦点
            descriptionInput.requestFocus();
        });

        // The clickable range 9 to 13 covers exactly the four characters QQ客服 in the label, which
        // open the configured QQ contact.
        String qq = AppConfig.INSTANCE.getCustomerService(this).getQq();
        TextView customerServiceTv = (TextView) find(R.id.act_fast_ask_customer_service);
        SpannableString spannableStringQQ = new SpannableString(" 如需帮助请联系 QQ客服 ");
        spannableStringQQ.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppGlobal.startQQ(FastAskActivityA.this, qq);
            }
        }, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerServiceTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Highlight color 0 removes the pressed background that LinkMovementMethod would otherwise
        // draw over the span.
        customerServiceTv.setHighlightColor(0);
        customerServiceTv.setText(spannableStringQQ);

        TextView serviceTipsView = (TextView) find(R.id.act_fast_ask_service_tips);

        // The shown count starts at 300000 and grows by one for every ten seconds elapsed since a
        // fixed reference second; %% in the format prints a literal percent sign.
        long l = (System.currentTimeMillis() / 1000 - 1561790848L) / 10 + 300000;
        serviceTipsView.setText(String.format(Locale.CHINA, "已帮助患者解决%s个问题，接诊率99%%，好评率99%%", l));
    }

    final void setHintHidden(boolean isHide) {
        descriptionInput.setHint(isHide ? "" : hintText3);
    }

    /**
     * Handles every clickable id, including the photo-source dialog buttons and the network-error
     * retry button from layouts inflated elsewhere, after the base class has acted first.
     */
    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);
        switch (resId) {
            case R.id.act_fast_ask_service_select_system:
                selectServiceType(true);
                break;
            case R.id.act_fast_ask_service_select_hot:
                selectServiceType(false);
                break;
            case R.id.act_fast_ask_ask_now:
                // Checks run in order: a patient is chosen, the description is not empty, then it
                // has at least 20 characters after trimming; each failure shows a toast and stops.
                if (selectedPatient == null) {
                    showToast("请选择问诊对象");
                    return;
                }
                String in = descriptionInput.getText().toString().trim();
                if (TextUtils.isEmpty(in)) {
                    showToast("请输入病情描述");
                    return;
                }
                if (in.length() < 20) {
                    showToast("请输入大于20字的病情描述，描述过于简单可能影响医生判断");
                    return;
                }
                description = in;
                // Without payment the chat opens through submitPayment's "0" path; otherwise the
                // order type and the formatted full price of the chosen service go to the payment
                // screen.
                if (noPayment) {
                    submitPayment(payChannel, "0");
                } else {
                    submitPayment((systemOrder ? "1" : "2"), priceFormat.format(price));
                }
                // Saves the draft before payment resolves; the payment outcome only arrives later
                // through the listener.
                AskCacheStore.setCache(cacheHelper, selectedPatient.getId(), in, payChannel, imagePaths);
                break;
            case R.id.act_fast_ask_for_who:
                // The dialog is refreshed with the current list and selection every time it is
                // opened.
                if (archivesDialog == null) {
                    archivesDialog = new ArchivesSelectDialog(this, this);
                }
                archivesDialog.setData(patientList);
                archivesDialog.setSelectPosition(selectedPosition);
                archivesDialog.show();
                VdsAgent.showDialog((Dialog) archivesDialog);
                break;
            case R.id.act_fast_ask_add_image:
            case R.id.act_fast_ask_add_image_tips:
                // imagePaths is created here before any source is chosen, because the camera
                // branch and onActivityResult read it.
                if (picDialog == null) {
                    if (imagePaths == null) {
                        imagePaths = new ArrayList<>();
                    }
                    picDialog = DialogUtils.makeDialogForGetPic(this, this);
                }
                picDialog.show();
                VdsAgent.showDialog(picDialog);
                break;
            case R.id.dialog_for_getpic_btn_photos:
                picDialog.cancel();
                // Gallery picks allow up to four images with selectedMedia pre-checked;
                // onActivityResult then replaces the current set with the returned selection.
                PermissionUtils.hiPermissionSelectPicture(this, "选择图片", new MyPermissionListener2() {
                    @Override
                    public void onGranted2() {
                        SuperPictureSelector.create(FastAskActivityA.this).openGallery(SuperPictureMimeType.ofImage())
                                .maxSelectNum(4)
                                .imageSpanCount(4)
                                .enableCrop(false)
                                .showCropFrame(false)
                                .showCropGrid(false)
                                .selectionMedia(selectedMedia)
                                .compress(true)
                                .forResult(188);
                    }

                    @Override
                    public void onDenied2() {

                    }
                });
                break;
            case R.id.dialog_for_getpic_btn_camera:
                picDialog.cancel();
                // The camera is offered only while fewer than four photos are attached; its result
                // returns on request code 188 like gallery picks.
                if (imagePaths.size() < 4) {
                    PermissionUtils.hiPermissionCamera(this, "拍照", new MyPermissionListener2() {
                        @Override
                        public void onGranted2() {
                            SuperPictureSelector.create(FastAskActivityA.this)
                                    .openCamera(SuperPictureMimeType.ofImage())
                                    .compress(true)
                                    .selectionMedia(selectedMedia)
                                    .forResult(188);
                        }

                        @Override
                        public void onDenied2() {

                        }
                    });
                }
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                picDialog.cancel();
                break;
            case R.id.act_fast_ask_voice:
                PermissionUtils.hiPermissionRecordAudio(this, "语音功能", new MyPermissionListener2() {

                    @Override
                    public void onGranted2() {
                        voiceView.show(true);
                    }

                    @Override
                    public void onDenied2() {
                    }
                });
                break;
            case R.id.act_fast_ask_import_history:
                // Copies the content of the chosen past record into the input and moves the cursor
                // to its end.
                Navigator.toAskRecord(this, new AskRecordResultListener() {
                    @Override
                    public void onResult(AdvisoryFreeBean record) {
                        descriptionInput.setText(record.getContent());
                        descriptionInput.setSelection(descriptionInput.getText().length());
                        setHintHidden(true);
                    }
                });
                break;
            case R.id.view_neterror_tv_btn:
                // Retry resets the counter before re-sending only the three startup requests, so
                // the loading state can end again at three.
                responseCount = 0;
                showHint("正在加载服务", false);
                requestPatientInfo();
                requestCoupon();
                requestFastAskInfo();
                break;
        }
    }

    /**
     * Handles row actions in the archives dialog: plain selection, adding a new profile (request
     * 1000) and editing one (request 1001); the current list size is passed to the archives
     * screen, 0 for a null or empty list.
     */
    @Override
    public void onClick(View view, int position, PatientInfo info) {
        switch (view.getId()) {
            case R.id.adapter_dialog_archives_select_item_info:
                archivesDialog.dismiss();
                selectPatient(info, position);
                break;
            case R.id.adapter_dialog_archives_select_new_tv:
                archivesDialog.dismiss();
                Navigator.toHealthArchives(this, 1000, info,
                        ObjectUtils.isEmptyList(patientList) ? 0 : patientList.size(), new HealthArchivesResultListener() {
                            @Override
                            public void onAdd(PatientInfo patientInfo, ArchivesType archivesType) {
                                if (patientList == null) {
                                    patientList = new ArrayList<>();
                                }
                                // A new profile goes to the front of the list and becomes the
                                // selection with position -1.
                                patientList.add(0, patientInfo);
                                selectPatient(patientInfo, -1);
                            }

                            @Override
                            public void onEdit(PatientInfo patientInfo, ArchivesType archivesType) {
                                selectPatient(patientInfo, 0);
                            }
                        });
                break;
            case R.id.adapter_dialog_archives_select_item_edit:
                archivesDialog.dismiss();
                Navigator.toHealthArchives(this, 1001, info,
                        ObjectUtils.isEmptyList(patientList) ? 0 : patientList.size(), new HealthArchivesResultListener() {
                            @Override
                            public void onAdd(PatientInfo patientInfo, ArchivesType archivesType) {

                            }

                            @Override
                            public void onEdit(PatientInfo patientInfo, ArchivesType archivesType) {
                                // Only edits to the currently selected profile matter: a deletion
                                // removes it from the list by id and falls back to the first
                                // remaining profile or to none, while other edits refresh the
                                // label at the same position.
                                if (selectedPatient != null && selectedPatient.getId().equals(patientInfo.getId())) {
                                    if (archivesType == ArchivesType.EDIT_DELETE) {
                                        if (patientList != null) {
                                            for (int i = 0; i < patientList.size(); i++) {
                                                if (TextUtils.equals(patientList.get(i).getId(), patientInfo.getId())) {
                                                    patientList.remove(i);
                                                    break;
                                                }
                                            }
                                        }
                                        if (ObjectUtils.isEmptyList(patientList)) {
                                            selectPatient(null, -1);
                                        } else {
                                            selectPatient(patientList.get(0), 0);
                                        }
                                    } else {
                                        selectPatient(patientInfo, selectedPosition);
                                    }
                                }
                            }
                        });
                break;
        }
    }

    /**
     * An empty or "0" price skips payment and goes straight to opening the chat; any other price
     * builds the extension data for the unified payment screen.
     */
    private void submitPayment(String orderType, String priceString) {
        if (TextUtils.isEmpty(priceString) || priceString.equals("0")) {
            openChatDeferred();
            return;
        }
        genderText = GenderHelper.getInstance().getGenderString(selectedPatient.getGender());
        ageText = AgeHelper.getAgeOrDayByBirth(selectedPatient.getBirth_date());
        // The extension is assembled as a JSON string by concatenation of user ids, price, patient
        // id, age, sex, name and description, with newlines in the description turned into <br>.
        String ext = "{\"uid\":\"" + application.userInfo.getUid() + "\",\"unique_id\":\""
                + application.userInfo.getUnique_id() + "\",\"price\":\"" + priceString
                + "\",\"jkdaid\":\"" + selectedPatient.getId() + "\",\"age\":\"" + ageText
                + "\",\"sex\":\"" + genderText + "\",\"nickname\":\"" + selectedPatient.getName()
                + "\",\"from_id\":\"jszx_old\",\"content\":\"" + description.replaceAll("\n", "<br>") + "\"}";
        // On success the reported channel is kept and the chat is opened after the callback
        // returns; a failure leaves the user on this screen, and onPayFreeLogin sends the user to
        // login.
        Navigator.toUnitePay(this, "jszx", orderType, ext, null, new UnitePayResultListener() {
            @Override
            public void onPaySuccess(String payChannel) {
                FastAskActivityA.this.payChannel = payChannel;
                openChatDeferred();
            }

            @Override
            public void onPayFail(String msg) {
            }

            @Override
            public void onPayFreeLogin() {
                Navigator.toLogin(FastAskActivityA.this);
            }
        });
    }

    /**
     * Dispatches on the request flag: 0 patients, 1 prices and draft, 2 conversation status, 3
     * unfinished order, 4 continue, 5 refund, 6 open chat, 7 and 8 group id. For flags 0, 1 and 3
     * the base handler runs only on the third settled response, which ends the shared loading
     * state.
     */
    @Override
    protected final void handleSuccessData(int flag, String responseString, String jsonString) {
        if (flag == 0) {
            // Counted before parsing, so a response that fails to parse still counts toward the
            // three.
            responseCount++;
            if (responseCount == 3) {
                super.handleSuccessData(flag, responseString, jsonString);
            }
            try {
                ListResponse<PatientInfo> listResponse
                        = JSONObject.parseObject(responseString, new TypeReference<ListResponse<PatientInfo>>() {
                });
                if (listResponse != null) {
                    patientList = listResponse.getList();
                    if (ObjectUtils.isEmptyList(patientList)) {
                        // With no profiles the label falls back to the add-profile prompt.
                        selectPatient(null, 0);
                        return;
                    }
                    boolean hasSelect = false;
                    // Preference order: the profile remembered by AskCacheStore if it is still in
                    // the list, else the only profile when there is exactly one, else no
                    // selection.
                    String savedArchivesId = AskCacheStore.getSelectArchives(cacheHelper);
                    if (ObjectUtils.noEmpty(savedArchivesId)) {
                        for (int i = 0; i < patientList.size(); i++) {
                            if (TextUtils.equals(patientList.get(i).getId(), savedArchivesId)) {
                                hasSelect = true;
                                selectPatient(patientList.get(i), i);
                                break;
                            }
                        }
                    }
                    if (!hasSelect) {
                        if (patientList.size() == 1) {
                            selectPatient(patientList.get(0), 0);
                        } else {
                            selectPatient(null, -1);
                        }
                    }
                }
            } catch (Exception e) {
                handleBaseJsonException();
            }
        } else if (flag == 1) {
            responseCount++;
            if (responseCount == 3) {
                super.handleSuccessData(flag, responseString, jsonString);
            }
            try {
                priceInfo = JSONObject.parseObject(responseString, AskPriceInfo.class);
                // The new-user badge for a service shows only when firstorder is 1 and that
                // service's sum field is zero or less, the same test selectServiceType uses for
                // the fee.
                if (priceInfo.getFirstorder() == 1 && priceInfo.getZnzxsum() <= 0) {
                    newerSystemText.setText(String.format("新人首次%s元", priceFormat.format(priceInfo.getZnzxshoujin())));
                    newerSystemText.setVisibility(View.VISIBLE);
                }
                if (priceInfo.getFirstorder() == 1 && priceInfo.getZdyzxsum() <= 0) {
                    newerHotText.setText(String.format("新人首次%s元", priceFormat.format(priceInfo.getZdyzxshoujin())));
                    newerHotText.setVisibility(View.VISIBLE);
                }
                ((TextView) find(R.id.act_fast_ask_original_system)).setText(String.format("%s元", priceFormat.format(priceInfo.getZnzxtwojin())));
                ((TextView) find(R.id.act_fast_ask_original_hot)).setText(String.format("%s元", priceFormat.format(priceInfo.getZdyzxtwojin())));

                // The draft is restored only after prices exist, because selectServiceType below
                // needs priceInfo; cached image paths whose files no longer exist are dropped.
                AskCache askCache = AskCacheStore.getCache(cacheHelper);
                if (askCache != null) {
                    descriptionInput.setText(askCache.content);
                    systemOrder = TextUtils.equals(askCache.orderType, "1");
                    if (ObjectUtils.noEmptyList(askCache.picFilePath)) {
                        for (String filePath : askCache.picFilePath) {
                            if (new File(filePath).exists()) {
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setChecked(true);
                                localMedia.setPath(filePath);
                                selectedMedia.add(localMedia);
                            }
                        }
                        // imagePaths is rebuilt from the surviving media so both lists keep the
                        // same order.
                        if (ObjectUtils.noEmptyList(selectedMedia)) {
                            imagePaths = new ArrayList<>();
                            for (LocalMedia localMedia : selectedMedia) {
                                imagePaths.add(localMedia.getPath());
                            }
                            updateAddImageVisibility();
                            refreshImageViews();
                        }
                    }
                }
                // Runs even without a draft, selecting the service given by systemOrder and
                // drawing the price label.
                selectServiceType(systemOrder);
            } catch (Exception e) {
                handleBaseJsonException();
            }
        } else if (flag == 2) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                String status = jsonObject.optString("status");
                // Any status other than close means a consultation is running in this group: the
                // close-current-chat broadcast is sent, the team chat opens with the cached group
                // id, and this screen finishes.
                if ("close".equals(status)) {
                } else {
                    showToast("正在极速咨询中，请继续与医生沟通");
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
        } else if (flag == 3) {
            responseCount++;
            if (responseCount == 3) {
                super.handleSuccessData(flag, responseString, jsonString);
            }
            try {
                // "[]" means no pending order. Status "2" triggers the continue-or-refund dialog;
                // content comes from the per-order cache when present, together with its cached
                // images, or is rebuilt as "[sex,age]content" from the response.
                if (!TextUtils.equals("[]", responseString)) {
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    String status = jsonObject.getString("status");
                    if ("2".equals(status)) {
                        String id = jsonObject.getString("id");
                        askContent = cacheHelper.getStringData("jswz_content_" + id, null);
                        String content = jsonObject.getString("content");
                        if (TextUtils.isEmpty(askContent)) {
                            String age = jsonObject.getString("age");
                            String sex = jsonObject.getString("sex");
                            askContent = "[" + sex + "," + age + "]" + content;
                        } else {
                            askImages = cacheHelper.getStringData("jswz_imgs_" + id, null);
                        }
                        // The order id is passed as the tag, which becomes the refund button's
                        // tag.
                        showCancelDialog("您上次咨询的问题：",
                                askContent,
                                "尚未咨询成功，是否继续咨询？",
                                id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (flag == 4) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                String status = jsonObject.optString("status");
                String orderId = jsonObject.optString("id");
                // On success the draft and per-order caches are cleared and the chat opens with
                // the cached images; askImages is split on _###_ and empty pieces are skipped,
                // e.g. "a_###_b_###_" yields [a, b].
                if ("success".equals(status)) {
                    AskCacheStore.clear(cacheHelper);
                    cacheHelper.setStringData("jswz_content_" + orderId, "");
                    cacheHelper.setStringData("jswz_imgs_" + orderId, "");
                    sendBroadcast(new Intent("intent_action_newask2close_curchat"));
                    Intent intent = new Intent(this, ImChatActivity.class);
                    ArrayList<String> pictures = new ArrayList<>();
                    if (askImages != null) {
                        String[] images = askImages.split("_###_");
                        int length = images.length;
                        for (int i = 0; i < length; i++) {
                            String image = images[i];
                            if (!TextUtils.isEmpty(image)) {
                                pictures.add(image);
                            }
                        }
                    }
                    intent.putStringArrayListExtra("images", pictures);
                    intent.putExtra("content", askContent);
                    intent.putExtra("account", cacheHelper.getStringData("jswz_groupid_" + application.userInfo.getUid(), null));
                    intent.putExtra("title", "极速咨询");
                    intent.putExtra("can_input", true);
                    intent.putExtra("type", SessionTypeEnum.Team);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the content and images are written back under the order id so a
                    // later visit can offer them again, and the screen closes.
                    showToast(jsonObject.optString("msg"));
                    cacheHelper.setStringData("jswz_content_" + orderId, askContent);
                    cacheHelper.setStringData("jswz_imgs_" + orderId, askImages);
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == 5) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                String status = jsonObject.optString("status");
                String msg;
                // The outcome text becomes the dialog title and the server message its body; in
                // this single-button mode the button only dismisses.
                if ("success".equals(status)) {
                    msg = "申请退款成功";
                } else {
                    msg = "申请退款失败";
                }
                showCancelDialog(jsonObject.optString("msg"), null, null, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == 6) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                String status = jsonObject.optString("status");
                String id = jsonObject.optString("id");
                // Success clears any per-order cache and opens the chat, fetching the group id
                // first through flag 8 if none is known.
                if ("success".equals(status)) {
                    cacheHelper.setStringData("jswz_content_" + id, "");
                    cacheHelper.setStringData("jswz_imgs_" + id, "");
                    if (TextUtils.isEmpty(groupId)) {
                        requestGroupId(8);
                    } else {
                        startImChat();
                    }
                } else {
                    // On failure the submitted content and images are cached under the returned
                    // id, in the "[gender,age]description" and _###_-joined forms that flags 3 and
                    // 4 read back, and the user is sent to the order list.
                    showToast(jsonObject.optString("msg"));
                    String content = "[" + genderText + "," + ageText + "]" + description;
                    cacheHelper.setStringData("jswz_content_" + id, content);
                    if (imagePaths != null) {
                        String urls = "";
                        for (String url : imagePaths) {
                            // Each path is followed by the separator, e.g. [a, b] gives
                            // "a_###_b_###_".
                            urls += (url + "_###_");
                        }
                        cacheHelper.setStringData("jswz_imgs_" + id, urls);
                    }
                    Navigator.toInterrogationOrder(this, 1);
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == 7) {
            // The raw response body is the group id; it is cached per user, passed to GroupHelper
            // and followed by the conversation-status check.
            groupId = responseString;
            cacheHelper.setStringData("jswz_groupid_" + application.userInfo.getUid(), groupId);
            new GroupHelper(application).get(groupId, "group");
            requestConversationStatus();
        } else if (flag == 8) {
            // Same storing as flag 7, but continues straight into the chat after a consultation
            // was opened.
            groupId = responseString;
            cacheHelper.setStringData("jswz_groupid_" + application.userInfo.getUid(), groupId);
            new GroupHelper(application).get(groupId, "group");
            startImChat();
        }
    }

    /**
     * Marks this flag as no longer requesting, and lets the base class finish only once all three
     * startup requests have settled.
     */
    @Override
    public void onAfter(String response, Exception e, int flag) {
        requestingFlags[flag] = false;
        if (responseCount == 3) {
            super.onAfter(response, e, flag);
        }
    }

    /**
     * Startup flags count toward the three even on failure. A failed open-chat request (flag 6) is
     * sent as an analytics event with the user id and request, and a dialog offers to retry
     * openChatIfLogin or close the screen.
     */
    @Override
    public final void handleNetError(okhttp3.Response call, int flag) {
        super.handleNetError(call, flag);
        if (flag == 0 || flag == 1 || flag == 3) {
            responseCount++;
        }
        if (flag == 6) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("info", application.userInfo.getUid() + "<--neterror-->" + call.request().toString());
                MobclickAgent.onEvent(getApplicationContext(), "v1020_fastask_openchat_error", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtils.showDialog(this, "咨询医生功能打开失败，请重试进入或联系客服",
                    "重试", "取消",
                    v -> {
                        if (v.getId() == R.id.dialog_prompt_btn_ok) {
                            openChatIfLogin();
                        } else {
                            finish();
                        }
                    });
        }
        // The network-error view appears for every failed flag; its retry button reloads the
        // startup requests.
        showNetError();
    }

    /**
     * Startup flags are counted as settled; flag 1 shows the server message in a plain dialog;
     * flag 6 is logged and offers a retry like a network failure; every other flag uses the base
     * handling and shows the message as the page hint.
     */
    @Override
    protected void handleResult400(int flag, String errormsg) {
        if (flag == 0 || flag == 1 || flag == 3) {
            responseCount++;
        }
        if (flag == 1) {
            DialogUtils.showDialog(this, "", errormsg, "确定", null, v -> {
            }, false, false);
        } else if (flag == 6) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("info", application.userInfo.getUid() + "<--net400-->" + errormsg);
                MobclickAgent.onEvent(getApplicationContext(), "v1020_fastask_openchat_error", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtils.showDialog(this, "咨询医生功能打开失败，请重试进入或联系客服，错误信息：" + errormsg,
                    "重试", "取消",
                    v -> {
                        if (v.getId() == R.id.dialog_prompt_btn_ok) {
                            openChatIfLogin();
                        } else {
                            finish();
                        }
                    });
        } else {
            super.handleResult400(flag, errormsg);
            showHint(errormsg, false);
        }
    }

    /**
     * Adds a parse-failure hint on top of the base handling.
     */
    @Override
    protected void handleBaseJsonException() {
        super.handleBaseJsonException();
        showHint("服务数据解析失败，请稍后再试", false);
    }

    /**
     * Builds the dialog once and reuses it in two modes. With middleText null it is a notice: tag
     * becomes the title and only the ok button shows, labeled 好的 and tagged ok. Otherwise it asks
     * whether to continue an unfinished order: ok is tagged continue and the cancel button carries
     * the order id as its tag for the refund call.
     */
    private void showCancelDialog(String topText, String middleText, String bottomText, String tag) {
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            View contentView = layoutInflater.inflate(R.layout.dialog_fast_order_cancel, null);

            titleText2 = contentView.findViewById(R.id.dialog_fast_order_cancel_tv_title);
            topContentText = contentView.findViewById(R.id.dialog_fast_order_cancel_tv_top_content);
            middleContentText = contentView.findViewById(R.id.dialog_fast_order_cancel_tv_middle_content);
            bottomContentText = contentView.findViewById(R.id.dialog_fast_order_cancel_tv_bottom_content);

            okText = contentView.findViewById(R.id.dialog_fast_order_cancel_tv_ok);
            cancelText = contentView.findViewById(R.id.dialog_fast_order_cancel_tv_cancel);
            // Button tags, set per mode below, tell the two handlers what to do.
            okText.setOnClickListener(v -> onContinueClick(v));
            cancelText.setOnClickListener(v -> onRefundClick(v));

            cancelDialog.setContentView(contentView);
            cancelDialog.setCancelable(false);
        }

        topContentText.setText(topText);
        if (middleText == null) {
            titleText2.setText(tag);
            topContentText.setGravity(Gravity.CENTER);
            middleContentText.setVisibility(View.GONE);
            bottomContentText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            okText.setTag("ok");
            okText.setText("好的");
        } else {
            titleText2.setText("温馨提示");
            middleContentText.setText(middleText);
            bottomContentText.setText(bottomText);
            middleContentText.setVisibility(View.VISIBLE);
            bottomContentText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            okText.setTag("continue");
            okText.setText("是，继续咨询");
            cancelText.setTag(tag);
        }

        WindowManager.LayoutParams params = cancelDialog.getWindow().getAttributes();
        DeviceUtil deviceUtil = DeviceUtil.getInstance(this);
        // Width is four fifths of the screen, e.g. 1080 px gives 864 px.
        params.width = (int) (deviceUtil.screenWidth * 4 / 5.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            cancelDialog.show();
            VdsAgent.showDialog(cancelDialog);
        }
    }

    /**
     * Only the continue tag sends the flag 4 request; the notice mode's ok tag just closes the
     * dialog.
     */
    final void onContinueClick(View v) {
        String action = (String) v.getTag();
        cancelDialog.cancel();
        if ("continue".equals(action)) {
            showLoading();
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.uniqueId);
            HttpClient2.post("https://api.example/v8/ask/imjszxopen", params, 4, this);
        }
    }

    /**
     * Requests a refund through flag 5 for the order id carried in the cancel button's tag.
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
     * The ok button retries opening the chat; any other button closes the screen.
     */
    final void onPromptConfirmClick(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            openChatIfLogin();
        } else {
            finish();
        }
    }

    /**
     * Same decision as onPromptConfirmClick.
     */
    final void onPromptActionClick(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            openChatIfLogin();
        } else {
            finish();
        }
    }

    /**
     * A Handler created here posts to the calling thread's looper, so openChatIfLogin runs after
     * the current callback has returned.
     */
    final void openChatDeferred() {
        new Handler().post(this::openChatIfLogin);
    }

    /**
     * Needs app login, otherwise it goes to login with a toast, and IM login, otherwise it returns
     * silently; tryBeginRequest(6) must also succeed before the open request is posted.
     */
    private void openChatIfLogin() {
        if (!application.loggedIn) {
            Navigator.toLogin(this);
            showToast("此操作需要登录后才能执行");
        } else {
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
    }

    /**
     * Marks the consultation as started so onDestroy keeps no draft, clears the saved draft, opens
     * the team chat with the photos and "[gender,age]description" as content, then closes with
     * RESULT_OK.
     */
    private void startImChat() {
        consultStarted = true;
        AskCacheStore.clear(cacheHelper);
        sendBroadcast(new Intent("intent_action_newask2close_curchat"));
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putStringArrayListExtra("images", imagePaths);
        intent.putExtra("content", "[" + genderText + "," + ageText + "]" + description);
        intent.putExtra("account", groupId);
        intent.putExtra("title", "极速咨询");
        intent.putExtra("can_input", true);
        intent.putExtra("type", SessionTypeEnum.Team);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Request code 188 is shared by gallery and camera picks; the returned media replaces both
     * lists wholesale, then the thumbnails are rebuilt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            imagePaths.clear();
            selectedMedia = SuperPictureSelector.obtainMultipleResult(data);
            for (LocalMedia localMedia : selectedMedia) {
                imagePaths.add(localMedia.getPath());
            }
            updateAddImageVisibility();
            refreshImageViews();
        }
    }

    /**
     * Rebuilds one thumbnail per path; the path is the tag of both the image and its delete button
     * so handlers can find its index.
     */
    private void refreshImageViews() {
        imageLayout.removeAllViews();
        for (String image : imagePaths) {
            LinearLayout linearLayout = imageLayout;
            View view = View.inflate(this, R.layout.layout_fast_ask_image, null);
            JImageView jiv = (JImageView) find(view, R.id.layout_fast_ask_image_jiv);
            jiv.displayFile(image);
            jiv.setTag(image);
            jiv.setOnClickListener(v -> {
                previewImage(v);
            });
            ImageView iv = view.findViewById(R.id.layout_fast_ask_image_del);
            iv.setTag(image);
            iv.setOnClickListener(v -> {
                removeImage(v);
            });
            linearLayout.addView(view);
        }
    }

    /**
     * Opens the pager at the tapped image; deleting inside the pager maps its position to the
     * thumbnail at the same index and reuses removeImage.
     */
    final void previewImage(View v) {
        new PhotoPager(this).setCurrent(imagePaths.indexOf(v.getTag())).setDelete(position -> {
            removeImage(imageLayout.getChildAt(position).findViewById(R.id.layout_fast_ask_image_del));
            return true;
        }).open(imagePaths);
    }

    /**
     * Removes the same index from imagePaths, selectedMedia and imageLayout, relying on the three
     * staying in one order; with duplicate paths indexOf picks the first.
     */
    final void removeImage(View v) {
        String path = (String) v.getTag();
        int index = imagePaths.indexOf(path);
        imagePaths.remove(index);
        selectedMedia.remove(index);
        imageLayout.removeViewAt(index);
        addImageView.setVisibility(View.VISIBLE);
        updateAddImageVisibility();
    }

    /**
     * Four photos hide the add button and tips; one to three keep the button and left-align the
     * row; none shows the tips and centers the row.
     */
    final void updateAddImageVisibility() {
        if (imagePaths.size() >= 4) {
            addImageView.setVisibility(View.GONE);
            addImageTipsText.setVisibility(View.GONE);
        } else {
            if (imagePaths.size() > 0) {
                addImageTipsText.setVisibility(View.GONE);
                addImageView.setVisibility(View.VISIBLE);
                imageLayoutParent.setGravity(Gravity.START);
            } else {
                addImageTipsText.setVisibility(View.VISIBLE);
                addImageView.setVisibility(View.VISIBLE);
                imageLayoutParent.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Ignored until priceInfo arrives. Takes the full price of the chosen service and a
     * first-order fee when the new-user condition holds, then draws the label; e.g. price 29.9
     * with fee 9.9 shows ￥9.9 in red bold followed by a gray struck-through 29.9.
     */
    private void selectServiceType(boolean isSystem) {
        if (priceInfo == null) {
            return;
        }
        systemOrder = isSystem;
        systemSelectLayout.setSelected(isSystem);
        hotSelectLayout.setSelected(!isSystem);
        firstOrderFee = 0;
        if (systemOrder) {
            price = priceInfo.getZnzxtwojin();
            if (priceInfo.getFirstorder() == 1 && priceInfo.getZnzxsum() <= 0) {
                firstOrderFee = priceInfo.getZnzxshoujin();
            }
        } else {
            price = priceInfo.getZdyzxtwojin();
            if (priceInfo.getFirstorder() == 1 && priceInfo.getZdyzxsum() <= 0) {
                firstOrderFee = priceInfo.getZdyzxshoujin();
            }
        }
        // The prefix is six characters long, so the spans from index 5 start at ￥ and cover the
        // amount.
        SpannableStringBuilder span = new SpannableStringBuilder("极速咨询 ￥");
        // With no first-order fee set, the label shows the full price alone and no struck-through
        // amount.
        if (firstOrderFee == 0) {
            firstOrderFee = price;
        }
        span.append(priceFormat.format(firstOrderFee));
        int length = span.length();
        span.setSpan(new ForegroundColorSpan(0xFFE04354), 5, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 5, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (firstOrderFee != price) {
            // A full-width space separates the amounts; the struck span starts after it at length
            // + 1.
            span.append("　");
            span.append(priceFormat.format(price));
            span.setSpan(new StrikethroughSpan(), length + 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.GRAY), length + 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!noPayment) {
            priceText.setText(span);
        }
    }

    /**
     * A null profile shows the add-profile prompt; otherwise the label reads name, gender and age.
     * The locals here shadow the fields of the same name, which are set only in submitPayment.
     */
    private void selectPatient(PatientInfo patientInfo, int position) {
        selectedPosition = position;
        selectedPatient = patientInfo;
        if (patientInfo == null) {
            forWhoText.setText("添加问诊人");
        } else {
            String genderText = GenderHelper.getInstance().getGenderString(patientInfo.getGender());
            String ageText = AgeHelper.getAgeOrDayByBirth(patientInfo.getBirth_date());
            forWhoText.setText(String.format("%s %s %s", patientInfo.getName(), genderText, ageText));
        }
    }

    /**
     * Flag 0: patient profiles, requested with has_ext and has_history set to 1.
     */
    private void requestPatientInfo() {
        HttpParams params = new HttpParams("uid", application.userInfo.uniqueId);
        params.put("has_ext", "1");
        params.put("has_history", "1");
        HttpClient2.post("https://api.example/kuaiwen/patientinfo/ls", params, 0, this, application);
    }

    /**
     * Flag 1: the response is parsed as AskPriceInfo for both service types.
     */
    private void requestCoupon() {
        HttpClient2.post("https://api.example/v8/ask/get_jisu_coupon", new HttpParams("unique_id", application.userInfo.uniqueId), 1, this);
    }

    /**
     * Flag 2: status of the conversation in the cached group.
     */
    private void requestConversationStatus() {
        HttpParams params = new HttpParams();
        params.put("conv_id", groupId);
        params.put("show_btn", "1");
        params.put("unique_id", application.userInfo.getUnique_id());
        HttpClient2.post("https://api.example/kuaiwen/consult/get_conversation_status", params, 2, this, application);
    }

    /**
     * flag is 7 at startup, leading to the status check, or 8 after a consultation opens, leading
     * to the chat; the same login and tryBeginRequest guards as openChatIfLogin apply.
     */
    private void requestGroupId(int flag) {
        if (!application.loggedIn) {
            Navigator.toLogin(this);
            showToast("此操作需要登录后才能执行");
        } else {
            if (!tryBeginRequest(flag, false, null)) {
                return;
            }
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.getUnique_id());
            params.put("openid", "app" + application.userInfo.getUid());
            params.put("type", "jszx");
            HttpClient2.post("https://api.example/v8/im/get_groupid", params, flag, this);
        }
    }

    /**
     * Flag 3: any unfinished order, where a "[]" body means none.
     */
    private void requestFastAskInfo() {
        HttpClient2.post("https://api.example/v8/ask/imserjszxinfo", new HttpParams("unique_id", application.userInfo.uniqueId), 3, this);
    }

    /**
     * Back while the voice panel is visible is always consumed; the panel hides unless
     * ClickUtils.invalidClickInterval(1000) returns true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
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
     * Calls voiceView.onStop every time the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        voiceView.onStop();
    }

    /**
     * Saves the draft (patient id or empty, raw text, order type, image paths) unless the chat was
     * already opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!consultStarted) {
            AskCacheStore.setCache(cacheHelper, selectedPatient == null ? "" : selectedPatient.getId(), descriptionInput.getText().toString(), systemOrder ? "1" : "2", imagePaths);
        }
    }

    /**
     * Reports the click to the analytics agent, then handles it by view id.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        doClickAction(view.getId());
    }

    /**
     * Hint for the description input, removed while the field has focus.
     */
    private String hintText3 = "请描述发病时间，主要症状，病情变化，治疗经过以及想要获得的帮助，我们将为你接通专科医生进行回复，并确保隐私安全";
}
