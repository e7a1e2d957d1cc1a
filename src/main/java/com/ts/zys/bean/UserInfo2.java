package com.ts.zys.bean;

import java.io.Serializable;

/**
 * 登录用户的信息，登录或自动登录时由服务器返回的字段填充
 */
public class UserInfo2 implements Serializable {
    /**
     * Serializable, so every field must stay a serializable type. Public fields can be written
     * directly as well as through setters.
     */
    public String uid;
    public String nickname;
    public String face;
    public String imToken;
    /** 值班医生的云信账号 */
    public String groupId;
    public String bindMobile;
    public String userCode;
    public String identityCard;
    public String lockCode;
    public String cookie;
    /** 服务器返回的登录标识 */
    public String flag;
    public String uniqueId;
    /**
     * Stays 0 until setJszxtype is called or the field is written.
     */
    public int jszxType;
    /** 今天是否已签到 */
    public boolean signed;
    public boolean phoneBound;
    private String zhineng;
    private String xcxKey;
    private String askBtn;
    private String askLink;
    /**
     * An int, so it reads 0 when never set.
     */
    private int askTimes;
    private String findBtn;
    private String findLink;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The accessors use underscore names (unique_id, xcx_key, jszxtype) while the fields use camel
     * case. Keep each pair matched when renaming either.
     */
    public String getUnique_id() {
        return uniqueId;
    }

    public void setUnique_id(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setJszxtype(int jszxType) {
        this.jszxType = jszxType;
    }

    public String getZhineng() {
        return zhineng;
    }

    public void setZhineng(String zhineng) {
        this.zhineng = zhineng;
    }

    public String getXcx_key() {
        return xcxKey;
    }

    public void setXcx_key(String xcxKey) {
        this.xcxKey = xcxKey;
    }

    public String getAskBtn() {
        return askBtn;
    }

    public void setAskBtn(String askBtn) {
        this.askBtn = askBtn;
    }

    public String getAskLink() {
        return askLink;
    }

    public void setAskLink(String askLink) {
        this.askLink = askLink;
    }

    public int getAskTimes() {
        return askTimes;
    }

    public void setAskTimes(int askTimes) {
        this.askTimes = askTimes;
    }

    public String getFindBtn() {
        return findBtn;
    }

    public void setFindBtn(String findBtn) {
        this.findBtn = findBtn;
    }

    public String getFindLink() {
        return findLink;
    }

    public void setFindLink(String findLink) {
        this.findLink = findLink;
    }

    // 旧版帐号登录返回的字段
    public String userName;
    /**
     * These counts are strings and may be null, so parse them before doing any arithmetic.
     */
    public String talkCount;
    public String superviseCount;
    public String consultCount;
    public String replyCount;
    public String noticeCount;
    public String messageCount;
    /** 有记录的咨询室id，以","相连 */
    public String talkRids;
    /** 为 "1" 时需要填写邀请码 */
    public String needInviteCode;
    /** 今日首次登录奖励的健康值 */
    public String score;

    /**
     * The old-login fields have getters only. They are filled by writing the public fields
     * directly.
     */
    public String getUserName() {
        return userName;
    }

    public String getTalkCount() {
        return talkCount;
    }

    public String getSuperviseCount() {
        return superviseCount;
    }

    public String getConsultCount() {
        return consultCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getNoticeCount() {
        return noticeCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getTalkRids() {
        return talkRids;
    }

    public String getNeedInviteCode() {
        return needInviteCode;
    }

    public String getScore() {
        return score;
    }

    /** 旧版登录返回的收藏数 */
    public String collectCount;

    public String getCollectCount() {
        return collectCount;
    }
}
