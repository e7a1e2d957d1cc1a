package com.ts.zys.bean.doctor;

/**
 * 本地医生（我的医生-本地医生列表的一项）
 */
public class LocalDoctor {
    /**
     * Every field starts null, and each getter returns the stored value unchanged, so check for
     * null before showing a name or hospital.
     */
    private String uid;
    private String realname;
    private String clinic;
    private String hos_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getHos_name() {
        return hos_name;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }
}
