package com.ts.zys.adapter.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKTransitRoutePlan;

import java.util.List;

/**
 * 乘车路线列表：每个方案一组，组内为各段乘车步骤
 */
public class RouteAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final List<MKTransitRoutePlan> plans;

	public RouteAdapter(Context context, List<MKTransitRoutePlan> plans) {
		this.inflater = LayoutInflater.from(context);
		this.plans = plans;
	}

	@Override
	public int getGroupCount() {
		return plans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each plan must return a non-null step list.
		return plans.get(groupPosition).getSteps().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return plans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return plans.get(groupPosition).getSteps().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within its group. With hasStableIds false, ids are not used for identity.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// This platform layout's root is a TextView, which the cast below relies on.
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView).setText("方案" + (groupPosition + 1) + "：" + plans.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The child value is cast to String, so every step returned by getSteps must be a String.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
