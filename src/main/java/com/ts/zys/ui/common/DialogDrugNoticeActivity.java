/*
 * Shows a drug reminder dialog over the lock screen, posts a notification with vibration and
 * repeating sound under id 1, and lists reminders whose ids arrive comma-separated in the "ids"
 * extra. Only the first run of consecutive reminders that share one group id is shown. The
 * leftover ids go to the handler, which opens a new instance of this screen for them with
 * "sendnext" false. The same handler cancels the notification and closes the screen 40 seconds
 * after creation. Any button click does the same, and the SMS button first opens a message draft
 * to the reminder's phone.
 */
package com.ts.zys.ui.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.db.dao.DrugAlarmManager;
import com.ts.zys.db.dao.DrugNoticeDao;
import com.ts.zys.ui.tools.drugnotice.ToolDrugNoticeAddSureActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.BitmapUtils;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.utils.EncryptUtil;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DialogDrugNoticeActivity extends Activity implements OnClickListener {
	/**
	 * A message with what 0 opens another dialog for the remaining ids it carries. Any other
	 * message cancels the notification and closes the screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both what 0 and a non-null payload are required. The chained screen is started while
			// this one stays open until its own timeout or a click.
			if (msg.what == 0 && msg.obj != null) {
				Intent next = new Intent(DialogDrugNoticeActivity.this, DialogDrugNoticeActivity.class);
				next.putExtra("ids", (String) msg.obj);
				next.putExtra("sendnext", false);
				startActivity(next);
				return;
			}
			if (notificationManager != null)
				notificationManager.cancel(1);

			finish();
		}

	};

	NotificationManager notificationManager;
	private TextView tvTitle;
	private TextView tvBtnSms;
	private LinearLayout llDrugs;
	private LayoutInflater inflater;

	/**
	 * First reminder found; it supplies the title, the SMS button flag, the phone number and the
	 * name that opens the SMS.
	 */
	private DrugNotice drug;
	/**
	 * Reminders shown in this dialog, all in the same group as drug; onClick builds the SMS body
	 * from them.
	 */
	List<DrugNotice> drugs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are added before super.onCreate so the dialog can show, and turn the
		// screen on, while the device is locked.
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_notice_activity_dialog);

		try {
			// The analytics event fires only when the encoded current time differs from the stored
			// value, which is then replaced. Any exception is printed and ignored, so the dialog
			// still builds.
			if (DrugAlarmManager.getInstance(this).getAlarms().size() > 0) {
				String cur = PreferenceHelper.getInstance(DialogDrugNoticeActivity.this).getString("tool_notice_today_uv", null);
				String now = EncryptUtil.encode(System.currentTimeMillis() / 1000 + "");
				if (null == cur || !cur.equals(now)) {
					MobclickAgent.onEvent(getApplicationContext(), "tool_notice_today_uv");
					PreferenceHelper.getInstance(DialogDrugNoticeActivity.this).putString("tool_notice_today_uv", now);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvTitle = (TextView) findViewById(R.id.tv_drug_doc_name);
		llDrugs = (LinearLayout) findViewById(R.id.ll_drugs);
		tvBtnSms = (TextView) findViewById(R.id.tv_sms);
		tvBtnSms.setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);

		PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		Notification nfn = new Notification.Builder(this).setContentTitle("快速问医生")
				.setContentText("吃药时间到了").setContentIntent(pIntent).build();

		nfn.icon = R.drawable.icon;

		nfn.tickerText = "吃药时间到了";

		nfn.when = System.currentTimeMillis();


		// FLAG_INSISTENT keeps the sound repeating until the notification is cancelled; the
		// handler and onClick both cancel it by id 1.
		nfn.defaults |= Notification.DEFAULT_VIBRATE;
		nfn.defaults |= Notification.DEFAULT_SOUND;
		nfn.flags |= Notification.FLAG_INSISTENT;
		nfn.flags |= Notification.FLAG_AUTO_CANCEL;
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) getSystemService(ns);
		notificationManager.notify(1, nfn);

		// Auto-close: message what 1 goes to the handler's cancel-and-finish branch after 40
		// seconds.
		handler.sendEmptyMessageDelayed(1, 40 * 1000);

		inflater = LayoutInflater.from(this);
		DrugNoticeDao dao = DrugNoticeDao.getInstance(this);

		int pos = 0;
		String ids = getIntent().getStringExtra("ids");
		String idsLog = "drugids = " + ids;
		drugs = new ArrayList<DrugNotice>();
		long parentId = -1;
		String[] sa = ids.split(",");
		// pos ends at sa.length or at the first id whose reminder is in another group. Ids with no
		// stored reminder are skipped but still advance pos, so item numbers follow positions in
		// the id list. Example: ids "4,5,9", where 4 and 5 share group 2 and 9 is in group 3, show
		// items 1 and 2 and leave pos at 2 for the handoff.
		for (pos = 0; pos < sa.length; ++pos) {
			String idLog = "drugid = " + sa[pos];
			DrugNotice notice = dao.findById(NumberUtils.parse(sa[pos]));
			if (null == notice)
				continue;
			if (parentId == -1) {
				parentId = notice.getGroupId();
				drug = notice;
				drugs.add(notice);
				llDrugs.addView(buildDrugItem(pos, notice));
			} else if (notice.getGroupId() == parentId) {
				drugs.add(notice);
				llDrugs.addView(buildDrugItem(pos, notice));

			} else {
				break;
			}
		}

		// drug stays null when no id resolved to a reminder, so the title and the SMS button keep
		// their layout defaults.
		if (drug != null) {
			tvTitle.setText(drug.getPersonName());
			if (drug.getUseSms() == 1)
				tvBtnSms.setVisibility(View.VISIBLE);
			else
				tvBtnSms.setVisibility(View.GONE);
		}

		// The broadcast is sent only when "sendnext" is missing or true; chained instances get
		// false, so it goes out once per chain.
		if (getIntent().getBooleanExtra("sendnext", true)) {
			Intent intentNotice = new Intent("com.ts.zys.intent.alarm_drug_notice");
			sendBroadcast(intentNotice);
		}

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; the lock is released
		// straight after.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		wakeLock.acquire();
		wakeLock.release();

		// hand the ids of the following drug group over to the handler
		if (pos < sa.length) {
			// Joins the remaining ids into a comma list, strips the trailing comma and sends them
			// as what 0 after a 2-second delay. Example: with ids "4,5,9" and pos 2 the payload is
			// "9".
			String parenIds = "";
			for (int i = pos; i < sa.length; ++i) {
				parenIds += sa[i] + ",";
			}

			parenIds = parenIds.substring(0, parenIds.length() - 1);
			Message msg = new Message();
			msg.obj = parenIds;
			msg.what = 0;

			handler.sendMessageDelayed(msg, 2000);

		}
	}

	/**
	 * Inflates one reminder row labelled by the 1-based pos. An unnamed reminder shows its stored
	 * image, decoded to fit the screen width minus 100 pixels by 50 dp; a named one shows its
	 * name.
	 */
	private View buildDrugItem(int pos, DrugNotice drug) {
		View convertView = inflater.inflate(R.layout.item_drug_user_for_dialog, null);
		TextView drugOrder = (TextView) convertView.findViewById(R.id.tv_drug_order);
		TextView drugName = (TextView) convertView.findViewById(R.id.tv_drug_name);
		ImageView drugImg = (ImageView) convertView.findViewById(R.id.iv_img);
		TextView drugDesc = (TextView) convertView.findViewById(R.id.tv_drug_desc);
		convertView.findViewById(R.id.rl_drug_knot).setVisibility(View.GONE);
		convertView.findViewById(R.id.rl_drug_time_user).setVisibility(View.GONE);

		drugOrder.setText("药品" + (pos + 1));

		if (TextUtils.isEmpty(drug.getName())) {
			drugImg.setVisibility(View.VISIBLE);
			drugName.setVisibility(View.GONE);
			Bitmap bitmap = BitmapUtils.decodeFile(
					ScreenMetrics.getInstance(this).screenWidth - 100,
					(int) DensityUtil.dip2px(getApplicationContext(), 50f),
					drug.getDrugImage());
			drugImg.setImageBitmap(bitmap);
		} else {
			drugName.setVisibility(View.VISIBLE);
			drugImg.setVisibility(View.GONE);
			drugName.setText(drug.getName());
		}

		String desc = "每天" + drug.getTimesPerDay() + "次，每次" + drug.getDosage() + "粒/袋/ml";

		// Interval -1 marks before meals and -2 after meals; any other value is shown as an
		// interval in hours.
		if (drug.getInterval() == -1) {
			desc += "    " + "饭前服用";
		} else if (drug.getInterval() == -2) {
			desc += "    " + "饭后服用";
		} else {
			desc += "    " + "间隔" + drug.getInterval() + "小时";
		}

		drugDesc.setText(desc);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every click cancels the notification and finishes; only the SMS button does more first.
		if (notificationManager != null) {
			notificationManager.cancel(1);
		}

		if (v.getId() == R.id.tv_sms) {
			// The SMS body is the person's name and the shared notice text, followed by one line
			// per shown reminder with its name (or a picture label when unnamed), dosage and
			// timing.
			String msg = drug.getPersonName() + ToolDrugNoticeAddSureActivity.noticeText;
			for (int i = 0; i < drugs.size(); i++) {
				DrugNotice n = drugs.get(i);
				String name = n.getName();
				if (TextUtils.isEmpty(name))
					name = "图片";
				String dosage = "";
				if (n.getInterval() == -1) {
					dosage += "饭前服用。";
				} else if (n.getInterval() == -2) {
					dosage += "饭后服用。";
				} else {
					dosage += "间隔" + n.getInterval() + "小时服用。";
				}

				msg += "\n药品：" + name + "，剂量：" + drugs.get(i).getDosage() + "粒/袋/ml，" + dosage;
			}

			Uri smsToUri = Uri.parse("smsto:" + drug.getPhone());
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", msg);
			startActivity(intent);
			ActivityTransition.enter(DialogDrugNoticeActivity.this);
		}

		finish();
	}

}
