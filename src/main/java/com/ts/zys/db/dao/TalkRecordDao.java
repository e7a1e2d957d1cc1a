package com.ts.zys.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧版咨询（talk）记录：每个用户在每个咨询室中看过的记录id
 */
public class TalkRecordDao extends SQLiteOpenHelper {

    private static TalkRecordDao instance;

    public static synchronized TalkRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new TalkRecordDao(context.getApplicationContext());
        }
        return instance;
    }

    private TalkRecordDao(Context context) {
        super(context, "talk_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE talk_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, rid TEXT, record_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 记下咨询室 rid 中看到的一条记录 */
    public void saveRecordId(String rid, String uid, int recordId) {
        getWritableDatabase().execSQL("INSERT INTO talk_record (uid, rid, record_id) VALUES (?, ?, ?)",
                new Object[]{uid, rid, recordId});
    }

    /** 咨询室 rid 中最后看到的记录id，没有时为 null */
    public String queryLastId(String rid, String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(record_id) FROM talk_record WHERE rid = ? AND uid = ?",
                new String[]{rid, uid});
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
