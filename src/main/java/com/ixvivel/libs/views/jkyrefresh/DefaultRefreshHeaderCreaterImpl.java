package com.ixvivel.libs.views.jkyrefresh;

import android.content.Context;

/**
 * 默认刷新头创建器：ZysRefreshHeader
 */
public class DefaultRefreshHeaderCreaterImpl implements DefaultRefreshHeaderCreater {
    @Override
    public PullListHeader createRefreshHeader(Context context) {
        // A new header on every call; nothing is cached.
        return new ZysRefreshHeader(context);
    }
}
