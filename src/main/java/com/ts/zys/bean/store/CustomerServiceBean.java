package com.ts.zys.bean.store;

import java.io.Serializable;

/**
 * 客服信息：电话、服务时间和QQ
 */
public class CustomerServiceBean implements Serializable {
    private String tel;
    private String time;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String qq;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
