/*
 * Groups the HealthTool list from the "tools" extra by its type_weight into a map and hands the
 * map to HealthToolsAdapter on a single list view. The title comes from the "title" extra, or a
 * default when it is empty.
 */
package com.ts.zys.ui.healthtools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ts.zys.view.WaderListView;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.tools.HealthToolsAdapter;
import com.ts.zys.bean.findhealth.HealthTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreHealthToolsActivity extends BaseActivity {

	/**
	 * Keyed by type_weight; each list keeps the tools in their order in the extra.
	 */
	private Map<Integer, ArrayList<HealthTool>> toolsByType;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.inflateDataLayout( R.layout.view_listview_default );
		this.initListeners();
	}

	@Override
	protected final void initData() {
		this.toolsByType = new HashMap<>();
		// The extra must be present, or the loop below throws on null.
		ArrayList<HealthTool> tools = ( ArrayList<HealthTool> )this.getIntent().getSerializableExtra( "tools" );
		for( HealthTool tool : tools ) {
			// For tools a, b, c with weights 2, 1, 2, the map becomes {2: [a, c], 1: [b]}.
			if( this.toolsByType.containsKey( tool.getType_weight() ) ) {
				this.toolsByType.get( tool.getType_weight() ).add( tool );
			} else {
				ArrayList<HealthTool> list = new ArrayList<>();
				list.add( tool );
				this.toolsByType.put( tool.getType_weight(), list );
			}
		}
	}

	@Override
	protected final void initViews() {
		this.titleRightIcon.setVisibility( View.GONE );
		String title = this.getIntent().getStringExtra( "title" );
		// A missing or empty title extra falls back to the default.
		if( TextUtils.isEmpty( title ) ) {
			this.titleText.setText( "健康工具" );
		} else {
			this.titleText.setText( title );
		}
	}

	@Override
	protected final void initListeners() {
		WaderListView listView = this.find( R.id.view_listview_default );
		listView.setAdapter( new HealthToolsAdapter( this, this.toolsByType ) );
	}
}
