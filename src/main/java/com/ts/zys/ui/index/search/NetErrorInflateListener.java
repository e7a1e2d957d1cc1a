package com.ts.zys.ui.index.search;

import android.view.View;
import android.view.ViewStub;
import com.ts.zys.R;

/**
 * 网络错误页的重试按钮交给搜索页
 */
final class NetErrorInflateListener implements ViewStub.OnInflateListener {
    private final SearchActivity activity;

    NetErrorInflateListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // Wired on inflate because the retry view exists only from then. The activity handles the
        // click.
        inflated.findViewById(R.id.view_net_error_tv).setOnClickListener(activity);
    }
}
