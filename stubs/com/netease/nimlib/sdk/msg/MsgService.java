// Stand-in for NetEase NIM's message service (the SDK is not rebuilt; there is no NIM server).
// sendMessage records the message (NimStandIn.sent()), marks it sent and reports success; history
// and recent contacts answer from what was sent or delivered (NimStandIn.deliver) in this process.
// Delivered messages count as unread unless their session is the chatting account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimFuture;
import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {

    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        NimStandIn.send(message, resend);
        return new NimFuture<Void>(null);
    }

    /** Messages of the anchor's session older than the anchor, at most limit, oldest first if asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        return new NimFuture<List<IMMessage>>(
                NimStandIn.query(anchor.getSessionId(), anchor.getSessionType(), anchor.getTime(), limit, asc));
    }

    /** Newest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new NimFuture<List<RecentContact>>(NimStandIn.recentContacts());
    }

    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimStandIn.setChatting(account, sessionType);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimStandIn.clearUnread(account, sessionType);
    }

    public void deleteRecentContact(RecentContact recent) {
        NimStandIn.deleteContact(recent.getContactId(), recent.getSessionType());
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        NimStandIn.clearHistory(account, sessionType);
    }

    public void deleteChattingHistory(IMMessage message) {
        NimStandIn.deleteMessage(message);
    }

    public void clearMsgDatabase(boolean clearRecent) {
        NimStandIn.clearHistory(null, null);
        if (clearRecent) {
            NimStandIn.deleteContact(null, null);
        }
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimStandIn.setParser(parser);
    }
}
