package com.ts.zys.db.dao;

import android.content.Context;

import com.ts.zys.bean.notice.DrugNotice;

import java.util.List;

/**
 * 用药提醒的闹钟：每条本地提醒一个
 */
public class DrugAlarmManager {
    private final Context context;

    private DrugAlarmManager(Context context) {
        // Only the application context is kept, so holding this object does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static DrugAlarmManager getInstance(Context context) {
        return new DrugAlarmManager(context);
    }

    public List<DrugNotice> getAlarms() {
        return DrugNoticeDao.getInstance(context).getNotices();
    }
}
