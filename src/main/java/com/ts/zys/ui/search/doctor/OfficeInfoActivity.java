package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.os.Bundle;

/**
 * 科室信息：医生页点科室进入（officeName、officeId），列出该科室的医生，列表与翻页同医院医生列表。
 */
public class OfficeInfoActivity extends DoctorListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are written into the activity's own intent before super.onCreate, so they are
		// in place when setup runs.
		Intent intent = getIntent();
		intent.putExtra("title", intent.getStringExtra("officeName"));
		// Hospital and area are always "-1", so only the office filters the list.
		intent.putExtra("hid", "-1");
		intent.putExtra("areaid", "-1");
		String id = intent.getStringExtra("officeId");
		// A missing officeId falls back to "-1".
		officeId = id == null ? "-1" : id;
		super.onCreate(savedInstanceState);
	}
}
