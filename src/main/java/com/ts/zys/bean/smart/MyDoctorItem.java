package com.ts.zys.bean.smart;

/**
 * 智能医生评价后的我的医生（list 数组的一项）
 */
public class MyDoctorItem {
    /**
     * Mirrors DoctorItem field for field; change both if the list item shape changes.
     */
    private String name;
    private String face;
    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
