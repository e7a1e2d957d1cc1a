package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.SearchQuestion;

import java.util.List;

/**
 * 相关问题列表：标题与内容
 */
public class QuestionAdapter extends BaseAdapter {
    private final Context context;
    private final List<SearchQuestion> questions;

    /**
     * The list is held as given, not copied.
     */
    public QuestionAdapter(Context context, List<SearchQuestion> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Shares medicine_list_item with the guide and medicine lists; item_title and
            // item_content must stay in it.
            convertView = LayoutInflater.from(context).inflate(R.layout.medicine_list_item, parent, false);
        }
        // Title and content are set every time, so recycled rows show only this question.
        SearchQuestion item = questions.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.item_content)).setText(item.content);
        return convertView;
    }
}
