/*
 * Looks up a doctor from the QR code id passed as the "qrcode_id" extra, and lets the user add
 * that doctor as a local doctor. initData posts the lookup as request 0, sending the user's uid or
 * "0" for a guest. handleJson either fills the doctor card and keeps the doctor's uid or switches
 * to the empty state. The confirm button requires login and a bound phone. It then posts the add
 * as request 1 with the user code, doctor uid and cached province and city. Its success sets
 * RESULT_OK and finishes the activity.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

/**
 * 添加本地医生
 */
public class AddDoctorsActivity extends BaseActivity {
    private FrameLayout infoLayout;
    private TextView confirmButton;
    /**
     * Overwritten in initData by getStringExtra, which yields null when the extra is absent;
     * TextUtils.isEmpty treats null and empty alike.
     */
    private String qrcodeId = "";
    private ImageView doctorPic;
    private TextView emptyText;
    private String city;
    private String province;

    /**
     * Stays empty until a lookup reply with a parsable "docinfo" stores the doctor's uid.
     */
    private String doctorUid = "";

    @Override
    protected final void initTitle() {
        titleText.setText("添加医生好友");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        infoLayout = (FrameLayout) findViewById(R.id.act_add_my_doctors_fla);
        confirmButton = (TextView) findViewById(R.id.act_add_my_doctors_tv_comfirm);
        emptyText = (TextView) findViewById(R.id.act_add_my_doctors_tv_empty);
        confirmButton.setOnClickListener(this);

    }

    @Override
    protected final void initData() {
        qrcodeId = getIntent().getStringExtra("qrcode_id");
        // Unlike the empty-string defaults used elsewhere, missing location values stay null here
        // and are sent as such with the add request.
        province = cacheHelper.getStringData("province", null);
        city = cacheHelper.getStringData("myCity", null);


        // Without a code id no lookup is made, and the screen keeps whatever visibility the layout
        // declares.
        if (!TextUtils.isEmpty(qrcodeId) && !requestingFlags[0]){
            requestingFlags[0]=true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("code_id", qrcodeId);

            if (application.loggedIn) params.put("uid", application.userInfo.uid);
            else params.put("uid", "0");

            HttpClient2.post("https://api.app.example/v8/center/get_local_doctor", params, 0, this);
        }


    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case R.id.act_add_my_doctors_tv_comfirm:
                // A guest is sent to login with a toast, and a logged-in user without a bound
                // phone is sent to bind one; only then does the add request go out.
                if (application.loggedIn) {
                    if(application.userInfo.phoneBound){
                        if (!requestingFlags[1]) {
                            requestingFlags[1] = true;
                            showLoading();
                            HttpParams params = new HttpParams();
                            params.put("user_code", application.userInfo.userCode);
                            params.put("doc_id", doctorUid);
                            params.put("province", province);
                            params.put("city", city);

                            if (application.loggedIn) params.put("uid", application.userInfo.uid);
                            else params.put("uid", "0");

                            HttpClient2.post("https://api.app.example/v8/center/local_doctor_add", params, 1, this);
                        }
                    }else{
                        Navigator.toBindPhoneActivity(this);
                    }

                } else {
                    Navigator.toLogin(this);
                    showToast("您还没有登录，请您先登录");
                }
                break;
        }
    }

    @Override
    protected final void handleJson(int requestId, String result) {
        super.handleJson(requestId, result);
        Logger.i("AddDoctorsActivity",result);
        switch (requestId) {
            case 0:
                String type = JSONObject.parseObject(result).getString("type");
                // A "type" of "0" means no doctor matches the code, so the card and confirm button
                // are hidden and the empty text is shown.
                if ("0".equals(type)) {
                    showToast("查不到相关医生的信息");
                    confirmButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                }else{
                    // Any failure while reading "docinfo" or its fields lands in the catch and
                    // shows the same empty state as type "0".
                    try {
                        confirmButton.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        String docInfo = JSONObject.parseObject(result).getString("docinfo");
                        String face = JSONObject.parseObject(docInfo).getString("face");
                        String deptShow = JSONObject.parseObject(docInfo).getString("dept_show");
                        String realname = JSONObject.parseObject(docInfo).getString("realname");
                        String clinic = JSONObject.parseObject(docInfo).getString("clinic");
                        String hosName = JSONObject.parseObject(docInfo).getString("hos_name");
                        // Kept for the confirm click, which sends it as doc_id.
                        doctorUid = JSONObject.parseObject(docInfo).getString("uid");
                        TextView name = (TextView) findViewById(R.id.act_add_my_doctors_name);
                        name.setText(realname);
                        TextView duty = (TextView) findViewById(R.id.act_add_my_doctors_office);
                        duty.setText(clinic);
                        TextView hospital = (TextView) findViewById(R.id.act_add_my_doctors_tv_hospital_name);
                        hospital.setText(hosName);
                        TextView dept = (TextView) findViewById(R.id.act_add_my_doctors_hospital_dept);
                        dept.setText(deptShow);

                        doctorPic = (ImageView) findViewById(R.id.act_add_my_doctors_iv_pic);
                        ImageLoader.getInstance().displayImage(face, doctorPic);
                    }catch (Exception e){
                        showToast("查不到相关医生的信息");
                        infoLayout.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);

                    }

                }
                break;
            case 1:
                // Tells the caller that a doctor was added before closing.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
        // The content layout must be set before initView, because its findViewById calls and the
        // click listener need the views to exist.
        setContentLayout(R.layout.act_add_my_doctors_layout);
        initView();
	}
}
