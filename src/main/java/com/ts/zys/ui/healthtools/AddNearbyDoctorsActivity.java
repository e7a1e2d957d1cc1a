package com.ts.zys.ui.healthtools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.Logger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.store.NearbyDoctor;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.ImChatActivity;

/**
 * 添加医生
 */
public class AddNearbyDoctorsActivity extends BaseActivity {

	/**
	 * applied and added come from the status check or from a successful add request, and choose
	 * what a confirm click does.
	 */
	private boolean applied;
	private boolean added;
	private NearbyDoctor doctor;
	private String province;
	private String myCity;
	private TextView confirmButton;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.inflateDataLayout( R.layout.act_add_neadby_doctor_layout );
		this.initListeners();
	}

	@Override
	protected final void initData() {
		// The doctor extra must be present: initListeners dereferences it without a null check.
		this.doctor = ( NearbyDoctor )this.getIntent().getSerializableExtra( "NearbyDoctorBean" );
		this.province = this.cacheHelper.getStringData( "province", null );
		this.myCity = this.cacheHelper.getStringData( "myCity", null );
	}

	@Override
	protected final void initViews() {
		this.titleText.setText( "添加医生好友" );
		this.titleRightIcon.setVisibility( View.INVISIBLE );
	}

	@Override
	protected final void initListeners() {
		this.confirmButton = this.findViewById( R.id.act_add_my_doctors_tv_comfirm );
		this.confirmButton.setOnClickListener( this );
		( ( TextView )this.findViewById( R.id.act_add_my_doctors_name ) ).setText( this.doctor.getDoctorName() );
		( ( TextView )this.findViewById( R.id.act_add_my_doctors_office ) ).setText( this.doctor.getClinic() );
		( ( TextView )this.findViewById( R.id.act_add_my_doctors_tv_hospital_name ) ).setText(
				this.doctor.getHospitalName() );
		( ( TextView )this.findViewById( R.id.act_add_my_doctors_hospital_dept ) ).setText( this.doctor.getDeptName() );
		( ( JImageView )this.findViewById( R.id.act_add_my_doctors_iv_pic ) ).display( this.doctor.getFace() );
		// The status check runs only for logged-in users with a bound phone; without it the button
		// keeps its default label and both flags stay false.
		if( this.application.loggedIn && this.application.userInfo.isPhoneBound ) {
			HttpParams params = new HttpParams();
			params.put( "user_code", this.application.userInfo.userCode, new boolean[0] );
			params.put( "doc_id", this.doctor.getId(), new boolean[0] );
			HttpClient2.post( "https://api.example/v8/center/check_local_doctor", params, 0, this );
		}
	}

	@Override
	protected void handleJson( int requestCode, String json ) {
		super.handleJson( requestCode, json );
		Logger.e( json );
		switch( requestCode ) {
			case 0:
				// The response body is a bare integer; anything else throws NumberFormatException
				// out of this method.
				int status = Integer.parseInt( json );
				switch( status ) {
					// 0 means no request exists yet, so the button stays as an add action.
					case 0:
						break;
					case 1:
						this.applied = true;
						this.confirmButton.setText( "已经申请，医生同意后即可添加成功" );
						break;
					case 2:
						this.confirmButton.setText( "已添加，点击咨询" );
						this.applied = true;
						this.added = true;
						break;
					// 3 disables the button for good, so a refused request cannot be sent again.
					case 3:
						this.confirmButton.setText( "医生未同意" );
						this.confirmButton.setEnabled( false );
						this.confirmButton.setBackgroundColor( 0xffc3c3c3 );
						break;
				}
				break;
			case 1:
				// Request code 1 is the add request; any successful reply counts as applied and
				// blocks repeat clicks.
				this.applied = true;
				this.confirmButton.setText( "已经申请，医生同意后即可添加成功" );
				break;
		}
	}

	@Override
	protected void doClickAction( int id ) {
		super.doClickAction( id );
		if( id == R.id.act_add_my_doctors_tv_comfirm ) {
			if( this.added ) {
				Intent intent = new Intent( this, ImChatActivity.class );
				// The chat account is the doctor id with a "doc" prefix.
				intent.putExtra( "account", "doc" + this.doctor.getId() );
				intent.putExtra( "title", this.doctor.getDoctorName() );
				intent.putExtra( "type", SessionTypeEnum.P2P );
				this.startActivity( intent );
				this.finish();
			} else if( this.applied ) {
				// 已申请，等待医生同意
				;
			} else {
				// This branch does not check isLogin before reading application.userInfo.
				if( this.application.userInfo.isPhoneBound ) {
					// Flag 1 stops a second add request while one is in flight; it is not cleared
					// in this class.
					if( !this.requestingFlags[1] ) {
						this.requestingFlags[1] = true;
						this.showLoading();
						HttpParams params = new HttpParams();
						params.put( "user_code", this.application.userInfo.userCode, new boolean[0] );
						params.put( "doc_id", this.doctor.getId(), new boolean[0] );
						params.put( "province", this.province, new boolean[0] );
						params.put( "city", this.myCity, new boolean[0] );
						params.put( "from", "local_list", new boolean[0] );
						HttpClient2.post( "https://api.example/v8/center/local_doctor_add", params, 1,
								this );
					}
				} else {
					Navigator.toBindPhoneActivity( this );
				}
			}
		}
	}
}
