/*
 * Web tab fragment that hides the title bar and loads a default mall page unless newInstance was
 * given a non-empty url.
 */
package com.ts.zys.ui.tabfragment;

import android.os.Bundle;

import com.ixvivel.libs.tools.ObjectUtils;
import com.ts.zys.ui.BaseWebFragment;

/**
 * 发现界面
 */
public class DiscoverFragment extends BaseWebFragment {

    public static DiscoverFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The key is left unset for an empty url, so initViews falls back to the default.
        if (ObjectUtils.noEmpty(url)) {
            args.putString("url", url);
        }
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void initData() {
        baseLayout.removeView(titleLayout);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        url = "http://store.example/added/mall";
        if (getArguments() != null) {
            // Uses the default when the key is absent from the arguments.
            url = getArguments().getString("url", url);
        }
    }
}
