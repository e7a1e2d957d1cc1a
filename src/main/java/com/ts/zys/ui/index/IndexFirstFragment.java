/*
 * Shows the first index page with a personal doctor entry whose bottom margin is a sixth of the
 * screen height. Tapping the entry opens the personal doctor web page for a logged-in user and the
 * login screen otherwise. The base onCreateView calls initViews once before the content layout
 * exists, and onCreateView calls it again after setContentLayout.
 */
package com.ts.zys.ui.index;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

public class IndexFirstFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView contentImage;
    private TextView personalDoctorText;

    @Override
    protected final void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is only set after the base call returns, so the null guard in initViews skips
        // the first, premature call.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.frag_tab_index_first_page);
        initViews();
        return rootView;
    }

    @Override
    protected final void initViews() {
        // 基类 onCreateView 先调用一次，此时内容布局尚未加载；onCreateView 中 setContentLayout 之后再调用
        if (rootView == null) return;
        DisplayMetrics dm = new DisplayMetrics();//初始化一个 dm 对象用来存储获取到的屏幕尺寸
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取并存储屏幕尺寸到 dm 中

        contentImage = (ImageView) rootView.findViewById(R.id.frag_tab_index_first_page_iv_content);
        personalDoctorText = (TextView) rootView.findViewById(R.id.frag_tab_index_first_page_tv_personldr);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) personalDoctorText.getLayoutParams();
        // Sets the bottom margin to one sixth of the screen height; a 1920px-tall display gives
        // 320px.
        params.setMargins(0, 0, 0, dm.heightPixels / 6);
        personalDoctorText.setLayoutParams(params);

        personalDoctorText.setOnClickListener(this);
    }

    @Override
    protected final void initTitle() {
        rightImage.setVisibility(View.GONE);
        // An alpha of 00 makes the title bar background fully transparent.
        titleLayout.setBackgroundColor(Color.parseColor("#00ff0000"));
    }

    @Override
    protected final void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.frag_tab_index_first_page_tv_personldr:
                // Guests are routed to login, and the web page opens only when app.loggedIn is
                // set.
                if (app.loggedIn) {
                    Navigator.toAPPWeb(activity, "http://m.app.example/site/user/app_index_jump", "我的私人医生");
                } else {
                    Navigator.toLogin(activity);
                }
                break;
        }
    }
}
