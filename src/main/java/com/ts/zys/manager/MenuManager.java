package com.ts.zys.manager;

import com.ts.zys.bean.menu.MenuData;

/**
 * 内存中的当前菜单，GetMenuService 拿到新版本时更新
 */
public enum MenuManager {
    INSTANCE;

    /**
     * Null until updateMenu is first called.
     */
    private MenuData menu;

    public MenuData getMenu() {
        return menu;
    }

    public void updateMenu(MenuData menu) {
        this.menu = menu;
    }
}
