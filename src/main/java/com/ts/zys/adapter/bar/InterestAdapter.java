package com.ts.zys.adapter.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.ts.zys.R;
import com.ts.zys.bean.bar.BarInfo;

import java.util.List;

/** 兴趣列表的格子：图标、名称，已关注的标为选中 */
public class InterestAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<BarInfo> bars;
    /**
     * The loader is supplied by the caller, so every cell shares one loader and its settings.
     */
    private final ImageLoader imageLoader;

    public InterestAdapter(Context context, List<BarInfo> bars, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.bars = bars;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return bars.size();
    }

    @Override
    public Object getItem(int position) {
        return bars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the item layout's own size
            // params.
            convertView = inflater.inflate(R.layout.bar_interest_item, parent, false);
        }
        BarInfo bar = bars.get(position);
        ((TextView) convertView.findViewById(R.id.interest_item_name)).setText(bar.getName());
        imageLoader.displayImage((ImageView) convertView.findViewById(R.id.interest_item_icon), bar.getIcon());
        // Only a follow state of "1" selects the cell. Any other value, including null, clears it,
        // so recycled cells do not keep the old state.
        convertView.setSelected("1".equals(bar.getFollowState()));
        return convertView;
    }
}
