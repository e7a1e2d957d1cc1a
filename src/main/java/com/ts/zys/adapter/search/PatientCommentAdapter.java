package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.PatientComment;

import java.util.List;

/**
 * 患者点评列表：用户与病情、点评、时间
 */
public class PatientCommentAdapter extends BaseAdapter {
    private final Context context;
    private final List<PatientComment> comments;

    /**
     * The list is held as given, not copied.
     */
    public PatientCommentAdapter(Context context, List<PatientComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Shares item_question_record with QuestionRecordAdapter; the record_* ids must stay
            // in both.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_record, parent, false);
        }
        // The title is user and disease two spaces apart; a null field prints as "null". All three
        // texts are reset on every bind.
        PatientComment item = comments.get(position);
        ((TextView) convertView.findViewById(R.id.record_title)).setText(item.userName + "  " + item.disease);
        ((TextView) convertView.findViewById(R.id.record_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.record_time)).setText(item.time);
        return convertView;
    }
}
