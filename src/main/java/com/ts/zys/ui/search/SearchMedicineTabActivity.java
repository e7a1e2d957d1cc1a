/*
 * Hosts three SearchMedicineListActivity tabs for one keyword taken from the intent's "name"
 * extra. Each tab is launched with type "0", "1" or "2". A RadioGroup drives the TabHost:
 * onCheckedChanged maps each radio id to the tag its tab was registered under, so the tag strings
 * in both places must stay identical. The title shows the keyword, the right action is hidden, and
 * back finishes.
 */
package com.ts.zys.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ts.zys.BaseTabActivity;
import com.ts.zys.R;

public class SearchMedicineTabActivity extends BaseTabActivity {

	private RadioGroup tabGroup;

	/** 标题栏控件 **/
	protected ViewGroup titleBar;
	protected ImageView backButton, actionButton;
	protected TextView titleView;

	/** 查询关键字 **/
	private String keyword;

	/**
	 * The "keyword" and "type" keys are the ones SearchMedicineListActivity reads in initData.
	 */
	private void putSearchExtras(Intent intent, String queryType) {
		intent.putExtra("keyword", this.keyword);
		intent.putExtra("type", queryType);
	}

	@Override
	protected final void onViewClicked(final int viewId) {
		super.onViewClicked(viewId);
		switch (viewId) {
		case R.id.ll_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
		switch (checkedId) {
		case R.id.rb_circle_tab_01:
			tabHost.setCurrentTabByTag("tab_circle_list_raido_button_01");
			break;

		case R.id.rb_circle_tab_02:
			tabHost.setCurrentTabByTag("tab_circle_list_raido_button_02");
			break;

		case R.id.rb_circle_tab_03:
			// Must stay character-for-character equal to the third tab's tag in onCreate, or the
			// tab will not switch.
			tabHost.setCurrentTabByTag("tab_cirlce_list_radio_button_03");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.medicine_tab_layout);

		// Read from "name" here and forwarded as "keyword".
		keyword = getIntent().getStringExtra("name");

		tabHost = getTabHost();

		titleBar = (ViewGroup) findViewById(R.id.layout_titlebar);
		backButton = (ImageView) titleBar
				.findViewById(R.id.ll_title_left);
		actionButton = (ImageView) titleBar
				.findViewById(R.id.ll_title_right);
		titleView = (TextView) titleBar
				.findViewById(R.id.top_title_text);

		backButton.setOnClickListener(this);
		actionButton.setVisibility(View.INVISIBLE);

		// An empty keyword leaves the layout's own title.
		if (!TextUtils.isEmpty(keyword)) {
			titleView.setText(keyword + "-相关药品");
		}

		Intent prescriptionIntent = new Intent(this,
				SearchMedicineListActivity.class);

		Intent otcIntent = new Intent(this,
				SearchMedicineListActivity.class);

		Intent otherIntent = new Intent(this,
				SearchMedicineListActivity.class);

		// Each tab lists one type; only the type value differs between the three intents.
		this.putSearchExtras(prescriptionIntent, "0");
		this.putSearchExtras(otcIntent, "1");
		this.putSearchExtras(otherIntent, "2");

		tabHost.addTab(tabHost.newTabSpec("tab_circle_list_raido_button_01")
				.setIndicator("tab_circle_list_raido_button_01").setContent(prescriptionIntent));
		tabHost.addTab(tabHost.newTabSpec("tab_circle_list_raido_button_02")
				.setIndicator("tab_circle_list_raido_button_02").setContent(otcIntent));
		tabHost.addTab(tabHost.newTabSpec("tab_cirlce_list_radio_button_03")
				.setIndicator("tab_cirlce_list_radio_button_03").setContent(otherIntent));

		tabGroup = (RadioGroup) this.findViewById(R.id.rg_circle_tabs);
		// Checked before the listener is attached, so the initial check does not call
		// onCheckedChanged; the first added tab is already current.
		tabGroup.check(R.id.rb_circle_tab_01);
		tabGroup.setOnCheckedChangeListener(this);

	}
}
