// Stand-in for NetEase NIM's recent-contact row (the SDK is not rebuilt): the members the app
// reads. The stand-in's rows come from what was sent or delivered in this process.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {

    String getContactId();

    SessionTypeEnum getSessionType();

    long getTime();

    int getUnreadCount();
}
