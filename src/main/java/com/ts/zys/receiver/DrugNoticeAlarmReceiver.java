package com.ts.zys.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ts.zys.bean.drug.DrugAlarm;
import com.ts.zys.db.dao.DrugAlarmDao;
import com.ts.zys.ui.common.DialogDrugNoticeActivity;

import java.util.List;

/**
 * 用药提醒闹钟：收到 com.ts.zys.intent.alarm_drug_notice 时，若是闹钟响了（带 ids）就弹出提醒框，
 * 再从闹钟表取下一次响铃交给 AlarmManager。提醒列表重建闹钟表后、提醒框显示后也发此广播。
 */
public class DrugNoticeAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.ts.zys.intent.alarm_drug_notice";

    @Override
    public void onReceive(Context context, Intent intent) {
        // ids is present only when the alarm set below fires. Other senders broadcast without ids,
        // which only reschedules.
        String ids = intent.getStringExtra("ids");
        if (ids != null) {
            Intent dialog = new Intent(context, DialogDrugNoticeActivity.class);
            dialog.putExtra("ids", ids);
            // Starting an activity from a receiver's context requires a new task.
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        }
        // PendingIntent matching ignores extras. So cancel finds the alarm set below (same
        // component, action and request code 0), and FLAG_UPDATE_CURRENT replaces its ids.
        Intent next = new Intent(context, DrugNoticeAlarmReceiver.class).setAction(ACTION);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<DrugAlarm> alarms = DrugAlarmDao.getInstance(context).getNext(System.currentTimeMillis());
        // With no upcoming alarm, any pending one is cancelled so a stale reminder does not fire.
        if (alarms.isEmpty()) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, next,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }
        // Notice ids are comma-joined. For example, notices 3 and 7 give "3,7".
        StringBuilder noticeIds = new StringBuilder();
        for (DrugAlarm alarm : alarms) {
            if (noticeIds.length() > 0) {
                noticeIds.append(',');
            }
            noticeIds.append(alarm.getNoticeId());
        }
        next.putExtra("ids", noticeIds.toString());
        // Only the first entry's time is used, and every id returned goes into that one dialog.
        // RTC_WAKEUP wakes the device, though set() may deliver inexactly on newer Android.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarms.get(0).getTime(),
                PendingIntent.getBroadcast(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
