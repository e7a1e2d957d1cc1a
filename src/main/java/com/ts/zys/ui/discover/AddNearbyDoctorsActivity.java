/*
 * Shows a nearby doctor passed in the intent and drives a friend request to that doctor. If the
 * user is logged in with a bound phone, initViews fills the card and sends a status check as
 * action 0. Its numeric reply sets the button text and the applied and isAdded flags. A tap on the
 * button then opens a P2P chat when the doctor is already added. It sends an add request as action
 * 1 when none has been made and the phone is bound, and it opens phone binding when the phone is
 * not bound. Province and city from preferences go with the add request.
 */
package com.ts.zys.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.store.NearbyDoctor;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.ImChatActivity;

/**
 * 填写验证信息界面
 */

public class AddNearbyDoctorsActivity extends BaseActivity {
    /**
     * Read from the "NearbyDoctorBean" extra; initViews dereferences it without a null check, so
     * it must be set before initViews runs.
     */
    private NearbyDoctor doctor;
    private TextView actionButton;
    private ImageView avatar;

    /**
     * 是否已添加为好友
     */
    private boolean isAdded;
    /**
     * Set by status 1 or 2 or by a successful add, and it blocks any further add request.
     */
    private boolean applied;//是否已经申请,
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_add_my_doctors_layout);
        initViews();
    }

    @Override
    protected final void initData() {
        doctor = (NearbyDoctor) getIntent().getSerializableExtra("NearbyDoctorBean");
        province = preferences.getStringData("province", null);
        city = preferences.getStringData("myCity", null);
    }


    @Override
    protected final void handleClick(int viewId) {
        super.handleClick(viewId);
        switch (viewId) {
            case R.id.act_add_my_doctors_tv_comfirm:
                if (isAdded) {   //已加好友
                    Intent intent = new Intent(this, ImChatActivity.class);
                    // Chat account is "doc" plus the doctor id; for example, id 15 gives "doc15".
                    intent.putExtra("account","doc"+doctor.getId());
                    intent.putExtra("title",doctor.getDoctorName());
                    intent.putExtra("type",SessionTypeEnum.P2P);
                    startActivity(intent);
                    finish();
                }
                else {
                    // When a request was made but the doctor has not accepted, a tap does nothing.
                    if (!applied) {   //未申请
                        if (session.user.phoneBound) {
                            // Flag 1 stops a second add request while one is in flight; this class
                            // sets it but never clears it.
                            if (!loadingFlags[1]) {
                                loadingFlags[1] = true;
                                showLoading();
                                HttpParams params = new HttpParams();
                                params.put("user_code", session.user.userCode);
                                params.put("doc_id", doctor.getId());
                                params.put("province", province);
                                params.put("city", city);
                                params.put("from","local_list");
                                HttpClient2.post("https://api.example/v8/center/local_doctor_add", params, 1, this);
                            }
                        }
                        else {    //未绑定
                            Navigator.toBindPhoneActivity(this);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected final void onRequestResult(int action, String data) {
        super.onRequestResult(action, data);
        Logger.e(data);
        switch (action) {
            case 0:
                // The reply must be a plain integer string, or parseInt throws; values other than
                // 1, 2 and 3 leave the button unchanged.
                switch (Integer.parseInt(data)) {
                    case 1:  //已经申请，医生同意后即可添加成功
                        applied = true;
                        actionButton.setText("已经申请，医生同意后即可添加成功");
                        break;
                    case 2:  //已添加，点击咨询
                        actionButton.setText("已添加，点击咨询");
                        applied = true;
                        isAdded = true;
                        break;
                    case 3:  //医生未同意
                        actionButton.setText("医生未同意");
                        // Status 3 leaves both flags false, but the disabled grey button can no
                        // longer be tapped.
                        actionButton.setEnabled(false);
                        actionButton.setBackgroundColor(0xffc3c3c3);
                        break;
                }
                break;
            // A successful add puts the page in the same state as status 1.
            case 1:   //点击添加返回，电话号码已绑定
                applied = true;
                actionButton.setText("已经申请，医生同意后即可添加成功");
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleView.setText("添加医生好友");
        rightButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initViews() {
        actionButton = (TextView) findViewById(R.id.act_add_my_doctors_tv_comfirm);
        actionButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.act_add_my_doctors_name)).setText(doctor.getDoctorName());
        ((TextView) findViewById(R.id.act_add_my_doctors_office)).setText(doctor.getClinic());//诊所
        ((TextView) findViewById(R.id.act_add_my_doctors_tv_hospital_name)).setText(doctor.getHospitalName());//医院名称
        ((TextView) findViewById(R.id.act_add_my_doctors_hospital_dept)).setText(doctor.getDeptName());//部门名称
        avatar = (ImageView) findViewById(R.id.act_add_my_doctors_iv_pic);
        // The avatar is loaded with the session's shared image options.
        ImageLoader.getInstance().displayImage(doctor.getFace(), avatar,session.imageOptions);
        // When logged out or the phone is unbound, no check is sent, so the button keeps its
        // layout text and both flags stay false.
        if (session.loggedIn && session.user.phoneBound) {    //检查医生是否已经申请
            HttpParams params = new HttpParams();
            params.put("user_code", session.user.userCode);
            params.put("doc_id", doctor.getId());
            HttpClient2.post("https://api.example/v8/center/check_local_doctor", params, 0, this);
        }
    }


}
