/*
 * Fetches one hospital's details using the "hosid" extra and fills in the name, the grade and four
 * labelled text rows. loadDetail posts request id 0 and sets requestingFlags[0]. onRequestSuccess
 * parses the response and fills the views. The network-error button reloads only while no request
 * is flagged as running.
 */
package com.ts.zys.ui.search.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.HospitalDetail;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.utils.NumberUtils;

/**
 * Hospital information list
 */
public class DoctorHospitalInfoActivity extends BaseActivity {

    public HospitalDetail hospital;
    private TextView name; // 医院名称
    private TextView grade;// 医院等级

    private TextView intro;// 医院介绍
    private TextView tel;// 医院电话
    private TextView addr;// 医院地址
    private TextView traffic;// 如何去医院
    /**
     * This colour is resolved once in initData and passed to every highlightText call.
     */
    private int highlight;

    private String hosid;

    @Override
    protected final void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void initData() {
        hosid = getIntent().getStringExtra("hosid");
        highlight = getResources().getColor(R.color.pink_theme_text_color_normal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_doctor_hospital_info);
        name = (TextView) findViewById(R.id.hsptl_name);
        grade = (TextView) findViewById(R.id.hsptl_grade);
        intro = (TextView) findViewById(R.id.medical_system);
        tel = (TextView) findViewById(R.id.hsptl_tel);
        addr = (TextView) findViewById(R.id.hsptl_addr);
        traffic = (TextView) findViewById(R.id.traffic_info);
        // The content is hidden under the loading view until onRequestSuccess makes it visible.
        dataLayout.setVisibility(View.GONE);
        showLoading();
        loadDetail();
    }

    @Override
    protected final void onViewClick(int viewId) {
        switch (viewId) {
        case R.id.view_neterror_tv_btn:
            if (!requestingFlags[0]) {
                netErrorLayout.setVisibility(View.GONE);
                showLoading();
                loadDetail();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onRequestSuccess(int id, String result) {
        // The content becomes visible for any response id, before parsing. A parse failure
        // therefore leaves the views visible with their earlier text, plus a toast.
        dataLayout.setVisibility(View.VISIBLE);
        switch (id) {
        case 0:
            try {
                dataLayout.setVisibility(View.VISIBLE);
                JsonParser.init();
                hospital = JsonParser.parseHospitalDetail(result);
                name.setText(hospital.getName());
                grade.setText(hospital.getGrade());
                // Each row is the label followed by the value, with the value's length passed
                // separately. Example: intro "abc" gives "医院简介：abc" and length 3. A null value
                // throws at length() and ends in the catch.
                NumberUtils.highlightText(intro, "医院简介：" + hospital.getIntro(), hospital
                        .getIntro().length(), highlight);
                NumberUtils.highlightText(tel, "医院电话：" + hospital.getPhone(), hospital.getPhone()
                        .length(), highlight);
                NumberUtils.highlightText(addr, "医院地址：" + hospital.getAddress(), hospital
                        .getAddress().length(), highlight);
                NumberUtils.highlightText(traffic, "怎么走：" + hospital.transport, hospital.transport
                        .length(), highlight);
            } catch (Exception e) {
                showToast("糟糕！数据解析有误");
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    private void loadDetail() {
        // The flag is set before posting so that the retry button ignores taps while this request
        // is running.
        requestingFlags[0] = true;
        com.a.a.e.a.b params = new com.a.a.e.a.b();
        params.a("hospital_id", hosid);
        httpClient.post("http://api.health.example/v3/hospital/hospital_detail", params, responseHandler, 0);
    }
}
