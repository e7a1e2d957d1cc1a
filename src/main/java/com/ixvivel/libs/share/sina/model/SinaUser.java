package com.ixvivel.libs.share.sina.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 新浪微博用户资料
 */
public class SinaUser implements Serializable {
    public String id;
    public String screen_name;
    public String avatar_large;
    /** m 男，f 女，n 未知 */
    public String gender;

    /** 解析微博用户资料 json，无效时为 null */
    public static SinaUser parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            SinaUser user = new SinaUser();
            user.id = object.optString("idstr", object.optString("id"));
            if (user.id.isEmpty()) {
                return null;
            }
            user.screen_name = object.optString("screen_name");
            user.avatar_large = object.optString("avatar_large");
            user.gender = object.optString("gender");
            return user;
        } catch (Exception e) {
            return null;
        }
    }
}
