/*
 * Builds the screen for adding or editing a group of medicine reminders, with one row of inputs
 * per drug. Each row's widgets go into parallel SparseArrays keyed by a row number, and the
 * listener objects are built with the activity itself. When the intent carries a positive userid,
 * onCreate loads that group's stored notices into rows, and saving updates or inserts them.
 * Otherwise one empty row is shown, and saving asks whether the reminder is for the user and
 * passes the list on. A drug can be named by a camera photo: takePhoto starts the camera with
 * request code photoRequestCode plus the row, and onActivityResult opens a crop dialog for the
 * picture.
 */
package com.ts.zys.ui.tools.drugnotice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.db.dao.DrugNoticeDao;
import com.ts.zys.utils.BitmapUtils;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.CutImageView;
import com.ts.zys.view.ImageViewTouchForCut;
import com.ts.zys.view.MyScrollerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ToolDrugNoticeAddActivity extends BaseActivity {
    private EditText drugNameInput;
    MyScrollerView scroller;
    LinearLayout rowContainer;
    /**
     * Every per-row SparseArray here uses the row number given to createRowView as its key, so key
     * i in the save loop points to the same drug row in each array.
     */
    SparseArray<EditText> nameInputs;
    /**
     * Holds the txt_photo_edit image that shows a captured drug photo, not the photo_icon view
     * that gets the pick listener.
     */
    SparseArray<ImageView> photoViews;
    SparseArray<ImageView> pickButtons;
    SparseArray<EditText> timesInputs;
    private SparseArray<EditText> dosageInputs;
    /**
     * Read during save: a negative value is stored as the interval itself, while zero or more
     * means the number typed into intervalInputs is used.
     */
    SparseArray<Integer> intervalTypes;
    SparseArray<EditText> intervalInputs;
    /**
     * For each row, its alarm-time item views keyed 0..n-1; layoutTimeViews replaces a row's whole
     * entry each time it runs.
     */
    SparseArray<SparseArray<View>> timeViewsByRow;
    SparseArray<LinearLayout> timeContainers;
    private SparseArray<LinearLayout> timeLayouts;
    SparseArray<TextView> startDayViews;
    private SparseArray<EditText> durationInputs;
    /**
     * Highest row key handed out so far; the add button gives the next row lastRowIndex + 1, so it
     * never hands out the same key twice.
     */
    int lastRowIndex;
    /**
     * Counts rows added through the title button, starting at 0, not rows on screen: in add mode
     * one row already exists, so rowCount 2 means three rows are shown.
     */
    int rowCount;
    /**
     * Row keys that the save loop skips.
     */
    List<Integer> deletedRows;
    DrugNoticeDao drugNoticeDao;
    /**
     * Comes from the "userid" extra; a positive value selects edit mode, and it serves both as the
     * group id to load and as the base time for a stored row's 今天/明天.
     */
    long userId;
    /**
     * Created only in edit mode; keys are positions in the list from getByGroupId, which are also
     * the row keys given to those rows.
     */
    SparseArray<DrugNotice> savedNotices;
    /**
     * Camera output file; takePhoto sets it and onActivityResult reads and clears it.
     */
    File photoFile;
    /**
     * Image path per row, for rows named by a photo instead of text.
     */
    SparseArray<String> photoPaths;
    CutImageView cutImageView;
    Dialog photoDialog;
    /**
     * Base request code for the camera: the row is added to it, so row 2 uses 1236 and
     * onActivityResult gets 2 back by subtracting 1234.
     */
    int photoRequestCode = 1234;

    @Override
    @SuppressLint("UseSparseArrays")
    protected final void initData() {
        // A missing extra gives 0, which selects add mode everywhere userId > 0 is tested.
        this.userId = getIntent().getLongExtra("userid", 0);
        this.nameInputs = new SparseArray<EditText>();
        this.photoViews = new SparseArray<ImageView>();
        this.pickButtons = new SparseArray<ImageView>();
        this.timesInputs = new SparseArray<EditText>();
        this.dosageInputs = new SparseArray<EditText>();
        this.intervalTypes = new SparseArray<Integer>();
        this.intervalInputs = new SparseArray<EditText>();
        this.timeViewsByRow = new SparseArray<SparseArray<View>>();
        this.timeContainers = new SparseArray<LinearLayout>();
        this.timeLayouts = new SparseArray<LinearLayout>();
        this.startDayViews = new SparseArray<TextView>();
        this.durationInputs = new SparseArray<EditText>();
        this.photoPaths = new SparseArray<String>();
        // Only the containers are created here; savedNotices stays null until onCreate finds edit
        // mode.
        this.deletedRows = new ArrayList<Integer>();
    }

    @Override
    protected final void onViewClick(int menuId) {
        switch (menuId) {
        case R.id.btn_title_back:
            confirmExit();
            break;
        case R.id.title_tv_right:
            // Trace in add mode: with rowCount 2 the next press asks first; rowCount 3 adds a
            // fifth row without asking; from 4 on, adding is refused. So the cap is five rows.
            if (this.rowCount == 2) {
                DialogUtils.showConfirm(ToolDrugNoticeAddActivity.this, "您已经添加了3种药了，还要继续添加吗？", "添加", "取消", new AddMoreDrugConfirmListener(this));
            } else if (this.rowCount >= 4) {
                // 最多5个药提醒
                DialogUtils.showMessage(this, "您好，一次提醒最多添加5种药品哦！");
            } else {
                // Both counters go up together: rowCount for the cap check, and lastRowIndex for
                // the new row's key.
                this.rowCount++;
                this.lastRowIndex++;
                ((LinearLayout) rowContainer).addView(this.createRowView(this.lastRowIndex, (DrugNotice)null));
                // Scrolls to the bottom so the row just appended is in view.
                scroller.fullScroll(View.FOCUS_DOWN);
            }
            break;
        case R.id.add_drug:
            // One timestamp for the whole save. It becomes the group id of a new group and the
            // base for a new row's 今天/明天, and it is passed to SelfReminderConfirmListener.
            long l = System.currentTimeMillis();
            // 验证吃药人
            final String drugName = drugNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(drugName)) {
                ToastUtils2.show(this, "请输入需要提醒的吃药人");
                return;
            } 
            
            List<DrugNotice> savingDrugNotices = null;
            // The loop below takes keys 0..size-1 from the number of entries in timesInputs and
            // tests each key against deletedRows.
            int size = this.timesInputs.size();
            
            // 提交进行数据验证
            List<DrugNotice> list = new ArrayList<DrugNotice>();
            
            
            for (int i = 0; i < size; i++) {
                boolean isDeleted = false;
                // 跳过被删除的行号
                for (int j = 0;j < this.deletedRows.size(); j++) {
                    if (this.deletedRows.get(j) == i) {
                        isDeleted = true;
                        break;
                    }
                }
                if (isDeleted == false) {
                    DrugNotice drugNotice = new DrugNotice();
                    // 今天/明天 are counted from the time the row was added: now for new rows
                    long startBase = l;
                    if (userId > 0) {
                        drugNotice.setGroupId(userId);
                        // The stored object replaces the fresh one, so its id and stored fields
                        // carry over and only the fields set below are overwritten. This branch
                        // needs savedNotices to be non-null, which holds in edit mode.
                        if (this.savedNotices.get(i) != null) {
                            drugNotice = this.savedNotices.get(i);
                            // a stored row was shown relative to userId, its group's creation time
                            startBase = userId;
                        } else {
                            // 新增的行沿用第一条提醒的设置
                            DrugNotice drugNotice1 = this.savedNotices.get(0);
                            // New rows in edit mode copy alert type, remind mode and ringtone from
                            // the notice at key 0, so a stored notice at key 0 is required.
                            drugNotice.setEnable(1);
                            drugNotice.setPersonName(drugName);
                            drugNotice.setAlertType(drugNotice1.getAlertType());
                            drugNotice.setRemindMode(drugNotice1.getRemindMode());
                            drugNotice.setRingtone(drugNotice1.getRingtone());
                        }
                    } else {
                        // 新增提醒时，正好可以用时间戳，自建一个userid
                        drugNotice.setGroupId(l);
                        drugNotice.setEnable(1);
                        drugNotice.setPersonName(drugName);
                        drugNotice.setAlertType(1);
                    }
                    // The flag is reset to 0 on every saved row, stored or new.
                    drugNotice.setFlag(0);
                    
                    String nameText = "";
                    // The visibility of the name field decides the mode: visible means a typed
                    // name is required, hidden means the row must have a photo path instead.
                    if (this.nameInputs.get(i).getVisibility() == View.VISIBLE) {
                        nameText = this.nameInputs.get(i).getText().toString().trim();
                        if (TextUtils.isEmpty(nameText)) {
                            ToastUtils2.show(ToolDrugNoticeAddActivity.this, "请输入第" + (i + 1) + "种药品名称，也可以拍照输入");
                            return;
                        }
                        drugNotice.setName(nameText);
                    } else {
                        if (TextUtils.isEmpty(photoPaths.get(i)) == false) {
                            // The name is set to null so that createRowView, which tests for an
                            // empty name, shows the photo again when the group is reopened.
                            drugNotice.setDrugImage(photoPaths.get(i));
                            drugNotice.setName(null);
                        } else {
                            nameText = "";
                            ToastUtils2.show(ToolDrugNoticeAddActivity.this, "请输入第" + (i + 1) + "种药品名称，也可以拍照输入");
                            return;
                        }
                    }

                    String timesText = this.timesInputs.get(i).getText().toString().trim();
                    if (TextUtils.isEmpty(timesText)) {
                        ToastUtils2.show(ToolDrugNoticeAddActivity.this, "请输入第" + (i + 1) + "种药品每天吃药次数");
                        return;
                    } else {
                        drugNotice.setTimesPerDay(NumberUtils.toInt(timesText));
                    }

                    String dosageText = this.dosageInputs.get(i).getText().toString().trim();
                    if (TextUtils.isEmpty(dosageText)) {
                        ToastUtils2.show(ToolDrugNoticeAddActivity.this, "请输入第" + (i + 1) + "种药品每次吃药剂量");
                        return;
                    } else {
                        drugNotice.setDosage(NumberUtils.toInt(dosageText));
                    }

                    // 验证间隔时间
                    int dayCount = this.intervalTypes.get(i);
                    // A non-negative type needs a typed count, for example "3" stores interval 3.
                    // A negative type such as -2 is stored as it is, and its text field is not
                    // read.
                    if (dayCount >= 0) {
                        String dayCountText = this.intervalInputs.get(i).getText().toString().trim();
                        if (TextUtils.isEmpty(dayCountText)) {
                            ToastUtils2.show(ToolDrugNoticeAddActivity.this, "请输入第" + (i + 1) + "种药品间隔时间");
                            return;
                        } else {
                            drugNotice.setInterval(NumberUtils.toInt(dayCountText));
                        }
                    } else {
                        drugNotice.setInterval(dayCount);
                    }
                    // 验证时刻
                    String alarmTimeValue = "";
                    // Time items are read in key order. Each one is compared with all earlier
                    // ones, so two items both set to "08:00" stop the save with a toast naming
                    // that drug.
                    SparseArray<View> timeViews = this.timeViewsByRow.get(i);
                    int tc = timeViews.size();
                    String[] ts = new String[tc];
                    for (int k = 0; k < tc; k++) {
                        String time = ((TextView) timeViews.get(k).findViewById(R.id.txt_alarm_time)).getText().toString().trim();
                        for (int u = 0; u < k; u++) {
                            if (time.equals(ts[u])) {
                                ToastUtils2.show(ToolDrugNoticeAddActivity.this, "设定时间不能重复哦，请检查第" + (i + 1) + "种药品");
                                return;
                            }
                        }
                        ts[k] = time;
                        alarmTimeValue += (time + ",");
                    }
                    // 去掉最后的逗号
                    drugNotice.setTime(alarmTimeValue.length() > 1 ? alarmTimeValue.substring(0, alarmTimeValue.length() - 1) : alarmTimeValue);
                    
                    // 开始吃药提醒时间
                    String startTimeText = this.startDayViews.get(i).getText().toString().trim();
                    if (TextUtils.isEmpty(startTimeText)) {
                        ToastUtils2.show(ToolDrugNoticeAddActivity.this, "请输入第" + (i + 1) + "种药品开始吃药提醒的时间");
                        return;
                    }

                    // 开始日期统一存为 yyyy-MM-dd，提醒列表按 "-" 拆开
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String baseValue = null;
                    // Only these two labels give a date; any other text leaves the start date
                    // null.
                    if (startTimeText.equals("今天")) {
                        baseValue = dateFormat.format(new Date(startBase));
                    } else if (startTimeText.equals("明天")) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(startBase);
                        // The day after startBase is taken, and then time-of-day fields are set to
                        // midnight; only the date part reaches the formatted string.
                        c.add(Calendar.DAY_OF_YEAR, 1);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        c.getTimeInMillis();
                        baseValue = dateFormat.format(c.getTime());
                    }
                    drugNotice.setStartDate(baseValue);
                    
                    String durationTimesText = this.durationInputs.get(i).getText().toString().trim();
                    if (TextUtils.isEmpty(durationTimesText)) {
                        ToastUtils2.show(ToolDrugNoticeAddActivity.this, "请输入第" + (i + 1) + "种药品吃药提醒的持续天数");
                        return;
                    } else {
                        drugNotice.setDays(NumberUtils.toInt(durationTimesText));
                    }
                    
                    // A notice reaches the list only after every check for its row has passed, so
                    // one bad row stops the whole save with nothing written.
                    list.add(drugNotice);
                }
            }
            String timeLog = "usedTime = " + (System.currentTimeMillis() - l);
            savingDrugNotices = list;
            // The list was created above, so this test is true whenever the loop finishes.
            if (savingDrugNotices != null) {
                if (userId > 0) {
                    for (int i = 0; i < savingDrugNotices.size(); i++) {
                        // Notices with a positive id are updated and the others inserted, so
                        // stored rows and rows added in this session can be saved together.
                        if (savingDrugNotices.get(i).getId() > 0) {
                            drugNoticeDao.update(savingDrugNotices.get(i));
                        } else {
                            drugNoticeDao.insert(savingDrugNotices.get(i));
                        }
                    }
                    ToastUtils2.showShort(this, "修改成功");
                    // Broadcasts "intent_data_changed_refresh" so that any registered receiver can
                    // reload its data.
                    sendBroadcast(new Intent("intent_data_changed_refresh"));
                    
                    // Calls BaseActivity's confirmExit directly, which skips this class's override
                    // and its unsaved-changes prompt.
                    super.confirmExit();
                } else {
                    // In add mode nothing is written here; the list and the timestamp go to the
                    // listener, and this method returns.
                    DialogUtils.showDialog(this, "请问此用药提醒是提醒本人吗？", "是", "不是", new SelfReminderConfirmListener(this , savingDrugNotices, l));
                    return;
                }
                
            }
        default:
            break;
        }
    }
    
    /**
     * Each listener is built once and shared by all rows; they tell rows apart by the tags set in
     * createRowView.
     */
    private View.OnClickListener pickPhotoListener = new PickPhotoClickListener(this);

    long lastClickTime = 0;
    
    private View.OnClickListener timeItemListener = new TimeItemClickListener(this);

    private View.OnClickListener cameraListener = new CameraClickListener(this);
    
    private View.OnClickListener removeRowListener = new RemoveRowClickListener(this);
    
    
    /**
     * Attached to each row's start-day text, which only takes the values 今天 or 明天 when saving.
     */
    private View.OnClickListener dayToggleListener = new DayToggleClickListener(this);
    
    @Override
    protected final void initTitle() {
        showRightText("添加药品");
        this.titleText.setText("添加提醒");
    }

    @Override
    protected final void confirmExit() {
        // This override replaces BaseActivity's exit with a confirm dialog; code that must exit
        // without asking goes through callSuperConfirmExit.
        DialogUtils.showConfirm(ToolDrugNoticeAddActivity.this, "吃药提醒内容尚未保存，确定要退出吗？", "退出", "取消", new ExitConfirmListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so photoFile keeps its value until the next
        // takePhoto.
        if (resultCode == RESULT_OK) {
            try {
                // Any request code at or above the base counts as a camera result, which matches
                // the codes built in takePhoto.
                if (requestCode >= photoRequestCode) {
                    if (this.photoFile != null) {
                        String path = this.photoFile.getPath();
                        // Cleared before decoding, so a later result that arrives without a new
                        // takePhoto gets the failure toast and does not read the old file again.
                        this.photoFile = null;
                        final Bitmap bitmap = BitmapUtils.decodeFile(800, 800, path);
                        final int row = requestCode - photoRequestCode;
                        
                        View view = layoutInflater.inflate(R.layout.tips_more_common_layout, (ViewGroup) null);
                        View cancelButton = view.findViewById(R.id.common_tips_cancel_button);
                        // Both dialog buttons get the row, so their listeners know which row's
                        // photo and name widgets to update.
                        cancelButton.setOnClickListener(new PhotoCropConfirmListener(this, bitmap, row));
                        final View commitButton = view.findViewById(R.id.common_tips_commit_button);
                        commitButton.setOnClickListener(new PhotoRetakeListener(this, row));
                        
                        ((TextView) view.findViewById(R.id.common_tips_title)).setText("编辑");
                        
                        cutImageView = (CutImageView) view.findViewById(R.id.common_tips_photo_cut_view);
                        ImageViewTouchForCut imvt = new ImageViewTouchForCut(ToolDrugNoticeAddActivity.this);
                        cutImageView.setImageViewTouchBase(imvt);
                        int screenW = ScreenMetrics.getInstance(ToolDrugNoticeAddActivity.this).screenWidth;
                        // The usable height leaves out the status bar, so the crop frame is
                        // centred on the visible area.
                        int screenH = ScreenMetrics.getInstance(ToolDrugNoticeAddActivity.this).screenHeight - ScreenMetrics.getInstance(ToolDrugNoticeAddActivity.this).statusBarHeight;
                        
                        // h2 is half the crop frame's height.
                        int h2 = (int) DensityUtil.dip2px(getApplicationContext(), 25);
                        String test = "h2 = " + h2;
                        
                        // 裁剪框居中，宽度两边各留50
                        cutImageView.setFrameRect(50, screenH/2 - h2, screenW - 50, screenH/2 + h2);
                        imvt.setImageBitmap(bitmap);
                        
                        photoDialog = new Dialog(ToolDrugNoticeAddActivity.this,
                                R.style.Theme_Dialog_WithTitle_Activity);
                        photoDialog.setCanceledOnTouchOutside(true);
                                        
                        photoDialog.setContentView(view);
                        // Width and height are set on the window's attribute object for a
                        // full-screen dialog.
                        WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
                        params.width = WindowManager.LayoutParams.FILL_PARENT;
                        params.height = WindowManager.LayoutParams.FILL_PARENT;
                        photoDialog.show();
                        // CutViewHandler gets a message 200 ms after the dialog is shown.
                        cutViewHandler.sendEmptyMessageDelayed(0, 200);
                    } else {
                        ToastUtils2.show(this, "提取照片失败，请重试或者手动输入");
                    }
                }
            } catch (Exception ex) {
                // Any failure while building the dialog is only logged; the user gets no toast for
                // it.
                ex.printStackTrace();
            }
        }
    }

    Handler cutViewHandler = new CutViewHandler(this);

    /**
     * Inflates one drug row and stores each input under the row key in the per-row arrays. It tags
     * the clickable views with the row and fills the fields from drugNotice when one is given.
     */
    private View createRowView(int row, DrugNotice drugNotice) {
        View rowView = layoutInflater.inflate(R.layout.tool_add_drug_notice_add_new_row, null);

        EditText nameInput = (EditText) rowView.findViewById(R.id.drug_name_input);

        ImageView photoView = (ImageView) rowView.findViewById(R.id.photo_icon);
        ImageView photoNameView = (ImageView) rowView.findViewById(R.id.txt_photo_edit);
        
        EditText timesInput = (EditText) rowView.findViewById(R.id.days_count_input);
        EditText dosageInput = (EditText) rowView.findViewById(R.id.every_time_dosage_input);
        RadioGroup group = (RadioGroup) rowView.findViewById(R.id.alarm_types);
        EditText dayCountInput = (EditText) rowView.findViewById(R.id.days_interval_input);
        LinearLayout timesContainer = (LinearLayout) rowView.findViewById(R.id.alarm_times_container);
        LinearLayout timeLayout = (LinearLayout) rowView.findViewById(R.id.alarm_times_layout);
        
        TextView startDayView = (TextView) rowView.findViewById(R.id.txt_start_from_day);
        EditText durationInput = (EditText) rowView.findViewById(R.id.alarming_days);
        
        ImageView removeView = (ImageView) rowView.findViewById(R.id.remove_current_row);
        
        ImageView cameraView = (ImageView) rowView.findViewById(R.id.drug_name_photo);
        
        // Row 0 can't be removed, so every group keeps at least its first drug.
        if (row == 0) {
            removeView.setVisibility(View.GONE);
        } else {
            removeView.setVisibility(View.VISIBLE);
        }
        
        // The remove button carries the row view as its plain tag and the row key under tag -1, so
        // its listener can remove the view and mark the key.
        removeView.setTag(rowView);
        removeView.setTag(-1, row);
        removeView.setOnClickListener(removeRowListener);
        
        // Photo and camera views carry the row key as their plain tag, which the shared listeners
        // read.
        photoView.setTag(row);
        photoView.setOnClickListener(pickPhotoListener);
        
        cameraView.setTag(row);
        cameraView.setOnClickListener(cameraListener);

        this.nameInputs.put(row, nameInput);
        
        this.photoViews.put(row, photoNameView);
        this.pickButtons.put(row, cameraView);

        
        this.timesInputs.put(row, timesInput);
        this.dosageInputs.put(row, dosageInput);
        this.intervalInputs.put(row, dayCountInput);
        this.timeContainers.put(row, timesContainer);
        this.timeLayouts.put(row, timeLayout);
        // Each watcher is built with its own row and views, so one watcher class serves every row.
        timesInput.addTextChangedListener(new TimesTextWatcher(this, timesInput, timeLayout, row));
        dayCountInput.addTextChangedListener(new IntervalTextWatcher(this, group, dayCountInput, row));
        // The check listener is attached before group.check runs below, and RadioGroup.check
        // notifies it, so the first selection also goes through the listener.
        group.setOnCheckedChangeListener(new AlarmTypeCheckedListener(this, row));
        startDayView.setTag(row);
        startDayView.setOnClickListener(dayToggleListener);
        this.startDayViews.put(row, startDayView);
        this.durationInputs.put(row, durationInput);
        
        
        if (drugNotice != null) {
            // 没有药品名称时显示药品照片
            if (TextUtils.isEmpty(drugNotice.getName())) {
                nameInput.setVisibility(View.GONE);
                photoNameView.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                // The thumbnail is decoded with bounds of the screen width less 100 px and a 50 dp
                // height.
                int screenW = ScreenMetrics.getInstance(ToolDrugNoticeAddActivity.this).screenWidth;
                int maxH = (int) DensityUtil.dip2px(this.getApplicationContext(), 50);
                this.photoPaths.put(row, drugNotice.getDrugImage());
                Bitmap bitmap = BitmapUtils.decodeFile((screenW - 100), maxH, drugNotice.getDrugImage());
                photoNameView.setImageBitmap(bitmap);
            } else {
                nameInput.setVisibility(View.VISIBLE);
                photoNameView.setVisibility(View.GONE);
                cameraView.setVisibility(View.GONE);
                nameInput.setText(drugNotice.getName());
            }
            timesInput.setText(drugNotice.getTimesPerDay() + "");
            dosageInput.setText(drugNotice.getDosage() + "");
            // Interval -1 selects add_days_interval, -2 selects ring_daily, and any other value
            // selects ring_days_interval and shows its times container.
            if (drugNotice.getInterval() == -1) {
                group.check(R.id.add_days_interval);
                timesContainer.setVisibility(View.GONE);
            } else if (drugNotice.getInterval() == -2) {
                group.check(R.id.ring_daily);
                timesContainer.setVisibility(View.GONE);
            } else {
                group.check(R.id.ring_days_interval);
                timesContainer.setVisibility(View.VISIBLE);
            }
            // The interval is written even when it is negative, so a ring_daily row shows "-2" in
            // its count field.
            dayCountInput.setText((drugNotice.getInterval() + ""));
            String[] timess = drugNotice.getTime().split(",");
            // This runs after the texts and radio selection are set, so whatever their listeners
            // trigger comes first. This call then clears the layout and rebuilds it with the saved
            // times.
            layoutTimeViews(row, drugNotice.getTimesPerDay(), drugNotice.getInterval(), timess);
            
            String baseValue = "";
            baseValue = drugNotice.getStartDate();
            // userId 是这组提醒添加的时间：开始日期为其次日即"明天"
            if (new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(userId + 86400000L)).equals(baseValue)) {
                startDayView.setText("明天");
            } else {
                startDayView.setText("今天");
            }
            durationInput.setText(drugNotice.getDays() + "");
        } else {
            // A new row starts on ring_daily.
            group.check(R.id.ring_daily);
        }
        return rowView;
    }
    
    // tag -1 存行号，tag -2 存时刻序号
    private View createTimeItem(int row, String timeText, int id) {
        View timeView = layoutInflater.inflate(R.layout.tool_clock_alarm_add_new_row_time_item, null);
        TextView timeInput = (TextView) timeView.findViewById(R.id.txt_alarm_time);
        // An empty or null time shows as "00:00".
        if (TextUtils.isEmpty(timeText)) {
            timeText = "00:00";
        } 
        timeInput.setText(timeText);
        timeView.setTag(-1, row);
        timeView.setTag(-2, id);
        // One shared listener serves every item; it reads the row and item number from the tags
        // set above.
        timeView.setOnClickListener(timeItemListener);
        return timeView;
    }

    // 按每天次数和间隔类型重建该行的时刻列表，没有已保存的时刻时使用默认时刻
    final void layoutTimeViews(int row, int timesItem, int dayInterval, String[] timess) {
        switch (timesItem) {
        case 1:
            // Each case first empties the row's layout and fills a new SparseArray that replaces
            // the row's entry in timeViewsByRow, so the save loop sees only the items built here.
            SparseArray<View> timesViews1 = new SparseArray<View>();
            ((LinearLayout) this.timeLayouts.get(row)).removeAllViews();
            View timeView1;
            switch (dayInterval) {
            case -2:
                if (timess.length > 0) {
                    timeView1 = createTimeItem(row, timess[0], 0);
                } else {
                    // Once a day with interval -2 defaults to defaultTimesThreeA[2], "19:00"; with
                    // -1 it uses defaultTimesThreeB[2], "17:00".
                    timeView1 = createTimeItem(row, defaultTimesThreeA[2], 0);
                }
                timesViews1.put(0, timeView1);
                ((LinearLayout) this.timeLayouts.get(row)).addView(timeView1);
                break;
            case -1:
                if (timess.length > 0) {
                    timeView1 = createTimeItem(row, timess[0], 0);
                } else {
                    timeView1 = createTimeItem(row, defaultTimesThreeB[2], 0);
                }
                timesViews1.put(0, timeView1);
                ((LinearLayout) this.timeLayouts.get(row)).addView(timeView1);
                break;
            // Any other interval has no default for a single item, so it shows "00:00".
            default:
                if (timess.length > 0) {
                    timeView1 = createTimeItem(row, timess[0], 0);
                } else {
                    timeView1 = createTimeItem(row, null, 0);
                }
                timesViews1.put(0, timeView1);
                ((LinearLayout) this.timeLayouts.get(row)).addView(timeView1);
                break;
            }
            this.timeViewsByRow.put(row, timesViews1);
            break;
        case 2:
            // 每日两次
            SparseArray<View> timesViews2 = new SparseArray<View>();
            ((LinearLayout) this.timeLayouts.get(row)).removeAllViews();

            View timeView2;
            switch (dayInterval) {
            // Saved times fill the first slots and defaults the rest; twice a day with interval 6
            // and no saved times gives "08:00" and "14:00".
            case 6:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView2 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView2 = createTimeItem(row, defaultTimesFourA[i + 1], i);
                    }
                    timesViews2.put(i, timeView2);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView2);
                }
                break;
            // Twice a day with -2 gives "09:00" and "19:00"; with -1 below, "07:00" and "17:00".
            case -2:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView2 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView2 = createTimeItem(row, defaultTimesTwoA[i], i);
                    }
                    timesViews2.put(i, timeView2);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView2);
                }
                break;
            case -1:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView2 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView2 = createTimeItem(row, defaultTimesTwoB[i], i);
                    }
                    timesViews2.put(i, timeView2);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView2);
                }
                break;
            // Twice a day with interval 8 gives "08:00" and "16:00".
            case 8:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView2 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView2 = createTimeItem(row, defaultTimesThreeC[i], i);
                    }
                    timesViews2.put(i, timeView2);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView2);

                }
                break;
            // Index i * 2 + 1 picks entries 1 and 3, so twice a day with interval 12 gives "08:00"
            // and "20:00".
            case 12:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView2 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView2 = createTimeItem(row, defaultTimesFourA[i * 2 + 1], i);
                    }
                    timesViews2.put(i, timeView2);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView2);
                }
                break;
            default:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView2 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView2 = createTimeItem(row, null, i);
                    }
                    timesViews2.put(i, timeView2);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView2);
                }
                break;
            }
            this.timeViewsByRow.put(row, timesViews2);
            break;
        case 3:
            // 每日三次
            SparseArray<View> timesViews3 = new SparseArray<View>();
            ((LinearLayout) this.timeLayouts.get(row)).removeAllViews();

            View timeView3;
            switch (dayInterval) {
            // Three times a day with interval 6 gives "08:00", "14:00" and "20:00"; with -1,
            // "07:00", "11:00" and "17:00"; with -2, "09:00", "13:00" and "19:00".
            case 6:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView3 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView3 = createTimeItem(row, defaultTimesFourA[i + 1], i);
                    }
                    timesViews3.put(i, timeView3);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView3);
                }
                break;
            case -1:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView3 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView3 = createTimeItem(row, defaultTimesThreeB[i], i);
                    }
                    timesViews3.put(i, timeView3);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView3);
                }
                break;
            case -2:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView3 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView3 = createTimeItem(row, defaultTimesThreeA[i], i);
                    }
                    timesViews3.put(i, timeView3);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView3);
                }
                break;
            // Three times a day with interval 8 uses all of defaultTimesThreeC.
            case 8:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView3 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView3 = createTimeItem(row, defaultTimesThreeC[i], i);
                    }
                    timesViews3.put(i, timeView3);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView3);
                }
                break;
            default:
                for (int i = 0; i < timesItem; i++) {
                    if (timess.length > i) {
                        timeView3 = createTimeItem(row, timess[i], i);
                    } else {
                        timeView3 = createTimeItem(row, null, i);
                    }
                    timesViews3.put(i, timeView3);
                    ((LinearLayout) this.timeLayouts.get(row)).addView(timeView3);
                }
                break;
            }
            this.timeViewsByRow.put(row, timesViews3);
            break;

        // Counts of four or more take saved times or "00:00". Zero or a negative count skips the
        // loop and leaves the row with no time items, which saves as an empty time string.
        default:
            SparseArray<View> timesViews = new SparseArray<View>();
            ((LinearLayout) this.timeLayouts.get(row)).removeAllViews();
            for (int i = 0; i < timesItem; i++) {
                View timeView;
                if (timess.length > i) {
                    timeView = createTimeItem(row, timess[i], i);

                } else {
                    timeView = createTimeItem(row, null, i);
                }
                timesViews.put(i, timeView);
                ((LinearLayout) this.timeLayouts.get(row)).addView(timeView);
            }
            this.timeViewsByRow.put(row, timesViews);
            break;
        }
    }

    // 调用系统相机拍摄药品照片，照片保存在 DCIM/Camera 下
    static void takePhoto(ToolDrugNoticeAddActivity activity, int row) {
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; without external storage the
            // user is told to type the name instead.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                new File(externalStorageDirectory, "/DCIM/Camera").mkdirs();
                String dir = externalStorageDirectory.toString() + "/DCIM/Camera";
                // The file name has a resolution of one second; a file with the same name is
                // deleted first so the camera writes a new one.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
                activity.photoFile = new File(dir, format.format(new Date()) + ".jpg");
                if (activity.photoFile.isFile()) {
                    activity.photoFile.delete();
                }
                Uri uri = Uri.fromFile(activity.photoFile);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is MediaStore.EXTRA_OUTPUT, so the camera writes to photoFile, and the
                // request code carries the row back.
                intent.putExtra("output", uri);
                activity.startActivityForResult(intent, activity.photoRequestCode + row);
            } else {
                ToastUtils2.show(activity, "拍照程序调用失败（可能是没有内存卡），请输入药品名或安装内存卡后重试");
            }
        } catch (Exception ex) {
            // An exception while starting the camera is logged and shown as a toast; photoFile may
            // still hold the new file.
            ex.printStackTrace();
            ToastUtils2.show(activity, "拍照程序调用失败，请输入药品名");
        }
    }

    /**
     * Gives classes outside this one access to the private createRowView for an empty row.
     */
    static View createEmptyRow(ToolDrugNoticeAddActivity activity, int row) {
        return activity.createRowView(row, (DrugNotice) null);
    }

    /**
     * Lets a dialog listener exit through BaseActivity's confirmExit, bypassing this class's
     * prompting override.
     */
    static void exitWithoutPrompt(ToolDrugNoticeAddActivity activity) {
        activity.callSuperConfirmExit();
    }

    /**
     * Default alarm times, picked by index in layoutTimeViews according to times per day and
     * interval.
     */
    private String[] defaultTimesTwoA = { "09:00", "19:00" };
    private String[] defaultTimesTwoB = { "07:00", "17:00" };
    private String[] defaultTimesThreeA = { "09:00", "13:00", "19:00" };
    private String[] defaultTimesThreeB = { "07:00", "11:00", "17:00" };
    private String[] defaultTimesFourA = { "02:00", "08:00", "14:00", "20:00" };
    private String[] defaultTimesThreeC = { "08:00", "16:00", "24:00" };

    /**
     * TipHandler gets the delayed message that onCreate may send.
     */
    Handler tipHandler = new TipHandler(this);

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_tool_clock_alarm_add);
        drugNameInput = (EditText) findViewById(R.id.drug_user_input);
        rowContainer = (LinearLayout) findViewById(R.id.detail_container);
        scroller = (MyScrollerView) findViewById(R.id.root_scroller);
        TextView add = (TextView) findViewById(R.id.add_drug);
        add.setOnClickListener(this);
        // userId and the containers from initData are used here, so initData must have run before
        // this point.
        if (userId > 0) {
            add.setText("保存");
        }
        drugNoticeDao = DrugNoticeDao.getInstance(getApplicationContext());
        if (userId > 0) {
            this.savedNotices = new SparseArray<DrugNotice>();
            // The group is expected to hold at least one notice, since get(0) below reads the
            // person name. lastRowIndex ends as the last list position.
            List<DrugNotice> drugNotices = drugNoticeDao.getByGroupId(userId);
            for (int i = 0; i < drugNotices.size(); i++) {
                this.savedNotices.put(i, drugNotices.get(i));
                this.lastRowIndex = i;
                ((LinearLayout) this.rowContainer).addView(this.createRowView(i, drugNotices.get(i)));
            }
            drugNameInput.setText(drugNotices.get(0).getPersonName());
        } else {
            ((LinearLayout) this.rowContainer).addView(this.createRowView(0, null));
            this.lastRowIndex = 0;
        }
        // The preference flag defaults to true, so the tip message is sent 500 ms later until that
        // flag is stored as false.
        if (PreferenceHelper.getInstance(getApplicationContext()).getBoolean("drug_notice_addnew761", true)) {
            tipHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Gives the static exitWithoutPrompt a way to call the superclass method that this class
     * overrides.
     */
    private void callSuperConfirmExit() {
        super.confirmExit();
    }
}
