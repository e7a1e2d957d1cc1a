package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.QuestionRecord;

import java.util.List;

/**
 * 医生的咨询记录列表：标题、内容、时间
 */
public class QuestionRecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<QuestionRecord> records;

    /**
     * The list is held as given, not copied.
     */
    public QuestionRecordAdapter(Context context, List<QuestionRecord> records) {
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
            // Shares item_question_record with PatientCommentAdapter; record_title, record_content
            // and record_time must stay.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_record, parent, false);
        }
        // All three texts are set on every bind, so a recycled row never keeps the last record's
        // time or content.
        QuestionRecord record = records.get(position);
        ((TextView) convertView.findViewById(R.id.record_title)).setText(record.getTitle());
        ((TextView) convertView.findViewById(R.id.record_content)).setText(record.getContent());
        ((TextView) convertView.findViewById(R.id.record_time)).setText(record.getTime());
        return convertView;
    }
}
