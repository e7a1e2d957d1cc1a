package com.ts.zys.ui.search.doctor;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.DoctorInfo3;

/**
 * 医生主页：上方医生头部，下方标签页（简介、咨询记录、患者评价、礼物，以及感谢）。
 * 标签页是本 ActivityGroup 里的 Activity，收到的 intent 原样转给它们（doctorId、doctorName、docid、from），
 * 它们直接读写这里的静态头部视图与 doctorInfo（由简介页加载后写入）。
 */
public class DoctorInfoTabActivity extends ActivityGroup implements View.OnClickListener {

    /**
     * These fields are static and shared with the tab activities. Opening another doctor page
     * replaces them all.
     */
    public static DoctorInfo3 doctorInfo;
    /** 礼物总数，礼物与感谢列表据此判断是否还有下一页 */
    public static String giftTotal;

    public static View headerLayout;
    public static View tabContainer;
    public static View tabGroup;
    public static View introTab;
    public static View consultRecordsTab;
    public static View commentTab;
    public static View giftTab;
    public static View thankIcon;
    public static View consultButton;
    public static View followButton;
    public static ImageView doctorAvatar;
    public static TextView hospitalView;
    public static TextView departmentView;
    public static TextView feeView;
    public static TextView scoreView;
    public static TextView phoneView;
    public static TextView consultNumView;
    public static TextView giftCountView;

    private ViewGroup tabContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info_tab);
        // Clear the previous doctor's data, so tabs never show it before the intro tab loads this
        // doctor.
        doctorInfo = null;
        giftTotal = "0";
        // Every static view must be assigned before showTab below, because the tab activities read
        // them as soon as they start.
        headerLayout = findViewById(R.id.doctor_header_layout);
        tabContainer = findViewById(R.id.doctor_tab_container);
        tabGroup = findViewById(R.id.doctor_tab_group);
        introTab = findViewById(R.id.doctor_tab_intro);
        consultRecordsTab = findViewById(R.id.doctor_tab_consult_records);
        commentTab = findViewById(R.id.doctor_tab_comment);
        giftTab = findViewById(R.id.doctor_tab_gift);
        thankIcon = findViewById(R.id.doctor_thank_icon);
        consultButton = findViewById(R.id.doctor_consult_button);
        followButton = findViewById(R.id.doctor_follow_button);
        doctorAvatar = (ImageView) findViewById(R.id.doctor_avatar);
        hospitalView = (TextView) findViewById(R.id.doctor_name_text);
        departmentView = (TextView) findViewById(R.id.doctor_title_text);
        feeView = (TextView) findViewById(R.id.office_info_layout);
        scoreView = (TextView) findViewById(R.id.hospital_info_layout);
        phoneView = (TextView) findViewById(R.id.doctor_phone_text);
        consultNumView = (TextView) findViewById(R.id.doctor_consult_num_text);
        giftCountView = (TextView) findViewById(R.id.doctor_gift_count_text);
        tabContent = (ViewGroup) findViewById(R.id.doctor_tab_content);
        findViewById(R.id.title_tv_back).setOnClickListener(this);
        introTab.setOnClickListener(this);
        consultRecordsTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        thankIcon.setOnClickListener(this);
        // The title falls back to a fixed text when no doctorName is passed.
        String name = getIntent().getStringExtra("doctorName");
        ((TextView) findViewById(R.id.title_center_tv)).setText(name == null ? "医生主页" : name);
        showTab(introTab, "DoctorIntroActivity");
    }

    /**
     * The activity name must be a class in this package. It also serves as the
     * LocalActivityManager id, so there is one id per tab class.
     */
    private void showTab(View tab, String activityName) {
        // Showing the thank page deselects all four tabs, since thankIcon matches none of them.
        introTab.setSelected(tab == introTab);
        consultRecordsTab.setSelected(tab == consultRecordsTab);
        commentTab.setSelected(tab == commentTab);
        giftTab.setSelected(tab == giftTab);
        // The incoming intent is copied, so every extra reaches the tab unchanged.
        Intent intent = new Intent(getIntent()).setClassName(this,
                DoctorInfoTabActivity.class.getPackage().getName() + "." + activityName);
        View view = getLocalActivityManager().startActivity(activityName, intent).getDecorView();
        // Only one tab's window is ever attached. The old view is removed before the new one is
        // added.
        tabContent.removeAllViews();
        tabContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_tv_back) {
            finish();
        } else if (v == introTab) {
            showTab(v, "DoctorIntroActivity");
        } else if (v == consultRecordsTab) {
            showTab(v, "DoctorConsultRecordsActivity");
        } else if (v == commentTab) {
            showTab(v, "DoctorPatientsCommentActivity");
        } else if (v == giftTab) {
            showTab(v, "DoctorGiftActivity");
        } else if (v == thankIcon) {
            showTab(v, "DoctorThankActivity");
        }
    }
}
