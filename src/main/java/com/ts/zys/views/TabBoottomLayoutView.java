package com.ts.zys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.bean.discover.MenuItem;

import java.util.List;

/**
 * 服务号聊天底部的菜单栏：每个菜单一格，点击回调 OnBottomNavigatorItemClickListener（序号和该格，
 * 子菜单弹在该格上方）
 */
public class TabBoottomLayoutView extends LinearLayout {

    public interface OnBottomNavigatorItemClickListener {
        void onBottomNavigatorViewItemClick(int index, View anchorView);
    }

    private OnBottomNavigatorItemClickListener listener;

    public TabBoottomLayoutView(Context context) {
        this(context, null);
    }

    public TabBoottomLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnBottomNavigatorViewItemClickListener(OnBottomNavigatorItemClickListener listener) {
        this.listener = listener;
    }

    /** 按菜单重建各格（先清掉原有的，缓存的菜单和服务器的菜单先后到来） */
    public void addBoottomTabView(List<MenuItem> items) {
        // items must not be null; an empty list leaves the bar empty.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so each click listener keeps its own position.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(items.get(i).getName());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after the tabs are built still gets
                    // clicks.
                    if (listener != null) {
                        listener.onBottomNavigatorViewItemClick(index, v);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly; e.g. three menus each take a third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
