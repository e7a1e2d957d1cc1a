/*
 * Shows one hospital's grade, phone, address and introduction, fetched from the server when the
 * screen opens and when the retry button is tapped. The launch intent gives either a hospital id
 * or, when "from" is "2", a name that is searched together with the current area. An empty
 * response falls back to the name, address and phone passed in the intent, while a failed parse
 * shows an error hint instead. Taps open the hospital's doctor list or a route screen built from
 * the launch intent.
 */
package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.HospitalDetail;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.search.JsonParser;

/**
 * 医院信息
 */
public class HospitalInfoActivity extends BaseActivity {

    private LinearLayout contentLayout; // 除加载失败和加载时，该布局应为显示状态
    private TextView nameText;
    private TextView gradeText;
    private TextView doctorListLink; // 查看所有医生
    private LinearLayout routeLayout; // 路线查看区域布局
    private LinearLayout phoneLayout; // 电话查看区域布局
    private TextView phoneText;
    private LinearLayout addressLayout; // 地址查看区域布局
    private TextView addressText;
    private LinearLayout introLayout; // 简介查看区域布局
    private TextView introText;

    private HospitalDetail detail;
    private String phone;
    private String address;
    private String grade;
    private String intro;
    private String hospitalId;
    /**
     * This default is replaced in initData by the "from" extra, which is null when the extra is
     * missing. A null value then matches neither "1" nor "2".
     */
    private String from = "1";
    private String hospitalName;
    private String hospitalAddress;
    private String hospitalPhone;

    @Override
    protected final void initData() {
        Intent intent = getIntent();

        hospitalId = intent.getStringExtra("hospitalId");

        from = intent.getStringExtra("from");

        hospitalName = intent.getStringExtra("hospitalName");

        hospitalAddress = intent.getStringExtra("hospitalAddress");
        hospitalPhone = intent.getStringExtra("hospitalPhone");
    }

    @Override
    protected final void initTitle() {
        titleText.setText(R.string.hospital_info);
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
        // Reads the parsed detail. This link is shown only after a successful parse and is hidden
        // in the empty-response fallback.
        case R.id.tv_doctor_list:
            Intent intent = new Intent(this, DoctorListActivity.class);

            intent.putExtra("title", hospitalName);
            intent.putExtra("hid", detail.getHid());
            intent.putExtra("areaid", detail.getAreaId());

            startActivity(intent);
            break;
        case R.id.view_neterror_tv_btn: // 加载失败时，根据情况重新加载数据
            loadDetail();
            break;
        case R.id.ll_route:
            // The route screen gets the launch intent itself, with all its hospital extras,
            // retargeted by class name.
            intent = getIntent();

            intent.setClassName(this, "com.ts.zys.ui.gotodoctor.BMapSearchRouteActivity");
            // A "from" of "2" maps to route type "0", and any other value, null included, maps to
            // "2".
            if ("2".equals(from)) {
                intent.putExtra("type", "0");
            } else {
                intent.putExtra("type", "2");
            }
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * 加载医院详情
     */
    private void loadDetail() {
        showLoading();

        netErrorLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        // Replaces the title set in initTitle each time a load starts.
        titleText.setText("医院详情");
        HttpParams params = new HttpParams();

        // When "from" is "2", the hospital is looked up by name, narrowed by area only if one is
        // set. In every other case it is looked up by id.
        if ("2".equals(from)) {
            params.put("hospital_keyword", hospitalName);

            if (!TextUtils.isEmpty(AppState.area)) {
                params.put("area_id", AppState.area);
            }
        } else {
            params.put("hospital_id", hospitalId);
        }

        httpClient.post("http://api.example/v3/hospital/hospital_detail", params, responseHandler, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_doctor_hospital_info);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        nameText = (TextView) findViewById(R.id.tv_hospital_name);
        gradeText = (TextView) findViewById(R.id.tv_hospital_grade);
        doctorListLink = (TextView) findViewById(R.id.tv_doctor_list);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);

        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressText = (TextView) findViewById(R.id.tv_address);

        introLayout = (LinearLayout) findViewById(R.id.ll_intro);
        introText = (TextView) findViewById(R.id.tv_intro);

        routeLayout = (LinearLayout) findViewById(R.id.ll_route);

        doctorListLink.setOnClickListener(this);

        routeLayout.setOnClickListener(this);

        loadDetail();
    }

    @Override
    protected final void onRequestSuccess(int requestType, String response) {
        super.onRequestSuccess(requestType, response);

        // 返回为空时，用传入的医院信息显示
        if (TextUtils.isEmpty(response)) {
            contentLayout.setVisibility(View.VISIBLE);

            nameText.setText(hospitalName);
            gradeText.setVisibility(View.GONE);

            doctorListLink.setVisibility(View.GONE);

            introLayout.setVisibility(View.GONE);
            addressText.setText(hospitalAddress);

            // With no phone, a placeholder text is shown and no phone icon is added.
            if (hospitalPhone == null || "".equals(hospitalPhone)) {
                phoneText.setText("暂无");
            } else {
                phoneText.setText(hospitalPhone);
                phoneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
            }

            return;
        }

        try {
            JsonParser.init();

            detail = JsonParser.parseHospitalDetail(response);

            // 未找到该医院详情
            if (detail == null) {
                hintText.setText("暂无该医院信息");

                hintText.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                return;
            }

            contentLayout.setVisibility(View.VISIBLE);

            // 传入的医院名称不为空时显示
            if (!TextUtils.isEmpty(hospitalName)) {
                nameText.setText(hospitalName);
            }

            grade = detail.getGrade();
            phone = detail.getPhone();
            address = detail.getAddress();
            intro = detail.getIntro();

            // Placeholder grade values are treated like an empty grade, and the grade label is
            // hidden.
            if (TextUtils.isEmpty(grade) || "暂无".equals(grade) || "其他".equals(grade)) {
                gradeText.setVisibility(View.GONE);
            } else {
                gradeText.setText(grade);
            }

            // 简介
            if (TextUtils.isEmpty(intro)) {
                introLayout.setVisibility(View.GONE);
            } else {
                introText.setText(intro);
            }

            // 地址
            if (TextUtils.isEmpty(address)) {
                addressLayout.setVisibility(View.GONE);
            } else {
                addressText.setText(address);
            }

            // 电话
            if (TextUtils.isEmpty(phone)) {
                phoneLayout.setVisibility(View.GONE);
            } else {
                phoneText.setText(phone);
                phoneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
            }

            // from 为 "1" 时不显示查看医生列表
            if ("1".equals(from)) {
                doctorListLink.setVisibility(View.GONE);
            } else {
                doctorListLink.setVisibility(View.VISIBLE);
                doctorListLink.setText(Html.fromHtml("<u>查看医院所有的医生>></u>"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            hintText.setText(R.string.tip_http_request_error);
            hintText.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }
}
