/*
 * Shows one question's conversation with a doctor and lets the user post follow-ups, optionally
 * with a single picture or with text from the speech dialog. onResume calls loadDetail, which
 * posts request 0; onRequestSuccess parses the response into detail and questionItems, fills the
 * doctor header and decides which bottom bars are visible. Sending goes through sendQuestion as
 * request 1, and items from that reply are appended to the same list. A picture travels from the
 * camera or gallery through onActivityResult into pickedBitmap and imagePath, and sendQuestion
 * reads imagePath. Static AppState flags, shared with other screens, decide in onResume whether
 * the detail is reloaded.
 */
package com.ts.zys.ui.ask;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.common.lib.device.PhoneInfo;
import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoaderManager;
import com.common.lib.image.ImageLoader;
import com.iflytek.speech.SpeechSynthesizer;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.ask.ImagePagerAdapter;
import com.ts.zys.adapter.ask.QuestionAdapter;
import com.ts.zys.anim.ExpandAnimation;
import com.ts.zys.bean.ask.ImageUrls;
import com.ts.zys.bean.ask.QuestionDetail;
import com.ts.zys.bean.ask.QuestionItem;
import com.ts.zys.bean.search.AskStatus;
import com.ts.zys.bean.search.DoctorInfo;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.ask.JsonParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.account.PhoneRegisterActivity;
import com.ts.zys.ui.account.RegisterActivity;
import com.ts.zys.ui.gift.ThankDoctorActivity;
import com.ts.zys.ui.gotodoctor.BMapSearchRouteActivity;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.DialogUtil;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.ItemClickListener;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.RegisterUtil;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.speech.SpeechCallback;
import com.ts.zys.utils.speech.SpeechConstants;
import com.ts.zys.utils.speech.SpeechHelper;
import com.ts.zys.view.MyGallery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import com.ts.zys.ui.search.DoctorIndexActivity;
import com.ts.zys.ui.search.SearchByDiseaseActivity;
import com.ts.zys.ui.search.doctor.DoctorAppointmentRegisteredActivity;

@SuppressLint("HandlerLeak")
public class MyQuestionInforActivity extends BaseActivity implements
		AbsListView.OnScrollListener, ItemClickListener {

	/**
	 * Target file for the camera capture. It is set just before the camera activity starts and
	 * read and cleared when its result arrives. Because it is static, one value is shared by every
	 * instance of this activity.
	 */
	private static File cameraFile;

	/**
	 * Request codes for the camera and gallery results. onActivityResult also handles code 200
	 * from the speech dialog and code 2, which triggers a reload.
	 */
	private final int requestCameraCode = 6666;
	private final int requestPickCode = 8888;

	private ListView questionList;
	private ImageView previewImage;
	private ViewGroup listHeader, adviceContainer;
	private ImageView doctorAvatar;
	private TextView doctorName, hospitalName, departmentText, ratingText,
			noticeText, callDoctorText, replyHintText;
	private RatingBar ratingBar;
	private TextView hireButton;

	private RelativeLayout replyLayout, imagePreviewLayout,
			callDoctorLayout;
	private LinearLayout callLayout, serviceLayout, menuLayout;
	private ImageView voiceButton, cameraButton, sendButton, diseaseButton,
			callDoctorButton, removeImageButton;
	private View pickView, pictureView, routeButton, registerButton, dialButton;

	private Dialog pickDialog, imageDialog;
	private ImageView dialogCancelButton;
	TextView pageIndicator, tipText;
	TextView inputHint;
	private MyGallery gallery;
	EditText inputEdit;
	private AlphaAnimation fadeAnimation;
	private Button thankButton, rewardButton, commentButton;

	/**
	 * Preview thumbnail of the chosen picture. While it is non-null, the camera button refuses a
	 * second picture, so at most one image goes with a follow-up.
	 */
	private Bitmap pickedBitmap;
	/**
	 * File path of the chosen picture. sendQuestion uploads it when it is non-null, and a
	 * successful reply sets it back to null.
	 */
	String imagePath;
	private Uri imageUri;
	/**
	 * Text of the last follow-up. The reload button resends it when the last request was a send.
	 */
	private String query;
	private QuestionAdapter questionAdapter;
	private ImageLoader imageLoader;
	private ZYSApplication app;
	private AskStatus askStatus;
	private String doctorStatus;
	Intent targetIntent;
	private boolean isNotSatisfied;
	HttpParams replyParams;
	private long lastSpeakTime;

	/**
	 * True after loadDetail and false after sendQuestion, so the reload button repeats whichever
	 * request was made last.
	 */
	private boolean canRefresh = true;
	private String questionId;
	/**
	 * Read from the launching intent in initData. The default -1 applies when the caller passes no
	 * position.
	 */
	private int position = -1;
	private boolean isNewItem = false;
	private int pageNo = 1;
	private boolean hasMore = true;

	// 标记是否发送过追问
	private boolean hasSent = false;
	/**
	 * Conversation items shown by questionAdapter. A load replaces the whole list, and a reply
	 * appends the items it returns.
	 */
	private List<QuestionItem> questionItems = new ArrayList<QuestionItem>();
	
	/**
	 * Header state used by toggleExpand. listHeight caches the header's measured height, and 0
	 * means it has not been measured yet.
	 */
	private boolean listExpanded = false;
	private int listHeight = 0;
	/**
	 * Answer count kept as a string. It is reset from the doctor data on each load, and onResume
	 * adds AppState.pendingCount to it.
	 */
	private String answerCount = "0";
	QuestionDetail detail;

	@Override
	protected final void onRequestError(int action, int type) {
		switch (action) {
		case 0:
			super.onRequestError(action, type);
			break;
		case 1:
			if (type == 2) {
				ToastUtils2.showToast(MyQuestionInforActivity.this,
						R.string.server_error);
			} else {
				ToastUtils2.showToast(MyQuestionInforActivity.this,
						R.string.ask_failed);
			}
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(int action, String response) {
		// The base class handles the response first, and then the action id picks the branch.
		super.onRequestSuccess(action, response);
		switch (action) {
		case 0: // 加载数据
			try {
				// The parser is reset before every parse, here and in the reply branch.
				JsonParser.reset();
				detail = JsonParser.parseQuestionDetail(response);
				// A null detail or an empty item list means the question no longer exists. The
				// dialog is shown and the method returns before any view or field below is
				// touched.
				if (detail == null || detail.getItems().size() == 0) {
					DialogUtils.showDialog(this, "您的问题已被删除，请返回");
					return;
				}

				questionItems = detail.getItems();
				DoctorInfo docInfo = detail.getDoctor();
				// Empty defaults leave the header blank when the response has no doctor. rating
				// "0" later means full stars.
				String name = "", title = "", avatarUrl = "", hospital = "", department = "", level = "";
				String rating = "0";
				answerCount = "0";
				if (docInfo != null) {
					name = docInfo.getName();
					title = docInfo.getTitle();
					avatarUrl = docInfo.getAvatar();
					department = docInfo.getDepartment();
					hospital = docInfo.getHospital();
					level = docInfo.getLevel();
					rating = docInfo.getRatingPercent();
					if (!TextUtils.isEmpty(docInfo.getAnswerCount())) {
						answerCount = docInfo.getAnswerCount();
					}
				}

				askStatus = docInfo != null ? docInfo.getAskStatus() : null;
				final String docName = docInfo != null ? docInfo.getName() : null;

				callDoctorText.setVisibility(View.GONE);
				replyHintText.setVisibility(View.GONE);
				
				// The hire button appears only when the ask status is enabled ("1"). Once hired it
				// shows a fixed label; otherwise it shows price divided by 1000 with integer
				// division, so a price of "25000" shows 25.
				if (askStatus != null && "1".equals(askStatus.enabled)) {
					hireButton.setVisibility(View.VISIBLE);
					if ("1".equals(askStatus.hired)) {
						hireButton.setText("已聘请");
					} else {
						int price = NumberUtils.toNumber(docInfo.price) / 1000;
						hireButton.setText("聘请TA(￥" + price + ")");
					}
				} else {
					hireButton.setVisibility(View.INVISIBLE);
				}

				// With no doctor name, the header, advice block and thanks button are all hidden.
				// Otherwise the header shows and the thanks button depends on lvId.
				if (TextUtils.isEmpty(name)) {
					listHeader.setVisibility(View.GONE);
					adviceContainer.setVisibility(View.GONE);
					thankButton.setVisibility(View.GONE);
				} else {
					adviceContainer.setVisibility(View.GONE);
					listHeader.setVisibility(View.VISIBLE);
					// A non-empty lvId other than "0" shows the thanks button. While the
					// "thanks_doctor_prompt" preference is true, a guide dialog is also shown and
					// placed next to the button.
					if (!TextUtils.isEmpty(docInfo.getLvId()) && !docInfo.getLvId().equals("0")) {
						thankButton.setVisibility(View.VISIBLE);

						if (PreferenceHelper.getInstance(
								getApplicationContext()).getBoolean(
								"thanks_doctor_prompt", true)) {// 显示感谢医生的引导
							// The guide offsets are the arrow width and the screen width minus the
							// guide image width minus 100 pixels.
							int arrowWidth = getResources().getDrawable(
									R.drawable.guide_arrow).getIntrinsicWidth();
							Dialog dialog = DialogUtil.createPromptDialog(
									this,
									new View[] { thankButton },
									new int[] { R.drawable.guide_know },
									new boolean[] { true },
									new int[][] {
											new int[] { arrowWidth,
													ScreenMetrics.getInstance(
															MyQuestionInforActivity.this).screenWidth
															- getResources()
																	.getDrawable(
																			R.drawable.guide_know)
																	.getIntrinsicWidth()
															- 100 } },
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});
							// The dialog is skipped if the activity is finishing, because showing
							// a dialog on a finishing activity's window can fail.
							if(!isFinishing()){
							dialog.show();}
						}
					}else{
						// Without a public lvId, the thanks button is visible only when the doctor
						// status is "0".
						if ("0".equals(detail.getDoctorStatus())) {
							thankButton.setVisibility(View.VISIBLE);
						}else{
							thankButton.setVisibility(View.GONE);
						}
					}
				}

				// Only values starting with "http" are loaded as the avatar. Anything else falls
				// back to the default image.
				if (!TextUtils.isEmpty(avatarUrl)
						&& avatarUrl.startsWith("http")) {
					imageLoader.displayImageWithDefault(doctorAvatar, avatarUrl,
							R.drawable.img_ask_avatar);
				} else {
					doctorAvatar.setImageResource(R.drawable.img_ask_avatar);
				}

				doctorName.setText(name);
				hospitalName.setText(title);
				// Department and hospital are joined with a space, for example "Cardiology City
				// Hospital". Only the hospital is shown when the department is empty.
				departmentText.setText(TextUtils.isEmpty(department) ? hospital : department + " " + hospital);
				ratingText.setText("("+(docInfo != null ? docInfo.getCount() : "")+")");
				// A percentage rating is mapped to five stars by dividing by 20, so "96%" gives
				// 4.8. An empty value, "0", a value without "%" or an unparsable number all show
				// 5.
				if (TextUtils.isEmpty(rating) || rating.equals("0")) {
					ratingBar.setRating(5);
				} else {
					if (rating.endsWith("%")) {
						try {
							float score = Float.valueOf(rating.substring(0,
									rating.length() - 1));
							ratingBar.setRating(score / 20F);
						} catch (Exception e) {
							ratingBar.setRating(5);
						}
					} else {
						ratingBar.setRating(5);
					}
				}

				String pageId = questionId;
				String pageName = questionItems.get(0).getTime();
				// A new adapter is built on every load. Its item clicks come back through
				// onItemClick to open the picture viewer.
				questionAdapter = new QuestionAdapter(MyQuestionInforActivity.this,
						detail, questionItems);
				questionAdapter.setItemClickListener(MyQuestionInforActivity.this);

				String askState = detail.getAskState();
				String satisfy = detail.getSatisfy();
				doctorStatus = detail.getDoctorStatus();
				String serviceFlag = detail.getServiceFlag();

				// A visitor who is not logged in, with serviceFlag "1", sees the reply bar and the
				// service entry but no call bar. This branch skips the ask-state and satisfaction
				// rules below.
				if (!app.loggedIn && serviceFlag.equals("1")) {
					replyLayout.setVisibility(View.VISIBLE);
					callLayout.setVisibility(View.GONE);
					serviceLayout.setVisibility(View.VISIBLE);
				} else {

					// An open question (askState "0") shows the reply and call bars. It also
					// resets AppState.refreshMode and loadMode to 0, so onResume does not reload
					// on return.
					if (!TextUtils.isEmpty(askState) && askState.equals("0")) {
						replyLayout.setVisibility(View.VISIBLE);
						callLayout.setVisibility(View.VISIBLE);
						serviceLayout.setVisibility(View.GONE);
						AppState.refreshMode = 0;
						AppState.loadMode = 0;
					} else {
						replyLayout.setVisibility(View.GONE);
						callLayout.setVisibility(View.GONE);
						serviceLayout.setVisibility(View.GONE);
					}

					// An unsatisfied mark ("1") with a known doctor overrides the bars above. It
					// shows the service entry with a notice and sets isNotSatisfied, which changes
					// what the disease button does.
					if (satisfy != null && satisfy.equals("1") && !TextUtils.isEmpty(docName)) {
						replyLayout.setVisibility(View.VISIBLE);
						callLayout.setVisibility(View.GONE);
						//标记为不满意状态显示服务入口
						serviceLayout.setVisibility(View.VISIBLE);
						noticeText.setText("  答案不满意，来体验一下家庭医生服务");
						Drawable img = getResources().getDrawable(R.drawable.img_ask_experiment);
						// setCompoundDrawables draws using the drawable's own bounds, so the icon
						// is given a 20×22 pixel box before it is attached.
						img.setBounds(0, 0, 20, 22);
						noticeText.setCompoundDrawables(img, null, null, null);
						isNotSatisfied = true;
						
						diseaseButton.setVisibility(View.VISIBLE);
						diseaseButton.setBackgroundResource(R.drawable.back_history_enable);
						callDoctorButton.setVisibility(View.GONE);
					}
				}
				questionList.setAdapter(questionAdapter);
				// Scrolls to the newest item, which is the last index.
				questionList.setSelection(questionItems.size() - 1);
				
				final String tip = detail.getTip();

				// The tip fades over 5000 ms. tipHandler hides it after the same 5000 ms, so it is
				// gone once the fade ends.
				if (!TextUtils.isEmpty(tip)) {
					tipText.setText(tip);
					tipText.setVisibility(View.VISIBLE);
					tipText.startAnimation(fadeAnimation);
					tipHandler.sendEmptyMessageDelayed(0, 5000);
				}
			} catch (JSONException e) {
				// A malformed response shows the data-format hint and hides the progress bar. The
				// list keeps what it had.
				e.printStackTrace();
				hintText.setText(R.string.data_format_error);
				hintText.setVisibility(View.VISIBLE);
				findViewById(R.id.pb_questions).setVisibility(View.GONE);
			}
			break;
		case 1: // 回复
			try {
				// After a successful reply the preview bitmap is recycled and the path cleared, so
				// the next follow-up does not upload the same picture again.
				if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
					pickedBitmap.recycle();
				}
				pickedBitmap = null;
				imagePath = null;

				inputEdit.setText("");
				JsonParser.reset();
				//平常回复返回的问题答案
				QuestionDetail detail = JsonParser
						.parseQuestionDetail(response);
				QuestionDetail questionDetail = detail;

				// The reply's doctor replaces the stored one. Every item the reply returns is
				// appended to the existing list, which the adapter already holds.
				this.detail.setDoctor(questionDetail.getDoctor());
				this.questionItems.addAll(detail.getItems());

				questionAdapter.notifyDataSetChanged();
				questionList.setSelection(questionItems.size() - 1);
				String askState = detail.getAskState();
				String satisfy = detail.getSatisfy();
				doctorStatus = detail.getDoctorStatus();
				// Same bar rules as a load, but with no logged-out service path. An unsatisfied
				// mark here hides the call and service bars and leaves the reply bar as set above.
				if (askState != null && askState.equals("0")) {
					replyLayout.setVisibility(View.VISIBLE);
					callLayout.setVisibility(View.VISIBLE);
					serviceLayout.setVisibility(View.GONE);
				} else {
					replyLayout.setVisibility(View.GONE);
					callLayout.setVisibility(View.GONE);
					serviceLayout.setVisibility(View.GONE);
				}
				//回复后不满意状态
				if (satisfy != null && satisfy.equals("1")) {
					String pageId = questionId;
					callLayout.setVisibility(View.GONE);
					serviceLayout.setVisibility(View.GONE);
					
				}
				
				// Clears the shared reply-pending flag once a reply has been shown.
				if (AppState.replyPending) {
					String pageId = questionId;
					final String pageName = questionItems.get(0).getTime();
					AppState.replyPending = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hintText.setText(R.string.data_format_error);
				hintText.setVisibility(View.VISIBLE);
				findViewById(R.id.pb_questions).setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops and destroys the speech synthesizer only if startSpeech created one.
		super.onDestroy();
		//语音释放
		if (this.speechSynthesizer != null) {
			this.speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
			this.speechSynthesizer.destory();
		}
	}

	// 主线程 handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Any message to this handler reloads the detail without the loading dialog.
		public void handleMessage(Message msg) {
			loadDetail(false);
		};
	};

	// 渐隐提示
	Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs 5000 ms after a tip is shown and hides it.
			tipText.setVisibility(View.GONE);
		};
	};

	private void toggleExpand(View view, int h) {
		// The animation receives the state from before the toggle, and the flag is flipped
		// afterwards. On the first call the animation is built with false, the flag becomes true
		// and the title icon becomes visible.
		Animation anim = new ExpandAnimation(view, h, listExpanded);
		anim.setDuration(400);// 动画时间
		view.startAnimation(anim);
		listExpanded = !listExpanded;
		
            if (!listExpanded) {
        		titleRightIcon.setVisibility(View.INVISIBLE);
        	}else{
        		titleRightIcon.setVisibility(View.VISIBLE);
        	}
	}

	// 看大图
	private void showImageDialog(final List<String> list, int p) {
		// A new dialog and gallery are inflated on every call. The width and height of -1 make the
		// window fill the screen (MATCH_PARENT).
		pictureView = getLayoutInflater().inflate(R.layout.dialog_show_picture,
				null);
		dialogCancelButton = (ImageView) pictureView
				.findViewById(R.id.iv_dialog_cancel);
		pageIndicator = (TextView) pictureView
				.findViewById(R.id.tv_show_picture_indicator);
		gallery = (MyGallery) pictureView.findViewById(R.id.g_images);
		dialogCancelButton.setOnClickListener(this);
		imageDialog = new Dialog(this, R.style.menu_alert_dialog);
		imageDialog.setCanceledOnTouchOutside(false);
		imageDialog.setContentView(pictureView);

		Window w = imageDialog.getWindow();
		w.setWindowAnimations(R.style.showDialogAnim);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = -1;
		lp.height = -1;
		final ImagePagerAdapter adapter = new ImagePagerAdapter(this,
				list);

		gallery.setAdapter(adapter);
		gallery.setSelection(p);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The indicator is one-based, so the first of three pictures reads "1/3".
				pageIndicator.setText(position + 1 + "/" + list.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		pageIndicator.setText((p + 1) + "/" + list.size());
		imageDialog.show();
	}

	/**
	 * 加载数据
	 */
	private void loadDetail(boolean canCancel) {
		// Marks the last request as a load, so the reload button calls this method again. The
		// loading dialog is shown only when canCancel is true.
		canRefresh = true;
		if (canCancel) {
			showLoading();
		}
		netErrorLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		findViewById(R.id.pb_questions).setVisibility(View.GONE);
		
		HttpParams params = new HttpParams();
		if (app.loggedIn && app.userInfo != null) {
			params.put("userid", app.userInfo.uid);
		}
		params.put("qid", questionId);
		// A count of 100000 on page 1 asks for the whole conversation in one response. The
		// response arrives as action 0.
		params.put("count", "100000");
		params.put("page", "1");
		httpClient.post("http://api.example/v4/ask/detail", params, responseHandler,
				0);
	}

	/**
	 * 发送问题
	 * 
	 * @param query
	 */
	private void sendQuestion(String query) {
		// Refuses a second send while the base class's flag for action 1 is still set. The flag is
		// set below just before posting.
		if (requestingFlags[1]) {
			ToastUtils2.showToast(MyQuestionInforActivity.this, "问题正在提交中");
		} else {
			// Marks the last request as a send, so the reload button resends query instead of
			// reloading.
			canRefresh = false;
			showLoading();
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			findViewById(R.id.pb_questions).setVisibility(View.VISIBLE);
			requestingFlags[1] = true;
			replyParams = new HttpParams();
			if (app.loggedIn && app.userInfo != null) {
				replyParams.put("userid", app.userInfo.uid);
			}
			replyParams.put("qid", questionId);
			replyParams.put("content", query);
			// lasttime comes from the last loaded item. This needs detail to be loaded and
			// non-empty before any follow-up is sent.
			replyParams.put("lasttime", detail.getItems()
					.get(detail.getItems().size() - 1).getLastTime());
			// 追问时选了图片则一并上传
			if (imagePath != null) {
				// The chosen picture is decoded to at most 800×800, compressed and attached as
				// "img" together with its original path.
				replyParams.putFile("img", BitmapUtils.compress(BitmapUtils.decode(800, 800, imagePath)), imagePath);
			}
			// 在子线程中提交追问
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The post runs on a new thread. Its result comes back through responseHandler
					// as action 1.
					httpClient
							.post("http://api.example/v4/ask/reply",
									replyParams,
									responseHandler,
									1);
				}
			}).start();

		}
	}

	@Override
	protected final void initTitle() {
		// The right title icon stays invisible until the doctor header is expanded by
		// toggleExpand.
		titleLayout.setVisibility(View.VISIBLE);
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleRightIcon.setImageResource(R.drawable.menu_handler);
		titleText.setText("问题详情");
	}

	@Override
	protected final void onRequestFailed(int action, String message) {
		// Failures of a reply show the server message as a toast. Every other action uses the base
		// handling.
		if (action == 1) {
			ToastUtils2.showToast(getApplicationContext(), message);
		} else {
			super.onRequestFailed(action, message);
		}
	}

	@Override
	@TargetApi(19)
	// 返回图片结果的捕获
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String picturePath = null;
		if (resultCode == RESULT_OK) {
			if (200 == requestCode) {
				String result = data.getStringExtra("result");
				inputEdit.append(result);
				inputEdit.setSelection(inputEdit.length());// 移动插入点到文尾
			} else {
				try {
					if (requestCode == 2) {
						loadDetail(true);
					} else {
						Bitmap bitmap;
						// The camera result carries no data. The photo is read from cameraFile,
						// which is then cleared so a stale path is not reused.
						if (requestCode == requestCameraCode) {
							if (cameraFile == null) {
								ToastUtils2.showToast(
										MyQuestionInforActivity.this,
										"操作失败");
								return;
							}
							picturePath = cameraFile.getPath();
							cameraFile = null;
							bitmap = BitmapUtils.decodeSampled(100, 100,
									picturePath);
						} else if (requestCode == requestPickCode) {
							if (data == null) {
								ToastUtils2.showToast(
										MyQuestionInforActivity.this,
										"操作失败");
								return;
							}

							imageUri = data.getData();
							ContentResolver cr = this.getContentResolver();
							// 图片的地址
							if (Build.VERSION.SDK_INT>=19) {
								if (DocumentsContract.isDocumentUri(this, imageUri)
										&& DocumentsContract.getDocumentId(imageUri).indexOf(':') >= 0) {
									String column="_data";
									String[] projection={column};
									String wherClau=MediaStore.Images.Media._ID+"=?";
									String docId=DocumentsContract.getDocumentId(imageUri);
									String imageId=docId.split(":")[1];
									String[] selectionArgs={imageId};
									Cursor cursor=getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, wherClau, selectionArgs, null);
									int columnIndex=cursor.getColumnIndex(projection[0]);
									if (cursor.moveToFirst()) {
									picturePath=cursor.getString(columnIndex);
									}
									cursor.close();
									} else {
										String column="_data";
										String[] projection={column};
										Cursor cursor=getContentResolver().query(imageUri, projection, null, null, null);
										int columnIndex=cursor.getColumnIndexOrThrow(column);
										cursor.moveToFirst();
										picturePath=cursor.getString(columnIndex);
										
									}
								// An empty path here means neither query found a file, and no
								// preview is made.
								if (TextUtils.isEmpty(picturePath)) {
									ToastUtils2.showToast(MyQuestionInforActivity.this, "操作失败,请重试...");
									return;
								}
								bitmap = BitmapUtils.decodeSampled(
										100, 100, picturePath);

							}else {
								try {
									
									// Below API 19 the MIME type must be an image type. Column 1
									// of the URI's row is read as the file path, and an error
									// reading it leaves the path empty.
									if(cr.getType(imageUri) == null || !NumberUtils.isImageType(cr.getType(imageUri))){
										ToastUtils2.showToast(MyQuestionInforActivity.this, "操作失败,请重试...");
										return;
									}
									
									Cursor cursor = this.getContentResolver().query(
											imageUri, null, null, null, null);
									cursor.moveToFirst();
									String imgNo = "";
									try{
										imgNo = cursor.getString(1);
									} catch (Exception e) {
									}
									cursor.close();
									if(NumberUtils.isImageType(cr.getType(imageUri))){
										bitmap = BitmapUtils
												.decodeSampled(100, 100, imgNo);
									} else {
										bitmap = BitmapUtils
												.decodeSampled(100, 100,
														cr.openInputStream(imageUri));
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtils2.showToast(MyQuestionInforActivity.this, "操作失败");
									return;
								}
		                 
								// 解析出图片真实地址
								picturePath =imageUri.getPath();
								if (picturePath == null) {
									ToastUtils2.showToast(MyQuestionInforActivity.this, "操作失败");
									return;
								}
								if(!picturePath.endsWith(".jpg") 
										&& !picturePath.endsWith(".png") 
										&& !picturePath.endsWith(".jpeg")
										&& !picturePath.startsWith("/mnt/")){
								String[] proj = { MediaStore.Images.Media.DATA };
								Cursor cursor = managedQuery(imageUri, proj, null,
										null, null);
								if (cursor == null) {
									ToastUtils2.showToast(
											MyQuestionInforActivity.this,
											"操作失败");
									return;
								}
								int column_index = cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								picturePath = cursor.getString(column_index);
								}
	                        }
						} else {
							bitmap = null;
						}
						if (bitmap == null) {
							ToastUtils2.showToast(MyQuestionInforActivity.this,
									"操作失败");
						} else {
							// Only a decoded bitmap commits the path and shows the preview. A null
							// bitmap leaves any earlier choice as it was.
							imagePath = picturePath;
							pickedBitmap = bitmap;
							previewImage.setImageBitmap(pickedBitmap);
							previewImage.setVisibility(View.VISIBLE);
							removeImageButton.setVisibility(View.VISIBLE);
							imagePreviewLayout.setVisibility(View.VISIBLE);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected final void initData() {
		Intent intent = getIntent();
		questionId = intent.getStringExtra("id");
		position = intent.getIntExtra("position", -1);
		isNewItem = intent.getBooleanExtra("isNewItem", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound and registered with this activity as their click listener. The switch in
		// onViewClick acts on the clicked view's id.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_question_infor);
		findViewById(R.id.pb_questions).setVisibility(View.GONE);
		listHeader = (ViewGroup) findViewById(R.id.list_header);
		adviceContainer = (ViewGroup) findViewById(R.id.advice_container);
		doctorAvatar = (ImageView) findViewById(R.id.iv_doctor_avatar);
		doctorName = (TextView) findViewById(R.id.tv_doctor_name);
		hospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		departmentText = (TextView) findViewById(R.id.tv_department);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		ratingText = (TextView) findViewById(R.id.tv_rating);
		
		hireButton = (TextView) findViewById(R.id.btn_hire);
		hireButton.setOnClickListener(this);
		replyLayout = (RelativeLayout) findViewById(R.id.layout_reply);
		callLayout = (LinearLayout) findViewById(R.id.layout_solve);
		serviceLayout = (LinearLayout) findViewById(R.id.layout_service);
		tipText = (TextView) findViewById(R.id.tv_tip);
		voiceButton = (ImageView) findViewById(R.id.iv_voice);
		cameraButton = (ImageView) findViewById(R.id.iv_camera);
		previewImage = (ImageView) findViewById(R.id.iv_preview);
		sendButton = (ImageView) findViewById(R.id.iv_send);
		diseaseButton = (ImageView) findViewById(R.id.iv_disease_match);
		noticeText = (TextView) findViewById(R.id.tv_notice);
		callDoctorButton = (ImageView) findViewById(R.id.btn_diagnosis);
		inputEdit = (EditText) findViewById(R.id.et_content);
		questionList = (ListView) findViewById(R.id.lv_question);
		removeImageButton = (ImageView) findViewById(R.id.iv_remove);
		imagePreviewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
		inputHint = (TextView) findViewById(R.id.tv_hint);
		routeButton = findViewById(R.id.btn_route);
		registerButton = findViewById(R.id.btn_register);
		dialButton = findViewById(R.id.btn_dial);
		thankButton = (Button) findViewById(R.id.btn_thank);
		rewardButton = (Button) findViewById(R.id.btn_reward);
		commentButton = (Button) findViewById(R.id.btn_comment);
		menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
		callDoctorText = (TextView) findViewById(R.id.tv_doctor_call);
		replyHintText = (TextView) findViewById(R.id.reply_hint);
		callDoctorLayout = (RelativeLayout) findViewById(R.id.layout_call);
		callDoctorLayout.setOnClickListener(this);
		callDoctorText.setOnClickListener(this);
		listHeader.setOnClickListener(this);
		findViewById(R.id.iv_doctor_avatar).setOnClickListener(this);
		routeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);

		thankButton.setOnClickListener(this);
		rewardButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);//语音
		diseaseButton.setOnClickListener(this);
		callDoctorButton.setOnClickListener(this);
		removeImageButton.setOnClickListener(this);
		questionList.setOnScrollListener(this);
		
		//隐藏奖励按钮
		rewardButton.setVisibility(View.GONE);
		NumberUtils.configureList(questionList);
		// The fade lasts 5000 ms, the same delay tipHandler uses to hide the tip.
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(5000);
		imageLoader = ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_small");
		// 监听 EditText 值改变的事件
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The hint overlay shows only while the trimmed input is empty, so input of only
				// spaces still shows it.
				if (inputEdit.getText().toString().trim().length() == 0) {
					inputHint.setVisibility(View.VISIBLE);
				} else {
					inputHint.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// app is assigned last in onCreate. Request callbacks and clicks read it later.
		app = (ZYSApplication) getApplication();
	}

	@Override
	protected void onPause() { 
		super.onPause();
		// Pauses both image loaders and marks the screen invisible in the shared AppState.
		ImageLoaderManager.getInstance(getApplicationContext())
			.getLoader("img_small").pause();
		AppState.visible = false;
		ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_big").pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_small").resume();
		ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_big").resume();
		AppState.visible = true;
		// The first resume always loads. Later resumes reload only when refreshMode is not 1 and
		// loadMode is 1.
		if (detail == null) {
			loadDetail(true);
		} else {
			if (AppState.refreshMode != 1) {
				boolean report = AppState.commentPending;
				if (AppState.loadMode == 1) {
					loadDetail(true);
				}
			}
		}
		// Answers counted elsewhere are folded into answerCount, so "12" plus 3 pending becomes
		// "15". The other screens' refresh flags are then raised.
		if (AppState.pendingCount > 0) {
			int count = NumberUtils.toNumber(answerCount)
					+ AppState.pendingCount;
			answerCount = count + "";
			AppState.pendingCount = 0;
			AppState.refreshDetail = true;
			AppState.refreshList = true;
			AppState.refreshAnswer = true;
		}
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.title_iv_right:
			// Expands or collapses the doctor header using its cached height.
			toggleExpand(listHeader, getListHeight());
			findViewById(R.id.pb_questions).invalidate();
			break;
		// For a logged-in user with a hired doctor, this opens the dialer with the hire record's
		// phone, and needs a SIM card. If the doctor is not hired it opens the doctor page to
		// place an order; if the user is not logged in it opens login.
		case R.id.tv_doctor_call:
		case R.id.btn_hire:
			if (app.loggedIn) {
				if ("1".equals(detail.getDoctor().getAskStatus().hired)) {
					PhoneInfo.getInstance(getApplicationContext());
					if (PhoneInfo.hasSimCard(getApplicationContext())) {
						if (detail != null) {

							final String doctorPhone = detail.getDoctor().getAskStatus().getPhone();
							Intent phoneIntent = new Intent();
							phoneIntent.setAction(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:" + doctorPhone);
							phoneIntent.setData(data);
							startActivity(phoneIntent);
						}
					} else {
						ToastUtils2.showToast(getApplicationContext(), "请插入电话卡");
					}
				} else {
					Intent intent = new Intent(this, DoctorIndexActivity.class);
					intent.putExtra("docid", detail.getDoctor().getDocId());
					intent.putExtra("for_order", true);
					intent.putExtra("buy_path", "3_1");
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.list_header:
		case R.id.iv_doctor_avatar:
			// Only a public lvId (non-empty and not "0") opens a profile. The doctor index opens
			// when ask is enabled, the info tab otherwise.
			String lv_id = detail.getDoctor().getLvId();
			if (!TextUtils.isEmpty(lv_id) && !"0".equals(lv_id)) {
				if ("1".equals(detail.getDoctor().getAskStatus().enabled)) {
					Intent intent = new Intent(this, DoctorIndexActivity.class);
					intent.putExtra("lv_id", lv_id);
					intent.putExtra("docid", detail.getDoctor().getDocId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, DoctorInfoTabActivity.class);
					intent.putExtra("doctorId", lv_id);
					intent.putExtra("doctorName", detail.getDoctor().getName());
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			} else {
				ToastUtils2.showToast(getApplicationContext(), "医生将个人信息设置为非公开");
			}
			break;
		case R.id.layout_call:
			// 拨打客服电话
			PhoneInfo.getInstance(getApplicationContext());
			if (PhoneInfo.hasSimCard(getApplicationContext())) {
				Intent phoneIntent = new Intent();
				phoneIntent.setAction(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:4000000000");
				phoneIntent.setData(data);
				startActivity(phoneIntent);
			} else {
				ToastUtils2.showToast(getApplicationContext(), "请插入电话卡");
			}
			break;
		case R.id.btn_dial:
			// The open-phone flag must be non-empty and not "0", and then the doctor's telephone
			// is dialled. When the doctor id is valid and a name exists, the call is also logged
			// by a post whose response is not handled (action 1000).
			PhoneInfo.getInstance(getApplicationContext());
			if (PhoneInfo.hasSimCard(getApplicationContext())) {
				if (detail != null) {
					final String doctorPhone = detail.getDoctor().getPhoneOpen();
					if (!TextUtils.isEmpty(doctorPhone) && !"0".equals(doctorPhone)) {
						Intent phoneIntent = new Intent();
						phoneIntent.setAction(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + detail.getDoctor().getTelephone());
						phoneIntent.setData(data);
						startActivity(phoneIntent);
						
						HttpParams params = new HttpParams();
						DoctorInfo docInfo = detail.getDoctor();
						if (docInfo != null) {
							final String ztcId = docInfo.getDocId();
							final String docName = docInfo.getName();
							if (!TextUtils.isEmpty(ztcId) && !ztcId.equals("0") && !TextUtils.isEmpty(docName)) {
								params.put("ztc_uid", ztcId);
								params.put("docname", docName);
								params.put("qid", detail.getItems().get(0).getId());
								params.put("from", "0");
								// The user's phone number and uid are added only for a logged-in
								// user with a non-empty uid.
								if (app.loggedIn && !TextUtils.isEmpty(app.userInfo.uid)) {
									params.put("user_tel", PhoneInfo.getInstance(getApplicationContext()).phoneNumber);
									params.put("uid", app.userInfo.uid);
								}

								httpClient.post("http://api.example/common/ztc/call_number", params, null, 1000);
							}
						}
					} else {
						ToastUtils2.showLongToast(getApplicationContext(), "该医生没有开通电话服务");
					}
				}
			} else {
				ToastUtils2.showToast(getApplicationContext(), "请插入电话卡");
			}
			break;
		case R.id.btn_route:
			Intent routeIntent = new Intent(getApplicationContext(), BMapSearchRouteActivity.class);
			routeIntent.putExtra("type", "1");
			routeIntent.putExtra("hospitalName", detail.getDoctor().getHospital());
			routeIntent.putExtra("docface", detail.getDoctor().getAvatar());
			routeIntent.putExtra("docname", detail.getDoctor().getName());
			routeIntent.putExtra("lat", detail.getDoctor().getLat());
			routeIntent.putExtra("lng", detail.getDoctor().getLng());
			startActivity(routeIntent);
			break;
		case R.id.btn_register:
			Intent registerIntent = new Intent(MyQuestionInforActivity.this, DoctorAppointmentRegisteredActivity.class);
			registerIntent.putExtra("hospital_name", detail.getDoctor().getHospital());
			registerIntent.putExtra("lv_id", detail.getDoctor().getLvId());
			registerIntent.putExtra("ztc_uid", detail.getDoctor().getDocId());
			startActivity(registerIntent);
			break;
		case R.id.btn_thank:
			// The thanks button only toggles the menu that holds the reward and comment entries.
			if (menuLayout.getVisibility() == View.VISIBLE) {
				menuLayout.setVisibility(View.GONE);
			} else {
				menuLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_reward:
			if (app != null && app.loggedIn) {
				menuLayout.setVisibility(View.GONE);
				Intent thank = new Intent(this, ThankDoctorActivity.class);
				thank.putExtra("lv_id", detail.getDoctor().getLvId());
				thank.putExtra("docid", detail.getDoctor().getDocId());
				thank.putExtra("doctor_name", detail.getDoctor().getName());
				startActivity(thank);
			} else {
				//返回登录页并携带跳转参数
				Intent toLogin = new Intent(this, LoginActivity.class);
				// Logged-out users go to login with action 12.
				toLogin.putExtra("action", 12);
				startActivity(toLogin);
			}
			break;
		case R.id.btn_comment:
			menuLayout.setVisibility(View.GONE);
			// Clears the shared comment-pending flag before leaving for the comment screen or for
			// login.
			AppState.commentPending = false;
			if (app.loggedIn) {
				Intent comment = new Intent(this,CommentOnTheDoctorActivity.class);
				comment.putExtra("qid", detail.getItems().get(0).getId());//相对应的问题
				comment.putExtra("from", 1);//1表示直接从问答跳转过去
				comment.putExtra("docid", detail.getDoctor().getDocId());
				comment.putExtra("lv_id",detail.getDoctor().getLvId());
				comment.putExtra("docname", detail.getDoctor().getName());
				startActivity(comment);
			} else {
				//返回登录页并携带跳转参数
				Intent toLogin = new Intent(this, LoginActivity.class);
				toLogin.putExtra("action", 12);
				toLogin.putExtra("qid", detail.getItems().get(0).getId());
				startActivity(toLogin);
			}
			break;
		case R.id.iv_send:
			// The trimmed text is kept in query, so the reload button can resend exactly this
			// follow-up.
			query = inputEdit.getText().toString().trim();
			if (TextUtils.isEmpty(query)) {
				ToastUtils2.showToast(MyQuestionInforActivity.this, "追问内容不能为空");
				break;
			}
			
			if (!NetworkUtil.getInstance(MyQuestionInforActivity.this).isConnected() || !NetworkUtil.getInstance(MyQuestionInforActivity.this).isAvailable()) {
				ToastUtils2.showToast(MyQuestionInforActivity.this, "请设置网络");
			} else {
				NumberUtils.hideSoftInput(MyQuestionInforActivity.this, inputEdit);
				sendQuestion(query);
				// Only the preview views are hidden here. pickedBitmap and imagePath stay set
				// until a reply succeeds, so a resend still carries the picture.
				imagePreviewLayout.setVisibility(View.GONE);
				previewImage.setVisibility(View.GONE);
				hasSent = true;
				System.gc();
			}
			break;
		case R.id.iv_remove:
			// Drops the chosen picture, so the next follow-up is sent as text only and the camera
			// button works again.
			previewImage.setImageBitmap(null);
			previewImage.setVisibility(View.GONE);
			removeImageButton.setVisibility(View.GONE);
			imagePreviewLayout.setVisibility(View.GONE);
			pickedBitmap = null;
			imagePath = null;
			break;
		case R.id.iv_disease_match:
			// In the unsatisfied state, a logged-in user goes to search by disease and others go
			// to login. Outside that state the button opens login with action 14.
			if (isNotSatisfied) {
				if (app.loggedIn) {
					Intent onlineDiagnosis = new Intent(MyQuestionInforActivity.this, SearchByDiseaseActivity.class);
					onlineDiagnosis.putExtra("from", 0);
					startActivity(onlineDiagnosis);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				//返回登录页并携带跳转参数
				Intent toLogin = new Intent(this, LoginActivity.class);
				toLogin.putExtra("action", 14);
				startActivity(toLogin);
			}
			break;
		case R.id.btn_diagnosis:
			Intent toRegister;
			// Opens one of two registration screens, chosen by RegisterUtil, with action 14 in
			// both cases.
			if (RegisterUtil.isRegistered(this)) {
				toRegister = new Intent(this, RegisterActivity.class);
			} else {
				toRegister = new Intent(this, PhoneRegisterActivity.class);
			}
			toRegister.putExtra("action", 14);
			startActivity(toRegister);
			break;
		case R.id.iv_dialog_cancel:
			imageDialog.cancel();
			break;
		case R.id.iv_camera:
			// Only one picture per follow-up is allowed. The chooser dialog is built on first use
			// and reused afterwards.
			if (pickedBitmap != null) {
				ToastUtils2.showToast(MyQuestionInforActivity.this, "只能上传一张图片");
				break;
			}
				if (pickDialog == null) {
					pickView = getLayoutInflater().inflate(R.layout.window_pick_dialog, null);
					pickView.findViewById(R.id.tv_pick_camera).setOnClickListener(MyQuestionInforActivity.this);
					pickView.findViewById(R.id.tv_pick_photo).setOnClickListener(MyQuestionInforActivity.this);
					pickView.findViewById(R.id.tv_pick_cancel).setOnClickListener(MyQuestionInforActivity.this);
					pickDialog = new Dialog(MyQuestionInforActivity.this, R.style.menu_alert_dialog);
					pickDialog.setCanceledOnTouchOutside(true);
					pickDialog.setContentView(pickView);
					Window w = pickDialog.getWindow();
					w.setWindowAnimations(R.style.bottomAnimDialog);
					WindowManager.LayoutParams lp = w.getAttributes();
					lp.width = -1;
					// -2 makes the sheet wrap its content (WRAP_CONTENT), and BOTTOM gravity
					// anchors it to the bottom of the screen.
					lp.height = -2;
					lp.gravity = Gravity.BOTTOM;
				}
				pickDialog.show();
			break;
		case R.id.tv_pick_photo:
			try {
				// Opens any app that can return an openable image. The result comes back under
				// requestPickCode.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, requestPickCode);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.showToast(MyQuestionInforActivity.this, "图片文件查看程序启动失败");
			}
			// The chooser is dismissed whether or not the picker started.
			pickDialog.dismiss();
			break;
		case R.id.tv_pick_camera:
			try {
				// 存放照片的文件夹
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File path = Environment.getExternalStorageDirectory();
					File file = new File(path, "/DCIM/Camera");
					file.mkdirs();// 创建Camera文件夹
					String localTempImageFileName = path.toString() + "/DCIM/Camera";
					// 用时间命名照片文件
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
					cameraFile = new File(localTempImageFileName, dateFormat.format(new Date()) + ".jpg");
					if (cameraFile.isFile()) {// 存在,则删除
						cameraFile.delete();
					}
					Uri uri = Uri.fromFile(cameraFile);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, requestCameraCode);
				} else {
					ToastUtils2.showToast(MyQuestionInforActivity.this,
							"请插入存储卡");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.showToast(MyQuestionInforActivity.this, "设备启动失败");
			}
			pickDialog.dismiss();
			break;
		case R.id.tv_pick_cancel:
			pickDialog.dismiss();
			break;
		case R.id.btn_questions_reload:
			// Retries whichever request was made last. A failed send resends the same query text.
			if (canRefresh) {
				loadDetail(true);
			} else {
				sendQuestion(query);
			}
			break;
		case R.id.iv_voice:
			startSpeech();
			break;
		default:
			break;
		}
	}

	/**
	 * 科大讯飞语音
	 */
	protected SpeechSynthesizer speechSynthesizer;
	protected SpeechHelper speechHelper;
	final void startSpeech() {
		// Taps less than 300 ms apart are ignored, so a second tap 200 ms after the first does
		// nothing.
		long now = System.currentTimeMillis();
		if (now - lastSpeakTime < 300) {
			return;
		}
		lastSpeakTime = now;

		// The first tap, or any tap after the helper lost its initialization, only creates the
		// helper and synthesizer. A later tap stops any speech and opens the speech dialog, whose
		// text returns under request code 200.
		if (this.speechSynthesizer == null || this.speechHelper == null
				|| !this.speechHelper.isInitialized()) {
			this.speechHelper = new SpeechHelper(MyQuestionInforActivity.this, speechCallback);
			this.speechSynthesizer = new SpeechSynthesizer(
					MyQuestionInforActivity.this, speechHelper);
		} else {
			this.speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
			Intent intent = new Intent(this, SpeechDialog.class);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * 讯飞识别后回调方法
	 */
	private SpeechCallback speechCallback = new SpeechCallback() {

		// Speech results are added to the current input instead of replacing it, and the cursor
		// moves to the end.
		public String getSourceString() {
			return inputEdit.getText().toString();
		}

		public void errorCallback(String msg) {
			ToastUtils2.showToast(MyQuestionInforActivity.this, msg);
		}

		public void finishCallback(String result) {
			inputEdit.append(result);
			inputEdit.setSelection(inputEdit.length());// 移动插入点到文尾
		}

		public void speakRecognizing(String volume) {
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
			// A recognition error is shown through the same toast path as other speech errors.
			errorCallback(getString(R.string.speech_recognize_fail));
		}
	};

	// 缓存头部的高度
	private int getListHeight() {
		// The height is cached only once it is non-zero. Before the header has been laid out this
		// returns 0 and tries again on the next call.
		if (listHeight == 0) {
			listHeight = listHeader.getHeight();
		}
		return listHeight;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops while the header is collapsed and the thanks button is visible, the
		// header expands.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !listExpanded && thankButton.getVisibility() == View.VISIBLE) {
			toggleExpand(listHeader, getListHeight());
		}
	}

	@Override
	public void onItemClick(Object data, int position, int action) {
		// The clicked data must be an ImageUrls. Up to three "http" URLs are collected, and every
		// "th_" substring is removed from each one.
		List<String> list = new ArrayList<String>();
		ImageUrls imageUrls = (ImageUrls) data;
		if (imageUrls.getImage1() != null
				&& imageUrls.getImage1().startsWith("http")) {
			list.add(imageUrls.getImage1().replace("th_", ""));
		}
		if (imageUrls.getImage2() != null
				&& imageUrls.getImage2().startsWith("http")) {
			list.add(imageUrls.getImage2().replace("th_", ""));
		}
		if (imageUrls.getImage3() != null
				&& imageUrls.getImage3().startsWith("http")) {
			list.add(imageUrls.getImage3().replace("th_", ""));
		}
		Boolean flag=false;
		// The viewer opens only when no image dialog is showing. It starts at the clicked position
		// within the collected list.
		if (imageDialog == null) {
			flag = true;
		} else if (!imageDialog.isShowing()) {
			flag = true;
		}
		if (flag) {
			showImageDialog(list, position);
		}
	}
}
