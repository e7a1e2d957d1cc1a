package com.ts.zys.bean.im;

import java.io.Serializable;

/**
 * 本地保存的云信联系人（医生、值班医生组、智能机器人）
 */
public class FriendInfo implements Serializable {
    /**
     * Serializable without a serialVersionUID. Field changes break reading copies stored earlier.
     */
    private String account;
    private String name;
    private String icon;
    /**
     * kind and type start at 0, so an unset contact reads 0 in both.
     */
    private int kind;
    private int type;
    private String remark01;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark01() {
        return remark01;
    }

    public void setRemark01(String remark01) {
        this.remark01 = remark01;
    }
}
