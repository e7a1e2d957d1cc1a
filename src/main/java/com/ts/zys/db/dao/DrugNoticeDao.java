package com.ts.zys.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ts.zys.bean.notice.DrugNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地用药提醒表
 */
public class DrugNoticeDao extends SQLiteOpenHelper {
    private static DrugNoticeDao instance;

    public static synchronized DrugNoticeDao getInstance(Context context) {
        if (instance == null) {
            instance = new DrugNoticeDao(context.getApplicationContext());
        }
        return instance;
    }

    private DrugNoticeDao(Context context) {
        super(context, "drug_notice.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE drug_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " group_id INTEGER, name TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 全部提醒，按分组排列 */
    public List<DrugNotice> getNotices() {
        List<DrugNotice> notices = new ArrayList<DrugNotice>();
        Cursor cursor = getReadableDatabase().query("drug_notice", null, null, null, null, null,
                "group_id, _id");
        try {
            while (cursor.moveToNext()) {
                DrugNotice notice = new DrugNotice();
                notice.id = cursor.getInt(0);
                notice.groupId = cursor.getInt(1);
                notice.name = cursor.getString(2);
                notice.time = cursor.getString(3);
                notices.add(notice);
            }
        } finally {
            cursor.close();
        }
        return notices;
    }

    /** 全部提醒，同一分组的放在一起 */
    public List<List<DrugNotice>> getGroupedNotices() {
        List<List<DrugNotice>> groups = new ArrayList<List<DrugNotice>>();
        List<DrugNotice> group = null;
        for (DrugNotice notice : getNotices()) {
            if (group == null || group.get(0).groupId != notice.groupId) {
                group = new ArrayList<DrugNotice>();
                groups.add(group);
            }
            group.add(notice);
        }
        return groups;
    }
}
