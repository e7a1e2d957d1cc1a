/*
 * Lets the user post a review of a drug: pick the treated disease and a side-effect level from
 * drop-down popups, give a whole-star rating, write at least ten characters, then submit. The
 * disease and effect fields open showOptionsPopup, which builds one tagged row per option. The
 * shared onClick turns a tapped row into the chosen value, using selectedType to know which field
 * it fills. Confirm validates and posts the form, and onRequestSuccess closes the screen with
 * RESULT_OK when the server accepts it.
 */
package com.ts.zys.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加用药评论
 */
public class MedicineAddCommentActivity extends BaseActivity {
	private TextView diseaseView, effectView;
	private PopupWindow optionsPopup = null;
	private RatingBar ratingBar = null;
	private EditText commentInput;
	private List<String> diseaseList = null;
	/**
	 * Side-effect choices shared by every instance; the position in this list, not the text, is
	 * what goes out as "effect", e.g. the second entry is sent as 1.
	 */
	private static List<String> effectOptions = new ArrayList<String>();
	private String drugId = "";
	static {
		effectOptions.add("无明显感觉");
		effectOptions.add("感觉明显");
		effectOptions.add("感觉强烈");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_search_medicine_addcomment);
		diseaseView = (TextView) findViewById(R.id.disease_view);
		effectView = (TextView) findViewById(R.id.effect_view);
		diseaseView.setOnClickListener(this);
		effectView.setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		// Whole-star steps keep getRating() integral, so the int cast at submit loses nothing,
		// e.g. 4.0 is sent as "4".
		ratingBar.setStepSize(1);
		commentInput = (EditText) findViewById(R.id.content_view);
		findViewById(R.id.bt_confirm).setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		diseaseList = this.getIntent().getStringArrayListExtra("jbList");
		drugId = this.getIntent().getStringExtra("id");

	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.back:
			super.finishWithAnim();
			break;
		case R.id.bt_confirm:
			// Slot 0 is set just before posting, so a second tap while the submit is in flight is
			// ignored.
			if (requestingFlags[0]) {
				break;
			}
			String content = commentInput.getText().toString().trim();
			if (TextUtils.isEmpty(diseaseView.getText())) {
				showToast("请选择治疗疾病");
				return;
			}
			if (TextUtils.isEmpty(effectView.getText())) {
				showToast("请选择产生的副作用");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				showToast("请输入评论内容");
				return;
			}
			if (content.length() < 10) {
				showToast("评论内容不能少于10个字");
				return;
			}
			HttpParams params = new HttpParams();
			params.put("id", drugId);
			params.put("disease", diseaseView.getText().toString());
			params.put("score", String.valueOf((int) ratingBar.getRating()));
			// userid is added only for a logged-in user with a non-empty uid; otherwise the review
			// is posted without it.
			if (application.loggedIn) {
				if (!TextUtils.isEmpty(application.userInfo.uid)) {
					params.put("userid", application.userInfo.uid);
				}
			}
			params.put("content", content);
			params.put("effect", effectIndex + "");
			requestingFlags[0] = true;
			httpClient.post(
					"http://api.example/v4/drug/iiy_comment_add",
					params, responseHandler, 0);
			break;
		case R.id.disease_view:
			selectedType = 0;
			showOptionsPopup(diseaseView, diseaseList);
			break;
		case R.id.effect_view:
			selectedType = 1;
			showOptionsPopup(effectView, effectOptions);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(int statucCode, String content) {
		super.onRequestSuccess(statucCode, content);
		// This is a lexicographic string comparison: "1" or "25" count as success, while "0", ""
		// and "-1" (since '-' sorts before '0') count as failure.
		if (content.compareTo("0") > 0) {
			showToast("您参与的点评，正在进行审核！");
			this.setResult(RESULT_OK);
			super.finishWithAnim();
		} else {
			showToast("点评失败，请重试");
		}
	}

	@Override
	protected final void onRequestError(int useCode, int code) {
		showToast("请检查网络");
	}

	/**
	 * 0 means the open popup fills disease and 1 means it fills effect; it is set before each
	 * popup opens and read in onClick.
	 */
	private int selectedType = 0;
	private int effectIndex = 0;

	/**
	 * 显示选项
	 */
	private void showOptionsPopup(TextView target, List<String> list) {
		if (list == null) {
			return;
		}
		// Works as a toggle: a showing popup is dismissed, while a null one or one already closed,
		// for example by an outside touch, is rebuilt from the given list.
		if (optionsPopup == null || !optionsPopup.isShowing()) {
			ScrollView scrollView = new ScrollView(this);
			scrollView.setFadingEdgeLength(0);
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			LinearLayout ll_popup = new LinearLayout(this);
			ll_popup.setPadding(0, 0, 2, 0);
			ll_popup.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ll_popup.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(ll_popup);
			for (int i = 0; i < list.size(); i++) {
				TextView tv_option = new TextView(this);
				tv_option.setText(list.get(i));
				tv_option.setPadding(0, 15, 0, 15);
				tv_option.setGravity(Gravity.CENTER);
				tv_option.setTextSize(16);
				tv_option.setTextColor(getResources().getColor(
						R.color.login_color_fontcolor_001));
				tv_option.setBackgroundResource(R.drawable.bg_item);
				tv_option.setOnClickListener(this);
				tv_option.setTag(i);
				ll_popup.addView(tv_option);

				TextView divider = new TextView(this);
				divider.setHeight(1);
				divider.setBackgroundColor(getResources().getColor(
						R.color.text_bg_hui_border));
				ll_popup.addView(divider);
			}
			// The width follows the disease field even when the popup drops below the effect
			// field; the height is fixed at 300 pixels.
			optionsPopup = new PopupWindow(scrollView, diseaseView.getWidth(),
					300);
			optionsPopup.setOutsideTouchable(true);
			optionsPopup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_dialog));
			optionsPopup.showAsDropDown(target);
		} else {
			optionsPopup.dismiss();
			optionsPopup = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the popup option rows carry a tag here, so confirm and the two fields skip this
		// branch after the base handler runs.
		Object tag = v.getTag();
		if (tag != null) {
			int index = (Integer) tag;
			if (selectedType == 0) {
				diseaseView.setText(diseaseList.get(index));
			} else {
				effectIndex = index;
				effectView.setText(effectOptions.get(index));
			}
			if (optionsPopup != null && optionsPopup.isShowing()) {
				optionsPopup.dismiss();
				optionsPopup = null;
			}
		}
	}

	@Override
	protected final void initTitle() {
		titleText.setText("点评");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}
}
