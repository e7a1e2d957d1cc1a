/*
 * Lets the user pick a city from an expandable list grouped by province and returns the choice to
 * the caller. onCreate loads every province and city from their DAOs and puts each city under the
 * province whose id matches its province id. It then hands the parallel lists provinceLists and
 * cityLists to AreaListAdapter, so group and child positions index straight into them. A child
 * click returns result -1 with "areaId" and "area" extras, and tapping the shown current-city text
 * returns result 1 with no data.
 */
package com.ts.zys.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.CityBean;
import com.ts.zys.bean.ProvinceBean;
import com.ts.zys.db.dao.CityDao;
import com.ts.zys.db.dao.ProvinceDao;
import com.ts.zys.adapter.area.AreaListAdapter;
import com.ts.zys.config.AppState;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.view.QQCollapsableListView;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity implements OnChildClickListener, OnGroupClickListener {

	private ImageView back;
	private QQCollapsableListView areaList;
	/**
	 * provinceLists and cityLists stay parallel: entry i of cityLists holds the cities of province
	 * i, which onChildClick relies on.
	 */
	private List<ProvinceBean> provinceLists = new ArrayList<ProvinceBean>();
	private List<List<CityBean>> cityLists = new ArrayList<List<CityBean>>();
	private LinearLayout areaTitle;
	private TextView areaTxt;

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void onViewClick(int id) {
		// The back image and the current-city text both set this activity as their click listener;
		// each handled case finishes with the exit transition.
		switch (id) {
			case R.id.areaText :

				// Result code 1 with no intent tells the caller that the current city shown in
				// areaTxt was chosen.
				setResult(1, null);
				finish();
				ActivityTransition.exit(AreaListActivity.this);
				// falls through
			case R.id.back :
				finish();
				ActivityTransition.exit(AreaListActivity.this);

				break;
			case R.id.backButton :
				finish();
				ActivityTransition.exit(AreaListActivity.this);

				break;
			default :
				break;
		}
	}

	@Override
	protected final void initListeners() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area);

		back = (ImageView) findViewById(R.id.backButton);
		areaList = (QQCollapsableListView) findViewById(R.id.result);
		areaTitle = (LinearLayout) findViewById(R.id.areaText_layout);
		areaTxt = (TextView) findViewById(R.id.areaText);
		areaList.setFloat((ViewGroup) findViewById(R.id.float_layout), R.id.area_group_item_head);
		back.setOnClickListener(this);
		areaTxt.setOnClickListener(this);
		areaList.setGroupIndicator(null);
		areaList.setOnChildClickListener(this);
		areaList.setOnGroupClickListener(this);

		// The title row stays hidden unless the stored CityName, or AppState.cityName when none is
		// stored, is non-empty.
		String s = PreferenceHelper.getInstance(AreaListActivity.this).getString("CityName", AppState.cityName);
		if (!"".equals(s)) {
			areaTitle.setVisibility(View.VISIBLE);
			areaTxt.setText(s);
		}
		
		String areaId = AppState.areaId;
		ProvinceDao provinceDao = new ProvinceDao(getApplicationContext());
		CityDao cityDao = new CityDao(getApplicationContext());

		List<ProvinceBean> provinces = provinceDao.queryAll();
		// With no provinces or no cities the method returns before setting an adapter, so the list
		// stays empty.
		if (null == provinces || provinces.size() <= 0) return;

		List<CityBean> cities = cityDao.queryAll();
		if (null == cities || cities.size() <= 0) return;

		int len = provinces.size();
		List<List<CityBean>> groups = new ArrayList<List<CityBean>>();
		int clen;
		for (int i = 0; i < len; i++) {
			ProvinceBean p = provinces.get(i);
			// A null province, or one with an empty name or id, stops the whole build and again
			// leaves no adapter set.
			if (null == p || TextUtils.isEmpty(p.getName()) || TextUtils.isEmpty(p.getId()))
				return;

			List<CityBean> child = new ArrayList<CityBean>();

			// Walks the cities from the end so that removing a matched city does not shift indices
			// still to be visited. Each removal shrinks the pool, so a city lands in at most one
			// group, and each group lists its cities in reverse query order. Example: cities
			// [A(p1), B(p2), C(p1)] for province p1 give child [C, A] and leave [B].
			for (clen = cities.size() - 1; clen >= 0; --clen) {
				if (p.getId().equals(cities.get(clen).getProvinceId())) {
					child.add(cities.get(clen));
					cities.remove(clen);
					continue;
				}

			}

			groups.add(child);

		}

		// The lists are filled only after every province passed the check, so both keep the same
		// length.
		provinceLists.addAll(provinces);
		cityLists.addAll(groups);
		AreaListAdapter ca = new AreaListAdapter(getApplicationContext(), provinceLists, cityLists);
		areaList.setAdapter(ca);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String areaID = cityLists.get(groupPosition).get(childPosition).getId();
		String areaName = cityLists.get(groupPosition).get(childPosition).getName();
		Intent intent = new Intent();
		intent.putExtra("areaId", areaID);
		intent.putExtra("area", areaName);
		setResult(-1, intent);
		finish();
		ActivityTransition.exit(AreaListActivity.this);

		// Returns false after finishing, so the list still treats the click as unhandled.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets the list expand and collapse groups as usual.
		return false;
	}

	@Override
	protected final void finishWithAnim() {
		// Adds the exit transition after the base finish animation.
		super.finishWithAnim();
		ActivityTransition.exit(AreaListActivity.this);

	}
}
