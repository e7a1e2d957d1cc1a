package com.ts.zys.db.dao;

import android.content.ContentValues;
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
        // 换了 Application（进程重建）时重新打开
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DrugNoticeDao(context.getApplicationContext());
        }
        return instance;
    }

    private final Context context;

    private DrugNoticeDao(Context context) {
        // Schema version 2. Raising it runs onUpgrade, which drops both tables.
        super(context, "drug_notice.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order must match the positional reads in query (0 = _id … 15 = sms_content),
        // because query selects every column.
        db.execSQL("CREATE TABLE drug_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " group_id INTEGER, name TEXT, time TEXT, person_name TEXT, drug_image TEXT,"
                + " times_per_day INTEGER, dosage INTEGER, interval INTEGER, start_date TEXT,"
                + " days INTEGER, enable INTEGER, overtime INTEGER, use_sms INTEGER, phone TEXT,"
                + " sms_content TEXT)");
        // The UNIQUE alarm_key is what makes the CONFLICT_IGNORE insert in DrugAlarmDao skip
        // duplicates.
        db.execSQL("CREATE TABLE drug_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " notice_id INTEGER, time INTEGER, alarm_key TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored notices and alarms; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS drug_notice");
        db.execSQL("DROP TABLE IF EXISTS drug_alarm");
        onCreate(db);
    }

    /** 全部提醒，按分组排列 */
    public List<DrugNotice> getNotices() {
        return query(null, null);
    }

    private List<DrugNotice> query(String selection, String[] args) {
        List<DrugNotice> notices = new ArrayList<DrugNotice>();
        // Null columns means all columns in table order. Sorting by group_id and then _id keeps
        // each group contiguous, and getGroupedNotices depends on that.
        Cursor cursor = getReadableDatabase().query("drug_notice", null, selection, args, null,
                null, "group_id, _id");
        try {
            while (cursor.moveToNext()) {
                DrugNotice notice = new DrugNotice();
                notice.id = cursor.getInt(0);
                notice.groupId = cursor.getLong(1);
                notice.name = cursor.getString(2);
                notice.time = cursor.getString(3);
                notice.personName = cursor.getString(4);
                notice.drugImage = cursor.getString(5);
                notice.timesPerDay = cursor.getInt(6);
                notice.dosage = cursor.getInt(7);
                notice.interval = cursor.getInt(8);
                notice.startDate = cursor.getString(9);
                notice.days = cursor.getInt(10);
                notice.enable = cursor.getInt(11);
                notice.overtime = cursor.getInt(12);
                notice.useSms = cursor.getInt(13);
                notice.phone = cursor.getString(14);
                notice.smsContent = cursor.getString(15);
                notices.add(notice);
            }
        } finally {
            cursor.close();
        }
        return notices;
    }

    public List<DrugNotice> getByGroupId(long groupId) {
        return query("group_id = ?", new String[] { String.valueOf(groupId) });
    }

    public DrugNotice findById(int id) {
        List<DrugNotice> list = query("_id = ?", new String[] { String.valueOf(id) });
        // Null when no row has this id.
        return list.isEmpty() ? null : list.get(0);
    }

    private ContentValues values(DrugNotice notice) {
        ContentValues values = new ContentValues();
        values.put("group_id", notice.groupId);
        values.put("name", notice.name);
        values.put("time", notice.time);
        values.put("person_name", notice.personName);
        values.put("drug_image", notice.drugImage);
        values.put("times_per_day", notice.timesPerDay);
        values.put("dosage", notice.dosage);
        values.put("interval", notice.interval);
        values.put("start_date", notice.startDate);
        values.put("days", notice.days);
        values.put("enable", notice.enable);
        values.put("overtime", notice.overtime);
        values.put("use_sms", notice.useSms);
        values.put("phone", notice.phone);
        values.put("sms_content", notice.smsContent);
        return values;
    }

    public void insert(DrugNotice notice) {
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the id.
        notice.id = (int) getWritableDatabase().insert("drug_notice", null, values(notice));
    }

    public void update(DrugNotice notice) {
        getWritableDatabase().update("drug_notice", values(notice), "_id = ?",
                new String[] { String.valueOf(notice.id) });
    }

    /** 删除一组提醒（确认页放弃保存时） */
    public void deleteGroup(long groupId) {
        // Only drug_notice rows are removed; drug_alarm rows that point at these notices remain
        // until DrugAlarmDao.clear.
        getWritableDatabase().delete("drug_notice", "group_id = ?", new String[] { String.valueOf(groupId) });
    }

    public void delete(int id) {
        getWritableDatabase().delete("drug_notice", "_id = ?", new String[] { String.valueOf(id) });
    }

    /** 全部提醒，同一分组的放在一起 */
    public List<List<DrugNotice>> getGroupedNotices() {
        List<List<DrugNotice>> groups = new ArrayList<List<DrugNotice>>();
        List<DrugNotice> group = null;
        for (DrugNotice notice : getNotices()) {
            // A new inner list starts whenever groupId differs from the current list's first
            // entry. Group ids 3, 3, 5 give [[3, 3], [5]]. An empty table gives an empty outer
            // list.
            if (group == null || group.get(0).groupId != notice.groupId) {
                group = new ArrayList<DrugNotice>();
                groups.add(group);
            }
            group.add(notice);
        }
        return groups;
    }
}
