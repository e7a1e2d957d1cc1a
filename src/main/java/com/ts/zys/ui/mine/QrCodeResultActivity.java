/*
 * Shows the outcome of a QR-code scan, taken from a QRCodeBean passed in the intent. It shows an
 * optional message and an optional action button. The button opens the bean's URL in the in-app
 * browser, or a doctor list page when no URL is given. A return button closes the screen.
 */
package com.ts.zys.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.libs.views.TitleView;
import com.ts.zys.BaseWhiteActivity;
import com.ts.zys.R;
import com.ts.zys.bean.QRCodeBean;
import com.ts.zys.ui.Navigator;

public class QrCodeResultActivity extends BaseWhiteActivity {

    private QRCodeBean qrCodeBean;

    @Override
    protected final void initData() {
        // Null when the extra is missing. Only the return button is then wired up.
        qrCodeBean = getIntent().getParcelableExtra("QRCodeResult");
    }

    @Override
    protected final void setupTitle(TitleView titleView) {
        titleView.addLeftImg().setTitle("扫描结果");
    }

    @Override
    protected final void showLoadingView() {
        // This hook is where the views get bound. The return button is registered before the null
        // check, so it works even without a bean.
        baseLayout.setBackgroundColor(0xFFF6F6F6);
        click(R.id.act_qrcode_return);

        if (qrCodeBean == null)return;

        TextView mFindSameDoctor = find(R.id.act_qrcode_find_same_doctor);
        // An empty or missing button text hides the button, so it never becomes clickable.
        if (TextUtils.isEmpty(qrCodeBean.getButton_show())){
            mFindSameDoctor.setVisibility(View.GONE);
        }else {
            mFindSameDoctor.setText(qrCodeBean.getButton_show());
            click(mFindSameDoctor);
        }

        TextView mTitleTv = find(R.id.act_qrcode_result_tv);
        if (TextUtils.isEmpty(qrCodeBean.getTitle_msg())){
            mTitleTv.setVisibility(View.GONE);
        }else {
            mTitleTv.setText(qrCodeBean.getTitle_msg());
        }
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.act_qrcode_return:
                finish();
                break;
            case R.id.act_qrcode_find_same_doctor:
                // Only reachable once a bean exists, since the button is registered after the null
                // check. An empty button URL falls back to the doctor list page.
                Navigator.toAPPWeb(this, TextUtils.isEmpty(qrCodeBean.getButton_show_url()) ?
                        "http://m.example/app/site/doctor/list_doctor" : qrCodeBean.getButton_show_url(), null);
                break;
        }
    }

    @Override
    protected final int getContentLayoutId() {
        return R.layout.act_qrcode_result_layout;
    }
}
