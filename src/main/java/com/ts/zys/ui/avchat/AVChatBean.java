package com.ts.zys.ui.avchat;

import java.io.Serializable;

/**
 * 音视频来电随呼叫带来的信息（AVChatData.getExtra() 的 JSON）：医生与对方帐号
 */
public class AVChatBean implements Serializable {

    /**
     * Account of the other side as carried in the call's extra; the local account is held by
     * AvChatController instead.
     */
    private String openid;
    private DoctorInfo info;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public DoctorInfo getInfo() {
        return info;
    }

    public void setInfo(DoctorInfo info) {
        this.info = info;
    }

    /**
     * Doctor shown on the incoming screen. It may be absent, and then the name and clinic fields
     * show empty.
     */
    public static class DoctorInfo implements Serializable {
        private String name;
        private String clinic_name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClinic_name() {
            return clinic_name;
        }

        public void setClinic_name(String clinic_name) {
            this.clinic_name = clinic_name;
        }
    }
}
