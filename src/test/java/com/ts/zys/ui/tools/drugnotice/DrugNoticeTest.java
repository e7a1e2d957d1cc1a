/*
 * Robolectric tests drive the medication-reminder screens end to end. fillAdd fills one drug row
 * and taps add, then a prompt dialog either saves at once (ok) or finishes the add page and starts
 * the confirm page (cancel). Each activity is built from the intent the previous one started, read
 * from the application shadow, so every step relies on the step before it having started exactly
 * that screen. Results are checked through DrugNoticeDao's stored notices, the list screen's rows,
 * the alarm handed to AlarmManager and the reminder dialog activity that alarm starts. Expected
 * dates come from day(offset), which uses the stored yyyy-MM-dd form.
 */
package com.ts.zys.ui.tools.drugnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.db.dao.DrugNoticeDao;
import com.ts.zys.ui.common.DialogDrugNoticeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.ServerRule;

/** Medication reminders: add (Add, then AddSure for someone else), list, the alarm and its dialog. */
@RunWith(RobolectricTestRunner.class)
public class DrugNoticeTest {
    /** no server calls here; the rule also resets the click-time static */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Shared by the DAO lookups and by nextStarted, which reads activity starts recorded on the
     * application rather than on a single activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper a second forward before the click, so consecutive clicks are a second
     * apart in clock time. It idles again afterwards so that dialogs, activity starts and saves
     * posted by the click have run before the caller looks at them.
     */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest activity start that has not yet been read, so repeated calls walk the
     * starts in order. Robolectric returns null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Fills the first drug row of Add: person, drug, twice a day (after meals: 09:00, 19:00), 3 days. */
    private ToolDrugNoticeAddActivity fillAdd(Intent intent, boolean tomorrow) {
        // The intent is either empty, for a new group, or carries "userid" to reopen a stored
        // group for editing.
        ToolDrugNoticeAddActivity add = Robolectric.buildActivity(ToolDrugNoticeAddActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.drug_user_input)).setText("妈妈");
        ((EditText) add.findViewById(R.id.drug_name_input)).setText("阿司匹林");
        ((EditText) add.findViewById(R.id.days_count_input)).setText("2");
        ((EditText) add.findViewById(R.id.every_time_dosage_input)).setText("1");
        ((EditText) add.findViewById(R.id.alarming_days)).setText("3");
        // One tap moves the start to the next day. The tomorrow test shows this is stored as
        // day(1) and shown again as 明天.
        if (tomorrow) {
            click(add.findViewById(R.id.txt_start_from_day));
        }
        // Tapping add opens the "for yourself?" prompt. The caller answers it through
        // ShadowDialog.getLatestDialog.
        click(add.findViewById(R.id.add_drug));
        return add;
    }

    /**
     * The offset is widened to long before multiplying, so large offsets do not overflow. For
     * example, day(-2) formats the current time minus 172800000 ms.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
                new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void addForSomeoneElseThroughAddSureIsListedAndStored() {
        ToolDrugNoticeActivity list = Robolectric.buildActivity(ToolDrugNoticeActivity.class).setup().get();
        // With nothing stored yet, the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_list_view).getVisibility());
        click(list.findViewById(R.id.add_button));
        // The list's add button started the add page; it is built from that intent so both screens
        // stay alive for the refresh check at the end.
        ToolDrugNoticeAddActivity add = fillAdd(nextStarted(), false);
        // "是提醒本人吗？" -> 不是: stored, then the confirm page for the SMS to that person
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_cancel));
        assertTrue(add.isFinishing());
        Intent sureIntent = nextStarted();
        assertEquals(ToolDrugNoticeAddSureActivity.class.getName(), sureIntent.getComponent().getClassName());

        ToolDrugNoticeAddSureActivity sure = Robolectric.buildActivity(ToolDrugNoticeAddSureActivity.class, sureIntent).setup().get();
        assertEquals("妈妈", ((TextView) sure.findViewById(R.id.fra_drugnotice_add_name)).getText().toString());
        // The confirm page shows one row for each drug entered on the add page, so there is one
        // row here.
        assertEquals(1, ((LinearLayout) sure.findViewById(R.id.fra_drugnotice_add_list)).getChildCount());
        // SMS is switched on, then save is pressed once before a phone number is entered and once
        // after. Only the second press is followed by the finishing check.
        click(sure.findViewById(R.id.fra_drugnotice_add_sms));
        click(sure.findViewById(R.id.fra_drugnotice_add_save));
        ((EditText) sure.findViewById(R.id.fra_drugnotice_add_phone)).setText("13800000000");
        click(sure.findViewById(R.id.fra_drugnotice_add_save));
        assertTrue(sure.isFinishing());

        List<DrugNotice> stored = DrugNoticeDao.getInstance(app).getNotices();
        assertEquals(1, stored.size());
        DrugNotice notice = stored.get(0);
        // The stored group id must equal the "userid" extra the add page passed to the confirm
        // page; 0 is only the read default.
        assertEquals(sureIntent.getLongExtra("userid", 0), notice.getGroupId());
        assertEquals("阿司匹林", notice.getName());
        // The two daily doses are stored together as comma-separated times.
        assertEquals("09:00,19:00", notice.getTime());
        // The start day was not switched, so the start date is today.
        assertEquals(day(0), notice.getStartDate());
        assertEquals(1, notice.getUseSms());
        assertEquals("13800000000", notice.getPhone());

        // the list refreshes on intent_data_changed_refresh
        LinearLayout container = list.findViewById(R.id.container);
        // The list screen built at the start now holds one row, without being rebuilt.
        assertEquals(1, container.getChildCount());
        assertEquals("妈妈", ((TextView) container.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** Fills the add page, declines adding another drug, and opens the confirm page it starts. */
    private ToolDrugNoticeAddSureActivity openSure() {
        // A new group added from an empty intent, with no list screen involved.
        fillAdd(new Intent(), false);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_cancel));
        // Built from the confirm-page intent started when the add page finished.
        ToolDrugNoticeAddSureActivity sure = Robolectric.buildActivity(ToolDrugNoticeAddSureActivity.class, nextStarted()).setup().get();
        return sure;
    }

    @Test
    public void addSureCancelDropsTheUnsavedGroup() {
        ToolDrugNoticeAddSureActivity sure = openSure();
        click(sure.findViewById(R.id.tools_drugnotice_addsure_cancel));
        // In the exit prompt, cancel discards the group. The DAO count of 0 shows that notices the
        // add page stored are removed again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_cancel));
        assertTrue(sure.isFinishing());
        assertEquals(0, DrugNoticeDao.getInstance(app).getNotices().size());
    }

    @Test
    public void addSureSaveAndExitKeepsTheGroup() {
        ToolDrugNoticeAddSureActivity sure = openSure();
        click(sure.findViewById(R.id.tools_drugnotice_addsure_cancel));
        // The exit prompt's ok keeps the group, so the stored notice remains.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok));
        assertTrue(sure.isFinishing());
        assertEquals(1, DrugNoticeDao.getInstance(app).getNotices().size());
    }

    @Test
    public void addSureDeletingTheOnlyDrugRemovesItsRow() {
        ToolDrugNoticeAddSureActivity sure = openSure();
        LinearLayout rows = sure.findViewById(R.id.fra_drugnotice_add_list);
        // Each drug row carries its own delete button, looked up inside that row.
        click(rows.getChildAt(0).findViewById(R.id.tools_drugnotice_item_delete));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void savingAGroupAddedDaysAgoKeepsItsStartDate() {
        fillAdd(new Intent(), true);
        // Ok saves the reminder for oneself right away, so the notice is already in the DAO.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok));
        DrugNoticeDao dao = DrugNoticeDao.getInstance(app);
        DrugNotice notice = dao.getNotices().get(0);
        // as if added three days ago to start the next day
        notice.setGroupId(notice.getGroupId() - 3 * 86400000L);
        notice.setStartDate(day(-2));
        dao.update(notice);
        Intent edit = new Intent().putExtra("userid", notice.getGroupId());
        // Reopening the group for editing and tapping add saves it again. The check below shows
        // that the start date is kept rather than recomputed from today.
        click(Robolectric.buildActivity(ToolDrugNoticeAddActivity.class, edit).setup().get().findViewById(R.id.add_drug));
        assertEquals(day(-2), dao.getNotices().get(0).getStartDate());
    }

    @Test
    public void tomorrowStartIsStoredAsADateAndTheAlarmFiresTheReminderDialog() throws Exception {
        fillAdd(new Intent(), true);
        // 是: a reminder for oneself, saved at once
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok));
        DrugNotice notice = DrugNoticeDao.getInstance(app).getNotices().get(0);
        // A next-day start is stored as the concrete date day(1), not as a relative setting.
        assertEquals(day(1), notice.getStartDate());

        // editing the group shows 明天 again
        Intent edit = new Intent().putExtra("userid", notice.getGroupId());
        ToolDrugNoticeAddActivity add = Robolectric.buildActivity(ToolDrugNoticeAddActivity.class, edit).setup().get();
        assertEquals("明天", ((TextView) add.findViewById(R.id.txt_start_from_day)).getText().toString());

        // the list rebuilds the alarms; the receiver hands the first one to AlarmManager
        ToolDrugNoticeActivity list = Robolectric.buildActivity(ToolDrugNoticeActivity.class).setup().get();
        // The static scheduler is called directly with the list screen. Idling lets the posted
        // work reach AlarmManager before the shadow is read.
        ToolDrugNoticeActivity.scheduleAlarms(list);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The earliest scheduled alarm must be the 09:00 dose on the start day.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(day(1), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(at.getTime()));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

        // Earlier starts are cleared so that the next started activity can only come from the
        // alarm.
        shadowOf(app).clearNextStartedActivities();
        // Sending the alarm's PendingIntent starts the reminder dialog, with the notice id passed
        // as a string in "ids".
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent fired = nextStarted();
        assertEquals(DialogDrugNoticeActivity.class.getName(), fired.getComponent().getClassName());
        assertEquals(String.valueOf(notice.getId()), fired.getStringExtra("ids"));

        DialogDrugNoticeActivity dialog = Robolectric.buildActivity(DialogDrugNoticeActivity.class, fired).setup().get();
        assertEquals("妈妈", ((TextView) dialog.findViewById(R.id.tv_drug_doc_name)).getText().toString());
        LinearLayout drugs = dialog.findViewById(R.id.ll_drugs);
        assertEquals(1, drugs.getChildCount());
        assertEquals("阿司匹林", ((TextView) drugs.getChildAt(0).findViewById(R.id.tv_drug_name)).getText().toString());
        // Ok closes the reminder dialog activity.
        click(dialog.findViewById(R.id.tv_ok));
        assertTrue(dialog.isFinishing());
    }
}
