package com.ts.zys.adapter.ask;

import android.view.View;
import android.widget.TextView;

import com.ts.zys.views.marquee.MarqueeAdapter;
import com.ts.zys.views.marquee.VerticalMarqueeView;

import java.util.List;

/**
 * 极速咨询页滚动展示的条目，每条一行文字
 */
public class FastAskShowListAdapter extends MarqueeAdapter<String> {

    public FastAskShowListAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public View onCreateView(VerticalMarqueeView parent) {
        TextView view = new TextView(parent.getContext());
        // Each entry is kept to one line, so long text does not wrap inside the scrolling row.
        view.setSingleLine(true);
        view.setTextColor(0xFF666666);
        return view;
    }

    @Override
    public void onBindView(View parent, View view, int position) {
        ((TextView) view).setText(datas.get(position));
    }
}
