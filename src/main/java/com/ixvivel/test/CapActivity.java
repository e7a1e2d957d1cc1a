package com.ixvivel.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.R;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ixvivel.libs.views.TitleView;
import com.ixvivel.libs.zxing.CaptureActivity;

/**
 * 测试：扫码并显示结果（经由 ActivityResultHelper 取得 CaptureActivity 的结果）
 */
public class CapActivity extends Activity implements View.OnClickListener, ActivityResultHelper.OnResultListener {
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_test_cap);
        ((TitleView) findViewById(R.id.title_view)).addLeftImg().setTitle("CapActivity").setClick(this);
        tvResult = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The TitleView's left image closes the page.
        if (v.getId() == R.id.tv_title_left_img) {
            finish();
        } else if (v.getId() == R.id.btn_scan) {
            // The scan result comes back through onResult on this activity.
            ActivityResultHelper.with(this).startForResult(CaptureActivity.class, this);
        }
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // Only RESULT_OK reads the "result" extra. Any other code, including pressing back in the
        // scanner, shows 取消.
        tvResult.setText(resultCode == RESULT_OK ? data.getStringExtra("result") : "取消");
    }
}
