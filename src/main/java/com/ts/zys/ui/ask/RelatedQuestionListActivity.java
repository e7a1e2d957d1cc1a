/*
 * Shows questions similar to the keywords from the launch intent, with the experts returned next
 * to them, and lets the user go on to ask a doctor. initData reads the department id, filter type
 * and keywords, and closes the screen when the keywords are empty. onCreate binds the views and
 * calls loadRelatedQuestions, which posts a request for the first page of up to five results.
 * onRequestSuccess parses the reply into a ProblemListResult and fills both containers with rows
 * the user can tap. It also stores the search input and disease fields that onViewClick later
 * passes to the next screens.
 */
package com.ts.zys.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.doctor.DoctorInfo;
import com.ts.zys.bean.search.ProblemItem;
import com.ts.zys.bean.search.ProblemListResult;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.ui.search.disease.DiseaseDetailActivityGroup;

import java.util.List;

import org.json.JSONException;
import com.ts.zys.ui.search.SearchByDiseaseActivity;

/**
 * 相似问题列表界面
 */
public class RelatedQuestionListActivity extends BaseActivity {

    /**
     * 子分类id
     */
    private String deptId       = "";
    /**
     * Sent as "keywords" in the request and passed on as "keyword" to the ask screen; initData
     * replaces this default with the intent extra.
     */
    private String keywords     = "";
    /**
     * Search input taken from the last reply; it stays empty until a response arrives, and the
     * more-questions link sends it as "input".
     */
    private String symptomInput = "";
    /**
     * 疾病id
     */
    private String diseaseId    = "";
    /**
     * Disease name paired with diseaseId; both are written only from replies of type "jibing", and
     * the disease link is visible only when both are non-empty.
     */
    private String diseaseTitle = "";

    private TextView       similarTitleView;
    private LinearLayout   relatedQuestionsContainer;
    private TextView       expertsTitleView;
    private View           askDoctorButton;
    private View           askDoctorHintView;
    private LinearLayout   expertsContainer;
    private TextView       diseaseLinkView;
    /**
     * Read from the "type" extra, or 0 if it is absent; sent as is_filter in the request and
     * passed unchanged as "type" to the ask screen.
     */
    int                    filterType;

    @Override
    protected final void onViewClick(int which) {
        super.onViewClick(which);

        Intent intent;
        switch (which) {
        case R.id.title_iv_left:
            finish();
            ActivityTransition.slideOut(this);
            break;

        case R.id.layout_more_disease:
            intent = new Intent(this, DiseaseDetailActivityGroup.class);
            // These extras carry the disease found by the last reply; this link is only visible
            // when both values are non-empty.
            intent.putExtra("diseaseIdFromSymptom", diseaseId);
            intent.putExtra("title", diseaseTitle);
            startActivity(intent);
            ActivityTransition.slideIn(this);
            break;

        case R.id.btn_ask_doctor:
            intent = new Intent(this, CommonAskDoctorActivity.class);
            // Carries the department, keywords and filter type this screen received, so the ask
            // form starts from the same search.
            intent.putExtra("from", 1);
            intent.putExtra("classid", deptId);
            intent.putExtra("keyword", keywords);
            intent.putExtra("type", filterType);
            startActivity(intent);

            ActivityTransition.slideIn(this);
            break;

        case R.id.layout_more_questions:
            intent = new Intent(this, SearchByDiseaseActivity.class);
            intent.putExtra("from", 1);
            // symptomInput comes from the last reply's search input, not from the keywords extra.
            intent.putExtra("input", symptomInput);
            startActivity(intent);

            ActivityTransition.slideIn(this);
            break;

        // Retries the request only while requestingFlags[0] is false, because loadRelatedQuestions
        // does nothing once the flag is set.
        case R.id.load_status_view:
            loadRelatedQuestions();
            break;

        default:
            break;
        }

    }

    @Override
    protected final void initData() {

        // Loader fetched by name from the shared manager; onPause and onResume pause and resume
        // it, and onRequestSuccess displays row images through it.
        imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_small");

        deptId = getIntent().getStringExtra("dept_id");
        filterType = getIntent().getIntExtra("type", 0);
        keywords = getIntent().getStringExtra("keywords");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string; either case
        // closes the screen with a toast.
        if (TextUtils.isEmpty(keywords)) {
            showToast("关键词为空");
            finish();
            ActivityTransition.slideOut(this);
        }

    }

    // / 定义 ImageLoader 对象
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_related_question_list);

        diseaseLinkView = (TextView) findViewById(R.id.layout_more_disease);
        askDoctorButton = findViewById(R.id.btn_ask_doctor);
        askDoctorHintView = findViewById(R.id.layout_ask_doctor);

        diseaseLinkView.setOnClickListener(this);
        askDoctorButton.setOnClickListener(this);
        findViewById(R.id.layout_more_questions).setOnClickListener(this);

        similarTitleView = (TextView) findViewById(R.id.txt_similar_title);
        expertsTitleView = (TextView) findViewById(R.id.txt_experts_title);
        relatedQuestionsContainer = (LinearLayout) findViewById(R.id.layout_related_questions_container);
        expertsContainer = (LinearLayout) findViewById(R.id.layout_experts_container);
        NumberUtils.setColoredTitle(similarTitleView, "为您找到的最相似的问题", 6, getResources().getColor(R.color.header_bkg));

        // The first request is sent as soon as the views are bound; its result arrives in
        // onRequestSuccess.
        loadRelatedQuestions();

    }

    /**
     * 获取相关问题
     */
    private void loadRelatedQuestions() {
        // While requestingFlags[0] is true, further calls return without sending a second request.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;
            // Shows the loading state and hides the error, hint and data views, so only the loader
            // is visible until the reply comes.
            showLoading();
            netErrorLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            // Asks for page 1 with five items, filtered by department and filter type; is_filter
            // is filterType as a decimal string, e.g. 0 becomes "0".
            HttpParams params = new HttpParams();
            params.put("keywords", keywords);
            params.put("count", "5");
            params.put("dept_id", deptId);
            params.put("page", "1");
            params.put("is_filter", filterType + "");
            params.put("addfamily", "1");
            // Response flag 0 tags this request for the base class callbacks.
            httpClient.post(ApiConstants.URL_RELATED_QUESTIONS, params, responseHandler, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because imageLoader is only assigned in initData.
        if (imageLoader != null) {
            imageLoader.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageLoader != null) {
            imageLoader.resume();
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("先搜索后提问");
        titleRightText.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onRequestSuccess(int responseFlag, String response) {
        super.onRequestSuccess(responseFlag, response);
        // The data layout is shown before parsing and hidden again in the catch block if the reply
        // cannot be parsed.
        dataLayout.setVisibility(View.VISIBLE);

        try {
            ProblemListResult data = ProblemDataParser.getInstance().parseProblemList(response);

            symptomInput = data.getSearchInput();

            // The ask button and its hint are shown only when canAsk is exactly "1"; any other
            // value, including null, hides both.
            if ("1".equals(data.getCanAsk())) {
                askDoctorButton.setVisibility(View.VISIBLE);
                askDoctorHintView.setVisibility(View.VISIBLE);
            } else {
                askDoctorButton.setVisibility(View.GONE);
                askDoctorHintView.setVisibility(View.GONE);
            }

            // Only a "jibing" reply updates diseaseId and diseaseTitle; other reply types keep the
            // old values but hide the link.
            if ("jibing".equals(data.getType())) {
                diseaseId = data.getDiseaseId();
                diseaseTitle = data.getDiseaseName();
                if (!TextUtils.isEmpty(diseaseTitle) && !TextUtils.isEmpty(diseaseId)) {

                    String desc = getResources().getString(R.string.layout_more_disease_caption, data.getDiseaseName());
                    NumberUtils.setColoredText(diseaseLinkView, desc, 1, getResources().getColor(R.color.header_bkg), 12);
                    diseaseLinkView.setVisibility(View.VISIBLE);
                } else {
                    diseaseLinkView.setVisibility(View.GONE);
                }
            } else {
                diseaseLinkView.setVisibility(View.GONE);
            }

            List<ProblemItem> itemList = data.getItems();
            List<DoctorInfo> expertList = data.getDoctorList();

            // An empty list marks a section as missing; with no questions, the question container
            // gets a single status row instead of question rows.
            boolean noSimilar = itemList.size() > 0 ? false : true;
            boolean noExpert = expertList.size() > 0 ? false : true;

            if (noSimilar) {

                String noDataText = "";

                // The status text is set only when the experts are missing too; when experts are
                // present, the inflated view keeps the text from its layout.
                TextView status = (TextView) layoutInflater.inflate(R.layout.item_load_status_view, null);
                if (noExpert) {
                    expertsContainer.setVisibility(View.GONE);
                    expertsTitleView.setVisibility(View.GONE);

                    noDataText = "没有其他人问到相关问题，您可以免费咨询或咨询专家\n";

                    status.setText(noDataText);
                }

                // Clears earlier rows so the status row is the only child.
                relatedQuestionsContainer.removeAllViews();
                relatedQuestionsContainer.addView(status);

            } else {

                // The experts section is hidden whenever the expert list is empty, in either
                // branch.
                if (noExpert) {
                    expertsContainer.setVisibility(View.GONE);
                    expertsTitleView.setVisibility(View.GONE);
                }

                for (int i = 0; i < itemList.size(); ++i) {

                    // Each row captures its own final item, so a tap opens the question that row
                    // shows.
                    final ProblemItem item = itemList.get(i);

                    View v = layoutInflater.inflate(R.layout.txt_state_child_layout, null);
                    TextView nameTxt = (TextView) v.findViewById(R.id.txt_child_name);
                    TextView countTxt = (TextView) v.findViewById(R.id.txt_child_count);
                    ImageView imgView = (ImageView) v.findViewById(R.id.img_apply_doc);
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RelatedQuestionListActivity.this, QuestionInforActivity.class);
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("questionId", item.getId());

                            startActivity(intent);
                            ActivityTransition.slideIn(RelatedQuestionListActivity.this);
                        }
                    });

                    nameTxt.setText(item.getTitle());
                    countTxt.setText(item.getCount());

                    String url = item.getImageUrl();

                    imageLoader.displayImage(imgView, url);

                    relatedQuestionsContainer.addView(v);

                }

            }

            // Builds one item_doctor_list row per expert; tapping a row opens
            // DoctorInfoTabActivity with that doctor's id and name.
            if (!noExpert) {
                for (int i = 0; i < expertList.size(); ++i) {

                    final DoctorInfo item = expertList.get(i);

                    // 专家列表
                    View convertView = layoutInflater.inflate(R.layout.item_doctor_list, null);
                    ImageView mImgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
                    ImageView mRepIcon = (ImageView) convertView.findViewById(R.id.img_reputation_icon);
                    TextView mTxtName = (TextView) convertView.findViewById(R.id.txt_doctor_name);
                    TextView mPraiseCount = (TextView) convertView.findViewById(R.id.txt_praise_count);
                    TextView mTxtFieldTag = (TextView) convertView.findViewById(R.id.txt_doctor_field_tag);
                    TextView mTxtHospital = (TextView) convertView.findViewById(R.id.txt_doctor_hospital);
                    TextView mTxtAcademic = (TextView) convertView.findViewById(R.id.txt_doctor_academic);
                    RatingBar mDoctorRate = (RatingBar) convertView.findViewById(R.id.doc_rate);

                    View trustedView = convertView.findViewById(R.id.txt_trusted);

                    // The trusted badge is made visible on every expert row.
                    trustedView.setVisibility(View.VISIBLE);

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RelatedQuestionListActivity.this, DoctorInfoTabActivity.class);
                            intent.putExtra("doctorId", item.id);
                            intent.putExtra("doctorName", item.name);
                            startActivity(intent);
                            ActivityTransition.slideIn(RelatedQuestionListActivity.this);
                        }
                    });

                    // 设置值
                    mTxtName.setText(item.name);
                    // An empty field tag hides its view instead of showing blank text.
                    if (TextUtils.isEmpty(item.fieldTag)) {
                        mTxtFieldTag.setVisibility(View.GONE);
                    } else {
                        mTxtFieldTag.setVisibility(View.VISIBLE);
                        mTxtFieldTag.setText(item.fieldTag);
                    }
                    mTxtHospital.setText(item.hospital);
                    mTxtAcademic.setText(item.academic);
                    // The praise count is wrapped in parentheses, e.g. 12 becomes "(12)".
                    mPraiseCount.setText("(" + item.praiseCount + ")");
                    // Reputation 1 selects rank_1; any other value falls back to rank_2.
                    if (item.reputation == 1) {
                        mRepIcon.setImageResource(R.drawable.rank_1);
                    } else {
                        mRepIcon.setImageResource(R.drawable.rank_2);
                    }
                    if (item.iconUrl.startsWith("http://")) {
                        imageLoader.displayImage(mImgIcon, item.iconUrl);
                    }
                    try {
                        // rate is a percentage string such as "95%"
                        mDoctorRate.setRating(NumberUtils.parseFloat(item.rate.substring(0, item.rate.length() - 1)) / (float) 20);
                    } catch (Exception e) {
                        mDoctorRate.setRating(5);
                    }

                    expertsContainer.addView(convertView);
                }
            }

        } catch (JSONException e) {
            // A reply that fails to parse replaces the data view with the parsing-error hint.
            hintText.setText(R.string.data_parsing_error);
            hintText.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }
}
