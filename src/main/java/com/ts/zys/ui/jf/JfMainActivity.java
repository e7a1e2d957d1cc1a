/*
 * Runs a shake-to-draw screen. onCreate picks a layout and background by screen size, loads two
 * sounds and requests the score and price with action 3, and onResume registers the accelerometer.
 * A strong shake in onSensorChanged sets shakeLocked, plays the shake sound, vibrates and posts
 * message 2 to the handler. The prize response (action 0) arrives in onRequestSuccess, which
 * stores a PrizeInfo, shows the new score and posts message 0. Tapping the open button then reads
 * that PrizeInfo and shows a dialog chosen by its flag. shakeLocked is the shared gate against
 * overlapping draws, and the action 0 success, failure and error callbacks all clear it.
 */
package com.ts.zys.ui.jf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.libs.tools.ScreenMetrics;
import com.a.a.e.a.b;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.integral.ExchangeInfo;
import com.ts.zys.config.AppState;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.parser.integral.ExchangeDataParser;
import com.ts.zys.ui.jf.exchange.MyGiftActivity;
import com.ts.zys.utils.DeviceTypeUtil;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import com.ts.zys.ui.search.SearchWebViewActivity;

@SuppressLint("HandlerLeak")
public class JfMainActivity extends BaseActivity implements
		SensorEventListener {
	SensorManager sensorManager;
	SoundPool soundPool;
	private int shakeSoundId;
	int prizeSoundId;
	/**
	 * shakeLocked is true while a shake is being handled or the screen is paused, and
	 * onSensorChanged ignores every reading while it is set.
	 */
	boolean soundEnabled = true, shakeLocked = false;
	/**
	 * This field is set only by a successful action 0 response, and the open button does nothing
	 * while it is null.
	 */
	PrizeInfo prizeInfo;
	ZYSApplication zysApplication;
	private ImageView soundToggle;
	private TextView scoreText;
	ImageView bannerView, openButton;
	FrameLayout leftFrame, rightFrame;
	private Vibrator vibrator;
	int screenHeight;
	/**
	 * prizeType is parsed from prizeInfo.flag on open: 0 shows a health-tip dialog, 1 and 2 show a
	 * prize dialog, and any other value shows none.
	 */
	int prizeType = 0;
	/**
	 * leftTotal is the current score and price is the cost of opening, so opening is refused while
	 * leftTotal < price, for example 80 < 100.
	 */
	int leftTotal, price;
	private RelativeLayout rootLayout;

	/**
	 * Clears the shake gate so the next strong reading can start another draw.
	 */
	static void unlockShake(JfMainActivity activity) {
		activity.shakeLocked = false;
	}

	// Sends the prize request for the current user
	static void requestPrize(JfMainActivity activity) {
		// Posts with action id 0 so the reply reaches the action 0 branches, and the username
		// falls back to the bound mobile number when the nickname is empty.
		activity.showLoading();
		b params = new b();
		params.a("userid", activity.zysApplication.userInfo.getUid());
		String nickname = activity.zysApplication.userInfo.getNickname();
		params.a("username", TextUtils.isEmpty(nickname) ? activity.zysApplication.userInfo.bindMobile : nickname);
		activity.httpClient.post(ApiConstants.SHAKE_PRIZE, params, activity.responseHandler, 0);
	}

	@Override
	protected final void onRequestError(int actionId, int errorCode) {
		// Only the prize request is handled here. Clearing shakeLocked lets the user shake again
		// after an error, and error code 2 gets its own message.
		if (actionId == 0) {
			shakeLocked = false;
			if (errorCode == 2) {
				ToastUtils2.showShort(this, R.string.sp_jf_network_busy);
			} else {
				ToastUtils2.showShort(this, R.string.sp_jf_prize_network_error);
			}
		}
	}

	@Override
	protected final void onRequestSuccess(int actionId, String response) {
		super.onRequestSuccess(actionId, response);
		if (actionId == 0) {
			shakeLocked = false;
			try {
				// A fresh PrizeInfo replaces the previous one, and optString yields an empty
				// string for an absent key instead of throwing.
				prizeInfo = new PrizeInfo();
				JSONObject json = new JSONObject(response);
				prizeInfo.prizeName = json.optString("prize_name");
				prizeInfo.flag = json.optString("flag");
				prizeInfo.prizeId = json.optString("prize_id");
				prizeInfo.scoreAvailable = json.optString("score_available");
				prizeInfo.topicId = json.optString("topic_id");
				prizeInfo.topicTitle = json.optString("topic_title");
				prizeInfo.id = json.optString("id");
				scoreText.setText(prizeInfo.scoreAvailable);
				if (soundEnabled) {
					soundPool.play(prizeSoundId, 1, 1, 0, 0, 1);
				}
				AppState.shouldRefresh = true;
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessageDelayed(msg, 100);
			} catch (JSONException e) {
				e.printStackTrace();
				hintText.setText(R.string.sp_jf_prize_parse_error);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			}
		} else if (actionId == 1) {
			try {
				JSONObject json = new JSONObject(response);
				String totalScore = json.optString("total_score");
				scoreText.setText(totalScore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (actionId == 3) {
			try {
				ExchangeDataParser.getInstance();
				ExchangeInfo bean = ExchangeDataParser.parse(response, 0);
				leftTotal = bean.getTotalScore();
				scoreText.setText(leftTotal + "");
				price = NumberUtils.toInt(bean.getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void initData() {
		Intent intent = getIntent();
		// Both default to 0, so with no extras the check leftTotal < price does not block opening.
		leftTotal = intent.getIntExtra("left_total", 0);
		price = intent.getIntExtra("price", 0);
	}

	@Override
	protected final void onRequestFailed(int actionId, String message) {
		if (actionId == 0) {
			ToastUtils2.showShort(getApplicationContext(), message);
			shakeLocked = false;
		}
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);

		switch (id) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.jf_main_help:
			Intent intent = new Intent(this, SearchWebViewActivity.class);
			intent.putExtra("link", "http://api.health.example/v4/credit/web_prize_intro");
			intent.putExtra("title", "奖项设置");
			intent.putExtra("type", 7);
			startActivity(intent);
			break;
		case R.id.jf_main_sound_button:
			if (soundEnabled) {
				soundEnabled = false;
				soundToggle.setImageResource(R.drawable.jf_main_sound_close);
			} else {
				soundToggle.setImageResource(R.drawable.jf_main_sound_open);
				soundEnabled = true;
			}
			break;
		case R.id.jf_main_open_button:
			if (leftTotal < price) {
				ToastUtils2.showLong(getApplicationContext(),
						"您的健康值不足，无法打开礼品盒，快去挣些健康值吧");
				break;
			}
			if (prizeInfo == null) {
				break;
			}
			// The balance is replaced by the post-draw score from the server, parsed to int.
			leftTotal = NumberUtils.toInt(prizeInfo.scoreAvailable);
			try {
				prizeType = NumberUtils.toInt(prizeInfo.flag);
			} catch (Exception e) {
			}
			switch (prizeType) {
			case 0:
				String txt = "";
				// Copies topicTitle one character at a time and inserts a newline after indices
				// 12, 24 and so on, so a 30-character title becomes lines of 13, 12 and 5
				// characters.
				for (int i = 0; i < prizeInfo.topicTitle.length(); i++) {
					txt += prizeInfo.topicTitle.charAt(i);
					if (i % 12 == 0 && i != 0) {
						txt += "\n";
					}
				}
				DialogUtils.showDialog(this, "健康小贴士", txt, "查看文章", "知道了", clickListener, 0);
				break;
			case 1:
				DialogUtils.showDialog(this, "恭喜您中奖", prizeInfo.prizeName, "领取", "", clickListener, 1);
				break;
			case 2:
				// A flag 2 prize also refreshes the total through action 1 when logged in, and its
				// dialog is shown either way.
				if (application.loggedIn) {
					b params = new b();
					params.a("uid", application.userInfo.uid);
					httpClient.post("http://api.health.example/v6/center/my_total_score", params, responseHandler,
							1);
				}
				DialogUtils.showDialog(this, "恭喜您中奖", prizeInfo.prizeName, "确定", "", clickListener, 1);
				break;
			default:
				break;
			}
			// Hiding the button leaves no way to open the same draw twice, and onSensorChanged
			// hides it again at the start of each draw.
			openButton.setVisibility(View.GONE);
			break;
		case R.id.title_iv_right:
			startActivity(new Intent(getApplicationContext(),
					MyGiftActivity.class));
			// Stops shake detection while the gift screen is in front, and onResume registers the
			// listener again on return.
			sensorManager.unregisterListener(this);
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setImageResource(R.drawable.jf_icon);
		titleText.setText("摇一摇抽奖");
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenHeight = ScreenMetrics.getInstance(this).screenHeight;
		// Heights above 1000 get the alternate layout.
		if (screenHeight > 1000) {
			setContentLayout(R.layout.jf_mainlayout2);
		} else {
			setContentLayout(R.layout.jf_mainlayout);
		}
		rootLayout = (RelativeLayout) findViewById(R.id.jf_mainlayout_lout);
		scoreText = (TextView) findViewById(R.id.jf_main_score);
		bannerView = (ImageView) findViewById(R.id.jf_main_bg_top);
		openButton = (ImageView) findViewById(R.id.jf_main_open_button);
		soundToggle = (ImageView) findViewById(R.id.jf_main_sound_button);
		soundToggle.setImageResource(R.drawable.jf_main_sound_open);
		leftFrame = (FrameLayout) findViewById(R.id.jf_main_left);
		rightFrame = (FrameLayout) findViewById(R.id.jf_main_right);
		findViewById(R.id.jf_main_help).setOnClickListener(this);
		soundToggle.setOnClickListener(this);
		openButton.setOnClickListener(this);
		// Picks one of three backgrounds by the screen type code computed from width and height,
		// and codes outside 0–9 fall back to the same background as 7–9.
		switch (DeviceTypeUtil.getScreenType(ScreenMetrics.getInstance(this).screenWidth, screenHeight)) {
		case 0:
		case 1:
		case 5:
		case 6:
			rootLayout.setBackgroundResource(R.drawable.jf_bg);
			break;
		case 2:
		case 3:
		case 4:
			rootLayout.setBackgroundResource(R.drawable.jf_bg2);
			break;
		case 7:
		case 8:
		case 9:
			rootLayout.setBackgroundResource(R.drawable.jf_bg3);
			break;
		default:
			rootLayout.setBackgroundResource(R.drawable.jf_bg3);
			break;
		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		scoreText.setText(leftTotal + "");
		zysApplication = (ZYSApplication) getApplication();
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		shakeSoundId = soundPool.load(this, R.raw.shake_sound, 1);
		prizeSoundId = soundPool.load(this, R.raw.prize_sound, 1);
		// This warning uses the intent values, and the action 3 response can still change both
		// numbers.
		if (leftTotal < price) {
			ToastUtils2.showShort(getApplicationContext(), "您的健康值不足");
		}
		b params = new b();
		params.a("userid", application.userInfo.uid);
		params.a("part", "dynamic_list");
		params.a("count", "10");
		params.a("page", "1");
		httpClient.get("http://api.health.example/v4/credit/user_info", params, responseHandler, 3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing locks shaking without unregistering the sensor, and onResume clears the lock.
		shakeLocked = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		if (AppState.needRefresh) {
			AppState.needRefresh = false;
		}
		shakeLocked = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (shakeLocked) {
			return;
		}
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A shake means any axis beyond 19 m/s², about twice gravity, so a phone lying still
			// (about 9.8 on one axis) never triggers it.
			if ((Math.abs(values[0]) > 19 || Math.abs(values[1]) > 19 || Math
					.abs(values[2]) > 19)) {
				// Locks first so later readings from the same shake are ignored until a response
				// or resume clears the lock.
				shakeLocked = true;
				AppState.shouldRefresh = true;
				openButton.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessageDelayed(msg, 500);
				if (soundEnabled) {
					soundPool.play(shakeSoundId, 1, 1, 0, 0, 1);
				}
				vibrator.vibrate(300);
			}
		}
	}

	/**
	 * Receives message 0 100 ms after a prize response and message 2 500 ms after a shake.
	 */
	Handler handler = new JfMainHandler(this);

	private View.OnClickListener clickListener = new PrizeDialogClickListener(this);
}
