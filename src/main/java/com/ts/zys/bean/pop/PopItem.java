package com.ts.zys.bean.pop;

/**
 * 弹出菜单的一项
 */
public class PopItem {
    private String name;
    /**
     * Both fields are set once in the constructor and have no setters.
     */
    private int flag;

    public PopItem(String name, int flag) {
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }
}
