package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.search.Banner;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;

import java.util.List;

/**
 * 旧版首页推荐条的点击：需要登录的先登录，否则用网页打开链接，并去掉“新”标记
 */
class BannerClickListener implements View.OnClickListener {
    private final TabSearchActivity activity;
    private final Banner banner;
    private final List<Banner> banners;

    BannerClickListener(TabSearchActivity activity, Banner banner, List<Banner> banners) {
        this.activity = activity;
        this.banner = banner;
        this.banners = banners;
    }

    @Override
    public void onClick(View v) {
        // Only a banner marked need-login (1) stops a logged-out user. The link is then not
        // opened, and the login page is shown instead.
        if (banner.getNeedLogin() == 1 && !activity.application.loggedIn) {
            ToastUtils2.showShort(activity, "请先登录");
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            Intent intent = new Intent(activity, SearchWebViewActivity.class);
            intent.putExtra("link", banner.getUrl());
            intent.putExtra("type", 7);
            activity.startActivity(intent);
            // The new mark is cleared in three places: on the bean, in the stored preference under
            // the banner's index id, and on the tv_new badge inside the clicked view.
            if (banner.getNewFlag() == 1) {
                banner.setNewFlag(0);
                PreferenceHelper.getInstance(activity).putInt(banner.getIndexId(), 0);
                v.findViewById(com.ts.zys.R.id.tv_new).setVisibility(View.GONE);
            }
        }
        // This runs on both branches, after either page has been started.
        ActivityTransition.startTransition(activity.getParent());
    }
}
