package com.ixvivel.libs.views.jkyrefresh;

import android.view.View;

/**
 * 下拉刷新头部：JKYRefreshListView 通过它改变头部高度和状态
 */
public interface PullListHeader {

    /** 刷新头部的状态 */
    enum State {
        STATE_NORMAL, STATE_READY_TO_REFRESH, STATE_REFRESH_ING, STATE_REFRESH_COMPLETE
    }

    View getView();

    /**
     * getVisibleHeight should return the last value set here, because on release it is compared
     * with getRefreshHeight.
     */
    void setVisibleHeight(int height);

    int getVisibleHeight();

    /** 松手时超过此高度即触发刷新 */
    int getRefreshHeight();

    void onStateChange(State state);

    void enableRefresh(boolean enable);

    void onHeaderHeightChange(int visibleHeight);

    void setHideRefreshText(boolean isHide);
}
