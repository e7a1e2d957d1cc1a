/*
 * Collects a question for a doctor (title, description, age, sex, region and up to three images)
 * and hands it to SendQuestionService through intent extras. On create it binds the form through
 * onExtraInit, asks the server for the remaining free quota and minimum lengths (except for source
 * 8), and restores patient details and possibly an unsent draft from preferences. The server reply
 * decides between the login screen, a quota-exhausted dialog and showing the form. Images enter
 * numbered slots through the photo dialog and onActivityResult and leave through clearImageSlot,
 * which shifts later images down. Voice text comes back from SpeechDialog under request code 200.
 */
package com.ts.zys.ui.ask;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.speech.SpeechSynthesizer;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.area.AreaListAdapter;
import com.ts.zys.bean.CityBean;
import com.ts.zys.bean.ProvinceBean;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.CityDao;
import com.ts.zys.db.dao.ProvinceDao;
import com.ts.zys.service.SendQuestionService;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.speech.SpeechCallback;
import com.ts.zys.utils.speech.SpeechConstants;
import com.ts.zys.utils.speech.SpeechHelper;
import com.ts.zys.view.QQCollapsableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:咨询页面
 */
@SuppressLint("HandlerLeak")
public class CommonAskDoctorActivity extends BaseAskDoctorActivity implements
    ExpandableListView.OnChildClickListener, RadioGroup.OnCheckedChangeListener {

  /**
   * Entry source read from the "from" extra in initData, default 1; 8 skips the quota request, 1
   * with a keyword prefills the inputs, and the value is forwarded to the service as a string.
   */
  private int fromSource = 1;
  /**
   * Read from the "type" extra (default 0) and sent to the service as a string.
   */
  private int questionType;
  /**
   * Set only for sources 2 and 8; sent as "docid" and stays null for other sources.
   */
  private String doctorId;
  /**
   * Set only for source 1, from the "classid" extra, and sent as "deptid".
   */
  private String deptId;
  /**
   * Source 1 only; after the quota reply it is copied into both the title and the description
   * boxes.
   */
  private String keyword;
  /**
   * Source 3 only; when non-empty, onExtraInit adds a second notice item.
   */
  private String prompt;

  /**
   * Its loggedIn and userInfo fields decide the login redirect, the userid request parameter and
   * whether the anonymous checkbox is shown.
   */
  private ZYSApplication app;

  private String sex = "1"; // 性别 1：男 2：女 默认男
  /**
   * Taken trimmed from the age box at submit; must be digits only and between 0 and 200.
   */
  private String age;
  /**
   * Both ids come from onChildClick or the saved preferences; submit refuses while either is
   * empty.
   */
  private String provinceId;
  private String cityId;
  /**
   * Display label built in onChildClick as "province_city", or just the province name when both
   * names are equal.
   */
  private String areaName;
  /** 第一张图片的路径 */
  private String image1PathTemp = "";
  /** 第二张图片的路径 */
  private String image2PathTemp = "";
  /** 第三张图片的路径 */
  private String image3PathTemp = "";

  private int image1Slot = 1;
  /** 当前选择的图片在第几个位置 */
  private static int imageSlot;
  /**
   * Trimmed copies of the inputs taken at submit, or the saved draft in loadDraft; both are
   * written back as "sp_title" and "sp_content".
   */
  private String title;
  private String content;

  // 标题与描述最短字数
  private int titleMinLength;
  /**
   * Filled from the server's content_min and title_min; a value of zero or less is replaced at
   * submit by 20 for the description and 5 for the title.
   */
  private int contentMinLength;

  /**
   * Doubles as the title's clear button: the title watcher swaps its icon whenever the title is
   * not empty.
   */
  private ImageView titleVoiceButton;
  private ImageView contentVoiceButton;
  private ImageView image1View;
  private ImageView image2View;
  private ImageView image3View;
  private ImageView image1DeleteButton;
  private ImageView image2DeleteButton;
  private ImageView image3DeleteButton;
  /**
   * Each panel is shown when its slot gets an image and made INVISIBLE when a delete leaves that
   * slot empty.
   */
  private RelativeLayout image1Panel;
  private RelativeLayout image2Panel;

  private TextView tipText;
  private TextView titleLabel;
  private TextView areaText;
  /**
   * Visible only while the description has text; the description watcher toggles it against the
   * voice button.
   */
  private TextView contentClearButton;
  EditText titleEdit;
  EditText contentEdit;
  private EditText ageEdit;
  private RadioGroup sexGroup;

  /**
   * Shown only to logged-in users; its state is sent to the service as "isChecked".
   */
  private CheckBox anonymousCheck;

  /**
   * Built once in initData; each submit overwrites every extra before starting the service.
   */
  private Intent sendIntent;
  private Intent answerListIntent;

  /**
   * Built lazily in showPhotoDialog and reused; the camera, album and cancel branches all dismiss
   * it.
   */
  private Dialog photoDialog;
  /**
   * Built on the first click of the area text and reused; loadAreaList fills it only at that
   * moment.
   */
  private Dialog areaDialog;

  private View photoDialogView;
  private View areaDialogView;

  private QQCollapsableListView areaListView;

  // 城市和省份列表
  private List<ProvinceBean> provinces;
  /**
   * Parallel to provinces: index i holds the cities of province i, which onChildClick relies on
   * when it reads both lists with the same group position.
   */
  private List<List<CityBean>> cities;

  /** 语音合成对象 */
  protected SpeechSynthesizer speechSynthesizer;
  /** 语音识别对象 */
  protected SpeechHelper speechRecognizer;
  /** 拍照请求码 */
  private final int cameraRequestCode = 6666;
  /** 选择照片请求码 */
  private final int galleryRequestCode = 8888;
  /**
   * Target file handed to the camera app; onActivityResult reads its path and then sets it back to
   * null.
   */
  private static File cameraPhotoFile;

  /**
   * Id of the voice button that started recognition; it picks which box receives the recognized
   * text.
   */
  private int voiceTargetId;
  /**
   * Time of the last accepted voice click, used for the 300 ms debounce in startVoiceInput.
   */
  private long lastVoiceTime;

  private Uri imageUri;
  /**
   * A non-null bitmap marks its slot as filled: clicking a filled slot's image does not open the
   * photo dialog.
   */
  private Bitmap image1Bitmap;
  private Bitmap image2Bitmap;
  private Bitmap image3Bitmap;

  /**
   * Keyed by file path and used only by loadDraft, so reloading the same draft can reuse decoded
   * thumbnails until the collector clears them.
   */
  private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

  /** 判断用户问题是否有免费剩余次数，请求未返回之前一直不让提问 */
  private boolean hasFreeQuota;
  /**
   * From "ask_need_login"; 1 while the user is not logged in opens the login screen with request
   * code 3.
   */
  private int askNeedLogin;
  private String tip = null;

  /** 将提示信息展示在输入框中 */
  private boolean isHintShowing = true;

  /**
   * Stops any ongoing speech and releases the synthesizer; it exists only once startVoiceInput has
   * created it, hence the null check.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    // 停止语音合成，防止仍在说话
    if (speechSynthesizer != null) {
      speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
      speechSynthesizer.destory();
    }

  }

  /**
   * 方法功能: 初始化界面，查询剩余提问次数，并处理上次未提交成功的草稿
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Binds every form view; it must run before loadDraft, which writes into sexGroup, ageEdit and
    // the other views. It reads app, which only initData assigns.
    onExtraInit();

    // Source 8 leaves the form visible without a quota reply, so the minimum lengths stay at zero
    // and fall back to 5 and 20 at submit.
    if (fromSource != 8) {
      // The form stays hidden until the reply: onRequestSuccess shows it or redirects,
      // onRequestError shows the network error layout.
      showLoading();
      dataLayout.setVisibility(View.GONE);

      checkResidualQuota();
    }

    // While a submission is still running only a message is shown and nothing is restored from
    // preferences.
    if (AppState.isQuestionSubmitting) {
      DialogUtils.showMessage(this, "问题提交中，请稍候...");
    } else {
      PreferenceHelper pHelper = PreferenceHelper.getInstance(getApplicationContext());

      // sp_title is written at every submit and emptied by clearDraft, so a non-empty value means
      // a saved question can be offered again.
      String title = pHelper.getString("sp_title", "");

      if (!"".equals(title)) {
        // The listener reloads the full draft with readType 0; this path makes no loadDraft(1)
        // call.
        DialogUtils.showConfirm(this, "您上一次的咨询问题没有提交成功!", "重新加载", "咨询新问题",
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                loadDraft(0);
              }
            });
      } else {
        // No saved question: restore only the patient details.
        loadDraft(1);
      }
    }
  }

  /**
   * 方法功能: 清除缓存草稿
   * 
   */
  final void clearDraft() {
    // Empties only the question text and image paths; sex, age and region stay saved so the next
    // form is prefilled with them.
    PreferenceHelper pHelper = PreferenceHelper.getInstance(this);
    pHelper.putString("sp_title", "");
    pHelper.putString("sp_content", "");
    pHelper.putString("sp_image1", "");
    pHelper.putString("sp_image2", "");
    pHelper.putString("sp_image3", "");
  }

  /**
   * 方法功能: 加载草稿(重置草稿)
   * 
   * @param readType
   *          0重新加载(草稿新加载);1咨询新问题(恢复初始状态)
   */
  final void loadDraft(int readType) {
    // 设置默认值
    PreferenceHelper pHelper = PreferenceHelper.getInstance(this);
    // Patient details are restored for both read types; a missing sex defaults to "1" (male).
    sex = pHelper.getString("sp_sex", "1");
    age = pHelper.getString("sp_age", "");
    provinceId = pHelper.getString("sp_province_id", "");
    cityId = pHelper.getString("sp_city_id", "");
    areaName = pHelper.getString("sp_area_name", "");

    // 设置病人资料
    if ("2".equals(sex)) {
      // check() also fires onCheckedChanged, which sets sex again to the same value.
      sexGroup.check(R.id.female_radio);
    } else {
      sexGroup.check(R.id.male_radio);
    }

    if (!TextUtils.isEmpty(age)) {
      ageEdit.setText(age);
    }
    // 设置区域名称
    if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(areaName)) {
      // The area label is restored only when province id, city id and name were all saved.
      areaText.setText(areaName);
    }
    // 只有重新加载时才恢复输入框和图片的草稿内容
    if (readType != 0) {
      // readType 1 ends here, leaving the title, description and image slots as they are.
      return;
    }

    // 设置编辑框的文字
    title = pHelper.getString("sp_title", "");
    content = pHelper.getString("sp_content", "");
    // setText runs both TextWatchers, so the voice and clear buttons match the restored text.
    titleEdit.setText(title);
    contentEdit.setText(content);

    // Paths saved by the last submit; an empty string means the slot was unused.
    image1PathTemp = pHelper.getString("sp_image1", "");
    image2PathTemp = pHelper.getString("sp_image2", "");
    image3PathTemp = pHelper.getString("sp_image3", "");

    // 设置加载图片，第一张
    if (!"".equals(image1PathTemp)) {
      Bitmap tempBitmap = null;
      // A missing entry and a soft reference the collector has cleared both leave tempBitmap null,
      // which leads to decoding the file again and caching the result.
      if (bitmapCache.get(image1PathTemp) == null) {
        tempBitmap = null;
      } else {
        tempBitmap = bitmapCache.get(image1PathTemp).get();
      }

      if (tempBitmap == null) {
        // Same 100 by 100 request as camera and gallery images use.
        tempBitmap = BitmapUtils.decodeFile(100, 100, image1PathTemp);
        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(tempBitmap);
        bitmapCache.put(image1PathTemp, softReference);
      }

      // If decoding fails the slot is left as it was.
      if (tempBitmap != null) {
        showImageSlot(1, image1PathTemp, tempBitmap);
      }
    }
    // 设置加载图片，第二张
    if (!"".equals(image2PathTemp)) {

      // Same cache-then-decode steps as the first image, for slot 2.
      Bitmap tempBitmap = null;
      if (bitmapCache.get(image2PathTemp) == null) {
        tempBitmap = null;
      } else {
        tempBitmap = bitmapCache.get(image2PathTemp).get();
      }

      if (tempBitmap == null) {
        tempBitmap = BitmapUtils.decodeFile(100, 100, image2PathTemp);
        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(tempBitmap);
        bitmapCache.put(image2PathTemp, softReference);
      }

      if (tempBitmap != null) {
        showImageSlot(2, image2PathTemp, tempBitmap);
      }

    }

    // 设置加载图片，第三张
    if (!"".equals(image3PathTemp)) {

      // Same cache-then-decode steps, for slot 3.
      Bitmap tempBitmap = null;
      if (bitmapCache.get(image3PathTemp) == null) {
        tempBitmap = null;
      } else {
        tempBitmap = bitmapCache.get(image3PathTemp).get();
      }

      if (tempBitmap == null) {
        tempBitmap = BitmapUtils.decodeFile(100, 100, image3PathTemp);
        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(tempBitmap);
        bitmapCache.put(image3PathTemp, softReference);
      }

      if (tempBitmap != null) {
        showImageSlot(3, image3PathTemp, tempBitmap);
      }

    }

  }

  /** 在指定的图片槽中显示图片，并显示下一个可添加的图片槽 */
  private void showImageSlot(int slot, String imagePath, Bitmap bitmap) {

    // Stores path and bitmap for the slot and shows its delete button; slots 1 and 2 also reveal
    // the next image view so only the next free slot is offered. Slot 3 reveals nothing, and any
    // other value is ignored.
    switch (slot) {
      case 1:
        // 存储图片
        image1PathTemp = imagePath;

        image1Bitmap = bitmap;

        image1View.setImageBitmap(image1Bitmap);
        image1DeleteButton.setVisibility(View.VISIBLE);

        // slot
        image2View.setVisibility(View.VISIBLE);
        image1Panel.setVisibility(View.VISIBLE);
        break;
      case 2:
        // 存储图片
        image2PathTemp = imagePath;

        image2Bitmap = bitmap;

        image2View.setImageBitmap(image2Bitmap);
        image2DeleteButton.setVisibility(View.VISIBLE);

        // slot
        image3View.setVisibility(View.VISIBLE);
        image2Panel.setVisibility(View.VISIBLE);

        break;
      case 3:
        // 存储图片
        image3PathTemp = imagePath;
        image3Bitmap = bitmap;

        image3View.setImageBitmap(image3Bitmap);
        image3DeleteButton.setVisibility(View.VISIBLE);

        break;

      default:
        break;
    }

  }

  /**
   * 方法功能: 清除显示图片槽，后面的图片依次前移
   * 
   * @param previous
   *          要清除的图片槽
   */
  private void clearImageSlot(int previous) {
    // Keeps filled slots contiguous from slot 1 by moving later images down. Example: slots 1, 2
    // and 3 filled and slot 1 deleted gives old 2 in slot 1, old 3 in slot 2, and slot 3 shows the
    // placeholder with its delete button hidden. Cleared paths become null, not the empty string
    // the fields start with.
    switch (previous) {
      case 1:
        image1View.setImageResource(R.drawable.image_nothing);

        // 清除显示图片
        if (image1Bitmap != null) {
          image1Bitmap = null;
          image1PathTemp = null;
        }
        // 如果第二位有图片，则替换第一位：第二位清除
        if (image2Bitmap != null) {
          // 替换第一位
          image1Bitmap = image2Bitmap;
          // The bitmap object is moved, not copied, so slot 2's fields must be reset next.
          image1PathTemp = image2PathTemp;

          image1View.setImageBitmap(image1Bitmap);

          // 清除第二位
          image2View.setImageResource(R.drawable.image_nothing);
          image2Bitmap = null;
          image2PathTemp = null;

          // 同理，如果第三位也有图片，则补充到第二位。
          if (image3Bitmap != null) {
            image2Bitmap = image3Bitmap;
            image2PathTemp = image3PathTemp;

            image2View.setImageBitmap(image2Bitmap);

            // 第三位也被清除
            image3View.setImageResource(R.drawable.image_nothing);
            image3DeleteButton.setVisibility(View.GONE);
            image3Bitmap = null;
            image3PathTemp = null;

          } else {
            // Nothing came from slot 3, so slot 2 is now the empty one.
            image2DeleteButton.setVisibility(View.GONE);
            image2Panel.setVisibility(View.INVISIBLE);

          }

        } else {

          // Slot 1 was the only image, so its delete button and panel are hidden.
          image1DeleteButton.setVisibility(View.GONE);
          image1Panel.setVisibility(View.INVISIBLE);

        }

        break;

      case 2:
        // Deleting slot 2 keeps slot 1 untouched and pulls slot 3 down if present.
        image2View.setImageResource(R.drawable.image_nothing);
        // 清除显示图片
        image2Bitmap = null;
        image2PathTemp = null;

        // 把第三位补充到第二位
        if (image3Bitmap != null) {
          image2Bitmap = image3Bitmap;
          image2PathTemp = image3PathTemp;

          image2View.setImageBitmap(image2Bitmap);

          // 第三位也被清除
          image3View.setImageResource(R.drawable.image_nothing);
          image3DeleteButton.setVisibility(View.GONE);
          image3Bitmap = null;
          image3PathTemp = null;

        } else {
          image2DeleteButton.setVisibility(View.GONE);
          image2Panel.setVisibility(View.INVISIBLE);
        }

        break;
      case 3:
        image3View.setImageResource(R.drawable.image_nothing);
        // 清除显示图片
        image3DeleteButton.setVisibility(View.GONE);

        // Only slot 3 frees its bitmap, since it is not handed to another slot; the isRecycled
        // check avoids recycling twice.
        if (image3Bitmap != null && !image3Bitmap.isRecycled()) {
          image3Bitmap.recycle();
        }
        image3Bitmap = null;
        image3PathTemp = null;

        break;

      default:
        break;
    }
  }

  /**
   * Any failure of the quota request shows the network error layout; the reload button hides it
   * and asks again.
   */
  @Override
  protected final void onRequestError(int requestType, int networkState) {
    // 失败
    netErrorLayout.setVisibility(View.VISIBLE);
    dataLayout.setVisibility(View.GONE);
  }

  /**
   * Parses the quota reply, then opens login, shows the quota dialog or reveals the form, in that
   * order of priority. Example: num 0 with ask_need_login 0 shows the dialog; num 2 for a
   * logged-in user reveals the form.
   */
  @Override
  protected final void onRequestSuccess(int requestType, String resultString) {
    // 如果登陆用户没有quota，触发提示事件。
    JSONObject resultJson = null;
    try {
      // A reply that is not JSON is treated like a network error, so the form stays hidden.
      resultJson = new JSONObject(resultString);
      // optString gives "" for missing keys, which goes through NumberUtils.toInt.
      contentMinLength = NumberUtils.toInt(resultJson.optString("content_min"));
      titleMinLength = NumberUtils.toInt(resultJson.optString("title_min"));

    } catch (JSONException e) {
      e.printStackTrace();
      // 请求服务器失败
      netErrorLayout.setVisibility(View.VISIBLE);
      dataLayout.setVisibility(View.GONE);
      return;
    }

    try {
      // optInt gives 0 when "num" is missing or not numeric, which counts as no quota left.
      int num = resultJson.optInt("num");
      hasFreeQuota = num > 0;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Source 1 prefill happens only after a successful reply, so it overwrites any restored draft
    // text.
    if (fromSource == 1 && !TextUtils.isEmpty(keyword)) {
      titleEdit.setText(keyword);
      contentEdit.setText(keyword);
    }

    // 看是否需要登陆。
    tip = resultJson.optString("tip");
    askNeedLogin = resultJson.optInt("ask_need_login");
    Intent intent;
    // Login is checked before quota; the login result arrives in onActivityResult under request
    // code 3.
    if (askNeedLogin == 1 && !app.loggedIn) {
      intent = new Intent(this, LoginActivity.class);
      startActivityForResult(intent, 3);
    } else if (!hasFreeQuota) {
      // The form stays hidden behind the dialog.
      showQuotaExhaustedDialog();
    } else {
      showAskEnabled();

    }

  }

  @Override
  protected final void initData() {
    super.initData();

    // Must be set before onExtraInit and checkResidualQuota, which both read app.
    app = (ZYSApplication) getApplication();

    // Both intents use the application context, not this activity.
    sendIntent = new Intent(this.getApplicationContext(), SendQuestionService.class);
    answerListIntent = new Intent(this.getApplicationContext(), QuestionAnswerListActivity.class);

    Intent intent = this.getIntent();
    questionType = intent.getIntExtra("type", 0);
    // 确定进入哪一个页面。
    fromSource = intent.getIntExtra("from", 1);
    // Sources 2 and 8 read a doctor id, 1 reads a department id and keyword, and 3 reads a prompt;
    // sources 2, 8, 1, 3 and 6 each log an analytics event.
    switch (fromSource) {
      case 2:
        doctorId = intent.getStringExtra("docid");

        MobclickAgent.onEvent(getApplicationContext(), "v4_ask_now_doctor");
        break;
      case 1:
        deptId = intent.getStringExtra("classid");
        keyword = intent.getStringExtra("keyword");

        MobclickAgent.onEvent(getApplicationContext(), "v4_ask_index");
        break;
      case 8:
        doctorId = intent.getStringExtra("docid");

        MobclickAgent.onEvent(getApplicationContext(), "v4_ask_now_doctor");
        break;
      // 从疾病详情进入的页面
      case 3:
        prompt = intent.getStringExtra("prompt");

        MobclickAgent.onEvent(getApplicationContext(), "v4_ask_now_disease");
        break;
      case 6:

        MobclickAgent.onEvent(getApplicationContext(), "v4_ask_now_question");
        break;
      default:
        break;
    }
  }

  /**
   * 方法功能: 查询剩余问题数目
   * 
   */
  private void checkResidualQuota() {

    // The user id is sent only when logged in with user info present.
    com.a.a.e.a.b params = new com.a.a.e.a.b();
    if (app.loggedIn && app.userInfo != null) {
      params.a("userid", app.userInfo.uid);
    }

    // Sent with request type 0 through the shared responseHandler.
    httpClient.post("http://api.example/common/account/residual", //
        params, responseHandler, 0);

  }

  /** 显示提问输入区域 */
  private void showAskEnabled() {
    // Only reveals the form; the quota and minimum-length fields were already set from the reply.
    dataLayout.setVisibility(View.VISIBLE);

  }

  /**
   * 方法功能: 显示一个免费提问机会已经用完的对话框
   */
  private void showQuotaExhaustedDialog() {

    // The confirm button opens TabCircleActivity; this screen stays open with its form hidden.
    DialogUtils.showTitledConfirm(this, "温馨提示", "您今天的免费提问机会已经用完，您可以和其他患者一起交流", "患友圈子", "取消",
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            startActivity(new Intent(CommonAskDoctorActivity.this, com.ts.zys.ui.circle.TabCircleActivity.class));
            ActivityTransition.forward(CommonAskDoctorActivity.this);

          }
        });

  }

  @Override
  protected final void initTitle() {
    titleText.setText(R.string.ask_shouzhu);
    titleRightIcon.setImageResource(R.drawable.zhuyiyishi_selector);
  }

  @Override
  protected final void onViewClick(int viewId) {
    // The base class handles the click first; the switch below covers only this form's views.
    super.onViewClick(viewId);

    Intent i;
    switch (viewId) {
      // Hide the error and repeat the quota request with the loading view.
      case R.id.reload_button:
        // 重新加载
        netErrorLayout.setVisibility(View.GONE);
        showLoading();
        checkResidualQuota();
        break;
      case R.id.common_header_cancel_button:
        finish();
        ActivityTransition.back(this);
        break;
      // 语音输入标题，内容
      case R.id.title_voice_button:
      // A non-empty title makes the title voice button clear the title instead of listening; the
      // description voice button is hidden while the description has text.
      case R.id.content_voice_button:

        if (viewId == R.id.title_voice_button && titleEdit.length() != 0) {
          titleEdit.setText("");
        } else {
          startVoiceInput(viewId);
        }
        break;

      // Checks run in order: title empty, title too short, description empty, description too
      // short, age empty, age not 0 to 200, region missing. The first failure shows a toast and
      // nothing is sent.
      case R.id.ask_submit_button:
      case R.id.content_submit_button:

        // 上一个问题还在提交中，不允许再次提交
        if (AppState.isQuestionSubmitting) {
          ToastUtils2.show(this, "上一个问题正在提交中...");
          return;
        }

        // 是否通过校验可以提交
        boolean canSend = false;

        if (AppState.isQuestionSubmitting) {
          showLoading();
        } else {
          // Trimmed values are kept in fields because the draft saved below reuses them.
          title = titleEdit.getText().toString().trim();
          content = contentEdit.getText().toString().trim();
          age = ageEdit.getText().toString().trim();

          if (TextUtils.isEmpty(title)) {
            ToastUtils2.showRes(this, R.string.common_title_indicate);
          } else {
            // Fallback minimum written back into the field. Example: a 5-character title passes
            // with the default 5, a 4-character title fails.
            if (titleMinLength <= 0) {
              titleMinLength = 5;
            }
            if (title.length() < titleMinLength) {
              String message = "问题标题请不要少于" + titleMinLength + "个字";
              ToastUtils2.show(this, message);
            } else {

              if (TextUtils.isEmpty(content)) {
                ToastUtils2.showRes(this, R.string.common_description_indicate);
              } else {

                if (contentMinLength <= 0) {
                  // Example: with the default 20, a 19-character description is refused.
                  contentMinLength = 20;
                }
                if (content.length() < contentMinLength) {
                  String message = "您的详情描述少于" + contentMinLength + "个字，请补充完整后再提交";
                  ToastUtils2.show(this, message);
                } else {

                  // Age "45" passes; "201", "4a" and "-3" fail because only digits up to 200 are
                  // accepted.
                  if (TextUtils.isEmpty(age)) {
                    ToastUtils2.showRes(this, R.string.common_void_age);
                  } else {

                    // 年龄必须是0到200之间的数字
                    if (TextUtils.isDigitsOnly(age) && NumberUtils.toInt(age) <= 200
                        && NumberUtils.toInt(age) >= 0) {

                      // Both ids must be set, either by onChildClick or from saved preferences.
                      if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
                        ToastUtils2.showRes(this, R.string.commmon_void_region);
                      } else {
                        canSend = true;
                      }
                    } else {
                      ToastUtils2.showRes(this, R.string.common_unfair_age);

                    }

                  }
                }
              }
            }
          }
        }

        if (canSend) {
          sendIntent.putExtra("qTitle", title);
          sendIntent.putExtra("qContent", content);
          sendIntent.putExtra("age", age);
          sendIntent.putExtra("sex", sex);
          sendIntent.putExtra("province", provinceId);
          sendIntent.putExtra("city", cityId);

          sendIntent.putExtra("imgPath01", image1PathTemp);
          sendIntent.putExtra("imgPath02", image2PathTemp);
          sendIntent.putExtra("imgPath03", image3PathTemp);

          // from and type go as strings, the others as their field values, including null ids for
          // sources that do not set them.
          sendIntent.putExtra("from", fromSource + "");
          sendIntent.putExtra("type", questionType + "");
          sendIntent.putExtra("docid", doctorId);
          sendIntent.putExtra("deptid", deptId);
          if (anonymousCheck.isChecked()) {
            sendIntent.putExtra("isChecked", true);
          } else {
            sendIntent.putExtra("isChecked", false);
          }

          // 发送数据给搜索界面。
          i = new Intent().setClassName(this.getApplicationContext(), "com.ts.zys.ui.search.IntegratedSearchActivity");
          i.putExtra("keyword", title);
          i.putExtra("type", 1);
          startActivity(i);
          ActivityTransition.forward(this);

          startService(sendIntent);

          ToastUtils.showStatus(this.getApplicationContext(), "问题提交中", false, true);

          // 保存草稿数据
          PreferenceHelper pHelper = PreferenceHelper.getInstance(this);
          pHelper.putString("sp_title", title);
          pHelper.putString("sp_content", content);
          pHelper.putString("sp_age", age);
          pHelper.putString("sp_sex", sex);
          pHelper.putString("sp_province_id", provinceId);
          pHelper.putString("sp_city_id", cityId);
          pHelper.putString("sp_area_name", areaName);

          pHelper.putString("sp_image1", image1PathTemp);
          pHelper.putString("sp_image2", image2PathTemp);
          pHelper.putString("sp_image3", image3PathTemp);

          finish();

        }

        break;
      case R.id.content_clear_button:

        // Only asks for confirmation when there is text to clear.
        if (contentEdit.getText().toString().trim().length() != 0) {
          DialogUtils.showConfirm(this, "确定清除内容么?", "清除", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              contentEdit.setText("");
            }
          });
        }

        break;

      // A filled slot ignores clicks; replacing an image needs the delete button first.
      case R.id.image_view1:
        // 图片槽没有图片时，显示图片选择对话框

        if (image1Bitmap == null) {
          showPhotoDialog(1);
        }
        break;
      case R.id.image_delete_button1:
        clearImageSlot(1);
        break;

      case R.id.image_view2:
        // 图片槽没有图片时，显示图片选择对话框

        if (image2Bitmap == null) {
          showPhotoDialog(2);
        }

        break;

      case R.id.image_delete_button2:
        clearImageSlot(2);
        break;

      case R.id.image_view3:
        // 图片槽没有图片时，显示图片选择对话框

        if (image3Bitmap == null) {
          showPhotoDialog(3);
        }
        break;

      case R.id.image_delete_button3:
        clearImageSlot(3);
        break;

      // The dialog and its list are built only on the first click, so the saved province is
      // expanded only then.
      case R.id.area_text:
        // 显示区域选择对话框

        if (areaDialogView == null) {
          areaDialogView = getLayoutInflater().inflate(R.layout.area_dialog, null);

          // The cancel button comes back to onViewClick's cancel_button case.
          areaDialogView.findViewById(R.id.cancel_button).setOnClickListener(this);

          // 设置标题
          TextView titleText = (TextView) areaDialogView.findViewById(R.id.title_text);
          titleText.setText("患者地区");

          areaListView
              = (QQCollapsableListView) areaDialogView.findViewById(R.id.area_expand_listview);
          View floatView = areaDialogView.findViewById(R.id.float_view);
          areaListView.setFloat((ViewGroup) floatView, R.id.group_text);

          areaListView.setGroupIndicator(null);
          // Child clicks are handled by onChildClick.
          areaListView.setOnChildClickListener(this);

          // 加载列表
          loadAreaList();

          // The dialog window is set to full width and height on its attributes.
          areaDialog = new Dialog(this, R.style.common_dialog);
          areaDialog.setCanceledOnTouchOutside(true);
          areaDialog.setContentView(areaDialogView);

          // 调整大小
          Window dialogWindow = areaDialog.getWindow();
          dialogWindow.setWindowAnimations(R.style.common_short_push_animation);

          WindowManager.LayoutParams wl = dialogWindow.getAttributes();
          wl.width = WindowManager.LayoutParams.MATCH_PARENT;
          wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        areaDialog.show();
        break;

      case R.id.camera_button:
        try {

          // Starting a new capture empties the saved question and image paths.
          clearDraft();

          // "mounted" is the external storage state meaning storage is available for read and
          // write.
          if ("mounted".equals(Environment.getExternalStorageState())) {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File path = new File(sdCardDirectory, "/DCIM/Camera");
            path.mkdirs();

            String cameraPath = sdCardDirectory.toString() + "/DCIM/Camera";
            SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
            // File name comes from the current time with the pattern "yyyy-MM-dd-hhmmss" plus
            // ".jpg", inside DCIM/Camera.
            cameraPhotoFile = new File(cameraPath, dateFormat.format(new Date()) + ".jpg");

            // 先删除之前已经存在的同名文件。以保证图片正常
            if (cameraPhotoFile.isFile()) {
              // A leftover file with the same name is deleted so the camera writes a fresh image.
              cameraPhotoFile.delete();
            }

            Uri uri = Uri.fromFile(cameraPhotoFile);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write to this file, so the result is later read from
            // cameraPhotoFile rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, cameraRequestCode);
          } else {

            // 不存在sd卡。
            ToastUtils2.show(this, "请插入存储卡");
          }

        } catch (Exception e) {
          e.printStackTrace();
          ToastUtils2.show(this, "拍照程序启动失败");
        }

        // The dialog is dismissed whether the camera started or not.
        photoDialog.dismiss();
        break;

      case R.id.album_button:
        // 从相册中选取图片

        clearDraft();
        try {

          // Any app that can hand back an openable image may answer; the result arrives under
          // galleryRequestCode.
          Intent systemPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
          systemPhotoIntent.setType("image/*");
          systemPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
          startActivityForResult(systemPhotoIntent, galleryRequestCode);
        } catch (Exception e) {
          e.printStackTrace();
          ToastUtils2.show(this, "图片文件查看程序启动失败");
        }

        photoDialog.dismiss();
        break;

      case R.id.photo_cancel_button:
        photoDialog.dismiss();
        break;
      case R.id.cancel_button:
        areaDialog.dismiss();

        break;
      default:
        break;
    }

  }

  /**
   * 方法功能: 加载地区列表
   */
  private void loadAreaList() {

    // Groups cities by province for the expandable list; if provinces or cities are empty or null,
    // no adapter is set.
    ProvinceDao pDao = new ProvinceDao(this);
    CityDao cDao = new CityDao(this);

    // 查询出数据来放到对话框中
    provinces = pDao.queryAll();
    if (provinces == null || provinces.size() <= 0) {
      return;
    }

    List<CityBean> cityList = cDao.queryAll();
    if (cityList == null || cityList.size() <= 0) {
      return;
    }

    // 封装给适配器
    List<String> pTexts = new ArrayList<String>();
    List<List<String>> cTextss = new ArrayList<List<String>>();

    // The province count fixes how many city groups are built.
    final int count = provinces.size();

    cities = new ArrayList<List<CityBean>>();

    int currentProvinceIndex = -1;

    ProvinceBean province;

    for (int i = 0; i < count; i++) {
      province = provinces.get(i);

      // 记录当前选中的省份
      if (provinceId != null && provinceId.equals(province.getId())) {
        currentProvinceIndex = i;
      }

      // One province with no name or id stops the whole load before the adapter is set.
      if (province == null || TextUtils.isEmpty(province.getName())
          || TextUtils.isEmpty(province.getId())) {
        return;
      }

      pTexts.add(province.getName());

      List<CityBean> cList = new ArrayList<CityBean>();

      // 从后往前遍历，取出属于该省份的城市
      for (int j = cityList.size() - 1; j >= 0; j--) {
        if (province.getId().equals(cityList.get(j).getProvinceId())) {
          cList.add(cityList.get(j));
          cityList.remove(j);
        }
      }

      // Added for every province, even with no cities, so the indexes of cities and provinces stay
      // aligned.
      cities.add(cList);
    }

    // 城市名列表，每一个list对应一个省份的城市
    final int cCount = cities.size();
    // Builds name lists in the same order as cities so adapter positions map back to CityBean
    // entries.
    for (int i = 0; i < cCount; i++) {
      final List<CityBean> cList = cities.get(i);

      final int cCandidateCount = cList.size();
      List<String> cTexts = new ArrayList<String>();
      for (int j = 0; j < cCandidateCount; j++) {
        cTexts.add(cList.get(j).getName());
      }

      cTextss.add(cTexts);
    }

    areaListView.setAdapter(new AreaListAdapter(CommonAskDoctorActivity.this, pTexts, cTextss));

    // Only when the saved province id matched one in the list.
    if (currentProvinceIndex != -1) {
      areaListView.setSelectedGroup(currentProvinceIndex);
      areaListView.expandGroup(currentProvinceIndex);
    }

  }

  /**
   * Handles results from login (3), SpeechDialog (200), the camera and the gallery.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.KITKAT)
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 从登陆页面跳回回来的。或取消，或登陆成功
    if (requestCode == 3) {

      // 没有登陆的处理
      if (app != null && !app.loggedIn) {
        // Back from login without logging in: leave this screen.
        finish();
        return;
      }

      // 登陆后重新查询剩余提问次数
      showLoading();
      // Logged in now, so ask again for quota with the user id.
      checkResidualQuota();
      return;
    }

    // 没有获取到结果的情况。都立刻返回
    if (resultCode != Activity.RESULT_OK) {
      // Placed after the login branch, so a cancelled login still reaches the finish above.
      return;
    }

    // 取得语音转文字数据
    if (200 == requestCode) {
      // Code 200 is the one startVoiceInput uses for SpeechDialog. Recognized text is appended and
      // the cursor moved to the end; for example "头痛" plus "三天" gives "头痛三天".
      String result = data.getStringExtra("result");

      switch (voiceTargetId) {
        case R.id.title_voice_button:
          titleEdit.append(result);
          titleEdit.setSelection(titleEdit.length());
          break;
        case R.id.content_voice_button:

          contentEdit.append(result);

          contentEdit.setSelection(contentEdit.length());
          break;
        default:
          break;
      }

      return;
    }

    // 获取拍照或选择的图片
    try {

      // Each branch must end with both a bitmap and a path; a null bitmap ends in a failure toast.
      Bitmap imageBitmap = null;
      String selectedImagePath = null;

      if (requestCode == cameraRequestCode) {

        // With no capture file recorded, the result cannot be read.
        if (cameraPhotoFile == null) {
          ToastUtils2.show(this, "操作失败,请重试...");
          MobclickAgent.onEvent(this, "cameraException");
          return;
        }

        selectedImagePath = cameraPhotoFile.getPath();
        // Reset so a later result cannot reuse the same file.
        cameraPhotoFile = null;

        imageBitmap = BitmapUtils.decodeFile(100, 100, selectedImagePath);

      } else if (requestCode == galleryRequestCode) {

        // 检查图片选择是不是存在异常
        if (data == null) {
          // A gallery result without data cannot be read.
          MobclickAgent.onEvent(this, "selectImagesException");
          ToastUtils2.show(this, "操作失败,请重试...");
          return;
        }

        imageUri = data.getData();
        ContentResolver resolver = getContentResolver();

        // From API 19 (KitKat) the picker may return document Uris, which need a lookup by
        // document id.
        if (Build.VERSION.SDK_INT >= 19) {

          String imagePath = "";
          Cursor imageCursor = null;

          // Document ids without a colon (such as the downloads provider's) are read like a
          // plain content Uri below.
          if (DocumentsContract.isDocumentUri(this, imageUri)
              && DocumentsContract.getDocumentId(imageUri).indexOf(':') >= 0) {

            // Document ids here have the form "type:id", for example "image:42", so "42" is
            // matched against _ID in the external images table to read the DATA path.
            String wholeID = DocumentsContract.getDocumentId(imageUri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";
            imageCursor =
                resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                    new String[] {id}, null);

            int columnIndex = imageCursor.getColumnIndex(column[0]);

            // An empty cursor leaves imagePath as "", which fails at the check below.
            if (imageCursor.moveToFirst()) {
              imagePath = imageCursor.getString(columnIndex);
            }

            imageCursor.close();

            // 传统的方法
          } else {

            // Plain content Uris are queried directly for their DATA column.
            String[] projection = {MediaStore.Images.Media.DATA};
            imageCursor = resolver.query(imageUri, projection, null, null, null);
            int column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            imageCursor.moveToFirst();
            imagePath = imageCursor.getString(column_index);
          }

          // Covers both branches when no file path was found.
          if (TextUtils.isEmpty(imagePath)) {
            ToastUtils2.show(this, "操作失败,请重试...");
            return;
          }

          imageBitmap = BitmapUtils.decodeFile(100, 100, imagePath);
          selectedImagePath = imagePath;
        } else {
          // 添加判断，检查是不是图片，
          try {
            // Before API 19 only Uris whose MIME type the resolver reports as an image are
            // accepted.
            if (resolver.getType(imageUri) != null
                && NumberUtils.isImageMimeType(resolver.getType(imageUri))) {
              Cursor cursor =
                  getContentResolver().query(imageUri, null, null, null, null);
              cursor.moveToFirst();
              String imgPath = "";
              try {
                imgPath = cursor.getString(1); // 图片文件路径
              } catch (Exception e) {

              }
              // Any error reading the path is ignored, leaving imgPath as "".
              cursor.close();

              // 是图片类型时按路径解码，否则从输入流解码
              if (NumberUtils.isImageMimeType(resolver.getType(imageUri))) {
                imageBitmap = BitmapUtils.decodeFile(100, 100, imgPath);
              } else {
                imageBitmap =
                    BitmapUtils.decodeStream(100, 100, resolver.openInputStream(imageUri));
              }
            } else {
              ToastUtils2.show(this, "操作失败,请重试...");
              return;
            }
          } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.show(this, "操作失败,请重试...");
            return;
          }

          // The Uri path is kept when it looks like an image file (.jpg, .png, .jpeg) or lies
          // under /mnt/; otherwise, as with "/external/images/media/42", the DATA column is
          // queried for the real path.
          selectedImagePath = imageUri.getPath();

          if (null == selectedImagePath) {
            ToastUtils2.show(this, "操作失败,请重试...");
            return;
          }

          if (!selectedImagePath.endsWith(".jpg") && !selectedImagePath.endsWith(".png")
              && !selectedImagePath.endsWith(".jpeg")
              && !selectedImagePath.startsWith("/mnt/")) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(imageUri, projection, null, null, null);
            if (null == cursor) {
              ToastUtils2.show(this, "操作失败,请重试...");
              return;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            selectedImagePath = cursor.getString(column_index);

          }
        }
      }

      // Covers a failed decode in every branch.
      if (imageBitmap == null) {

        ToastUtils2.show(this, "操作失败,请重试...");
        return;
      }

      // imageSlot was set by showPhotoDialog before the camera or gallery started.
      showImageSlot(imageSlot, selectedImagePath, imageBitmap);

    } catch (Exception e) {
      // Other errors are only printed; no toast is shown.
      e.printStackTrace();
    }

  }

  /**
   * 方法功能: 加载图片选择对话框，并在窗口显示
   * 
   * @param slot
   *          选择的图片要放入的位置 1;2;3
   */
  private void showPhotoDialog(int slot) {
    // Stored before showing the dialog so the later result goes into the slot that was clicked.
    imageSlot = slot;

    if (photoDialog == null) {
      photoDialogView = getLayoutInflater().inflate(R.layout.photo_dialog, null);

      // All three buttons come back to onViewClick.
      photoDialogView.findViewById(R.id.camera_button).setOnClickListener(this);
      photoDialogView.findViewById(R.id.album_button).setOnClickListener(this);
      photoDialogView.findViewById(R.id.photo_cancel_button).setOnClickListener(this);

      photoDialog = new Dialog(this, R.style.common_dialog);
      photoDialog.setCanceledOnTouchOutside(true);
      photoDialog.setContentView(photoDialogView);

      // 调整大小
      Window dialogWindow = photoDialog.getWindow();
      dialogWindow.setWindowAnimations(R.style.common_short_push_animation);

      // Full width, content height and bottom gravity place the dialog along the bottom edge.
      WindowManager.LayoutParams wl = dialogWindow.getAttributes();
      wl.width = WindowManager.LayoutParams.MATCH_PARENT;
      wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
      wl.gravity = Gravity.BOTTOM;
    }

    photoDialog.show();

  }

  /**
   * Closes the dialog and takes both ids from the parallel lists at the clicked group and child
   * positions.
   */
  @Override
  public boolean onChildClick(ExpandableListView set, View view, int gPosition, int cPosition,
      long l) {
    // 关闭对话框
    areaDialog.dismiss();

    provinceId = provinces.get(gPosition).getId();
    cityId = cities.get(gPosition).get(cPosition).getId();

    String pName = provinces.get(gPosition).getName();
    String cName = cities.get(gPosition).get(cPosition).getName();
    // Example: province "广东" with city "深圳" gives "广东_深圳"; equal names give just one.
    if (pName.equals(cName)) {
      areaName = pName;
    } else {
      areaName = pName + "_" + cName;
    }

    // 显示区域名称
    areaText.setText(areaName);
    // Returning false leaves the click unconsumed.
    return false;
  }

  @Override
  protected final void onExtraInit() {
    // 显示公告栏
    addNoticeItem(R.drawable.edit,
        "咨询要求",
        "想得到专业医生的详细指导，需要有符合要求的病情资料，描述太简单或缺少重要资料是无法得到医生完整的建议");

    // prompt is only set for source 3, in initData.
    if (!TextUtils.isEmpty(prompt)) {
      addNoticeItem(R.drawable.attention, "提示", "请将标题大于5个字，描述大于20个字");
    }

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    layoutParams.setMargins(spacing, spacing, spacing, spacing);
    // Added to the base layout's container, so findViewById below finds the form's views.
    View askDoctorView = getLayoutInflater().inflate(R.layout.include_ask_doctor, null);
    container.addView(askDoctorView, layoutParams);

    tipText = (TextView) findViewById(R.id.tip_text);

    titleVoiceButton = (ImageView) findViewById(R.id.title_voice_button);
    titleEdit = (EditText) findViewById(R.id.title_edit);
    titleLabel = (TextView) findViewById(R.id.title_label);

    contentVoiceButton = (ImageView) findViewById(R.id.content_voice_button);
    contentEdit = (EditText) findViewById(R.id.content_edit);
    contentClearButton = (TextView) findViewById(R.id.content_clear_button);

    image1View = (ImageView) findViewById(R.id.image_view1);
    image2View = (ImageView) findViewById(R.id.image_view2);
    image3View = (ImageView) findViewById(R.id.image_view3);

    image1DeleteButton = (ImageView) findViewById(R.id.image_delete_button1);
    image2DeleteButton = (ImageView) findViewById(R.id.image_delete_button2);
    image3DeleteButton = (ImageView) findViewById(R.id.image_delete_button3);

    image1Panel = (RelativeLayout) findViewById(R.id.image_add_layout1);
    image2Panel = (RelativeLayout) findViewById(R.id.image_add_layout2);

    sexGroup = (RadioGroup) findViewById(R.id.sex_button_group);

    ageEdit = (EditText) findViewById(R.id.age_edit);
    areaText = (TextView) findViewById(R.id.area_text);

    anonymousCheck = (CheckBox) findViewById(R.id.anonymous_check);

    // 提交按钮
    findViewById(R.id.content_submit_button).setOnClickListener(this);

    // 设置监听器
    titleVoiceButton.setOnClickListener(this);
    contentVoiceButton.setOnClickListener(this);

    image1View.setOnClickListener(this);
    image2View.setOnClickListener(this);
    image3View.setOnClickListener(this);

    image1DeleteButton.setOnClickListener(this);
    image2DeleteButton.setOnClickListener(this);
    image3DeleteButton.setOnClickListener(this);

    areaText.setOnClickListener(this);
    // Also fires when loadDraft calls sexGroup.check.
    sexGroup.setOnCheckedChangeListener(this);

    contentClearButton.setOnClickListener(this);

    // The anonymous option is offered only to logged-in users.
    if (app.loggedIn) {
      anonymousCheck.setVisibility(View.VISIBLE);
    } else {
      anonymousCheck.setVisibility(View.GONE);
    }

    titleEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int i, int j, int k) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int i, int j, int k) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        /** 标题第一个字符不能为空格 */
        String str = editable.toString();
        // Deleting inside afterTextChanged runs the watcher again, so each pass strips one leading
        // space until none is left.
        if (str.startsWith(" ")) {
          editable.delete(0, 1);
        }

        // 根据输入框是否为空切换按钮图标
        if (TextUtils.isEmpty(editable)) {
          titleVoiceButton.setImageResource(R.drawable.ask_title_voice_selector);
        } else {
          titleVoiceButton.setImageResource(R.drawable.ask_clear_selector);
        }

      }

    });

    contentEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int i, int j, int k) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int i, int j, int k) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // 输入框为空时显示语音按钮，否则显示清除按钮
        isHintShowing = TextUtils.isEmpty(editable);
        if (TextUtils.isEmpty(editable) || isHintShowing) {

          contentVoiceButton.setVisibility(View.VISIBLE);

          contentClearButton.setVisibility(View.GONE);
        } else {

          contentVoiceButton.setVisibility(View.INVISIBLE);
          contentClearButton.setVisibility(View.VISIBLE);
        }

      }

    });
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Maps the radio id to "1" or "2"; any other id leaves sex unchanged.
    switch (checkedId) {
      case R.id.male_radio:
        sex = "1";
        break;
      case R.id.female_radio:
        sex = "2";
        break;
      default:
        break;
    }
  }

  /**
   * 方法功能: 语音识别
   * 
   * @方法描述: 防抖动设计，如果speechRecognizer未就绪，则进行初始化。
   */
  final void startVoiceInput(int targetId) {
    // Clicks less than 300 ms after the last accepted one are ignored; for example a click at 1000
    // ms and another at 1200 ms start only one input.
    if ((System.currentTimeMillis() - lastVoiceTime) < 300) {
      return;
    }

    lastVoiceTime = System.currentTimeMillis();

    // -1 comes from speechListener.onSuccess and keeps the target chosen by the earlier click.
    if (targetId != -1) {
      voiceTargetId = targetId;
    }

    // When recognition is ready, any speech is stopped and SpeechDialog opens.
    if (speechSynthesizer != null && speechRecognizer != null && speechRecognizer.isInitialized()) {
      speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);

      Intent i = new Intent(this, SpeechDialog.class);
      // Must match the 200 checked in onActivityResult.
      int RESULT_CODE = 200;
      startActivityForResult(i, RESULT_CODE);
    } else {
      // The first call only creates the helper and synthesizer; opening the dialog is left to
      // speechListener.onSuccess, which calls back here with -1.
      speechRecognizer = new SpeechHelper(this, speechListener);
      speechSynthesizer = new SpeechSynthesizer(this, speechRecognizer);
    }
  }

  /**
   * 复写监听器接口，语音识别特定需求
   */
  private SpeechCallback speechListener = new SpeechCallback() {

    // Reuses the saved voiceTargetId through the -1 argument.
    @Override
    public void onSuccess() {
      // 语音服务就绪后打开语音输入
      startVoiceInput(-1);
    }

    @Override
    public void onError() {
      // Only a toast is shown; the next click tries again.
      ToastUtils2.showRes(CommonAskDoctorActivity.this.getApplicationContext(), R.string.speech_recognize_fail);
    }
  };

}
