package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.RelatedArticle;

import java.util.List;

/**
 * 疾病的相关文章列表：每行一个标题
 */
public class RelatedArticleAdapter extends BaseAdapter {
    private final Context context;
    private final List<RelatedArticle> articles;

    /**
     * The list is held as given, not copied.
     */
    public RelatedArticleAdapter(Context context, List<RelatedArticle> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses item_office, whose root must be a TextView for the cast below.
            // DoctorFilterHelper relies on the same layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_office, parent, false);
        }
        ((TextView) convertView).setText(articles.get(position).title);
        return convertView;
    }
}
