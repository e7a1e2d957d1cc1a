/*
 * Lets callers supply the pull-to-refresh header that new lists build.
 */
package com.ixvivel.libs.views.jkyrefresh;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    PullListHeader createRefreshHeader(Context context);
}
