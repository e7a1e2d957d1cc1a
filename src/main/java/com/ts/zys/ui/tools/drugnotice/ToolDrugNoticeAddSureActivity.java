/*
 * Lets the user review, edit and save a group of medicine reminders loaded from DrugNoticeDao by
 * the group id passed in the intent. onCreate reads the group into noticeList, and refreshDrugList
 * draws one row per notice plus a summary built from the first notice. The dialog from
 * showEditDialog creates or changes one notice, writes it to the database at once and appends new
 * ones to the list. A photo comes from the camera through startCamera and onActivityResult, which
 * crop it in a second dialog and keep its path in the shared photoPath field that the edit dialog
 * reads on OK. Saving stamps the SMS settings onto every notice and updates it; leaving without
 * saving either keeps the user on the screen or deletes the whole group, depending on the update
 * flag.
 */
package com.ts.zys.ui.tools.drugnotice;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.db.dao.DrugNoticeDao;
import com.ts.zys.utils.BitmapUtils;
import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.DialogUtils.DialogCallback;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.CutImageView;
import com.ts.zys.view.ImageViewTouchForCut;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 确认并保存吃药提醒的界面
 */
public class ToolDrugNoticeAddSureActivity extends BaseActivity{

	private TextView nameView;
	private LinearLayout listLayout;
	/**
	 * Its checked state is restored from the notices in refreshDrugList, and its listener shows or
	 * hides containerLayout.
	 */
	private CheckBox smsCheckBox;
	private EditText phoneEdit;
	private TextView summaryView;
	LinearLayout containerLayout;
	
	/**
	 * Set from the "update" extra. When true, the summary and phone come from the stored notice,
	 * and declining to save on exit keeps the group instead of deleting it.
	 */
	private boolean isUpdate;
	
	/**
	 * Set from the "userid" extra. It is the group id for loading, for new notices and for
	 * deleteGroup, and showEditDialog also uses it as a millisecond time.
	 */
	long userId;
	DrugNoticeDao dbHelper;
	
	/**
	 * Holds the person name of the first notice, set in refreshDrugList. New notices copy it, and
	 * the summary, SMS text and phone prompt start with it.
	 */
	String drugName;
	/**
	 * Path of the cropped photo saved in onActivityResult, or of the stored image when a photo
	 * notice is edited. The edit dialog's OK reads it, and the clear icon sets it to null.
	 */
	String photoPath;
	/**
	 * These fields are rebound to the views of the newest edit dialog on each showEditDialog call,
	 * so camera results and time rows reach that dialog.
	 */
	EditText nameEdit;
	Dialog editDialog;
	ImageView photoView;
	ImageView photoClearView;
	LinearLayout timeSlotLayout;
	/**
	 * In-memory copy of the group. Row positions in listLayout equal list indexes, and the delete
	 * tags rely on this.
	 */
	List<DrugNotice> noticeList;
	CutImageView cutImageView;	
	Dialog cutDialog;
	/**
	 * Set just before the camera is launched. onActivityResult reads it and then sets it to null.
	 */
	File cameraFile;
	
	/**
	 * 1234 is above contactRequestCode. onActivityResult must test this code first, because its
	 * contact branch accepts any code of 123 or more.
	 */
	int cameraRequestCode = 1234;
	private int contactRequestCode = 123;	// 开始录入联系人手机号码的请求码。
	
	/**
	 * Appended directly after the person name in the summary and SMS texts.
	 */
	public static String noticeText = "，吃药时间到了，为了尽快好起来，赶快吃吧。";
	
	/**
	 * Default time tables. fillTimeSlots picks entries by index; for example, fourDailyTimes[1]
	 * and [3] give 08:00 and 20:00 for twice a day every 12 hours.
	 */
	private String[] twiceDailyMorning = {"09:00", "19:00"};
	private String[] twiceDailyEvening = {"07:00", "17:00"};
	private String[] thriceDailyMorning = {"09:00", "13:00", "19:00"};
	private String[] thriceDailyEvening = {"07:00", "11:00", "17:00"};
	private String[] fourDailyTimes = {"02:00", "08:00", "14:00", "20:00"};
	private String[] thriceDailyMeals = {"08:00", "16:00", "24:00"};
	
	/**
	 * 创建服药的时间项目
	 * @param timeText: 服药时间
	 * @param timeIndex: 时间的索引
	 */
	private View createTimeItem(String timeText, int timeIndex){
        // Inflated without a parent; the caller adds it to timeSlotLayout.
        View view = layoutInflater.inflate(R.layout.tools_drugnotice_timeslot_item, null);
        TextView timeView = (TextView) view.findViewById(R.id.timenotice_hour_item);
        // A null or empty time shows "00:00", which is how fillTimeSlots makes blank rows.
        if(TextUtils.isEmpty(timeText)){
        	timeView.setText("00:00");
        } else {
        	timeView.setText(timeText);
        }
		view.setTag(-2, timeIndex);
		// The click handler finds the time text inside the clicked row itself, so no outer state
		// is needed to know which row changed.
		view.setOnClickListener(timeSlotClickListener);

		return view;		
	}
	
	/**
	 * 默认的吃药时间填充
	 * @param dayTimes 每天服药次数
	 * @param feedWay -1为饭前，-2为饭后，其他为间隔小时数
	 * @param slots 已有的服药时间
	 */
	final void fillTimeSlots(int dayTimes, int feedWay, String[] slots){
		// Every branch clears the rows first and builds exactly dayTimes rows. Row i takes
		// slots[i] when slots has that many entries, and otherwise takes a default chosen by
		// dayTimes and feedWay. A dayTimes of 0 or less leaves no rows.
		if(dayTimes == 3){
			timeSlotLayout.removeAllViews();
			int t = dayTimes;
			// Three a day: -2 gives 09:00, 13:00, 19:00, and -1 gives 07:00, 11:00, 17:00.
			if(feedWay == -2){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);	
					} else {
						view = createTimeItem(thriceDailyMorning[i], i);	
					}
			        timeSlotLayout.addView(view);		
				}			
			} else if(feedWay == -1){
				for(int i = 0; i< t; i++){
					View view;					
					if(slots.length > i){
						view = createTimeItem(slots[i], i);	
					} else {
						view = createTimeItem(thriceDailyEvening[i], i);
					}
			        timeSlotLayout.addView(view);		
				}	
			} else if(feedWay == 6){	// 每天4次的话就是隔6小时吃一次
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);	
					} else {
						view = createTimeItem(fourDailyTimes[i+1], i);
					}
			        timeSlotLayout.addView(view);		
				}
			} else if(feedWay == 8){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(thriceDailyMeals[i], i);
					}
			        timeSlotLayout.addView(view);
				}
			} else {
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);	
					} else {
						view = createTimeItem(null, i);
					}
			        timeSlotLayout.addView(view);		
				}
			}
		} else 
		if(dayTimes == 2){
			timeSlotLayout.removeAllViews();
			int t = dayTimes;
			// Two a day: -2 gives 09:00, 19:00, and -1 gives 07:00, 17:00.
			if(feedWay == -2){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(twiceDailyMorning[i], i);
					}
			        timeSlotLayout.addView(view);
				}			
			} else if(feedWay == -1){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(twiceDailyEvening[i], i);
					}
			        timeSlotLayout.addView(view);
				}			
			} else if(feedWay == 6){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(fourDailyTimes[i+1], i);
					}
			        timeSlotLayout.addView(view);		
				}
			} else if(feedWay == 8){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(thriceDailyMeals[i], i);
					}
			        timeSlotLayout.addView(view);
				}
			} else if(feedWay == 12){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(fourDailyTimes[1+i*2], i);
					}
			        timeSlotLayout.addView(view);
				}
			} else {
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(null, i);
					}
			        timeSlotLayout.addView(view);
				}
			}
		} else if(dayTimes == 1){
			timeSlotLayout.removeAllViews();
			int t = dayTimes;
			if(feedWay == -2){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(thriceDailyMorning[i+2], i);
					}
			        timeSlotLayout.addView(view);		
				}
			} else if(feedWay == -1){
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(thriceDailyEvening[i+2], i);
					}
			        timeSlotLayout.addView(view);		
				}	
			} else {
				for(int i = 0; i< t; i++){
					View view;
					if(slots.length > i){
						view = createTimeItem(slots[i], i);
					} else {
						view = createTimeItem(null, i);	
					}
			        timeSlotLayout.addView(view);		
				}
			}
		} else {
			timeSlotLayout.removeAllViews();
			for(int i = 0; i< dayTimes; i++){
				View view;
				if(slots.length > i){
					view = createTimeItem(slots[i], i);	
				} else {
					view = createTimeItem(null, i);
				}
		        timeSlotLayout.addView(view);		
			}
		}
	}
	
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	// The tag is the row position stored as an Integer in refreshDrugList. Converting it
        	// through toString turns it back into the list index.
        	int index = Integer.valueOf(v.getTag().toString()).intValue();
        	// The notice leaves the list before the database delete. If the delete throws, only
        	// the stack trace is printed and the notice stays out of the list.
        	DrugNotice drugNotice = noticeList.remove(index);
        	try{
        		dbHelper.delete(drugNotice.getId());
        	} catch (Exception e){
        		e.printStackTrace();
        	}
        	// Redrawing renumbers the rows and their tags, so later deletes still hit the right
        	// index.
        	refreshDrugList();
        }
    };
    
	/**
	 * Shared by the camera, start-date and time-row clicks. Any of these taps within 1000 ms of an
	 * earlier one is ignored.
	 */
	long lastTick = 0;

    /**
     * 显示编辑界面
     * @param drugNotice 药品信息
     */
    private void showEditDialog(final DrugNotice drugNotice){
    	// A fresh layout is inflated on every call, and the shared view fields below are rebound
    	// to it.
    	View view = layoutInflater.inflate(R.layout.tools_drugnotice_addedit, null);
    	nameEdit = (EditText) view.findViewById(R.id.tools_drugnotice_edit_name);
    	photoView = (ImageView) view.findViewById(R.id.tools_drugnotice_edit_photo);
    	photoClearView = (ImageView) view.findViewById(R.id.tools_drugnotice_edit_photo_clear);
    	EditText timesEdit = (EditText) view.findViewById(R.id.tools_drugnotice_edit_dosetimes_daily);
    	EditText doseEdit = (EditText) view.findViewById(R.id.tools_drugnotice_edit_dose);
    	RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.tools_drugnotice_edit_dosefreq);
    	EditText intervalEdit = (EditText) view.findViewById(R.id.tools_drugnotice_edit_interval_length);
    	LinearLayout intervalLayout = (LinearLayout) view.findViewById(R.id.tools_drugnotice_edit_interval_layout);
    	timeSlotLayout = (LinearLayout) view.findViewById(R.id.tools_drugnotice_edit_timenotic_layout);
    	TextView startTextView = (TextView) view.findViewById(R.id.tools_drugnotice_edit_startdate);
    	EditText daysEdit = (EditText) view.findViewById(R.id.tools_drugnotice_edit_days);
    	view.findViewById(R.id.tools_drugnotice_edit_cancel).setVisibility(View.VISIBLE);
    	view.findViewById(R.id.tools_drugnotice_edit_mark1).setVisibility(View.VISIBLE);
    	// The gallery entry is hidden, so the camera is the only photo source.
    	view.findViewById(R.id.tools_drugnotice_edit_portrait_library).setVisibility(View.GONE);	// 不使用从图库中选图
    	
    	// 设置确定按钮事件，保存编辑的药品信息
    	view.findViewById(R.id.tools_drugnotice_edit_ok).setOnClickListener(
    			new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// When editing, the passed notice is changed in place; it is the same
						// object held in noticeList.
						DrugNotice notice = drugNotice != null ? drugNotice : new DrugNotice();
						// Any parse failure, such as an empty dose field, prints and returns: the
						// dialog stays open and nothing is written. Setters that already ran still
						// changed an edited notice in memory.
						try{
							notice.setName(nameEdit.getText().toString().trim());
							notice.setDrugImage(photoPath);
							notice.setTimesPerDay(Integer.parseInt(timesEdit.getText().toString().trim()));
							notice.setDosage(Integer.parseInt(doseEdit.getText().toString().trim()));
							// Interval encoding: -1 means before meals, -2 after meals, and any
							// other value is hours between doses.
							int checkedId = radioGroup.getCheckedRadioButtonId();
							if(checkedId == R.id.tools_drugnotice_edit_beforea){
								notice.setInterval(-1);
							} else if(checkedId == R.id.tools_drugnotice_edit_afterb){
								notice.setInterval(-2);
							} else {
								notice.setInterval(Integer.parseInt(intervalEdit.getText().toString().trim()));
							}
							// Rows are joined in display order, for example "08:00,20:00". Edit
							// mode splits this same string back into rows.
							StringBuilder slots = new StringBuilder();
							for(int i=0; i<timeSlotLayout.getChildCount(); i++){
								TextView hourTextView = (TextView) timeSlotLayout.getChildAt(i).findViewById(R.id.timenotice_hour_item);
								if(i > 0){
									slots.append(",");
								}
								slots.append(hourTextView.getText());
							}
							notice.setTime(slots.toString());
							// The tag, not the shown text, carries the date once the field is tapped;
							// a new notice not tapped starts today (yyyy-MM-dd like the tag).
							if(startTextView.getTag() != null){
								notice.setStartDate(startTextView.getTag().toString());
							} else if(notice.getStartDate() == null){
								notice.setStartDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
							}
							notice.setDays(Integer.parseInt(daysEdit.getText().toString().trim()));
						} catch (Exception e){
							e.printStackTrace();
							return;
						}
						// Only new notices get the group id and person name and are appended;
						// edited ones are already in the list.
						if(drugNotice == null){
							notice.setGroupId(userId);
							notice.setPersonName(drugName);
							noticeList.add(notice);
						}
						// An id above zero is taken to mean the row already exists in the
						// database.
						if(notice.getId() > 0){
							dbHelper.update(notice);
						} else {
							dbHelper.insert(notice);
						}
						refreshDrugList();
						editDialog.dismiss();
					}
				});
    	
    	// 设置关闭按钮事件
    	view.findViewById(R.id.tools_drugnotice_edit_close).setOnClickListener(
    			new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						editDialog.dismiss();						
					}
				});

    	// 设置拍照事件
    	view.findViewById(R.id.tools_drugnotice_edit_portrait).setOnClickListener(
    			new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Ignores a second tap within a second so the camera is not launched
						// twice.
						if (System.currentTimeMillis() - lastTick < 1000) {
							return;
						}
						lastTick = System.currentTimeMillis();
						startCamera();
					}
				});
    	
    	photoClearView.setOnClickListener(
    			new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The placeholder icon replaces the photo, and the next OK saves a null
						// image path.
						photoPath = null;
						photoView.setImageResource(R.drawable.imageb8_dir_iconb_picture);
						photoClearView.setVisibility(View.GONE);
					}
				});
    	
    	// 选择开始日期事件
    	startTextView.setOnClickListener(
    			new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggles between 今天 and 明天. The tag holds that day as yyyy-MM-dd, which
						// OK saves as the start date.
						TextView startView = (TextView) v;
						if (System.currentTimeMillis() - lastTick < 1000) {
							return;
						}
						lastTick = System.currentTimeMillis();
						Date now = new Date(System.currentTimeMillis());
						String date = startView.getText().toString();
						if("今天".equals(date)){
					        // 1000 * 3600 * 24 = 86,400,000 ms, which fits in an int.
					        Date date2 = new Date(now.getTime() + 1000 * 3600 * 24);
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							String s = simpleDateFormat.format(date2);
							startView.setText("明天");
							startView.setTag(s);						
						} else {
					        Date date2 = new Date(now.getTime());
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							String s = simpleDateFormat.format(date2);
							startView.setText("今天");
							startView.setTag(s);						
						}
					}
				});
    	
    	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Only the interval choice shows the hours field.
				if(checkedId == R.id.tools_drugnotice_edit_has_interval){
					intervalLayout.setVisibility(View.VISIBLE);
				} else {
					intervalLayout.setVisibility(View.GONE);
				}
			}
		});
    	
    	// The watcher also fires when the edit prefill sets the field's text.
    	timesEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing a daily count resets the feeding choice. A count of 1 means before meals;
				// more than 1 switches to an interval derived from 24 hours. Both refill the rows.
				String text = s.toString();
				if(!TextUtils.isEmpty(text)){
					try{
						// Slots are passed as full tables. For t=2, twiceDailyMorning fills both
						// rows (09:00, 19:00) whatever feedWay is; t=3 gives 09:00, 13:00, 19:00;
						// t=4 gives those three plus 00:00.
						int t = Integer.parseInt(text);
						if(t == 1){
							intervalLayout.setVisibility(View.GONE);
							radioGroup.check(R.id.tools_drugnotice_edit_beforea);
							fillTimeSlots(t, -1, new String[0]);
						} else if(t > 1){
				        	// The value NoticeAlarmUtil returns is shown in the interval field and
				        	// passed on as feedWay.
				        	int feedWay = NoticeAlarmUtil.calculateFeedWay(t, 24);
							intervalLayout.setVisibility(View.VISIBLE);
							radioGroup.check(R.id.tools_drugnotice_edit_has_interval);
				        	intervalEdit.setText(""+feedWay);
							if(t == 2){
								fillTimeSlots(t, feedWay, twiceDailyMorning);
							} else {
								fillTimeSlots(t, feedWay, thriceDailyMorning);
							}
						} else {
							// Reached for zero or negative counts.
							ToastUtils2.showToast(ToolDrugNoticeAddSureActivity.this, "样数量必然是大于零");
						}
					} catch (Exception e){
						e.printStackTrace();
						// Reached for text that does not parse, for example "a".
						ToastUtils2.showToast(ToolDrugNoticeAddSureActivity.this, "每天服药次数必然是一个数字");
					}					
				} else {
					// Clearing the field keeps the rows but sets each row's text to "23".
					for(int i=0; i<timeSlotLayout.getChildCount(); i++){
						View itemView = timeSlotLayout.getChildAt(i);
						TextView hourTextView = (TextView) itemView.findViewById(R.id.timenotice_hour_item);
						hourTextView.setText("23");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	
    	// 如果是修改，那么显示已有的参数以供编辑
    	if(drugNotice != null){
    		// An empty name means the notice is identified by its photo. Photo mode is shown, with
    		// the image decoded to screen width minus 100 by 50 dp.
    		if(TextUtils.isEmpty(drugNotice.getName())){
    			photoView.setVisibility(View.VISIBLE);
    			photoClearView.setVisibility(View.VISIBLE);
    			nameEdit.setVisibility(View.GONE);
    			int w = ScreenMetrics.getInstance(this).screenWidth - 100;
    			int h = (int)DensityUtil.dip2px(getApplicationContext(), 50f);
    			photoPath = drugNotice.getDrugImage();
        		Bitmap bitmap1 = BitmapUtils.decodeBitmap(w, h, photoPath);
    			photoView.setImageBitmap(bitmap1);    			
    		} else {
    			photoView.setVisibility(View.GONE);
    			photoClearView.setVisibility(View.GONE);
    			nameEdit.setVisibility(View.VISIBLE);    			
    			nameEdit.setText(drugNotice.getName());
    		}
    		// This setText fires the watcher, which checks a radio button and refills the rows
    		// with defaults. The lines below then override the radio choice.
    		timesEdit.setText(""+drugNotice.getTimesPerDay());
    		doseEdit.setText(""+drugNotice.getDosage());
    		// Meal-based notices keep the rows the watcher filled; only the interval branch
    		// restores the saved times.
    		if(drugNotice.getInterval() == -1){
    			radioGroup.check(R.id.tools_drugnotice_edit_beforea);    			
    			intervalLayout.setVisibility(View.GONE);
    		} else if(drugNotice.getInterval() == -2){
    			radioGroup.check(R.id.tools_drugnotice_edit_afterb);        			
    			intervalLayout.setVisibility(View.GONE);
    		} else {
    			radioGroup.check(R.id.tools_drugnotice_edit_has_interval);    			
    			intervalLayout.setVisibility(View.VISIBLE);
    			intervalEdit.setText(""+drugNotice.getInterval());
    			String slotString = drugNotice.getTime();
    			// The saved string is split on commas, for example "08:00,20:00" into two slots.
    			String[] slots = slotString.split(",");
    			fillTimeSlots(drugNotice.getTimesPerDay(), drugNotice.getInterval(), slots);
    		}
    		// The start date shows only as 今天 or 明天, and any other stored date reads as 今天. No tag
    		// is set here, so OK keeps the stored date unless the field is tapped.
    		String dateString = drugNotice.getStartDate();
    		// userId 是这组提醒添加的时间：开始日期为其次日即"明天"
    		if(new SimpleDateFormat("yyyy-MM-dd").format(new Date(userId + 86400000L)).equals(dateString)){
    			startTextView.setText("明天");
    		} else {
    			startTextView.setText("今天");    			
    		}
    		daysEdit.setText(""+drugNotice.getDays());
    	} else {
    		// New notices start as after meals.
    		radioGroup.check(R.id.tools_drugnotice_edit_afterb);
    	}

    	// Created after all wiring. The editDialog field always points at the newest dialog, which
    	// the OK and close handlers dismiss.
    	editDialog = new Dialog(this, R.style.DialogBottom);
    	editDialog.setContentView(view);
    	editDialog.show();
    }
    
	@Override
	protected final void initData() {
		// onCreate's last lines read dbHelper and userId, so they must be set here first. Missing
		// extras give a group id of 0 and add mode.
		dbHelper = DrugNoticeDao.getInstance(this);
		userId = getIntent().getLongExtra("userid", 0);
		isUpdate = getIntent().getBooleanExtra("update", false);
	}

    /**
     * 显示药品列表
     */
    final void refreshDrugList(){
    	// Summary, name and phone come from the first notice only. With an empty list only the rows
    	// are cleared; the other views keep what they showed before.
    	int t = noticeList.size();
    	listLayout.removeAllViews();
    	// 显示第一个的药品情况
    	if(t > 0){
    		DrugNotice drugNotice = noticeList.get(0);
        	// Stored in drugName so that new notices and the save texts reuse this person name.
        	drugName = drugNotice.getPersonName();
	        String drugDose = drugNotice.getName();
			nameView.setText(drugName);	
	        int drugNum = drugNotice.getDosage();
        	String msg = "";
        	if(drugNotice.getInterval() == -1){
        		msg += "饭前服用。";
        	} else if(drugNotice.getInterval() == -2){
        		msg += "饭后服用。";
        	} else {
        		msg += "间隔"+drugNotice.getInterval()+"小时服用。";
        	}
	    	// For example, dose 2 with interval 8 ends with "剂量：2粒/袋/ml，间隔8小时服用。".
	    	String summaryText = drugName+noticeText+"药品："+drugDose+"，剂量：" + drugNum +"粒/袋/ml，" + msg;
	    	// In update mode the built text is replaced by the stored SMS content and the phone is
	    	// refilled. This runs on every redraw, including after each time pick.
	    	if(isUpdate){
	    		phoneEdit.setText(drugNotice.getPhone());
	    		summaryText = drugNotice.getSmsContent();
	    	}
	    	summaryView.setText(summaryText);
	    	
	    	// 清除旧按钮,准备重新创建
        	listLayout.removeAllViews();
    		// 显示药品列表
			for(int i=0; i< t; i++){
				DrugNotice drugNotice2 = noticeList.get(i);
				LinearLayout parent = listLayout;
				View view = layoutInflater.inflate(R.layout.tools_drugnotice_addsure_item, null);
				
				TextView symbolView = (TextView) view.findViewById(R.id.tools_drugnotice_addsure_symbol);
				TextView nameView = (TextView) view.findViewById(R.id.tools_drugnotice_addsure_drugname);
				ImageView photoView = (ImageView) view.findViewById(R.id.tools_drugnotice_edit_photo);
				TextView timeView = (TextView) view.findViewById(R.id.tools_drugnotice_item_content);
				TextView deleteView = (TextView) view.findViewById(R.id.tools_drugnotice_item_delete);
				// The position tag lets deleteClickListener remove the matching list entry.
				deleteView.setTag(i);
				deleteView.setOnClickListener(deleteClickListener);
				symbolView.setText("药品"+(i+1));
	        	// With no name, the stored image is decoded into the row's photo view at screen
	        	// width minus 100 by 50 dp.
	        	if(TextUtils.isEmpty(drugNotice2.getName())){
	        		nameView.setVisibility(View.VISIBLE);
	        		photoView.setVisibility(View.GONE);
	        		int w = ScreenMetrics.getInstance(this).screenWidth - 100;
	        		int h = (int)DensityUtil.dip2px(getApplicationContext(), 50f);
	        		Bitmap bitmap1 = BitmapUtils.decodeBitmap(w, h, drugNotice2.getDrugImage());
	        		photoView.setImageBitmap(bitmap1);
	        	} else {
	        		nameView.setVisibility(View.VISIBLE);
	        		photoView.setVisibility(View.GONE);
	        		nameView.setText(drugNotice2.getName());	        		
	        	}
	        	// For example "每天3次，每次1粒/袋/ml    饭后服用".
	        	String drugInfo = "每天"+drugNotice2.getTimesPerDay()+"次，每次"+drugNotice2.getDosage()+"粒/袋/ml";
	        	if(drugNotice2.getInterval() == -1){
	        		drugInfo += "    饭前服用";
	        	} else if(drugNotice2.getInterval() == -2){
	        		drugInfo += "    饭后服用";
	        	} else {
	        		drugInfo += "    间隔"+drugNotice2.getInterval()+"小时";
	        	}
	        	timeView.setText(drugInfo);
				// 如果有需要短信通知，那么默认已经勾选短信了
	    		if(drugNotice2.getUseSms() == 1){
	    			smsCheckBox.setChecked(true);
	    		} else {
		    		smsCheckBox.setChecked(false);
	    		}
				parent.addView(view);				
			}
    	}
    }
    
	@Override
	protected final void initTitle() {
		titleLeftIcon.setImageResource(R.drawable.icon_cancel);
		titleText.setText("添加提醒");
	}


	@Override
	protected final void onViewClick(final int viewId) {
		Intent intent;
		switch (viewId) {
		case R.id.fra_drugnotice_add_add_drugs:
			showEditDialog(null);
			break;
		case R.id.fra_drugnotice_add_enter_phone:
			// The picked contact returns through onActivityResult with contactRequestCode.
			intent = new Intent();
	        // 只跳转到联系人相关的界面
	        intent.setAction(Intent.ACTION_PICK);
	        intent.setData(ContactsContract.Contacts.CONTENT_URI);
	        startActivityForResult(intent, contactRequestCode);	
			break;
		case R.id.fra_drugnotice_add_save:
			// 判断保存时是不是用了短信通知
			int isUseSms = 0;	// 1 = 使用 生效
			String phoneEditString = null;
			if(smsCheckBox.isChecked()){
				phoneEditString = phoneEdit.getText().toString().trim();
				if(TextUtils.isEmpty(phoneEditString)){
					ToastUtils2.showToast(ToolDrugNoticeAddSureActivity.this, "请输入 "+drugName+" 的手机号码，以便短信通知对方");
					break;
				} else {
					isUseSms = 1;
				}
			}
			
			// 批量保存所有的提醒信息
	        for(int i=0; i< noticeList.size(); i++){
	        	DrugNotice drugNotice = noticeList.get(i);	        	
	    		if(isUseSms == 1){
	    			drugNotice.setUseSms(1);
		    		drugNotice.setPhone(phoneEditString);
		        	String msg = "";
		        	if(drugNotice.getInterval() == -1){
		        		msg += "饭前服用。";
		        	} else if(drugNotice.getInterval() == -2){
		        		msg += "饭后服用。";
		        	} else {
		        		msg += "间隔"+drugNotice.getInterval()+"小时服用。";
		        	}
			    	String summaryText = drugName+noticeText+"药品："+drugNotice.getName()
			    			+"，剂量：" + drugNotice.getDosage() +"粒/袋/ml，" + msg;
			    	drugNotice.setSmsContent(summaryText);
	    		} else {
	    			// Turning SMS off clears only the flag; any phone and content stored earlier
	    			// stay on the notice.
	    			drugNotice.setUseSms(0);
	    		}
	    		this.dbHelper.update(drugNotice);
	        }	        
			// Notifies receivers of this action that the data changed, and records an analytics
			// event.
			sendBroadcast(new Intent("intent_data_changed_refresh"));
			MobclickAgent.onEvent(getApplicationContext(), "tool_notice_drug_add");
			// Calling the base class exit skips this class's save prompt.
			super.confirmExit();	
			break;
		case R.id.tools_drugnotice_addsure_cancel:
			// This class's confirmExit asks whether to save first.
			confirmExit();
			break;
		default:
			break;
		}
	}
    
    /**
     * 创建时间段的点击事件
     */
    private View.OnClickListener timeSlotClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	// Uses the same one-second guard as the other dialog taps.
        	if(System.currentTimeMillis() - lastTick < 1000){
        		return;
        	}
        	lastTick = System.currentTimeMillis();
        	
        	final View view2 = v;
            NoticeDialogFragment dialog = new NoticeDialogFragment();    
            dialog.setOnOkListener(new NoticeDialogFragment.OnOKListener() {                
                @Override
                public void onOK(int requestCode, int hour, int minute) {
                	TextView timeView = (TextView) view2.findViewById(R.id.timenotice_hour_item);
                	// Pads each part to two digits: hour 7 and minute 5 give "07:05"; 14 and 30
                	// give "14:30".
                	String h = hour<10?"0"+hour:""+hour;
                	String m = minute<10?"0"+minute:""+minute;
                	timeView.setText(h+":"+m);
            		// The chosen time is saved only when the edit dialog's OK reads the rows.
            		refreshDrugList();
                }
            });
            dialog.show(getFragmentManager(), "noticedialog");
        }
    };
    
	/**
	 * 启动照相
	 */
	private void startCamera() {
		try {
			// Only with mounted external storage; otherwise a toast asks for a drug name or a
			// memory card.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File externalStorageDirectory = Environment.getExternalStorageDirectory();
				new File(externalStorageDirectory, "/DCIM/Camera").mkdirs();
				String dirPath = externalStorageDirectory.toString() + "/DCIM/Camera";
				// hh is the 12-hour hour; for example, 14:05:09 ends the name in "-020509.jpg". A
				// file already at that name is deleted first.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
				cameraFile = new File(dirPath, format.format(new Date()) + ".jpg");
				if(cameraFile.isFile()){
					cameraFile.delete();
				}
				// The camera writes the full image to this file and returns with
				// cameraRequestCode.
				Uri uri = Uri.fromFile(cameraFile);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			    startActivityForResult(intent, cameraRequestCode);
			} else {
				ToastUtils2.showToast(ToolDrugNoticeAddSureActivity.this, "拍照程序调用失败（可能是没有内存卡），请输入药品名或安装内存卡后重试");
			}
		} catch (Exception e) {
			// Any exception while launching shows the second toast instead of the storage one.
			e.printStackTrace();
			ToastUtils2.showToast(ToolDrugNoticeAddSureActivity.this, "拍照程序调用失败，请输入药品名");
		}
	}
	
	@Override
	protected final void confirmExit() {
		// In update mode the second button keeps editing and does nothing. In add mode it deletes
		// the whole group and leaves.
		if(isUpdate){
			DialogUtils.showConfirmDialog(this, "本次吃药提醒尚未保存，是否保存？",
					"保存退出", "继续编辑", new DialogCallback() {
						
						@Override
						public void dealWithConfirm() {
							// Confirming runs the same path as the save button, so SMS with an
							// empty phone still blocks the exit.
							onViewClick(R.id.fra_drugnotice_add_save);
						}
						
						@Override
						public void cancel() {
							// 啥也不干
						}
					});			
		} else {
			DialogUtils.showConfirmDialog(this, "本次吃药提醒尚未保存，是否保存？",
					"保存退出", "直接退出", new DialogCallback() {
						
						@Override
						public void dealWithConfirm() {
							onViewClick(R.id.fra_drugnotice_add_save);
						}
						
						@Override
						public void cancel() {
							deleteAllNotices();			
						}
					});	
		}
	}
    
	/**
	 * 取消编辑退出，需要把本次编辑的记录都删除
	 */
	public final void deleteAllNotices(){
		// Deletes every notice with this group id, including those the edit dialog inserted during
		// this visit, then leaves through the base exit.
		dbHelper.deleteGroup(userId);
		super.confirmExit();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			// Cancelled results are ignored.
			if (resultCode != RESULT_OK) {
				return;
			}
			
			if(requestCode == cameraRequestCode){	// 拍照
				// With no pending capture file, the user is told to retry or type the name.
				if(cameraFile == null){
					ToastUtils2.showToast(ToolDrugNoticeAddSureActivity.this,"提取照片失败，请重试或者手动输入");
					return;
				}
				String path=cameraFile.getPath();
				// Cleared so that the same capture is used only once.
				cameraFile = null;
				// Decoding asks for at most 800 by 800.
				Bitmap bitmap1 = BitmapUtils.decodeBitmap(800, 800, path);
				final Bitmap bitmap = bitmap1;
		        final View view = layoutInflater.inflate(R.layout.common_camera_cut, null);
		        view.findViewById(R.id.camera_ok).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                // getXY fills x, y, width and height of the frame over the image, in the
		                // order Bitmap.createBitmap takes them.
		                int[] xy = new int[4];
		                cutImageView.getXY(xy);
		                Bitmap cutBitmap = Bitmap.createBitmap(bitmap, xy[0], xy[1], xy[2], xy[3]);
		                // The saved JPEG path becomes photoPath for the edit dialog's OK, and the
		                // preview switches that dialog to photo mode.
		                photoPath = BitmapUtils.saveJpeg(ToolDrugNoticeAddSureActivity.this, cutBitmap);
		                if (cutBitmap != null) {
		                	photoView.setVisibility(View.VISIBLE);
		                	photoClearView.setVisibility(View.VISIBLE);
		                	nameEdit.setVisibility(View.GONE);
		                	photoView.setImageBitmap(cutBitmap);
		                }
		                cutDialog.dismiss();
		            }
		        });
		        view.findViewById(R.id.camera_return).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                //关闭
		                cutDialog.dismiss();
		            }
		        });
		        ((TextView)view.findViewById(R.id.camera_title)).setText("编辑");
		        cutImageView = ((CutImageView)view.findViewById(R.id.cutImageView));
		        ImageViewTouchForCut imageView = new ImageViewTouchForCut(this);
		        cutImageView.setImageViewTouchBase(imageView);	        
		        // The frame spans from 50 to width minus 50 and is a band 2 × 25 dp tall, centred
		        // vertically. For example, at 1080×1920 with a 60 px status bar and density 3,
		        // h=1860 and h2=75, so top is 855 and bottom is 1005.
		        int w = ScreenMetrics.getInstance(this).screenWidth;
		        int h = ScreenMetrics.getInstance(this).screenHeight - ScreenMetrics.getInstance(this).statusBarHeight;
		        int h2 = (int)DensityUtil.dip2px(getApplicationContext(), 25f);
		        String h2s = "h2 = "+h2;
		        cutImageView.setFrameRect(50, h/2-h2, w-50, h/2+h2);

		        imageView.setImageBitmap(bitmap);
		        cutDialog = new Dialog(this, R.style.DialogFullScreen);        
		        cutDialog.setCanceledOnTouchOutside(true);  
		        cutDialog.setContentView(view);
                // Sizes the full-screen dialog to fill the window.
                WindowManager.LayoutParams params = cutDialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                cutDialog.show();
                // After 200 ms the handler redraws the cut view over the shown dialog.
                handler.sendEmptyMessageDelayed(0, 200);
			} else if(requestCode>=contactRequestCode){	// 电话本
				Uri contactData = intent.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				if (cursor.moveToFirst()) {
					cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					// HAS_PHONE_NUMBER "1" leads to a query of the phone rows for this contact id.
					String hasPhone = cursor.getString(
							cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
							.equalsIgnoreCase("1") ? "true" : "false";

					String id = cursor.getString(
							cursor.getColumnIndex(ContactsContract.Contacts._ID)
							);
					String num = null;
					if (Boolean.parseBoolean(hasPhone)) {
						Cursor phones = this.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
								new String[]{id}, null); 
						// Each row overwrites num, so the last number wins. A contact without
						// numbers leaves null, which empties the field.
						while (phones.moveToNext()) {
							num = phones.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
									);
						}
						phones.close();
					}
					phoneEdit.setText(num);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	/**
	 * Created without a looper argument, so it binds to the thread that constructs the activity.
	 */
	Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	        	try{
	    			// Failures, such as cutImageView not yet set, are only printed.
	    			cutImageView.invalidate();
	        	} catch (Exception e){
	        		e.printStackTrace();
	        	}
	        }
	    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fra_drugnotice_add_sure);
		
		nameView = (TextView) findViewById(R.id.fra_drugnotice_add_name);
		listLayout = (LinearLayout) findViewById(R.id.fra_drugnotice_add_list);
		// The activity is the listener for these buttons; their ids are the cases handled in
		// onViewClick.
		findViewById(R.id.fra_drugnotice_add_add_drugs).setOnClickListener(this);
		smsCheckBox = (CheckBox) findViewById(R.id.fra_drugnotice_add_sms);
		phoneEdit = (EditText) findViewById(R.id.fra_drugnotice_add_phone);
		summaryView = (TextView) findViewById(R.id.fra_drugnotice_add_notice_summary);
		findViewById(R.id.fra_drugnotice_add_enter_phone).setOnClickListener(this);
		findViewById(R.id.fra_drugnotice_add_save).setOnClickListener(this);
		findViewById(R.id.tools_drugnotice_addsure_cancel).setOnClickListener(this);
		containerLayout = (LinearLayout) findViewById(R.id.fra_drugnotice_add_contacts_selector);

		// 监听短信通知复选框的事件
		smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){	// 选中短信通知
					containerLayout.setVisibility(View.VISIBLE);
				} else {
					containerLayout.setVisibility(View.GONE);				
				}
			}
		});
		
		// Loads the group by userId into the list that every later step edits, then draws it.
		noticeList = this.dbHelper.getByGroupId(userId);
		refreshDrugList();
	}
	
}
