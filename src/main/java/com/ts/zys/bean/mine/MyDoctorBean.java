package com.ts.zys.bean.mine;

/**
 * 我的医生列表项
 */
public class MyDoctorBean {
    /**
     * Every field is text and stays null until set. None is checked or given a default.
     */
    private String name;
    private String face;
    private String title;
    private String hospital;
    private String department;
    /** 医生主页链接 */
    private String link;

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

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * The link is stored as given. Nothing here checks that it is a valid address.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
