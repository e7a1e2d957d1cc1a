package com.ts.zys.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ts.zys.bean.drug.DrugAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药闹钟表（与提醒同库）：提醒列表每次重建，闹钟接收器从中取下一次响铃
 */
public class DrugAlarmDao {
    private final DrugNoticeDao helper;

    private DrugAlarmDao(Context context) {
        // drug_alarm lives in drug_notice.db, and DrugNoticeDao creates and upgrades this table
        // too.
        helper = DrugNoticeDao.getInstance(context);
    }

    public static DrugAlarmDao getInstance(Context context) {
        return new DrugAlarmDao(context);
    }

    public void clear() {
        helper.getWritableDatabase().delete("drug_alarm", null, null);
    }

    public void insert(DrugAlarm alarm) {
        ContentValues values = new ContentValues();
        values.put("notice_id", alarm.getNoticeId());
        values.put("time", alarm.getTime());
        values.put("alarm_key", alarm.getKey());
        // alarm_key is UNIQUE, so a second insert with the same key is dropped silently and the
        // first row's notice_id and time are kept.
        helper.getWritableDatabase().insertWithOnConflict("drug_alarm", null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** 晚于 after 的最早一次响铃的全部闹钟 */
    public List<DrugAlarm> getNext(long after) {
        List<DrugAlarm> alarms = new ArrayList<DrugAlarm>();
        // The subquery finds the earliest time strictly after `after`. Every alarm at that exact
        // time is returned, ordered by notice_id. The list is empty when no alarm is later.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT notice_id, time FROM drug_alarm WHERE time = (SELECT MIN(time) FROM drug_alarm"
                        + " WHERE time > ?) ORDER BY notice_id", new String[] { String.valueOf(after) });
        try {
            while (cursor.moveToNext()) {
                DrugAlarm alarm = new DrugAlarm();
                alarm.setNoticeId(cursor.getLong(0));
                alarm.setTime(cursor.getLong(1));
                // drug_alarm has no enable column, so every returned alarm is marked enabled.
                alarm.setEnable(true);
                alarms.add(alarm);
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }
}
