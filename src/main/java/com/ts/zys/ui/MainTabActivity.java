package com.ts.zys.ui;

import android.widget.RadioGroup;

/**
 * 旧版主页的底部标签栏：标签页和网页通过它切换标签。旧版主页不在本程序中，未设置时为 null。
 */
public final class MainTabActivity {

    /**
     * Stays null when the old home page is absent, so check it before switching tabs.
     */
    public static RadioGroup tabRadioGroup;

    private MainTabActivity() {
    }

    /** 旧版主页打开时要做的事（10：桌面插件的语音输入），不在程序中时只记下 */
    public static int pendingAction;
}
