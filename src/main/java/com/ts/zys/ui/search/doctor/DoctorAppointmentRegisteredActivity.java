/*
 * Collects an appointment request for one doctor: the patient's name, a phone number, a date
 * picked in a DatePickerDialog and a morning or afternoon slot from a spinner. validateInput reads
 * the fields and checks that the chosen date falls 1 to 5 days after today. On success it converts
 * that date into seconds since the epoch. The submit button then posts every field to the
 * registration endpoint. onRequestSuccess treats an empty reply as success, and the dialog's
 * result goes to a DatePickListener built with this activity.
 */
package com.ts.zys.ui.search.doctor;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.utils.PhoneUtils;
import com.ts.zys.utils.ToastUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DoctorAppointmentRegisteredActivity extends BaseActivity implements OnItemSelectedListener{
	private String  hospitalName,doctorId,doctorUid;
	private TextView hospitalTitle;
	TextView dateView;
	private EditText nameEdit,phoneEdit;
	private Button submitButton;
	Spinner periodSpinner;
	private List<String > periodNames;
	private static final int DATE_DIALOG_ID=1;
	private ZYSApplication app;
	
	/**
	 * timeSlot starts at "1" so that a submit without touching the spinner sends the morning slot,
	 * which matches spinner position 0.
	 */
	private String orderTime,timeSlot="1",patientName,phone;
	
	/**
	 * startMonth is stored 1-based (Calendar month + 1) so it can go straight into the yyyy/MM/dd
	 * string; onCreateDialog subtracts 1 again for the picker.
	 */
	private int startYear,startMonth,startDay;
	/**
	 * These fields hold the chosen appointment date and are compared against the start date in
	 * validateInput.
	 */
	int endYear,endMonth,endDay;
	
	private long startMillis,endMillis,dayCount;
	
	@Override
	protected final void initData() {
		hospitalName=getIntent().getStringExtra("hospital_name");
		doctorId=getIntent().getStringExtra("lv_id");
		doctorUid=getIntent().getStringExtra("ztc_uid");
	}
	
	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("预约挂号");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_doctor_appointment_registered);
		hospitalTitle=(TextView) findViewById(R.id.tv_hosp);
		dateView=(TextView) findViewById(R.id.tv_date);
		nameEdit=(EditText) findViewById(R.id.tv_patient_name);
		phoneEdit=(EditText) findViewById(R.id.et_number);
		submitButton=(Button) findViewById(R.id.btn_miao);
		periodSpinner=(Spinner) findViewById(R.id.sp_period);
		
		dateView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		//设置对应的时间段
		periodNames=new ArrayList<String>();
		periodNames.add("上午");
		periodNames.add("下午");
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,periodNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner.setAdapter(adapter);
		
		Calendar calendar=Calendar.getInstance();
		startYear=calendar.get(Calendar.YEAR);
		startMonth=calendar.get(Calendar.MONTH)+1;
		startDay=calendar.get(Calendar.DAY_OF_MONTH);
		
		periodSpinner.setOnItemSelectedListener(this);
		
		hospitalTitle.setText(hospitalName);
		app=(ZYSApplication) getApplication();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// DatePickerDialog takes a 0-based month, hence startMonth - 1, so the picker opens on
		// today; the id argument is not checked, so every dialog request gets this picker.
		return new DatePickerDialog(this, dateSetListener, startYear, startMonth - 1, startDay);
	}
	
	DatePickerDialog.OnDateSetListener dateSetListener;
	{
		// The listener is created in an instance initializer, so it already exists when
		// onCreateDialog passes it to the picker.
		dateSetListener=new DatePickListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 (上午) maps to "1" and any other position (下午) maps to "2"; the value is sent
		// as order_time_slot.
		if (position==0) {
			timeSlot="1";
		}else {
			timeSlot="2";
		}
		
		((TextView) view).setTextColor(getResources().getColor(R.color.black));
		((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean validateInput(){
		patientName=nameEdit.getText().toString();
		phone=phoneEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(patientName)) {
			showToast("请填入姓名");
			return false;
		}
		
		// Both dates are parsed as midnight in the default time zone. The difference is then cut
		// to whole days by integer division: an end date three days after today gives 3 ×
		// 86,400,000 ms, so dayCount is 3.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd");
		String start=startYear+"/"+startMonth+"/"+startDay;
		String end=endYear+"/"+endMonth+"/"+endDay;
		
		try {
			Date date0=simpleDateFormat.parse(start);
			Date date1=simpleDateFormat.parse(end);
			startMillis=date0.getTime();
			endMillis=date1.getTime();
			dayCount=(endMillis-startMillis)/(1000*60*60*24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Only dates 1 to 5 days ahead pass, so today itself (dayCount 0) and any past date are
		// rejected.
		if (dayCount<1 || dayCount>5) {
			showToast("请设置时间在未来5天之内");
			return false;
		}
		
		// The phone number was trimmed above, so a number typed with surrounding spaces is still
		// checked by PhoneUtils.
		if (TextUtils.isEmpty(phone) || !PhoneUtils.isPhoneNumber(phone)) {
			ToastUtils2.show(getApplicationContext(), "请填入正确的电话号码");
			return false;
		}

		// order_time is the chosen day's midnight in whole seconds since the epoch, sent as a
		// decimal string.
		orderTime=endMillis/1000+"";
		
		return true;
	}
	
	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.tv_date:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_miao:
			if(validateInput()){
				showLoading();
				com.a.a.e.a.b params=new com.a.a.e.a.b();
				// The user's uid is only added when the app reports a logged-in user; anonymous
				// requests omit the key.
				if (app.loggedIn) {
					params.a("uis", app.userInfo.uid);
				}
				params.a("sufferer_name",patientName);
				params.a("lv_id",doctorId);
				params.a("docid",doctorUid);
				params.a("order_time",orderTime);
				params.a("tel",phone);
				params.a("order_time_slot",timeSlot);
				
				// Tag 0 identifies this request, and the reply comes back through responseHandler
				// to onRequestSuccess or onRequestError.
				httpClient.post(ApiConstants.ORDER_REGISTER_URL, params, responseHandler, 0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected final void onRequestSuccess(int codeTag, String str) {
		super.onRequestSuccess(codeTag, str);
		// An empty body counts as success and closes the screen; any other text is shown as the
		// server's message and the form stays open for another try.
		if ("".equals(str)) {
			showToast("预约成功");
			finish();
		}else {
			showToast(str);
		}
	}
	
	@Override
	protected final void onRequestError(int codeTag, int loadWay) {
		// Only a network failure (2) is reported; other failures stay silent.
		if (loadWay==2) {
			showToast("预约失败，请检查网络");
		}
	}
}
