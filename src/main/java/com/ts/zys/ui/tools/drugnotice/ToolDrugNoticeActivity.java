/*
 * Shows the user's medication reminder groups as a list and keeps the stored alarm table in step
 * with them. onCreate loads the groups from DrugNoticeDao, draws them with refreshList, then
 * loadData starts a thread running LoadDataRunnable. scheduleAlarms rebuilds the alarms and
 * collects the ids of groups whose times have all passed, then posts to alarmHandler after 500 ms.
 * handleOvertimeNotices then marks those groups over or deletes them and hands back to the UI
 * thread. Both static methods lock on the groups list, which guards the shared overtimeIds.
 */
package com.ts.zys.ui.tools.drugnotice;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.drug.DrugAlarm;
import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.db.dao.DrugAlarmDao;
import com.ts.zys.db.dao.DrugNoticeDao;
import com.ts.zys.utils.ActivityTransition;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 吃药提醒
 * 
 */
public class ToolDrugNoticeActivity extends BaseActivity {

	/**
	 * Each inner list holds the notices of one group, as returned by getGroupedNotices. The list
	 * itself is the lock object for scheduleAlarms and handleOvertimeNotices.
	 */
	List<List<DrugNotice>> groups;
	/**
	 * Group ids queued by scheduleAlarms and consumed, then cleared, by handleOvertimeNotices.
	 */
	List<Long> overtimeIds;
	DrugNoticeDao noticeDao;

	LinearLayout container;
	TextView emptyView, addButton;

	@Override
	protected final void initData() {
		groups = new ArrayList<List<DrugNotice>>();
		overtimeIds = new ArrayList<Long>();
		noticeDao = DrugNoticeDao.getInstance(getApplicationContext());
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("吃药提醒");
	}

	@Override
	protected final void onViewClick(int id) {
		switch (id) {
		case R.id.add_button:
			startActivity(new Intent(this, ToolDrugNoticeAddActivity.class));
			ActivityTransition.enter(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.tool_drug_notice);
		// Registered here and unregistered in onDestroy; the action string must match what senders
		// broadcast.
		registerReceiver(refreshReceiver, new IntentFilter(
				"intent_data_changed_refresh"));

		container = (LinearLayout) findViewById(R.id.container);
		emptyView = (TextView) findViewById(R.id.empty_list_view);
		addButton = (TextView) findViewById(R.id.add_button);
		addButton.setOnClickListener(this);

		// The DAO's list replaces the one built in initData, so from here on it is the object both
		// static methods lock on.
		groups = noticeDao.getGroupedNotices();
		refreshList();
		loadData();

		// Posts message 0 to refreshHandler after 200 ms only when at least one group exists and
		// the preference is true; it defaults to true when never stored.
		if (groups.size() > 0
				&& PreferenceHelper.getInstance(getApplicationContext()).getBoolean(
						"drug_notice_del_item761", true))
			refreshHandler.sendEmptyMessageDelayed(0, 200);
	}

	private BroadcastReceiver refreshReceiver = new DrugNoticeReceiver(this);

	/**
	 * @Description 载入数据
	 */
	final void loadData() {
		new Thread(new LoadDataRunnable(this)).start();
	}

	/**
	 * Marks every notice of the collected overtime groups as over, or deletes
	 * them, then hands the result back to the UI thread.
	 */
	static void handleOvertimeNotices(ToolDrugNoticeActivity activity, boolean markOver) {
		synchronized (activity.groups) {
			for (int i = 0; i < activity.overtimeIds.size(); i++) {
				long groupId = activity.overtimeIds.get(i).longValue();
				// Notices are read fresh from the DAO by group id, not taken from the in-memory
				// groups.
				List<DrugNotice> items = activity.noticeDao.getByGroupId(groupId);
				for (int j = 0; j < items.size(); j++) {
					DrugNotice notice = items.get(j);
					if (markOver) {
						notice.setOvertime(1);
						activity.noticeDao.update(notice);
					} else {
						activity.noticeDao.delete(notice.getId());
					}
				}
			}
			// Cleared under the same lock so a later scheduleAlarms pass starts from an empty
			// queue and no group is handled twice.
			activity.overtimeIds.clear();
			activity.runOnUiThread(new OvertimeHandledRunnable(activity, markOver));
		}
	}

	/**
	 * Rebuilds the stored alarms from all notice groups, notifies the alarm
	 * receiver and collects the groups whose notice times have all passed.
	 */
	static void scheduleAlarms(ToolDrugNoticeActivity activity) {
		synchronized (activity.groups) {
			try {
				int size = activity.groups.size();
				List<DrugAlarm> alarms = new ArrayList<DrugAlarm>();
				long currentTimeMillis = System.currentTimeMillis();
				String curTime = "curTime" + currentTimeMillis;
				for (int i = 0; i < size; i++) {
					List<DrugNotice> items = activity.groups.get(i);
					boolean allOvertime = true;
					int itemCount = items.size();
					for (int j = 0; j < itemCount; j++) {
						DrugNotice notice = items.get(j);
						notice.toString();
						// time holds comma-separated hour:minute pairs and startDate
						// year-month-day; Calendar.MONTH is zero-based, so month text "03" becomes
						// 2.
						String[] times = notice.getTime().split(",");
						Calendar calendar = Calendar.getInstance();
						String[] date = notice.getStartDate().split("-");
						calendar.set(Calendar.YEAR, NumberUtils.toInt(date[0]));
						calendar.set(Calendar.MONTH, NumberUtils.toInt(date[1]) - 1);
						calendar.set(Calendar.DAY_OF_MONTH, NumberUtils.toInt(date[2]));
						for (int k = 0; k < times.length; k++) {
							String[] hourMinute = times[k].split(":");
							calendar.set(Calendar.HOUR_OF_DAY, NumberUtils.toInt(hourMinute[0]));
							calendar.set(Calendar.MINUTE, NumberUtils.toInt(hourMinute[1]));
							long settingTime = calendar.getTimeInMillis();
							String settingTimeText = "settingTime" + settingTime;
							// One candidate per day for getDays days from the start date, and only
							// future ones are kept. Any single future time leaves the group not
							// overtime.
							for (int day = 0; day < notice.getDays(); day++) {
								// truncated to whole minutes
								long alarmTime = (86400000L * day + settingTime) / 60000L * 60000L;
								if (alarmTime > currentTimeMillis) {
									DrugAlarm alarm = new DrugAlarm();
									alarm.setNoticeId(notice.getId());
									alarm.setTime(alarmTime);
									// The key joins notice id and time, e.g. notice 12 at time t
									// gives "12_t".
									alarm.setKey(alarm.getNoticeId() + "_" + alarm.getTime());
									if (notice.getEnable() == 1)
										alarm.setEnable(true);
									else
										alarm.setEnable(false);
									alarms.add(alarm);
									allOvertime = false;
								}
							}
						}
					}
					String overtimeText = "allOvertime = " + allOvertime;
					// A group is queued only when no future time remains and none of its notices
					// already has overtime 1. An empty group would make get(0) throw, leaving
					// through the catch below before the alarm table is touched.
					if (allOvertime) {
						int notOverCount = 0;
						for (int j = 0; j < itemCount; j++) {
							notOverCount = items.get(j).getOvertime() != 1 ? notOverCount + 1 : notOverCount;
						}
						if (notOverCount == itemCount) {
							activity.overtimeIds.add(Long.valueOf(items.get(0).getGroupId()));
						}
					}
				}
				DrugAlarmDao alarmDao = DrugAlarmDao.getInstance(activity);
				// The whole table is cleared and only enabled alarms are written back, so disabled
				// notices keep no stored alarms.
				alarmDao.clear();
				int alarmCount = alarms.size();
				for (int i = 0; i < alarmCount; i++) {
					DrugAlarm alarm = alarms.get(i);
					alarm.toString();
					if (alarm.isEnable()) {
						alarmDao.insert(alarm);
					}
				}
				// update_data tells the alarm receiver to reload from the freshly written table.
				Intent intent = new Intent("com.ts.zys.intent.alarm_drug_notice");
				intent.putExtra("update_data", true);
				activity.sendBroadcast(intent);
				if (activity.overtimeIds.size() > 0) {
					activity.alarmHandler.sendEmptyMessageDelayed(0, 500L);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	Handler alarmHandler = new AlarmHandler(this);

	/**
	 * @Description 更新显示
	 */
	final void refreshList() {
		int j;
		// Views are rebuilt from scratch on each call, discarding earlier listeners.
		container.removeAllViews();
		int size = groups.size();
		if (size > 0) {
			container.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			addButton.setText("+ 添加更多吃药提醒");

			for (int i = 0; i < size; i++) {
				View vGroup = layoutInflater
						.inflate(R.layout.tool_drug_notice_item, null);
				ImageView inIcon = (ImageView) vGroup.findViewById(R.id.icon);
				TextView inName = (TextView) vGroup.findViewById(R.id.name);
				CheckBox checkAll = (CheckBox) vGroup
						.findViewById(R.id.check_all);
				LinearLayout inContainer = (LinearLayout) vGroup
						.findViewById(R.id.drug_container);

				// The separator is hidden only under the last group.
				if (i == size - 1)
					vGroup.findViewById(R.id.split_line).setVisibility(
							View.GONE);
				else
					vGroup.findViewById(R.id.split_line).setVisibility(
							View.VISIBLE);

				String name = "我";
				boolean myOver = false;
				boolean myEnable = false;

				final List<DrugNotice> items = groups.get(i);
				for (j = 0; j < items.size(); j++) {
					DrugNotice noticeInfo = items.get(j);

					// name and myOver end with the last notice's values, while myEnable turns true
					// if any notice is enabled. Enable flags 0, 1, 0 give a checked box.
					name = noticeInfo.getPersonName();
					myOver = noticeInfo.getOvertime() == 1;
					if (!myEnable)
						myEnable = noticeInfo.getEnable() == 1;

					View vItem = layoutInflater.inflate(
							R.layout.tool_drug_notice_item_item, null);
					TextView drugName = (TextView) vItem
							.findViewById(R.id.drugName);
					TextView index = (TextView) vItem.findViewById(R.id.index);
					ImageView imageView = (ImageView) vItem
							.findViewById(R.id.imageView);
					TextView item_desc = (TextView) vItem
							.findViewById(R.id.desc);
					vItem.findViewById(R.id.closeImg)
							.setVisibility(View.INVISIBLE);

					vItem.findViewById(R.id.item_icon).setVisibility(View.GONE);
					index.setText("药品" + (j + 1));

					// A notice without a name shows its drug image instead, decoded to screen
					// width minus 100 px by 50 dp.
					if (TextUtils.isEmpty(noticeInfo.getName())) {
						drugName.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);

						Bitmap bm = BitmapUtils.decodeFile(
								ScreenMetrics.getInstance(this).screenWidth
										- 100,
								(int) DensityUtil.dip2px(getApplicationContext(),
										50f), noticeInfo.getDrugImage());
						imageView.setImageBitmap(bm);

					} else {
						drugName.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.GONE);

						drugName.setText(noticeInfo.getName());
					}

					String description = "每天" + noticeInfo.getTimesPerDay() + "次  " + "每次"
							+ noticeInfo.getDosage() + "粒/袋/ml";

					// Interval -1 and -2 are meal codes; any other value is shown as hours.
					if (noticeInfo.getInterval() == -1)
						description += "  饭前服用";
					else if (noticeInfo.getInterval() == -2)
						description += "  饭后服用";
					else
						description += "  间隔" + noticeInfo.getInterval() + "小时";

					item_desc.setText(description);
					inContainer.addView(vItem);
				}
				inName.setText(name);

				if (myOver)
					inIcon.setImageResource(R.drawable.group_pinktitle);
				else
					inIcon.setImageResource(R.drawable.group_bluetitle);

				if (myEnable)
					checkAll.setChecked(true);
				else
					checkAll.setChecked(false);

				// Each listener keeps a reference to this group's notice list, and the long-click
				// one also gets the group's position i.
				checkAll.setOnCheckedChangeListener(new CheckedChangeListener(
						this, items));

				vGroup.setOnLongClickListener(new LongClickListener(this, items, i));
				vGroup.setOnClickListener(new ClickListener(this, items));
				container.addView(vGroup);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			addButton.setText("+ 添加吃药提醒");
			container.setVisibility(View.GONE);
		}
	}

	Handler refreshHandler = new RefreshHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered, so the failure is printed
		// rather than crashing teardown.
		try {
			if (refreshReceiver != null)
				unregisterReceiver(refreshReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
