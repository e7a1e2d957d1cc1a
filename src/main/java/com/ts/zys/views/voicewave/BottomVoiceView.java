/*
 * A bottom voice-search overlay built entirely in code. It has a 48dp bottom bar holding the start
 * button, and above it a white 210dp panel with a close button, title, hint and a VoiceWaveView.
 * onVoiceClick toggles the recognizer between start and stop and reveals the overlay on first use.
 * The recognizer reports progress through ViewHandler messages, which update the status text, feed
 * the wave amplitude, and hand the final text to the result listener before hiding. The listening
 * flag is set by onVoiceClick and cleared on stop, result or error; show and hide each reuse one
 * lazily built reveal animator.
 */
package com.ts.zys.views.voicewave;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.R;
import com.ts.zys.utils.voice.VoiceRecognizer;
import com.ts.zys.utils.effectanim.RevealAnimator;
import com.umeng.analytics.MobclickAgent;

import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

public class BottomVoiceView extends RelativeLayout implements View.OnClickListener {

    /**
     * Taken from VoiceRecognizer.Holder.INSTANCE in init and released in release().
     */
    private VoiceRecognizer     recognizer;
    FrameLayout                 startButton;
    private ImageView           closeButton;
    LinearLayout                voicePanel;
    private TextView            startText, titleText, hintText;
    private VoiceWaveView       waveView;
    FrameLayout                 bottomBar;
    private int                 panelHeight, padding;
    /**
     * Time of the last accepted start-button click, used by the one-second debounce in
     * onVoiceClick.
     */
    private long                lastClickTime;
    String startReadyText="说出你想搜什么";
    private RecognitionResultListener   resultListener;
    boolean showing,listening;
    private ViewHandler             handler;
    private Animator                showAnimator, hideAnimator;

    public BottomVoiceView(Context context) {
        super(context);
        init(context);
    }

    public BottomVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        panelHeight = (int) DensityUtil.dip2px(context, 210);
        padding = (int) DensityUtil.dip2px(context, 10);
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it to
        // turn that back off.
        setOnClickListener(this);
        setClickable(false);

        bottomBar = new FrameLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) DensityUtil.dip2px(context, 48));
        // The bar needs an id so the voice panel can be placed ABOVE it by the rule added below.
        bottomBar.setId(ViewIdGenerator.generateViewId());
        bottomBar.setClickable(false);
        bottomBar.setFocusable(false);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, params);

        startButton = new FrameLayout(context);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        params2.leftMargin = padding * 2;
        params2.rightMargin = padding * 2;
        // Stays hidden until show() makes it visible.
        startButton.setVisibility(View.GONE);
        startButton.setPadding(padding, padding, padding, padding);
        bottomBar.addView(startButton, params2);
        startButton.setOnClickListener(this);

        startText = new TextView(context);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER;
        startText.setCompoundDrawablePadding((int) DensityUtil.dip2px(context, 10));
        startButton.addView(startText, params3);

        voicePanel = new LinearLayout(context);
        LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight);
        params4.addRule(ABOVE, bottomBar.getId());
        voicePanel.setOrientation(LinearLayout.VERTICAL);
        voicePanel.setPadding(0, padding, 0, padding);
        voicePanel.setBackgroundColor(0xffffffff);
        voicePanel.setVisibility(View.GONE);
        addView(voicePanel, params4);
        // Being clickable, the panel consumes taps on itself, so they do not reach this view's own
        // click listener, which would hide the overlay.
        voicePanel.setClickable(true);

        closeButton = new ImageView(context);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButton.setImageResource(R.drawable.ic_index_voice_close);
        params5.gravity = Gravity.RIGHT;
        closeButton.setPadding(0, 0, padding, 0);
        voicePanel.addView(closeButton, params5);
        closeButton.setOnClickListener(this);

        titleText = new TextView(context);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText("请稍等");
        titleText.setTextColor(0xff333333);
        titleText.setTextSize(18);
        voicePanel.addView(titleText, params6);

        hintText = new TextView(context);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        hintText.setText("正在打开语音识别功能");
        hintText.setTextColor(0xffdddddd);
        hintText.setTextSize(14);
        voicePanel.addView(hintText, params7);

        waveView = new VoiceWaveView(context);
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        voicePanel.addView(waveView, params8);

        handler = new ViewHandler(this);
        // Created before any click can reach onVoiceClick, which passes this handler to
        // recognizer.start.
        recognizer = VoiceRecognizer.Holder.INSTANCE.getInstance();
    }

    /**
     * Clicks within 1000 ms of the last accepted click are ignored and do not move the timestamp.
     * For clicks at 0, 600 and 1100 ms, the one at 600 is dropped and the one at 1100 is accepted,
     * because 1100 − 0 ≥ 1000.
     */
    public void onVoiceClick() {
        boolean invalidClickInterval = System.currentTimeMillis() - lastClickTime < 1000;
        if (!invalidClickInterval) {
            lastClickTime = System.currentTimeMillis();
        }
        if (!invalidClickInterval) {
            if (!listening) {
                // Cancels any earlier session before starting a new one, so messages sent to the
                // handler come from this session.
                recognizer.cancel();
                recognizer.start(handler);
                // The first start reveals the overlay. When it is already shown, only the button
                // is restyled to its listening look.
                if (!showing) {
                    show(true);
                } else {
                    updateStartButton(true);
                }
                showStatus("请稍等", "正在打开语音识别功能");
                listening = true;
            } else {
                recognizer.stop();
                updateStartButton(false);
                // The analytics event is recorded only when the user stops listening by hand, not
                // when a result or error ends the session.
                MobclickAgent.onEvent(getContext(), "v946_index_voice_click");
                listening = false;
            }
        }
    }

    /**
     * 改变状态文本显示
     * 
     * @param title
     *            标题
     * @param hint
     *            提示文本，为null时不显示，为''时显示
     */
    final void showStatus(String title, String hint) {
        // A null hint both blanks the text and hides the view, while an empty string leaves it
        // visible but empty.
        titleText.setText(title);
        if (hint != null) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(hint);
        } else {
           
            hintText.setText("");
            hintText.setVisibility(GONE);
        }
    }
    
    public void setStartReadyText(String readyText){
        startReadyText=readyText;
    }

    /**
     * 显示
     */
    public void show(boolean onlyWave) {

        startButton.setVisibility(View.VISIBLE);
        voicePanel.setVisibility(View.VISIBLE);

        // The animator is built once, so its center and radius come from the size at the first
        // call, and the onlyWave flag given then is reused on every later call. For a 1080×1920
        // view with a 100px start button, the center is (540, 1870) and the radius grows from 0 to
        // 1920.
        if (showAnimator == null) {
            showAnimator = RevealAnimator.createCircularReveal(this, getWidth() >> 1, getHeight()
                    - (startButton.getHeight() >> 1), 0, getHeight());
            showAnimator.setDuration(1000L);
            showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            showAnimator.addListener(new ShowAnimListener(this, onlyWave));
        }
        showAnimator.start();
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Built once like the show animator, but with the radius shrinking from full height to 0
        // about the same center.
        if (hideAnimator == null) {
            hideAnimator = RevealAnimator.createCircularReveal(this, getWidth() >> 1, getHeight()
                    - (startButton.getHeight() >> 1), getHeight(), 0);
            hideAnimator.setDuration(1000L);
            hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            hideAnimator.addListener(new HideAnimListener(this));
        }
        hideAnimator.start();

        // Recognition is cancelled at once rather than after the 1000 ms animation ends.
        recognizer.cancel();
    }

    /**
     * 更新“开始”按钮样式
     */
    private void updateStartButton(boolean listening) {
        if (listening) {
            startButton.setBackgroundResource(R.drawable.bg_index_push_voicing);
            startText.setTextColor(0xffffffff);
            startText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_push_voice_pressed), null, null, null);
            startText.setText("点击结束听音");
        } else if (showing) {
            startButton.setBackgroundResource(R.drawable.bg_index_push_voice_normal);
            startText.setTextColor(0xff4488e5);
            startText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_push_voice_normal), null, null, null);
            startText.setText("点击  说话");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the background or the close button hides the overlay unless ClickUtils reports a
        // click inside 1000 ms. In that case the tap falls through, and since it is not the start
        // button it does nothing.
        if (v == this || v == closeButton) {
            if (!ClickUtils.invalidClickInterval(1000)) {
                hide();
                return;
            }
        }
        if (v == startButton) {
            onVoiceClick();
        }
    }

    /** 取消识别 */
    public void onStop() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void setOnRecognitionResultListener(RecognitionResultListener l) {
        this.resultListener = l;
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Releases the recognizer and detaches every child; init is not rerun, so the fields still
     * refer to the detached views.
     */
    public void release() {
        recognizer.release();
        removeAllViews();
    }

    public interface RecognitionResultListener {

        void onResult(String result);
    }

    /**
     * Holds the view only weakly, so queued recognizer messages do not keep a discarded view
     * alive; messages arriving after it is collected are dropped.
     */
    private static final class ViewHandler extends Handler {

        private WeakReference<BottomVoiceView> viewRef;

        ViewHandler(BottomVoiceView view) {
            this.viewRef = new WeakReference<BottomVoiceView>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            BottomVoiceView v = viewRef.get();
            if (v != null) {
                switch (msg.what) {
                case 3: // 准备就绪
                    // The hint is hidden and the wave shown only once the recognizer reports it is
                    // ready.
                    v.showStatus(v.startReadyText, null);
                    v.hintText.setVisibility(View.GONE);
                    v.waveView.setVisibility(View.VISIBLE);
                    break;
                case 9: // 音量变化
                    // arg1 is scaled down by 2000: 1000 gives 0.5. Anything below 115 gives less
                    // than 0.0575 and is raised to that floor by updateAmplitude.
                    v.waveView.updateAmplitude(msg.arg1 / 2000.0f);
                    break;
                case 4: // 开始聆听
                    v.showStatus("正在聆听", null);
                    break;
                case 7: // 识别结果
                    if (v.resultListener != null) {
                        // msg.obj is expected to be non-null here, since toString is called on it
                        // directly.
                        v.resultListener.onResult(msg.obj.toString());
                    }
                    // The overlay hides before the flag is cleared, so the next start-button click
                    // starts a new session.
                    v.hide();
                    v.listening = false;
                    break;
                case 5: // 正在识别
                    v.showStatus("正在识别", "识别结果正在赶来");
                    break;
                case 8: // 出错
                    // The object is read as a two-entry title and hint array. A null array leaves
                    // the text unchanged but still resets the button and the flag.
                    String[] hint = (String[]) msg.obj;
                    if (hint != null) {
                        v.showStatus(hint[0], hint[1]);
                    }
                    v.updateStartButton(false);
                    v.listening = false;
                    break;
                default:
                    break;
                }
            }
        }
    }
}
