// Part of the NetEase NIM stand-in (the SDK is not rebuilt): a recent-contact row kept from the
// messages sent or delivered in this process; queries and observers get copies.
package com.netease.nimlib;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

class NimContact implements RecentContact {

    final String contactId;
    final SessionTypeEnum sessionType;
    long time;
    int unreadCount;

    NimContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    NimContact copy() {
        NimContact copy = new NimContact(contactId, sessionType);
        copy.time = time;
        copy.unreadCount = unreadCount;
        return copy;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
