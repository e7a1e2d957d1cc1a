package com.ts.zys.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.bean.menu.MenuBean;
import com.ts.zys.bean.menu.MenuData;
import com.ts.zys.bean.store.CustomerServiceBean;
import com.ts.zys.manager.MenuManager;

/**
 * 应用持有的配置：菜单取内存中的，没有时取 GetMenuService 存下的 NewDiscoverData_v1000
 */
public enum AppConfig {
    INSTANCE;

    /**
     * Memory is checked first, then the JSON cached in preferences. A successful parse is pushed
     * back into MenuManager, so later calls skip the preference read. A missing, empty or
     * unparsable cache returns null.
     */
    public MenuBean getMenu(Context context) {
        MenuData menu = MenuManager.INSTANCE.getMenu();
        if (menu == null) {
            String json = PreferenceStore.make(context).getStringData("NewDiscoverData_v1000", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    menu = JSONObject.parseObject(json, MenuData.class);
                    MenuManager.INSTANCE.updateMenu(menu);
                } catch (Exception e) {
                    menu = null;
                }
            }
        }
        return menu;
    }

    public CustomerServiceBean getCustomerService(Context context) {
        MenuBean menu = getMenu(context);
        // With no menu this returns a new empty bean, not null.
        return menu == null ? new CustomerServiceBean() : menu.getKf();
    }

    /** 网页缓存的版本，旧版网页页面用它决定是否清除缓存 */
    public int cacheVersion;

    /** 旧版页面的取法 */
    public static AppConfig getInstance(Context context) {
        // The context is ignored. Every caller gets the same enum constant.
        return INSTANCE;
    }
}
