package com.ts.zys.bean.auth;

import java.io.Serializable;

/**
 * 第三方登录（qq、sina、wechat）得到的用户信息
 */
public class AuthLoginInfo implements Serializable {
    /**
     * All fields are Strings, so the class serializes without extra work.
     */
    private String third_name;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * The gender is text, not the int code that PatientInfo uses. Convert it before storing it in
     * an archive.
     */
    private String gender;
    /**
     * Holds the raw user data as one string and stays null until set.
     */
    private String user_info;

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }
}
