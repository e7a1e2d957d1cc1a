package com.ts.zys.adapter.science;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.bean.findhealth.ScienceArticle;
import com.ts.zys.utils.ShareHelper;

import java.util.List;

/**
 * 科普文章列表；辟谣列表(isShareList)每行有分享按钮，分享后回调文章id
 */
public class ScienceListAdapter extends BaseAdapter {

    public interface ShareCallback {
        void onShared(String pid);
    }

    private final Context context;
    private final List<ScienceArticle> articles;
    private final boolean isShareList;
    private ShareCallback shareCallback;

    public ScienceListAdapter(Context context, List<ScienceArticle> articles, boolean isShareList) {
        this.context = context;
        this.articles = articles;
        this.isShareList = isShareList;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem has no guard, but it is only asked for
        // positions below the count.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public ScienceArticle getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_index_item, null);
        final ScienceArticle article = getItem(position);
        ((JImageView) view.findViewById(R.id.adapter_index_item_img)).display(article.getImg());
        ((TextView) view.findViewById(R.id.adapter_index_item_name)).setText(article.getTitle());
        TextView desc = view.findViewById(R.id.adapter_index_item_desc);
        desc.setText(isShareList ? "分享" : article.getDesc());
        // Set on every bind, null for non-share lists, so a recycled view never keeps an old
        // article's listener.
        desc.setOnClickListener(!isShareList ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity because of this cast.
                ShareHelper.getInstance().showShareDialog((android.app.Activity) context, article.getUrl(), article.getTitle(),
                        article.getDesc(), article.getImg());
                // Runs as soon as showShareDialog returns. Nothing here waits for the share's
                // outcome.
                if (shareCallback != null) {
                    shareCallback.onShared(article.getId());
                }
            }
        });
        return view;
    }
}
