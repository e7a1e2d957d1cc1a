package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.BuyRecord;

import java.util.List;

/**
 * 购买记录列表：用户、服务与价格、时间
 */
public class BuyRecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<BuyRecord> records;

    public BuyRecordAdapter(Context context, List<BuyRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Shares its layout with question records. Title, content and time hold user, service
            // with price, and time.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_record, parent, false);
        }
        BuyRecord item = records.get(position);
        ((TextView) convertView.findViewById(R.id.record_title)).setText(item.userName);
        ((TextView) convertView.findViewById(R.id.record_content)).setText(item.service + "  " + item.price);
        ((TextView) convertView.findViewById(R.id.record_time)).setText(item.time);
        return convertView;
    }
}
