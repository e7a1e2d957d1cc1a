package com.ts.zys.ui;

import android.widget.RadioGroup;

/**
 * 旧版主页的底部标签栏：标签页和网页通过它切换标签。旧版主页不在本程序中，未设置时为 null。
 */
public final class MainTabActivity {

    public static RadioGroup tabRadioGroup;

    private MainTabActivity() {
    }
}
