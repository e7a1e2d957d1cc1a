package com.ts.zys.db.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.bean.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的客服咨询聊天记录（chat_record 表，按用户 uid 区分）
 */
public class ChatDatabase extends SQLiteOpenHelper {

    private static ChatDatabase instance;

    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Holds the application context, so the singleton never keeps an Activity alive.
     */
    private ChatDatabase(Context context) {
        super(context, "chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pk is the local insertion order used for paging. id comes from the message and is not
        // unique. time is text.
        db.execSQL("CREATE TABLE chat_record (pk INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
                + " uid TEXT, content TEXT, time TEXT, send_state INTEGER, doc_id TEXT,"
                + " real_name TEXT, type INTEGER, face TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 删除该用户的全部聊天记录，返回删除的条数 */
    public int deleteChatRecords(String uid) {
        // uid must be non-null, because null selection arguments are rejected.
        return getWritableDatabase().delete("chat_record", "uid = ?", new String[]{uid});
    }

    public void insert(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("uid", message.getUid());
        values.put("content", message.getContent());
        values.put("time", message.getTime());
        values.put("send_state", message.getSendState());
        values.put("doc_id", message.getDocId());
        values.put("real_name", message.getRealName());
        values.put("type", message.getType());
        values.put("face", message.getFace());
        // The new row id is not returned. Callers recover it with queryPk using the same time and
        // uid.
        getWritableDatabase().insert("chat_record", null, values);
    }

    /** 该用户在 time 写入的最后一条记录的 pk，没有时为 -1 */
    public int queryPk(String time, String uid) {
        // Several records can share a time. Taking the highest pk returns the one inserted last,
        // for example 8 rather than 7 when both have the same time.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT pk FROM chat_record WHERE time = ? AND uid = ? ORDER BY pk DESC LIMIT 1", new String[]{time, uid});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** pk 之前（pk 为 -1 时从最新起）的至多 20 条，按时间先后 */
    public List<ChatMessage> queryBefore(String uid, int pk) {
        // Rows are fetched newest-first so that LIMIT keeps the 20 closest to pk, then reversed
        // for display. With pks 1..50 and pk 31, this fetches 30..11 and returns 11..30.
        List<ChatMessage> list = query("uid = ?" + (pk < 0 ? "" : " AND pk < ?"),
                pk < 0 ? new String[]{uid} : new String[]{uid, String.valueOf(pk)}, "pk DESC", "20");
        java.util.Collections.reverse(list);
        return list;
    }

    /** pk 之后的全部记录，按时间先后 */
    public List<ChatMessage> queryAfter(String uid, int pk) {
        // No limit is applied. A pk of -1 returns the user's whole history.
        return query("uid = ? AND pk > ?", new String[]{uid, String.valueOf(pk)}, "pk ASC", null);
    }

    /** 改发送状态；time 不为空时一并改成服务器的时间 */
    public void updateState(int pk, int state, String time) {
        ContentValues values = new ContentValues();
        values.put("send_state", state);
        // A null time leaves the stored time unchanged, so the update changes only the send state.
        if (time != null) {
            values.put("time", time);
        }
        getWritableDatabase().update("chat_record", values, "pk = ?", new String[]{String.valueOf(pk)});
    }

    /**
     * A null limit means no limit.
     */
    private List<ChatMessage> query(String where, String[] args, String order, String limit) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        Cursor cursor = getReadableDatabase().query("chat_record", null, where, args, null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage();
                message.setPk(cursor.getInt(cursor.getColumnIndex("pk")));
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                message.setTime(cursor.getString(cursor.getColumnIndex("time")));
                message.setSendState(cursor.getInt(cursor.getColumnIndex("send_state")));
                message.setDocId(cursor.getString(cursor.getColumnIndex("doc_id")));
                message.setRealName(cursor.getString(cursor.getColumnIndex("real_name")));
                message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                message.setFace(cursor.getString(cursor.getColumnIndex("face")));
                list.add(message);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
