package com.ts.zys.parser.account;

import com.alibaba.fastjson.JSONObject;
import com.ts.zys.bean.UserInfo2;

/**
 * 旧版帐号登录（common/account/login、login_by_other）返回的用户数据
 */
public class LoginResultParser {

    /**
     * fastjson's getString returns null for absent keys and converts numbers to text, so counts
     * arrive as strings and missing ones stay null.
     */
    public static UserInfo2 parse(String json) {
        JSONObject obj = JSONObject.parseObject(json);
        UserInfo2 user = new UserInfo2();
        user.uid = obj.getString("uid");
        user.userName = obj.getString("username");
        user.nickname = obj.getString("nickname");
        user.face = obj.getString("face");
        user.talkCount = obj.getString("talk_count");
        user.superviseCount = obj.getString("supervise_count");
        user.consultCount = obj.getString("consult_count");
        user.replyCount = obj.getString("reply_count");
        user.noticeCount = obj.getString("notice_count");
        user.messageCount = obj.getString("message_count");
        user.talkRids = obj.getString("talk_rids");
        user.needInviteCode = obj.getString("need_invite_code");
        user.score = obj.getString("score");
        user.collectCount = obj.getString("collect_count");
        return user;
    }
}
