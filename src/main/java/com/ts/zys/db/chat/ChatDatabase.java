package com.ts.zys.db.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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

    private ChatDatabase(Context context) {
        super(context, "chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chat_record (pk INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
                + " uid TEXT, content TEXT, time TEXT, send_state INTEGER, doc_id TEXT,"
                + " real_name TEXT, type INTEGER, face TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 删除该用户的全部聊天记录，返回删除的条数 */
    public int deleteChatRecords(String uid) {
        return getWritableDatabase().delete("chat_record", "uid = ?", new String[]{uid});
    }
}
