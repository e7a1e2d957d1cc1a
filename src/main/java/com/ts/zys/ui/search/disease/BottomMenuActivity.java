/*
 * Runs the bottom bar of the disease detail screen, with ask, related-article, share and favorite
 * buttons. The parent group fills it through bindDisease, which sets the disease id, title and
 * favorite state that the share and favorite actions read later. A favorite tap posts an add or a
 * delete request depending on isFavorite, or opens login when no user is logged in. The response
 * callbacks hide the parent's progress, and only success updates isFavorite and the button text.
 */
package com.ts.zys.ui.search.disease;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.ask.CommonAskDoctorActivity;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ShareDialog;
import com.umeng.analytics.MobclickAgent;

public class BottomMenuActivity extends BaseActivity {
	private TextView askButton;
	private TextView relateButton;
	private TextView shareButton;
	private TextView favoriteButton;
	private String diseaseTitle;
	private String diseaseId = "";
	private View favoriteContainer;
	private View relateDivider;
	/**
	 * Read from the isShowRelate extra in initData. onCreate hides the related button and its
	 * divider when it is false, so initData must run before that check for the extra to take
	 * effect.
	 */
	private boolean showRelate = true;
	private boolean isFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_bar);

		askButton = (TextView) findViewById(R.id.btn_ask_now);
		relateButton = (TextView) findViewById(R.id.btn_related_article);
		shareButton = (TextView) findViewById(R.id.btn_share);
		favoriteButton = (TextView) findViewById(R.id.btn_favorite);
		favoriteContainer = findViewById(R.id.tlyt_favorite_bar);
		relateDivider = findViewById(R.id.view_spliter);
		if (!showRelate) {
			relateButton.setVisibility(View.GONE);
			relateDivider.setVisibility(View.GONE);
		}
		askButton.setOnClickListener(this);
		relateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		showRelate = getIntent().getBooleanExtra("isShowRelate", true);
	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.btn_ask_now:
			Intent intent = new Intent(this, CommonAskDoctorActivity.class);
			intent.putExtra("from", 3);
			startActivity(intent);
			break;
		case R.id.btn_share:
			// A title longer than 40 characters is cut to its first 40 plus an ellipsis, then
			// trimmed. An empty title shares an empty text.
			StringBuilder builder = new StringBuilder(36);
			if (!TextUtils.isEmpty(diseaseTitle)) {
				builder.append((diseaseTitle.length() > 40 ? diseaseTitle.substring(0, 40) + "..."
						: diseaseTitle).trim());
			}
			ShareDialog dialog = new ShareDialog(this,
					3, builder.toString(), null);
			// The share link ends with diseaseId, which stays empty until bindDisease has been
			// called.
			dialog.share("http://mobile.example/ylxx/jibing/"
					+ diseaseId);
			MobclickAgent.onEvent(getApplicationContext(), "v4_share", "疾病详情");
			break;
		case R.id.btn_favorite:
			// Type 0 adds a favorite and type 1 removes it; each has its own requestingFlags slot, so
			// an add and a delete can both be in flight while repeat taps on one action are
			// dropped.
			if (((ZYSApplication)getApplication()).loggedIn) {
				if (isFavorite) {
					if (!requestingFlags[1]) {
						requestingFlags[1] = true;
						((DiseaseDetailActivityGroup) getParent())
								.showProgress();
						com.a.a.e.a.b params = new com.a.a.e.a.b();
						params.a("jid", diseaseId);
						if (((ZYSApplication)getApplication()).loggedIn) {
							params.a("userid", ((ZYSApplication)getApplication()).userInfo.uid);
						}
						httpClient.post("http://api.example/v3/member/book_delete",
								params, responseHandler, 1);
					}
				} else {
					if (!requestingFlags[0]) {
						requestingFlags[0] = true;
						((DiseaseDetailActivityGroup) getParent())
								.showProgress();
						com.a.a.e.a.b params = new com.a.a.e.a.b();
						params.a("jid", diseaseId);
						if (((ZYSApplication)getApplication()).loggedIn) {
							params.a("userid", ((ZYSApplication)getApplication()).userInfo.uid);
						}
						httpClient.post("http://api.example/v3/member/book_add",
								params, responseHandler, 0);
					}
				}
			} else {
				// Without a login, the tap opens the login screen and sends no request.
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra("action", 1);
				startActivity(intent);
			}
			
			break;
		}
	}

	/**
	 * A favoriteFlag of 0 means not favorited and any other value counts as favorited. The ask
	 * button and favorite bar are made visible only here.
	 */
	public final void bindDisease(String title, int favoriteFlag, String bindId) {
		diseaseId = bindId;
		diseaseTitle = title;
		if (favoriteFlag == 0) {
			isFavorite = false;
			favoriteButton.setText("收藏");
		} else {
			isFavorite = true;
			favoriteButton.setText("已收藏");
		}
		askButton.setVisibility(View.VISIBLE);
		favoriteContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onRequestSuccess(int type, String message) {
		((DiseaseDetailActivityGroup) getParent()).hideProgress();
		// The type matches the request tag: 0 confirms an add, and 1 confirms a removal, which
		// also sets AppState.collectChanged.
		switch (type) {
		case 0:
			ToastUtils2.showShort(getApplicationContext(), "收藏成功");
			isFavorite = true;
			favoriteButton.setText("已收藏");
			break;
		case 1:
			ToastUtils2.showShort(getApplicationContext(), "取消收藏成功");
			isFavorite = false;
			favoriteButton.setText("收藏");
			AppState.collectChanged = true;
			break;
		}
	}

	/**
	 * On failure or network error, isFavorite and the button text keep their previous state; only
	 * a message is shown.
	 */
	@Override
	protected final void onRequestFailed(int type, String message) {
		((DiseaseDetailActivityGroup) getParent()).hideProgress();
		showToast(message);
	}

	@Override
	protected final void onRequestError(int type, int errorCode) {
		((DiseaseDetailActivityGroup) getParent()).hideProgress();
		showToast("网络出错");
	}

	protected final void hideProgress() {
		dismissLoading();
	}
}
