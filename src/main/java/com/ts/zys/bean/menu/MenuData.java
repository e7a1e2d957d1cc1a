package com.ts.zys.bean.menu;

/**
 * 菜单接口的数据：菜单和它的版本
 */
public class MenuData extends MenuBean {
    /**
     * The version starts at 0 until set. The menu fields themselves come from MenuBean.
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
