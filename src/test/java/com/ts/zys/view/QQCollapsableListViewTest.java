package com.ts.zys.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pinned group header of the area/region pickers: follows the expanded group, tap collapses it. */
@RunWith(RobolectricTestRunner.class)
public class QQCollapsableListViewTest {

    private FrameLayout root;

    @Test
    public void pinsTheExpandedGroupAndCollapsesOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        QQCollapsableListView list = new QQCollapsableListView(activity);
        // The list and the float view share one FrameLayout at its top, so the float view's
        // topMargin positions it over the list's first row.
        root.addView(list, new FrameLayout.LayoutParams(300, 400));
        LinearLayout floatView = new LinearLayout(activity);
        TextView groupText = new TextView(activity);
        groupText.setId(0x7f0affff);
        floatView.addView(groupText);
        floatView.setVisibility(View.GONE);
        root.addView(floatView, new FrameLayout.LayoutParams(300, 60));
        list.setFloat(floatView, groupText.getId());
        // With no indicator and no divider, a row's offset is just the sum of row heights (60 per
        // group, 40 per city), which the margins below depend on.
        list.setGroupIndicator(null);
        list.setDividerHeight(0);
        list.setAdapter(new Areas());
        list.expandGroup(2);
        // The list needs a layout before a selection can be resolved into rows.
        layout();

        // the group's header row reaches the top: it is pinned with its own height
        list.setSelectedGroup(2);
        layout();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals("省2", groupText.getText().toString());
        assertEquals(60, floatView.getLayoutParams().height);

        // its children at the top: still pinned, in full
        int g2 = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2));
        // Group 2's header is at flat position g2 and its ten cities follow it. So g2 + 4 is its
        // fourth city.
        list.setSelectionFromTop(g2 + 4, 0);
        layout();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals("省2", groupText.getText().toString());
        assertEquals(60, floatView.getLayoutParams().height);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) floatView.getLayoutParams()).topMargin);

        // the next group's row 20 px from the top pushes the pinned header 40 px up
        list.setSelectionFromTop(g2 + 11, 20);
        layout();
        assertEquals(-40, ((ViewGroup.MarginLayoutParams) floatView.getLayoutParams()).topMargin);

        // tapping the pinned header collapses the group and goes back to it
        list.setSelectionFromTop(g2 + 4, 0);
        layout();
        floatView.performClick();
        layout();
        assertFalse(list.isGroupExpanded(2));
        assertEquals(View.GONE, floatView.getVisibility());
        // After the collapse the list shows group 2's header at the top again.
        assertEquals(g2, list.getFirstVisiblePosition());
    }

    /**
     * Each scroll or selection change needs a full measure and layout of a fixed 300x400 root
     * before the float view is updated.
     */
    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 400);
    }

    /** 12 provinces of 10 cities; province rows 60 px, city rows 40 px. */
    private static class Areas extends BaseExpandableListAdapter {
        @Override public int getGroupCount() { return 12; }
        @Override public int getChildrenCount(int g) { return 10; }
        @Override public Object getGroup(int g) { return "省" + g; }
        @Override public Object getChild(int g, int c) { return "市" + g + "-" + c; }
        @Override public long getGroupId(int g) { return g; }
        @Override public long getChildId(int g, int c) { return g * 100 + c; }
        @Override public boolean hasStableIds() { return true; }
        @Override public boolean isChildSelectable(int g, int c) { return true; }

        @Override
        public View getGroupView(int g, boolean expanded, View convert, ViewGroup parent) {
            return row(parent, getGroup(g), 60);
        }

        @Override
        public View getChildView(int g, int c, boolean last, View convert, ViewGroup parent) {
            return row(parent, getChild(g, c), 40);
        }

        private static View row(ViewGroup parent, Object text, int height) {
            TextView row = new TextView(parent.getContext());
            row.setText(text.toString());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return row;
        }
    }
}
