/*
 * Runs the audio player screen for one lecture. It starts MusicPlayerControllerService and listens
 * for the local broadcast action "intent_action_voice_play_changed" through PlayStateReceiver. It
 * sends "action_play" and "action_pause" requests on that same action. State is shared through
 * application: lectureDetail holds the lecture and its chapters, chapterIndex holds the selected
 * chapter, and playStatus tells whether audio is playing. When a lectureId extra is present, the
 * detail is fetched first and populateViews runs from handleJson; otherwise populateViews runs at
 * once on the lectureDetail already held by application. populateViews must run before any chapter
 * navigation, because it creates chapterAdapter and playStateHandler.
 */
package com.ts.zys.ui.lecturevoice;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.views.NOScrollListView;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.lecture.ChapterAdapter;
import com.ts.zys.adapter.lecture.RelatedAdapter;
import com.ts.zys.bean.lecture.LectureDetail;
import com.ts.zys.service.MusicPlayerControllerService;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.ShareHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LecturePlayerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Id from the "lectureId" extra. When it is empty, no request is made and the screen reads
     * application.lectureDetail as it stands.
     */
    private String lectureId;
    private TextView titleView;
    TextView currentTimeView, totalTimeView;
    private ImageView previousIcon, nextIcon;
    ImageView playIcon;
    private TextView relateTextView;
    private View relateLayout, dividerLine;

    SeekBar progressBar;
    private NOScrollListView contentListView, relateListView;
    private ImageView praiseIcon;

    /**
     * Keeps the first onResume from sending a play broadcast, so that the first start of playback
     * comes from playStateHandler's delayed message.
     */
    private boolean firstResume;
    private ChapterAdapter chapterAdapter;
    /**
     * Created in populateViews, so it stays null until the lecture detail has been shown.
     */
    private PlayStateHandler playStateHandler;
    /**
     * Time of the last chapter tap, used by onItemClick to tell whether a pending play message
     * should be dropped.
     */
    long lastClickTime;

    @Override
    protected final void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_lecture_player_layout);
        initListeners();
        firstResume = true;
        startService(new Intent(getApplicationContext(), MusicPlayerControllerService.class));
        // Registered for the whole life of the activity and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(playStateReceiver, new IntentFilter("intent_action_voice_play_changed"));
        Intent intent = getIntent();
        lectureId = intent.getStringExtra("lectureId");
        if (TextUtils.isEmpty(lectureId)) {
            populateViews();
        } else {
            // Request code 0 is the value that handleJson, handleResult400 and handleNetErr check
            // for the detail response.
            if (tryBeginRequest(0, false, null)) {
                if (hintLayout != null)
                    hintLayout.setVisibility(View.GONE);
                // The content stays hidden while the detail loads; populateViews is then called
                // from handleJson with which 0.
                dataLayout.setVisibility(View.GONE);
                HttpParams params = new HttpParams();
                params.put("id", lectureId);
                HttpClient2.postCustomFixedParams("https://www.parenting-app.example/api/curricu/detail", HttpClient2.customSignRequestParams(params), 0, this);
            }
        }

    }

    @Override
    protected final void initTitle() {
        titleText.setText("课程详情");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        playIcon = find(R.id.act_lecture_player_iv_play);
        previousIcon = find(R.id.act_lecture_player_iv_previous);
        nextIcon = find(R.id.act_lecture_player_iv_next);
        titleView = find(R.id.act_lecture_player_tv_title);
        currentTimeView = find(R.id.act_lecture_player_tv_curtime);
        totalTimeView = find(R.id.act_lecture_player_tv_totaltime);
        progressBar = find(R.id.act_lecture_player_progressbar);
        contentListView = find(R.id.act_lecture_player_listview_content);
        dividerLine = find(R.id.act_lecture_detail_vline2);
        relateLayout = find(R.id.act_lecture_player_vrelate);
        relateTextView = find(R.id.act_lecture_player_tv_relatetext);
        relateListView = find(R.id.act_lecture_player_listview_relate);
        praiseIcon = find(R.id.act_lecture_player_iv_praise);

        click(playIcon);
        click(previousIcon);
        click(nextIcon);
        click(praiseIcon);

        contentListView.setOnItemClickListener(this);
        relateListView.setOnItemClickListener(this);
    }

    private void populateViews() {
        String title = application.lectureDetail.getTitle();
        if (title.length() <= 10)
            titleView.setText(title);
        else {
            // Long titles are broken onto two lines
            StringBuilder sb = new StringBuilder(title);
            // For a 20-character title, half is 10 and the newline goes in at index 14, giving a
            // 14-character first line and a 6-character second line.
            int half = sb.length() / 2;
            sb.insert(half + 4, "\n");
            titleView.setText(sb.toString());
        }
        chapterAdapter = new ChapterAdapter(this, application.lectureDetail.getChapter(), R.layout.adapter_lecture_detail_chapter_layout, true);
        contentListView.setAdapter(chapterAdapter);
        // With a lectureId, the chapter is chosen by matching the "posId" extra against chapter
        // ids; if no id matches, chapterIndex keeps whatever value application already held.
        // Without a lectureId, the "pos" extra is used directly, defaulting to 0.
        if (!TextUtils.isEmpty(lectureId)) {
            String curId = getIntent().getStringExtra("posId");
            for (int i = 0; i < application.lectureDetail.getChapter().size(); i++) {
                if (application.lectureDetail.getChapter().get(i).getId().equals(curId)) {
                    application.chapterIndex = i;
                    break;
                }
            }
        } else {
            int index = getIntent().getIntExtra("pos", 0);
            application.chapterIndex = index;
        }
        // Must follow the chapterIndex assignment, because the previous and next button states
        // depend on it.
        updatePlayButtons();
        playStateHandler = new PlayStateHandler(this);
        // Message 0 makes the handler broadcast "action_play" after 300 ms, which starts the
        // selected chapter.
        playStateHandler.sendEmptyMessageDelayed(0, 300);
        RelatedAdapter relatedAdapter = new RelatedAdapter(this, application.lectureDetail.getRelated());
        relateListView.setAdapter(relatedAdapter);
        praiseIcon.setImageResource(application.lectureDetail.isIs_like() ? R.drawable.ic_logo_praise_orange : R.drawable.ic_logo_praise_gray);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume after the first one, playback is asked to continue, mirroring the pause
        // broadcast sent from onPause.
        if (!firstResume) {
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", "action_play");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent("intent_action_voice_play_changed");
        intent.putExtra("action", "action_pause");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void doClickAction(int actionId) {
        if (actionId == R.id.title_iv_right) {
            // The share branch uses the loaded lecture's share_info and shows a toast instead when
            // the server sent none.
            LectureDetail.ShareInfo shareInfo = application.lectureDetail.getShare_info();
            if (shareInfo == null) {
                showToast("暂无分享信息");
                return;
            }
            ShareHelper.getInstance().wxMiniProgram(this, shareInfo.getPid(), shareInfo.getmPath(), shareInfo.getWebpageUrl(), shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getImageUrl());
        } else if (actionId == R.id.title_iv_right2) {
            if (tryBeginRequest(1, false, "")) {
                showLoading();
                HttpParams params = new HttpParams();
                params.put("id", application.lectureDetail.getId());
                params.put("type", "4");
                HttpClient2.customSignRequestParams(params);
            }
        } else if (actionId == R.id.title_iv_left) {
            // While audio is playing, leaving asks for confirmation; the dialog's OK button comes
            // back here as dialog_prompt_btn_ok.
            if ("status_play".equals(application.playStatus))
                DialogUtils.showDialog(this, "退出将停止播放讲座内容", "退出", "取消", this);
            else {
                stopService(new Intent(LecturePlayerActivity.this, MusicPlayerControllerService.class));
                super.doClickAction(actionId);
            }
        } else if (actionId == R.id.dialog_prompt_btn_ok) {
            // Confirmed exit stops the player service and then runs the base class's handling for
            // the title back button.
            stopService(new Intent(LecturePlayerActivity.this, MusicPlayerControllerService.class));
            super.doClickAction(R.id.title_iv_left);
        } else if (actionId == R.id.act_lecture_player_iv_play) {
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", "action_play");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (actionId == R.id.act_lecture_player_iv_next) {
            // The flag moves from the current chapter to the next one. The previous button is
            // re-enabled when leaving index 0, and the next button is disabled on reaching the
            // last index. For example, with 3 chapters, going from index 1 to 2 disables next.
            application.lectureDetail.getChapter().get(application.chapterIndex).setPlay(false);
            if (application.chapterIndex == 0) {
                previousIcon.setEnabled(true);
                previousIcon.setImageResource(R.drawable.ic_player_previous_enable);
            }
            application.chapterIndex++;
            application.lectureDetail.getChapter().get(application.chapterIndex).setPlay(true);
            if (application.chapterIndex == application.lectureDetail.getChapter().size() - 1) {
                nextIcon.setEnabled(false);
                nextIcon.setImageResource(R.drawable.ic_player_next_disable);
            }
            chapterAdapter.notifyDataSetChanged();
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", "action_play");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (actionId == R.id.act_lecture_player_iv_previous) {
            // Mirror of the next branch: the previous button is disabled on reaching index 0, and
            // the next button is re-enabled when leaving the last index.
            application.lectureDetail.getChapter().get(application.chapterIndex).setPlay(false);
            if (application.chapterIndex == application.lectureDetail.getChapter().size() - 1) {
                nextIcon.setEnabled(true);
                nextIcon.setImageResource(R.drawable.ic_player_next_enable);
            }
            application.chapterIndex--;
            application.lectureDetail.getChapter().get(application.chapterIndex).setPlay(true);
            if (application.chapterIndex == 0) {
                previousIcon.setEnabled(false);
                previousIcon.setImageResource(R.drawable.ic_player_previous_disable);
            }
            chapterAdapter.notifyDataSetChanged();
            Intent intent = new Intent("intent_action_voice_play_changed");
            intent.putExtra("action", "action_play");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (actionId == R.id.act_lecture_player_iv_praise) {
            // Request code 2 routes the like response to the which == 2 branch of handleJson.
            if (tryBeginRequest(2, true, "")) {
                HttpParams params = new HttpParams();
                params.put("id", application.lectureDetail.getId());
                // The like request is sent with the unique id as uid; the regular uid is restored afterwards
                HttpClient2.getInstance().getCommonParams().put("uid", application.userInfo.getUnique_id());
                HttpClient2.postCustomFixedParams("https://www.parenting-app.example/api/curricu/add_like", HttpClient2.customSignRequestParams(params), 2, this);
                HttpClient2.getInstance().getCommonParams().put("uid", application.userInfo.getUid());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of Back is intercepted and always consumed. ACTION_UP and other keys
        // fall through to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("status_play".equals(application.playStatus))
                DialogUtils.showDialog(this, "退出将停止播放讲座内容", "退出", "取消", this);
            else {
                stopService(new Intent(LecturePlayerActivity.this, MusicPlayerControllerService.class));
                super.dispatchKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.equals(contentListView)) {
            // Selecting a chapter pauses the current audio first, then schedules play 300 ms
            // later. For example, taps at 0 ms and 200 ms remove the first pending message, so
            // play is sent once, at about 500 ms.
            application.chapterIndex = position;
            markCurrentChapter();
            Intent pauseIntent = new Intent("intent_action_voice_play_changed");
            pauseIntent.putExtra("action", "action_pause");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pauseIntent);
            // Rapid taps only start playback once, 300 ms after the last one
            if (System.currentTimeMillis() - lastClickTime < 300)
                playStateHandler.removeMessages(0);
            playStateHandler.sendEmptyMessageDelayed(0, 300);
            lastClickTime = System.currentTimeMillis();
        } else {
            // A related lecture opens in its own detail screen. This one stops the player and
            // returns RESULT_OK with "close" set to true before finishing.
            stopService(new Intent(LecturePlayerActivity.this, MusicPlayerControllerService.class));
            Navigator.toLectureDetailActivity(this, application.lectureDetail.getRelated().get(position).getTitle(), application.lectureDetail.getRelated().get(position).getId(), false);
            Intent intent = new Intent();
            intent.putExtra("close", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sets every control from shared state. With a single chapter, index 0 is also the last index,
     * so both previous and next are disabled.
     */
    final void updatePlayButtons() {
        if ("status_play".equals(application.playStatus))
            playIcon.setImageResource(R.drawable.ic_player_pause_big);
        else
            playIcon.setImageResource(R.drawable.ic_player_play_big);
        if (application.chapterIndex == 0) {
            previousIcon.setEnabled(false);
            previousIcon.setImageResource(R.drawable.ic_player_previous_disable);
        } else {
            previousIcon.setEnabled(true);
            previousIcon.setImageResource(R.drawable.ic_player_previous_enable);
        }
        if (application.chapterIndex == application.lectureDetail.getChapter().size() - 1) {
            nextIcon.setEnabled(false);
            nextIcon.setImageResource(R.drawable.ic_player_next_disable);
        } else {
            nextIcon.setEnabled(true);
            nextIcon.setImageResource(R.drawable.ic_player_next_enable);
        }
    }

    /**
     * Clears every chapter's play flag before setting the selected one, so only chapterIndex shows
     * as playing.
     */
    final void markCurrentChapter() {
        for (LectureDetail.ChapterInfo chapterInfo : application.lectureDetail.getChapter())
            chapterInfo.setPlay(false);
        application.lectureDetail.getChapter().get(application.chapterIndex).setPlay(true);
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Field initializers run during construction, so the receiver already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver playStateReceiver = new PlayStateReceiver(this);

    @Override
    protected void handleJson(int which, String resultStr) {
        super.handleJson(which, resultStr);
        if (which == 0) {
            // This replaces the shared lectureDetail that the rest of the screen reads from application.
            application.lectureDetail = JSONObject.parseObject(resultStr, LectureDetail.class);
            populateViews();
        } else if (which == 1) {

        } else if (which == 2) {
            // optInt and optBoolean fall back to 0 and false when a key is missing; a malformed
            // body only prints the stack trace and leaves the like state unchanged.
            try {
                org.json.JSONObject obj = new org.json.JSONObject(resultStr);
                int likeNum = obj.optInt("like_num");
                boolean isLike = obj.optBoolean("is_like");
                application.lectureDetail.setIs_like(isLike);
                application.lectureDetail.setLike_num(likeNum);
                praiseIcon.setImageResource(isLike ? R.drawable.ic_logo_praise_orange : R.drawable.ic_logo_praise_gray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleResult400(int which, String errorMsg) {
        super.handleResult400(which, errorMsg);
        // Only the detail request (code 0) shows the network toast; failures of the other requests
        // rely on the base class.
        if (which == 0) {
            showToast("您的网络异常，请稍后重新加载");
        }
    }

    @Override
    public void handleNetErr(Call call, Response okhttpCall, Exception e, int which) {
        super.handleNetErr(call, okhttpCall, e, which);
        if (which == 0) {
            showToast("您的网络异常，请稍后重新加载");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playStateReceiver);
    }

    /** Formats a time value as mm:ss. */
    static String formatTime(int seconds) {
        // For example, 125 seconds gives "02:05". Minutes are not capped at 59, so 3725 seconds
        // gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Static helper that shows the pause icon while playing and the play icon otherwise, reading
     * the view through the given activity.
     */
    static void setPlayIcon(LecturePlayerActivity activity, boolean playing) {
        if (playing)
            activity.playIcon.setImageResource(R.drawable.ic_player_pause_big);
        else
            activity.playIcon.setImageResource(R.drawable.ic_player_play_big);
    }

    /**
     * Holds the activity only through a WeakReference, so a delayed message does not keep a
     * finished activity reachable. Message 0 sends "action_play" while the activity still exists;
     * any other message is ignored.
     */
    private static final class PlayStateHandler extends Handler {

        private WeakReference<LecturePlayerActivity> activityRef;

        public PlayStateHandler(LecturePlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            LecturePlayerActivity activity = activityRef.get();
            if (msg.what == 0 && activity != null) {
                Intent intent = new Intent("intent_action_voice_play_changed");
                intent.putExtra("action", "action_play");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }

    }

}
