/*
 * A horizontal LinearLayout that addBoottomTabView rebuilds as one equal-width tab per Post. Each
 * tab is a FrameLayout holding a centred grey TextView with the post's title. Each tab's click
 * goes to a TabClickListener given the tab's position, and the item listener set here is kept in a
 * package-visible field.
 */
package com.ts.zys.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.index.Post;

import java.util.List;

@SuppressLint("NewApi")
public class TabLayoutView extends LinearLayout {
    /**
     * This constructor skips setOrientation, but LinearLayout is already horizontal by default.
     */
    public TabLayoutView(Context context) {
        super(context, null);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void addBoottomTabView(List<? extends Post> data) {
        // Existing tabs are removed first, so repeated calls replace the tabs rather than adding
        // to them.
        removeAllViews();
        int count = data.size();
        Context context = getContext();
        for(int i=0; i<count; i++){
            Post item = data.get(i);
            FrameLayout contentView = new FrameLayout(context);
            // A width of 0 with weight 1 splits the row evenly among the tabs.
            LayoutParams params1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            contentView.setLayoutParams(params1);

            TextView tv = new TextView(context);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inside the loop i is always below count, so every tab, the last one included, gets
            // the 20 px right margin.
            if(i<count)
                params.setMargins(0,0,20,0);
            tv.setLayoutParams(params);
            tv.setTextSize(14);
            tv.setPadding(0,18,0,18);
            tv.setTextColor(getResources().getColor(R.color.color_black_333333));
            tv.setBackgroundColor(getResources().getColor(R.color.color_gray_ebebeb));
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            contentView.addView(tv);
            // Each tab's listener is given its position in data.
            contentView.setOnClickListener(new TabClickListener(this, i));

            addView(contentView);
        }

    }

    /**
     * Set through setOnViewItemClickListener, and null until then.
     */
    ItemClickListener itemClickListener;
    public interface ItemClickListener{
        void onViewItemClick(int position, View view);
    }
    public void setOnViewItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }
}
