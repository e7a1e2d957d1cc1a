package com.ts.zys.utils.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * 底部导航：菜单布局的每个子视图是一个标签(Checkable)，点击交给监听，选中时切换 FragmentTabs
 */
public class BottomNavigator {

    public interface OnBottomNavigatorViewItemClickListener {
        void onItemClick(View v);

        void onReselected(int position);

        void onPreselected(int position);

        /** 返回 true 表示监听已自己处理选中 */
        boolean onSelected(int position);
    }

    private final ViewGroup menuLayout;
    private final FragmentTabs tabs;
    private OnBottomNavigatorViewItemClickListener listener;

    public BottomNavigator(ViewGroup menuLayout, FragmentTabs tabs) {
        this.menuLayout = menuLayout;
        this.tabs = tabs;
        // Child order defines the tab positions, so it must match the TabAdapter order.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            final int position = i;
            menuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, position);
                }
            });
        }
    }

    public void setOnBottomNavigatorViewItemClickListener(OnBottomNavigatorViewItemClickListener listener) {
        this.listener = listener;
    }

    final void onTabClick(View v, int position) {
        // Without a listener a click simply selects the tab.
        if (listener == null) {
            select(position);
            return;
        }
        listener.onItemClick(v);
        // A second tap on the current, checked tab is reported as reselection and changes nothing.
        if (position == tabs.getCurrentPosition() && getTabCheckedView(position).isChecked()) {
            listener.onReselected(position);
            return;
        }
        // onPreselected always comes before onSelected. When onSelected returns true this class
        // does not select, so the listener must.
        listener.onPreselected(position);
        if (!listener.onSelected(position)) {
            select(position);
        }
    }

    public View getTabView(int position) {
        return menuLayout.getChildAt(position);
    }

    /**
     * Every child must implement Checkable, or this cast throws.
     */
    public Checkable getTabCheckedView(int position) {
        return (Checkable) menuLayout.getChildAt(position);
    }

    public void select(int position) {
        select(position, false);
    }

    public void select(int position, boolean animate) {
        // Checks only the given position. Check states change even when FragmentTabs ignores an
        // out-of-range position.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            getTabCheckedView(i).setChecked(i == position);
        }
        tabs.setCurrentPosition(position);
    }
}
