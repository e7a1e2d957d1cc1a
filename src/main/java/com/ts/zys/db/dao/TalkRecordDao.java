package com.ts.zys.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.bean.personcenter.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 旧版咨询（talk）记录：每个用户在每个咨询室中看过的记录id；私聊的消息（chat_record）
 */
public class TalkRecordDao extends SQLiteOpenHelper {

    private static TalkRecordDao instance;

    public static synchronized TalkRecordDao getInstance(Context context) {
        // 每个 Application 一个实例
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new TalkRecordDao(context.getApplicationContext());
        }
        return instance;
    }

    private final Context appContext;

    private TalkRecordDao(Context context) {
        // Schema version 2. onUpgrade only creates what earlier versions lacked.
        super(context, "talk_record.db", null, 2);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE talk_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, rid TEXT, record_id INTEGER)");
        // New installs run the same step as an upgrade from version 1, so chat_record is defined
        // in one place.
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version step only adds a table, so existing talk_record rows survive the upgrade.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE chat_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, rid TEXT, msg_id TEXT,"
                    + " from_id TEXT, to_id TEXT, from_name TEXT, type INTEGER, content TEXT, sound_time TEXT, send_time TEXT,"
                    + " status INTEGER, voice_id INTEGER)");
        }
    }

    /** 记下咨询室 rid 中看到的一条记录 */
    public void saveRecordId(String rid, String uid, int recordId) {
        // Every call adds a row with no deduplication. queryLastId takes the maximum.
        getWritableDatabase().execSQL("INSERT INTO talk_record (uid, rid, record_id) VALUES (?, ?, ?)",
                new Object[]{uid, rid, recordId});
    }

    /** 咨询室 rid 中最后看到的记录id，没有时为 null */
    public String queryLastId(String rid, String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(record_id) FROM talk_record WHERE rid = ? AND uid = ?",
                new String[]{rid, uid});
        try {
            // MAX over zero rows still returns one row holding NULL, hence the isNull check. The
            // id comes back as text.
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The order must match the positional reads in queryRecords.
     */
    private static final String RECORD_COLUMNS = "_id, rid, msg_id, from_id, to_id, from_name, type, content, sound_time, send_time, status, voice_id";

    /** 保存私聊消息（同一 msg_id 只存一次），返回本机记录id */
    public long saveRecord(ChatMessage m, String owner) {
        SQLiteDatabase db = getWritableDatabase();
        // Deduplication only applies when msg_id is non-empty; messages without one are always
        // inserted.
        if (m.getMessageId() != null && m.getMessageId().length() > 0) {
            Cursor c = db.rawQuery("SELECT _id FROM chat_record WHERE owner = ? AND msg_id = ?", new String[]{owner, m.getMessageId()});
            try {
                if (c.moveToFirst()) {
                    // The stored row is returned unchanged; the new message's fields are not
                    // written.
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        db.execSQL("INSERT INTO chat_record (owner, rid, msg_id, from_id, to_id, from_name, type, content, sound_time, send_time, status, voice_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{owner, m.getRelationId(), m.getMessageId(), m.getFromId(),
                m.getToId(), m.getFromName(), m.getType(), m.getContent(), m.getSoundTime(), m.getTime(), m.getStatus(), m.getVoiceId()});
        // execSQL returns nothing, so the new row id is read back on the same database.
        Cursor c = db.rawQuery("SELECT last_insert_rowid()", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** 与 other 的私聊中本机记录id小于 beforeId 的最近 10 条，按时间先后 */
    public List<ChatMessage> queryRecords(String owner, String other, int beforeId) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        // Fetches the newest 10 below beforeId in descending order, then reverses them to oldest
        // first. To start from the latest, pass a beforeId above every _id, such as
        // Integer.MAX_VALUE.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + RECORD_COLUMNS + " FROM chat_record WHERE owner = ?"
                + " AND (from_id = ? OR to_id = ?) AND _id < ? ORDER BY _id DESC LIMIT 10",
                new String[]{owner, other, other, String.valueOf(beforeId)});
        try {
            while (c.moveToNext()) {
                ChatMessage m = new ChatMessage();
                m.setId(c.getInt(0));
                m.setRelationId(c.getString(1));
                m.setMessageId(c.getString(2));
                m.setFromId(c.getString(3));
                m.setToId(c.getString(4));
                m.setFromName(c.getString(5));
                m.setType(c.getInt(6));
                m.setContent(c.getString(7));
                m.setSoundTime(c.getString(8));
                m.setSendTime(c.getString(9));
                m.setStatus(c.getInt(10));
                m.setVoiceId(c.getInt(11));
                list.add(m);
            }
        } finally {
            c.close();
        }
        Collections.reverse(list);
        return list;
    }

    /** 语音消息的发送状态；msgId 不为空时一并记下 */
    public void updateStatus(int voiceId, int status, String msgId) {
        // A null msgId leaves the stored msg_id as it is instead of clearing it.
        if (msgId == null) {
            getWritableDatabase().execSQL("UPDATE chat_record SET status = ? WHERE voice_id = ?", new Object[]{status, voiceId});
        } else {
            getWritableDatabase().execSQL("UPDATE chat_record SET status = ?, msg_id = ? WHERE voice_id = ?",
                    new Object[]{status, msgId, voiceId});
        }
    }

    /** 语音消息发送成功：记下服务器的时间、会话id与消息id */
    public void updateVoiceRecord(int voiceId, String time, String rid, String msgId) {
        // Updates every row with this voiceId.
        getWritableDatabase().execSQL("UPDATE chat_record SET status = 1, send_time = ?, rid = ?, msg_id = ? WHERE voice_id = ?",
                new Object[]{time, rid, msgId, voiceId});
    }

    /** 删除与 other 的全部私聊消息 */
    public void deleteRecord(String owner, String other) {
        // Covers both directions, sent and received. talk_record is left untouched.
        getWritableDatabase().execSQL("DELETE FROM chat_record WHERE owner = ? AND (from_id = ? OR to_id = ?)",
                new Object[]{owner, other, other});
    }
}
