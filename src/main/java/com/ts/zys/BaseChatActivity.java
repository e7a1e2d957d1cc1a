/*
 * Base screen for chat pages: it builds a body area and a shared input bar with text, voice, emoji
 * and "more" panels, and subclasses supply the sending by overriding sendMessage2 and sendImage.
 * onCreate inflates the shared layout and then calls initListeners, which looks up every view and
 * attaches the click, touch, focus and text listeners. The listener and handler helper classes are
 * given this activity and work on its fields. Clicks arrive in doClickAction, which toggles the
 * panels and keyboard, asks for permissions through callbacks, and posts delayed messages to the
 * panel handler. dispatchTouchEvent closes open panels when the user touches above the input bar,
 * and resetInputLayout returns the bar to its plain text state.
 */
package com.ts.zys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.ixvivel.libs.record.RecordListener;
import com.ixvivel.libs.record.VoiceRecorder;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.EmojiUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.views.viewpager.indicator.SuperPageIndicaor;

public abstract class BaseChatActivity extends BaseActivity implements RecordListener, VoiceRecorder.Callback {

    protected ViewGroup bodyLayout;

    public ViewGroup inputLayout;

    protected LinearLayout moreLayout;

    protected LinearLayout faceLayout;

    private ViewPager faceViewPager;

    private SuperPageIndicaor faceIndicator;

    public LinearLayout inputShowLayout;

    public TextView cannotInputText;

    protected ImageView voice2textButton;

    public EditText inputText;

    public ImageView emojiButton;

    protected ImageView moreButton;

    protected TextView sendButton;

    protected TextView giftText;

    protected TextView clearHistoryText;

    public TextView newText;

    protected Button voiceInputButton;

    /**
     * True while a voice recording is in progress; markVoiceRecording sets it and onRecordTimeout
     * clears it.
     */
    boolean voiceRecording;

    /**
     * Last id made by createVoiceId, the current time in whole seconds.
     */
    int voiceId;

    protected VoiceRecorder recorder = null;

    float touchStartY = 0;

    /**
     * Time passed in by the last onSendToNet call.
     */
    protected long sendTime;

    /**
     * Chat session type; when it starts with "ext_zhineng", switching back to text input always
     * shows the send button.
     */
    public String sessionType;

    protected ViewStub picVoicesStub;

    protected ViewGroup picVoicesLayout;

    protected View topLine;

    /**
     * The four picture/voice edit slots. This array and editImages, editTexts and editLabels are
     * created with length 4 by the resetInputLayout call that first inflates picVoicesStub, and
     * they are null before that.
     */
    protected RelativeLayout[] editLayouts;

    protected ImageView[] editImages;

    protected TextView[] editTexts;

    protected String[] editLabels;

    protected int pageIndex;

    /**
     * Index of the last visible edit slot, with -1 meaning none; resetInputLayout shows slots 0
     * through this index and hides the rest.
     */
    protected int lastVisibleIndex = -1, resetIndex = -1;

    private Vibrator vibrator;

    /**
     * Receives message 1 from the emoji case and message 0 from the more case of doClickAction,
     * each 150 ms after the keyboard is asked to hide; what each code then does is decided inside
     * ChatPanelHandler.
     */
    Handler handler = new ChatPanelHandler(this);

    /**
     * Sets the recording flag on the given activity and always returns true.
     */
    static boolean markVoiceRecording(BaseChatActivity activity) {
        activity.voiceRecording = true;
        return true;
    }

    /**
     * Inflates the layout with no parent and adds it to bodyLayout, filling both width and height;
     * bodyLayout is looked up in initListeners, so this works only after onCreate has run.
     */
    protected final void inflateLayout(int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        bodyLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared chat layout must be in place before initListeners, because every findViewById
        // there looks inside it.
        inflateDataLayout(R.layout.act_basechat_layout);
        initListeners();
    }

    @Override
    protected void initData() {
        // The recorder reports to this activity through both RecordListener and
        // VoiceRecorder.Callback, which is how onSendToNet and onRecordTimeout get called.
        recorder = new VoiceRecorder(BaseChatActivity.this, "", this, this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected final void initListeners() {
        // With motion event splitting off, one touch stream is not shared between two child views,
        // so a press on the voice button cannot run alongside a touch on another view.
        baseLayout.setMotionEventSplittingEnabled(false);

        bodyLayout = (ViewGroup) findViewById(R.id.act_basechat_layout_body);
        inputLayout = (ViewGroup) findViewById(R.id.view_chat_layout_input);
        moreLayout = (LinearLayout) findViewById(R.id.view_chat_layout_more);
        faceLayout = (LinearLayout) findViewById(R.id.view_chat_layout_face);
        inputShowLayout = (LinearLayout) findViewById(R.id.view_chat_layout_input_show);
        cannotInputText = (TextView) findViewById(R.id.view_chat_layout_cannot_input);
        voice2textButton = (ImageView) findViewById(R.id.view_chat_btn_voice2text);
        inputText = (EditText) findViewById(R.id.view_chat_et_text_input);
        emojiButton = (ImageView) findViewById(R.id.view_chat_btn_emoji);
        moreButton = (ImageView) findViewById(R.id.view_chat_btn_more);
        sendButton = (TextView) findViewById(R.id.view_chat_btn_send);
        voiceInputButton = (Button) findViewById(R.id.view_chat_btn_voice_input);
        faceViewPager = (ViewPager) findViewById(R.id.view_chat_face_viewpager);
        faceIndicator = (SuperPageIndicaor) findViewById(R.id.view_chat_face_indicator);
        picVoicesStub = (ViewStub) findViewById(R.id.view_chat_layout_pic_voices_show);
        newText = (TextView) findViewById(R.id.act_basechat_tv_new);

        voice2textButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        cannotInputText.setOnClickListener(this);
        findViewById(R.id.view_chat_more_take_photo).setOnClickListener(this);
        findViewById(R.id.view_chat_more_select_picture).setOnClickListener(this);

        giftText = (TextView) findViewById(R.id.view_chat_more_gift);
        giftText.setOnClickListener(this);
        clearHistoryText = (TextView) findViewById(R.id.view_chat_more_clear_history);
        clearHistoryText.setOnClickListener(this);

        newText.setOnClickListener(this);

        // The emoji button starts hidden; resetInputLayout makes it visible.
        emojiButton.setVisibility(View.GONE);

        // EmojiUtils is given both the face pager and inputText; the indicator is bound to the
        // pager only after this call.
        EmojiUtils.getInstance(getApplicationContext()).getEmojiView(faceViewPager, inputText);

        faceIndicator.setViewPager(faceViewPager);
        faceViewPager.setOnPageChangeListener(new FacePageListener(this));

        // Each listener gets this activity and works on its fields, so these lines depend on the
        // view lookups above.
        inputText.setOnTouchListener(new InputTouchListener(this));
        inputText.setOnFocusChangeListener(new InputFocusListener(this));
        inputText.addTextChangedListener(new InputTextWatcher(this));
        voiceInputButton.setOnTouchListener(new VoiceTouchListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs the action code and returns false, so the activity does not consume touches that
        // reach it.
        Logger.d(event.getAction() + "--");
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Compares the raw touch Y with the top of the input bar in window coordinates. A touch at
        // or above that top hides the keyboard and then closes the emoji panel (restoring its
        // icon) or, if that panel is not open, the more panel. The event is passed on to super in
        // every case.
        int[] location = new int[2];
        inputLayout.getLocationInWindow(location);
        if (event.getY() <= location[1]) {
            // Calls the BaseActivity version directly, because this class overrides
            // hideKeyboardOnTouch as an empty final method.
            super.hideKeyboardOnTouch(event);

            if (faceLayout.getVisibility() == View.VISIBLE) {
                int location1[] = new int[2];
                inputLayout.getLocationInWindow(location1);
                if (event.getY() < location1[1]) {
                    faceLayout.setVisibility(View.GONE);
                    emojiButton.setImageResource(R.drawable.ic_icon_chat_emoji);
                }
            } else if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.view_chat_btn_emoji:
                // Emoji panel open: close it, restore the icon, bring back the keyboard and put
                // the cursor at the end of the text.
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emojiButton.setImageResource(R.drawable.ic_icon_chat_emoji);
                    ApkInstaller.showKeyBoard(BaseChatActivity.this, inputText);
                    inputText.requestFocus();
                    inputText.setSelection(inputText.getText().toString().length());
                } else {
                    // Hides the keyboard and the more panel now; any further change is left to
                    // message 1, which the handler gets 150 ms later.
                    ApkInstaller.hideKeyBoard(BaseChatActivity.this, inputText);
                    moreLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(1, 150);
                }
                break;
            case R.id.view_chat_btn_more:
                // Same pattern as the emoji case, with message 0: an open more panel is closed;
                // otherwise the face panel and keyboard are closed and message 0 is posted after
                // 150 ms.
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    faceLayout.setVisibility(View.GONE);
                    ApkInstaller.hideKeyBoard(BaseChatActivity.this, inputText);
                    handler.sendEmptyMessageDelayed(0, 150);
                }
                break;
            case R.id.view_chat_btn_send:
                sendMessage2();
                break;
            case R.id.view_chat_btn_voice2text:
                faceLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                // While the text field is showing, this button means switch to voice: permission
                // is requested, AudioPermissionCallback takes over, and return skips the rest.
                // Otherwise the bar is in voice mode and is switched back to text.
                if (inputText.getVisibility() == View.VISIBLE) {
                    PermissionUtils.hiPermissionRecordAudio(BaseChatActivity.this, "发送语音消息",
                            new AudioPermissionCallback(BaseChatActivity.this));
                    return;
                } else {
                    // The preference counts as true when it is unset; only then is a local
                    // broadcast with toggle = 1 sent.
                    if (PreferenceStore.make(getApplicationContext()).getBooleanData("robot_alarM_toggle", true)) {
                        Intent intent = new Intent("intent_action_wakeup_button_toogle");
                        intent.putExtra("toggle", 1);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                    voiceInputButton.setVisibility(View.GONE);
                    inputText.setVisibility(View.VISIBLE);
                    inputText.requestFocus();
                    inputText.setSelection(inputText.getText().toString().length());
                    voice2textButton.setImageResource(R.drawable.ic_icon_chat_voice);
                    // For "ext_zhineng" sessions the send button always shows; for other sessions
                    // it replaces the more button only when the field already holds text.
                    if (sessionType != null && sessionType.startsWith("ext_zhineng")) {
                        sendButton.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(inputText.getText().toString())) {
                        moreButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                    ApkInstaller.showKeyBoard(BaseChatActivity.this, inputText);
                }
                break;
            case R.id.view_chat_more_take_photo:
                // Both picture actions go through permission helpers, and the callbacks are handed
                // this activity.
                PermissionUtils.hiPermissionCamera(BaseChatActivity.this, "拍照", new CameraPermissionCallback(
                        BaseChatActivity.this));
                break;
            case R.id.view_chat_more_select_picture:
                PermissionUtils.hiPermissionSelectPicture(BaseChatActivity.this, "选取图片", new PicturePermissionCallback(
                        BaseChatActivity.this));
                break;
        }
    }

    /**
     * Empty hook called by the send button; subclasses supply the actual sending.
     */
    protected void sendMessage2() {

    }

    @Override
    public void onSendToNet(String text, long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public void onRecordTimeout() {
        // Clears the recording flag, restores the button background and prompt text, and has the
        // recorder stop through startStopRecorderHandler.
        voiceRecording = false;
        voiceInputButton.setBackgroundResource(R.drawable.bg_cornor3_white);
        recorder.startStopRecorderHandler();
        voiceInputButton.setText("按住 开始");
    }

    /**
     * Puts the input bar back into text mode with an empty field and all panels closed. The slot
     * block runs only when topLine is already set. It resets the indices to -1, -1 and 0 and
     * inflates the stub on first use. Because lastVisibleIndex is then -1, topLine and the slot
     * panel are hidden. The first loop runs while i <= -1, so zero times, and the second loop
     * hides slots 0 to 3.
     */
    public final void resetInputLayout() {
        if (topLine != null) {
            lastVisibleIndex = -1;
            resetIndex = -1;
            pageIndex = 0;
            if (picVoicesLayout == null) {
                // A ViewStub can inflate only once, so the null check on picVoicesLayout guards
                // this call and the lookups after it.
                picVoicesLayout = (ViewGroup) picVoicesStub.inflate();
                topLine = findViewById(R.id.view_chat_v_topline);
                editLayouts = new RelativeLayout[4];
                editLayouts[0] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv1);
                editLayouts[1] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv2);
                editLayouts[2] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv3);
                editLayouts[3] = (RelativeLayout) findViewById(R.id.view_chat_layout_edit_pv4);
                editImages = new ImageView[4];
                editImages[0] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv1);
                editImages[1] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv2);
                editImages[2] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv3);
                editImages[3] = (ImageView) findViewById(R.id.view_chat_layout_edit_iv4);
                editTexts = new TextView[4];
                editTexts[0] = (TextView) findViewById(R.id.view_chat_layout_edit_tv1);
                editTexts[1] = (TextView) findViewById(R.id.view_chat_layout_edit_tv2);
                editTexts[2] = (TextView) findViewById(R.id.view_chat_layout_edit_tv3);
                editTexts[3] = (TextView) findViewById(R.id.view_chat_layout_edit_tv4);
                editLabels = new String[4];
            }
            if (lastVisibleIndex >= 0) {
                topLine.setVisibility(View.VISIBLE);
                picVoicesLayout.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
                picVoicesLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i <= lastVisibleIndex; i++) {
                editLayouts[i].setVisibility(View.VISIBLE);
            }
            for (int i = lastVisibleIndex + 1; i < 4; i++) {
                editLayouts[i].setVisibility(View.GONE);
            }
        }
        voice2textButton.setImageResource(R.drawable.ic_icon_chat_voice);
        emojiButton.setImageResource(R.drawable.ic_icon_chat_emoji);
        emojiButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        inputText.setVisibility(View.VISIBLE);
        inputText.setText("");
        voiceInputButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        faceLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188: 图片选择请求码
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Each selected item goes separately to sendImage, in list order; an empty list sends
            // nothing.
            List<LocalMedia> selectList = SuperPictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                String compressPath = media.getPath(); // 原图path
                sendImage(compressPath);
            }
        }
    }

    // 以当前时间（秒）作为语音id
    static String createVoiceId(BaseChatActivity activity) {
        // Milliseconds divided by 1000 give whole seconds; for example, 1234567890 ms becomes
        // 1234567. Two ids made within the same second are equal. The value is stored on the
        // activity and returned as a string.
        activity.voiceId = (int) (System.currentTimeMillis() / 1000L);
        Logger.e("voice id = " + activity.voiceId);
        return "" + activity.voiceId;
    }

    /**
     * Empty hook called once per picked image path; subclasses do the sending.
     */
    protected void sendImage(String path) {

    }

    /**
     * Empty and final, so subclasses cannot bring back the base behaviour; dispatchTouchEvent
     * reaches the BaseActivity version through super instead.
     */
    @Override
    protected final void hideKeyboardOnTouch(MotionEvent ev) {

    }

    /**
     * Views are looked up in initListeners, so this required hook stays empty.
     */
    @Override
    protected void initViews() {
    }
}
