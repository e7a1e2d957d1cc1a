/*
 * Cancels a booking whose id arrives as the "id" intent extra, using a reason the user types. The
 * confirm tap checks both values and posts them as request 0 with the user's uid, or "0" for a
 * guest. A successful reply sets RESULT_OK and finishes the activity.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 取消预约
 */
public class  CancelMyBookingsActivity extends BaseActivity {
    private EditText reasonEdit;
    private String bookingId = "";
    private String reason = "";

    @Override
    protected final void initTitle() {
        titleText.setText("取消预约");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        reasonEdit = (EditText) findViewById(R.id.act_cancel_my_booking_et_contents);
        findViewById(R.id.act_cancel_my_bookings_tv_comfirm).setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        bookingId = getIntent().getStringExtra("id");
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case R.id.act_cancel_my_bookings_tv_comfirm:
                // The flag is checked before validation but set only after both checks pass, so a
                // rejected tap can be retried while a tap during a pending request does nothing.
                if (!requestingFlags[0]) {
                    // Trimming makes a reason of only spaces count as empty.
                    reason = reasonEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(reason)) {
                        showToast("请输入取消的原因");
                        return;
                    }
                    // A missing "id" extra leaves bookingId null, which this check also rejects.
                    if (TextUtils.isEmpty(bookingId)) {
                        showToast("未知原因，返回重试");
                        return;
                    }
                    requestingFlags[0] = true;
                    showLoading();
                    HttpParams params = new HttpParams();
                    if (application.loggedIn) params.put("uid", application.userInfo.uid);
                    else params.put("uid", "0");

                    params.put("id", bookingId);
                    params.put("reason", reason);


                    HttpClient2.post("https://api.app.example/v8/center/yuyue_del", params, 0, this);
                }
                break;
        }
    }

    @Override
    protected final void handleJson(int requestId, String result) {
        super.handleJson(requestId, result);
        switch (requestId) {
            case 0:
                // RESULT_OK lets the calling screen know the booking was cancelled.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_cancel_my_bookings_layout);
        initView();
    }
}
