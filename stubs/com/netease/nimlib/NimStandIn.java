// The NetEase NIM stand-in's state and its test hook (NIM and its AV chat are a server and a media
// engine, not rebuilt). What the app sends is recorded (sent()), marked sent and kept as history;
// incoming messages, calls, status changes (kick-out), progress and call events come only when a
// test hands them in with deliver(...), incomingCall(...) or fire(...); accepted and hung-up calls
// are recorded (calls()). Observers the app registers are kept and called on
// the main thread with them. Recent contacts and unread counts follow from the messages sent and
// delivered in this process. Nothing is posted to the notification bar.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NimStandIn {

    public static final String ONLINE_STATUS = "online", RECEIVE = "receive", RECENT_CONTACT = "recent",
            MSG_STATUS = "status", PROGRESS = "progress", ROOM_RECEIVE = "room.receive",
            ROOM_STATUS = "room.status", ROOM_PROGRESS = "room.progress", ROOM_KICK_OUT = "room.kickout",
            AV_STATE = "av.state", AV_HANG_UP = "av.hangup", AV_CALLEE_ACK = "av.ack", AV_CONTROL = "av.control";

    private static final Map<String, List<Object>> observers = new HashMap<String, List<Object>>();
    private static final List<IMMessage> history = new ArrayList<IMMessage>();
    private static final List<NimContact> contacts = new ArrayList<NimContact>();
    private static final List<IMMessage> sent = new ArrayList<IMMessage>();
    private static final List<String> calls = new ArrayList<String>();
    private static StatusCode status = StatusCode.UNLOGIN;
    private static LoginInfo loginInfo;
    private static MsgAttachmentParser parser;
    private static String chattingAccount = "";
    private static SessionTypeEnum chattingType = SessionTypeEnum.None;

    private NimStandIn() {
    }

    // ---- Test hooks ----

    /** An incoming message (direction In, time now) from fromAccount in the session, as the server pushes it. */
    public static NimMessage message(String sessionId, SessionTypeEnum sessionType, String fromAccount,
                                     MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        NimMessage message = new NimMessage(sessionId, sessionType, msgType, content, attachment,
                System.currentTimeMillis());
        message.fromAccount = fromAccount;
        message.direct = MsgDirectionEnum.In;
        message.setStatus(MsgStatusEnum.success);
        return message;
    }

    /** What the app's registered custom attachment parser makes of the JSON; null when none is registered. */
    public static MsgAttachment parse(String attach) {
        MsgAttachmentParser registered;
        synchronized (NimStandIn.class) {
            registered = parser;
        }
        return registered == null ? null : registered.parse(attach);
    }

    /**
     * Hands messages in. Chat room ones (SessionTypeEnum.ChatRoom) go to the room history and the
     * room observers; the others to the history, the recent contacts (unread unless their session is
     * the chatting account) and the receive and recent-contact observers.
     */
    public static synchronized void deliver(IMMessage... messages) {
        List<IMMessage> chat = new ArrayList<IMMessage>();
        List<IMMessage> room = new ArrayList<IMMessage>();
        List<RecentContact> changed = new ArrayList<RecentContact>();
        for (IMMessage message : messages) {
            history.add(message);
            if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
                room.add(message);
            } else {
                chat.add(message);
                changed.add(touch(message, true));
            }
        }
        if (!chat.isEmpty()) {
            notifyObservers(RECEIVE, chat);
            notifyObservers(RECENT_CONTACT, changed);
        }
        if (!room.isEmpty()) {
            notifyObservers(ROOM_RECEIVE, room);
        }
    }

    /**
     * Hands an event in: a StatusCode becomes the online status and goes to the login-state
     * observers; an AttachmentProgress to the chat and chat room progress observers; a
     * ChatRoomKickOutEvent, AVChatCommonEvent (hang-up), AVChatCalleeAckEvent or AVChatControlEvent
     * to the observers of its kind.
     */
    public static synchronized void fire(Object event) {
        if (event instanceof StatusCode) {
            status = (StatusCode) event;
            notifyObservers(ONLINE_STATUS, event);
        } else if (event instanceof AttachmentProgress) {
            notifyObservers(PROGRESS, event);
            notifyObservers(ROOM_PROGRESS, event);
        } else if (event instanceof ChatRoomKickOutEvent) {
            notifyObservers(ROOM_KICK_OUT, event);
        } else if (event instanceof AVChatCommonEvent) {
            notifyObservers(AV_HANG_UP, event);
        } else if (event instanceof AVChatCalleeAckEvent) {
            notifyObservers(AV_CALLEE_ACK, event);
        } else if (event instanceof AVChatControlEvent) {
            notifyObservers(AV_CONTROL, event);
        } else {
            throw new IllegalArgumentException("no NIM observer takes " + event);
        }
    }

    /**
     * An incoming audio/video call, as the SDK announces it: the broadcast
     * PACKAGE.ACTION.RECEIVE_AVCHAT_CALL_NOTIFICATION with the call in the extra "avChatData".
     */
    public static void incomingCall(android.content.Context context, AVChatData data) {
        context.sendBroadcast(new android.content.Intent(context.getPackageName()
                + ".ACTION.RECEIVE_AVCHAT_CALL_NOTIFICATION").setPackage(context.getPackageName())
                .putExtra("avChatData", data));
    }

    /** What the app did with calls ("accept", "hangUp"), oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /** Every message the app sent (chats and chat rooms), oldest first. */
    public static synchronized List<IMMessage> sent() {
        return new ArrayList<IMMessage>(sent);
    }

    /** What the app last logged in with; null before a login or after logout. */
    public static synchronized LoginInfo loginInfo() {
        return loginInfo;
    }

    /** Forgets everything: observers, history, contacts, sent messages, login, parser. */
    public static synchronized void reset() {
        observers.clear();
        history.clear();
        contacts.clear();
        sent.clear();
        calls.clear();
        status = StatusCode.UNLOGIN;
        loginInfo = null;
        parser = null;
        chattingAccount = "";
        chattingType = SessionTypeEnum.None;
    }

    // ---- Used by the stand-in's services ----

    public static synchronized void call(String action) {
        calls.add(action);
    }

    public static synchronized StatusCode status() {
        return status;
    }

    public static synchronized String account() {
        return loginInfo == null ? null : loginInfo.getAccount();
    }

    /** A login (LOGINED, observers told) or, with null, a logout (UNLOGIN). */
    public static synchronized void loggedIn(LoginInfo info) {
        loginInfo = info;
        if (info == null) {
            status = StatusCode.UNLOGIN;
        } else {
            status = StatusCode.LOGINED;
            notifyObservers(ONLINE_STATUS, status);
        }
    }

    public static synchronized void setParser(MsgAttachmentParser registered) {
        parser = registered;
    }

    public static synchronized void observe(String kind, Object observer, boolean register) {
        if (observer == null) {
            return;
        }
        List<Object> list = observers.get(kind);
        if (list == null) {
            list = new ArrayList<Object>();
            observers.put(kind, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    /** Records a sent message, keeps it (once, also when resent) and tells the status observers. */
    public static synchronized void send(IMMessage message, boolean resend) {
        // Every send here succeeds at once; in the SDK a send can end with status fail.
        sent.add(message);
        message.setStatus(MsgStatusEnum.success);
        if (message.getAttachment() instanceof FileAttachment) {
            message.setAttachStatus(AttachStatusEnum.transferred);
        }
        if (!history.contains(message)) {
            history.add(message);
        }
        if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
            notifyObservers(ROOM_STATUS, message);
        } else {
            notifyObservers(MSG_STATUS, message);
            List<RecentContact> changed = new ArrayList<RecentContact>();
            changed.add(touch(message, false));
            notifyObservers(RECENT_CONTACT, changed);
        }
    }

    /** The session's messages older than the given time, at most limit of the newest of them. */
    public static synchronized List<IMMessage> query(String sessionId, SessionTypeEnum sessionType, long before,
                                                     int limit, boolean ascending) {
        List<IMMessage> older = new ArrayList<IMMessage>();
        for (IMMessage message : history) {
            if (sameSession(message, sessionId, sessionType) && message.getTime() < before) {
                older.add(message);
            }
        }
        Collections.sort(older, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        List<IMMessage> page = new ArrayList<IMMessage>(older.subList(Math.max(0, older.size() - limit), older.size()));
        if (!ascending) {
            Collections.reverse(page);
        }
        return page;
    }

    /** Copies of the recent contacts, newest first. */
    public static synchronized List<RecentContact> recentContacts() {
        List<NimContact> sorted = new ArrayList<NimContact>(contacts);
        Collections.sort(sorted, new Comparator<NimContact>() {
            @Override
            public int compare(NimContact a, NimContact b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<RecentContact> result = new ArrayList<RecentContact>();
        for (NimContact contact : sorted) {
            result.add(contact.copy());
        }
        return result;
    }

    /** The open chat: its unread count is cleared and its incoming messages are not counted. */
    public static synchronized void setChatting(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
        clearUnread(account, sessionType);
    }

    public static synchronized void clearUnread(String account, SessionTypeEnum sessionType) {
        NimContact contact = findContact(account, sessionType);
        if (contact != null && contact.unreadCount != 0) {
            contact.unreadCount = 0;
            List<RecentContact> changed = new ArrayList<RecentContact>();
            changed.add(contact.copy());
            notifyObservers(RECENT_CONTACT, changed);
        }
    }

    /** Removes the session's recent contact; a null account removes them all. */
    public static synchronized void deleteContact(String account, SessionTypeEnum sessionType) {
        for (Iterator<NimContact> it = contacts.iterator(); it.hasNext(); ) {
            NimContact contact = it.next();
            if (account == null || (contact.sessionType == sessionType && account.equalsIgnoreCase(contact.contactId))) {
                it.remove();
            }
        }
    }

    /** Removes the session's messages; a null account removes every message. */
    public static synchronized void clearHistory(String account, SessionTypeEnum sessionType) {
        for (Iterator<IMMessage> it = history.iterator(); it.hasNext(); ) {
            IMMessage message = it.next();
            if (account == null || sameSession(message, account, sessionType)) {
                it.remove();
            }
        }
    }

    public static synchronized void deleteMessage(IMMessage message) {
        for (Iterator<IMMessage> it = history.iterator(); it.hasNext(); ) {
            if (it.next().getUuid().equals(message.getUuid())) {
                it.remove();
            }
        }
    }

    /** Runs on the main thread, after what is running now, as the SDK calls back. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean sameSession(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        return message.getSessionType() == sessionType && sessionId != null
                && sessionId.equalsIgnoreCase(message.getSessionId());
    }

    private static NimContact findContact(String account, SessionTypeEnum sessionType) {
        for (NimContact contact : contacts) {
            if (contact.sessionType == sessionType && contact.contactId.equalsIgnoreCase(account)) {
                return contact;
            }
        }
        return null;
    }

    /** The message's recent contact brought up to it; returns a copy. */
    private static NimContact touch(IMMessage message, boolean incoming) {
        NimContact contact = findContact(message.getSessionId(), message.getSessionType());
        if (contact == null) {
            contact = new NimContact(message.getSessionId(), message.getSessionType());
            contacts.add(contact);
        }
        contact.time = Math.max(contact.time, message.getTime());
        boolean chatting = message.getSessionType() == chattingType
                && chattingAccount != null && chattingAccount.equalsIgnoreCase(message.getSessionId());
        if (incoming && !chatting) {
            contact.unreadCount++;
        }
        return contact.copy();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void notifyObservers(final String kind, final Object event) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Object> current;
                synchronized (NimStandIn.class) {
                    List<Object> list = observers.get(kind);
                    current = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
                }
                for (Object observer : current) {
                    if (observer instanceof Observer) {
                        ((Observer) observer).onEvent(event);
                    }
                }
            }
        });
    }
}
