/*
 * Runs a question screen that collects a title, a description, gender, birth date, up to three
 * pictures and a patient profile, then submits them as a free question or hands them to the
 * unified payment flow when a reward is chosen. Requests are tagged by an int code, and each tag
 * also indexes requestingFlags to block a second identical call while one is in flight. onCreate
 * sends three set-up requests (1 reward config, 3 question check, 5 patient list), and
 * countCallback holds back the base success handling until all three have answered. On submit, the
 * picked images are uploaded one at a time (tag 2) and collected into imagesJson before
 * submitQuestion posts the order (tag 0). If no profile exists yet, submitQuestion also saves the
 * entered data as the default profile (tag 4).
 */
package com.ts.zys.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.zoomable.photopager.PhotoTapListener;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ts.zys.utils.BitmapUtils;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.FileUtils;
import com.lzy.okgo.model.HttpParams;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.ask.PriceAdapter;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.ask.ClinicPrice;
import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.common.dict.GenderHelper;
import com.ts.zys.common.dict.RelationNameHelper;

import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.dialog.ArchivesSelectDialog;

import com.ts.zys.utils.AgeHelper;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.utils.ShareHelper;
import com.ts.zys.views.voicewave.BottomVoiceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.ts.zys.ui.APPWebActivity;

/**
 * 免费咨询
 */
public class FreeAskActivity extends BaseActivity implements OnChildBeanClickListener<PatientInfo> {
    EditText titleEdit;
    private EditText contentEdit;
    /**
     * Set to titleEdit or contentEdit by doClickAction just before startVoiceInput, so it records
     * which field the current voice action is aimed at.
     */
    EditText voiceInputTarget;

    TextView genderView;
    TextView birthdayView;
    TextView archivesSelectView;
    private TextView archivesInfoView;

    /**
     * The three slot arrays hold four entries and are filled on the first refreshPictureViews
     * call. The fourth slot is hidden there and never shown again, so at most three pictures are
     * displayed.
     */
    private RelativeLayout[] picItemLayouts;
    ImageView[] picImages;
    ImageView[] picDeleteButtons;
    /**
     * Local file paths of the picked pictures, in upload order. It stays null until
     * showPictureDialog or onActivityResult creates it, and every slot and upload index refers to
     * it.
     */
    ArrayList<String> picturePaths;

    private GridView archivesGrid;
    private LinearLayout tipsLayout;
    private TextView tipsText;
    private TextView picSelectView;
    private TextView submitView;
    /**
     * Inflated once by refreshPictureViews. picsLayout stays null until then, which is how that
     * method knows whether the slots are already bound.
     */
    private ViewStub picVoicesStub;
    private ViewGroup picsLayout;
    /**
     * Filled from the tag 5 patient list. After a default profile is saved (tag 4), it is replaced
     * by a one-item list, and submitQuestion checks for that case before saving another profile.
     */
    List<PatientInfo> archivesList;

    TimePickerView birthdayPicker;
    /**
     * 选择性别弹出框
     */
    OptionsPickerView<String> genderPicker;
    OptionsPickerView<String> archivesPicker;
    /**
     * 选择就诊者弹出框
     */
    ArchivesSelectDialog archivesDialog;
    /**
     * 点击选择图片时弹出框
     */
    private Dialog picDialog;
    BottomVoiceView voiceView;

    private PopupWindow popupWindow;
    private TextView popupText;

    List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * 1 男，2 女
     */
    int gender = 0;
    /**
     * Age derived from birthDate in fillArchiveInfo. An empty value blocks submit with the
     * birth-date toast.
     */
    String ageText;
    String birthDate;
    int relation = 1;
    String describeText;
    /**
     * "0" marks a free question. Any other value is the price picked from the reward grid, and it
     * sends submitQuestion down the payment branch.
     */
    String rewardAmount = "0";
    /**
     * Id of the chosen patient profile. It is sent as jkdaid and is set by fillArchiveInfo or by
     * the saved default profile.
     */
    private String patientId;
    PriceAdapter priceAdapter;
    List<ClinicPrice> priceList = new ArrayList<>();
    /**
     * Trimmed title, captured when submit is pressed and reused by submitQuestion when building
     * the payload.
     */
    private String problemTitle;
    /**
     * 免费问题的剩余次数
     */
    private int freeAskCount;
    /**
     * 悬赏问题的剩余次数
     */
    private int payAskCount;
    /**
     * Counts successful answers to the set-up requests 1, 3 and 5. Until it reaches 3, onAfter and
     * the base success handler are held back for those tags.
     */
    private int callbackCount;
    /**
     * 上传多张图片时，代表当前第几张
     */
    private int uploadIndex;
    /**
     * "" means no images, "[" plus quoted names means an upload is in progress, and a trailing "]"
     * means every image is uploaded. For example, with server names n1 and n2 it goes "[" to
     * ["n1", to ["n1","n2"], and a repeated submit then skips re-uploading.
     */
    private String imagesJson = "";
    /**
     * 就诊者信息列表中，被选中的相对于列表的index
     */
    private int selectedArchivesPosition;

    private View.OnClickListener deleteClickListener = new PictureDeleteClickListener(this);
    PhotoTapListener pictureTapListener = new PictureTapListener(this);
    private View.OnClickListener picClickListener = new PictureClickListener(this);

    /**
     * On the first call, inflates the stub, binds the four slots and wires tap and delete
     * listeners. On every call, it shows each picture decoded at up to 400x400 in the first size
     * slots and hides the remaining slots up to index 2. While fewer than three are picked, it
     * puts the add icon, without a delete button, in slot size. Example: size 1 gives slot 0 with
     * a picture and delete button, slot 1 with the add icon, and slot 2 hidden.
     */
    final void refreshPictureViews() {
        if (picsLayout == null) {
            picsLayout = (ViewGroup) picVoicesStub.inflate();
            picItemLayouts = new RelativeLayout[4];
            picItemLayouts[0] = findViewById(R.id.view_chat_layout_edit_pv1);
            picItemLayouts[1] = findViewById(R.id.view_chat_layout_edit_pv2);
            picItemLayouts[2] = findViewById(R.id.view_chat_layout_edit_pv3);
            picItemLayouts[3] = findViewById(R.id.view_chat_layout_edit_pv4);
            picImages = new ImageView[4];
            picImages[0] = findViewById(R.id.view_chat_layout_edit_iv1);
            picImages[1] = findViewById(R.id.view_chat_layout_edit_iv2);
            picImages[2] = findViewById(R.id.view_chat_layout_edit_iv3);
            picImages[3] = findViewById(R.id.view_chat_layout_edit_iv4);
            picDeleteButtons = new ImageView[4];
            picDeleteButtons[0] = findViewById(R.id.view_chat_layout_edit_del1);
            picDeleteButtons[1] = findViewById(R.id.view_chat_layout_edit_del2);
            picDeleteButtons[2] = findViewById(R.id.view_chat_layout_edit_del3);
            picDeleteButtons[3] = findViewById(R.id.view_chat_layout_edit_del4);
            // Slot 3 is hidden here, and the loops below only reach index 2, so it stays hidden.
            picItemLayouts[3].setVisibility(View.INVISIBLE);
            picImages[3].setVisibility(View.INVISIBLE);
            picDeleteButtons[3].setVisibility(View.INVISIBLE);

            for (int i = 0; i < picImages.length; i++) {
                picImages[i].setOnClickListener(picClickListener);
                picDeleteButtons[i].setOnClickListener(deleteClickListener);
            }
        }
        int size = picturePaths.size();
        // With no pictures, the plain select text replaces the picture row.
        if (size > 0) {
            picSelectView.setVisibility(View.GONE);
            picsLayout.setVisibility(View.VISIBLE);
        } else {
            picSelectView.setVisibility(View.VISIBLE);
            picsLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            picItemLayouts[i].setVisibility(View.VISIBLE);
            picImages[i].setImageBitmap(BitmapUtils.decodeFile(400, 400, picturePaths.get(i)));
            picImages[i].setVisibility(View.VISIBLE);
            picDeleteButtons[i].setVisibility(View.VISIBLE);
        }
        for (int i = size; i < 3; i++) {
            picItemLayouts[i].setVisibility(View.INVISIBLE);
            picImages[i].setVisibility(View.INVISIBLE);
            picDeleteButtons[i].setVisibility(View.INVISIBLE);
        }
        // When size is 3, no add slot is shown, which stops further picking from this row.
        if (size < 3) {
            picItemLayouts[size].setVisibility(View.VISIBLE);
            picImages[size].setVisibility(View.VISIBLE);
            picDeleteButtons[size].setVisibility(View.INVISIBLE);
            picImages[size].setImageResource(R.drawable.ic_askoffline_select_photo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_freeask_layout);

        // Views are bound here, before any request is sent, because the response handlers write
        // into tipsText, archivesGrid and the profile views.
        initListeners();

        showLoading();
        showHint("", false);
        // Tag 3 checks the user's question status. Without a login, the screen toasts and closes
        // instead of sending it.
        if (!requestingFlags[3]) {
            if (!application.loggedIn) {
                showToast(" 登录后才能继续咨询哦");
                finish();
            } else {
                requestingFlags[3] = true;
                HttpParams params = new HttpParams();
                params.put("unique_id", application.userInfo.uniqueId);
                HttpClient2.post("https://api.example/v8/ask/check_questions", params, 3, this);
            }
        }

        // Tag 1 returns the free and paid question counts, the reward prices and the tip text.
        if (!requestingFlags[1]) {
            if (!application.loggedIn) {
                showToast(" 登录后才能继续咨询哦");
                finish();
            } else {
                requestingFlags[1] = true;
                showLoading();
                HttpParams params = new HttpParams();
                params.put("unique_id", application.userInfo.getUnique_id());
                HttpClient2.post("https://api.example/v8/ask/newpayconf", params, 1, this);
            }
        }
        // Tag 5 loads the user's patient profiles. The has_ext and has_history flags go with the
        // request, and this client is also passed the application.
        HttpParams params1 = new HttpParams("uid", application.userInfo.uniqueId);
        params1.put("has_ext", "1");
        params1.put("has_history", "1");
        HttpClient2.post("https://api.example/kuaiwen/patientinfo/ls", params1, 5, this, application);
    }

    @Override
    protected final void initViews() {
        titleText.setText("免费咨询");
        showRightText("分享");
        titleRightNumber.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        baseLayout.setBackgroundColor(0xFFF4F4F4);

        titleEdit = findViewById(R.id.act_askoffline_et_title);
        contentEdit = findViewById(R.id.act_askoffline_et_content);
        genderView = find(R.id.act_freeask_gender);
        birthdayView = findViewById(R.id.act_freeask_birthday);
        archivesSelectView = findViewById(R.id.act_askoffline_tv_archives_select);
        submitView = findViewById(R.id.act_askoffline_tv_submit);
        archivesGrid = findViewById(R.id.act_askoffline_gridview);
        tipsLayout = findViewById(R.id.act_askoffline_tips);
        tipsText = findViewById(R.id.act_askoffline_tv_tips);
        picSelectView = findViewById(R.id.act_askoffline_tv_pic_selet);
        picVoicesStub = findViewById(R.id.view_chat_layout_pic_voices_show);

        click(R.id.act_askoffline_iv_voice2text);
        click(R.id.act_askoffline_voice2text_title);
        click(R.id.act_askoffline_tv_archives_select);
        click(submitView);
        click(genderView);
        click(birthdayView);
        click(archivesSelectView);
        click(picSelectView);

        contentEdit.setHint(R.string.free_ask_input_tips);

        archivesGrid.setOnItemClickListener(new PriceItemClickListener(this));
        // While the title can scroll, the parent is asked not to steal the touch, so the field
        // scrolls instead of the page. This is released on ACTION_UP. Returning false lets the
        // EditText still handle the event.
        titleEdit.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.act_askoffline_et_title && canScroll(titleEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        contentEdit.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.act_askoffline_et_content && canScroll(contentEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        // The same listener object is used as the option data (setNPicker below) and, wrapped in
        // GenderSelectListener, as the selection callback.
        GenderPicker genderPickerListener = new GenderPicker(this);
        int greenColor = getResources().getColor(R.color.color_green_3dbb28);
        genderPicker = new OptionsPickerBuilder(this, new GenderSelectListener(this, genderPickerListener))
                .setLayoutRes(R.layout.pickerview_custom_health_archives_options, new CustomLayoutListener(this, greenColor))
                .setDividerColor(greenColor)
                .setTextColorCenter(greenColor)
                .setLineSpacingMultiplier(2.5f)
                .setTextColorOut(getResources().getColor(R.color.color_gray_a0a0a0))
                .build();
        genderPicker.setNPicker(genderPickerListener, null, null);

        // The yyyy-MM-dd formatter is handed to the birthday listener, which turns the picked date
        // into text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar selectedDate = Calendar.getInstance();
        //保存一个初始选中时间
        selectedDate.add(Calendar.YEAR, -18);
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -100);
        Calendar endDate = Calendar.getInstance();

        int greenColor1 = getResources().getColor(R.color.color_green_3dbb28);
        birthdayPicker = new TimePickerBuilder(this, new BirthdaySelectListener(this, formatter))
                .setLayoutRes(R.layout.pickerview_custom_health_archives_time, new CustomLayoutListener(this, greenColor1))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(greenColor1)
                .setTextColorCenter(greenColor1)
                .setTextColorOut(getResources().getColor(R.color.color_gray_a0a0a0))
                .setLineSpacingMultiplier(2.5f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Same pattern as the gender picker: one listener supplies the options and receives the
        // selection.
        ArchivesPicker archivesPickerListener = new ArchivesPicker(this);
        int greenColor2 = getResources().getColor(R.color.color_green_3dbb28);
        archivesPicker = new OptionsPickerBuilder(this, new ArchivesSelectListener(this, archivesPickerListener))
                .setLayoutRes(R.layout.pickerview_custom_health_archives_options, new CustomLayoutListener(this, greenColor2))
                .setDividerColor(greenColor2)
                .setTextColorCenter(greenColor2)
                .setLineSpacingMultiplier(2.5f)
                .setTextColorOut(getResources().getColor(R.color.color_gray_a0a0a0))
                .build();
        archivesPicker.setNPicker(archivesPickerListener, null, null);

        // Recognised speech is delivered to VoiceResultListener. voiceInputTarget tells which
        // field the current voice action is aimed at.
        voiceView = (BottomVoiceView) findViewById(R.id.act_freeask_bottomvoice);
        voiceView.setStartReadyText("你说，我听");
        voiceView.setOnRecognitionResultListener(new VoiceResultListener(this));
    }

    /**
     * scrollRange is the text layout height minus the visible content height (view height less top
     * and bottom compound padding). Example: layout 600, view 300, paddings 20 and 20 give a range
     * of 340; at scrollY 0, 0 < 339, so the field can scroll. When the text is shorter than the
     * view, the range is negative and the result is false at scrollY 0.
     */
    private static boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange == 0 || scrollY > 0 || scrollY < scrollRange - 1;
    }

    @Override
    protected void doClickAction(int id) {
        // The base class handles its own ids, such as the header back button, before the screen's
        // own cases below.
        super.doClickAction(id);
        switch (id) {
            case R.id.act_askoffline_iv_voice2text:
                // The keyboard is hidden first so that it and the voice panel are not both on
                // screen.
                ApkInstaller.hideKeyBoard(this);
                voiceInputTarget = contentEdit;
                startVoiceInput();
                break;
            case R.id.act_askoffline_voice2text_title:
                ApkInstaller.hideKeyBoard(this);
                voiceInputTarget = titleEdit;
                startVoiceInput();
                break;
            case R.id.act_freeask_gender:
                // 性别选择
                genderPicker.show();
                break;
            case R.id.act_freeask_birthday:
                birthdayPicker.show();
                break;
            // This id is registered as clickable only after a non-empty profile list arrives (tag
            // 5). The dialog is built once, and on every open it gets the current list and
            // selected position again.
            case R.id.act_freeask_have_archives:
                if (archivesDialog == null) {
                    archivesDialog = new ArchivesSelectDialog(this, this);
                }
                archivesDialog.setData(archivesList);
                archivesDialog.setSelectPosition(selectedArchivesPosition);
                archivesDialog.show();
                break;
            case R.id.act_askoffline_tv_archives_select:
                archivesPicker.show();
                break;
            case R.id.act_askoffline_tv_pic_selet:
                showPictureDialog();
                break;
            case R.id.dialog_for_getpic_btn_camera:
                picDialog.cancel();
                // 直接调起相机
                if (picturePaths.size() < 3) {
                    PermissionUtils.hiPermissionCamera(this, "拍照", new CameraPermissionCallback(this));
                }
                break;
            case R.id.dialog_for_getpic_btn_photos:
                picDialog.cancel();
                PermissionUtils.hiPermissionSelectPicture(this, "选取图片", new PhotosPermissionCallback(this));
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                picDialog.cancel();
                break;
            case R.id.act_askoffline_tv_submit:
                // Validation runs in this order: title of at least 10 characters, description of
                // at least 20, gender, birth date, then the remaining count. The first failure
                // toasts and stops. Example: a 7-character title gives titleLeft 3 > 0, so the
                // 10-character toast is shown.
                problemTitle = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(problemTitle)) {
                    showToast("请概述病情，10-25个字");
                    break;
                } else {
                    int titleLeft = 10 - problemTitle.length();
                    if (titleLeft > 0) {
                        showToast("请输入至少10个字的概述");
                        break;
                    }
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("请描述症状、发病时间、部位和用药情况等");
                    break;
                } else {
                    int contentLeft = 20 - content.length();
                    if (contentLeft > 0) {
                        showToast("请输入至少20个字的描述");
                        break;
                    }
                }
                if (gender == 0) {
                    showToast("请选择性别");
                    break;
                }
                if (TextUtils.isEmpty(ageText)) {
                    showToast("请选择出生年月");
                    break;
                }
                // A free question with no free uses left shows the reward tip over the price grid,
                // steering the user toward a paid question. A paid question with no paid uses left
                // only toasts.
                if ("0".equals(rewardAmount)) {
                    // 如果免费问次数已用完
                    if (freeAskCount <= 0) {
                        showRewardTip();
                        return;
                    }
                } else {
                    // 如果付费问次数已用完
                    if (payAskCount <= 0) {
                        showToast("今天悬赏咨询次数已用尽");
                        return;
                    }
                }
                // Only here, after every check has passed, does the upload-and-submit chain start.
                uploadImagesThenSubmit();
                break;
            case R.id.title_tv_right:
                // The share dialog takes a link, a title and a description.
                ShareHelper.getInstance()
                        .setDefaultShareType()
                        .showShareDialog(this, "https://share.example/?f=kwaskshare",
                                "一个可以免费咨询医生的APP,大家快用起来",
                                "免费咨询三万在线医生，累计帮助三亿六千万患者", "");
                break;
            // Removes the single character before the cursor and moves the cursor back by one.
            // Example: "abc" with the cursor at 2 becomes "ac" with the cursor at 1. With the
            // cursor at 0, the text is set again unchanged.
            case R.id.dialog_voice2text_input_del:
                // 删除键
                String tempContent = contentEdit.getText().toString();
                // 获得当前光标位置
                int start = contentEdit.getSelectionStart();
                Logger.i("start = " + contentEdit.getSelectionStart());

                String afterDel = tempContent;
                if (start > 0) {
                    // 删除一个字符后所剩字符串
                    String left = tempContent.substring(0, start - 1);
                    String right = tempContent.substring(start, tempContent.length());
                    afterDel = left + right;
                }
                contentEdit.setText(afterDel);
                if (start > 0) {
                    contentEdit.setSelection(start - 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片，后提交问题
     */
    private void uploadImagesThenSubmit() {
        // If an earlier attempt finished uploading (closing "]" present), the same names are
        // reused and the question goes straight to submit. Otherwise the array is restarted and
        // only the first image is sent here; each upload response chains the next one.
        if (picturePaths != null && picturePaths.size() > 0) {
            if (!TextUtils.isEmpty(imagesJson) && imagesJson.endsWith("]")) {
                submitQuestion();
                return;
            }
            uploadIndex = 0;
            imagesJson = "[";
            uploadImage(picturePaths.get(0));
        } else {
            // No pictures means no imgs field, so any leftover partial array text is cleared.
            imagesJson = "";
            submitQuestion();
        }
    }

    /**
     * 提交问题，悬赏问题走统一支付
     */
    private void submitQuestion() {
        // Flag 0 covers an order in flight; while it is set, a second submit only toasts.
        if (requestingFlags[0]) {
            showToast("问题正在提交，请稍候");
            return;
        }
        if (!application.loggedIn) {
            showToast("登录后才能提问哦");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        requestingFlags[0] = true;
        String content = contentEdit.getText().toString().trim();

        // Paid branch: the fields are written by hand into a JSON object. Every string value goes
        // through JSONObject.quote for escaping, newlines in title and content become <br>, and
        // imagesJson is inserted as raw array text because it is already JSON. The object goes to
        // the unified payment flow instead of being posted here.
        if (!TextUtils.isEmpty(rewardAmount) && !rewardAmount.equals("0")) {
            StringBuilder imgsSb = new StringBuilder();
            if (!TextUtils.isEmpty(imagesJson)) {
                imgsSb.append("{").append("\"imgs\":").append(imagesJson).append(",");
            } else {
                imgsSb.append("{");
            }
            imgsSb.append("\"reward\":").append(JSONObject.quote(String.valueOf(rewardAmount)))
                    .append(",\"jkdaid\":").append(JSONObject.quote(String.valueOf(patientId)))
                    .append(",\"title\":").append(JSONObject.quote(problemTitle.replaceAll("\n", "<br>")))
                    .append(",\"relation\":").append(JSONObject.quote(String.valueOf(relation)))
                    .append(",\"birth_date\":").append(JSONObject.quote(String.valueOf(birthDate)))
                    .append(",\"age\":").append(JSONObject.quote(String.valueOf(ageText)))
                    .append(",\"sex\":").append(JSONObject.quote(gender == 1 ? "1" : "2"))
                    .append(",\"unique_id\":").append(JSONObject.quote(String.valueOf(application.userInfo.getUnique_id())))
                    .append(",\"uid\":").append(JSONObject.quote(String.valueOf(application.userInfo.getUid())))
                    .append(",\"content\":").append(JSONObject.quote(content.replaceAll("\n", "<br>"))).append("}");
            Navigator.toUnitePay(this, "free", "0",
                    imgsSb.toString(), null, new UnitePayCallback(this));
        } else {
            showLoading();
            HttpParams params = new HttpParams();
            // imgs is sent only when images were uploaded, as the JSON array text built in
            // imagesJson.
            if (!TextUtils.isEmpty(imagesJson)) {
                // 症状图片，使用JSONArray
                params.put("imgs", imagesJson);
            }
            params.put("sex", gender == 1 ? "1" : "2");
            params.put("age", ageText);
            params.put("reward", rewardAmount);
            params.put("title", problemTitle);
            params.put("content", content);
            params.put("unique_id", application.userInfo.uniqueId);
            // jkdaid is sent only when a profile is chosen, and relation and birth date are always
            // included.
            if (!TextUtils.isEmpty(patientId)) {
                // 为就诊人时，传该patientId
                params.put("jkdaid", patientId);
            }
            params.put("relation", relation);
            params.put("birth_date", birthDate);
            String logContent = "[" + gender + "," + ageText + "]" + content;
            Logger.i("submitcontent = " + logContent);
            HttpClient2.post("https://api.example/v8/ask/order_free", params, 0, this);
        }
        // 没有就诊人时，保存为默认就诊人
        if (ObjectUtils.isEmptyList(archivesList)) {
            HttpParams params1 = new HttpParams();
            params1.put("uid", application.userInfo.uniqueId);
            params1.put("name", RelationNameHelper.getInstance().getKey(relation));
            params1.put("gender", gender);
            params1.put("birth_date", birthDate);
            params1.put("relation", relation);
            params1.put("is_defalut", "y");
            HttpClient2.post("https://sso.example/api/patient/edit", params1, 4, this, application);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String filePath) {
        if (requestingFlags[0]) {
            showToast("问题正在提交，请稍候...");
            return;
        }
        if (requestingFlags[2]) {
            return;
        }
        showLoading();
        HttpParams params = new HttpParams();
        try {
            params.put("img", FileUtils.Stream2File(BitmapUtils.compress(BitmapUtils.decodeFile(2000, 2000, filePath)), getCacheDir() + "/"
                    + filePath.substring(filePath.lastIndexOf("/") + 1)));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片上传失败");
            dismissLoading();
        }
        HttpClient2.post("https://api.example/v8/upload", params, 2, this);
    }

    /**
     * Each call is one answered set-up request. Example: if tags 5, 1 and 3 arrive in that order,
     * only the call for 3 reaches the base success handler.
     */
    private void countCallback(int code, String result, String obj) {
        callbackCount++;
        // 三个初始化请求都返回后才交给父类处理
        if (callbackCount >= 3) {
            super.handleSuccessData(code, result, obj);
        }
    }

    @Override
    public void onAfter(String arg0, Exception arg1, int code) {
        // For the set-up tags, the in-flight flag is cleared, but the base onAfter is skipped
        // until all three responses have been counted.
        if (code == 1 || code == 3 || code == 5) {
            requestingFlags[code] = false;
            if (callbackCount < 3) {
                return;
            }
        }
        super.onAfter(arg0, arg1, code);
    }

    @Override
    protected final void handleSuccessData(int code, String result, String msg) {
        if (code == 0) {
            // 免费提问成功，开始查看结果页；回复为问题的tid（或含tid的对象）
            tid = result.startsWith("{") ? com.alibaba.fastjson.JSONObject.parseObject(result).getString("tid") : result;
            onSubmitSuccess();
        } else if (code == 1) {
            // The price list is rebuilt from scratch on every config response, so earlier
            // selections do not carry over.
            priceList = new ArrayList<>();
            try {
                countCallback(code, result, msg);
                JSONObject json = new JSONObject(result);
                freeAskCount = json.optInt("free_ask");
                payAskCount = json.optInt("pay_ask");
                // With both counts at 0, the user cannot ask anything, so the screen closes.
                if (freeAskCount == 0 && payAskCount == 0) {
                    dismissLoading();
                    finish();
                    return;
                }
                describeText = json.optString("describe");
                // Reward prices are read only when pay_ask is exactly 1. With any other value the
                // list stays empty, the grid is hidden, and rewardAmount keeps "0", making the
                // question free.
                if (payAskCount == 1) {
                    // 还有悬赏名额
                    List<String> priceStrings = JSONArray.parseArray(json.optString("moneylist"), String.class);
                    if (priceStrings != null) {
                        for (int i = 0; i < priceStrings.size(); i++) {
                            ClinicPrice item = new ClinicPrice();
                            item.setPrice(priceStrings.get(i));
                            priceList.add(item);
                        }
                    }
                }
                if (priceList.size() > 0) {
                    String showAdTitle = json.optString("show_ad_title");
                    // The flag-taking fromHtml overload exists only from API 24 (N), so older
                    // devices use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tipsText.setText(Html.fromHtml(
                                showAdTitle, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tipsText.setText(Html.fromHtml(showAdTitle));
                    }

                    // 默认选中的价格
                    String defaultAmount = json.optString("default_amount");
                    if (TextUtils.isEmpty(defaultAmount) || TextUtils.equals("0", defaultAmount)) {
                        priceList.get(0).setSel(true);
                        rewardAmount = priceList.get(0).getPrice();
                    } else {
                        boolean selected = false;
                        for (ClinicPrice item : priceList) {
                            if (TextUtils.equals(item.getPrice(), defaultAmount)) {
                                item.setSel(true);
                                selected = true;
                                rewardAmount = item.getPrice();
                                break;
                            }
                        }
                        if (!selected) {
                            priceList.get(0).setSel(true);
                            rewardAmount = priceList.get(0).getPrice();
                        }
                    }

                    // The adapter is also given freeAskCount.
                    priceAdapter = new PriceAdapter(this, priceList, freeAskCount);
                    archivesGrid.setAdapter(priceAdapter);
                    tipsLayout.setVisibility(View.VISIBLE);
                    archivesGrid.setVisibility(View.VISIBLE);
                } else {
                    archivesGrid.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == 2) {
            super.handleSuccessData(code, result, msg);
            // The server returns the stored name under img, and it is added to imagesJson as a
            // quoted entry.
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(result);
            String fileName = json.getString("img");
            if (picturePaths == null) {
                picturePaths = new ArrayList<>();
                showToast("图片上传失败");
            } else {
                // The last index closes the array and submits; any earlier index adds a comma and
                // uploads the next path. Example with two paths: the first reply gives ["n1", and
                // starts index 1; the second gives ["n1","n2"] and submits.
                if (uploadIndex == picturePaths.size() - 1) {
                    imagesJson += "\"" + fileName + "\"]";
                    submitQuestion();
                } else {
                    uploadIndex++;
                    imagesJson += "\"" + fileName + "\",";
                    uploadImage(picturePaths.get(uploadIndex));
                }
            }
        } else if (code == 3) {
            try {
                countCallback(code, result, msg);
                JSONObject json = new JSONObject(result);
                String status = json.optString("status");
                // Status "1" shows the server message in a dialog with a single confirm button
                // handled by ConfirmListener. Other statuses show nothing.
                if ("1".equals(status)) {
                    DialogUtils.showDialog(this, msg, "确定", new ConfirmListener(this), false, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code == 4) {
            // 提交问题后自动保存的就诊人
            try {
                // The saved profile sits as JSON text under info. It becomes the only list entry
                // and the selected patient, so a later submit does not save another default.
                PatientInfo info = com.alibaba.fastjson.JSONObject.parseObject(
                        com.alibaba.fastjson.JSONObject.parseObject(result).getString("info"), PatientInfo.class);
                archivesList = new ArrayList<>();
                // 保存成功后添加到列表中
                archivesList.add(info);
                // 同时选中现在这个用户
                patientId = info.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == 5) {
            // 获取就诊人列表
            ListResponse response = com.alibaba.fastjson.JSONObject.parseObject(result,
                    new ListTypeReference(this));
            countCallback(code, result, msg);
            if (response != null) {
                archivesList = response.getList();
                if (!ObjectUtils.isEmptyList(archivesList)) {
                    find(R.id.act_freeask_no_archives).setVisibility(View.GONE);
                    click(R.id.act_freeask_have_archives);
                    archivesInfoView = find(R.id.act_freeask_have_archives_info);
                    // The profile flagged y as default is shown; if none is flagged, the first
                    // entry is used.
                    for (int i = 0; i < archivesList.size(); i++) {
                        PatientInfo info = archivesList.get(i);
                        if (TextUtils.equals("y", info.getIs_defalut())) {
                            fillArchiveInfo(info, i);
                            return;
                        }
                    }
                    fillArchiveInfo(archivesList.get(0), 0);
                    return;
                }
            }
            // Reached when the list is null or empty, so the block for picking an existing profile
            // is hidden.
            find(R.id.act_freeask_have_archives).setVisibility(View.GONE);
        }
    }

    /**
     * 将就诊人档案信息填入对应控件
     *
     * @param position 选中的就诊人信息所在位置
     */
    void fillArchiveInfo(PatientInfo info, int position) {
        selectedArchivesPosition = position;
        StringBuilder sb = new StringBuilder(info.getName());
        sb.append("  ").append(GenderHelper.getInstance().getGenderString(info.getGender()));
        sb.append(" ").append(AgeHelper.getAgeOrDayByBirth(info.getBirth_date()));
        archivesInfoView.setText(sb);
        gender = info.getGender();
        birthDate = info.getBirth_date();
        ageText = String.valueOf(AgeHelper.getAgeByBirth(birthDate));
        relation = info.getRelation();
        patientId = info.getId();
    }

    @Override
    public void handleNetError(okhttp3.Response call, int code) {
        // The three set-up requests show an in-page hint; all other tags fall back to the base
        // error handling.
        if (!showErrorForCodes(code, "网络连接失败，请检查网络连接")) {
            super.handleNetError(call, code);
        }
    }

    @Override
    protected void handleResult400(int code, String error_tip) {
        if (!showErrorForCodes(code, error_tip)) {
            super.handleResult400(code, error_tip);
        }
    }

    @Override
    protected void handleBaseJsonException(int code) {
        if (!showErrorForCodes(code, "服务数据解析失败，请稍后再试")) {
            super.handleBaseJsonException(code);
        }
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭语音识别
        voiceView.onStop();
    }

    /** 提交成功的问题id，结果页据此取结果 */
    String tid;

    /**
     * Broadcasts the success action locally, then opens the result page with tid and closes this
     * screen.
     */
    final void onSubmitSuccess() {
        dismissLoading();
        LocalBroadcastManager.getInstance(FreeAskActivity.this)
                .sendBroadcast(new Intent("intent_action_free_ask_success"));
        startActivity(new Intent(FreeAskActivity.this, FreeAskResultActivity.class).putExtra("tid", tid));//成功页面
        finish();
    }

    final void showPictureDialog() {
        // The dialog and a fresh, empty picture list are created only on first use; later opens
        // keep the current list.
        if (picDialog == null) {
            picturePaths = new ArrayList<>();
            picDialog = DialogUtils.makeDialogForGetPic(this, this);
        }
        picDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 188 is the request code answered by the picture selector. Its result replaces the
            // previous picks rather than adding to them.
            if (requestCode == 188) {
                if (picturePaths == null) {
                    picturePaths = new ArrayList<>();
                }
                // After the pictures change, imagesJson is cleared here, so files uploaded for
                // an earlier failed submit are not sent again.
                picturePaths.clear();
                imagesJson = "";
                selectedMedia = SuperPictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectedMedia) {
                    picturePaths.add(media.getPath());
                }
                refreshPictureViews();
            }
        }
    }

    /**
     * Shows describeText as HTML in a popup over the price grid, with its links rewired to the
     * in-app web page. The popup is built once, and its width is the grid width minus 50dp, read
     * at that moment. The offsets use 5dp steps: 25dp from the left, and from the grid bottom
     * upward by its height less 10dp.
     */
    final void showRewardTip() {
        if (archivesGrid == null) {
            return;
        }
        // A popup that is already showing is dismissed first, so showing it again does not stack.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        int padding = (int) DensityUtil.dip2px(this, 5);
        if (popupWindow == null) {
            View parent = LayoutInflater.from(this).inflate(R.layout.dialog_bounty_tip_bg, null);
            popupText = parent.findViewById(R.id.dialog_bounty_tip_text);
            int width = archivesGrid.getMeasuredWidth() - padding * 10;
            popupWindow = new PopupWindow(parent, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setTouchable(true);
        }
        popupText.setText(Html.fromHtml(describeText));
        popupText.setMovementMethod(LinkMovementMethod.getInstance());
        makeLinksClickable(popupText);
        int[] position = new int[2];
        submitView.getLocationOnScreen(position);
        popupWindow.showAsDropDown(archivesGrid, padding * 5, -archivesGrid.getMeasuredHeight() + padding * 2);
    }

    /**
     * Rebuilds the text with every span removed, then puts a UrlClickSpan over each former URLSpan
     * range, so taps open the in-app page instead of the default link handling. Text that is not
     * Spannable is left as it is.
     */
    private void makeLinksClickable(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                UrlClickSpan clickable = new UrlClickSpan(url.getURL());
                style.setSpan(clickable, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    @Override
    public void onClick(View v, int position, PatientInfo data) {
        switch (v.getId()) {
            case R.id.adapter_dialog_archives_select_item_info:
                // 就诊人信息条被点击
                archivesDialog.dismiss();
                fillArchiveInfo(data, position);
                break;
            case R.id.adapter_dialog_archives_select_item_edit:
                // 编辑就诊人信息
                archivesDialog.dismiss();
                Navigator.toHealthArchives(FreeAskActivity.this, 1001, data,
                        ObjectUtils.isEmptyList(archivesList) ? 0 : archivesList.size(),
                        new ArchivesEditCallback(this, data));
                break;
            case R.id.adapter_dialog_archives_select_new_tv:
                // 添加新就诊人
                archivesDialog.dismiss();
                Navigator.toHealthArchives(FreeAskActivity.this, 1000, data,
                        ObjectUtils.isEmptyList(archivesList) ? 0 : archivesList.size(),
                        new ArchivesNewCallback(this));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the clicked link in the in-app web page titled 详情, with a left-slide transition.
     */
    private final class UrlClickSpan extends ClickableSpan {
        private String url;

        UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(FreeAskActivity.this, APPWebActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", "详情");
            startActivity(intent);
            ActivityAnim.pushLeftInAndOut(FreeAskActivity.this);
        }
    }

    /**
     * Returns true, after showing the hint, only for the set-up tags 1, 3 and 5, so callers skip
     * the base handler exactly for those.
     */
    private boolean showErrorForCodes(int code, String error_tip) {
        if (code == 1 || code == 3 || code == 5) {
            showHint(error_tip);
            return true;
        }
        return false;
    }

    // 语音输入
    private void startVoiceInput() {
        // Voice input starts only through the record-audio permission callback.
        PermissionUtils.hiPermissionRecordAudio(this, "语音功能", new RecordAudioPermissionCallback(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the voice panel is open, back is always consumed, even when the press is filtered,
        // so the screen is not closed; an accepted press only hides the panel.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && voiceView.isShow()) {
            // 过滤过快的重复按键
            if (!ClickUtils.invalidClickInterval(1000)) {
                voiceView.hide();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
