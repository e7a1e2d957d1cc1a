package com.ts.zys.adapter.ask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.QuestionDetail;

/**
 * 问题详情的一问一答列表；回答提到的疾病、药品可点，交给 Callback
 */
public class AnswerAdapter extends BaseAdapter {

    public interface Callback {
        void onItemClick(String name, int type);
    }

    private final Context context;
    private final QuestionDetail detail;
    private Callback callback;

    public AnswerAdapter(Context context, QuestionDetail detail) {
        this.context = context;
        this.detail = detail;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the detail's sub-question list, which must not be
        // null.
        return detail.getSubQuestions().size();
    }

    @Override
    public QuestionDetail.SubQuestion getItem(int position) {
        return detail.getSubQuestions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_question_answer, null);
        }
        QuestionDetail.SubQuestion item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_question_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.item_question_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.item_question_answer)).setText(item.answer);
        // 1 and 3 are the type codes handed to Callback, matching RequestCallback's 1 for diseases
        // and 3 for drugs.
        bindLink((TextView) convertView.findViewById(R.id.item_question_disease), item.disease, 1);
        bindLink((TextView) convertView.findViewById(R.id.item_question_drug), item.drug, 3);
        return convertView;
    }

    private void bindLink(TextView view, final String name, final int type) {
        // An empty or null name hides the link. The text and listener are still set, so a recycled
        // row does not keep the previous row's link.
        view.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        view.setText(name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so one set after binding still takes effect.
                if (callback != null) {
                    callback.onItemClick(name, type);
                }
            }
        });
    }
}
