package com.ts.zys.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.bean.personcenter.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版私聊的会话列表，按登录用户（owner）和对方（uid）各存一行
 */
public class ConversationStore extends SQLiteOpenHelper {

    private static ConversationStore instance;

    /**
     * A new helper is built only when a different application context is passed. Otherwise the
     * same instance is returned.
     */
    public static synchronized ConversationStore getInstance(Context context) {
        // 每个 Application 一个实例
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ConversationStore(context.getApplicationContext());
        }
        return instance;
    }

    private final Context appContext;

    private ConversationStore(Context context) {
        super(context, "conversation.db", null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint exists on (owner, uid). One row per pair is kept by
        // find-then-insert in save and saveConversation. rid holds Conversation's id.
        db.execSQL("CREATE TABLE conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, rid TEXT, uid TEXT, uname TEXT,"
                + " content TEXT, time TEXT, has_new INTEGER, direction INTEGER, attentive INTEGER, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Conversation> getConversations(String owner) {
        List<Conversation> list = new ArrayList<Conversation>();
        // time is sorted as text. Rows marked 'del' are included, because this query does not
        // filter on status.
        Cursor c = getReadableDatabase().rawQuery("SELECT rid, uid, uname, content, time, has_new, direction, attentive, status"
                + " FROM conversation WHERE owner = ? ORDER BY time DESC", new String[]{owner});
        try {
            while (c.moveToNext()) {
                Conversation conversation = new Conversation();
                conversation.setId(c.getString(0));
                conversation.setUid(c.getString(1));
                conversation.setUname(c.getString(2));
                conversation.setContent(c.getString(3));
                conversation.setTime(c.getString(4));
                conversation.setHasNew(c.getInt(5) == 1);
                conversation.setDirection(c.getInt(6));
                conversation.setAttentive(c.getInt(7));
                conversation.setStatus(c.getString(8));
                list.add(conversation);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private long find(String owner, String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT _id FROM conversation WHERE owner = ? AND uid = ?",
                new String[]{owner, uid});
        try {
            // Returns -1 when no row exists. If duplicates existed, the first row found is
            // returned.
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** 服务器会话列表中的一项：整行写入（含好友状态），删除过的会话重新显示 */
    public void saveConversation(String owner, Conversation c) {
        // The server copy overwrites attentive, and status is cleared, so a conversation deleted
        // earlier shows again. The find and the write are separate statements.
        if (find(owner, c.getUid()) < 0) {
            insert(c, owner);
        } else {
            getWritableDatabase().execSQL("UPDATE conversation SET rid = ?, uname = ?, content = ?, time = ?, has_new = ?,"
                    + " direction = ?, attentive = ?, status = NULL WHERE owner = ? AND uid = ?", new Object[]{c.getId(),
                    c.getUname(), c.getContent(), c.getTime(), c.isHasNew() ? 1 : 0, c.getDirection(), c.getAttentive(),
                    owner, c.getUid()});
        }
    }

    /** 收发一条消息后更新会话的最后内容，好友状态不变 */
    public void save(String owner, Conversation c) {
        if (find(owner, c.getUid()) < 0) {
            insert(c, owner);
        } else {
            // COALESCE keeps the stored rid and uname when the message lacks them. attentive is
            // left unchanged. Clearing status brings a deleted conversation back.
            getWritableDatabase().execSQL("UPDATE conversation SET rid = COALESCE(?, rid), uname = COALESCE(?, uname), content = ?,"
                    + " time = ?, has_new = ?, direction = ?, status = NULL WHERE owner = ? AND uid = ?", new Object[]{c.getId(),
                    c.getUname(), c.getContent(), c.getTime(), c.isHasNew() ? 1 : 0, c.getDirection(), owner, c.getUid()});
        }
    }

    public void insert(Conversation c, String owner) {
        // Writes c's status as given, whereas both update paths clear it.
        getWritableDatabase().execSQL("INSERT INTO conversation (owner, rid, uid, uname, content, time, has_new, direction, attentive, status)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{owner, c.getId(), c.getUid(), c.getUname(),
                c.getContent(), c.getTime(), c.isHasNew() ? 1 : 0, c.getDirection(), c.getAttentive(), c.getStatus()});
    }

    /** 有与 uid 的会话时设好友状态并返回其行id，没有时返回 -12 */
    public long queryRelation(String owner, String uid, int attentive) {
        long id = find(owner, uid);
        if (id < 0) {
            // Row ids here are positive, so any negative value means there is no conversation.
            return -12;
        }
        setStatus(owner, uid, attentive);
        return id;
    }

    /** 好友状态：1 好友，0 非好友 */
    public void setStatus(String owner, String uid, int attentive) {
        getWritableDatabase().execSQL("UPDATE conversation SET attentive = ? WHERE owner = ? AND uid = ?",
                new Object[]{attentive, owner, uid});
    }

    /** 与 uid 的好友状态，没有会话时为 -1 */
    public int getAttentiveState(String owner, String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT attentive FROM conversation WHERE owner = ? AND uid = ?",
                new String[]{owner, uid});
        try {
            // Returns -1 when there is no row. A NULL attentive reads as 0, the same as
            // non-friend.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Parameter order is (uid, owner), the reverse of most methods in this class.
     */
    public void clearUnread(String uid, String owner) {
        getWritableDatabase().execSQL("UPDATE conversation SET has_new = 0 WHERE owner = ? AND uid = ?", new Object[]{owner, uid});
    }

    /** 从会话列表中删除；好友仍留在好友列表中 */
    public void deleteConversation(String uid, String owner) {
        // Soft delete: the row stays, so getAttentiveState and queryRelation still find it. The
        // next save or saveConversation clears the mark.
        getWritableDatabase().execSQL("UPDATE conversation SET status = 'del' WHERE owner = ? AND uid = ?", new Object[]{owner, uid});
    }
}
