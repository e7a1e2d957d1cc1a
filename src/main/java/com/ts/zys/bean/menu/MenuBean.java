package com.ts.zys.bean.menu;

import com.ts.zys.bean.store.CustomerServiceBean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器下发的菜单：第4个标签(tabbar)、客服(kf)、"我的"页的分组菜单(mine)
 */
public class MenuBean implements Serializable {
    private MenuItem tabbar;
    private CustomerServiceBean kf;
    /**
     * Each inner list is one group of items, and the outer list holds the groups. It stays null
     * until set.
     */
    private List<List<MenuItem>> mine;

    public MenuItem getTabbar() {
        return tabbar;
    }

    public void setTabbar(MenuItem tabbar) {
        this.tabbar = tabbar;
    }

    public CustomerServiceBean getKf() {
        return kf;
    }

    public void setKf(CustomerServiceBean kf) {
        this.kf = kf;
    }

    public List<List<MenuItem>> getMine() {
        return mine;
    }

    public void setMine(List<List<MenuItem>> mine) {
        this.mine = mine;
    }
}
