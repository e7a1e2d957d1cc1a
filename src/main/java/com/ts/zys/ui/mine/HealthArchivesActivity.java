/*
 * Shows and edits a user's health archives in one of three modes, chosen by the "type" extra: a
 * horizontally scrolling list fetched from the server, a single archive passed in, or one fresh
 * archive to create. Selecting a name card in the gallery makes it currentArchives, and fillViews
 * redraws every field, completion badge and report row from that object. Pickers and sub-screens
 * write their results back into currentArchives and then call fillViews again. The list fetch,
 * save, default toggle and delete are posted with request codes 0, 1, 2 and 3. handleJson applies
 * each response to archivesList, currentIndex and archivesCount.
 */
package com.ts.zys.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemLongClickListener;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.health.ArchivesNameAdapter;
import com.ts.zys.bean.ListResponse;
import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.bean.archives.ReportInfo;
import com.ts.zys.constants.archives.FertilityDict;
import com.ts.zys.constants.archives.GenderDict;
import com.ts.zys.constants.archives.MarriageDict;
import com.ts.zys.constants.archives.RelationDict;
import com.ts.zys.listener.OnTwoValueChangeListener;
import com.ts.zys.listener.OnValueChangeListener;
import com.ts.zys.listener.TwoButtonDoubleCallbacks;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.views.recyclerview.GalleryLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 健康档案主页
 *
 */
public class HealthArchivesActivity extends BaseActivity implements OnItemBeanClickListener<PatientInfo>, OnItemLongClickListener {


    /**
     * 健康档案滚动层
     */
    private RecyclerView recyclerView;
    /**
     * 滚动布局管理
     */
    private GalleryLayoutManager galleryLayoutManager;
    /**
     * 设置默认
     */
    private TextView defaultView;
    /**
     * 姓名
     */
    TextView nameView;
    /**
     * 性别
     */
    TextView genderView;
    /**
     * 年龄
     */
    TextView ageView;
    /**
     * 与患者的关系
     */
    TextView relationshipView;
    /**
     * 婚育状况
     */
    TextView marriageView;
    /**
     * 生育状况
     */
    TextView fertilityView;
    /**
     * 身高和体重显示
     */
    TextView heightWeightView;
    /**
     * 药物过敏史
     */
    TextView drugAllergyView;
    /**
     * 手术史
     */
    TextView surgeryView;
    /**
     * 慢性病史
     */
    TextView chronicView;
    /**
     * 食物过敏史
     */
    TextView foodAllergyView;
    /**
     * 个人习惯
     */
    TextView habitView;
    /**
     * 基本信息完成状态
     */
    TextView baseInfoStatusView;
    /**
     * 健康信息完成状态
     */
    TextView healthInfoStatusView;
    /**
     * 其他信息完成状态
     */
    TextView otherInfoStatusView;
    /**
     * 基本信息布局
     */
    private View baseInfoLayout;
    /**
     * 健康相关布局
     */
    private View healthInfoLayout;
    /**
     * 其他信息布局
     */
    private View otherInfoLayout;
    /**
     * 删除
     */
    View deleteView;
    /**
     * 报告单布局列表
     */
    private LinearLayout reportLayout;
    /**
     * 档案列表adapter
     */
    ArchivesNameAdapter archivesAdapter;
    /**
     * 当前档案
     */
    PatientInfo currentArchives;
    /**
     * 从哪里进入
     * 1000 = 新建档案（只显示档案字段） 1001 = 查看单个档案 1002（默认）= 档案列表（查询档案信息，显示全部信息）
     */
    private int entryType;
    /**
     * 当前索引
     */
    int currentIndex;
    /**
     * 体重
     */
    int weight;
    /**
     * 身高
     */
    int height;
    /**
     * 档案是否被设为默认
     */
    private boolean defaultChanged;
    /**
     * 删除模式
     */
    boolean deleteMode;
    /**
     * 档案数量
     */
    private int archivesCount;

    /**
     * 档案列表
     */
    List<PatientInfo> archivesList;

    /**
     * Inflates the page layout and then builds views, pickers and the first data load;
     * initListeners branches on entryType and may read currentArchives, both of which initData
     * fills from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_health_archives_layout);
        initListeners();
    }

    /**
     * Reads the launch extras. "type" defaults to 1002 (list mode), "archives" is the archive
     * shown in 1001 mode, and "count" seeds archivesCount, which gates deletion. When the intent
     * is null, all three keep their field defaults.
     */
    @Override
    protected final void initData() {
        if (getIntent() != null) {
            entryType = getIntent().getIntExtra("type", 1002);
            currentArchives = (PatientInfo) getIntent().getSerializableExtra("archives");
            archivesCount = getIntent().getIntExtra("count", 0);
        }
    }

    @Override
    protected final void initViews() {
        titleText.setText("健康档案");
        titleRightIcon.setVisibility(View.GONE);
    }

    /**
     * Besides registering clicks, this looks up every view, builds the five pickers and then sets
     * up the page for the entry mode. It must therefore run after the layout is inflated and
     * before any click can reach doClickAction.
     */
    @Override
    protected final void initListeners() {
        baseLayout.setBackgroundColor(0xFFF4F4F4);
        recyclerView = find(R.id.act_health_archives_rv_name);
        defaultView = find(R.id.act_health_archives_tv_default);
        galleryLayoutManager = new GalleryLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        galleryLayoutManager.setItemTransformer(new GalleryLayoutManager.ItemTransformer() {
            @Override
            public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
                // Shrinks cards by their distance from the centre: fraction 0 gives scale 1,
                // fraction 0.5 gives 0.9, and fraction 1 gives 0.8.
                float scale = 1 - 0.2f * Math.abs(fraction);
                item.setScaleX(scale);
                item.setScaleY(scale);
            }
        });
        galleryLayoutManager.attach(recyclerView);
        recyclerView.setLayoutManager(galleryLayoutManager);
        archivesAdapter = new ArchivesNameAdapter(this);
        archivesAdapter.setOnItemBeanClickListener(this);
        archivesAdapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(archivesAdapter);
        // Selection is the single place where the gallery position becomes currentArchives and
        // currentIndex, so clicks, arrows and deletes all move the selection through
        // setSelectedPosition.
        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                currentArchives = archivesAdapter.getItem(position);
                currentIndex = position;
                // Leaving delete mode on a selection change keeps the delete button from staying
                // visible for an archive other than the one that was long-pressed.
                if (deleteMode) {
                    deleteMode = false;
                    deleteView.setVisibility(View.GONE);
                }
                fillViews();
            }
        });
        nameView = find(R.id.act_health_archives_tv_name);
        genderView = find(R.id.act_health_archives_tv_gender);
        ageView = find(R.id.act_health_archives_tv_age);
        relationshipView = find(R.id.act_health_archives_tv_relationship);
        heightWeightView = find(R.id.act_health_archives_tv_height_weight);
        marriageView = find(R.id.act_health_archives_tv_marriage_status);
        fertilityView = find(R.id.act_health_archives_tv_fertility_status);
        baseInfoLayout = find(R.id.act_health_archives_ll_base_info);
        healthInfoLayout = find(R.id.act_health_archives_ll_health_info);
        otherInfoLayout = find(R.id.act_health_archives_ll_other_info);
        deleteView = find(R.id.act_health_archives_delete);
        baseInfoStatusView = find(R.id.act_health_archives_base_info_status);
        healthInfoStatusView = find(R.id.act_health_archives_health_info_status);
        otherInfoStatusView = find(R.id.act_health_archives_other_info_status);
        click(defaultView);
        click(deleteView);
        click(R.id.act_health_archives_ll_name);
        click(R.id.act_health_archives_ll_age);
        click(R.id.act_health_archives_ll_gender);
        click(R.id.act_health_archives_ll_relationship);
        click(R.id.act_health_archives_ll_marriage_status);
        click(R.id.act_health_archives_ll_fertility_status);
        click(R.id.act_health_archives_ll_height_weight);
        click(R.id.act_health_archives_ll_drug_allergy_history);
        click(R.id.act_health_archives_ll_surgery_history);
        click(R.id.act_health_archives_ll_chronic_history);
        click(R.id.act_health_archives_ll_food_allergy_history);
        click(R.id.act_health_archives_ll_personal_habit);
        click(R.id.act_health_archives_tv_add);
        click(R.id.act_health_archives_iv_left_arrow);
        click(R.id.act_health_archives_fl_base_info);
        click(R.id.act_health_archives_fl_health_info);
        click(R.id.act_health_archives_fl_other_info);
        saveView = find(R.id.act_health_archives_tv_save);
        click(saveView);
        initDatePicker();
        initGenderPicker();
        initRelationshipPicker();
        initMarriagePicker();
        initFertilityPicker();
        drugAllergyView = find(R.id.act_health_archives_tv_drug_allergy_history);
        surgeryView = find(R.id.act_health_archives_tv_surgery_history);
        chronicView = find(R.id.act_health_archives_tv_chronic_history);
        foodAllergyView = find(R.id.act_health_archives_tv_food_allergy_history);
        habitView = find(R.id.act_health_archives_tv_personal_habit);
        LinearLayout nameLayout = find(R.id.act_health_archives_ll_name_list);
        LinearLayout extLayout = find(R.id.act_health_archives_ll_ext_info);
        reportLayout = find(R.id.act_health_archives_ll_report);
        // In create mode the name list, extra info and reports are hidden, and a blank archive
        // flagged as new is edited directly. Its name is left unset, so the name field starts
        // empty.
        if (entryType == 1000) {//新增档案
            nameLayout.setVisibility(View.GONE);
            extLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            currentArchives = new PatientInfo();
            currentArchives.setCreate(true);//默认添加的是新建的档案
            fillViews();
        } else if (entryType == 1001) {//查看单个档案
            nameLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            fillViews();
        } else {
            // List mode loads the user's archives with request code 0. handleJson builds
            // archivesList from the response, so the list stays null until that response arrives.
            boolean requesting = beginRequestWithLoading(0);
            if (requesting) {
                com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                params.put("uid", application.userInfo.uid);
                params.put("has_ext", 1); //是否需要获取该用户的其余信息 1-需要 0-不需要
                params.put("has_history", 1);//是否需要获取历史病例
                HttpClient2.post("https://app.health-service.example/kuaiwen/patientinfo/ls", params, 0, this, application);
            }

        }
    }

    /**
     * 填充控件
     */
    final void fillViews() {
        // Every field is rendered from currentArchives, so a null archive leaves the previous
        // contents on screen.
        if (currentArchives != null) {
            // The placeholder name "新建" given to new list entries is shown as empty. The base-info
            // badge then reads incomplete, and the save check asks for a name.
            nameView.setText(TextUtils.equals("新建", currentArchives.getName()) ? "" : currentArchives.getName());
            ageView.setText(currentArchives.getBirth_date());
            // A code of 0 means not chosen and renders as empty text; any other code is turned
            // into its label through the matching dictionary.
            genderView.setText(currentArchives.getGender() == 0 ? "" : GenderDict.getInstance().getGenderString(currentArchives.getGender()));
            relationshipView.setText(currentArchives.getRelation() == 0 ? "" : RelationDict.getInstance().getKey(currentArchives.getRelation()));
            marriageView.setText(currentArchives.getMarriage() == 0 ? "" : MarriageDict.getInstance().getKey(currentArchives.getMarriage()));
            fertilityView.setText(currentArchives.getFertility() == 0 ? "" : FertilityDict.getInstance().getKey(currentArchives.getFertility()));
            //身高体重
            StringBuilder sb = new StringBuilder();
            // Height 170 and weight 60 give "170CM 60kg"; height 0 and weight 60 give " 60kg";
            // both 0 give an empty string, which marks the other-info section incomplete.
            if (currentArchives.getHeight() > 0) {
                sb.append(currentArchives.getHeight()).append("CM");
            }
            if (currentArchives.getWeight() > 0) {
                sb.append(" ").append(currentArchives.getWeight()).append("kg");
            }
            heightWeightView.setText(sb.toString());
            // Only the exact string "y" counts as default; any other value, including null, shows
            // the toggle unselected.
            if (TextUtils.equals("y", currentArchives.getIs_defalut())) {
                defaultView.setSelected(true);
            } else {
                defaultView.setSelected(false);
            }
            // The save button is shown while the archive is still unsaved (isCreate). Saved
            // archives are changed through the immediate update posted by the default toggle
            // instead.
            if (currentArchives.isCreate()) {
                saveView.setVisibility(View.VISIBLE);
            } else {
                saveView.setVisibility(View.GONE);
            }
            // History fields go through setValueText, so empty values show a grey "暂无" with an
            // arrow instead of blank text.
            setValueText(drugAllergyView, currentArchives.getAllergy_drug());
            setValueText(chronicView, currentArchives.getDisease_chronic());
            setValueText(surgeryView, currentArchives.getSurgery());
            setValueText(foodAllergyView, currentArchives.getAllergy_contact());
            setValueText(habitView, currentArchives.getHabits());
            //完成情况显示
            setCompletionStatus(baseInfoStatusView,
                    nameView,
                    genderView,
                    ageView,
                    relationshipView);
            // This badge checks the raw history strings, because their views never show empty text
            // once setValueText has filled in "暂无".
            setCompletionStatus(healthInfoStatusView,
                    currentArchives.getDisease_chronic()
                    , currentArchives.getSurgery()
                    , currentArchives.getAllergy_drug()
                    , currentArchives.getAllergy_contact());
            // The other-info badge mixes displayed text (height/weight, marriage, fertility, where
            // an unset code renders as "") with the raw habits string.
            setCompletionStatus(otherInfoStatusView, heightWeightView.getText().toString()
                    , marriageView.getText().toString()
                    , fertilityView.getText().toString()
                    , currentArchives.getHabits());
            // Report rows are rebuilt only when the report layout is visible, and the 1000 and
            // 1001 modes hide it during setup.
            if (reportLayout.getVisibility() == View.VISIBLE) {//显示报告单布局时添加报告单信息
                addReports(currentArchives);
            }
        }
    }

    /**
     * 设置病史
     *
     * @param textView
     * @param history
     */
    private void setValueText(TextView textView, String history) {
        // An empty or null history switches to the grey colour and the "暂无" placeholder; otherwise
        // the normal dark text colour is restored, since the same view is reused across archives.
        if (TextUtils.isEmpty(history)) {
            textView.setTextColor(Color.parseColor("#b5b5b5"));
            history = "暂无";
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_black_333333));
        }
        // The trailing "  >" leaves two spaces of padding, and its last character, the ">", is
        // covered by the centred arrow image span set below.
        SpannableString spannableString = new SpannableString(history + "  >");
        //SpannableString对象设置图文混排
        spannableString.setSpan(new CenteredImageSpan(this, R.drawable.ic_arrows_right),
                spannableString.length() - 1,
                spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * 与文字垂直居中的图片
     */
    final class CenteredImageSpan extends ImageSpan {

        /**
         * Loads the arrow drawable by resource id; draw below uses its bounds to centre it on the
         * text line.
         */
        public CenteredImageSpan(Context context, final int drawableRes) {
            super(context, drawableRes);
        }

        @Override
        public final void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
            final Drawable drawable = getDrawable();
            final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the drawable on the middle of the glyph box rather than the baseline.
            // Example: baseline y=100, ascent -30 and descent 8 give a middle of (108+70)/2=89; a
            // drawable with bottom 20 is shifted to 79, so it spans 79 to 99.
            final int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;

            // Save and restore keep the translation from leaking into the drawing of the rest of
            // the text.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * 初始化日期
     */
    TimePickerView datePicker;

    /**
     * The picker opens 18 years before today, and dates can be chosen from 150 years ago up to
     * today (a year offset of 0 keeps the current date as the maximum).
     */
    private void initDatePicker() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar defaultDate = Calendar.getInstance();
        defaultDate.add(Calendar.YEAR, -18);
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -150);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 0);
        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is stored as "yyyy-MM-dd" both in the age view and in the
                // archive, and the save request sends that string unchanged.
                ageView.setText(dateFormatter.format(date));
                currentArchives.setBirth_date(dateFormatter.format(date));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_health_archives_time, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF888888)
                .setTextColorCenter(0xFF000000) // 设置选中项的颜色
                .setLineSpacingMultiplier(1.5f) // 设置两横线上下间隔
                .setDate(defaultDate)//设置初始时间
                .setRangDate(minDate, maxDate)//设置可选时间的范围
                .setDecorView(null)
                .build();
    }

    /**
     * 性别
     */
    OptionsPickerView genderPicker;

    /**
     * 与患者的关系
     */
    OptionsPickerView relationshipPicker;

    /**
     * 婚育状况
     */
    OptionsPickerView marriagePicker;
    /**
     * 生育状况
     */
    OptionsPickerView fertilityPicker;
    /**
     * 性别选择列表
     */
    List<String> genderOptions = new ArrayList<String>() {{
        // Option strings double as lookup keys. A picked index becomes its string and then a
        // stored code through the matching dictionary, and reopening a picker maps the code back
        // to a string and finds its position with indexOf.
        add("女");
        add("男");
        add("其他");
    }};
    /**
     * 与患者关系选择列表
     */
    List<String> relationshipOptions = new ArrayList<String>() {{
        add("父子");
        add("父女");
        add("母子");
        add("母女");
        add("本人");
        add("夫妻");
        add("亲戚");
        add("朋友");
        add("恋人");
        add("叔父");
        add("其他");
    }};
    /**
     * 婚姻选择列表
     */
    List<String> marriageOptions = new ArrayList<String>() {{
        add("未婚");
        add("已婚");
        add("分居");
        add("离异");
        add("丧偶");
        add("复婚");
    }};
    /**
     * 生育选择列表
     */
    List<String> fertilityOptions = new ArrayList<String>() {{
        add("未生育");
        add("已生育");
    }};

    /**
     * 初始化性别选择器
     */
    private void initGenderPicker() {
        // Builds the gender picker once. Each later selection writes the chosen gender code into
        // whichever archive is current at that moment.
        genderPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int option2, final int options3, final View v) {

                // options1 is the row picked in the single column, taken from genderOptions;
                // fillViews then re-renders the label and the base-info badge.
                currentArchives.setGender(GenderDict.getInstance().getGenderCode(genderOptions.get(options1)));
                fillViews();
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_health_archives_options, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {

                    }
                })
                .setDividerColor(0xFF888888)
                .setContentTextSize(21)
                .setSelectOptions(0)
                .build();
        // A single column: the second and third option lists are null.
        genderPicker.setNPicker(genderOptions, null, null);

    }

    /**
     * 初始化患者关系选择列表
     */
    private void initRelationshipPicker() {
        // Same pattern as the gender picker, but it stores a relation code through RelationDict.
        relationshipPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int option2, final int options3, final View v) {

                currentArchives.setRelation(RelationDict.getInstance().getCode(relationshipOptions.get(options1)));
                fillViews();
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_health_archives_options, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {

                    }
                })
                .setDividerColor(0xFF888888)
                .setContentTextSize(21)
                .setSelectOptions(0)
                .build();
        relationshipPicker.setNPicker(relationshipOptions, null, null);

    }

    /**
     * 初始化婚育状态选择列表
     */
    private void initMarriagePicker() {
        // Stores the picked marriage state as a MarriageDict code.
        marriagePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int option2, final int options3, final View v) {
                currentArchives.setMarriage(MarriageDict.getInstance().getCode(marriageOptions.get(options1)));
                fillViews();
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_health_archives_options, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {

                    }
                })
                .setDividerColor(0xFF888888)
                .setContentTextSize(21)
                .setSelectOptions(0)
                .build();
        marriagePicker.setNPicker(marriageOptions, null, null);
    }

    /**
     * 初始化生育状态选择列表
     */
    private void initFertilityPicker() {
        // Stores the picked fertility state as a FertilityDict code.
        fertilityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int option2, final int options3, final View v) {
                currentArchives.setFertility(FertilityDict.getInstance().getCode(fertilityOptions.get(options1)));
                fillViews();
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_health_archives_options, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {

                    }
                })
                .setDividerColor(0xFF888888)
                .setContentTextSize(21)
                .setSelectOptions(0)
                .build();
        fertilityPicker.setNPicker(fertilityOptions, null, null);
    }

    /**
     * 保存
     */
    private TextView saveView;

    @Override
    @Instrumented
    public void onClick(View view) {
        // The VdsAgent hook runs first, and the click is then handled by view id in doClickAction.
        VdsAgent.onClick(this, view);
        doClickAction(view.getId());
    }

    /**
     * Handles every registered click by view id after the base class has had its turn. Ids not
     * listed here fall through unchanged.
     */
    @Override
    protected void doClickAction(final int id) {
        super.doClickAction(id);
        switch (id) {
            case R.id.act_health_archives_iv_left_arrow://点击左箭头显示上一个
                // The arrow only steps back one card; at index 0 nothing happens. currentIndex
                // itself is updated by the selection listener, not here.
                if (currentIndex - 1 >= 0) {
                    galleryLayoutManager.setSelectedPosition(currentIndex - 1);
                    recyclerView.smoothScrollToPosition(currentIndex - 1);
                }
                break;
            case R.id.act_health_archives_fl_base_info:
                // Toggles a section open or closed. The status badge shows a down arrow once the
                // section is collapsed and an up arrow once it is expanded.
                boolean showBaseInfo = baseInfoLayout.getVisibility() == View.VISIBLE;
                baseInfoLayout.setVisibility(showBaseInfo ? View.GONE : View.VISIBLE);
                baseInfoStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, showBaseInfo ? R.drawable.ic_arrow_down_gray : R.drawable.ic_arrow_up_gray, 0);
                break;
            case R.id.act_health_archives_fl_health_info:
                boolean showHealthInfo = healthInfoLayout.getVisibility() == View.VISIBLE;
                healthInfoLayout.setVisibility(showHealthInfo ? View.GONE : View.VISIBLE);
                healthInfoStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, showHealthInfo ? R.drawable.ic_arrow_down_gray : R.drawable.ic_arrow_up_gray, 0);
                break;
            case R.id.act_health_archives_fl_other_info:
                boolean showOtherInfo = otherInfoLayout.getVisibility() == View.VISIBLE;
                otherInfoLayout.setVisibility(showOtherInfo ? View.GONE : View.VISIBLE);
                otherInfoStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, showOtherInfo ? R.drawable.ic_arrow_down_gray : R.drawable.ic_arrow_up_gray, 0);
                break;
            case R.id.act_health_archives_delete://删除档案
                // Deletion needs more than one saved archive (archivesCount) and a current archive
                // that has already been saved, so the last saved archive or an unsaved draft
                // cannot be removed here.
                if (archivesCount > 1 && !currentArchives.isCreate()) {
                    // Gender code 2 selects the pronoun "她"; any other code, including unset,
                    // selects "他".
                    DialogUtils.showDialog(this, "确定要删除" + (currentArchives.getGender() == 2 ? "她" : "他") + "的健康档案吗？", "确定", "取消", new TwoButtonDoubleCallbacks() {
                                @Override
                                public void onLeftBtnClick(final Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightBtnClick(final Dialog dialog) {
                                    dialog.dismiss();
                                    // The right button confirms; the request uses the id of
                                    // whichever archive is current when the button is pressed.
                                    deleteArchives(currentArchives.getId());
                                }
                            }
                    );
                }
                break;
            case R.id.act_health_archives_tv_add://新增档案
                // New archives are appended at the end, so a flagged last entry means a draft
                // already exists, and only one draft is allowed at a time.
                if (archivesList.get(archivesList.size() - 1).isCreate()) {
                    DialogUtils.showDialog(this, "您有一个未保存的档案，无法新建档案！");
                } else {
                    currentArchives = new PatientInfo();
                    currentArchives.setCreate(true);//默认添加的是新建的档案
                    currentArchives.setName("新建");
                    currentArchives.setIs_defalut("n");
                    // The draft is appended, pushed to the adapter and selected. currentIndex is
                    // set directly as well, because the scroll may not report a selection before
                    // fillViews runs.
                    archivesList.add(currentArchives);
                    archivesAdapter.setData(archivesList);
                    galleryLayoutManager.setSelectedPosition(archivesList.size() - 1);
                    recyclerView.smoothScrollToPosition(archivesList.size() - 1);
                    currentIndex = archivesList.size() - 1;
                    fillViews();
                }
                break;
            case R.id.act_health_archives_tv_default://设为默认
                // defaultChanged records that the archive was just turned into the default. A
                // later successful save or update then clears the flag on every other list entry.
                boolean selected = !defaultView.isSelected();
                defaultView.setSelected(selected);
                String def = selected ? "y" : "n";
                defaultChanged = selected;
                currentArchives.setIs_defalut(def);
                // For a saved archive the change is posted at once as request code 2; for a draft
                // it travels with the save request through is_defalut.
                if (!currentArchives.isCreate()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("is_defalut", String.valueOf(def));
                    updateArchives(currentArchives.getId(), params);
                }
                break;
            case R.id.act_health_archives_ll_name://名字
                // The name screen gets the trimmed visible name, which is empty for the
                // placeholder, and its result replaces the archive name.
                Navigator.toHealthArchivesSetName(this, nameView.getText().toString().trim(), new OnValueChangeListener<String>() {
                    @Override
                    public void onChange(final String sourceValue, final String currentValue) {
                        currentArchives.setName(currentValue);
                        fillViews();
                    }
                });
                break;
            case R.id.act_health_archives_ll_age://出生日期
                // The picker opens on the stored birth date when it parses as yyyy-MM-dd. If
                // parsing fails, the picker keeps whatever date it last held; with no date it
                // opens 18 years back.
                if (!TextUtils.isEmpty(currentArchives.getBirth_date())) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(currentArchives.getBirth_date()));
                        datePicker.setDate(calendar);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, -18);
                    datePicker.setDate(calendar);
                }
                datePicker.show(find(id));
                break;
            case R.id.act_health_archives_ll_gender://性别
                // An unset gender (0) preselects the first row; otherwise the stored code is
                // mapped back through GenderDict to its row.
                if (currentArchives.getGender() != 0) {
                    genderPicker.setSelectOptions(genderOptions.indexOf(GenderDict.getInstance().getGenderString(currentArchives.getGender())));
                } else {
                    genderPicker.setSelectOptions(0);
                }
                genderPicker.show(find(id));
                break;
            case R.id.act_health_archives_ll_relationship://与患者的关系
                if (currentArchives.getRelation() != 0) {
                    relationshipPicker.setSelectOptions(relationshipOptions.indexOf(RelationDict.getInstance().getKey(currentArchives.getRelation())));
                } else {
                    relationshipPicker.setSelectOptions(0);
                }
                relationshipPicker.show(find(id));
                break;
            case R.id.act_health_archives_ll_drug_allergy_history://过敏药物
                // Each history row passes its own kind number and current text to the shared
                // editing screen; the returned currentValue replaces that field and the view is
                // redrawn.
                Navigator.toHealthInfo(this, 1002, currentArchives.getAllergy_drug(), new OnValueChangeListener<String>() {
                    @Override
                    public void onChange(final String sourceValue, final String currentValue) {
                        currentArchives.setAllergy_drug(currentValue);
                        fillViews();
                    }
                });
                break;
            case R.id.act_health_archives_ll_marriage_status://婚育状态
                if (currentArchives.getMarriage() != 0) {
                    marriagePicker.setSelectOptions(marriageOptions.indexOf(MarriageDict.getInstance().getKey(currentArchives.getMarriage())));
                } else {
                    marriagePicker.setSelectOptions(0);
                }
                marriagePicker.show(find(id));
                break;
            case R.id.act_health_archives_ll_height_weight://身高体重
                // The picker receives the stored height and weight, and its callback passes the
                // new pair as its last two arguments.
                Navigator.toSelectHeightWeight(this, currentArchives.getHeight(), currentArchives.getWeight(), new OnTwoValueChangeListener<Integer, Integer>() {
                    @Override
                    public void onChange(final Integer height1, final Integer weight1, final Integer height2, final Integer weight2) {
                        // The archive's height and weight are what the save request sends.
                        // They are set only through this picker.
                        height = height2;
                        weight = weight2;
                        currentArchives.setHeight(height2);
                        currentArchives.setWeight(weight2);
                        fillViews();
                    }
                });
                break;
            case R.id.act_health_archives_ll_food_allergy_history://过敏食物
                Navigator.toHealthInfo(this, 1003, currentArchives.getAllergy_contact(), new OnValueChangeListener<String>() {
                    @Override
                    public void onChange(final String sourceValue, final String currentValue) {
                        currentArchives.setAllergy_contact(currentValue);
                        fillViews();
                    }
                });
                break;
            case R.id.act_health_archives_ll_chronic_history://慢性病
                Navigator.toHealthInfo(this, 1000, currentArchives.getDisease_chronic(), new OnValueChangeListener<String>() {
                    @Override
                    public void onChange(final String sourceValue, final String currentValue) {
                        currentArchives.setDisease_chronic(currentValue);
                        fillViews();
                    }
                });
                break;
            case R.id.act_health_archives_ll_surgery_history://手术史
                Navigator.toHealthInfo(this, 1001, currentArchives.getSurgery(), new OnValueChangeListener<String>() {
                    @Override
                    public void onChange(final String sourceValue, final String currentValue) {
                        currentArchives.setSurgery(currentValue);
                        fillViews();
                    }
                });
                break;
            case R.id.act_health_archives_ll_personal_habit://个人习惯
                Navigator.toHealthInfo(this, 1004, currentArchives.getHabits(), new OnValueChangeListener<String>() {
                    @Override
                    public void onChange(final String sourceValue, final String currentValue) {
                        currentArchives.setHabits(currentValue);
                        fillViews();
                    }
                });
                break;
            case R.id.act_health_archives_ll_fertility_status://生育状态
                if (currentArchives.getFertility() != 0) {
                    fertilityPicker.setSelectOptions(fertilityOptions.indexOf(FertilityDict.getInstance().getKey(currentArchives.getFertility())));
                } else {
                    fertilityPicker.setSelectOptions(0);
                }
                fertilityPicker.show(find(id));
                break;
            case R.id.act_health_archives_tv_save://保存
                // Required fields are checked in order: name, gender, birth date, relation. The
                // first one missing shows a toast and stops the save before any request is made.
                if (TextUtils.isEmpty(nameView.getText().toString().trim())) {
                    showToast("请输入姓名");
                    return;
                }
                if (currentArchives.getGender() == 0) {
                    showToast("请选择性别");
                    return;
                }
                if (TextUtils.isEmpty(currentArchives.getBirth_date())) {
                    showToast("请选择出生日期");
                    return;
                }
                if (currentArchives.getRelation() == 0) {
                    showToast("请选择患者关系");
                    return;
                }
                // Creation is sent as request code 1 with the required fields always included;
                // handleJson takes the new id from the response.
                boolean requesting = beginRequestWithLoading(1);
                if (requesting) {
                    com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                    params.put("uid", application.userInfo.uid);
                    params.put("name", currentArchives.getName());
                    params.put("gender", currentArchives.getGender());
                    params.put("birth_date", currentArchives.getBirth_date());
                    params.put("relation", currentArchives.getRelation());
                    // Optional fields are sent only when set (a non-empty string, a non-zero code,
                    // or a positive size), so unset values are left out of the request.
                    if (!TextUtils.isEmpty(currentArchives.getDisease_chronic())) {
                        params.put("disease_chronic", currentArchives.getDisease_chronic());
                    }
                    if (!TextUtils.isEmpty(currentArchives.getSurgery())) {
                        params.put("surgery", currentArchives.getSurgery());
                    }
                    if (!TextUtils.isEmpty(currentArchives.getAllergy_drug())) {
                        params.put("allergy_drug", currentArchives.getAllergy_drug());
                    }
                    if (!TextUtils.isEmpty(currentArchives.getAllergy_contact())) {
                        params.put("allergy_contact", currentArchives.getAllergy_contact());
                    }
                    if (currentArchives.getMarriage() != 0) {
                        params.put("marriage", currentArchives.getMarriage());
                    }
                    if (currentArchives.getFertility() != 0) {
                        params.put("fertility", currentArchives.getFertility());
                    }
                    if (currentArchives.getWeight() > 0) {
                        params.put("weight", currentArchives.getWeight());
                    }
                    if (currentArchives.getHeight() > 0) {
                        params.put("height", currentArchives.getHeight());
                    }
                    if (!TextUtils.isEmpty(currentArchives.getHabits())) {
                        params.put("habits", currentArchives.getHabits());
                    }
                    // The default flag is always sent. It is "n" for drafts made by the add button
                    // and unset for drafts made in create mode unless the toggle was pressed.
                    params.put("is_defalut", currentArchives.getIs_defalut());
                    HttpClient2.post("https://sso.health-service.example/api/patient/edit", params, 1, HealthArchivesActivity.this, application);
                }
                break;
        }
    }

    /**
     * 修改档案
     */
    private void updateArchives(String id, Map<String, String> extParams) {
        // Edits an existing archive by id as request code 2 and posts only when tryBeginRequest
        // returns true.
        boolean requesting = tryBeginRequest(2, true, "正在修改档案...");
        if (requesting) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("uid", application.userInfo.uid);
            params.put("id", id);
            // The caller's fields are merged after uid and id, so a single request can carry any
            // subset of editable fields.
            params.put(extParams);
            HttpClient2.post("https://sso.health-service.example/api/patient/edit", params, 2, HealthArchivesActivity.this, application);
        }
    }

    @Override
    protected void handleJson(final int requestCode, final String json) {
        super.handleJson(requestCode, json);
        if (requestCode == 0) {
            ListResponse<PatientInfo> response = JSONObject.parseObject(json, new TypeReference<ListResponse<PatientInfo>>() {
            });
            if (response != null) {
                archivesList = response.getList();
                // An empty list, or a null response below, is replaced by a single draft named
                // "新建", so the gallery never starts without a card to edit.
                if(ObjectUtils.isEmptyList(archivesList)){
                    archivesList = new ArrayList<>();
                    currentArchives = new PatientInfo();
                    currentArchives.setCreate(true);//默认添加的是新建的档案
                    currentArchives.setName("新建");
                    currentArchives.setIs_defalut("n");
                    archivesList.add(currentArchives);
                }
            } else {
                archivesList = new ArrayList<>();
                currentArchives = new PatientInfo();
                currentArchives.setCreate(true);//默认添加的是新建的档案
                currentArchives.setName("新建");
                currentArchives.setIs_defalut("n");
                archivesList.add(currentArchives);
            }
            // Here the count includes any placeholder draft, while the delete path below leaves
            // drafts out.
            archivesCount = archivesList.size();
            archivesAdapter.setData(archivesList);
        } else if (requestCode == 1) {//创建档案成功
            showToast("创建档案成功");
            if (archivesList != null) {
                archivesCount = archivesList.size();
            }
            try {
                // The new id is read from the "info" object. If parsing fails, the archive is
                // still marked saved below, but without an id.
                JSONObject jsonObject = JSONObject.parseObject(json);
                String data = jsonObject.getString("info");
                JSONObject valueObject = JSONObject.parseObject(data);
                String id = valueObject.getString("id");
                currentArchives.setId(id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            currentArchives.setCreate(false);
            fillViews();
            // In create mode the archive is now saved, so finish skips the unsaved prompt and
            // returns it as the result.
            if (entryType == 1000) {//新增档案时创建成功，直接关闭页面
                dismissLoading();
                finish();
                return;
            }
            // Only the saved entry at currentIndex keeps its default flag. For example, with three
            // archives, index 1 saved as default leaves entries 0 and 2 with "n".
            if (entryType == 1002 && archivesList != null && defaultChanged) {
                //取消其他档案的默认状态
                for (int i = 0; i < archivesList.size(); i++) {
                    if (i != currentIndex) {
                        archivesList.get(i).setIs_defalut("n");
                    }
                }
                defaultChanged = false;
            }
        } else if (requestCode == 2) {
            showToast("修改档案成功");
            // Clears the other defaults only when the toggle turned this archive on; turning it
            // off leaves defaultChanged false and the others untouched.
            if (entryType == 1002 && archivesList != null && defaultChanged) {
                //取消其他档案的默认状态
                for (int i = 0; i < archivesList.size(); i++) {
                    if (i != currentIndex) {
                        archivesList.get(i).setIs_defalut("n");
                    }
                }
                defaultChanged = false;
            }
        } else if (requestCode == 3) {//删除档案
            showToast("删除档案成功");
            // In single-archive mode the page closes at once; finish then sees no unsaved archive
            // and returns a null archive as the result.
            if (entryType == 1001) {//查看单个档案时直接关闭页面
                currentArchives = null;
                dismissLoading();
                finish();
                return;
            }else if(entryType == 1002) {
                if (archivesList != null) {
                    // The current entry is removed, and the selection moves to the same index, or
                    // one back if it was the last. Example: with three archives, deleting index 2
                    // leaves two and selects index 1; deleting index 0 selects the new index 0.
                    archivesList.remove(currentIndex);
                    //处理索引
                    if (archivesList.isEmpty()) {//如果列表上没有数据了，默认添加新的item，即新建健康档案
                        currentArchives = new PatientInfo();
                        currentArchives.setCreate(true);//默认添加的是新建的档案
                        currentArchives.setName("新建");
                        currentArchives.setIs_defalut("n");
                        archivesList.add(currentArchives);
                        archivesAdapter.setData(archivesList);
                        galleryLayoutManager.setSelectedPosition(archivesList.size() - 1);
                        recyclerView.smoothScrollToPosition(archivesList.size() - 1);
                        currentIndex = 0;
                    } else {
                        archivesAdapter.setData(archivesList);
                        int index = currentIndex < archivesList.size() ? currentIndex : currentIndex - 1;
                        if (index >= 0 && index < archivesList.size()) {
                            currentArchives = archivesList.get(index);
                            galleryLayoutManager.setSelectedPosition(index);
                            recyclerView.smoothScrollToPosition(index);
                            currentIndex = index;
                        }
                    }
                    //更新档案数量，不计未保存的新建档案
                    archivesCount = archivesList.size();
                    // A trailing draft is left out of the count, so it cannot make deletion
                    // possible when only one saved archive remains.
                    if (archivesList.get(archivesList.size() - 1).isCreate()) {
                        archivesCount--;
                    }
                    fillViews();
                }
            }
        }

    }

    /**
     * Tapping a card only centres it; the gallery's selection listener then updates
     * currentArchives and redraws.
     */
    @Override
    public void onItemClick(final View parent, final int position, final PatientInfo item) {
        //点击-》居中
        galleryLayoutManager.setSelectedPosition(position);
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onItemLongClick(final View parent, final int position) {
        // Long press opens delete mode once, and only when the current archive is saved and more
        // than one saved archive is counted.
        if (!deleteMode && !currentArchives.isCreate() && archivesCount > 1) {
            deleteMode = true;
            deleteView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Before closing, this checks for an unsaved draft. In list mode it looks at the last entry,
     * where the add button and the empty-list fallback put drafts; in the other modes it checks
     * currentArchives.
     */
    @Override
    public void finish() {
        PatientInfo createdArchives = null;
        if (entryType == 1002) {//档案列表页，判断最后一个档案是否未保存
            if (ObjectUtils.noEmptyList(archivesList)) {
                createdArchives = archivesList.get(archivesList.size() - 1);
            }
        } else {
            createdArchives = currentArchives;
        }
        if (createdArchives != null && createdArchives.isCreate()) {
            DialogUtils.showDialog(this, "您还有未保存的档案，确定退出吗？", "确定", "取消", new TwoButtonDoubleCallbacks() {
                @Override
                public void onLeftBtnClick(final Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(final Dialog dialog) {
                    dialog.dismiss();
                    // Confirming exits through the base finish without setting a result, so the
                    // draft is discarded.
                    HealthArchivesActivity.super.finish();
                }
            });
        } else {
            // With nothing unsaved, the current archive goes back to the caller as an OK result
            // under the same "archives" key used to launch the page.
            Intent data = new Intent();
            data.putExtra("archives", currentArchives);
            setResult(RESULT_OK, data);
            super.finish();
        }

    }

    /**
     * Re-centres the gallery on currentIndex when the page comes back, for example after returning
     * from the name or history screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (galleryLayoutManager != null && recyclerView != null) {
            galleryLayoutManager.setSelectedPosition(currentIndex);
            recyclerView.smoothScrollToPosition(currentIndex);
        }
    }

    /**
     * 根据各字段当前状态判断信息是否完善
     *
     * @param baseInfoView
     * @param fields
     */
    private static void setCompletionStatus(TextView baseInfoView, TextView... fields) {
        // A section counts as complete only if every listed view shows non-empty text; the first
        // empty view sets the red "未完善" badge and stops the check.
        for (TextView textView : fields) {
            if (TextUtils.isEmpty(textView.getText())) {
                baseInfoView.setText("未完善");
                baseInfoView.setTextColor(0xFFE85252);
                return;
            }
        }
        baseInfoView.setText("已完善");
        baseInfoView.setTextColor(0xFF666666);
    }

    /**
     * 根据各字段当前状态判断信息是否完善
     *
     * @param baseInfoView
     * @param fields
     */
    private static void setCompletionStatus(TextView baseInfoView, String... fields) {
        // Same rule applied to raw values: a null or empty string marks the section incomplete.
        // With no arguments, the section counts as complete.
        for (String textView : fields) {
            if (TextUtils.isEmpty(textView)) {
                baseInfoView.setText("未完善");
                baseInfoView.setTextColor(0xFFE85252);
                return;
            }
        }
        baseInfoView.setText("已完善");
        baseInfoView.setTextColor(0xFF666666);
    }

    /**
     * 添加报告单 item
     *
     * @param currentArchives
     */
    private void addReports(PatientInfo currentArchives) {
        // Rebuilds the report rows from scratch. At most four reports (record, physical, film,
        // exam) are considered, and a report is included only when it exists with status "show".
        reportLayout.removeAllViews();
        List<ReportInfo> items = new ArrayList<>();
        if (currentArchives.getRecord() != null && TextUtils.equals(currentArchives.getRecord().getStatus(), "show")) {//病历
            items.add(currentArchives.getRecord());
        }
        if (currentArchives.getPhysical() != null && TextUtils.equals(currentArchives.getPhysical().getStatus(), "show")) {//体检表
            items.add(currentArchives.getPhysical());
        }
        if (currentArchives.getFilm() != null && TextUtils.equals(currentArchives.getFilm().getStatus(), "show")) {//影像检查表
            items.add(currentArchives.getFilm());
        }
        if (currentArchives.getExam() != null && TextUtils.equals(currentArchives.getExam().getStatus(), "show")) {//化验表
            items.add(currentArchives.getExam());
        }
        List<ReportInfo> noReportItems = new ArrayList<>();
        // Reports with at least one copy come first and empty ones follow, each group keeping its
        // order. Example: record 0, physical 2, film 0, exam 1 give physical, exam, record, film.
        for (ReportInfo record : items) {
            if (record.getNum() > 0) {
                addReportView(record);
            } else {
                noReportItems.add(record);
            }
        }

        for (ReportInfo record : noReportItems) {
            addReportView(record);
        }
    }

    /**
     * 添加报告单 view
     *
     * @param record
     */
    private void addReportView(ReportInfo record) {
        // Inflates one report row, shows the report name and its copy count, and appends the row
        // to reportLayout.
        View report = layoutInflater.inflate(R.layout.layout_health_archives_report, null);
        TextView nameView = report.findViewById(R.id.layout_health_archives_report_name);
        nameView.setText(record.getName());
        TextView reportNumView = report.findViewById(R.id.layout_health_archives_report_num);
        // The count is formatted with the CHINA locale, for example 3 becomes "3份".
        reportNumView.setText(String.format(Locale.CHINA, "%d份", record.getNum()));
        if (record.getNum() > 0) {
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                }
            });
        } else {
            // A report with no copies is greyed out and made unclickable.
            nameView.setTextColor(0xFFDDDDDD);
            report.setClickable(false);
        }
        // Each row has a fixed height from the x108 dimension and a top margin from x30.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.x108));
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.x30);
        reportLayout.addView(report, layoutParams);
    }

    /**
     * 删除档案
     */
    private void deleteArchives(String id) {
        // Removal is sent as an edit with status "del" under request code 3, and handleJson then
        // drops the entry at currentIndex.
        if (beginRequestWithLoading(3)) {
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("uid", application.userInfo.uid);
            params.put("id", id);
            params.put("status", "del");
            HttpClient2.post("https://sso.health-service.example/api/patient/edit", params, 3, HealthArchivesActivity.this, application);
        }
    }

}
