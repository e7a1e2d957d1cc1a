/*
 * Loads one disease's details from the server and builds the page from the parsed
 * DiseaseDetailInfo, hiding each section whose data is empty. loadDetail picks the lookup key from
 * the intent extras. onRequestSuccess fills links, features, doctors, text sections, labels and
 * the introduction in that order, and hands the title, introduction, favorite flag and ids to the
 * parent group's menu. Dynamic views get ids in fixed ranges so that onClick can dispatch on the
 * id alone: links from 20000, labels from 30000, doctors from 40000.
 */
package com.ts.zys.ui.search.disease;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.DiseaseDetailInfo;
import com.ts.zys.bean.search.DiseaseDoctor;
import com.ts.zys.bean.search.DiseaseFeatures;
import com.ts.zys.bean.search.DiseaseLabel;
import com.ts.zys.bean.search.DiseaseLink;
import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.view.BounceScrollView;
import com.ts.zys.view.TextViewAroundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import com.ts.zys.ui.search.DoctorIndexActivity;

public class DiseaseDetailActivity extends BaseActivity {
	/**
	 * This field, webId and symptomDiseaseId are alternative keys taken from the intent.
	 * loadDetail sends the first non-empty one in the order symptomDiseaseId, diseaseId, webId.
	 */
	private String diseaseId = null;
	private String webId = null;
	private String title = "疾病详情";
	private String symptomDiseaseId = null;
	private DiseaseDetailInfo detail;
	private TextView titleView;
	private BounceScrollView scrollView = null;
	private com.common.lib.image.ImageLoader imageLoader = null;
	/**
	 * Display width in pixels, used for wrapping label rows and for laying out the text beside the
	 * image.
	 */
	private int screenWidth = 0;
	int initialOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_disease_detail);
		scrollView = (BounceScrollView) findViewById(R.id.bsv_disease_detail_view);
		titleView = (TextView) findViewById(R.id.actv_disease_detail_title);
		titleView.setText(title);
		scrollView.setOnScrollViewChangedListener(new DetailScrollListener(this));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// Stays hidden until showContent makes it visible.
		titleLayout.setVisibility(View.INVISIBLE);
		loadDetail();
	}

	@Override
	protected final void initData() {
		diseaseId = getIntent().getStringExtra("id");
		webId = getIntent().getStringExtra("webid");
		symptomDiseaseId = getIntent().getStringExtra("diseaseIdFromSymptom");
		title = getIntent().getStringExtra("title");
		// Images are loaded through the parent group's shared loader.
		imageLoader = ((DiseaseDetailActivityGroup) getParent()).getImageCache();
	}

	protected final void onBeforeLoad() {
	}

	/**
	 * Example: when opened from a label with diseaseIdFromSymptom 12, the request sends
	 * disease_id=12 and ignores id and webid. When neither of those is set, webid is sent as
	 * sort_name.
	 */
	private void loadDetail() {
		if (!requestingFlags[0]) {
			requestingFlags[0] = true;
			showLoading();
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			if (TextUtils.isEmpty(symptomDiseaseId)) {
				if (TextUtils.isEmpty(diseaseId)) {
					params.a("sort_name", webId);
				} else {
					params.a("id", diseaseId);
				}
			} else {
				params.a("disease_id", symptomDiseaseId);
			}
			// userid is added only for a logged-in user.
			if (application.loggedIn) {
				params.a("userid", application.userInfo.uid);
			}

			httpClient.post("http://api.example/v3/disease/disease_detail", params,
					responseHandler, 0);
		}
	}

	@Override
	protected final void onRequestError(int type, int errorCode) {
		// Besides the base error handling, the parent group is asked to block touches.
		super.onRequestError(type, errorCode);
		((DiseaseDetailActivityGroup) getParent()).blockTouch();
	}

	protected final void hideProgress() {
		dismissLoading();
	}

	/**
	 * Each successful completion path of onRequestSuccess reaches this method, directly or through
	 * LineCountRunnable, and so does the parse-error path. The title bar therefore appears and the
	 * loading view closes together.
	 */
	public final void showContent() {
		titleLayout.setVisibility(View.VISIBLE);
		dismissLoading();
	}

	/**
	 * Lays out the labels in rows. A row may hold text up to screenWidth minus 2p wide, less
	 * another p for each label already in it, where p is three times padding20. Example with
	 * screenWidth 1080 and padding20 30, so p is 90: a first label 200 wide fits under 900. The
	 * limit falls to 810, and a second label bringing the text to 500 fits. The limit then falls
	 * to 720, so a third label bringing the text to 800 starts a new row.
	 */
	private void renderTags() {
		List<DiseaseLabel> lables = detail.labels;
		if (lables != null) {
			int count = lables.size();
			if (count > 0) {
				ViewGroup labelContainer = (ViewGroup) findViewById(R.id.llyt_label_container);
				// This first inflated label is never added to the page. It only supplies the text
				// size, so that Paint measures with the font the real labels use.
				View itemView = getLayoutInflater().inflate(
						R.layout.activity_disease_detail_label_item, null);
				TextView label = (TextView) itemView
						.findViewById(R.id.actv_disease_detail_label_item);
				Paint paint = new Paint();
				paint.setTextSize(label.getTextSize());
				int padding20 = (int) DensityUtil.dip2px(this, 10.0F);
				int p = padding20 * 3;
				StringBuffer text = new StringBuffer();
				int currentWidth = screenWidth - p;
				boolean rowUsed = false;
				LinearLayout rowContainer = new LinearLayout(this);
				rowContainer.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				parentParams.bottomMargin = padding20;
				rowContainer.setLayoutParams(parentParams);
				for (int i = 0; i < count; i++) {
					text.append(lables.get(i).name);
					if (currentWidth - p < paint.measureText(text.toString())) {
						labelContainer.addView(rowContainer);
						// The overflowing label starts the new row's text, so measuring continues
						// from it.
						text = new StringBuffer();
						text.append(lables.get(i).name);
						rowContainer = new LinearLayout(this);
						currentWidth = screenWidth - p;
						rowContainer.setOrientation(LinearLayout.HORIZONTAL);
						rowContainer.setLayoutParams(parentParams);
					}
					View item = getLayoutInflater().inflate(
							R.layout.activity_disease_detail_label_item, null);
					TextView labelItem = (TextView) item
							.findViewById(R.id.actv_disease_detail_label_item);
					labelItem.setText(lables.get(i).name);
					labelItem.setTag(lables.get(i));
					// Ids from 30000 let onClick route label taps by range.
					labelItem.setId(i + 30000);
					labelItem.setOnClickListener(this);
					rowContainer.addView(item);
					rowUsed = true;
					currentWidth -= p;
				}
				if (rowUsed) {
					labelContainer.addView(rowContainer);
				}
			} else {
				findViewById(R.id.llyt_label_container).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.llyt_label_container).setVisibility(View.GONE);
		}
	}

	@Override
	protected final void onRequestSuccess(int type, String result) {
		try {
			detail = ProblemDataParser.getInstance().parseDiseaseDetail(result);

			// When the intent gave no title, the parsed name titles both this page and the parent
			// group.
			if (TextUtils.isEmpty(title)) {
				titleView.setText(detail.name);
				((DiseaseDetailActivityGroup)getParent()).titleView.setText(detail.name);
			}

			if (detail.links != null) {
				int count = detail.links.size();
				if (count > 0) {
					ViewGroup tagsGroup = (ViewGroup) findViewById(R.id.hscl_disease_detail_link);
					for (int i = 0; i < count; i++) {
						View view = getLayoutInflater().inflate(
								R.layout.disease_detail_item, null);
						TextView linkView = (TextView) view
								.findViewById(R.id.tv_disease_detail_name);
						linkView.setText(detail.links.get(i).title);
						// Inserted at i + 1 so that the links follow the container's first child
						// in their list order.
						tagsGroup.addView(view, i + 1);
						view.setTag(detail.links.get(i));
						view.setId(i + 20000);
						view.setOnClickListener(this);
					}
				} else {
					findViewById(R.id.hscl_disease_detail_link).setVisibility(
							View.GONE);
				}
			} else {
				findViewById(R.id.hscl_disease_detail_link).setVisibility(
						View.GONE);
			}

			DiseaseFeatures features = detail.features;
			if (features != null) {
				// The caption width in ems comes from the last non-empty feature in field order:
				// type gives 5 (8 when empty), tx and zldl 5, yljs 6, jfdd, zllc and dss 7, and
				// bhzz 8. A final value of 8 leaves the captions unchanged. Example: when only
				// type and yljs are set, the result is 6.
				int emLines;
				if (TextUtils.isEmpty(features.type)) {
					findViewById(R.id.llyt_disease_detail_types).setVisibility(
							View.GONE);
					emLines = 8;
				} else {
					TextView typeView = (TextView) findViewById(R.id.actv_disease_detail_type);
					typeView.setText(features.type);
					emLines = 5;
				}
				if (TextUtils.isEmpty(features.tx)) {
					findViewById(R.id.llyt_disease_detail_tx).setVisibility(
							View.GONE);
				} else {
					TextView txView = (TextView) findViewById(R.id.actv_disease_detail_tx);
					txView.setText(features.tx);
					emLines = 5;
				}
				if (TextUtils.isEmpty(features.zldl)) {
					findViewById(R.id.llyt_disease_detail_zldl).setVisibility(
							View.GONE);
				} else {
					TextView zldlView = (TextView) findViewById(R.id.actv_disease_detail_zldl);
					zldlView.setText(features.zldl);
					emLines = 5;
				}
				if (TextUtils.isEmpty(features.yljs)) {
					findViewById(R.id.llyt_disease_detail_yljs).setVisibility(
							View.GONE);
				} else {
					TextView yljsView = (TextView) findViewById(R.id.actv_disease_detail_yljs);
					yljsView.setText(features.yljs);
					emLines = 6;
				}
				if (TextUtils.isEmpty(features.jfdd)) {
					findViewById(R.id.llyt_disease_detail_jfdd).setVisibility(
							View.GONE);
				} else {
					TextView jfddView = (TextView) findViewById(R.id.actv_disease_detail_jfdd);
					jfddView.setText(features.jfdd);
					emLines = 7;
				}
				if (TextUtils.isEmpty(features.zllc)) {
					findViewById(R.id.llyt_disease_detail_zllc).setVisibility(
							View.GONE);
				} else {
					TextView zllcView = (TextView) findViewById(R.id.actv_disease_detail_zllc);
					zllcView.setText(features.zllc);
					emLines = 7;
				}
				if (TextUtils.isEmpty(features.dss)) {
					findViewById(R.id.llyt_disease_detail_dss).setVisibility(
							View.GONE);
				} else {
					TextView dssView = (TextView) findViewById(R.id.actv_disease_detail_dss);
					dssView.setText(features.dss);
					emLines = 7;
				}

				if (TextUtils.isEmpty(features.bhzz)) {
					findViewById(R.id.llyt_disease_detail_bhzz).setVisibility(
							View.GONE);
				} else {
					TextView bhzzView = (TextView) findViewById(R.id.actv_disease_detail_bhzz);
					bhzzView.setText(features.bhzz);
					emLines = 8;
				}

				// the caption views next to each feature value
				if (emLines != 8) {
					((TextView) findViewById(2131361870))
							.setEms(emLines);
					((TextView) findViewById(2131361873))
							.setEms(emLines);
					((TextView) findViewById(2131361876))
							.setEms(emLines);
					((TextView) findViewById(2131361879))
							.setEms(emLines);
					((TextView) findViewById(2131361882))
							.setEms(emLines);
					((TextView) findViewById(2131361885))
							.setEms(emLines);
					((TextView) findViewById(2131361888))
							.setEms(emLines);
					((TextView) findViewById(2131361891))
							.setEms(emLines);
				}
			} else {
				findViewById(R.id.llyt_disease_features).setVisibility(
						View.GONE);
			}

			List<DiseaseDoctor> doctors = detail.doctors;
			if (doctors != null && doctors.size() > 0) {
				int doctorCount = doctors.size();
				TextView doctorHospitalView = (TextView) findViewById(R.id.actv_doctor_hospital_info);
				// The header uses the title from the intent, not the parsed name.
				doctorHospitalView.setText("家庭医生[" + title + "]");

				HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.hscl_doctor_container);
				LinearLayout container = (LinearLayout) findViewById(R.id.llyt_doctor_container);
				LayoutInflater inflater = getLayoutInflater();

				for (int i = 0; i < doctorCount; i++) {
					DiseaseDoctor doctor = doctors.get(i);
					View view = inflater
							.inflate(
									R.layout.activity_disease_detail_doctor_item,
									null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.iv_activity_diesease_detail_doctor_item);
					imageLoader.displayImage(imageView, doctor.avatar);
					TextView doctorName = (TextView) view
							.findViewById(R.id.tv_activity_diesease_detail_doctor_name);
					doctorName.setText(doctor.name);
					TextView unitView = (TextView) view
							.findViewById(R.id.tv_activity_diesease_detail_doctor_hao);
					unitView.setText(doctor.unit);
					TextView goodRemarkView = (TextView) view
							.findViewById(R.id.tv_activity_diesease_detail_doctor_consult);
					goodRemarkView.setText(doctor.consultInfo);
					view.setOnClickListener(this);
					// Ids from 40000 mark doctor views for onClick.
					view.setId(40000 + i);
					view.setTag(doctor);
					container.addView(view);
				}

				// With more than two doctors, DoctorScrollRunnable is posted to this thread's
				// looper to run 100 ms later, after all doctor views have been added.
				if (doctorCount > 2) {
					new Handler().postDelayed(new DoctorScrollRunnable(this, scrollView), 100L);
				}
			} else {
				findViewById(2131361893).setVisibility(View.GONE);
			}

			// Each optional text section from here on is hidden when its field is empty.
			if (TextUtils.isEmpty(detail.zgjl)) {
				findViewById(R.id.llyt_disease_detail_zgjl).setVisibility(
						View.GONE);
			} else {
				TextView zgjlView = (TextView) findViewById(R.id.actv_disease_detail_zgjl);
				zgjlView.setText(detail.zgjl);
			}

			if (TextUtils.isEmpty(detail.bxfgh)) {
				findViewById(R.id.llyt_disease_detail_bxfgh).setVisibility(
						View.GONE);
			} else {
				TextView bxfghView = (TextView) findViewById(R.id.actv_disease_detail_bxfgh);
				bxfghView.setText(detail.bxfgh);
			}
			if (TextUtils.isEmpty(detail.jbyb)) {
				findViewById(R.id.llyt_disease_detail_jbyb).setVisibility(
						View.GONE);
			} else {
				TextView jbybView = (TextView) findViewById(R.id.actv_disease_detail_jbyb);
				jbybView.setText(detail.jbyb);
			}
			if (TextUtils.isEmpty(detail.jbfy)) {
				findViewById(R.id.llyt_disease_detail_jbfy).setVisibility(
						View.GONE);
			} else {
				TextView jbfyView = (TextView) findViewById(R.id.actv_disease_detail_jbfy);
				jbfyView.setText(detail.jbfy);
			}
			if (TextUtils.isEmpty(detail.qtwh)) {
				findViewById(R.id.llyt_disease_detail_qtwh).setVisibility(
						View.GONE);
			} else {
				TextView qtwhView = (TextView) findViewById(R.id.actv_disease_detail_qtwh);
				qtwhView.setText(detail.qtwh);
			}
			if (TextUtils.isEmpty(detail.hlcs)) {
				findViewById(R.id.llyt_disease_detail_hlcs).setVisibility(
						View.GONE);
			} else {
				TextView hlcsView = (TextView) findViewById(R.id.actv_disease_detail_hlcs);
				hlcsView.setText(detail.hlcs);
			}

			renderTags();
			String introduce = detail.introduce;

			// The alias is shown in parentheses only when present.
			if (!TextUtils.isEmpty(detail.alias)) {
				TextView aliasView = (TextView) findViewById(R.id.actv_disease_detail_alias);
				aliasView.setText("（别名：" + detail.alias + "）");
			}
			// The menu receives the title and the trimmed introduction joined by a colon. With no
			// introduction it receives an empty text, and the descriptions section is hidden.
			if (!TextUtils.isEmpty(introduce)) {
				((DiseaseDetailActivityGroup) getParent()).openMenu(title + ":"
						+ detail.introduce.trim(), detail.favoriteFlag, detail.jid, detail.id);
				if (detail.images != null && detail.images.size() > 0) {
					ImageView imageView = (ImageView) findViewById(R.id.iv_disease_detail_diseaseinmages);
					TextViewAroundImageView textImageView = new TextViewAroundImageView(
							this, imageView, (ArrayList) detail.images,
							introduce);
					imageLoader.displayImageWithDefault(imageView, detail.images.get(0), 2130838445);
					// With images, LineCountRunnable calls showContent once the text beside the
					// image is laid out.
					textImageView.caculateTextView((TextView) findViewById(R.id.actv_disease_detail_part1),
							(TextView) findViewById(R.id.tv_disease_detail_introduce),
							screenWidth);
				} else {
					findViewById(R.id.llyt_disease_detail_images).setVisibility(
							View.GONE);
					TextView introduceView = (TextView) findViewById(R.id.tv_disease_detail_introduce);
					introduceView.setText(introduce);
					showContent();
				}
			} else {
				((DiseaseDetailActivityGroup) getParent()).openMenu("", detail.favoriteFlag,
						detail.jid, detail.id);
				findViewById(R.id.llyt_disease_descriptions).setVisibility(View.GONE);
				showContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showContent();
			((DiseaseDetailActivityGroup) getParent()).showParseError();
			hintText.setText(R.string.text_error_darafile);
			hintText.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}

	}

	/**
	 * Example: the third label has id 30002, so tapping it starts DiseaseDetailActivityGroup with
	 * CLEAR_TOP. It passes that label's id as diseaseIdFromSymptom, the key loadDetail gives
	 * priority to.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.view_neterror_tv_btn) {
			netErrorLayout.setVisibility(View.GONE);
			loadDetail();
		} else if (id >= 20000 && id < 30000) {
			DiseaseLink linkObject = (DiseaseLink) view.getTag();
			Intent intent = new Intent(this, SearchWebViewActivity.class);
			intent.putExtra("link", linkObject.link);
			intent.putExtra("title", linkObject.title);
			startActivity(intent);
		} else if (id >= 30000 && id < 40000) {// 标签
			DiseaseLabel linkObject = (DiseaseLabel) view.getTag();
			Intent intent = new Intent(this, DiseaseDetailActivityGroup.class);
			intent.putExtra("diseaseIdFromSymptom", linkObject.id);
			intent.putExtra("title", linkObject.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (id >= 40000) {// 医生
			MobclickAgent.onEvent(this, "fdpath_diseaseinfo");
			DiseaseDoctor doctor = (DiseaseDoctor) view.getTag();
			Intent intent = new Intent(this, DoctorIndexActivity.class);
			// A doctor tap opens the doctor page with that doctor's lvId and docId and a fixed
			// buy_path.
			intent.putExtra("lv_id", doctor.lvId);
			intent.putExtra("docid", doctor.docId);
			intent.putExtra("buy_path", "4_1");
			startActivity(intent);
		}
	}
}
