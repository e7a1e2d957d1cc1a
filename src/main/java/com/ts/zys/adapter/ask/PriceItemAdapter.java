package com.ts.zys.adapter.ask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.ask.PriceItem;

import java.util.List;

/**
 * 服务升级的价格列表：每档显示标题、说明和价格，选中的一档打勾（默认第一档）
 */
public class PriceItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<PriceItem> items;
    private final int layoutId;
    /**
     * This starts at 0, so the first entry is checked until setCheckedPos is called. A value
     * outside the list checks nothing.
     */
    private int checkedPos;

    public PriceItemAdapter(Context context, List<PriceItem> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * This only stores the position. The caller must call notifyDataSetChanged for the check mark
     * to move.
     */
    public void setCheckedPos(int checkedPos) {
        this.checkedPos = checkedPos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PriceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // layoutId comes from the caller, and that layout must contain the four
            // adapter_ask_update views looked up below.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        PriceItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_ask_update_tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.adapter_ask_update_tv_content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.adapter_ask_update_tv_price)).setText(item.getPrice());
        convertView.findViewById(R.id.adapter_ask_update_iv_check).setSelected(position == checkedPos);
        return convertView;
    }
}
