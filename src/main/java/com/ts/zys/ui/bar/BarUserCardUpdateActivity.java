/*
 * Lets the user edit a profile card: change the nickname, replace the avatar by taking or picking
 * a photo and cropping it in the app, open the level and sign-in pages, change the password, or
 * log out. Clicks from the activity, the photo-choice dialog and the crop dialog all go through
 * onViewClick. It either starts other screens or posts requests under codes that onRequestSuccess,
 * onRequestError and onRequestFailed later switch on. An avatar change goes from the picker into
 * onActivityResult, which decodes sourceBitmap and opens the crop dialog. Confirming the crop
 * produces avatarBitmap, which sendRequest compresses and uploads, and the success handler shows
 * it rounded. Each kind of request has a requestingFlags slot that is set before posting and
 * checked so a second post of that kind is skipped.
 */
package com.ts.zys.ui.bar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.config.AppState;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.account.ResetPwdActivity;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;
import com.ts.zys.view.CutImageView;
import com.ts.zys.view.ImageViewTouchForCut;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 个人名片编辑界面
 */
public class BarUserCardUpdateActivity extends BaseActivity {

	/**
	 * Request codes index requestingFlags and are passed to httpClient, so each in-flight request is
	 * tracked per slot; 0 is taken by logout and 1 is unused here.
	 */
	private static final int UPDATE_NICKNAME = 2;
	private static final int UPDATE_AVATAR = 3;
	/**
	 * Static so the capture target chosen before launching the camera is still set in
	 * onActivityResult; it is nulled once read, so a later camera result without a new capture
	 * shows the failure toast.
	 */
	private static File photoFile = null;
	/**
	 * Activity request codes for the camera and gallery pickers, matched in onActivityResult.
	 */
	private final int requestCamera = 6666;
	private final int requestGallery = 8888;
	private ImageView avatarView;
	private EditText nicknameEdit;
	private ImageView saveButton;
	private ImageLoader imageLoader;
	private Bitmap defaultAvatar;
	private Dialog photoDialog;
	private View photoDialogView;
	private Dialog cropDialog;
	private View cropDialogView;
	/**
	 * Decoded picked image; the crop dialog displays it and the crop confirm cuts the avatar
	 * region out of it.
	 */
	private Bitmap sourceBitmap = null;
	private Uri imageUri;
	CutImageView cropImageView;
	private ImageViewTouchForCut cropImageTouchView;
	/**
	 * Shown as the hint and compared against on save; set in initData, falling back to the user
	 * name when the nickname is empty.
	 */
	private String oldNickname;
	private String newNickname;
	/**
	 * Cropped avatar, at least 200 pixels on each side; uploaded by sendRequest and shown rounded
	 * once the upload succeeds.
	 */
	private Bitmap avatarBitmap;

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.bar_activity_user_card_edit);
		avatarView = (ImageView) findViewById(R.id.cardedit_avatar_iv);
		nicknameEdit = ((EditText) findViewById(R.id.cardedit_nickname_edit));
		saveButton = ((ImageView) findViewById(R.id.cardedit_save_bt));
		saveButton.setOnClickListener(this);
		findViewById(R.id.cardedit_avatar_reset_bt).setOnClickListener(this);
		findViewById(R.id.cardedit_pwd_btn).setOnClickListener(this);
		findViewById(R.id.cardedit_userlevel_btn).setOnClickListener(this);
		findViewById(R.id.cardedit_todaypost_btn).setOnClickListener(this);
		findViewById(R.id.cardedit_logout_btn).setOnClickListener(this);
		// oldNickname, imageLoader and defaultAvatar are only assigned in initData, so it must
		// have run before these lines or they read null.
		nicknameEdit.setHint(oldNickname); // 面板中修改昵称
		// 加载头像
		imageLoader.displayImage(avatarView, application.userInfo.face, defaultAvatar,
				defaultAvatar);
	}

	@Override
	protected final void initData() {
		oldNickname = application.userInfo.getNickname();
		if (TextUtils.isEmpty(oldNickname)) {
			oldNickname = application.userInfo.userName;
		}
		imageLoader = ImageLoaderManager.getInstance(this).getLoader("img_corner");
		// The bundled default avatar cut round, passed to the loader in onCreate.
		defaultAvatar = BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.avatar_default));
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setImageResource(R.drawable.config);
		// The right icon gets an image but stays invisible, so it still takes up its layout space.
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("我的");
	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.cardedit_userlevel_btn:
			// The level page needs a uid, so a guest is sent to the login screen instead; the
			// enter animation runs on either path.
			if (application.loggedIn && application.userInfo != null) {
				String urlStr = "http://api.health-app.example/v6/credit/user_level?userid="
						+ application.userInfo.getUid();
				Intent iu = new Intent(this, SearchWebViewActivity.class);
				iu.putExtra("link", urlStr);
				iu.putExtra("title", "等级说明");
				startActivity(iu);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtils2.show(this, "请先登录");
			}
			ActivityTransition.animateEnter(this);
			break;
		case R.id.cardedit_todaypost_btn:
			String urlStr2;
			// Guests still get the sign-in page, only without the userid query parameter.
			if (application.loggedIn) {
				urlStr2 = new StringBuilder(
						"http://api.health-app.example/v4/credit/web_sign_intro_two")
						.append("?userid=").append(application.userInfo.getUid())
						.toString();
			} else {
				urlStr2 = "http://api.health-app.example/v4/credit/web_sign_intro_two";
			}
			Intent is = new Intent(this, SearchWebViewActivity.class);
			is.putExtra("link", urlStr2);
			is.putExtra("title", "签到说明");
			is.putExtra("type", 7);
			startActivity(is);
			ActivityTransition.animateEnter(this);
			break;
		case R.id.cardedit_pwd_btn:
			startActivity(new Intent(this, ResetPwdActivity.class));
			ActivityTransition.animateEnter(this);
			break;
		case R.id.cardedit_save_bt:
			if (requestingFlags[UPDATE_NICKNAME]) {
				ToastUtils2.show(this, "头像正在上传，请稍等");
				return;
			}
			// A guest is sent to login and this screen closes, so nothing is posted.
			if (!application.loggedIn) {
				// 跳转至登录界面
				startActivity(new Intent(this, LoginActivity.class));
				ActivityTransition.animateEnter(this);
				ToastUtils2.show(this, "请先登录");
				finish();
				return;
			}

			// Trimmed, so a nickname of only spaces is rejected as empty.
			newNickname = nicknameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(newNickname)) {
				ToastUtils2.show(this, "请输入昵称");
				return;
			}
			// Compared with the initData value: with a hint of Tom, input of ' Tom ' trims to Tom
			// and is refused as unchanged.
			if (!TextUtils.isEmpty(oldNickname)
					&& oldNickname.equals(newNickname)) {
				ToastUtils2.show(this, "昵称没有变化");
				return;
			}
			// The flag is set before posting; the UPDATE_NICKNAME code routes the reply to the
			// case in onRequestSuccess that stores newNickname.
			requestingFlags[UPDATE_NICKNAME] = true;
			showLoading();
			HttpParams params = new HttpParams();
			params.put("uid", application.userInfo.getUid());
			params.put("nickname", newNickname);
			httpClient.post(ApiConstants.UPDATE_NICKNAME_URL, params, responseHandler,
					UPDATE_NICKNAME);
			break;
		case R.id.cardedit_avatar_reset_bt:
			showPhotoDialog();
			break;
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.photo_select_camera_btn:
			try {
				// The photo is written under DCIM/Camera on external storage, so capture is
				// refused when that storage is not mounted.
				String sdStatus = Environment.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
					ToastUtils2.show(this, "请插入存储卡");
				} else {
					File dir = Environment.getExternalStorageDirectory();
					(new File(dir, "/DCIM/Camera")).mkdirs();
					String dirPath = dir.toString() + "/DCIM/Camera";
					SimpleDateFormat t = new SimpleDateFormat(
							"yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
					// Named from the current time plus .jpg; any existing file with that name is
					// deleted so the camera writes a fresh one.
					photoFile = new File(dirPath,
							new StringBuilder(t.format(new Date()))
									.append(".jpg").toString());
					if (photoFile.isFile()) {
						photoFile.delete();
					}
					Uri uri = Uri.fromFile(photoFile);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera saves the full image at photoFile rather than
					// returning a thumbnail, which is why onActivityResult reads the file and
					// ignores the result intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, requestCamera);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.show(this, "拍照程序启动失败");
			}
			// Both dialogs close whether or not the launch worked; cropDialog can still be open
			// because its cancel button reopens this chooser on top of it.
			photoDialog.dismiss();
			if (null != cropDialog) {
				cropDialog.dismiss();
			}
			break;
		case R.id.photo_select_album_btn:
			try {
				Intent intent = new Intent(
						Intent.ACTION_GET_CONTENT);
				// Any openable image content is accepted; the returned URI is resolved in
				// onActivityResult.
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, requestGallery);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.show(this, "图片文件查看程序启动失败");
			}
			photoDialog.dismiss();
			if (null != cropDialog) {
				cropDialog.dismiss();
			}
			break;

		case R.id.photo_select_cancel_btn:
			photoDialog.dismiss();
			break;

		case R.id.cropimg_confirm_btn:
			cropDialog.dismiss();

			// getXY fills x, y, width and height of the crop frame, which createBitmap uses as a
			// region of sourceBitmap.
			int[] data = new int[4];
			cropImageView.getXY(data);
			Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, data[0], // x
					data[1],// y
					data[2],// w
					data[3]);// h
			// Each axis is scaled to 200 on its own, so a crop under 200 on either side ends up
			// 200 by 200: 150 by 300 gets factors 1.33 and 0.67.
			if (bitmap.getWidth() < 200 || bitmap.getHeight() < 200) {
				int width = bitmap.getWidth();  
	            int height = bitmap.getHeight();  
	            // 计算缩放比例  
	            float scaleWidth = ((float) 200) / width;  
	            float scaleHeight = ((float) 200) / height;  
	            Matrix matrix = new Matrix();  
	            matrix.postScale(scaleWidth, scaleHeight);  
	            // 得到新的图片  
	            avatarBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			} else {
				avatarBitmap = bitmap;
			}
			// A second confirm while an upload is running still replaces avatarBitmap but posts no
			// new request.
			if (!requestingFlags[UPDATE_AVATAR]) {
				showLoading();
				requestingFlags[UPDATE_AVATAR] = true;
				sendRequest(UPDATE_AVATAR);
			}
			break;

		case R.id.cropimg_cancel_btn:
			showPhotoDialog();
			break;

		case R.id.cardedit_logout_btn:

			// The server logout is posted only for a logged-in user with no logout already in
			// flight; replies for code 0 are ignored by the error handlers, and local state below
			// is cleared whether or not it was sent.
			if (!requestingFlags[0] && null != application
					&& application.loggedIn) {
				requestingFlags[0] = true;
				HttpParams params2 = new HttpParams();
				params2.put("userid", application.userInfo.getUid());
				httpClient.post(
						"http://api.health-app.example/common/account/logout", params2, responseHandler,
						0);
			}
			// Counters are zeroed and userInfo is replaced by an empty UserInfo2 rather than set
			// to null.
			application.loggedIn = false;
			application.noticeCount = 0;
			application.replyCount = 0;
			application.commentCount = 0;
			application.praiseCount = 0;
			application.messageCount = 0;
			application.fansCount = 0;
			application.followCount = 0;
			if (null != application.userInfo) {
				String cacheKey = "uid" + application.userInfo.getUid();
				application.logout();
				// 置空用户
				application.userInfo = new com.ts.zys.bean.UserInfo2();
			} else {
				application.userInfo = new com.ts.zys.bean.UserInfo2();
			}
			// Only login type 0 resets the isLogin preference.
			if (ThirdPartyConfig.loginType == 0) {
				// 恢复默认状态
				PreferenceHelper.getInstance(this).putBoolean(
						"isLogin", false);
			}
			// 发送广播--我的界面切换
			Intent broadIntent = new Intent(AppState.ACTION_LOGOUT);
			this.sendBroadcast(broadIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 从相册与相机选择图片弹出框
	 */
	private void showPhotoDialog() {
		// Built on the first call and reused afterwards; its three buttons report to this
		// activity's onViewClick.
		if (null == photoDialog) {
			photoDialogView = layoutInflater.inflate(
					R.layout.photo_select_layout, null);
			photoDialogView.findViewById(R.id.photo_select_camera_btn)
					.setOnClickListener(BarUserCardUpdateActivity.this);
			photoDialogView.findViewById(R.id.photo_select_album_btn)
					.setOnClickListener(BarUserCardUpdateActivity.this);
			photoDialogView.findViewById(R.id.photo_select_center_line)
					.setVisibility(View.GONE);
			photoDialogView.findViewById(R.id.photo_select_cancel_btn)
					.setOnClickListener(BarUserCardUpdateActivity.this);
			photoDialog = new Dialog(
					BarUserCardUpdateActivity.this,
					R.style.BaseRightTransDialogTheme);
			photoDialog.setCanceledOnTouchOutside(true); // touch outside
			photoDialog.setContentView(photoDialogView);
			Window dialogWindow = photoDialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.right_animation);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Full width, content height, anchored to the bottom of the screen.
			lp.gravity = Gravity.BOTTOM;
		}
		photoDialog.show();
	}

	/**
	 * Built with this activity; onActivityResult sends it message 0 200 ms after showing the crop
	 * dialog.
	 */
	Handler resetCropImgSizeHandler = new ResetCropImgSizeHandler(this);

	@TargetApi(19)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored; any exception below is printed and no toast is shown.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == requestCamera) {
					if (photoFile == null) {
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
					// The path is copied and the static field cleared before decoding.
					String fileStr = photoFile.getPath();
					photoFile = null;
					sourceBitmap = BitmapUtils.decodeFile(800, 800, fileStr);
				} else if (requestCode == requestGallery) {
					if (data == null) {
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
					imageUri = data.getData();
					ContentResolver resolver = getContentResolver();
					// 开始4.4的版本 获取图片的真实路径 不能直接使用
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 大于等于19
						String imgPath = null;
						boolean fromStream = false;
						// 如果是document类型的uri 则需要通过document id处理
						if (DocumentsContract.isDocumentUri(this, imageUri)
								&& !"com.android.providers.media.documents"
										.equals(imageUri.getAuthority())) {
							// Other document providers are read through the resolver stream.
							fromStream = true;
						} else if (DocumentsContract.isDocumentUri(this, imageUri)) {
							String wholeID = DocumentsContract
									.getDocumentId(imageUri); // 使用':'分割 取出图片索引
							// The second colon-separated field, e.g. 42 from image:42, is matched
							// against the MediaStore _ID.
							String id = wholeID.split(":")[1];
							String[] projection = { MediaStore.Images.Media.DATA };
							String sel = MediaStore.Images.Media._ID
									+ "=?";

							Cursor cursor = resolver.query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									projection, sel, new String[] { id },
									null);
							int columnIndex = cursor
									.getColumnIndex(projection[0]);
							// An empty result leaves imgPath null, which ends in the failure toast
							// below.
							if (cursor.moveToFirst()) {
								imgPath = cursor.getString(columnIndex);
							}
							cursor.close();
						} else {
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = resolver.query(imageUri, proj,
									null, null, null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							imgPath = cursor.getString(column_index);
						}
						// A stream read needs no path; a file read needs a non-empty one.
						if (!fromStream && TextUtils.isEmpty(imgPath)) {
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}
						sourceBitmap = fromStream
								? BitmapUtils.decodeStream(800, 800,
										resolver.openInputStream(imageUri))
								: BitmapUtils.decodeFile(800, 800, imgPath);
					} else {
						try {
							// Before KitKat, a missing or non-image MIME type ends the pick with a
							// failure toast.
							if (resolver.getType(imageUri) == null
									|| !NumberUtils.isImageType(resolver
											.getType(imageUri))) {
								ToastUtils2.show(this, "操作失败,请重试...");
								return;
							}
							final Cursor cursor = BarUserCardUpdateActivity.this
									.getContentResolver()
									.query(imageUri, null, null, null, null);
							cursor.moveToFirst();

							String sourcePath = ""; // 选中的图片路径
							try {
								// The path is read from column 1 of the first row; if that read
								// throws, sourcePath stays empty.
								sourcePath = cursor.getString(1);
							} catch (Exception e) {
							}
							cursor.close();
							if (NumberUtils.isImageType(resolver
									.getType(imageUri))) {
								sourceBitmap = BitmapUtils.decodeFile(800, 800, sourcePath);
							} else {
								sourceBitmap = BitmapUtils
										.decodeStream(
												800,
												800,
												resolver.openInputStream(imageUri));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}

						String imgUri = imageUri.getPath();
						if (null == imgUri) {
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}
						// A URI path with no image extension that is not under /mnt/ is queried
						// for its DATA column, and a null cursor ends with the failure toast.
						if (!imgUri.endsWith(".jpg")
								&& !imgUri.endsWith(".png")
								&& !imgUri.endsWith(".jpeg")
								&& !imgUri.startsWith("/mnt/")) {
							String[] proj = { MediaStore.Images.Media.DATA };
							@SuppressWarnings("deprecation")
							Cursor cursor2 = this.managedQuery(imageUri,
									proj, null, null, null);
							if (null == cursor2) {
								ToastUtils2.show(this, "操作失败,请重试...");
								return;
							}
							int column_index = cursor2
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor2.moveToFirst();
							cursor2.getString(column_index);
						}
					}
					// Any branch that yields no bitmap stops here with the failure toast.
					if (null == sourceBitmap) {
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
				}
				// A new crop view and dialog are built for each pick, and cropImageView is
				// replaced so the confirm handler reads the newest frame.
				cropDialogView = getLayoutInflater().inflate(
						R.layout.photo_crop_layout, null);
				cropDialogView.findViewById(R.id.cropimg_confirm_btn)
						.setOnClickListener(this);
				cropDialogView.findViewById(R.id.cropimg_cancel_btn)
						.setOnClickListener(this);
				cropImageView = (CutImageView) cropDialogView
						.findViewById(R.id.crop_image);
				cropImageTouchView = new ImageViewTouchForCut(this);
				cropImageView.setImageViewTouchBase(cropImageTouchView);
				int screenWidth = ScreenMetrics.getInstance(this).screenWidth;
				// The preview height is the screen height minus the status bar.
				int cropPrevHeight = ScreenMetrics.getInstance(this).screenHeight
						- ScreenMetrics.getInstance(this).statusBarHeight;
				int bw = sourceBitmap.getWidth();
				int bh = sourceBitmap.getHeight();
				String bs = "w = " + bw + "\t  h = " + bh;
				// Images under 200 on either side are refused, matching the 200 floor applied when
				// the crop is confirmed.
				if (bw >= 200 && bh >= 200) {
					// The frame is a centred square: portrait 1080 by 1860 gives 50,440 to
					// 1030,1420, a 980 square with 50-pixel margins; landscape 1920 by 1020 gives
					// 450,0 to 1470,1020, the full height.
					if (screenWidth <= cropPrevHeight) {
						cropImageView.setFrameRect(50,
								(cropPrevHeight - screenWidth) / 2 + 50,
								screenWidth - 50,
								(screenWidth + cropPrevHeight) / 2 - 50);
					} else {
						cropImageView.setFrameRect(
								(screenWidth - cropPrevHeight) / 2, 0,
								(screenWidth + cropPrevHeight) / 2,
								cropPrevHeight);
					}
					cropImageTouchView.setImageBitmap(sourceBitmap);

					cropDialog = new Dialog(this,
							R.style.BaseRightTransDialogTheme);
					cropDialog.setCanceledOnTouchOutside(true); // touch outside
					cropDialog.setContentView(cropDialogView);
					WindowManager.LayoutParams lp = cropDialog.getWindow()
							.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					cropDialog.show();
					resetCropImgSizeHandler.sendEmptyMessageDelayed(0, 200);
				} else {
					ToastUtils2.show(this, "图片太小，很模糊哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onRequestError(int requestCode, int serverCode) {
		// Code 0 is the logout call, whose errors are ignored because the local logout has already
		// happened.
		if (requestCode == 0) {
			return;
		}
		// serverCode 2 gets the connection-failed toast; every other code gets the weak-network
		// toast.
		if (serverCode == 2) {
			ToastUtils2.show(this, "网络连接失败，请检查网络");
		} else {
			ToastUtils2.show(this, "您的网络不给力哦");
		}
	}

	@Override
	protected final void onRequestFailed(int requestCode, String errorMsg) {
		if (requestCode == 0) {
			return;
		}
		// The server's message is shown unchanged, except for logout, which stays silent.
		ToastUtils2.showMessage(this, errorMsg);
	}

	@Override
	protected final void onRequestSuccess(int requestCode, String successMsg) {
		super.onRequestSuccess(requestCode, successMsg);
		switch (requestCode) {
		case UPDATE_NICKNAME:
			ToastUtils2.show(this, "昵称修改成功");
			// Only the shared user object changes; oldNickname keeps its initData value.
			application.userInfo.nickname = newNickname;
			break;
		case UPDATE_AVATAR:
			ToastUtils2.showMessage(this, "头像更新成功");
			avatarView.setImageBitmap(
					BitmapUtils
					.toRoundBitmap(avatarBitmap));
			// successMsg is stored as the new face value, while the view shows the local cropped
			// bitmap rounded instead of reloading it.
			application.userInfo.face = successMsg;
			break;
		default:
			break;
		}
	}

	/**
	 * 发送编辑个人名片请求
	 * 
	 * @param requestIndex
	 *            上传标识
	 */
	@SuppressWarnings({ "deprecation" })
	private void sendRequest(int requestIndex) {
		HttpParams params = new HttpParams();
		// 添加请求参数
		switch (requestIndex) {
		case UPDATE_AVATAR:
			params.put("uid", application.userInfo.getUid());
			ByteArrayInputStream bais = null;
			// A copy of avatarBitmap is compressed to JPEG at quality 40 in memory and attached as
			// the headerpic part named face.jpg.
			Bitmap bitmap = Bitmap.createBitmap(avatarBitmap);
			// 处理获取到的图片文件
			if (bitmap == null) {
				bais = null;
			} else {
				// 把Bitmap转换成inputstream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 将Bitmap压缩后写入baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
				bais = new ByteArrayInputStream(baos.toByteArray());
			}
			params.putFile("headerpic", bais, "face.jpg");
			// requestIndex is passed back as the code, so success lands in the UPDATE_AVATAR case.
			httpClient.post(ApiConstants.UPDATE_AVATAR_URL,
					params, responseHandler, requestIndex);
			break;

		default:
			break;
		}
	}

}
