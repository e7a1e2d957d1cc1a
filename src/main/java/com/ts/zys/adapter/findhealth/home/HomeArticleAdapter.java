package com.ts.zys.adapter.findhealth.home;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.findhealth.ScienceArticle;

/**
 * 育儿文章，点击交给 OnItemBeanClickListener
 */
public class HomeArticleAdapter extends BaseRecyclerAdapter<ScienceArticle> {

    public HomeArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_home_article;
    }

    /**
     * Only the image and the title are bound here; nothing in this method reacts to taps.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, ScienceArticle data) {
        ((JImageView) holder.get(R.id.adapter_mother_home_article_img)).display(data.getImg());
        ((TextView) holder.get(R.id.adapter_mother_home_article_title)).setText(data.getTitle());
    }
}
